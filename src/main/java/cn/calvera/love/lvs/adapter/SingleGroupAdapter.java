/*
 * Renders group member avatars with a sex icon using the BaseQuickAdapter base, which inflates the
 * layout id passed to the constructor and calls convert once per bound item. A tap on the itemRl
 * view calls back with the item object itself rather than its position, so the caller does not
 * need to map an index back to the data.
 */
package cn.calvera.love.lvs.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.TeamInfoResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * The list is owned by BaseQuickAdapter, which receives it through the constructor.
 */
public class SingleGroupAdapter extends BaseQuickAdapter<TeamInfoResponse.AvatarBasicDTO, BaseViewHolder> {

    // 定义一个接口用于回调头像点击事件
    public interface OnItemClickListener {
        void onItemClick(TeamInfoResponse.AvatarBasicDTO item);
    }

    private OnItemClickListener listener;

    public SingleGroupAdapter(int layoutResId, @Nullable List<TeamInfoResponse.AvatarBasicDTO> data) {
        super(layoutResId, data);
    }

    // 设置回调
    public void setOnAvatarClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TeamInfoResponse.AvatarBasicDTO item) {
        RoundedImageView itemSingleIcon = holder.getView(R.id.itemSingleIcon);
        // Only sex 1 selects the male icon; any other value shows the female icon.
        if (item.sex == 1) {
            holder.setImageResource(R.id.itemSingleSex, R.mipmap.icon_nan);
        } else {
            holder.setImageResource(R.id.itemSingleSex, R.mipmap.icon_nv);
        }
        if (!StringUtil.isEmpty(item.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.avatar, itemSingleIcon);
        } else {
            // The placeholder is set when the avatar URL is empty so recycled rows do not show a
            // stale picture.
            itemSingleIcon.setImageResource(R.mipmap.img_kong);
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // the callback.
        holder.setOnClickListener(R.id.itemRl, v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}
