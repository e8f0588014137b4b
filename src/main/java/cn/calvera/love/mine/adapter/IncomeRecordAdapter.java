/*
 * Binds a list of income records into RecyclerView rows inflated from item_income, one row per
 * list element. The adapter keeps the caller's list by reference, so getItemCount and each bind
 * read whatever that list holds at that moment, and the caller has to notify the adapter after
 * changing it. Each bind copies the record's profit, type and start time, plus a detail that
 * depends on the type, into four text views that VH looks up once per row.
 */
package cn.calvera.love.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.account.IncomeRecordResponse;

import java.util.List;

/**
 * 用户的收益记录
 */
public class IncomeRecordAdapter extends RecyclerView.Adapter<IncomeRecordAdapter.VH> {
    private Context context;
    private List<IncomeRecordResponse.Income> itemList;

    public IncomeRecordAdapter(Context context, List<IncomeRecordResponse.Income> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_income, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A null element still counts toward getItemCount but binds nothing, because the whole
        // body is guarded by the null check below.
        IncomeRecordResponse.Income income = itemList.get(position);

        if (income != null) {
            holder.incomeTv.setText(income.profit);
            holder.incomeTypeTv.setText(income.profitType);

            // Live-stream income shows its duration in minutes; for example, a duration of 30
            // shows "30分钟". Other types show the gift type instead, or nothing without one.
            if ("直播收入".equals(income.profitType)) {
                holder.timeTv.setText(income.duration + "分钟");
            } else {
                holder.timeTv.setText(income.giftType);
            }
            holder.incomeTimeTv.setText(income.startTime);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Caches the four TextViews of an item_income row so that rebinding a recycled row needs no
     * further findViewById lookups.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public TextView incomeTypeTv;
        public TextView timeTv;
        public TextView incomeTv;
        public TextView incomeTimeTv;

        public VH(@NonNull View itemView) {
            super(itemView);
            incomeTypeTv = itemView.findViewById(R.id.incomeTypeTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            incomeTv = itemView.findViewById(R.id.incomeTv);
            incomeTimeTv = itemView.findViewById(R.id.incomeTimeTv);
        }
    }
}
