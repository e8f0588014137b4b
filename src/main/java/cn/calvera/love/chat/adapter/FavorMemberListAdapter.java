/*
 * Binds a list of FavorMemberItem rows into a RecyclerView, each showing an avatar, nickname,
 * message text, a formatted time and a delete button. Callers supply the list and up to three
 * listeners through setters, and a null list counts as empty. onBindViewHolder fills a recycled VH
 * from the item at that position. It then wires three taps: the delete button, the row panel and
 * the avatar. Each forwards the bound position to its listener, and only when that listener is
 * set.
 */
package cn.calvera.love.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.chat.FavorMemberItem;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.AvatarClickedListener;
import cn.calvera.love.listener.DeleteItemListener;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class FavorMemberListAdapter extends RecyclerView.Adapter<FavorMemberListAdapter.VH> {

    private List<FavorMemberItem> itemList;

    /**
     * Only swaps the reference. getItemCount and onBindViewHolder read this list live, and the
     * RecyclerView redraws only once the caller notifies the adapter of the change.
     */
    public void setItemList(List<FavorMemberItem> itemList) {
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

    private DeleteItemListener deleteItemListener;

    public void setDeleteItemListener(DeleteItemListener deleteItemListener) {
        this.deleteItemListener = deleteItemListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_favor_member_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        final FavorMemberItem item = itemList.get(position);

        // Holders are recycled, so visibility and image are reset on every bind. When
        // StringUtil.isEmpty reports the URL empty, the placeholder drawable replaces whatever
        // picture the previous row left behind.
        holder.avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(item.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }

        holder.titleView.setText(item.nickname);

        holder.messageView.setText(item.msg);

        // updateFormat goes through String.valueOf rather than straight into setText, so the text
        // view always receives a String.
        holder.dateTimeView.setText(String.valueOf(item.updateFormat));

        // Every click lambda captures the position from this bind, so the index handed out is the
        // one the row had when it was last bound. The delete listener also gets the tapped view,
        // while the other two pass a fixed -1 as their second argument.
        holder.delBtn.setOnClickListener(view -> {
            if (deleteItemListener != null) {
                deleteItemListener.onDeleteItemConfirmed(position, view);
            }
        });

        holder.topPanel.setOnClickListener(view -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, -1, view);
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
     * Holds the row's child views, found once per inflated layout so that later binds make no
     * findViewById calls.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public RelativeLayout topPanel;
        public RoundedImageView avatarView;
        public TextView titleView;
        public TextView messageView;
        public TextView dateTimeView;
        public View delBtn;

        public VH(@NonNull View iv) {
            super(iv);

            topPanel = iv.findViewById(R.id.topPanel);
            delBtn = iv.findViewById(R.id.delBtn);
            avatarView = iv.findViewById(R.id.avatarView);
            titleView = iv.findViewById(R.id.titleView);
            messageView = iv.findViewById(R.id.messageView);
            dateTimeView = iv.findViewById(R.id.dateTimeView);
        }
    }
}
