/*
 * Lists rose-exchange records using the recharge-record row layout. Each row shows the exchange
 * amount, the roses received with a plus sign, and the creation time as the server supplied it.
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
import cn.calvera.love.data.account.ExchangeRoseRecordResponse;

import java.util.List;

public class ExchangeRecordAdapter extends RecyclerView.Adapter<ExchangeRecordAdapter.VH> {

    private List<ExchangeRoseRecordResponse.Exchange> itemList;
    private Context context;

    public ExchangeRecordAdapter(List<ExchangeRoseRecordResponse.Exchange> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_record, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        ExchangeRoseRecordResponse.Exchange exchange = itemList.get(position);
        // A null entry returns before any setText, so the holder keeps whatever text it showed
        // last.
        if (exchange == null) {
            return;
        }

        // The rechargeItem view holds the exchange amount, rendered with String.valueOf and no
        // unit.
        holder.rechargeItem.setText(String.valueOf(exchange.amount));
        // Adds a plus sign in front and the rose unit after, so roseNum 10 shows as "+10玫瑰".
        holder.amountTv.setText("+" + exchange.roseNum + "玫瑰");
        // createTime is shown as received, without any formatting.
        holder.timeTv.setText(exchange.createTime);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView rechargeItem;
        public TextView timeTv;
        public TextView amountTv;

        public VH(View view) {
            super(view);
            rechargeItem = view.findViewById(R.id.rechargeItem);
            timeTv = view.findViewById(R.id.timeTv);
            amountTv = view.findViewById(R.id.amountTv);
        }
    }
}
