/*
 * Wires UpdateDialog to its layout by storing the close icon and description text in the dialog's
 * fields. It routes clicks on the close icon and the update button to ivClose() and tvUpdate().
 * unbind removes both listeners and clears the fields, and calling it twice throws.
 */
package cn.calvera.love.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class UpdateDialog_ViewBinding implements Unbinder {
  private UpdateDialog target;

  /**
   * The clickable views are kept here so unbind can detach their listeners. The update button has
   * no field on the dialog to reach it through.
   */
  private View ivCloseView;

  private View tvUpdateView;

  public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'ivClose'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap triggers
    // ivClose() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivClose();
      }
    });
    target.updateText = Utils.findRequiredViewAsType(source, R.id.updateText, "field 'updateText'", TextView.class);
    // The update button is bound only to a method, so no dialog field receives it.
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'tvUpdate'");
    tvUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvUpdate();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail fast rather than touch listeners that were
    // already cleared.
    this.target = null;

    target.ivClose = null;
    target.updateText = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvUpdateView.setOnClickListener(null);
    tvUpdateView = null;
  }
}
