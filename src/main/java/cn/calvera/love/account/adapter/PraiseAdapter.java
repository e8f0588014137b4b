/*
 * Shows a row of circular avatars, one for each LikeMember. setItemList swaps in the list and
 * redraws everything. onBindViewHolder loads each avatar with GlideUtil, using the Context saved
 * in onCreateViewHolder. A tap on an avatar is passed to the optional click listener.
 */
package cn.calvera.love.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.account.LikeMember;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;

import java.util.List;

public class PraiseAdapter extends RecyclerView.Adapter<PraiseAdapter.MyViewHolder> {
    private Context context;
    private RecyclerViewItemClickedListener clickedListener;
    private List<LikeMember> itemList;

    public void setItemList(List<LikeMember> itemList) {
        this.itemList = itemList;
        // The list is kept by reference and getItemList returns that same object, so the caller
        // and the adapter share it.
        notifyDataSetChanged();
    }

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public List<LikeMember> getItemList() {
        return itemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved so that each bind can give GlideUtil a Context; it is set before the first bind.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_praise_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final LikeMember item = itemList.get(position);
        GlideUtil.loadCircleAvatarPic(context, item.avatar, holder.avatarImageView);

        holder.avatarImageView.setOnClickListener(v -> {
            if (clickedListener != null) {
                // Sends the position as it was at bind time, -1 as the second argument, and the
                // avatar view that was tapped. The listener is read at tap time, so it may be set
                // after binding.
                clickedListener.onItemClicked(position, -1, holder.avatarImageView);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return itemList == null ? 0 : itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.avatarImageView);
        }
    }
}
