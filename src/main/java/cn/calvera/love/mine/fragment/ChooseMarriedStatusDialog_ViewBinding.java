/*
 * Connects ChooseMarriedStatusDialog to its layout by storing the wheel and the confirm button
 * into the dialog's fields and sending confirm clicks to its onClick. unbind clears both fields
 * and the listener, and it throws if it is called more than once.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ChooseMarriedStatusDialog_ViewBinding implements Unbinder {
    private ChooseMarriedStatusDialog target;

    private View confirmBtnView;

    public ChooseMarriedStatusDialog_ViewBinding(final ChooseMarriedStatusDialog target, View source) {
        this.target = target;

        // The lookup throws if marriedChooser is absent or not a WheelPicker, so a layout mismatch
        // shows up when the dialog binds.
        target.marriedChooser = Utils.findRequiredViewAsType(source, R.id.marriedChooser, "field 'marriedChooser'", WheelPicker.class);
        View view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
        confirmBtnView = view;
        // Debouncing drops further clicks until a reset posted to the main thread runs, so one
        // double tap confirms once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseMarriedStatusDialog target = this.target;
        // Guards against a second unbind, since target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.marriedChooser = null;
        target.confirmBtn = null;

        // Clearing the listener releases the reference to the dialog that the anonymous class
        // holds.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
