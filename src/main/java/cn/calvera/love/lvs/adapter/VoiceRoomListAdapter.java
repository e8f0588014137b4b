/*
 * Binds voice-room entries to card rows in a RecyclerView. Before the adapter is attached, the
 * caller supplies the activity, the item list and the click listener through setters. getItemCount
 * reads the list directly, so setItemList must come first. Each bind fills the host avatar, the
 * room tag, the nickname, the sex and age badge, the VIP label, the city and the audience count,
 * and sends card clicks to the listener with the row position.
 */
package cn.calvera.love.lvs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.LvsItemInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class VoiceRoomListAdapter extends RecyclerView.Adapter<VoiceRoomListAdapter.VH> {

    private Activity activity;
    /**
     * Kept by reference, so the caller's later edits to this list show up after a notify call on
     * the adapter.
     */
    private List<LvsItemInfo> itemList;
    private RecyclerViewItemClickedListener listener;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItemList(List<LvsItemInfo> itemList) {
        this.itemList = itemList;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_voice_room, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A null entry returns early, so the recycled holder keeps whatever its last bound item
        // set.
        LvsItemInfo itemInfo = itemList.get(position);
        if (itemInfo == null) {
            return;
        }

        //头像
        if (!StringUtil.isEmpty(itemInfo.hostAvatar)) {
            // A non-empty avatar URL is loaded with Glide through the activity; otherwise a
            // bundled placeholder is chosen by sex.
            GlideUtil.loadNormalPic(activity, itemInfo.hostAvatar, holder.avatarView);
        } else {
            // hostSex 1 picks the male placeholder; any other value, 0 included, picks the female
            // one.
            if (itemInfo.hostSex == 1) {
                holder.avatarView.setImageResource(R.mipmap.icon_room_default_avatar_male);
            } else {
                holder.avatarView.setImageResource(R.mipmap.icon_room_default_avatar_female);
            }
        }
        //房间标签
        if (!StringUtil.isEmpty(itemInfo.tag)) {
            holder.roomTagView.setVisibility(View.VISIBLE);
            holder.roomTagView.setText(itemInfo.tag);
        } else {
            holder.roomTagView.setVisibility(View.GONE);
        }
        //主播昵称
        holder.nickNameView.setText(itemInfo.hostNickname);
        //主播性别、年龄
        if (itemInfo.hostSex == 1) {
            holder.hostAgeTv.setBackgroundResource(R.mipmap.icon_male_logo);
        } else {
            holder.hostAgeTv.setBackgroundResource(R.mipmap.icon_female_logo);
        }
        // Wrapped in String.valueOf because setText(int) would treat the number as a string
        // resource id.
        holder.hostAgeTv.setText(String.valueOf(itemInfo.hostAge));
        //房间会员限制
        if (itemInfo.roomType == 5) {
            holder.vipLimitTv.setVisibility(View.VISIBLE);
        } else if (itemInfo.roomType == 4) {
            holder.vipLimitTv.setVisibility(View.GONE);
        }
        //主播城市
        holder.cityTv.setText(itemInfo.city);
        //聊天人数
        StringBuffer chatNum = new StringBuffer()
                .append(itemInfo.audienceNum)
                .append("人在聊");
        // For example, audienceNum 12 gives "12人在聊".
        holder.chattingNumTv.setText(chatNum.toString());

        //整个房间item的点击,触发点击方法
        holder.topView.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                // Forwards the position, -1 as the second argument, and the card view; nothing
                // happens when no listener was set.
                if (listener != null)
                    listener.onItemClicked(position, -1, holder.topView);
            }
        });


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up every child view once per inflated row, so binds only assign values.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public CardView topView;
        public LinearLayout infoLay;
        public ImageView avatarView;
        public TextView roomTagView;
        public TextView vipLimitTv;
        public RoundedImageView hostAvatarView;
        public TextView nickNameView;
        public TextView hostAgeTv;
        public TextView cityTv;
        public TextView chattingNumTv;

        public VH(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.avatarView);
            roomTagView = itemView.findViewById(R.id.roomTagView);
            topView = itemView.findViewById(R.id.topView);
            vipLimitTv = itemView.findViewById(R.id.vipLimitTv);
            nickNameView = itemView.findViewById(R.id.nickNameView);
            hostAgeTv = itemView.findViewById(R.id.hostAgeTv);
            cityTv = itemView.findViewById(R.id.cityTv);
            chattingNumTv = itemView.findViewById(R.id.chattingNumTv);
            hostAvatarView = itemView.findViewById(R.id.hostAvatarView);
            topView = itemView.findViewById(R.id.topView);
            infoLay = itemView.findViewById(R.id.infoLay);
        }
    }
}
