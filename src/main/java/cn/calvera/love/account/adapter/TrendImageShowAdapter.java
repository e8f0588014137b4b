/*
 * Shows a post's media as a grid of images from a list of paths. A single isVideo flag, set along
 * with the list, decides whether every cell shows a play badge. setList ignores a null list, and
 * otherwise replaces the list and redraws every cell. Taps on a cell are sent to an optional
 * listener with the cell's adapter position at the moment of the tap.
 */
package cn.calvera.love.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class TrendImageShowAdapter extends RecyclerView.Adapter<TrendImageShowAdapter.ViewHolder> {
    public static final String TAG = "TrendImageShowAdapter";
    private List<String> list = new ArrayList<>();
    protected OnItemClickListener mItemClickListener;
    /**
     * Applies to the whole list, not to single items: either every cell shows the play badge or
     * none does.
     */
    boolean isVideo;

    public void setList(List<String> list, boolean isVideo) {
        // A null list is ignored, which also leaves isVideo unchanged, so the previous list and
        // flag stay in use.
        if (list == null) {
            return;
        }
        this.list = list;
        this.isVideo = isVideo;
        notifyDataSetChanged();
    }

    public List<String> getList() {
        // Returns the list the adapter holds, not a copy.
        return list == null ? new ArrayList<>() : list;
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_trends_image_show_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        String path = list.get(position);
        GlideUtil.loadPostPic(viewHolder.itemView.getContext(), path, viewHolder.imageView);
        // Both branches set visibility, so a recycled holder does not keep a badge from the
        // earlier list.
        if (isVideo) {
            viewHolder.playImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playImageView.setVisibility(View.GONE);
        }
        //itemView 的点击事件
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(v -> {
                // Read when the cell is tapped, so the reported position matches the current list
                // even if rows have moved since binding.
                int adapterPosition = viewHolder.getAdapterPosition();
                mItemClickListener.onItemClick(adapterPosition, v);
            });
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, playImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            playImageView = itemView.findViewById(R.id.playImageView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
