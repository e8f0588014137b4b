/*
 * Wires ChooseLiveWithParentDialog to its layout: it stores the confirm button, the wheel and the
 * title view into the dialog's fields and forwards confirm clicks to onClick. unbind nulls those
 * three fields and detaches the click listener. It can succeed only once per binder.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ChooseLiveWithParentDialog_ViewBinding implements Unbinder {
    private ChooseLiveWithParentDialog target;

    private View confirmBtnView;

    public ChooseLiveWithParentDialog_ViewBinding(final ChooseLiveWithParentDialog target, View source) {
        this.target = target;

        // The confirm button is looked up once as a plain View, then used both for the typed field
        // and for the listener that unbind later removes.
        View view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
        confirmBtnView = view;
        // Through the debouncing wrapper, taps that arrive before a main-thread reset are ignored,
        // so onClick does not run twice for one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The wheel and title lookups throw if either id is missing or has the wrong view type,
        // which stops binding before any field is left null.
        target.liveChooser = Utils.findRequiredViewAsType(source, R.id.liveChooser, "field 'liveChooser'", WheelPicker.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ChooseLiveWithParentDialog target = this.target;
        // Rejects a repeated unbind, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.confirmBtn = null;
        target.liveChooser = null;
        target.titleTv = null;

        // Removing the listener breaks the link from the button back to the dialog.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
