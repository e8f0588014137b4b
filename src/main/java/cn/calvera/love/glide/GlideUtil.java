/*
 * Each public method checks the context with isValidContext, then builds one Glide request from
 * the given model, a fixed set of options and the target view. It returns at once while Glide
 * loads in the background. The methods differ only in their options: centre crop, no
 * transformation, circle crop, crop with rounded corners, placeholders, or a custom target that
 * resizes the view. Nothing is returned or remembered, and a later call on the same view replaces
 * the earlier request.
 */
package cn.calvera.love.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calvera.love.R;
import cn.calvera.love.constants.CommonConstant;
import cn.calvera.love.utils.DisplayUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Picture loading through Glide, one method per look the screens use. Urls and local resources
 * are both accepted; a load for an activity that is already finished is skipped, because Glide
 * refuses it.
 */
public class GlideUtil {

    /**
     * Scaled to fill the view, the overflow cut off (centre crop).
     */
    public static void loadNormalPic(Context context, String url, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    public static void loadNormalPic(Context context, int resId, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        Glide.with(context).load(resId).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    /**
     * Hands the picture over untransformed, so the view's own scaling decides what is shown
     * (e.g. CropBottomImageView for the full-screen advertisement).
     */
    public static void loadNormalPicNoCrop(Context context, String url, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        Glide.with(context).load(url).apply(RequestOptions.noTransformation()).into(imageView);
    }

    public static void loadCirclePic(Context context, String url, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        // A circle crop keeps the largest centred circle, so a non-square picture loses its sides
        // or its top and bottom.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadCirclePic(Context context, int resId, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * Centre-cropped with corners rounded by 8 dp.
     *
     * @param model a url, a file path or a content Uri
     */
    public static void loadRound8dpPic(Context context, Object model, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        // The radius in pixels comes from DisplayUtil.dp2px, truncated to int.
        int radius = (int) DisplayUtil.dp2px(context, 8);
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped picture and
        // sit at the view's corners.
        Glide.with(context).load(model)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius))))
                .into(imageView);
    }

    /**
     * A round avatar; the default avatar shows while loading and when the url is empty or fails.
     */
    public static void loadCircleAvatarPic(Context context, String url, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        // fallback covers a null url and error covers a failed load, while placeholder shows
        // during loading; all three use the default avatar.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(CommonConstant.DEFAULT_USER_AVATAR)
                        .error(CommonConstant.DEFAULT_USER_AVATAR)
                        .fallback(CommonConstant.DEFAULT_USER_AVATAR))
                .into(imageView);
    }

    /**
     * A picture of a post (grid cell): centre-cropped, with the default picture while loading
     * and on failure.
     */
    public static void loadPostPic(Context context, String url, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        // No fallback is set, so a null url shows the error picture.
        Glide.with(context).load(url)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.mipmap.detail_default)
                        .error(R.mipmap.detail_default))
                .into(imageView);
    }

    /**
     * For logos and watermarks of varying width: the view keeps its height and takes the width
     * that keeps the picture's aspect ratio, e.g. a 200x50 logo in a 20 px high view gets 80 px.
     */
    public static void loadUnRuleWidthPic(Context context, String url, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        Glide.with(context).load(url)
                .override(Target.SIZE_ORIGINAL)
                .into(new CustomViewTarget<ImageView, Drawable>(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        // Before layout the view's height is 0, so the layout height is used
                        // instead. That value is negative for MATCH_PARENT or WRAP_CONTENT, which
                        // the check below rejects, and the width is then left unchanged.
                        int height = view.getHeight() > 0 ? view.getHeight() : (params == null ? 0 : params.height);
                        if (params != null && height > 0 && resource.getIntrinsicHeight() > 0) {
                            // Integer arithmetic multiplies first: a height of 30 with a 125x40
                            // picture gives 30*125/40 = 93, with 93.75 truncated.
                            params.width = height * resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
                            view.setLayoutParams(params);
                        }
                        // The drawable is set whether or not the width could be computed.
                        view.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // No error drawable is configured on this request, so this normally clears
                        // the view.
                        view.setImageDrawable(errorDrawable);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        // Called when Glide releases the picture, for example when the request is
                        // cleared or the target reused, so the view stops showing the released
                        // drawable.
                        view.setImageDrawable(placeholder);
                    }
                });
    }

    /**
     * Any non-activity context, such as the application, always passes. An activity passes only
     * while it is neither finishing nor destroyed, so loads also stop while it is closing.
     */
    private static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
