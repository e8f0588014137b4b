/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), a GIF renderer whose decoder is native
 * code that cannot load here: shows the image's first frame.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Draws the first frame of a GIF (or any image BitmapFactory reads) from a resource, scaled to its
 * bounds. start()/stop() switch its running state; the later frames are not decoded.
 */
public class GifDrawable extends Drawable implements Animatable {

    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean running;

    /**
     * @throws IOException when the resource is missing or is not an image
     */
    public GifDrawable(Resources res, int id) throws IOException {
        Bitmap decoded;
        try (InputStream in = res.openRawResource(id)) {
            decoded = BitmapFactory.decodeStream(in);
        } catch (Resources.NotFoundException e) {
            // A missing resource becomes an IOException here, whereas the library's constructor
            // lets Resources.NotFoundException through.
            throw new IOException("GIF resource not found: " + id, e);
        }
        if (decoded == null) {
            throw new IOException("GIF resource cannot be decoded: " + id);
        }
        frame = decoded;
    }

    @Override
    public void start() {
        // Only the flag changes and one redraw is asked for; the first frame stays shown, unlike
        // the library, which steps through the frames while running.
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
