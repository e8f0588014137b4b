/*
 * Fills RecyclerView rows from item_recharge_record with one recharge record each, showing the
 * amount string, the number of roses credited and the update time. The list is kept by reference
 * and read on every getItemCount and bind.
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
import cn.calvera.love.data.account.RechargeRecordResponse;

import java.util.List;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.VH> {
    private Context context;
    private List<RechargeRecordResponse.Recharge> itemList;

    public RechargeRecordAdapter(Context context, List<RechargeRecordResponse.Recharge> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recharge_record, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A null record is counted but binds nothing.
        RechargeRecordResponse.Recharge recharge = itemList.get(position);

        if (recharge == null) {
            return;
        }

        holder.rechargeItem.setText(recharge.amount);
        // Prefixes the credited count with a plus sign and the rose unit; for example, num 60
        // shows "+60玫瑰".
        holder.amountTv.setText("+" + recharge.num + "玫瑰");
        holder.timeTv.setText(recharge.updateTime);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Holds the three text views of an item_recharge_record row, found once when the holder is
     * created.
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
