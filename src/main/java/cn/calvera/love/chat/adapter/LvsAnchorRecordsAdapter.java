/*
 * Shows records that pair two people in a RecyclerView. Each row has a host avatar taken from the
 * matchmaker fields, the record's own avatar, a tag image chosen by the matchmaker's sex, a
 * nickname, an age/city line and a formatted time. The list and three listeners are set from
 * outside, and a null list counts as empty. Host avatar taps go to HostAvatarClickListener, record
 * avatar taps to AvatarClickedListener, and row panel taps to RecyclerViewItemClickedListener.
 * Each call uses the position from the last bind and is skipped when its listener is unset.
 */
package cn.calvera.love.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.chat.AnchorRecordItem;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.AvatarClickedListener;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class LvsAnchorRecordsAdapter extends RecyclerView.Adapter<LvsAnchorRecordsAdapter.VH> {

    private List<AnchorRecordItem> itemList;

    /**
     * Replaces the reference only; the adapter must be notified before the new rows appear.
     */
    public void setItemList(List<AnchorRecordItem> itemList) {
        this.itemList = itemList;
    }

    private RecyclerViewItemClickedListener clickedListener;

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    private AvatarClickedListener avatarClickedListener;

    public void setAvatarClickedListener(AvatarClickedListener avatarClickedListener) {
        this.avatarClickedListener = avatarClickedListener;
    }

    private HostAvatarClickListener hostAvatarClickListener;

    /**
     * Separate callback for the host avatar that carries only the row position, unlike
     * AvatarClickedListener, which also receives a fixed -1.
     */
    public interface HostAvatarClickListener {
        void setHostAvatarClick(int position);
    }

    public void setHostAvatarClickListener(HostAvatarClickListener hostAvatarClickListener){
        this.hostAvatarClickListener = hostAvatarClickListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lvs_anchor_record_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        final AnchorRecordItem item = itemList.get(position);

        // The two avatars load independently, each falling back to the placeholder when its URL is
        // empty, so one missing picture does not affect the other.
        holder.hostAvatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(item.matchmakerAvatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.matchmakerAvatar, holder.hostAvatarView);
        } else {
            holder.hostAvatarView.setImageResource(R.mipmap.img_kong);
        }

        holder.anchorAvatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(item.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.anchorAvatarView);
        } else {
            holder.anchorAvatarView.setImageResource(R.mipmap.img_kong);
        }

        // matchmakerSex 1 picks img_yuelaobiaoqian; any other value picks img_hongniangbiaoqian.
        if (item.matchmakerSex == 1) {
            holder.sexImv.setImageResource(R.mipmap.img_yuelaobiaoqian);
        } else {
            holder.sexImv.setImageResource(R.mipmap.img_hongniangbiaoqian);
        }

        holder.titleView.setText(item.nickname);

        if (!StringUtil.isEmpty(item.city)) {
            // Locale.CHINA keeps the %d output independent of the device locale. Age 28 with a
            // city gives "28岁 | <city>", and without a city just "28岁".
            holder.descView.setText(String.format(Locale.CHINA, "%d岁 | %s", item.age, item.city));
        } else {
            holder.descView.setText(String.format(Locale.CHINA, "%d岁", item.age));
        }

        holder.dateTimeView.setText(String.valueOf(item.updateFormat));

        holder.hostAvatarView.setOnClickListener(view -> {
            if (hostAvatarClickListener != null) {
                hostAvatarClickListener.setHostAvatarClick(position);
            }
        });

        holder.anchorAvatarView.setOnClickListener(view -> {
            if (avatarClickedListener != null) {
                avatarClickedListener.onAvatarClicked(position, -1);
            }
        });

        // Row taps pass holder.topPanel and a fixed -1 to the shared item listener.
        holder.topPanel.setOnClickListener(view -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, -1, holder.topPanel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Caches both avatar views and the text and tag views for reuse across binds.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public View topPanel;
        public RoundedImageView hostAvatarView;
        public RoundedImageView anchorAvatarView;
        public TextView titleView;
        public TextView descView;
        public TextView dateTimeView;
        public ImageView sexImv;

        public VH(@NonNull View iv) {
            super(iv);

            topPanel = iv.findViewById(R.id.topPanel);
            hostAvatarView = iv.findViewById(R.id.hostAvatarView);
            anchorAvatarView = iv.findViewById(R.id.anchorAvatarView);
            titleView = iv.findViewById(R.id.titleView);
            descView = iv.findViewById(R.id.descView);
            dateTimeView = iv.findViewById(R.id.dateTimeView);
            sexImv = iv.findViewById(R.id.sexImv);
        }
    }
}
