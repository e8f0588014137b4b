/*
 * Binds ChatGroupListFragment's six view fields to views in an inflated layout and clears them
 * again. The constructor looks up each id in source and throws if a view is missing or has the
 * wrong type. unbind nulls the same six fields, and it can succeed only once.
 */
package cn.calvera.love.chat.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChatGroupListFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private ChatGroupListFragment target;

    public ChatGroupListFragment_ViewBinding(ChatGroupListFragment target, View source) {
        this.target = target;

        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.cancelView = Utils.findRequiredViewAsType(source, R.id.cancelView, "field 'cancelView'", TextView.class);
        target.groupRcv = Utils.findRequiredViewAsType(source, R.id.groupRcv, "field 'groupRcv'", RecyclerView.class);
        target.recommondRcv = Utils.findRequiredViewAsType(source, R.id.recommondRcv, "field 'recommondRcv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        ChatGroupListFragment target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchView = null;
        target.cancelView = null;
        target.groupRcv = null;
        target.recommondRcv = null;
        target.refreshLayout = null;
        target.scrollView = null;
    }
}
