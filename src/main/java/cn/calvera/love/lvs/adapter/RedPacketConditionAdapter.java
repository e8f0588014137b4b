/*
 * Shows red packet launch condition options as text chips, each styled as selected or unselected
 * from the item's isCheck flag. A tap is forwarded to an optional RecyclerViewItemClickedListener
 * with the item's position. The adapter never changes isCheck itself, so the owner must update the
 * list and rebind to move the selection.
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

public class RedPacketConditionAdapter extends RecyclerView.Adapter<RedPacketConditionAdapter.VH>{
    private Context context;
    /**
     * The caller's list reference is stored as given and read on every bind and count, so caller
     * edits show once the adapter is notified.
     */
    private List<RedPacketConfigResponse.LaucheType> itemList;
    private RecyclerViewItemClickedListener listener;

    public RedPacketConditionAdapter(Context context, List<RedPacketConfigResponse.LaucheType> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_packet_condition_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        RedPacketConfigResponse.LaucheType laucheType = itemList.get(position);
        // Items that StringUtil.isEmpty reports as empty are left unbound, so a recycled holder
        // keeps whatever it showed last.
        if(StringUtil.isEmpty(laucheType)){return;}
        holder.conditionTv.setText(laucheType.value);
        // Each branch sets both background and text color, so a recycled holder never carries
        // styling from another item: selected means highlighted background with white text,
        // otherwise gray background with gray text.
        if(laucheType.isCheck){
            holder.conditionTv.setBackgroundResource(R.drawable.red_packet_condition_selector);
            holder.conditionTv.setTextColor(ContextCompat.getColor(context,R.color.white));
        }else{
            holder.conditionTv.setBackgroundResource(R.drawable.red_packet_edit_gray_bg);
            holder.conditionTv.setTextColor(ContextCompat.getColor(context,R.color.text_gray));
        }
        // The lambda captures the bind-time position and passes it with -1 as the second argument
        // and the tapped view; nothing happens when no listener is set.
        holder.conditionTv.setOnClickListener(v->{
            if(listener!=null){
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
