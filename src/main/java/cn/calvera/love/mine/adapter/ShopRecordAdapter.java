/*
 * Fills item_recharge_record rows with spending records: the roses spent, the consume time and the
 * consume type name. The deduction text depends on giftUnit and marks spending that a free dating
 * card or a free friend card covered.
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
import cn.calvera.love.data.account.ShopRecordResponse;
import cn.calvera.love.utils.StringUtil;

import java.util.List;

/**
 * 消费记录
 */
public class ShopRecordAdapter extends RecyclerView.Adapter<ShopRecordAdapter.VH> {
    private Context context;
    private List<ShopRecordResponse.Shop> itemList;

    public ShopRecordAdapter(Context context, List<ShopRecordResponse.Shop> itemList) {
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
        // Null entries are counted by getItemCount but are not bound.
        ShopRecordResponse.Shop shop = itemList.get(position);

        if (shop == null) {
            return;
        }

        // giftUnit is compared exactly. For example, roseNum 20 with freeFriendCard shows
        // "-20玫瑰(好友卡抵扣)", while any other unit, null included, gives the plain "-20玫瑰".
        if ("freeDatingCard".equals(shop.giftUnit)) {
            holder.amountTv.setText("-" + shop.roseNum + "玫瑰(相亲卡抵扣)");
        } else if ("freeFriendCard".equals(shop.giftUnit)) {
            holder.amountTv.setText("-" + shop.roseNum + "玫瑰(好友卡抵扣)");
        } else {
            holder.amountTv.setText("-" + shop.roseNum + "玫瑰");
        }

        holder.timeTv.setText(shop.formatConsumeTime);

        if (!StringUtil.isEmpty(shop.consumeTypeName)) {
            holder.rechargeItem.setText(shop.consumeTypeName);
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Uses the same three view ids as the recharge row, because both adapters inflate the same
     * layout.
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
