/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), an SVGA vector-animation renderer that is
 * not rebuilt: the drawable an SVGAImageView shows for a parsed animation.
 */
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Shows a parsed animation as its one solid shape, the movie's viewBox scaled to the bounds; its
 * intrinsic size is the viewBox, so the view's scale type places it. The SVGAImageView draws it
 * only while playing.
 */
public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        paint.setColor(videoItem.color);
    }

    SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(videoItem.width);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(videoItem.height);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        float sx = b.width() / videoItem.width;
        float sy = b.height() / videoItem.height;
        canvas.drawRect(b.left + videoItem.rect.left * sx, b.top + videoItem.rect.top * sy,
                b.left + videoItem.rect.right * sx, b.top + videoItem.rect.bottom * sy, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
