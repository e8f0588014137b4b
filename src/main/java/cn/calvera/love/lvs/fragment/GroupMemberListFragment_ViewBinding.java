/*
 * Binds GroupMemberListFragment's refresh layout and recycler view from the inflated root and
 * throws if either id is absent or has another type. No click listeners are attached here, so
 * unbind only clears the two fields and the target.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GroupMemberListFragment_ViewBinding implements Unbinder {
    private GroupMemberListFragment target;

    public GroupMemberListFragment_ViewBinding(GroupMemberListFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        GroupMemberListFragment target = this.target;
        // Calling unbind a second time throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is cleared before the fields so that any later unbind call hits the guard
        // above.
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
