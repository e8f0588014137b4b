/*
 * Lists one group's members, each with an avatar, nickname, sex icon, an age/height/province line
 * and role controls. The isGroupOwner flag, fixed at construction, decides whether non-owner rows
 * get an action button. The owner badge depends only on each member's own owner flag. The action
 * button and the row report to the same click listener, told apart by the second argument: -1 for
 * the button and 1 for the row. The list must be non-null because getItemCount reads its size
 * directly.
 */
package cn.calvera.love.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.chat.GroupMemberResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.VH> {

    private List<GroupMemberResponse.GroupMember> itemList;
    /**
     * Has no setter, so the flag stays as it was constructed for the adapter's whole life.
     */
    private boolean isGroupOwner;

    public GroupMemberAdapter(List<GroupMemberResponse.GroupMember> itemList, boolean isGroupOwner) {
        this.itemList = itemList;
        this.isGroupOwner = isGroupOwner;
    }

    private RecyclerViewItemClickedListener clickedListener;

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final GroupMemberResponse.GroupMember data = itemList.get(position);
        if (data == null) {
            return;
        }

        holder.avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(data.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), data.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }

        holder.titleView.setText(data.nickName);

        // Every branch sets both views, so a recycled holder never keeps another member's badge or
        // button. The badge appears whenever data.owner is true. The action button appears only on
        // a non-owner row when isGroupOwner is true.
        if (isGroupOwner) {
            if (data.owner) {
                holder.managerTv.setVisibility(View.VISIBLE);
                holder.actionBtn.setVisibility(View.GONE);
            } else {
                holder.managerTv.setVisibility(View.GONE);
                holder.actionBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (data.owner) {
                holder.managerTv.setVisibility(View.VISIBLE);
                holder.actionBtn.setVisibility(View.GONE);
            } else {
                holder.managerTv.setVisibility(View.GONE);
                holder.actionBtn.setVisibility(View.GONE);
            }
        }

        // Only sex 1 gets icon_nan; every other value, 0 included, gets icon_nv.
        if (data.sex == 1) {
            holder.sexImv.setImageResource(R.mipmap.icon_nan);
        } else {
            holder.sexImv.setImageResource(R.mipmap.icon_nv);
        }

        // Picks one of four formats. With age 25, height 170 and a province set, the text is "25岁
        // | 170cm | <province>". Height 0 with a province gives "25岁 | <province>", and height 170
        // without a province gives "25岁 | 170cm". Age is tested only in the first branch: age 0,
        // height 170 and a province fail all three tests and fall through to the last branch,
        // showing "0岁".
        if (data.age != 0 && data.height != 0 && !StringUtil.isEmpty(data.province)) {
            holder.descView.setText(data.age + "岁 | " + data.height + "cm | " + data.province);
        } else if (data.height == 0 && !StringUtil.isEmpty(data.province)) {
            holder.descView.setText(data.age + "岁 | " + data.province);
        } else if (data.height != 0 && StringUtil.isEmpty(data.province)) {
            holder.descView.setText(data.age + "岁 | " + data.height + "cm");
        } else {
            holder.descView.setText(data.age + "岁");
        }

        // The listener is attached even when the button is GONE; a GONE view receives no taps, so
        // it only fires for visible buttons.
        holder.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedListener != null) {
                    clickedListener.onItemClicked(position, -1, holder.actionBtn);
                }
            }
        });

        holder.topPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedListener != null) {
                    // Passing 1 here, against -1 for the action button, lets one listener tell a
                    // row tap from a button tap.
                    clickedListener.onItemClicked(position, 1, holder.topPanel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public RoundedImageView avatarView;
        public TextView titleView;
        public TextView descView;
        public TextView actionBtn;
        public TextView managerTv;
        public ImageView sexImv;
        public RelativeLayout topPanel;

        public VH(@NonNull View iv) {
            super(iv);

            avatarView = iv.findViewById(R.id.avatarView);
            titleView = iv.findViewById(R.id.titleView);
            descView = iv.findViewById(R.id.descView);
            actionBtn = iv.findViewById(R.id.actionBtn);
            managerTv = iv.findViewById(R.id.managerTv);
            sexImv = iv.findViewById(R.id.sexImv);
            topPanel = iv.findViewById(R.id.topPanel);
        }
    }
}
