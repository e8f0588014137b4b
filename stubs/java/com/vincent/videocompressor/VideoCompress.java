/*
 * Stand-in for VideoCompressor (com.vincent.videocompressor), a MediaCodec video re-encoder that
 * is not rebuilt: copies the video to its destination as it is and reports progress and the
 * outcome as a compression would.
 */
package com.vincent.videocompressor;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Video "compression" into a destination file.
 */
public final class VideoCompress {

    private static final String TAG = "VideoCompress";

    /** Progress of one compression; every call comes on the caller's thread. */
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        /** percent: 0 to 100. */
        void onProgress(float percent);
    }

    private VideoCompress() {
    }

    /**
     * Writes the video at srcPath to destPath, reporting onStart, onProgress and then onSuccess,
     * or onFail when the source is missing or cannot be copied (a partial destination is removed).
     * Runs before returning.
     */
    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        listener.onStart();
        File src = srcPath == null ? null : new File(srcPath);
        if (src == null || !src.isFile() || destPath == null) {
            Log.w(TAG, "no source video: " + srcPath);
            listener.onFail();
            return;
        }
        File dest = new File(destPath);
        long total = src.length();
        long copied = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                copied += n;
                // Without re-encoding, progress follows the bytes copied: a 200 KiB file reports
                // 32, 64, 96 and then 100.
                listener.onProgress(total > 0 ? copied * 100f / total : 100f);
            }
        } catch (IOException e) {
            Log.e(TAG, "error writing " + destPath, e);
            dest.delete();
            listener.onFail();
            return;
        }
        if (total == 0) {
            listener.onProgress(100f);
        }
        listener.onSuccess();
    }
}
