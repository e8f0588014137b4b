/*
 * Connects a ChooseHouseDialog to its inflated layout: the constructor writes the house picker and
 * confirm button into the dialog's fields and sends confirm clicks to the dialog's onClick, and
 * unbind undoes all of it. The binder keeps the dialog and the button view so that unbind can
 * clear both, and unbind may run only once.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ChooseHouseDialog_ViewBinding implements Unbinder {
    private ChooseHouseDialog target;

    private View confirmBtnView;

    public ChooseHouseDialog_ViewBinding(final ChooseHouseDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view is not a
        // WheelPicker, so a layout mismatch fails at bind time instead of leaving a null field.
        target.houseChooser = Utils.findRequiredViewAsType(source, R.id.houseChooser, "field 'houseChooser'", WheelPicker.class);
        View view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
        confirmBtnView = view;
        // The debouncing listener ignores a repeat click until a reset posted to the main thread
        // has run, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseHouseDialog target = this.target;
        // A second call fails here because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.houseChooser = null;
        target.confirmBtn = null;

        // Removing the listener drops the anonymous listener's reference to the dialog.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
