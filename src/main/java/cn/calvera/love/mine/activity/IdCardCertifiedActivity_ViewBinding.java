/*
 * Binds IdCardCertifiedActivity's views and click handling. The constructor looks up each id under
 * the root view, which is the window's decor view by default, and casts it into the matching
 * field. It attaches ButterKnife debouncing listeners that pass clicks on closeBtn, confirmBtn and
 * continueBtn to target.onClick. It keeps those three views so that unbind can remove their
 * listeners after nulling every field.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class IdCardCertifiedActivity_ViewBinding implements Unbinder {
    private IdCardCertifiedActivity target;

    /**
     * Held apart from the target's fields because unbind nulls those fields before it removes the
     * listeners.
     */
    private View closeBtnView;
    private View confirmBtnView;
    private View continueBtnView;

    public IdCardCertifiedActivity_ViewBinding(IdCardCertifiedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public IdCardCertifiedActivity_ViewBinding(IdCardCertifiedActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing; castView then checks the type and names
        // the field in its error.
        view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
        target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
        closeBtnView = view;
        // The listener uses target directly, so unbind removes it to stop clicks from reaching the
        // activity once the bindings are cleared.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
        target.realNameTv = Utils.findRequiredViewAsType(source, R.id.realNameTv, "field 'realNameTv'", TextView.class);
        target.realNameEt = Utils.findRequiredViewAsType(source, R.id.realNameEt, "field 'realNameEt'", TextView.class);
        target.cardNoTv = Utils.findRequiredViewAsType(source, R.id.cardNoTv, "field 'cardNoTv'", TextView.class);
        target.cardNoEt = Utils.findRequiredViewAsType(source, R.id.cardNoEt, "field 'cardNoEt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.continueBtn, "field 'continueBtn' and method 'onClick'");
        target.continueBtn = Utils.castView(view, R.id.continueBtn, "field 'continueBtn'", TextView.class);
        continueBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        IdCardCertifiedActivity target = this.target;
        // Guards against a second unbind, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeBtn = null;
        target.titleView = null;
        target.rightTxtView = null;
        target.realNameTv = null;
        target.realNameEt = null;
        target.cardNoTv = null;
        target.cardNoEt = null;
        target.confirmBtn = null;
        target.continueBtn = null;

        // Removing each listener drops its reference to the activity before the stored view is
        // released.
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        continueBtnView.setOnClickListener(null);
        continueBtnView = null;
    }
}
