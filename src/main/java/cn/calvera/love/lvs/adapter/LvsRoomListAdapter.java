/*
 * Binds LvsItemInfo entries into single-room cards inflated from lvs_list_item. The activity, item
 * list and listener are set through setters before binding, since bind and getItemCount read them
 * directly. The main picture shows the guest's cover when a guest with a nickname is present;
 * otherwise it shows the host avatar, and the fallback is a default image picked by sex. roomType
 * decides which badges appear and whether the host name gets a prefix chosen by sex. Two click
 * targets report to the listener with codes -1 and 1.
 */
package cn.calvera.love.lvs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.LvsItemInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LvsRoomListAdapter extends RecyclerView.Adapter<LvsRoomListAdapter.VH> {

    /**
     * Used both for Glide loads and for ContextCompat color lookups, so it must be non-null before
     * any item is bound.
     */
    private Activity activity;
    private List<LvsItemInfo> itemList;
    private RecyclerViewItemClickedListener listener;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Kept by reference without notifying, so the caller refreshes the adapter after changing the
     * list.
     */
    public void setItemList(List<LvsItemInfo> itemList) {
        this.itemList = itemList;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View inflate = from.inflate(R.layout.lvs_list_item, parent, false);
        return new VH(inflate);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {

        // A null entry skips the bind and leaves the recycled holder's previous content in place.
        LvsItemInfo itemInfo = itemList.get(position);
        if (itemInfo == null) {
            return;
        }

        if (StringUtil.isEmpty(itemInfo.tag)) {
            holder.roomTagView.setVisibility(View.GONE);
        } else {
            holder.roomTagView.setText(itemInfo.tag);
            holder.roomTagView.setVisibility(View.VISIBLE);
        }

        // A guest counts as absent when it is null or has an empty nickname; the card then shows
        // the host picture and hides the guest info row. hostSex 1 picks the male default and any
        // other value, 0 included, picks the female one.
        if (itemInfo.guest == null || StringUtil.isEmpty(itemInfo.guest.nickname)) {
            if (!StringUtil.isEmpty(itemInfo.hostAvatar)) {
                GlideUtil.loadNormalPic(activity, itemInfo.hostAvatar, holder.avatarView);
            } else if (itemInfo.hostSex == 1) {
                holder.avatarView.setImageResource(R.mipmap.icon_room_default_avatar_male);
            } else {
                holder.avatarView.setImageResource(R.mipmap.icon_room_default_avatar_female);
            }
            holder.infoLay.setVisibility(View.GONE);
        } else {
            holder.infoLay.setVisibility(View.VISIBLE);
            holder.nickNameView.setText(itemInfo.guest.nickname);
            holder.locationView.setText(itemInfo.guest.province);
            // String.valueOf is needed because setText(int) would treat the age as a string
            // resource id.
            holder.ageView.setText(String.valueOf(itemInfo.guest.age));
            // Same fallback order as the host branch, but driven by the guest's own cover and sex.
            if (!StringUtil.isEmpty(itemInfo.guest.frontCover)) {
                GlideUtil.loadNormalPic(activity, itemInfo.guest.frontCover, holder.avatarView);
            } else if (itemInfo.guest.sex == 1) {
                holder.avatarView.setImageResource(R.mipmap.icon_room_default_avatar_male);
            } else {
                holder.avatarView.setImageResource(R.mipmap.icon_room_default_avatar_female);
            }
        }

        // The logo also switches the host name color; both branches set it so a recycled holder
        // does not keep the other color.
        if (!StringUtil.isEmpty(itemInfo.logo)) {
            holder.cooperateImv.setVisibility(View.VISIBLE);
            GlideUtil.loadUnRuleWidthPic(activity, itemInfo.logo, holder.cooperateImv);
            holder.hostNameView.setTextColor(ContextCompat.getColor(activity, R.color.agency_host_name_color));
        } else {
            holder.cooperateImv.setVisibility(View.GONE);
            holder.hostNameView.setTextColor(ContextCompat.getColor(activity, R.color.text_black));
        }

        if (!StringUtil.isEmpty(itemInfo.hostAvatar)) {
            GlideUtil.loadNormalPic(activity, itemInfo.hostAvatar, holder.hostAvatarView);
        } else {
            holder.hostAvatarView.setImageResource(R.mipmap.img_kong);
        }

        // roomType 2 shows both badges, 7 only vipLimitTg, 1 only hostServiceImv, and any other
        // value neither.
        if (itemInfo.roomType == 2) {
            holder.vipLimitTg.setVisibility(View.VISIBLE);
            holder.hostServiceImv.setVisibility(View.VISIBLE);
        }else if(itemInfo.roomType == 7){
            holder.vipLimitTg.setVisibility(View.VISIBLE);
            holder.hostServiceImv.setVisibility(View.GONE);
        }else if(itemInfo.roomType == 1){
            holder.vipLimitTg.setVisibility(View.GONE);
            holder.hostServiceImv.setVisibility(View.VISIBLE);
        }else {
            holder.vipLimitTg.setVisibility(View.GONE);
            holder.hostServiceImv.setVisibility(View.GONE);
        }

        // Only types 1 and 2 get a prefix, picked by hostSex: 1 selects the first literal,
        // anything else the second. For example, roomType 2 with hostSex 0 shows the second prefix
        // followed by the nickname, while roomType 7 shows the bare nickname.
        if(itemInfo.roomType != 1 && itemInfo.roomType != 2)
            holder.hostNameView.setText(itemInfo.hostNickname);
        else if(itemInfo.hostSex == 1){
            holder.hostNameView.setText("月老" + itemInfo.hostNickname);
        }else {
            holder.hostNameView.setText("红娘" + itemInfo.hostNickname);
        }

        // A card click goes through onMergedClick and reports code -1 with the position captured
        // at bind time.
        holder.topView.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                if (listener != null)
                    listener.onItemClicked(position, -1, holder.topView);
            }
        });

        // A logo click reports code 1 so the receiver can tell it from a card click.
        holder.cooperateImv.setOnClickListener(view -> {
            if (listener != null)
                listener.onItemClicked(position, 1, holder.cooperateImv);
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        private TextView roomTagView;
        public ImageView avatarView;
        public ImageView cooperateImv;
        public TextView vipLimitTg;
        public TextView nickNameView;
        public TextView locationView;
        public TextView ageView;
        public ImageView hostServiceImv;
        public RoundedImageView hostAvatarView;
        public TextView hostNameView;
        public CardView topView;
        public LinearLayout infoLay;

        public VH(View itemView) {
            super(itemView);
            roomTagView = itemView.findViewById(R.id.roomTagView);
            avatarView = itemView.findViewById(R.id.avatarView);
            cooperateImv = itemView.findViewById(R.id.cooperateImv);
            vipLimitTg = itemView.findViewById(R.id.vipLimitTg);
            nickNameView = itemView.findViewById(R.id.nickNameView);
            locationView = itemView.findViewById(R.id.locationView);
            ageView = itemView.findViewById(R.id.ageView);
            hostServiceImv = itemView.findViewById(R.id.hostServiceImv);
            hostAvatarView = itemView.findViewById(R.id.hostAvatarView);
            hostNameView = itemView.findViewById(R.id.hostNameView);
            topView = itemView.findViewById(R.id.topView);
            infoLay = itemView.findViewById(R.id.infoLay);
        }
    }
}
