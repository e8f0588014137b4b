/*
 * Fills SendRedPacketPanelFragment's three view fields from the inflated root by id, and nulls
 * them again on unbind. It holds the target so unbind knows which fields to clear. A second unbind
 * throws because target is already null.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

public class SendRedPacketPanelFragment_ViewBinding implements Unbinder {
    private SendRedPacketPanelFragment target;

    public SendRedPacketPanelFragment_ViewBinding(SendRedPacketPanelFragment target, View source) {
        this.target = target;

        // Looks the id up under source and casts the view to the given class. The string names the
        // field in the exception raised when the view is missing.
        target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
        target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", ScrollControlledViewPager.class);
    }

    @Override
    public void unbind() {
        SendRedPacketPanelFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabHost = null;
        target.closeBtn = null;
        target.contentPanel = null;
    }
}
