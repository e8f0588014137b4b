/*
 * Shows the topics a user can pick for a post, and passes the tapped PostTopic to an optional
 * listener. A PostTopic with id -1 is drawn as the "no topic" choice, with no count. Other topics
 * show their title and usage count. setItemList only stores the list, so the caller must notify
 * the adapter to redraw it.
 */
package cn.calvera.love.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.post.PostTopic;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.utils.StringUtil;

import java.util.List;

/**
 * 话题adapter
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.MyViewHolder> {
    private Context context;
    private List<PostTopic> itemList;
    private OnViewClickListener<PostTopic> onViewClickListener;

    public void setItemList(List<PostTopic> itemList) {
        // No notify is sent here, so the caller refreshes after changing the list.
        this.itemList = itemList;
    }

    public void setOnViewClickListener(OnViewClickListener<PostTopic> onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved when a holder is created; the binding code here does not read it.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_topic_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        PostTopic topicData = itemList.get(position);
        // An id of -1 marks the row for choosing no topic. Its count text is cleared so a recycled
        // holder shows no number.
        if (topicData.id == -1) {
            holder.titleTextView.setText("不选择话题");
            holder.numTextView.setText("");
        } else {
            // An empty title leaves the title view's current text in place.
            if (!StringUtil.isEmpty(topicData.title)) {
                holder.titleTextView.setText(topicData.title);
            }
            // The usage count is put in front of the fixed suffix, so a useNum of 12 is shown as
            // "12人选择".
            holder.numTextView.setText(topicData.useNum + "人选择");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    // Passes the PostTopic object that was bound, not a position, and checks for a
                    // listener only at tap time.
                    onViewClickListener.onItemClick(topicData);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemList == null ? 0 : itemList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView numTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            numTextView = itemView.findViewById(R.id.numTextView);
        }
    }
}
