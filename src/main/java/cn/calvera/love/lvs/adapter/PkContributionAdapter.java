/*
 * Shows the contributors of a PK as rows with avatar, nickname, sex icon, VIP badge and rose
 * count. The owner sets the list with setItemList, which does not notify the adapter, so the owner
 * triggers the refresh.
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
import cn.calvera.love.data.room.PkContributionResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PkContributionAdapter extends RecyclerView.Adapter<PkContributionAdapter.VH> {

    /**
     * Read directly for the count and for binding, so it has to be non-null once the adapter is
     * attached; null entries are skipped and keep whatever the row showed before.
     */
    private List<PkContributionResponse.PkContribution> itemList;


    public void setItemList(List<PkContributionResponse.PkContribution> itemList) {
        this.itemList = itemList;
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_contribution, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        PkContributionResponse.PkContribution contribution = itemList.get(position);
        if (contribution == null) {
            return;
        }

        // An empty avatar link shows the placeholder image instead of loading through Glide, so a
        // recycled row never keeps another user's picture.
        if (!StringUtil.isEmpty(contribution.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), contribution.avatar, holder.itemMemberIcon);
        } else {
            holder.itemMemberIcon.setImageResource(R.mipmap.img_kong);
        }

        holder.itemMemberName.setText(contribution.nickname);
        // sex 1 selects the first icon; every other value gets the second.
        if (contribution.sex == 1) {
            holder.itemMemberSex.setImageResource(R.mipmap.icon_nan);
        } else {
            holder.itemMemberSex.setImageResource(R.mipmap.icon_nv);
        }

        // The badge is hidden explicitly for non-VIP users because rows are recycled.
        if (contribution.vip) {
            holder.vipImv.setVisibility(View.VISIBLE);
        } else {
            holder.vipImv.setVisibility(View.GONE);
        }

        // roseNum is shown as its plain decimal value, so 1200 appears as 1200.
        holder.contributionNumTv.setText(String.valueOf(contribution.roseNum));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        public RoundedImageView itemMemberIcon;
        public TextView itemMemberName;
        public TextView contributionNumTv;
        public ImageView itemMemberSex;
        public ImageView vipImv;

        public VH(View view) {
            super(view);
            itemMemberIcon = view.findViewById(R.id.itemMemberIcon);
            itemMemberName = view.findViewById(R.id.itemMemberName);
            contributionNumTv = view.findViewById(R.id.contributionNumTv);
            itemMemberSex = view.findViewById(R.id.itemMemberSex);
            vipImv = view.findViewById(R.id.vipImv);
        }
    }

}
