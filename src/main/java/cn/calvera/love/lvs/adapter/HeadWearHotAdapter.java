/*
 * Binds the headwear store's hot items into RecyclerView rows showing name, price in roses,
 * validity in days, the item image and a buy button. Images load with the activity supplied by
 * setActivity as their context. A tap on the buy button is reported with the row position through
 * HeadWearHotClickedListener, and the caller handles the purchase.
 */
package cn.calvera.love.lvs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.HeadHot;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.activity.HeadwearStoreActivity;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class HeadWearHotAdapter extends RecyclerView.Adapter<HeadWearHotAdapter.VH> {

    public static class VH extends RecyclerView.ViewHolder {
        public RoundedImageView headHotIcon;
        public ImageView headHotWear;
        public TextView headHotName;
        public TextView headHotDec;
        public TextView headHotBuy;
        public TextView headHotNum;

        public VH(@NonNull View view) {
            super(view);
            headHotIcon = view.findViewById(R.id.headHotIcon);
            headHotWear = view.findViewById(R.id.headHotWear);
            headHotName = view.findViewById(R.id.headHotName);
            headHotDec = view.findViewById(R.id.headHotDec);
            headHotBuy = view.findViewById(R.id.headHotBuy);
            headHotNum = view.findViewById(R.id.headHotNum);
        }
    }

    /**
     * Used here only as the context for image loading in onBindViewHolder.
     */
    private HeadwearStoreActivity activity;
    private List<HeadHot> itemList;

    public void setActivity(HeadwearStoreActivity activity) {
        this.activity = activity;
    }

    public void setItemList(List<HeadHot> itemList) {
        this.itemList = itemList;
    }

    private HeadWearHotClickedListener hotClickedListener;

    public void setHeadWearHotClickedListener(HeadWearHotClickedListener hotClickedListener) {
        this.hotClickedListener = hotClickedListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_head_hot_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        HeadHot hot = itemList.get(position);
        vh.headHotName.setText(hot.name);
        // Price and validity are joined into fixed text. For example, price 30 shows "30玫瑰" and
        // expireDay 7 shows "有效期7天".
        vh.headHotNum.setText(hot.price + "玫瑰");
        vh.headHotDec.setText("有效期" + hot.expireDay + "天");
        // The logo goes into headHotWear. headHotIcon is not set by this adapter.
        if (!StringUtil.isEmpty(hot.logo)) {
            GlideUtil.loadNormalPic(activity, hot.logo, vh.headHotWear);
        } else {
            vh.headHotWear.setImageResource(R.mipmap.img_kong);
        }
        // own == 1 shows the bought label and background, and any other value shows the buy state.
        // Both the text and the background are set every time, so a reused row never carries the
        // other state.
        if (hot.own == 1) {
            vh.headHotBuy.setText("已购");
            vh.headHotBuy.setBackgroundResource(R.drawable.head_wear_item_unbuy);
        } else {
            vh.headHotBuy.setText("购买");
            vh.headHotBuy.setBackgroundResource(R.drawable.head_wear_item_buy);
        }
        // The listener fires whether or not the item is owned, so the caller decides what a tap on
        // an owned item does.
        vh.headHotBuy.setOnClickListener(v -> {
            if (hotClickedListener != null) {
                hotClickedListener.onAvatarClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Despite the method name, it is called from the buy button with the row position.
     */
    public interface HeadWearHotClickedListener {
        void onAvatarClicked(int pos);
    }
}
