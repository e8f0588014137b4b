/*
 * Shows withdrawal records in item_recharge_record rows, using values the server has already
 * formatted: the amount text, the description, its color and the creation time.
 */
package cn.calvera.love.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.account.WithdrawResponse;

import java.util.List;

public class WithDrawRecordAdapter extends RecyclerView.Adapter<WithDrawRecordAdapter.VH> {
    private List<WithdrawResponse.Withdraw> itemList;
    private Context context;

    public WithDrawRecordAdapter(List<WithdrawResponse.Withdraw> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_record, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Null records are counted by getItemCount but are not bound.
        WithdrawResponse.Withdraw withdraw = itemList.get(position);
        if (withdraw == null) {
            return;
        }

        holder.amountTv.setText(withdraw.amount);
        holder.rechargeItem.setText(withdraw.description);

        // color must be a string that Color.parseColor accepts, such as "#RRGGBB", "#AARRGGBB" or
        // a named color like "red". Anything else, null included, makes it throw, and the bind
        // fails.
        int color = Color.parseColor(withdraw.color);
        holder.rechargeItem.setTextColor(color);

        holder.timeTv.setText(withdraw.createTime);

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Caches the label, time and amount views of the shared record layout.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public TextView rechargeItem;
        public TextView timeTv;
        public TextView amountTv;

        public VH(@NonNull View itemView) {
            super(itemView);
            rechargeItem = itemView.findViewById(R.id.rechargeItem);
            timeTv = itemView.findViewById(R.id.timeTv);
            amountTv = itemView.findViewById(R.id.amountTv);
        }
    }
}
