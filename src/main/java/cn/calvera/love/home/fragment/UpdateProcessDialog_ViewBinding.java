/*
 * Wires UpdateProcessDialog to its layout by storing the cancel button and progress widget in its
 * fields and routing cancel clicks to tv_cancel(). unbind detaches that listener and clears the
 * fields, and throws if called twice.
 */
package cn.calvera.love.home.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.CircleProgress;

public class UpdateProcessDialog_ViewBinding implements Unbinder {
  private UpdateProcessDialog target;

  /**
   * Kept so unbind can remove the click listener from the same view it was attached to.
   */
  private View tvCancelView;

  public UpdateProcessDialog_ViewBinding(final UpdateProcessDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'tv_cancel'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    tvCancelView = view;
    // Debouncing means a quick double tap calls tv_cancel() once, so the listener is not notified
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_cancel();
      }
    });
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circleProgress, "field 'circleProgress'", CircleProgress.class);
  }

  @Override
  public void unbind() {
    UpdateProcessDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw instead of repeating cleanup.
    this.target = null;

    target.tv_cancel = null;
    target.circleProgress = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
