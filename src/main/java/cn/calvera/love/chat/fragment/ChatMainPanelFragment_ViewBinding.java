/*
 * Assigns ChatMainPanelFragment's tab bar and pager from the inflated layout by id, and fails at
 * once if either is missing or of another type. unbind clears both fields once and throws on a
 * second call.
 */
package cn.calvera.love.chat.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

public class ChatMainPanelFragment_ViewBinding implements Unbinder {
    private ChatMainPanelFragment target;

    public ChatMainPanelFragment_ViewBinding(ChatMainPanelFragment target, View source) {
        this.target = target;

        target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
        target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", ScrollControlledViewPager.class);
    }

    @Override
    public void unbind() {
        ChatMainPanelFragment target = this.target;
        // Only one unbind can succeed; target is nulled right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabHost = null;
        target.contentPanel = null;
    }
}
