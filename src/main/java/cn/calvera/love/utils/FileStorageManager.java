/*
 * Resolves the app's storage paths from two roots: the app-specific cache directory and the
 * app-specific files directory. Each prefers external storage and falls back to internal storage
 * when the external directory is null. Only the RTC log path creates its directory; the other
 * paths are plain strings under one of the two roots.
 */
package cn.calvera.love.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files. Caches (images, cropped images, compressed videos) live in the
 * app's cache directory; downloaded gift animations and the RTC log in its files directory. The
 * external (app-specific) directories are used when mounted, the internal ones otherwise.
 * Directories are not created here; callers make them before writing.
 */
public class FileStorageManager {

    private static File getCacheRoot(Context context) {
        // Null when external storage is not mounted; the internal directory always exists.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    private static File getFilesRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static String getAppImageCachePath(Context context) {
        return new File(getCacheRoot(context), "image").getAbsolutePath();
    }

    /**
     * A new file name in the image cache directory for each call, so a crop result never
     * overwrites a picture that is still shown from its path.
     */
    public static String getCropImageTmpPath(Context context) {
        // Names are only unique per millisecond, and the image directory itself is not created
        // here.
        return new File(getAppImageCachePath(context), "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static String getAppVideoCachePath(Context context) {
        return new File(getCacheRoot(context), "video").getAbsolutePath();
    }

    /**
     * Gift animations are kept here as "&lt;giftType&gt;.svga" and reused across launches.
     */
    public static String getAppSvgaRootPath(Context context) {
        return new File(getFilesRoot(context), "svga").getAbsolutePath();
    }

    /**
     * The log file the RTC engine writes to; its directory is created here because the engine
     * does not create it.
     */
    public static String getRtcLogPath(Context context) {
        File dir = new File(getFilesRoot(context), "log");
        if (!dir.exists()) {
            // The mkdirs result is not checked; an existing directory is left alone.
            dir.mkdirs();
        }
        return new File(dir, "agora-rtc.log").getAbsolutePath();
    }
}
