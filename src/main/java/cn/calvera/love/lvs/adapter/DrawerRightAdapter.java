/*
 * Fills a drawer list with banner images through BaseQuickAdapter, one image per banner.
 */
package cn.calvera.love.lvs.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.BannerResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DrawerRightAdapter extends BaseQuickAdapter<BannerResponse.Banners, BaseViewHolder> {

    public DrawerRightAdapter(int layoutResId, @Nullable List<BannerResponse.Banners> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BannerResponse.Banners item) {
        ImageView roundedImageView = helper.getView(R.id.drawerItem);
        // The banner's link field is used as the image address. Empty links show the placeholder
        // so recycled rows don't keep an old banner.
        if (!StringUtil.isEmpty(item.link)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), item.link, roundedImageView);
        } else {
            roundedImageView.setImageResource(R.mipmap.img_kong);
        }
    }
}
