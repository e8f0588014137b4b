/*
 * Builds uCrop options for a square crop with a circular dimmed overlay and no bottom controls,
 * crop frame or grid, colored from app resources. requestCircleCrop makes sure the image cache
 * directory exists, then starts uCrop with the result written to the crop temp path. The result
 * goes back to the given fragment under requestCode.
 */
package cn.calvera.love.utils;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import cn.calvera.love.R;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class UCropUtil {
    public static UCrop.Options getCircleCropOption(Context context) {
        UCrop.Options options = new UCrop.Options();
        options.withAspectRatio(1, 1);
        // The cropped output is capped at 1024 by 1024 pixels; the 1:1 ratio keeps it square.
        options.withMaxResultSize(1024, 1024);
        options.setCircleDimmedLayer(true);
        options.setHideBottomControls(true);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setToolbarWidgetColor(context.getResources().getColor(R.color.colorWhite));
        options.setStatusBarColor(context.getResources().getColor(R.color.zhihu_primary_dark));
        options.setToolbarColor(context.getResources().getColor(R.color.zhihu_primary));

        return options;
    }

    public static void requestCircleCrop(Uri imgUri, Context context, Fragment fragment, int requestCode) {
        if (context == null) {
            return;
        }
        // Creates the image cache directory if it is missing before uCrop starts; the boolean
        // result of mkdirs is not checked.
        File dir = new File(FileStorageManager.getAppImageCachePath(context));
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        // The crop result is delivered to the fragment under requestCode, so the caller matches on
        // that same code when it handles the result.
        UCrop.of(imgUri, Uri.fromFile(new File(FileStorageManager.getCropImageTmpPath(context))))
                .withOptions(UCropUtil.getCircleCropOption(context))
                .start(context, fragment, requestCode);
    }
}
