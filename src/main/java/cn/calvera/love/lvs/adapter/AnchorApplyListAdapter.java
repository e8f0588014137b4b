/*
 * Shows a RecyclerView list of accounts, each row with an avatar, nickname, VIP badge and an
 * age/height/province summary. It uses the same row layout as the request list but hides the
 * accept and reject buttons. The owner supplies the activity, the list and an avatar listener
 * through setters. None of the setters refreshes the list, so the caller must notify the adapter
 * after changing them. Avatar taps are reported back by row position.
 */
package cn.calvera.love.lvs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.R;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.AvatarClickedListener;
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AnchorApplyListAdapter extends RecyclerView.Adapter<AnchorApplyListAdapter.VH> {

    private FragmentActivity activity;
    /**
     * Held by reference, not copied; a null list reads as zero rows in getItemCount.
     */
    private List<AccountInfo> itemList;

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setItemList(List<AccountInfo> itemList) {
        this.itemList = itemList;
    }

    private AvatarClickedListener avatarClickedListener;

    public void setAvatarClickedListener(AvatarClickedListener avatarClickedListener) {
        this.avatarClickedListener = avatarClickedListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_anchor_request_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        AccountInfo accountInfo = itemList.get(position);
        holder.avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(accountInfo.avatar)) {
            // The activity from setActivity is the context handed to GlideUtil. An empty or null
            // avatar falls back to the placeholder, so a recycled row never keeps the previous
            // account's picture.
            GlideUtil.loadNormalPic(activity, accountInfo.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }
        holder.avatarView.setOnClickListener(view -> {
            if(avatarClickedListener != null) {
                // -1 is passed as the second argument for avatar taps; position is the value
                // captured when the row was bound.
                avatarClickedListener.onAvatarClicked(position, -1);
            }
        });
        holder.nameView.setText(accountInfo.nickname);
        if (accountInfo.vip) {
            holder.vipImage.setVisibility(View.VISIBLE);
        } else {
            holder.vipImage.setVisibility(View.GONE);
        }
        holder.infoView.setText(AccountInfoFormatter.formatDescInfo(accountInfo.age, accountInfo.height, accountInfo.province));
        // Both buttons exist in the shared layout, and hiding them on every bind keeps this list
        // read-only.
        holder.acceptBtn.setVisibility(View.GONE);
        holder.rejectBtn.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public RoundedImageView avatarView;
        public TextView nameView;
        public ImageView vipImage;
        public TextView infoView;
        public TextView acceptBtn;
        public TextView rejectBtn;

        public VH(@NonNull View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.avatarView);
            this.nameView = itemView.findViewById(R.id.nameView);
            this.vipImage = itemView.findViewById(R.id.vipImage);
            this.infoView = itemView.findViewById(R.id.infoView);
            this.acceptBtn = itemView.findViewById(R.id.acceptBtn);
            this.rejectBtn = itemView.findViewById(R.id.rejectBtn);
        }
    }
}
