/*
 * Binds the six view fields of ShareMemberListFragment to the views with matching IDs in the
 * inflated layout, and clears them again. The constructor looks up each ID in source and casts the
 * view to the field's type, failing if the view is missing or of another type. unbind nulls every
 * field and drops the target, and it may run only once.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ShareMemberListFragment_ViewBinding implements Unbinder {
    private ShareMemberListFragment target;

    @UiThread
    public ShareMemberListFragment_ViewBinding(ShareMemberListFragment target, View source) {
        this.target = target;

        // Each lookup passes the field name, so a missing or wrongly typed view in the layout is
        // reported by that field.
        target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
        target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ShareMemberListFragment target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabHost = null;
        target.titleView = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.confirmBtn = null;
        target.emptyLay = null;
    }
}
