/*
 * Binds LvsItemInfo entries into multi-guest room cards inflated from lvs_list_multi_item, one
 * card per list position. The activity, item list and listener must be set through the setters
 * before the RecyclerView asks for items, because getItemCount and onBindViewHolder read them
 * directly. Each bind fills the host name, an optional tag, the logo, audience count, title and
 * host avatar. It then spreads up to six guest avatars over the holder's fixed slots through a
 * reusable list, and wires two click targets that report to the listener with different codes.
 */
package cn.calvera.love.lvs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.LvsItemInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LvsMultiRoomListAdapter extends RecyclerView.Adapter<LvsMultiRoomListAdapter.VH> {

    /**
     * Passed to GlideUtil as the load context, so it has to be set before any item with a logo or
     * avatar URL is bound.
     */
    private Activity activity;
    private List<LvsItemInfo> itemList;
    /**
     * Scratch list shared by all binds: it is cleared at the start of each onBindViewHolder and
     * refilled with the six slots of the holder being bound, so index i maps to avatarView(i+1) of
     * that holder only.
     */
    private List<RoundedImageView> anchorAvatarList = new ArrayList<>();
    private RecyclerViewItemClickedListener listener;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the list by reference and does not notify the adapter, so the caller has to trigger a
     * refresh after replacing or changing it.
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
        View inflate = from.inflate(R.layout.lvs_list_multi_item, parent, false);
        return new VH(inflate);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {

        // Cleared first so the six slots added below belong only to this holder; without it the
        // list would keep growing and index i would point at a view of an earlier holder.
        anchorAvatarList.clear();

        LvsItemInfo itemInfo = itemList.get(position);
        // A null entry returns early and leaves the recycled holder showing whatever it was last
        // bound to.
        if (itemInfo == null) {
            return;
        }

        holder.hostNameView.setText(itemInfo.hostNickname);

        // The tag is shown only when it equals this exact literal; any other non-empty tag is
        // hidden just like an empty one.
        if (!StringUtil.isEmpty(itemInfo.tag) && "PK连麦".equals(itemInfo.tag)) {
            holder.roomTagView.setText(itemInfo.tag);
            holder.roomTagView.setVisibility(View.VISIBLE);
            holder.roomTagView.setBackgroundResource(R.mipmap.icon_pk_tag);
        } else {
            holder.roomTagView.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(itemInfo.logo)) {
            holder.cooperateImv.setVisibility(View.VISIBLE);
            GlideUtil.loadUnRuleWidthPic(activity, itemInfo.logo, holder.cooperateImv);
        } else {
            holder.cooperateImv.setVisibility(View.GONE);
        }

        // Only color values 1 to 5 pick a background; any other value leaves topView with the
        // background it had from inflation or a previous bind.
        switch (itemInfo.color){
            case 1:
                holder.topView.setBackgroundResource(R.mipmap.img_multi_bg1);
                break;
            case 2:
                holder.topView.setBackgroundResource(R.mipmap.img_multi_bg2);
                break;
            case 3:
                holder.topView.setBackgroundResource(R.mipmap.img_multi_bg3);
                break;
            case 4:
                holder.topView.setBackgroundResource(R.mipmap.img_multi_bg4);
                break;
            case 5:
                holder.topView.setBackgroundResource(R.mipmap.img_multi_bg5);
                break;
        }

        // The count is turned into text by string concatenation with a unit suffix, e.g. 120
        // becomes "120" followed by the suffix.
        holder.customNumTv.setText(itemInfo.audienceNum + "人");
        holder.liveTypeTv.setText(itemInfo.title);

        if (!StringUtil.isEmpty(itemInfo.hostAvatar)) {
            GlideUtil.loadNormalPic(activity, itemInfo.hostAvatar, holder.hostAvatarView);
        } else {
            holder.hostAvatarView.setImageResource(R.mipmap.img_kong);
        }

        anchorAvatarList.add(holder.avatarView1);
        anchorAvatarList.add(holder.avatarView2);
        anchorAvatarList.add(holder.avatarView3);
        anchorAvatarList.add(holder.avatarView4);
        anchorAvatarList.add(holder.avatarView5);
        anchorAvatarList.add(holder.avatarView6);

        // A null or empty guest list hides all six slots.
        if (itemInfo.guestAvatars == null || itemInfo.guestAvatars.size() == 0) {
            holder.avatarView1.setVisibility(View.GONE);
            holder.avatarView2.setVisibility(View.GONE);
            holder.avatarView3.setVisibility(View.GONE);
            holder.avatarView4.setVisibility(View.GONE);
            holder.avatarView5.setVisibility(View.GONE);
            holder.avatarView6.setVisibility(View.GONE);
        } else {
            // Bounded by both sizes: 3 guests fill slots 0 to 2, while 8 guests fill only the six
            // slots and the rest are dropped.
            for (int i = 0; i < anchorAvatarList.size() && i < itemInfo.guestAvatars.size(); i++) {
                String audienceAvatar = itemInfo.guestAvatars.get(i);
                anchorAvatarList.get(i).setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(audienceAvatar)) {
                    GlideUtil.loadNormalPic(activity, audienceAvatar, anchorAvatarList.get(i));
                } else {
                    anchorAvatarList.get(i).setImageResource(R.mipmap.img_kong);
                }
            }

            // Hides the slots past the guest count, e.g. 3 guests hide slots 3, 4 and 5, which a
            // recycled holder may still show from an earlier bind.
            if (itemInfo.guestAvatars.size() < anchorAvatarList.size()) {
               for(int i = itemInfo.guestAvatars.size();i < anchorAvatarList.size();i++){
                   anchorAvatarList.get(i).setVisibility(View.GONE);
               }
            }
        }

        // A card click goes through MergeFastClickListener's onMergedClick and reports code -1
        // with the position captured at bind time.
        holder.topView.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                if (listener != null)
                    listener.onItemClicked(position, -1, holder.topView);
            }
        });

        // A logo click uses a plain listener and reports code 1, so the receiver tells the two
        // targets apart by the second argument.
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
        public TextView roomTagView;
        public ImageView bgView;
        public ImageView cooperateImv;
        public TextView customNumTv;
        public TextView liveTypeTv;
        public RoundedImageView hostAvatarView;
        public TextView hostNameView;
        public LinearLayout topView;
        /**
         * The six guest slots, in the order they are added to anchorAvatarList.
         */
        public RoundedImageView avatarView1, avatarView2, avatarView3, avatarView4, avatarView5, avatarView6;

        public VH(View itemView) {
            super(itemView);
            roomTagView = itemView.findViewById(R.id.roomTagView);
            bgView = itemView.findViewById(R.id.bgView);
            cooperateImv = itemView.findViewById(R.id.cooperateImv);
            customNumTv = itemView.findViewById(R.id.customNumTv);
            liveTypeTv = itemView.findViewById(R.id.liveTypeTv);
            hostAvatarView = itemView.findViewById(R.id.hostAvatarView);
            hostNameView = itemView.findViewById(R.id.hostNameView);
            topView = itemView.findViewById(R.id.topView);
            avatarView1 = itemView.findViewById(R.id.avatarView1);
            avatarView2 = itemView.findViewById(R.id.avatarView2);
            avatarView3 = itemView.findViewById(R.id.avatarView3);
            avatarView4 = itemView.findViewById(R.id.avatarView4);
            avatarView5 = itemView.findViewById(R.id.avatarView5);
            avatarView6 = itemView.findViewById(R.id.avatarView6);
        }
    }
}
