/*
 * Shows a list of relationship entries, each with an avatar, a nickname, a one-line profile
 * summary and either an identity icon or an application status. The type passed to the constructor
 * fixes the mode for the whole list. In mode 1 each row shows the identity icon and hides the
 * status label, and in any other mode it hides the icon and shows the status. Images load through
 * GlideUtil with the application context, and the list is held by reference.
 */
package cn.calvera.love.mine.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.account.RelationShipResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MasterAdapter extends RecyclerView.Adapter<MasterAdapter.VH> {
    private Activity activity;
    private List<RelationShipResponse.RelationShip> itemList;
    private int type;//1 显示身份图标，其他显示申请状态

    public MasterAdapter(Activity activity, List<RelationShipResponse.RelationShip> itemList, int type) {
        this.activity = activity;
        this.itemList = itemList;
        this.type = type;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_master, parent, false);
        MasterAdapter.VH viewHolder = new MasterAdapter.VH(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // A null entry is counted by getItemCount but returns before any view of the row is
        // touched.
        RelationShipResponse.RelationShip item = itemList.get(position);
        if (item == null) {
            return;
        }

        // An empty or missing avatar URL shows the bundled placeholder image instead of starting a
        // load.
        if (!StringUtil.isEmpty(item.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.mipmap.img_kong);
        }

        if (type == 1) {
            holder.identityImv.setVisibility(View.VISIBLE);
            // relationType 1 picks the master icon and 2 the recommender icon; other values set no
            // image here.
            if (item.relationType == 1) {
                holder.identityImv.setImageResource(R.mipmap.icon_master_round);
            } else if (item.relationType == 2) {
                holder.identityImv.setImageResource(R.mipmap.icon_recommender);
            }
        } else {
            holder.identityImv.setVisibility(View.GONE);
        }

        holder.titleView.setText(item.nickname);

        // Builds the summary from age, height and province, leaving out the parts that are zero or
        // empty. For example, age 25, height 170 and province Zhejiang give "25岁 | 170cm |
        // Zhejiang", height 0 gives "25岁 | Zhejiang", and an empty province gives "25岁 | 170cm".
        // Only the first branch checks age, so age 0 with height 165 and a province falls through
        // to the last branch and shows "0岁".
        if (item.age != 0 && item.height != 0 && !StringUtil.isEmpty(item.province)) {
            holder.descView.setText(item.age + "岁" + " | " + item.height + "cm" + " | " + item.province);
        } else if (item.height == 0 && !StringUtil.isEmpty(item.province)) {
            holder.descView.setText(item.age + "岁" + " | " + item.province);
        } else if (item.height != 0 && (StringUtil.isEmpty(item.province))) {
            holder.descView.setText(item.age + "岁" + " | " + item.height + "cm");
        } else {
            holder.descView.setText(item.age + "岁");
        }

        if (type != 1) {
            holder.statusTv.setVisibility(View.VISIBLE);

            // Maps the server status string to a label and a color: SUCCESS shows completed in
            // green, PROCESSING shows applying in yellow and FAIL shows failed. The comparisons
            // are exact and case-sensitive, and a null status matches none of them.
            if ("SUCCESS".equals(item.matchMakerType)) {
                holder.statusTv.setText("已完成");
                holder.statusTv.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.notify_green));

            } else if ("PROCESSING".equals(item.matchMakerType)) {
                holder.statusTv.setText("申请中");
                holder.statusTv.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.yellowF9));

            } else if ("FAIL".equals(item.matchMakerType)) {
                holder.statusTv.setText("申请失败");
                holder.statusTv.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.certify_fail_color));
            }
        } else {
            holder.statusTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView identityImv;
        public RoundedImageView avatarView;
        public TextView titleView;
        public TextView descView;
        public TextView statusTv;

        public VH(@NonNull View itemView) {
            super(itemView);
            identityImv = itemView.findViewById(R.id.identityImv);
            avatarView = itemView.findViewById(R.id.avatarView);
            titleView = itemView.findViewById(R.id.titleView);
            descView = itemView.findViewById(R.id.descView);
            statusTv = itemView.findViewById(R.id.statusTv);
        }
    }
}
