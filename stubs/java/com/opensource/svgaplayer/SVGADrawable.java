/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), an SVGA vector-animation renderer that is
 * not rebuilt: the drawable an SVGAImageView shows for a parsed animation.
 */
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Shows a parsed animation. The vector frames are not rendered, so the frame it draws is
 * transparent and leaves what lies beneath visible.
 */
public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity videoItem;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
