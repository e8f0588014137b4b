/*
 * Callbacks for picked, captured or cropped image URIs and error messages.
 */
package cn.calvera.love.account.listener;

import android.net.Uri;

public interface GalleryCameraListener {

	 void onImagePicked(Uri uri);

	 void onPhotoCaptured(Uri uri);

	 void onError(String meg);


	void onPictureCropped(Uri uri);
}
