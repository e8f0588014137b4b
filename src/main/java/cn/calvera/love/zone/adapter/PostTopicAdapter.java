/*
 * Shows post topics as rows with a cover image, title and participation count, and forwards row
 * taps to an optional RecyclerViewItemClickedListener. setItemList stores the list without
 * notifying RecyclerView, so the caller must request the refresh; until a list is set the adapter
 * reports zero rows.
 */
package cn.calvera.love.zone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.post.PostTopic;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class PostTopicAdapter extends RecyclerView.Adapter<PostTopicAdapter.VH> {

    private List<PostTopic> itemList;
    private RecyclerViewItemClickedListener itemClickedListener;

    public void setItemList(List<PostTopic> itemList) {
        this.itemList = itemList;
    }

    public void setItemClickedListener(RecyclerViewItemClickedListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_post_topic_list_item, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        PostTopic item = itemList.get(position);

        // An empty cover falls back to a bundled placeholder. Setting it explicitly also replaces
        // a recycled holder's previous cover.
        if (!StringUtil.isEmpty(item.cover)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.cover, holder.imageView);
        } else {
            holder.imageView.setImageResource(R.mipmap.img_kong);
        }
        holder.topicNameView.setText(item.title);
        // Counts below 10000 print as an integer. Larger ones are divided by 10000 and printed
        // with one decimal and the 万 unit, so 12345 becomes "1.2万参与".
        if (item.useNum < 10000) {
            holder.tipView.setText(String.format(Locale.CHINA, "%d参与", item.useNum));
        } else {
            holder.tipView.setText(String.format(Locale.CHINA, "%1.1f万参与", item.useNum / 10000f));
        }
        // Uses action code -1, since a topic row has a single tap target. The position is the one
        // captured when this row was bound.
        holder.topView.setOnClickListener(v -> {
            if (itemClickedListener != null) {
                itemClickedListener.onItemClicked(position, -1, holder.topView);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked for an item.
        return itemList == null ? 0 : itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public RoundedImageView imageView;
        public TextView topicNameView;
        public TextView tipView;
        public View topView;

        public VH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            topicNameView = itemView.findViewById(R.id.topicNameView);
            tipView = itemView.findViewById(R.id.tipView);
            topView = itemView.findViewById(R.id.topView);
        }
    }
}
