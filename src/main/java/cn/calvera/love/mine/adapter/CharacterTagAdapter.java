/*
 * Shows selectable tags as chips whose style follows each TagBean's isCheck flag. Binding styles a
 * chip from its flag. A click flips the flag on the bound TagBean and restyles the clicked view
 * directly, without notifying the adapter. It then reports the position to the optional
 * RecyclerViewItemClickedListener. The selection lives only in the isCheck fields of the list
 * passed to the constructor.
 */
package cn.calvera.love.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.account.TagBean;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;

import java.util.List;

public class CharacterTagAdapter extends RecyclerView.Adapter<CharacterTagAdapter.VH> {

    private List<TagBean> itemList;
    private Context context;

    /**
     * Optional; while it is null, clicks still toggle tags but nothing is notified.
     */
    private RecyclerViewItemClickedListener listener;

    public CharacterTagAdapter(Context context, List<TagBean> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        // Final so that the click listener toggles the same bean that was bound to this row.
        final TagBean tagBean = itemList.get(position);
        holder.tagView.setText(tagBean.tag);

        // Checked chips use tag_selector_bg with white text, and unchecked chips use tag_bg with
        // vip_room_txt. The click handler repeats the same pairs, so both places must change
        // together.
        if (tagBean.isCheck) {
            holder.tagView.setBackgroundResource(R.drawable.tag_selector_bg);
            holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tagView.setBackgroundResource(R.drawable.tag_bg);
            holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.vip_room_txt));
        }

        holder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styling the view directly keeps the chip and its bean in step without a rebind;
                // a later rebind reaches the same look from the flag.
                if (!tagBean.isCheck) {
                    tagBean.isCheck = true;
                    holder.tagView.setBackgroundResource(R.drawable.tag_selector_bg);
                    holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    tagBean.isCheck = false;
                    holder.tagView.setBackgroundResource(R.drawable.tag_bg);
                    holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.vip_room_txt));
                }
                if (listener != null) {
                    // The second argument is always -1 here, and by the time the listener runs the
                    // flag has already been flipped.
                    listener.onItemClicked(position, -1, holder.tagView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero tags.
        return itemList == null ? 0 : itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView tagView;

        public VH(View view) {
            super(view);
            tagView = view.findViewById(R.id.tagView);
        }
    }
}
