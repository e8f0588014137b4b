/*
 * Banner adapter that treats each string as an image URL and loads it with Glide into an ImageView
 * that fills the page and is center-cropped.
 */
package cn.calvera.love.base;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class CommonBannerAdapter extends BannerAdapter<String, CommonBannerAdapter.BannerViewHolder> {

    public CommonBannerAdapter(List<String> mDatas) {
        super(mDatas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The ImageView is the whole item view; no layout is inflated.
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        // A null or empty string skips the load, so a reused holder may still show the image from
        // an earlier binding.
        if (!StringUtil.isEmpty(data)) {
            // The image load uses the application context, not the activity.
            GlideUtil.loadNormalPic(CYApplication.getInstance(), data, holder.imageView);
        }
    }

    /**
     * Keeps the ImageView as a typed field so onBindView needs no cast.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }
    }
}
