/*
 * Lists friends as checkable rows. The list is given at construction and must not be null, since
 * getItemCount reads its size directly. Each row's checked state lives in the item's own isCheck
 * flag. Binding copies that flag to the CheckBox, and tapping the row flips flag and box together
 * before notifying the click listener. Because the state sits on the item, the selection survives
 * scrolling and can be read back from the same list.
 */
package cn.calvera.love.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.chat.FriendListItem;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.VH> {

    private RecyclerViewItemClickedListener clickedListener;

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    private List<FriendListItem> itemList;

    public FriendsAdapter(List<FriendListItem> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_member, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        final FriendListItem data = itemList.get(position);
        // A null entry returns at once, leaving the holder with the views and click handler from
        // its last bind.
        if (data == null) {
            return;
        }

        holder.avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(data.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), data.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }
        holder.nickNameTv.setText(data.nickname);
        // The box is set from the flag on every bind, not kept in the view, because a recycled
        // holder would otherwise show another row's tick.
        if (data.isCheck) {
            holder.inviteCb.setChecked(true);
        } else {
            holder.inviteCb.setChecked(false);
        }

        holder.itemLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is changed in place, so the caller's list carries the new state. The
                // listener runs after the flip and sees the updated isCheck.
                if (data.isCheck) {
                    data.isCheck = false;
                    holder.inviteCb.setChecked(false);
                } else {
                    data.isCheck = true;
                    holder.inviteCb.setChecked(true);
                }

                if (clickedListener != null) {
                    clickedListener.onItemClicked(position, -1, holder.itemLay);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public CheckBox inviteCb;
        public RoundedImageView avatarView;
        public TextView nickNameTv;
        public LinearLayout itemLay;

        public VH(@NonNull View iv) {
            super(iv);

            inviteCb = iv.findViewById(R.id.inviteCb);
            avatarView = iv.findViewById(R.id.avatarView);
            nickNameTv = iv.findViewById(R.id.nickNameTv);
            itemLay = iv.findViewById(R.id.itemLay);
        }
    }
}
