/*
 * Shows a short strip of gift icons with their counts, and adds a sixth "more" cell when the list
 * holds more than SHOW_NUM items. getItemCount decides whether that extra cell exists.
 * onBindViewHolder then draws position SHOW_NUM as the "more" icon and every other position as a
 * gift. The "rose" unit uses a fixed bundled icon. Other units get their icon from GiftInfoUtil
 * and load it through GlideUtil, using the Context saved when the holder was created.
 */
package cn.calvera.love.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.account.GiftItem;
import cn.calvera.love.gift.GiftInfoUtil;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.OnViewClickListener;

import java.util.List;

public class GiftSmallAdapter extends RecyclerView.Adapter<GiftSmallAdapter.MyViewHoder> {
    private Context context;
    private OnViewClickListener listener;
    private List<GiftItem> itemList;
    /**
     * Number of gifts shown before the "more" cell; the "more" cell itself sits at this index.
     */
    final int SHOW_NUM = 5;

    public void setItemList(List<GiftItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_small, parent, false);
        return new MyViewHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHoder holder, final int position) {
        GiftItem item = itemList.get(position);
        // Only reachable when the list has more than SHOW_NUM items. With 7 gifts, for example,
        // getItemCount returns 6, so index 5 is the "more" cell and the gift at that index is not
        // drawn.
        if (position == SHOW_NUM) {
            holder.iv_avatar.setImageResource(R.mipmap.icon_more_light);
            // The count text is cleared, because a recycled holder may still hold a gift count.
            holder.tv_gift_num.setText("");
        } else {
            // The constant is written first, so a null unit simply falls through to the GlideUtil
            // branch.
            if ("rose".equals(item.getGiftUnit())) {
                holder.iv_avatar.setImageResource(R.mipmap.icon_mg);
                holder.tv_gift_num.setText(item.getLimitCount());
            } else {
                GlideUtil.loadCirclePic(context, GiftInfoUtil.getGiftIconResource(item.getGiftUnit()), holder.iv_avatar);
                holder.tv_gift_num.setText(item.getLimitCount());
            }
        }
    }

    @Override
    public int getItemCount() {
        if (itemList == null) {
            return 0;
        }
        // More than SHOW_NUM items gives SHOW_NUM gift cells plus one "more" cell. For example, 6
        // gifts give 6 cells and 3 gifts give 3.
        if (itemList.size() > SHOW_NUM) {
            return SHOW_NUM + 1;
        }
        return itemList.size();
    }

    public static class MyViewHoder extends RecyclerView.ViewHolder {
        public ImageView iv_avatar;
        public TextView tv_gift_num;

        public MyViewHoder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_gift_num = itemView.findViewById(R.id.tv_gift_num);
        }
    }
}
