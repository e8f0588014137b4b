/*
 * Connects AnchorRequestsPanelFragment's tabHost and contentPanel fields to views found by id
 * under the given root, and sets them back to null on unbind.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

public class AnchorRequestsPanelFragment_ViewBinding implements Unbinder {
  private AnchorRequestsPanelFragment target;

  public AnchorRequestsPanelFragment_ViewBinding(AnchorRequestsPanelFragment target,
      View source) {
    this.target = target;

    // Throws if either id is absent or its view is not of the expected type; the quoted text names
    // the field in the message.
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", ScrollControlledViewPager.class);
  }

  @Override
  public void unbind() {
    AnchorRequestsPanelFragment target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;
    target.contentPanel = null;
  }
}
