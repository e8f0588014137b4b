/*
 * Binds ChoosePayTypeDialog's title text and its two payment rows to the inflated layout, and
 * sends taps on either row to the dialog's shared onClick, which tells them apart by id. Both row
 * views are kept so that unbind can detach their listeners. unbind also nulls the dialog's fields
 * and works only once.
 */
package cn.calvera.love.mine.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class ChoosePayTypeDialog_ViewBinding implements Unbinder {
    private ChoosePayTypeDialog target;

    private View alipayLayView;
    private View wxPayLayView;

    public ChoosePayTypeDialog_ViewBinding(final ChoosePayTypeDialog target, View source) {
        this.target = target;

        target.dialogTvSelect = Utils.findRequiredViewAsType(source, R.id.dialog_tv_select, "field 'dialogTvSelect'", TextView.class);
        // The local view is reused for both rows. Each row's view is stored in its own field
        // before the variable is reassigned.
        View view = Utils.findRequiredView(source, R.id.alipayLay, "field 'alipayLay' and method 'onClick'");
        target.alipayLay = Utils.castView(view, R.id.alipayLay, "field 'alipayLay'", RelativeLayout.class);
        alipayLayView = view;
        // Debounced, so a quick double tap on a row reports the pay type once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The second row gets its own listener instance, but it calls the same onClick as the
        // first row.
        view = Utils.findRequiredView(source, R.id.wxPayLay, "field 'wxPayLay' and method 'onClick'");
        target.wxPayLay = Utils.castView(view, R.id.wxPayLay, "field 'wxPayLay'", RelativeLayout.class);
        wxPayLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChoosePayTypeDialog target = this.target;
        // target is null after the first unbind, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialogTvSelect = null;
        target.alipayLay = null;
        target.wxPayLay = null;

        // Both listeners are removed so that neither row keeps a reference to the dialog.
        alipayLayView.setOnClickListener(null);
        alipayLayView = null;
        wxPayLayView.setOnClickListener(null);
        wxPayLayView = null;
    }
}
