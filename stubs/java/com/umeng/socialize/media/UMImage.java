/*
 * Stand-in for UMeng share (com.umeng.socialize, WeChat share and sign-in): a share thumbnail,
 * from a URL or a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private String imageUrl;
    private int imageResId;

    /**
     * The context is unused here and nothing loads the image.
     */
    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public UMImage(Context context, int imageResId) {
        this.imageResId = imageResId;
    }
}
