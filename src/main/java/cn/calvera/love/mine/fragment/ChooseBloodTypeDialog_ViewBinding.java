/*
 * Connects a ChooseBloodTypeDialog to its inflated layout. The constructor looks up the wheel and
 * the confirm button by id and stores them in the dialog's fields. It also routes confirm clicks
 * through a debouncing listener to the dialog's onClick. unbind reverses this once, nulling the
 * fields and detaching the click listener.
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

public class ChooseBloodTypeDialog_ViewBinding implements Unbinder {
    private ChooseBloodTypeDialog target;

    /**
     * Keeps the confirm button so unbind can still remove its click listener after the dialog's
     * own field has been cleared.
     */
    private View view2131296720;

    @UiThread
    public ChooseBloodTypeDialog_ViewBinding(ChooseBloodTypeDialog target, View source) {
        this.target = target;

        View view;
        target.bloodChooser = Utils.findRequiredViewAsType(source, R.id.bloodChooser, "field 'bloodChooser'", WheelPicker.class);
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
        ChooseBloodTypeDialog target = this.target;
        // A second unbind fails here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bloodChooser = null;
        target.confirmBtn = null;

        view2131296720.setOnClickListener(null);
        view2131296720 = null;
    }
}
