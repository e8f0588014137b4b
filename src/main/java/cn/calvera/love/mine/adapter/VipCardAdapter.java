/*
 * Lists a user's free cards, each with an icon, a name, a usage text and an expiry date. Card type
 * 1 is shown as the dating card and every other type as the friend request card, so a row has only
 * these two variants. The list passed in is held by reference and indexed directly on each bind.
 */
package cn.calvera.love.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.data.account.VipCardResponse;
import cn.calvera.love.utils.StringUtil;

import java.util.List;

public class VipCardAdapter extends RecyclerView.Adapter<VipCardAdapter.VH> {

    private List<VipCardResponse.Card> itemList;

    public VipCardAdapter(List<VipCardResponse.Card> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_card, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A null card is counted by getItemCount but left unbound.
        VipCardResponse.Card item = itemList.get(position);

        if (item == null) {
            return;
        }

        // Only cardType 1 is checked; a value of 2, 0 or anything else takes the friend card
        // branch.
        if (item.cardType == 1) {
            holder.cardTypeIconView.setImageResource(R.mipmap.icon_free_xiangqin_card);
            holder.cardNameTv.setText("免费相亲卡");
            holder.descTv.setText("可在公开三人相亲房间使用，上麦时，优先扣除免费相亲卡");
        } else {
            holder.cardTypeIconView.setImageResource(R.mipmap.icon_free_haoyou_card);
            holder.cardNameTv.setText("免费好友申请卡");
            holder.descTv.setText("可在私聊窗口使用，点击顶部加好友，优先扣除免费好友申请卡");
        }

        // An expiry line is written only for a non-empty endTimeStr, shown as "有效期至：" followed by
        // that string as given.
        if (!StringUtil.isEmpty(item.endTimeStr)) {
            holder.expireDateTv.setText("有效期至：" + item.endTimeStr);
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView cardTypeIconView;
        public TextView cardNameTv;
        public TextView expireDateTv;
        public TextView descTv;

        public VH(@NonNull View itemView) {
            super(itemView);
            cardTypeIconView = itemView.findViewById(R.id.cardTypeIconView);
            cardNameTv = itemView.findViewById(R.id.cardNameTv);
            expireDateTv = itemView.findViewById(R.id.expireDateTv);
            descTv = itemView.findViewById(R.id.descTv);
        }
    }

}
