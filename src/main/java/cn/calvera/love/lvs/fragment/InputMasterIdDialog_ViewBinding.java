/*
 * Binds InputMasterIdDialog's two input fields and two text buttons by id and fails at bind time
 * if any view is missing or has the wrong type. The dialog sets its own click listeners, so unbind
 * only clears fields.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class InputMasterIdDialog_ViewBinding implements Unbinder {
    private InputMasterIdDialog target;

    public InputMasterIdDialog_ViewBinding(InputMasterIdDialog target, View source) {
        this.target = target;

        target.masterIDTv = Utils.findRequiredViewAsType(source, R.id.masterIDTv, "field 'masterIDTv'", EditText.class);
        target.recommendIDTv = Utils.findRequiredViewAsType(source, R.id.recommendIDTv, "field 'recommendIDTv'", EditText.class);
        target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancelTv, "field 'cancelTv'", TextView.class);
        target.nextTv = Utils.findRequiredViewAsType(source, R.id.nextTv, "field 'nextTv'", TextView.class);
    }

    @Override
    public void unbind() {
        InputMasterIdDialog target = this.target;
        // Calling unbind twice throws here rather than clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is cleared first so that the guard above stops every later call.
        this.target = null;

        target.masterIDTv = null;
        target.recommendIDTv = null;
        target.cancelTv = null;
        target.nextTv = null;
    }
}
