/*
 * Binds a list of AccountInfo records into rows that show avatar, nickname and an age/height/city
 * summary, and forwards taps to one AgreeFriendApplyListener. The owner sets it up through setters
 * for the list, the listener, whether the two action buttons appear, and a source value. Each of
 * these is read during binding, so a change reaches rows already on screen only once they are
 * rebound. Every row interaction goes through the same listener method, told apart by an integer
 * code and carrying the row position and the account's txUserId.
 */
package cn.calvera.love.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.AgreeFriendApplyListener;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.widgets.ClickFilter;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class MemberInfoListAdapter extends RecyclerView.Adapter<MemberInfoListAdapter.VH> {
    /**
     * Stays null until setItemList is called; getItemCount reports 0 in that state, so no row is
     * bound against a missing list.
     */
    private List<AccountInfo> itemList;
    //是否显示操作按钮
    private boolean showActionBtn;

    private AgreeFriendApplyListener agreeFriendApplyListener;
    /**
     * Compared against 2 when the top panel is tapped; it defaults to 0, and under that value
     * panel taps send nothing.
     */
    private int from;

    public void setAgreeFriendApplyListener(AgreeFriendApplyListener agreeFriendApplyListener) {
        this.agreeFriendApplyListener = agreeFriendApplyListener;
    }

    public void setShowActionBtn(boolean showActionBtn) {
        this.showActionBtn = showActionBtn;
    }

    public void setItemList(List<AccountInfo> itemList) {
        this.itemList = itemList;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_chat_member_list_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        AccountInfo item = itemList.get(position);
        // Holders are recycled, so visibility and image are reset on every bind; an empty avatar
        // URL falls back to the placeholder instead of leaving the previous row's picture.
        holder.avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(item.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }
        holder.titleView.setText(item.nickname);
        //设置描述信息
        String desc;
        // The four branches test whether height is 0 and whether city is empty, so a missing value
        // drops out together with its separator: age 25, height 170 and an empty city give "25岁 |
        // 170cm", while height 0 and an empty city give just "25岁". Locale.CHINA fixes how the %d
        // values are rendered.
        if (item.height == 0 && !StringUtil.isEmpty(item.city)) {
            desc = String.format(Locale.CHINA, "%d岁 | %s", item.age, item.city);

        } else if (item.height != 0 && StringUtil.isEmpty(item.city)) {
            desc = String.format(Locale.CHINA, "%d岁 | %dcm", item.age, item.height);

        } else if (item.height == 0 && StringUtil.isEmpty(item.city)) {
            desc = String.format(Locale.CHINA, "%d岁", item.age);

        } else {
            desc = String.format(Locale.CHINA, "%d岁 | %dcm | %s", item.age, item.height, item.city);
        }
        holder.descView.setText(desc);

        // actionBtn sends code 0 and actionRefuseBtn sends code 1. The else branch hides both
        // buttons together, so a recycled row does not keep buttons from an earlier bind while
        // showActionBtn is false.
        if (showActionBtn) {
            //显示同意好友按钮
            holder.actionBtn.setVisibility(View.VISIBLE);
            holder.actionBtn.setOnClickListener(v -> {
                if (agreeFriendApplyListener != null) {
                    agreeFriendApplyListener.onAgreeAddFriend(0, position, item.txUserId);
                }
            });
            //显示拒绝按钮
            holder.actionRefuseBtn.setVisibility(View.VISIBLE);
            holder.actionRefuseBtn.setOnClickListener(v -> {
                if (agreeFriendApplyListener != null) {
                    agreeFriendApplyListener.onAgreeAddFriend(1, position, item.txUserId);
                }
            });

        } else {
            //不显示同意好友按钮
            holder.actionBtn.setVisibility(View.GONE);
            holder.actionRefuseBtn.setVisibility(View.GONE);
        }
        // Applied only to actionBtn, after its click listener has been set.
        ClickFilter.setFilter(holder.actionBtn);

        // The panel tap sends code 3 only when from equals 2, whereas the avatar tap below sends
        // the same code whatever from holds.
        holder.topPanel.setOnClickListener(v -> {
            //只有来源为2时可以点击
            if (from == 2) {
                if (agreeFriendApplyListener != null) {
                    agreeFriendApplyListener.onAgreeAddFriend(3, position, item.txUserId);
                }
            }
        });

        holder.avatarView.setOnClickListener(v -> {
            if (agreeFriendApplyListener != null) {
                agreeFriendApplyListener.onAgreeAddFriend(3, position, item.txUserId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public View topPanel;
        public RoundedImageView avatarView;
        public TextView titleView;
        public TextView descView;
        public View actionBtn;

        public View actionRefuseBtn;

        public VH(View v) {
            super(v);
            topPanel = v.findViewById(R.id.topPanel);
            avatarView = v.findViewById(R.id.avatarView);
            titleView = v.findViewById(R.id.titleView);
            descView = v.findViewById(R.id.descView);
            actionBtn = v.findViewById(R.id.actionBtn);
            actionRefuseBtn = v.findViewById(R.id.actionRefuseBtn);
        }
    }

}
