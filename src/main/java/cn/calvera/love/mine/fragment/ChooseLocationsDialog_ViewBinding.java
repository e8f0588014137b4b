/*
 * Binds ChooseLocationsDialog's locationChooser and confirmBtn fields to views in the inflated
 * layout. No click listener is set here, because the dialog attaches its own. unbind just nulls
 * the two fields and rejects a second call.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ChooseLocationsDialog_ViewBinding implements Unbinder {
    private ChooseLocationsDialog target;

    public ChooseLocationsDialog_ViewBinding(ChooseLocationsDialog target, View source) {
        this.target = target;

        target.locationChooser = Utils.findRequiredViewAsType(source, R.id.locationChooser, "field 'locationChooser'", WheelPicker.class);
        // Because no listener is installed here, confirm clicks have no debouncing and unbind has
        // no listener to remove.
        target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        ChooseLocationsDialog target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.locationChooser = null;
        target.confirmBtn = null;
    }
}
