/*
 * Connects FriendApplyListActivity's @BindView fields to the views with the same ids, and releases
 * them on unbind. It runs when the activity calls ButterKnife.bind after setContentView, using the
 * decor view as root. Each lookup is required, and tabHost and contentPanel are also checked
 * against TabLayout and ScrollControlledViewPager, so a layout change to either class fails at
 * bind time.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

public class FriendApplyListActivity_ViewBinding implements Unbinder {
  private FriendApplyListActivity target;

  @UiThread
  public FriendApplyListActivity_ViewBinding(FriendApplyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendApplyListActivity_ViewBinding(FriendApplyListActivity target, View source) {
    this.target = target;

    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", ScrollControlledViewPager.class);
  }

  @Override
  public void unbind() {
    FriendApplyListActivity target = this.target;
    // Clearing target on the first unbind makes any second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.sepLineView = null;
    target.tabHost = null;
    target.contentPanel = null;
  }
}
