/*
 * Launches the system camera to write a photo into an app-owned file, exposed to the camera app
 * through a FileProvider content uri. The caller keeps that uri until the result arrives. The file
 * path is kept in static state, so that notifyGalleryScan can later ask the media scanner to index
 * the same photo. capturePhoto must therefore come before notifyGalleryScan.
 */
package cn.calvera.love.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Takes photos with the system camera into the app's pictures directory, shared with the camera
 * app through CaptureFileProvider.
 */
public class CaptureUtil {
    private static final String TAG = "CaptureUtil";

    /**
     * The file the last capture was written to, for notifyGalleryScan.
     */
    private static File lastCaptureFile;

    /**
     * Starts the camera with a new target file. The camera's result intent carries no picture,
     * so the caller keeps the returned uri and reads the photo from it when onActivityResult
     * (of the fragment, or of the activity when fragment is null) reports RESULT_OK.
     *
     * @return the content uri the photo is written to, or null when no camera app is there
     */
    public static Uri capturePhoto(Activity activity, int requestCode, Fragment fragment) {
        // Null when external storage is not available, hence the internal fallback below.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each capture its own file name.
        File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        // FileProvider throws IllegalArgumentException if the file lies outside the paths declared
        // for this authority, so the directory chosen above must be covered by the provider's path
        // configuration.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".captureFileProvider", file);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app access to the content uri; without write permission it could not
        // store the photo.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no camera app to take a photo", e);
            return null;
        }
        // Set only after the camera actually started, so a failed launch leaves the previous file
        // in place.
        lastCaptureFile = file;
        return uri;
    }

    /**
     * Has the media scanner index the last captured photo.
     */
    public static void notifyGalleryScan(Context context) {
        if (lastCaptureFile == null || !lastCaptureFile.exists()) {
            return;
        }
        // The application context is used so that the scan is not tied to the lifetime of the
        // calling activity.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{lastCaptureFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }
}
