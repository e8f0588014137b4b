/*
 * Binds a feed of ZoneData posts into RecyclerView rows. Each row shows the author's avatar, name,
 * gender icon and age, an optional chat-or-like button, text with a highlighted topic tag, a
 * nested image grid, location, time and counters. The owner fills the list with setItemList, which
 * also records the viewer's account id, and then grows, edits or trims it through the ThenRefresh
 * methods, which notify RecyclerView. onCreateViewHolder stores the Context and screen width in
 * fields that onBindViewHolder reads, which works because RecyclerView creates a holder before
 * binding it. Taps go to one RecyclerViewItemClickedListener as a position plus an action code,
 * while taps inside the image grid go to the PreviewListener.
 */
package cn.calvera.love.zone.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.account.adapter.TrendImageShowAdapter;
import cn.calvera.love.data.account.ZoneData;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.widgets.RoundBackgroundSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.MyViewHolder> {

    /**
     * Receives taps on a row's images with the index inside the grid and the whole post. The type
     * parameter is itself named ZoneData, so inside this interface it hides the imported class;
     * the field below binds it to the real ZoneData.
     */
    public interface PreviewListener<ZoneData> {
        void onImagePreview(int position, ZoneData zoneData);
    }

    private RecyclerViewItemClickedListener clickedListener;
    private PreviewListener<ZoneData> previewListener;
    private List<ZoneData> itemList;
    private Context context;
    /**
     * Screen width in pixels, refreshed on every onCreateViewHolder; video and single-image grids
     * take two fifths of it.
     */
    private float screenWidth;
    /**
     * Viewer's own account id; rows whose accountId equals it hide the chat/like button.
     */
    private long selfAccountId;

    /**
     * Keeps the caller's list by reference rather than copying it, so later add, remove and set
     * calls change that same list. It does not notify RecyclerView, so the caller must trigger the
     * redraw.
     */
    public void setItemList(List<ZoneData> itemList, long selfAccountId) {
        this.selfAccountId = selfAccountId;
        this.itemList = itemList;
    }

    /**
     * Requires setItemList to have been called with a non-null, mutable list, since addAll runs on
     * it directly. Appended rows are signalled as inserted from the old size on; with 10 rows and
     * 5 new ones this covers positions 10 to 14.
     */
    public void addItemListThenRefresh(List<ZoneData> list) {
        if (list != null) {
            int size = this.itemList.size();
            this.itemList.addAll(list);
            notifyItemRangeInserted(size, list.size());
        }
    }

    /**
     * Positions at or past the end are ignored. Otherwise the whole list redraws, so every
     * remaining row rebinds and its click lambdas capture its new position.
     */
    public void removeItemThenRefresh(int position) {
        if(position >= itemList.size()) {
            return;
        }
        itemList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Same bounds rule as removal; the full redraw rebinds the replaced row with the new post.
     */
    public void updateItemThenRefresh(int position, ZoneData zoneData) {
        if(position >= itemList.size()) {
            return;
        }
        itemList.set(position, zoneData);
        notifyDataSetChanged();
    }
    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setPreviewListener(PreviewListener<ZoneData> previewListener) {
        this.previewListener = previewListener;
    }

    public List<ZoneData> getItemList() {
        return itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached for onBindViewHolder, which uses it for Glide, colours, dp conversion and spans.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_trends_item, parent, false);
        screenWidth = DisplayUtil.getScreenPXWidth(context);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Assumes setItemList supplied a list; getItemCount returns 0 otherwise, so binding is not
        // reached.
        ZoneData item = itemList.get(position);

        GlideUtil.loadCircleAvatarPic(context, item.avatar, holder.avatarImageView);
        holder.nameTextView.setText(item.nickname);
        // Any sex value other than 1, including 0 or unknown codes, gets the second icon.
        if (item.sex == 1) {
            holder.genderImageView.setImageResource(R.mipmap.icon_nan);
        } else {
            holder.genderImageView.setImageResource(R.mipmap.icon_nv);
        }

        holder.ageTextView.setText(item.age + "岁");

        // Own posts show no chat/like button. Other posts need both branches to set background,
        // icon, text and colour, because a recycled holder keeps whatever the previous post set.
        if (selfAccountId == item.accountId) {
            holder.operationLayout.setVisibility(View.GONE);
        } else {
            holder.operationLayout.setVisibility(View.VISIBLE);
            // like true shows the chat label in green; false shows the like label in pink.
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
        }

        // The topic title comes first and carries a rounded coloured background span over exactly
        // its own characters. SPAN_EXCLUSIVE_EXCLUSIVE keeps the content appended after it outside
        // the span. For example, title "abc" with content "hi" spans 0 to 3 of "abchi".
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!StringUtil.isEmpty(item.topicTitle)) {
            ssb.append(item.topicTitle);
            ssb.setSpan(new RoundBackgroundSpan(context.getResources().getColor(R.color.trend_topic_blue_bg), context.getResources().getColor(R.color.trend_topic_blue), DisplayUtil.dp2px(context, 16f)),
                    0, item.topicTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With a topic but no content a single space is appended, so the text always has a
            // character after the span.
            ssb.append(StringUtil.isEmpty(item.content) ? " " : item.content);
        } else {
            if (!StringUtil.isEmpty(item.content)) {
                ssb.append(item.content);
            }
        }
        // Neither topic nor content leaves the builder empty, and the text view is hidden.
        if (ssb.length() == 0) {
            holder.contentTextView.setVisibility(View.GONE);
        } else {
            holder.contentTextView.setVisibility(View.VISIBLE);
            holder.contentTextView.setText(ssb);
        }

        // Casting to LinearLayout.LayoutParams works only while picRecyclerView's parent in the
        // item layout is a LinearLayout. The same params object is edited in place and reapplied
        // in each branch.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picRecyclerView.getLayoutParams();

        // A video wins over images and shows one column at two fifths of the screen. With a 1080
        // px screen, the width is (1080 * 2) / 5 = 432 px. A single image gets the same one-column
        // layout.
        if (!StringUtil.isEmpty(item.video) || (item.images != null && item.images.size() == 1)) {
            params.width = (int) ((screenWidth * 2.0f) / 5.0f);
            holder.gridLayoutManager.setSpanCount(1);
            holder.picRecyclerView.setLayoutParams(params);

        } else if (item.images != null && item.images.size() <= 4) {
            // Reached for a non-null list of 0 to 4 images with no video. For example, 3 images
            // give 2 columns and 2 rows at full width minus a 40 dp end margin.
            holder.gridLayoutManager.setSpanCount(2);
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.setMarginEnd((int) DisplayUtil.dp2px(context, 40));
            holder.picRecyclerView.setLayoutParams(params);
        } else {
            // Covers five or more images. It is also the branch for a null image list with no
            // video, which the visibility check below hides.
            holder.gridLayoutManager.setSpanCount(3);
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.setMarginEnd((int) DisplayUtil.dp2px(context, 40));
            holder.picRecyclerView.setLayoutParams(params);
        }
        // Reattaches the holder's own manager after its span count changes.
        holder.picRecyclerView.setLayoutManager(holder.gridLayoutManager);

        // Set again on every bind so the preview callback receives this row's post, not the one
        // the holder showed before.
        holder.adapter.setOnItemClickListener((itemPosi, v) -> previewListener.onImagePreview(itemPosi, item));
        if (StringUtil.isEmpty(item.video) && StringUtil.isListEmpty(item.images)) {
            holder.picRecyclerView.setVisibility(View.GONE);
        } else {
            holder.picRecyclerView.setVisibility(View.VISIBLE);
            // For a video only the vframe URL is shown, as a one-entry list passed with true.
            // Image lists are passed as they are with false.
            if (!StringUtil.isEmpty(item.video)) {
                List<String> picUrlList = new ArrayList<>();
                picUrlList.add(item.vframe);
                holder.adapter.setList(picUrlList, true);
            } else {
                holder.adapter.setList(item.images, false);
            }
        }

        // The location row is hidden for an empty position or for that exact literal, compared
        // case-insensitively.
        if (StringUtil.isEmpty(item.position) || "不显示位置".equalsIgnoreCase(item.position)) {
            holder.addressLayout.setVisibility(View.GONE);
        } else {
            holder.addressLayout.setVisibility(View.VISIBLE);
            holder.addressTextView.setText(item.position);
        }

        holder.timeTextView.setText(StringUtil.commentTimeConvert(item.createTime));
        // View count is formatted by StringUtil and followed by a fixed suffix, with Locale.CHINA
        // fixing the formatting.
        holder.readNumTextView.setText(String.format(Locale.CHINA, "%s阅读", StringUtil.formatPostViewNum(item.visitNum)));
        // Status 1 selects the second icon of each pair, and any other value selects the first.
        if (item.likeZoneStatus == 1) {
            holder.praiseImageView.setImageResource(R.mipmap.icon_praise2);
        } else {
            holder.praiseImageView.setImageResource(R.mipmap.icon_praise1);
        }
        if (item.commentStatus == 1) {
            holder.commentImageView.setImageResource(R.mipmap.icon_reply2);
        } else {
            holder.commentImageView.setImageResource(R.mipmap.icon_reply1);
        }
        holder.praiseNumTextView.setText(StringUtil.formatPostViewNum(item.likeNum));
        holder.commentNumTextView.setText(StringUtil.formatPostViewNum(item.commentNum));

        // Each tap target reports a fixed action code with the position captured at bind time: 100
        // avatar, 1 praise, 3 comment, 0 chat/like button, 4 more, 7 rest of the row. The listener
        // field is read at tap time, so a listener set after binding still receives taps.
        holder.avatarImageView.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, 100, holder.avatarImageView);
            }
        });
        holder.praiseLayout.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, 1, holder.praiseLayout);
            }
        });

        holder.commentLayout.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, 3, holder.commentLayout);
            }
        });

        holder.operationLayout.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, 0, holder.operationLayout);
            }
        });

        holder.moreImageView.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, 4, holder.moreImageView);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, 7, holder.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setItemList, reports zero rows instead of throwing.
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Looks up every child view once per holder and gives each holder its own nested image adapter
     * and grid manager, so rows never share image state.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarImageView;
        public TextView nameTextView;
        public ImageView genderImageView;
        public TextView ageTextView;
        public View operationLayout;
        public ImageView operationImageView;
        public TextView operationTextView;
        public TextView contentTextView;
        public RecyclerView picRecyclerView;
        public TextView addressTextView;
        public TextView timeTextView;
        public TextView readNumTextView;
        public ImageView praiseImageView;
        public TextView praiseNumTextView;
        public ImageView commentImageView;
        public TextView commentNumTextView;
        public ImageView moreImageView;
        public View praiseLayout;
        public View commentLayout;
        public View addressLayout;
        TrendImageShowAdapter adapter;
        GridLayoutManager gridLayoutManager;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.avatarImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            genderImageView = itemView.findViewById(R.id.genderImageView);
            ageTextView = itemView.findViewById(R.id.ageTextView);
            operationLayout = itemView.findViewById(R.id.operationLayout);
            operationImageView = itemView.findViewById(R.id.operationImageView);
            operationTextView = itemView.findViewById(R.id.operationTextView);
            contentTextView = itemView.findViewById(R.id.contentTextView);
            picRecyclerView = itemView.findViewById(R.id.picRecyclerView);
            addressTextView = itemView.findViewById(R.id.addressTextView);
            timeTextView = itemView.findViewById(R.id.timeTextView);
            readNumTextView = itemView.findViewById(R.id.readNumTextView);
            praiseImageView = itemView.findViewById(R.id.praiseImageView);
            praiseNumTextView = itemView.findViewById(R.id.praiseNumTextView);
            commentImageView = itemView.findViewById(R.id.commentImageView);
            commentNumTextView = itemView.findViewById(R.id.commentNumTextView);
            moreImageView = itemView.findViewById(R.id.moreImageView);
            praiseLayout = itemView.findViewById(R.id.praiseLayout);
            commentLayout = itemView.findViewById(R.id.commentLayout);
            addressLayout = itemView.findViewById(R.id.addressLayout);

            adapter = new TrendImageShowAdapter();
            // Starts with 3 columns; onBindViewHolder sets the real span count for each post.
            gridLayoutManager = new GridLayoutManager(itemView.getContext(), 3, RecyclerView.VERTICAL, false);
            picRecyclerView.setLayoutManager(gridLayoutManager);
            picRecyclerView.setAdapter(adapter);
        }
    }
}
