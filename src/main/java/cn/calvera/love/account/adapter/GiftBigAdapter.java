/*
 * Shows gifts as circular icons, each with a count underneath, and never more than the first five
 * gifts. A gift whose unit is "rose" uses the bundled icon_flower image. Any other unit takes its
 * image resource from GiftInfoUtil.getGiftIconResource. The count text comes from getLimitCount.
 */
package cn.calvera.love.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.account.GiftItem;
import cn.calvera.love.gift.GiftInfoUtil;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.OnViewClickListener;

import java.util.List;

public class GiftBigAdapter extends RecyclerView.Adapter<GiftBigAdapter.MyViewHolder> {

    private Context context;
    private List<GiftItem> itemList;
    private OnViewClickListener listener;
    /**
     * Keeps the given list itself and redraws every row.
     */
    public void setItemList(List<GiftItem> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the image loads done in onBindViewHolder.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_big, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final GiftItem giftItem = itemList.get(position);
        // The rose check comes before the GiftInfoUtil lookup, so "rose" always shows icon_flower
        // whatever that lookup would return.
        if("rose".equals(giftItem.getGiftUnit())){
            GlideUtil.loadCirclePic(context,R.mipmap.icon_flower,holder.iv_avatar);
        }else{
            GlideUtil.loadCirclePic(context, GiftInfoUtil.getGiftIconResource(giftItem.getGiftUnit()) ,holder.iv_avatar);
        }
        holder.tv_gift_num.setText(giftItem.getLimitCount());
    }

    @Override
    public int getItemCount() {
        // Caps the row count at five. For example, 8 gifts give 5 rows, 3 give 3 and a null list
        // gives 0, so positions past index 4 are never bound.
        if(itemList==null){
            return 0;
        }
        if(itemList.size()>5){
            return 5;
        }
        return itemList.size();
    }


    /**
     * Holds the icon and count views for one gift cell.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_avatar;
        public TextView tv_gift_num;
        public MyViewHolder(View view) {
            super(view);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            tv_gift_num = view.findViewById(R.id.tv_gift_num);
        }
    }

}
