/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif), a GIF renderer whose decoder is native
 * code that cannot load here: the ImageView the layouts declare for GIFs.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the GifDrawable it is given.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        // A GIF set as src or background in a layout is left to ImageView here, not turned into a
        // GifDrawable as the library's view does.
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
