/*
 * Assigns tabHost and contentPanel from PostMainFragment's inflated layout, and unbind sets both
 * back to null; the first unbind clears target, so any later call throws IllegalStateException.
 */
package cn.calvera.love.zone.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

public class PostMainFragment_ViewBinding implements Unbinder {
    private PostMainFragment target;

    public PostMainFragment_ViewBinding(PostMainFragment target, View source) {
        this.target = target;
        target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
        target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", ScrollControlledViewPager.class);
    }

    @Override
    public void unbind() {
        PostMainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabHost = null;
        target.contentPanel = null;
    }
}
