/*
 * Starts the system picker for one gallery picture from a fragment, so the result returns to that
 * fragment's onActivityResult and not to its activity.
 */
package cn.calvera.love.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Opens the system gallery to pick pictures.
 */
public class ImagePickerUtil {
    private static final String TAG = "ImagePickerUtil";

    /**
     * Lets the user pick one picture from the gallery. The picked picture's content uri comes
     * back as the data of the result intent, in the fragment's onActivityResult under
     * requestCode.
     */
    public static void pickSingleImage(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            // When no app handles ACTION_PICK, the exception is caught and only logged, so the
            // fragment never gets a result for this request code.
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no gallery app to pick a picture", e);
        }
    }
}
