/*
 * Ties a ChooseEducationDialog to its inflated layout. The constructor fetches the education wheel
 * and the confirm button by id into the dialog's fields. It then attaches a debouncing click
 * listener that calls the dialog's onClick. unbind clears the fields and the listener and may run
 * only once per binding.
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

public class ChooseEducationDialog_ViewBinding implements Unbinder {
    private ChooseEducationDialog target;

    /**
     * Stored so unbind can still reach the confirm button after the dialog's field is nulled.
     */
    private View view2131296720;

    @UiThread
    public ChooseEducationDialog_ViewBinding(ChooseEducationDialog target, View source) {
        this.target = target;

        View view;
        target.eduChooser = Utils.findRequiredViewAsType(source, R.id.eduChooser, "field 'eduChooser'", WheelPicker.class);
        // findRequiredView throws if the layout has no view with this id, rather than leaving the
        // field null.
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
        ChooseEducationDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.eduChooser = null;
        target.confirmBtn = null;

        view2131296720.setOnClickListener(null);
        view2131296720 = null;
    }
}
