/*
 * Shows up to five avatar circles from a GiftGuard list in a RecyclerView. setItemList sets a flag
 * and the list together, then redraws every row. When the flag is 0, no row is highlighted. When
 * it is any other value, only the row at position 0 gets the yellow oval background and the guard
 * icon. The Context saved in onCreateViewHolder is the one onBindViewHolder later hands to
 * GlideUtil.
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
import cn.calvera.love.entity.account.GiftGuard;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.OnViewClickListener;

import java.util.List;

public class GiftGuardSimpleAdapter extends RecyclerView.Adapter<GiftGuardSimpleAdapter.MyViewHoder> {
    private Context context;
    private OnViewClickListener listener;
    private List<GiftGuard> itemList;
    /**
     * Mode flag: 0 means no row is highlighted; any other value highlights the first row.
     */
    private int isGuard;

    public void setItemList(int isGuard, List<GiftGuard> itemList) {
        this.isGuard = isGuard;
        this.itemList = itemList;
        // Replaces the list by reference and redraws every row, so later changes to the caller's
        // list show only after another notify.
        notifyDataSetChanged();
    }

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved so onBindViewHolder can pass a Context to GlideUtil; it is set before any bind
        // takes place.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_gift_guard, parent, false);
        return new MyViewHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHoder holder, final int position) {
        GiftGuard item = itemList.get(position);
        GlideUtil.loadCircleAvatarPic(context, item.getAvatar(), holder.iv_avatar);
        // Each branch sets both the background and the icon visibility, because a recycled holder
        // may still show the highlight from the row it showed before.
        if (isGuard == 0) {
            holder.rl_bg.setBackground(null);
            holder.iv_guard.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                holder.rl_bg.setBackgroundResource(R.drawable.oval_yellow);
                holder.iv_guard.setVisibility(View.VISIBLE);
            } else {
                holder.rl_bg.setBackground(null);
                holder.iv_guard.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (itemList == null) return 0;
        // Caps the row count at five, so for example a list of 8 guards shows only its first 5.
        if (itemList.size() > 5) return 5;
        return itemList.size();
    }

    public static class MyViewHoder extends RecyclerView.ViewHolder {
        public View rl_bg;
        public ImageView iv_avatar;
        public ImageView iv_guard;

        public MyViewHoder(View itemView) {
            super(itemView);
            rl_bg = itemView.findViewById(R.id.rl_bg);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_guard = itemView.findViewById(R.id.iv_guard);
        }
    }
}
