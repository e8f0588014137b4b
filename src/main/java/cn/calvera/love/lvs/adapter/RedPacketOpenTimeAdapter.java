/*
 * Offers red packet opening delays as selectable chips, where the value "0" reads as an
 * immediate-open label and other values as a number of minutes. Chip styling follows each item's
 * isCheck. A tap paints the tapped chip highlighted at once and reports its position to the
 * listener. isCheck is not changed here, so the next bind restyles every chip from the list's
 * values.
 */
package cn.calvera.love.lvs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.room.RedPacketConfigResponse;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import java.util.List;

public class RedPacketOpenTimeAdapter extends RecyclerView.Adapter<RedPacketOpenTimeAdapter.VH>{
    private Context context;
    private List<RedPacketConfigResponse.LaucheType> itemList;
    private RecyclerViewItemClickedListener listener;

    public RedPacketOpenTimeAdapter(Context context, List<RedPacketConfigResponse.LaucheType> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.listener = listener;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_open_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        RedPacketConfigResponse.LaucheType laucheType = itemList.get(position);
        if(StringUtil.isEmpty(laucheType)){return;}
        // The value is compared as a string: "0" shows "立即开启" (open immediately), while for
        // example "5" shows "5分钟后", five minutes later.
        if("0".equals(laucheType.value)){
            holder.conditionTv.setText("立即开启");
        }else{
            holder.conditionTv.setText(laucheType.value+"分钟后");
        }

        // Both branches set background and text color so recycled chips lose old styling.
        if(laucheType.isCheck){
            holder.conditionTv.setBackgroundResource(R.drawable.red_packet_condition_selector);
            holder.conditionTv.setTextColor(ContextCompat.getColor(context,R.color.white));
        }else{
            holder.conditionTv.setBackgroundResource(R.drawable.red_packet_edit_gray_bg);
            holder.conditionTv.setTextColor(ContextCompat.getColor(context,R.color.text_gray));
        }
        // The highlight background is applied on tap only when a listener is set, and the text
        // color stays as it was until the next bind restyles the chip.
        holder.conditionTv.setOnClickListener(v->{
            if(listener!=null){
                holder.conditionTv.setBackgroundResource(R.drawable.red_packet_condition_selector);
                listener.onItemClicked(position,-1,holder.conditionTv);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    public static class VH extends RecyclerView.ViewHolder{
        public TextView conditionTv;
        public VH(@NonNull View itemView) {
            super(itemView);
            conditionTv = itemView.findViewById(R.id.conditionTv);
        }
    }
}
