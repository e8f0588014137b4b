/*
 * Connects AdvertiseActivity's advertiseView and skipTv fields to the views with matching ids,
 * ButterKnife style, and drops those references in unbind. Lookups start from the activity's decor
 * view and throw, naming the field, when a view is missing or has another type.
 */
package cn.calvera.love;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.widgets.CropBottomImageView;

public class AdvertiseActivity_ViewBinding implements Unbinder {
    private AdvertiseActivity target;

    @UiThread
    public AdvertiseActivity_ViewBinding(AdvertiseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvertiseActivity_ViewBinding(AdvertiseActivity target, View source) {
        this.target = target;

        target.advertiseView = Utils.findRequiredViewAsType(source, R.id.advertiseView, "field 'advertiseView'", CropBottomImageView.class);
        target.skipTv = Utils.findRequiredViewAsType(source, R.id.skipTv, "field 'skipTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvertiseActivity target = this.target;
        // unbind may run only once; target is nulled right after this check, so a repeat call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.advertiseView = null;
        target.skipTv = null;
    }
}
