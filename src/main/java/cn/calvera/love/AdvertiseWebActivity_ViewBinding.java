/*
 * Binds the views of AdvertiseWebActivity's layout to its annotated fields and clears them again,
 * following ButterKnife's Unbinder contract. The one-argument constructor searches the activity's
 * decor view. Each lookup throws if the id is not found, and the typed lookups also throw when the
 * view's class does not match the field.
 */
package cn.calvera.love;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AdvertiseWebActivity_ViewBinding implements Unbinder {
    private AdvertiseWebActivity target;

    @UiThread
    public AdvertiseWebActivity_ViewBinding(AdvertiseWebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvertiseWebActivity_ViewBinding(AdvertiseWebActivity target, View source) {
        this.target = target;

        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
        // sepLineView is declared as a plain View, so the untyped lookup is enough and no cast is
        // checked.
        target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
        target.advWeb = Utils.findRequiredViewAsType(source, R.id.advWeb, "field 'advWeb'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvertiseWebActivity target = this.target;
        // A second unbind call fails here instead of nulling the fields of a target that was
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeBtn = null;
        target.titleView = null;
        target.rightTxtView = null;
        target.sepLineView = null;
        target.advWeb = null;
    }
}
