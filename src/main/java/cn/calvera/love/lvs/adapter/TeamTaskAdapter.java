/*
 * Shows team tasks as a two-column table of task text and intimacy reward, with alternating row
 * backgrounds. The caller must set the list with setItemList before the adapter is attached, since
 * getItemCount reads it directly. Rows are not clickable.
 */
package cn.calvera.love.lvs.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.TeamRuleResponse;

import java.util.List;

public class TeamTaskAdapter extends RecyclerView.Adapter<TeamTaskAdapter.VH> {

    private List<TeamRuleResponse.TaskDetail> itemList;

    public void setItemList(List<TeamRuleResponse.TaskDetail> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_team_task, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamTaskAdapter.VH holder, int position) {
        final TeamRuleResponse.TaskDetail item = itemList.get(position);
        if (item == null){
            return;
        }
        // Odd positions get white and even positions, including the first row at 0, get gray,
        // giving a striped table.
        if (position % 2 == 1){
            holder.itemLay.setBackgroundResource(R.color.white);
        }else{
            holder.itemLay.setBackgroundResource(R.color.item_gray_bg);
        }
        // Gravity is set on every bind so reused rows stay centred whatever the layout defines.
        holder.lvTv.setGravity(Gravity.CENTER);
        holder.descTv.setGravity(Gravity.CENTER);
        holder.lvTv.setText(item.task);
        holder.descTv.setText(item.intimacy);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Caches the two text cells and the row container whose background is striped.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public TextView lvTv;
        public TextView descTv;
        public LinearLayout itemLay;

        public VH(@NonNull View itemView) {
            super(itemView);
            lvTv = itemView.findViewById(R.id.lvTv);
            descTv = itemView.findViewById(R.id.descTv);
            itemLay = itemView.findViewById(R.id.itemLay);
        }
    }
}
