/*
 * Connects a ChooseCharmDialog to its inflated layout. The constructor finds the RecyclerView and
 * the confirm button by id, assigns them to the dialog's fields, and forwards debounced confirm
 * clicks to the dialog's onClick. unbind undoes this a single time by nulling those fields and
 * removing the click listener.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class ChooseCharmDialog_ViewBinding implements Unbinder {
    private ChooseCharmDialog target;

    /**
     * Held so unbind can detach the click listener, which captures the dialog, from the button.
     */
    private View view2131296720;

    @UiThread
    public ChooseCharmDialog_ViewBinding(ChooseCharmDialog target, View source) {
        this.target = target;

        View view;
        target.charmingRcv = Utils.findRequiredViewAsType(source, R.id.charmingRcv, "field 'charmingRcv'", RecyclerView.class);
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
        ChooseCharmDialog target = this.target;
        // Calling unbind twice throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.charmingRcv = null;
        target.confirmBtn = null;

        view2131296720.setOnClickListener(null);
        view2131296720 = null;
    }
}
