/*
 * Wires a CommonInvitationDialog to its layout. The constructor looks up nine views by id into the
 * dialog's fields and attaches click listeners to the confirm and cancel views, which call
 * confirmClicked and cancelClicked. unbind reverses this by nulling the fields, removing both
 * click listeners and dropping the target. A second call throws IllegalStateException.
 */
package cn.calvera.love.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class CommonInvitationDialog_ViewBinding implements Unbinder {
  private CommonInvitationDialog target;

  /**
   * Kept only so unbind can detach the listeners set here, since the dialog has no fields for
   * these two views.
   */
  private View confirmView;
  private View cancelView;

  public CommonInvitationDialog_ViewBinding(final CommonInvitationDialog target, View source) {
    this.target = target;

    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_wait = Utils.findRequiredViewAsType(source, R.id.tv_wait, "field 'tv_wait'", TextView.class);
    target.tv_guest_info = Utils.findRequiredViewAsType(source, R.id.tv_guest_info, "field 'tv_guest_info'", TextView.class);
    target.tv_guest_name = Utils.findRequiredViewAsType(source, R.id.tv_guest_name, "field 'tv_guest_name'", TextView.class);
    target.iv_guest_avatar = Utils.findRequiredViewAsType(source, R.id.iv_guest_avatar, "field 'iv_guest_avatar'", ImageView.class);
    target.tv_host_info = Utils.findRequiredViewAsType(source, R.id.tv_host_info, "field 'tv_host_info'", TextView.class);
    target.tv_host_name = Utils.findRequiredViewAsType(source, R.id.tv_host_name, "field 'tv_host_name'", TextView.class);
    target.iv_host_avatar = Utils.findRequiredViewAsType(source, R.id.iv_host_avatar, "field 'iv_host_avatar'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'confirmClicked'");
    confirmView = view;
    // ButterKnife's debouncing listener suppresses repeated clicks that arrive before it
    // re-enables itself on the main thread. confirmClicked adds its own one-second guard on top of
    // this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.confirmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancelClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CommonInvitationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tip = null;
    target.tv_title = null;
    target.tv_wait = null;
    target.tv_guest_info = null;
    target.tv_guest_name = null;
    target.iv_guest_avatar = null;
    target.tv_host_info = null;
    target.tv_host_name = null;
    target.iv_host_avatar = null;

    // Listeners are removed before the references are dropped, so a view that outlives the binding
    // no longer calls into the dialog.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
