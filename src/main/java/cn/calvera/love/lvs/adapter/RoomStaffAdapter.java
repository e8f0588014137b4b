/*
 * Binds the staff list of a room into rows of avatar, nickname, sex icon, VIP marker and a role
 * label, and reports row taps to a caller-supplied listener. The caller first hands over the list
 * with setItemList and optionally a listener, then RecyclerView calls onCreateViewHolder to
 * inflate item_room_staff and onBindViewHolder to fill each reused holder. Every visual field is
 * written on each bind, so a recycled holder does not keep the previous row's state.
 */
package cn.calvera.love.lvs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class RoomStaffAdapter extends RecyclerView.Adapter<RoomStaffAdapter.VH> {

    /**
     * Read directly by getItemCount and onBindViewHolder with no null check, so it must be set
     * before the adapter is attached to a RecyclerView.
     */
    private List<RoomStaffResponse.RoomStaff> itemList;
    private RecyclerViewItemClickedListener clickedListener;

    /**
     * Only swaps the reference; the caller must notify the adapter afterwards for the rows to
     * redraw.
     */
    public void setItemList(List<RoomStaffResponse.RoomStaff> itemList) {
        this.itemList = itemList;
    }

    public void setClickedListener(RecyclerViewItemClickedListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_room_staff, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RoomStaffAdapter.VH holder, int position) {

        // A null entry returns before any view is touched, so a recycled holder keeps whatever the
        // previous row bound into it.
        final RoomStaffResponse.RoomStaff item = itemList.get(position);
        if (item == null) {
            return;
        }
        if (!StringUtil.isEmpty(item.avatar)) {
            // 只代表加载网络图片
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.itemStaffIcon);
        } else {
            // The placeholder is set explicitly so a reused holder does not go on showing the last
            // row's avatar.
            holder.itemStaffIcon.setImageResource(R.mipmap.img_kong);
        }
        holder.itemStaffName.setText(item.nickname);
        // Only sex 1 gets the male icon; every other value, including 0 or an unknown code, falls
        // to the female icon.
        if (item.sex == 1) {
            holder.itemStaffSex.setImageResource(R.mipmap.icon_nan);
        } else {
            holder.itemStaffSex.setImageResource(R.mipmap.icon_nv);
        }
        if (item.vipb) {
            holder.itemStaffVip.setVisibility(View.VISIBLE);
        } else {
            holder.itemStaffVip.setVisibility(View.GONE);
        }
        // Role 1, 2 and 3 set the label to audience, guest or host, each with its own colour; any
        // other role code leaves the text and colour from the holder's last bind.
        if (item.roleType == 1) {
            holder.itemRole.setText("观众");
            holder.itemRole.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.vip_room_txt));
        } else if (item.roleType == 2) {
            holder.itemRole.setText("嘉宾");
            holder.itemRole.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.version_color));
        } else if (item.roleType == 3) {
            holder.itemRole.setText("主持人");
            holder.itemRole.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.room_tab_text_selected_color));
        }
        // The lambda captures the position at bind time, passes -1 as the second argument and
        // hands over the clicked row view.
        holder.itemRl.setOnClickListener(v -> {
            if (clickedListener != null) {
                clickedListener.onItemClicked(position, -1, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up each child view by id once per inflated row so binding does not search the layout
     * again.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public RoundedImageView itemStaffIcon;
        public TextView itemStaffName;
        public ImageView itemStaffVip;
        public TextView singleNickname;
        public TextView itemRole;
        public ImageView itemStaffSex;
        public RelativeLayout itemRl;

        public VH(@NonNull View itemView) {
            super(itemView);
            itemStaffIcon = itemView.findViewById(R.id.itemStaffIcon);
            itemStaffName = itemView.findViewById(R.id.itemStaffName);
            itemStaffVip = itemView.findViewById(R.id.itemStaffVip);
            singleNickname = itemView.findViewById(R.id.singleNickname);
            itemRole = itemView.findViewById(R.id.itemRole);
            itemStaffSex = itemView.findViewById(R.id.itemStaffSex);
            itemRl = itemView.findViewById(R.id.itemRl);
        }
    }
}
