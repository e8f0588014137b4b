/*
 * Binds four views from a fragment's layout to its fields, then clears them. The constructor fills
 * the fields by id, and unbind nulls them, so unbind must come after construction and only once.
 */
package cn.calvera.love.home.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.ScrollControlledViewPager;

import com.google.android.material.tabs.TabLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View view) {
    this.target = target;

    target.tabHost = Utils.findRequiredViewAsType(view, R.id.tabHost, "field 'tabHost'", TabLayout.class);
    target.contentPanel = Utils.findRequiredViewAsType(view, R.id.contentPanel, "field 'contentPanel'", ScrollControlledViewPager.class);
    // Unlike the other three, chooserBtn is looked up as a plain View with no type check.
    target.chooserBtn = Utils.findRequiredView(view, R.id.chooserBtn, "field 'chooserBtn'");
    target.choiceTextView = Utils.findRequiredViewAsType(view, R.id.choiceTextView, "field 'choiceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;
    target.contentPanel = null;
    target.chooserBtn = null;
    target.choiceTextView = null;
  }
}
