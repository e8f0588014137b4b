/*
 * Binds ChooseIncomeDialog's incomeChooser and confirmBtn fields to views in the inflated layout
 * and routes confirm clicks to the dialog's onClick. unbind clears those fields and the click
 * listener, and it fails if it is called twice.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ChooseIncomeDialog_ViewBinding implements Unbinder {
    private ChooseIncomeDialog target;

    private View confirmBtnView;

    public ChooseIncomeDialog_ViewBinding(final ChooseIncomeDialog target, View source) {
        this.target = target;

        // Throws at bind time if the layout has no incomeChooser id or that view is not a
        // WheelPicker.
        target.incomeChooser = Utils.findRequiredViewAsType(source, R.id.incomeChooser, "field 'incomeChooser'", WheelPicker.class);
        // One lookup serves both the confirmBtn field and the click listener, and the view is kept
        // so unbind can detach the listener.
        View view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
        confirmBtnView = view;
        // Repeat clicks are dropped until a reset posted to the main thread runs, so a double tap
        // calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseIncomeDialog target = this.target;
        // target becomes null after the first unbind, so a second call is rejected here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.incomeChooser = null;
        target.confirmBtn = null;

        // Detaching the listener releases the dialog reference held by the anonymous listener.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
