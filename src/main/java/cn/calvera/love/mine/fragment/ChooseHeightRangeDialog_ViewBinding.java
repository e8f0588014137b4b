/*
 * Wires a ChooseHeightRangeDialog to its layout. The constructor finds both height wheels and the
 * confirm button by id and assigns them to the dialog's fields. It also routes debounced confirm
 * clicks to onClick. unbind, which may run only once, nulls all three fields and removes the click
 * listener.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ChooseHeightRangeDialog_ViewBinding implements Unbinder {
    private ChooseHeightRangeDialog target;

    /**
     * Retains the confirm button so its listener, which captures the dialog, can be cleared in
     * unbind.
     */
    private View view2131296720;

    @UiThread
    public ChooseHeightRangeDialog_ViewBinding(final ChooseHeightRangeDialog target, View source) {
        this.target = target;

        View view;
        target.startHeightChooser = Utils.findRequiredViewAsType(source, R.id.startHeightChooser, "field 'startHeightChooser'", WheelPicker.class);
        // Both wheels are required; a layout missing either id makes this constructor throw.
        target.endHeightChooser = Utils.findRequiredViewAsType(source, R.id.endHeightChooser, "field 'endHeightChooser'", WheelPicker.class);
        view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
        view2131296720 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {

        ChooseHeightRangeDialog target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.startHeightChooser = null;
        target.endHeightChooser = null;
        target.confirmBtn = null;

        view2131296720.setOnClickListener(null);
        view2131296720 = null;
    }
}
