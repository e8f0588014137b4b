/*
 * Displays a contribution list in which each row shows a contributor's avatar, nickname, VIP
 * badge, age/height/province summary and total gift count. Avatar taps are the only interaction,
 * reported to the RecyclerViewItemClickedListener with action -1. The list is supplied by
 * reference through setItemList, and the caller notifies the adapter when it changes.
 */
package cn.calvera.love.lvs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.ContributionInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ContributionListAdapter extends RecyclerView.Adapter<ContributionListAdapter.VH> {

    /**
     * Null until setItemList is called; getItemCount then reports zero, so no bind happens.
     */
    private List<ContributionInfo> itemList;

    public void setItemList(List<ContributionInfo> itemList) {
        this.itemList = itemList;
    }

    private RecyclerViewItemClickedListener listener;

    public void setListener(RecyclerViewItemClickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contribution_list_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ContributionInfo info = itemList.get(position);
        if (!StringUtil.isEmpty(info.avatar)) {
            // Loads through the application context, so this adapter needs no activity.
            GlideUtil.loadNormalPic(CYApplication.getInstance(), info.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }
        holder.avatarView.setOnClickListener(view -> {
            if(listener != null) {
                // Action -1 marks an avatar tap, passed together with the bound position and the
                // tapped view.
                listener.onItemClicked(position, -1, holder.avatarView);
            }
        });
        holder.nameView.setText(info.nickname);
        // Set in both branches because recycled holders keep their last visibility.
        if (info.vip) {
            holder.vipImage.setVisibility(View.VISIBLE);
        } else {
            holder.vipImage.setVisibility(View.GONE);
        }
        holder.infoView.setText(AccountInfoFormatter.formatDescInfo(info.age, info.height, info.province));
        // valueOf turns the count into text. Passing the int straight to setText would make
        // TextView treat it as a string resource id.
        holder.contNumView.setText(String.valueOf(info.totalGiftNum));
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
        public TextView contNumView;

        public VH(@NonNull View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.avatarView);
            this.nameView = itemView.findViewById(R.id.nameView);
            this.vipImage = itemView.findViewById(R.id.vipImage);
            this.infoView = itemView.findViewById(R.id.infoView);
            this.contNumView = itemView.findViewById(R.id.contNumView);
        }
    }
}
