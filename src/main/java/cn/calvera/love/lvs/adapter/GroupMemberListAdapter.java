/*
 * Binds group members into RecyclerView rows showing avatar, nickname, owner and VIP badges, and a
 * short age, height and province line. The member list and the current user's membership status
 * are set from outside and read on each bind. Taps are forwarded through two listeners. The avatar
 * reports its row position. A join request button appears only on the owner's row when the status
 * is -1, and it reports through the item listener.
 */
package cn.calvera.love.lvs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.chat.GroupMemberResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.AvatarClickedListener;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.VH> {

    /**
     * Holds the row's views, looked up once per inflated row so that binding does not search the
     * view tree again.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public TextView nameView;
        public ImageView managerImage;
        public ImageView vipImage;
        public TextView infoView;
        public TextView reqJoinBtn;

        public VH(@NonNull View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatarView);
            nameView = view.findViewById(R.id.nameView);
            managerImage = view.findViewById(R.id.managerImage);
            vipImage = view.findViewById(R.id.vipImage);
            infoView = view.findViewById(R.id.infoView);
            reqJoinBtn = view.findViewById(R.id.reqJoinBtn);
        }
    }

    /**
     * The current user's status in this group. -1 marks someone not in the group, which enables
     * the join request button on the owner's row.
     */
    private int selfInGroupStatus;
    private List<GroupMemberResponse.GroupMember> itemList;

    public void setSelfInGroupStatus(int status) {
        this.selfInGroupStatus = status;
    }

    public void setItemList(List<GroupMemberResponse.GroupMember> itemList) {
        this.itemList = itemList;
    }

    private RecyclerViewItemClickedListener itemClickedListener;

    public void setItemClickedListener(RecyclerViewItemClickedListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    private AvatarClickedListener avatarClickedListener;

    public void setAvatarClickedListener(AvatarClickedListener avatarClickedListener) {
        this.avatarClickedListener = avatarClickedListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_group_member_list_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        // The image, text and visibility of each view is set on every path below because rows are
        // recycled. A path that skipped one would keep the previous member's state.
        final GroupMemberResponse.GroupMember groupMember = itemList.get(position);
        if (!StringUtil.isEmpty(groupMember.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), groupMember.avatar, vh.avatarView);
        } else {
            // An empty avatar URL falls back to the placeholder image, so a reused row does not
            // keep the previous avatar.
            vh.avatarView.setImageResource(R.mipmap.img_kong);
        }
        vh.avatarView.setOnClickListener(v -> {
            if (avatarClickedListener != null) {
                // The second argument is always -1. Only the row position identifies the member.
                avatarClickedListener.onAvatarClicked(position, -1);
            }
        });
        vh.nameView.setText(groupMember.nickName);
        // Only the owner gets the manager badge, and only the owner's row can show the join
        // request button.
        if (groupMember.owner) {
            vh.managerImage.setVisibility(View.VISIBLE);
            if (selfInGroupStatus == -1) {
                // 当前用户不在此群，可以申请再次加入
                vh.reqJoinBtn.setVisibility(View.VISIBLE);
                vh.reqJoinBtn.setOnClickListener(v -> {
                    if (itemClickedListener != null) {
                        // The listener receives the row position and the button view, with -1
                        // filling the second argument as in the avatar click.
                        itemClickedListener.onItemClicked(position, -1, vh.reqJoinBtn);
                    }
                });
            } else {
                vh.reqJoinBtn.setVisibility(View.GONE);
            }
        } else {
            vh.managerImage.setVisibility(View.GONE);
            vh.reqJoinBtn.setVisibility(View.GONE);
        }
        if (groupMember.vip) {
            vh.vipImage.setVisibility(View.VISIBLE);
        } else {
            vh.vipImage.setVisibility(View.GONE);
        }
        // Builds the description line from age, height and province through AccountInfoFormatter.
        vh.infoView.setText(AccountInfoFormatter.formatDescInfo(groupMember.age, groupMember.height, groupMember.province));
    }

    @Override
    public int getItemCount() {
        // The count is 0 until setItemList supplies a list.
        return itemList == null ? 0 : itemList.size();
    }
}
