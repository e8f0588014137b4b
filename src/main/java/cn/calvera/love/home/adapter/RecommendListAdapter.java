/*
 * Binds RecommendAccount rows into a RecyclerView. onBindViewHolder uses context and itemList, so
 * setContext and setItemList must be called before the first bind. Each bind rebuilds the whole
 * row from its item: avatar or fallback, sex icon, VIP badge, age and location line, live status
 * and the like or chat button. A recycled holder therefore keeps nothing from its previous item.
 * The two click handlers capture the item and this bind's position, and look up their listeners
 * only when clicked.
 */
package cn.calvera.love.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.RecommendAccount;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.StringUtil;

import java.util.List;

/**
 * List of recommended users (home tabs, user search). A row tap reports the whole account through
 * the OnViewClickListener; the operation button reports type 1 (chat) for a user already liked and
 * type 2 (like) otherwise through the RecyclerViewItemClickedListener. Type 1 lists show the city,
 * any other type the province.
 */
public class RecommendListAdapter extends RecyclerView.Adapter<RecommendListAdapter.VH> {

    private Context context;
    private List<RecommendAccount> itemList;
    /**
     * Picks the location for the info line: city for 1, province for any other value, 0 included.
     */
    private int type;
    private RecyclerViewItemClickedListener clickedListener;
    private OnViewClickListener<RecommendAccount> onViewClickListener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The list is kept by reference; callers change it and notify themselves.
     */
    public void setItemList(List<RecommendAccount> itemList) {
        this.itemList = itemList;
    }

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setOnViewClickListener(OnViewClickListener<RecommendAccount> onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recommend_list_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        RecommendAccount item = itemList.get(position);

        // An empty avatar gets the default image, which also replaces the picture a recycled
        // holder was showing.
        if (!StringUtil.isEmpty(item.avatar)) {
            GlideUtil.loadCircleAvatarPic(context, item.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }
        holder.nameView.setText(item.nickname);
        // Only sex 1 gets icon_nan; 0 or any other value gets icon_nv.
        if (item.sex == 1) {
            holder.sexImgView.setImageResource(R.mipmap.icon_nan);
        } else {
            holder.sexImgView.setImageResource(R.mipmap.icon_nv);
        }
        holder.vipView.setVisibility(item.vip ? View.VISIBLE : View.GONE);

        // Only the location is chosen here; AccountInfoFormatter combines it with the age into the
        // shown text.
        String location = (type == 1) ? item.city : item.province;
        holder.infoView.setText(AccountInfoFormatter.formatDescInfo(item.age, location));

        // Users in a room show where they are; a tap on the row then leads into the room.
        if ("LIVE".equals(item.currentStatus)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("直播中");
        } else if ("VOICE_LIVE".equals(item.currentStatus)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("语音直播中");
        } else {
            // Any other status, null included, hides the label. The literal-first equals calls do
            // not throw on a null status.
            holder.statusView.setVisibility(View.GONE);
        }

        // A liked user gets chat in green, any other like in pink, as in the post list.
        if (item.like) {
            holder.operationLayout.setBackgroundResource(R.drawable.round_rect_light_green_radius_16);
            holder.operationImageView.setImageResource(R.mipmap.icon_chat);
            holder.operationTextView.setText("聊天");
            holder.operationTextView.setTextColor(context.getResources().getColor(R.color.trend_chat_green));
        } else {
            holder.operationLayout.setBackgroundResource(R.drawable.round_rect_light_pink_radius_16);
            holder.operationImageView.setImageResource(R.mipmap.icon_xihuan);
            holder.operationTextView.setText("喜欢");
            holder.operationTextView.setTextColor(context.getResources().getColor(R.color.trend_chat_pink));
        }
        // item.like is read when the button is clicked, not when the row is bound, so the reported
        // type follows the current flag. The position is the one from this bind.
        holder.operationLayout.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, item.like ? 1 : 2, v);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (onViewClickListener != null) {
                onViewClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Having no list yet gives an empty adapter instead of a failure.
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Holds the row's views, each found once per inflated row so later binds skip the lookups.
     */
    public static class VH extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nameView;
        ImageView sexImgView;
        TextView vipView;
        TextView infoView;
        TextView statusView;
        LinearLayout operationLayout;
        ImageView operationImageView;
        TextView operationTextView;

        public VH(@NonNull View iv) {
            super(iv);
            avatarView = iv.findViewById(R.id.avatarView);
            nameView = iv.findViewById(R.id.nameView);
            sexImgView = iv.findViewById(R.id.sexImgView);
            vipView = iv.findViewById(R.id.vipView);
            infoView = iv.findViewById(R.id.infoView);
            statusView = iv.findViewById(R.id.statusView);
            operationLayout = iv.findViewById(R.id.operationLayout);
            operationImageView = iv.findViewById(R.id.operationImageView);
            operationTextView = iv.findViewById(R.id.operationTextView);
        }
    }
}
