/*
 * Binds SingleRuleFragment's three RecyclerView fields to the views with matching IDs, failing if
 * one is missing or is not a RecyclerView, and nulls them on unbind. unbind releases the target
 * first and throws if it is called again after the bindings are cleared.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class SingleRuleFragment_ViewBinding implements Unbinder {
    private SingleRuleFragment target;

    @UiThread
    public SingleRuleFragment_ViewBinding(SingleRuleFragment target, View source) {
        this.target = target;

        target.fragmentSingleRv = Utils.findRequiredViewAsType(source, R.id.fragment_single_rv, "field 'fragmentSingleRv'", RecyclerView.class);
        target.taskRcv = Utils.findRequiredViewAsType(source, R.id.taskRcv, "field 'taskRcv'", RecyclerView.class);
        target.privilegeRcv = Utils.findRequiredViewAsType(source, R.id.privilegeRcv, "field 'privilegeRcv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SingleRuleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragmentSingleRv = null;
        target.taskRcv = null;
        target.privilegeRcv = null;
    }
}
