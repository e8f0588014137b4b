/*
 * Shows picture choices through BaseQuickAdapter, loading each item from a bundled drawable or
 * from an image URL and marking the selected one.
 */
package cn.calvera.love.lvs.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.entity.lvs.StatusPicturesInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ChoosePhotoTypeAdapter extends BaseQuickAdapter<StatusPicturesInfo, BaseViewHolder> {

    public ChoosePhotoTypeAdapter(int layoutResId, @Nullable List<StatusPicturesInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, StatusPicturesInfo item) {
        RoundedImageView roundedImageView = helper.getView(R.id.photoItemIv);
        // A drawableImage of 0 means there is no bundled resource, so the URL in image is tried. A
        // non-zero id always takes priority over any URL.
        if (item.drawableImage == 0) {
            if (!StringUtil.isEmpty(item.image)) {
                GlideUtil.loadNormalPic(CYApplication.getInstance(), item.image, roundedImageView);
            } else {
                // With no URL and no drawable the placeholder is set, so no stale recycled image
                // remains.
                roundedImageView.setImageResource(R.mipmap.img_kong);
            }
        } else {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.drawableImage, roundedImageView);
        }

        // Both branches set the border and the photoItemSelection view, so a recycled row never
        // keeps the previous item's selected look.
        if (item.selected) {
            roundedImageView.setBorderWidth(R.dimen.dp_1);
            helper.setGone(R.id.photoItemSelection,true);
        } else {
            roundedImageView.setBorderWidth(R.dimen.dp_0);
            helper.setGone(R.id.photoItemSelection,false);
        }
    }

}
