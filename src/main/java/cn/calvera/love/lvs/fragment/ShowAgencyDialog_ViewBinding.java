/*
 * Binds ShowAgencyDialog's close button, image and click area by ID, and nulls them on unbind. The
 * two image fields must be ImageViews, while clickView is taken as a plain View, so any view type
 * with that ID fits. Calling unbind twice throws.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class ShowAgencyDialog_ViewBinding implements Unbinder {
    private ShowAgencyDialog target;

    @UiThread
    public ShowAgencyDialog_ViewBinding(ShowAgencyDialog target, View source) {
        this.target = target;

        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.agencyImv = Utils.findRequiredViewAsType(source, R.id.agencyImv, "field 'agencyImv'", ImageView.class);
        target.clickView = Utils.findRequiredView(source, R.id.clickView, "field 'clickView'");
    }

    @Override
    public void unbind() {
        ShowAgencyDialog target = this.target;
        // The target is released before the fields are cleared; a repeat call finds it null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.agencyImv = null;
        target.clickView = null;
    }
}
