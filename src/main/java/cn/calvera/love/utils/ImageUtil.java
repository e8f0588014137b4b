/*
 * Decodes a picture from a content or file uri in two passes: first only its bounds, then
 * sub-sampled pixels. It writes the result as a JPEG into the directory from
 * FileStorageManager.getAppImageCachePath. compress runs this work on a new thread and posts the
 * outcome to the main looper. getSmallImg runs it on the caller's thread and falls back to the
 * source file. Both share compressToCache, which throws IOException for anything that cannot be
 * decoded as an image.
 */
package cn.calvera.love.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.calvera.love.CYApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import top.zibin.luban.OnCompressListener;

/**
 * Shrinks pictures before upload: the longer side is brought down to at most 1280 pixels by
 * sub-sampling, and the result is written as a JPEG of quality 80 into the app's image cache.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Compresses the picture behind the uri on a background thread. The listener hears onStart,
     * then onSuccess with the compressed file or onError, all on the main thread.
     */
    public static void compress(Context context, Uri uri, OnCompressListener listener) {
        // The worker thread gets the application context rather than the caller's context.
        Context appContext = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // onStart is called directly on the calling thread, before the worker starts. Only
        // onSuccess and onError are posted to the main looper.
        listener.onStart();
        new Thread(() -> {
            try {
                File file = compressToCache(appContext, uri);
                mainHandler.post(() -> listener.onSuccess(file));
            } catch (IOException e) {
                Log.e(TAG, "fail to compress " + uri, e);
                mainHandler.post(() -> listener.onError(e));
            }
        }, TAG).start();
    }

    /**
     * Compresses the picture at the path in the calling thread. If it can't be decoded, the
     * original file is returned unchanged.
     */
    public static File getSmallImg(String path) {
        File source = new File(path);
        try {
            return compressToCache(CYApplication.getInstance(), Uri.fromFile(source));
        } catch (IOException e) {
            Log.e(TAG, "fail to compress " + path + ", use the original", e);
            return source;
        }
    }

    private static File compressToCache(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the first pass fills only outWidth and outHeight and allocates
        // no pixels. The stream is consumed by this pass, so it is opened again for the real
        // decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("所选文件不是图片");
        }
        int sampleSize = 1;
        // The sample size doubles until the longer side fits. For 4000x3000, 4000/1 and 4000/2 are
        // still above 1280 and 4000/4 is 1000, so 4 is used and the picture decodes at about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // These are fresh options, so inJustDecodeBounds is no longer set and the second pass
        // returns real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("图片无法读取");
        }
        File dir = new File(FileStorageManager.getAppImageCachePath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Pictures compressed at the same moment each get their own file.
        File target = File.createTempFile("compress_", ".jpg", dir);
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            // The bitmap is recycled whether or not the write succeeds, which frees its pixels at
            // once.
            bitmap.recycle();
        }
        return target;
    }
}
