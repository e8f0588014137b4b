/*
 * Binds visitor entries into rows that show an avatar or a placeholder, a nickname, a summary line
 * of age, height and city, and a preformatted update time. Taps on the top panel go to the item
 * click listener and taps on the delete button go to the delete listener, each with the position
 * captured at bind time. Every listener is optional and skipped when null. The list is held by
 * reference, so the caller must notify the adapter after changing it.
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
import cn.calvera.love.entity.chat.VisitorListItem;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.AvatarClickedListener;
import cn.calvera.love.listener.DeleteItemListener;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 谁看过我列表适配器
 */
public class VisitorsAdapter extends RecyclerView.Adapter<VisitorsAdapter.VH> {
    /**
     * Kept as passed, not copied; null yields zero rows in getItemCount.
     */
    private List<VisitorListItem> itemList;
    private RecyclerViewItemClickedListener clickedListener;
    private AvatarClickedListener avatarClickedListener;
    private DeleteItemListener deleteItemListener;

    public static class VH extends RecyclerView.ViewHolder {
        public View topPanel;
        public View delBtn;
        public RoundedImageView avatarView;
        public TextView titleView;
        public TextView descView;
        public TextView dateTimeView;

        public VH(View itemView) {
            super(itemView);
            topPanel = itemView.findViewById(R.id.topPanel);
            delBtn = itemView.findViewById(R.id.delBtn);
            avatarView = itemView.findViewById(R.id.avatarView);
            titleView = itemView.findViewById(R.id.titleView);
            // descView is bound to the view whose id is messageView.
            descView = itemView.findViewById(R.id.messageView);
            dateTimeView = itemView.findViewById(R.id.dateTimeView);
        }
    }

    public void setItemList(List<VisitorListItem> itemList) {
        this.itemList = itemList;
    }

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setAvatarClickedListener(AvatarClickedListener avatarClickedListener) {
        this.avatarClickedListener = avatarClickedListener;
    }

    public void setDeleteItemListener(DeleteItemListener deleteItemListener) {
        this.deleteItemListener = deleteItemListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_favor_member_item, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        VisitorListItem item = itemList.get(position);
        // Rows are recycled, so both branches set an image. Without the placeholder, an item with
        // no avatar would show the previous row's picture.
        holder.avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(item.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.avatarView);
        }
        else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }

        holder.titleView.setText(item.nickname);

        // Example: age 25, height 170, city "X" gives "25岁 | 170cm | X". A height of zero or less
        // and an empty city are dropped, but age is always written, even when 0.
        StringBuilder sb = new StringBuilder();
        sb.append(item.age).append("岁");
        if (item.height > 0) {
            sb.append(" | ").append(item.height).append("cm");
        }
        if (!StringUtil.isEmpty(item.city)) {
            sb.append(" | ").append(item.city);
        }
        holder.descView.setText(sb.toString());

        // String.valueOf writes the text "null" for a null value instead of throwing.
        holder.dateTimeView.setText(String.valueOf(item.updateFormat));

        // Receives the bound position and the delete button view itself.
        holder.delBtn.setOnClickListener(v -> {
            if (deleteItemListener != null) {
                deleteItemListener.onDeleteItemConfirmed(position, v);
            }
        });

        // The click is taken on topPanel, but the whole row view is passed on, with -1 as the
        // flag.
        holder.topPanel.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, -1, holder.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero until setItemList supplies a list, so the adapter can be attached first.
        return itemList == null ? 0 : itemList.size();
    }
}
