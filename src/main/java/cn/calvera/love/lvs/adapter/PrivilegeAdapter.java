/*
 * Lists team level privileges as striped rows of level name and description, built from the
 * LevelDetail entries given to setItemList. Rows whose status is not 1 are hidden but still
 * counted and still use a slot in the striping.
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

public class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.VH> {

    private List<TeamRuleResponse.LevelDetail> itemList;


    public void setItemList(List<TeamRuleResponse.LevelDetail> itemList) {
        this.itemList = itemList;
    }


    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_task,
                parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int pos) {
        TeamRuleResponse.LevelDetail itemInfo = itemList.get(pos);
        if (itemInfo == null) {
            return;
        }

        holder.lvTv.setGravity(Gravity.CENTER_VERTICAL);
        holder.descTv.setGravity(Gravity.CENTER_VERTICAL);

        // Striping follows the raw position, so hidden rows still take a color slot; positions 1
        // and 3 are gray while 0 and 2 are white.
        if (pos % 2 == 1) {
            holder.itemLay.setBackgroundResource(R.color.item_gray_bg);
        } else {
            holder.itemLay.setBackgroundResource(R.color.white);
        }

        if (itemInfo.status == 1) {
            holder.itemLay.setVisibility(View.VISIBLE);
            holder.lvTv.setText(itemInfo.levelName);
            // The remark may contain a literal backslash followed by n; replacing that pair with a
            // real newline splits the description across lines.
            holder.descTv.setText(itemInfo.remark.replace("\\n", "\n"));
        } else {
            // The row stays in the count while hidden; only status exactly 1 makes it visible.
            holder.itemLay.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView lvTv;
        public TextView descTv;
        public LinearLayout itemLay;

        public VH(View view) {
            super(view);
            lvTv = view.findViewById(R.id.lvTv);
            descTv = view.findViewById(R.id.descTv);
            itemLay = view.findViewById(R.id.itemLay);

        }
    }
}
