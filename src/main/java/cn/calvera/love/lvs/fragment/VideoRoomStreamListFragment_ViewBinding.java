/*
 * Binds the fragment's tab strip, search icon and pager from the given root view into its fields,
 * and unbind clears those fields; a second unbind throws because the stored target is already
 * null.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

public class VideoRoomStreamListFragment_ViewBinding implements Unbinder {
  private VideoRoomStreamListFragment target;

  public VideoRoomStreamListFragment_ViewBinding(VideoRoomStreamListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
    target.searchImv = Utils.findRequiredViewAsType(source, R.id.searchImv, "field 'searchImv'", ImageView.class);
    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", ScrollControlledViewPager.class);
  }

  @Override
  public void unbind() {
    VideoRoomStreamListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;
    target.searchImv = null;
    target.contentPanel = null;
  }
}
