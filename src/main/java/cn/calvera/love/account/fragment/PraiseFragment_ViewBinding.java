/*
 * Butter Knife binding for PraiseFragment: the constructor looks up the required recyclerView in
 * the source view and stores it in the fragment's field, failing with the quoted field name when
 * the id is absent; unbind sets the field back to null.
 */
package cn.calvera.love.account.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

/**
 * Binds the list of PraiseFragment from its inflated layout.
 */
public class PraiseFragment_ViewBinding implements Unbinder {
    private PraiseFragment target;

    @UiThread
    public PraiseFragment_ViewBinding(PraiseFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PraiseFragment target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
