/*
 * Shows friends in a RecyclerView, each with an avatar, a nickname and an online/offline
 * indicator. The list and two listeners are set from outside, and a null list counts as empty.
 * Each bind loads the avatar or a placeholder and maps the status code to a dot background and a
 * bracketed label. It also routes taps on the row panel and on the avatar to their listeners,
 * passing the bound position.
 */
package cn.calvera.love.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.chat.FriendListItem;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.AvatarClickedListener;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.VH> {

    private List<FriendListItem> itemList;

    /**
     * Replaces the reference only; the adapter must be notified before the list change shows on
     * screen.
     */
    public void setItemList(List<FriendListItem> itemList) {
        this.itemList = itemList;
    }

    private RecyclerViewItemClickedListener clickedListener;

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    private AvatarClickedListener avatarClickedListener;

    public void setAvatarClickedListener(AvatarClickedListener avatarClickedListener) {
        this.avatarClickedListener = avatarClickedListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_friend_with_status, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        final FriendListItem item = itemList.get(position);

        holder.avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(item.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }

        holder.titleView.setText(item.nickname);
        // Status "A" sets the online background and the "[在线]" label, and "I" sets the offline
        // pair. Any other value, null included, sets neither, so a recycled holder keeps the dot
        // and label from the row it showed before.
        if ("A".equals(item.status)) {
            holder.statusView.setBackgroundResource(R.drawable.account_status_online_round_bg);
            holder.descView.setText("[在线]");
        } else if ("I".equals(item.status)) {
            holder.statusView.setBackgroundResource(R.drawable.account_status_offline_round_bg);
            holder.descView.setText("[离线]");
        }

        holder.topPanel.setOnClickListener(view -> {
            if (clickedListener != null) {
                // Passes holder.topPanel, which is the view that was tapped, with a fixed -1 as
                // the second argument.
                clickedListener.onItemClicked(position, -1, holder.topPanel);
            }
        });

        holder.avatarView.setOnClickListener(view -> {
            if (avatarClickedListener != null) {
                avatarClickedListener.onAvatarClicked(position, -1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Caches the row's child views for reuse across binds.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public View topPanel;
        public RoundedImageView avatarView;
        public View statusView;
        public TextView titleView;
        public TextView descView;

        public VH(@NonNull View iv) {
            super(iv);

            topPanel = iv.findViewById(R.id.topPanel);
            avatarView = iv.findViewById(R.id.avatarView);
            statusView = iv.findViewById(R.id.statusView);
            titleView = iv.findViewById(R.id.titleView);
            descView = iv.findViewById(R.id.descView);
        }
    }
}
