/*
 * Renders a list of live rooms in which some slots become a carousel of banners. getItemViewType
 * marks a slot as the banner row when its item's specFlag is -1, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder either fills the carousel from the banners list or fills a
 * room card from the LvsItemInfo at that position. Binding reads activity, itemList, banners and
 * listener, so the owner sets them through the setters before the list is shown. Taps on a room
 * card and on its logo are reported through the listener with the adapter position and an action
 * code.
 */
package cn.calvera.love.lvs.adapter;

import android.app.Activity;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.base.CommonBannerAdapter;
import cn.calvera.love.data.room.BannerResponse;
import cn.calvera.love.entity.lvs.LvsItemInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class NewLvsRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NewLvsRoomAdapter";

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder builds a banner holder for
     * any value other than MENU_ITEM_VIEW_TYPE.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;


    /**
     * Serves as the Glide context, as the source of colors, as the context for the banner
     * indicator and as the origin of banner redirects.
     */
    private Activity activity;
    /**
     * Backing list whose size is the item count; entries with specFlag -1 stand for banner rows,
     * and null entries are treated as room rows that bind nothing.
     */
    private List<LvsItemInfo> itemList;
    private RecyclerViewItemClickedListener listener;

    /**
     * Banner data for the carousel; a click reads the entry at the clicked carousel index from
     * this field at click time.
     */
    private List<BannerResponse.Banners> banners = new ArrayList<>();
    /**
     * Scratch list of banner image links, cleared and refilled on each banner bind and passed to
     * the carousel adapter.
     */
    private List<String> bannersList = new ArrayList<>();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItemList(List<LvsItemInfo> itemList) {
        this.itemList = itemList;
    }

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter; a banner row picks up the new links the next time it is bound.
     */
    public void setBanners(List<BannerResponse.Banners> banners) {
        this.banners = banners;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the menu type gets the room card layout; every other type falls through to the
        // banner layout.
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lvs_list_item, parent, false);
            return new VH(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lvs_list_banner_item, parent, false);
            return new AdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {

        // Banner branch: rebuilds the link list on every bind, hides the carousel when there are
        // no banners, and otherwise installs a new carousel adapter and click handler and starts
        // auto-play.
        if (getItemViewType(pos) != MENU_ITEM_VIEW_TYPE) {
            AdViewHolder vh = (AdViewHolder) holder;
            // Clearing first keeps links from an earlier bind from being added a second time.
            bannersList.clear();
            if (StringUtil.isListEmpty(banners)) {
                vh.bannerView.setVisibility(View.GONE);
            } else {
                vh.bannerView.setVisibility(View.VISIBLE);
                for (BannerResponse.Banners banners1 : banners) {
                    bannersList.add(banners1.link);
                }
                vh.bannerView.setAdapter(new CommonBannerAdapter(bannersList));
                vh.bannerView.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {

                        // Carousel index and banners index line up because bannersList was filled
                        // in the same order; for example, with three banners a tap on index 1
                        // redirects using type, androidName, androidParams and url of
                        // banners.get(1).
                        AppUtil.redirectActivityForBanner(activity, banners.get(position).type,
                                banners.get(position).androidName,
                                banners.get(position).androidParams,
                                banners.get(position).url);
                    }
                });
                // Begins auto-looping with the interval and indicator configured in AdViewHolder.
                vh.bannerView.start();
            }

        } else {
            VH vh = (VH) holder;
            // Room rows and banner rows share one index space, so the room is read from itemList
            // at the same adapter position.
            LvsItemInfo itemInfo = itemList.get(pos);
            if (itemInfo == null) {
                return;
            }

            // Only the single tag value compared below shows the tag badge with its own
            // background; any other or empty tag hides it, which also clears the badge on a
            // recycled row.
            if (!StringUtil.isEmpty(itemInfo.tag)) {
                if ("PK连麦".equals(itemInfo.tag)) {
                    vh.roomTagView.setText(itemInfo.tag);
                    vh.roomTagView.setVisibility(View.VISIBLE);
                    vh.roomTagView.setBackgroundResource(R.mipmap.icon_pk_tag);
                } else {
                    vh.roomTagView.setVisibility(View.GONE);
                }
            } else {
                vh.roomTagView.setVisibility(View.GONE);
            }

            // With a guest that has a nickname, the large avatar and the info block describe the
            // guest; otherwise the large avatar falls back to the host and the info block is
            // hidden. Without an image, sex 1 picks the male default and any other value the
            // female one.
            if (itemInfo.guest != null && !StringUtil.isEmpty(itemInfo.guest.nickname)) {
                vh.infoLay.setVisibility(View.VISIBLE);
                vh.nickNameView.setText(itemInfo.guest.nickname);
                vh.locationView.setText(itemInfo.guest.province);
                vh.ageView.setText(String.valueOf(itemInfo.guest.age));
                if (!StringUtil.isEmpty(itemInfo.guest.frontCover)) {
                    GlideUtil.loadNormalPic(activity, itemInfo.guest.frontCover, vh.avatarView);
                } else {
                    if (itemInfo.guest.sex == 1) {
                        vh.avatarView.setImageResource(R.mipmap.icon_room_default_avatar_male);
                    } else {
                        vh.avatarView.setImageResource(R.mipmap.icon_room_default_avatar_female);
                    }
                }
            } else {
                if (!StringUtil.isEmpty(itemInfo.hostAvatar)) {
                    GlideUtil.loadNormalPic(activity, itemInfo.hostAvatar, vh.avatarView);
                } else {
                    if (itemInfo.hostSex == 1) {
                        vh.avatarView.setImageResource(R.mipmap.icon_room_default_avatar_male);
                    } else {
                        vh.avatarView.setImageResource(R.mipmap.icon_room_default_avatar_female);
                    }
                }
                vh.infoLay.setVisibility(View.GONE);
            }

            // A non-empty logo shows the cooperation image and switches the host name to the
            // agency color; without it the color returns to black so a recycled row does not keep
            // the agency color.
            if (!StringUtil.isEmpty(itemInfo.logo)) {
                vh.cooperateImv.setVisibility(View.VISIBLE);
                GlideUtil.loadUnRuleWidthPic(activity, itemInfo.logo, vh.cooperateImv);
                vh.hostNameView.setTextColor(ContextCompat.getColor(activity, R.color.agency_host_name_color));
            } else {
                vh.cooperateImv.setVisibility(View.GONE);
                vh.hostNameView.setTextColor(ContextCompat.getColor(activity, R.color.text_black));
            }

            // The small host avatar is set apart from the guest branch above, so it shows the host
            // even while the large avatar shows a guest.
            if (!StringUtil.isEmpty(itemInfo.hostAvatar)) {
                GlideUtil.loadNormalPic(activity, itemInfo.hostAvatar, vh.hostAvatarView);
            } else {
                vh.hostAvatarView.setImageResource(R.mipmap.img_kong);
            }

            // roomType sets two badges: 2 shows both, 7 only the VIP-limit tag, 1 only the
            // host-service image, and any other value neither.
            if (itemInfo.roomType == 2) {
                vh.vipLimitTg.setVisibility(View.VISIBLE);
                vh.hostServiceImv.setVisibility(View.VISIBLE);
            } else if (itemInfo.roomType == 7) {
                vh.vipLimitTg.setVisibility(View.VISIBLE);
                vh.hostServiceImv.setVisibility(View.GONE);
            } else if (itemInfo.roomType == 1) {
                vh.vipLimitTg.setVisibility(View.GONE);
                vh.hostServiceImv.setVisibility(View.VISIBLE);
            } else {
                vh.vipLimitTg.setVisibility(View.GONE);
                vh.hostServiceImv.setVisibility(View.GONE);
            }

            // For roomType 1 or 2 the host nickname gets one of two title prefixes, the first when
            // hostSex is 1; other room types show the bare nickname.
            if (itemInfo.roomType == 1 || itemInfo.roomType == 2) {
                if (itemInfo.hostSex == 1) {
                    vh.hostNameView.setText("月老" + itemInfo.hostNickname);
                } else {
                    vh.hostNameView.setText("红娘" + itemInfo.hostNickname);
                }
            } else {
                vh.hostNameView.setText(itemInfo.hostNickname);
            }

            // Card taps go through MergeFastClickListener's onMergedClick hook and report action
            // -1, while logo taps below report action 1; both pass the position captured at bind
            // time.
            vh.topView.setOnClickListener(new MergeFastClickListener() {
                @Override
                protected void onMergedClick() {
                    if (listener != null) {
                        listener.onItemClicked(pos, -1, vh.topView);
                    }
                }
            });
            vh.cooperateImv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClicked(pos, 1, vh.cooperateImv);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Banner placeholders are counted too, since they are entries of itemList.
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // items flagged with specFlag -1 are placeholders for the banner row
        if (itemList.get(position) != null && itemList.get(position).specFlag == -1) {
            return BANNER_AD_VIEW_TYPE;
        } else {
            return MENU_ITEM_VIEW_TYPE;
        }
    }


    /**
     * Holds the room card's views, looked up once per inflated row so that binding does no id
     * lookups.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public TextView roomTagView;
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

        public VH(View view) {
            super(view);
            roomTagView = view.findViewById(R.id.roomTagView);
            avatarView = view.findViewById(R.id.avatarView);
            cooperateImv = view.findViewById(R.id.cooperateImv);
            vipLimitTg = view.findViewById(R.id.vipLimitTg);
            nickNameView = view.findViewById(R.id.nickNameView);
            locationView = view.findViewById(R.id.locationView);
            ageView = view.findViewById(R.id.ageView);
            hostServiceImv = view.findViewById(R.id.hostServiceImv);
            hostAvatarView = view.findViewById(R.id.hostAvatarView);
            hostNameView = view.findViewById(R.id.hostNameView);
            topView = view.findViewById(R.id.topView);
            infoLay = view.findViewById(R.id.infoLay);
        }
    }

    /**
     * Declared as an inner class so its constructor can read the adapter's activity; the
     * indicator, timing and rounded clip are set once here and kept across rebinds.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public Banner bannerView;

        public AdViewHolder(View bannerView) {
            super(bannerView);

            this.bannerView = bannerView.findViewById(R.id.bannerView);
            // The indicator is built from activity, so activity has to be set before the first
            // banner row is created.
            this.bannerView.setIndicator(new CircleIndicator(activity));
            this.bannerView.setIndicatorGravity(1);
            // Once started in onBindViewHolder, the carousel advances every 6000 ms.
            this.bannerView.setLoopTime(6000);
            this.bannerView.isAutoLoop(true);
            // Clips the carousel to a rounded rectangle of radius 25 px over the view's current
            // size; setClipToOutline below makes the outline actually cut the content.
            this.bannerView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 25);
                }
            });
            this.bannerView.setClipToOutline(true);
        }
    }
}
