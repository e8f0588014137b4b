/*
 * Links ApplyAnchorActivity's close and apply fields to layout views and sends both buttons'
 * clicks to its single onclick, which switches on the view id. Each button's view is kept so that
 * unbind can remove its listener after nulling the fields. A second unbind throws.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class ApplyAnchorActivity_ViewBinding implements Unbinder {
  private ApplyAnchorActivity target;

  private View closeBtnView;

  private View applyBtnView;

  public ApplyAnchorActivity_ViewBinding(ApplyAnchorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ApplyAnchorActivity_ViewBinding(final ApplyAnchorActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups throw when the id is missing from the layout or the view is not of the expected
    // type.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onclick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.applyBtn, "field 'applyBtn' and method 'onclick'");
    target.applyBtn = Utils.castView(view, R.id.applyBtn, "field 'applyBtn'", TextView.class);
    applyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ApplyAnchorActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.applyBtn = null;

    // Detaching both listeners stops the views from calling back into a destroyed activity.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    applyBtnView.setOnClickListener(null);
    applyBtnView = null;
  }
}
