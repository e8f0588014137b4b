/*
 * Lets PictureSelector fetch every image it needs through Glide: album covers, grid thumbnails,
 * previews and GIFs, each loaded from the given string. Each method starts a new Glide request
 * tied to the given Context and ends in the given view. Apart from the single instance, no state
 * is shared between calls. The preview path first decodes a Bitmap and measures it. It then
 * decides which of two views shows the picture and hides the other, so the caller must supply both
 * views already laid out.
 */
package cn.calvera.love.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Lets PictureSelector (album, preview) and the app's own image preview load pictures through
 * Glide. One shared instance.
 */
public class PictureSelectorGlideEngine implements ImageEngine {

    /**
     * Created on first use by createGlideEngine. The constructor is private, so that method is the
     * only way to get an instance.
     */
    private static PictureSelectorGlideEngine instance;

    private PictureSelectorGlideEngine() {
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static PictureSelectorGlideEngine createGlideEngine() {
        if (instance == null) {
            synchronized (PictureSelectorGlideEngine.class) {
                if (instance == null) {
                    instance = new PictureSelectorGlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * A preview picture as it is.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // There is no size override or placeholder here. Glide sizes the request from the view and
        // picks the decoder itself.
        Glide.with(context).load(url).into(imageView);
    }

    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView) {
        // Delegates to the five-argument form with a null callback, so no loading events are
        // reported.
        loadImage(context, url, imageView, longImageView, null);
    }

    /**
     * A preview picture that may be a long one (much taller than wide): those go to
     * longImageView, which can pan and zoom through them, the others to imageView; the view not
     * used is hidden. The callback, when given, hears when loading starts and ends.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // asBitmap forces a still Bitmap even for an animated source, because the decoded width
        // and height decide between the two views. The target is bound to imageView, so Glide ties
        // the request to that view even when longImageView ends up showing the picture.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // The super call lets ImageViewTarget put the placeholder drawable into imageView
                // before the callback hears that loading started.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                // Loading is reported as over before the null check, so every onShowLoading gets a
                // matching onHideLoading even when nothing is shown.
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (resource == null) {
                    return;
                }
                // The choice depends only on the decoded bitmap's width and height, as judged by
                // MediaUtils.isLongImg.
                boolean isLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                longImageView.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                imageView.setVisibility(isLongImage ? View.GONE : View.VISIBLE);
                if (isLongImage) {
                    // Quick scale and pinch zoom let the user enlarge parts of a long picture. A
                    // center-crop minimum scale stops it from being zoomed out below filling the
                    // view.
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    // Opens at the top of the picture, filling the width.
                    longImageView.setImage(ImageSource.cachedBitmap(resource),
                            new ImageViewState(0, new PointF(0, 0), 0));
                } else {
                    // setResource is the only place the bitmap reaches a view; an ordinary picture
                    // goes straight into imageView.
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    /**
     * An album's cover in the album list.
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asBitmap shows only the first frame of an animated cover. The 180 by 180 override with
        // center crop decodes a small square rather than the full picture, and the placeholder
        // shows until the square is ready.
        Glide.with(context).asBitmap().load(url)
                .apply(RequestOptions.centerCropTransform()
                        .override(180, 180)
                        .placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    /**
     * A thumbnail in the album grid.
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Unlike the folder cover, there is no asBitmap, so Glide picks the decoder. The 200 by
        // 200 center crop keeps every cell a small square.
        Glide.with(context).load(url)
                .apply(RequestOptions.centerCropTransform()
                        .override(200, 200)
                        .placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    /**
     * An animated GIF, played in the view.
     */
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // asGif makes Glide fail the request when the source does not decode as a GIF, instead of
        // falling back to a still image.
        Glide.with(context).asGif().load(url).into(imageView);
    }
}
