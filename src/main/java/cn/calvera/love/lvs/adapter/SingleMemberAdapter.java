/*
 * Displays the members of a group with avatar, nickname, level, intimacy and a shared badge text,
 * treating the first row specially. The caller supplies the list with setList, the badge with
 * setBadge and an optional avatar listener before the adapter is used; binding reads all three.
 * Position 0 shows a master icon instead of the intimacy block, while other rows show intimacy and
 * an expired or highlighted background. Taps on a row report its position through
 * OnAvatarClickListener.
 */
package cn.calvera.love.lvs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.FansListResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class SingleMemberAdapter extends RecyclerView.Adapter<SingleMemberAdapter.VH> {

    private List<FansListResponse.MemberInfo> itemList;
    private OnAvatarClickListener listener;

    /**
     * One badge string shared by every row, written into singleNickname on each bind.
     */
    private String badge;

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * Must be called before the adapter is attached; getItemCount reads the list with no null
     * check, and this setter does not notify the adapter.
     */
    public void setList(List<FansListResponse.MemberInfo> itemList) {
        this.itemList = itemList;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.single_member_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleMemberAdapter.VH holder, int position) {
        // A null entry returns before any view is updated.
        final FansListResponse.MemberInfo item = itemList.get(position);
        if (item == null){
            return;
        }
        if (!StringUtil.isEmpty(item.avatar)) {
            // 只代表加载网络图片
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, holder.itemMemberIcon);
        }else{
            holder.itemMemberIcon.setImageResource(R.mipmap.img_kong);
        }
        holder.itemMemberName.setText(item.nickname);
        holder.singleNickname.setText(badge);
        // The level number is converted to text so setText does not treat it as a resource id.
        holder.singleGradeItem.setText(String.valueOf(item.currentLevel));
        // Values under 10000 are shown as plain integers, for example 9876 shows as "9876".
        if (item.totalIntimacy < 10000) {
            holder.itemMemberIntimate.setText(String.valueOf(item.totalIntimacy));
        } else {
            // 不小于 10000 时以万为单位保留 1 位小数
            String wildStr = String.format(Locale.CHINA,"%1.1f万", (item.totalIntimacy / 10000.0));
            holder.itemMemberIntimate.setText(wildStr);
        }
        // The first row is treated as the master: its intimacy block is hidden and the backdrop
        // image is left as it was, while every other row shows the block.
        if (position == 0){
            holder.itemMemberMaster.setVisibility(View.VISIBLE);
            holder.itemMemberRl.setVisibility(View.GONE);
            holder.itemMemberIntimate.setVisibility(View.GONE);
        }else{
            holder.itemMemberMaster.setVisibility(View.GONE);
            holder.itemMemberRl.setVisibility(View.VISIBLE);
            holder.itemMemberIntimate.setVisibility(View.VISIBLE);
            // expired 1 picks the expired background; any other value picks the highlighted one.
            if (item.expired == 1){
                holder.singleBackdropItem.setImageResource(R.mipmap.single_group_expired_bg);
            }else{
                holder.singleBackdropItem.setImageResource(R.mipmap.single_group_highlight_bg);
            }
        }
        // Sex 1 maps to the male icon and every other value to the female icon.
        if (item.sex == 1){
            holder.itemMemberSex.setImageResource(R.mipmap.icon_nan);
        }else{
            holder.itemMemberSex.setImageResource(R.mipmap.icon_nv);
        }
        // Reports the position captured at bind time rather than the item.
        holder.memberRl.setOnClickListener(v -> {
            if (listener != null){
                listener.onAvatarClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up every child view of single_member_item by id once when the row is created.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public RoundedImageView itemMemberIcon;
        public TextView itemMemberName;
        public ImageView itemMemberMaster;
        public TextView singleNickname;
        public TextView singleGradeItem;
        public TextView itemMemberIntimate;
        public RelativeLayout itemMemberRl;
        public ImageView singleBackdropItem;
        public ImageView itemMemberSex;
        public RelativeLayout memberRl;

        public VH(@NonNull View itemView) {
            super(itemView);
            itemMemberIcon = itemView.findViewById(R.id.itemMemberIcon);
            itemMemberName = itemView.findViewById(R.id.itemMemberName);
            itemMemberMaster = itemView.findViewById(R.id.itemMemberMaster);
            singleNickname = itemView.findViewById(R.id.singleNickname);
            singleGradeItem = itemView.findViewById(R.id.singleGradeItem);
            itemMemberIntimate = itemView.findViewById(R.id.itemMemberIntimate);
            itemMemberRl = itemView.findViewById(R.id.itemMemberRl);
            singleBackdropItem = itemView.findViewById(R.id.singleBackdropItem);
            itemMemberSex = itemView.findViewById(R.id.itemMemberSex);
            memberRl = itemView.findViewById(R.id.memberRl);
        }
    }

    /**
     * Receives the adapter position of the tapped row, which indexes the list passed to setList.
     */
    public interface OnAvatarClickListener {
        void onAvatarClick(int position);
    }
}
