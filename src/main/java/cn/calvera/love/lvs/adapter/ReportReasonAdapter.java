/*
 * Shows report reasons as selectable text items, styled from each entry's isCheck, and reports
 * taps by position to an optional listener. The list arrives through setItemList rather than the
 * constructor. It must be set before the RecyclerView asks for a count, since getItemCount reads
 * its size directly.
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
import cn.calvera.love.data.room.LiveReportReasonData;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;

import java.util.List;

public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.VH> {
    private Context context;
    private List<LiveReportReasonData> itemList;
    private RecyclerViewItemClickedListener listener;

    public ReportReasonAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference and does not notify the adapter, so the caller must refresh the
     * adapter after replacing the list.
     */
    public void setItemList(List<LiveReportReasonData> itemList) {
        this.itemList = itemList;
    }

    public void setOnItemClickListener(RecyclerViewItemClickedListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_reason, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Entries are read without a null check, so every element must be non-null.
        LiveReportReasonData data = itemList.get(position);
        holder.itemTv.setText(data.desc);
        // Selected reasons get the highlighted background with white text; others get the plain
        // background with the regular text color.
        if(data.isCheck){
            holder.itemTv.setBackgroundResource(R.drawable.tag_selector_bg);
            holder.itemTv.setTextColor(ContextCompat.getColor(context,R.color.white));
        }else{
            holder.itemTv.setBackgroundResource(R.drawable.report_reason_item_bg);
            holder.itemTv.setTextColor(ContextCompat.getColor(context,R.color.vip_room_txt));
        }
        // Reports the bind-time position with -1 as the second argument and the tapped view.
        holder.itemTv.setOnClickListener(v->{
            if(listener!=null){
                listener.onItemClicked(position,-1,holder.itemTv);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder{
        public TextView itemTv;
        public VH(@NonNull View itemView) {
            super(itemView);

            itemTv = itemView.findViewById(R.id.itemTv);

        }
    }
}
