/*
 * Shows a list of tag chips. Each chip's TextView gets a rounded, outlined background built at
 * bind time from the tag's own text and background color strings, and setItemList swaps the list
 * and refreshes the whole adapter.
 */
package cn.calvera.love.lvs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.account.TagResponse;
import cn.calvera.love.utils.DisplayUtil;

import java.util.List;

public class MemberTagsAdapter extends RecyclerView.Adapter<MemberTagsAdapter.VH> {

    private List<TagResponse.Tag> itemList;
    /**
     * Captured in onCreateViewHolder and used for dp conversion while binding, which relies on a
     * holder having been created before any bind.
     */
    Context context ;

    public void setItemList(List<TagResponse.Tag> itemList) {
        this.itemList = itemList;
        // Refreshes every row after the swap; a null list shows zero items through getItemCount.
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View inflate = from.inflate(R.layout.adapter_account_tag_item, parent, false);
        return new VH(inflate);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        TagResponse.Tag tag = itemList.get(position);
        holder.tagView.setText(tag.name);
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException on an unknown format, which would abort the bind.
        int textColor = Color.parseColor(tag.textColor);
        int backgroundColor = Color.parseColor(tag.backgroundColor);
        // A new drawable for each bind, with a 25dp corner radius and a 1dp stroke drawn in the
        // text color, so the outline matches the label.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(DisplayUtil.dp2px(context,25));
        drawable.setStroke((int)DisplayUtil.dp2px(context,1) ,textColor);
        holder.tagView.setBackground(drawable);
        holder.tagView.setTextColor(textColor);
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView tagView;

        public VH(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tagView);

        }
    }
}
