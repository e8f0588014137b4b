/*
 * Wires GuardRulesDialog's close icon and main button to its single onViewClicked method, passing
 * the tapped view so the dialog can switch on its id. Each view is kept so unbind can remove its
 * listener.
 */
package cn.calvera.love.account.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class GuardRulesDialog_ViewBinding implements Unbinder {
  private GuardRulesDialog target;

  private View guardCloseView;

  private View guardBtnView;

  @UiThread
  public GuardRulesDialog_ViewBinding(GuardRulesDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.guard_close, "method 'onViewClicked'");
    guardCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, which onViewClicked needs for its id check.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guardBtn, "method 'onViewClicked'");
    guardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    guardCloseView.setOnClickListener(null);
    guardCloseView = null;
    guardBtnView.setOnClickListener(null);
    guardBtnView = null;
  }
}
