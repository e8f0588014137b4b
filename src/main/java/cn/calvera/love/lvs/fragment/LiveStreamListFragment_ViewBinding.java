/*
 * Binds the create-room fragment's tab bar, create button and pager by resource id, with each
 * lookup cast to the field's type. unbind nulls these fields and can run only once per binding.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

public class LiveStreamListFragment_ViewBinding implements Unbinder
{
  private LiveStreamListFragment target;

  public LiveStreamListFragment_ViewBinding(LiveStreamListFragment target, View source)
  {
    this.target = target;

    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
    target.createRoomBtn = Utils.findRequiredViewAsType(source, R.id.createRoomBtn, "field 'createRoomBtn'", TextView.class);
    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", ScrollControlledViewPager.class);
  }

  @Override
  public void unbind()
  {
    LiveStreamListFragment target = this.target;
    // A second unbind call throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;
    target.createRoomBtn = null;
    target.contentPanel = null;
  }
}
