/*
 * Connects a ReportAccountDialog to its inflated layout: the constructor finds each view by id in
 * source, stores the fields on the dialog and wires clicks on confirm, the add tile, the three
 * slot close icons and the close icon to the dialog's methods. The binder keeps its own references
 * to every clicked view so that unbind can detach their listeners, and it clears the dialog's view
 * fields; a second unbind throws.
 */
package cn.calvera.love.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.WheelPicker;

public class ReportAccountDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private ReportAccountDialog target;

  private View confirmBtnView;
  private View rlAddView;
  private View ivClose0View;
  private View ivClose1View;
  private View ivClose2View;
  private View ivCloseView;

  @UiThread
  public ReportAccountDialog_ViewBinding(ReportAccountDialog target, View source) {
    this.target = target;

    // Required lookups fail at bind time when the id is absent from the layout, and the message
    // names the field that needed it.
    target.reportReasonChooser = Utils.findRequiredViewAsType(source, R.id.reportReasonChooser, "field 'reportReasonChooser'", WheelPicker.class);
    target.otherReasonView = Utils.findRequiredViewAsType(source, R.id.otherReasonView, "field 'otherReasonView'", EditText.class);
    target.imageView0 = Utils.findRequiredViewAsType(source, R.id.imageView0, "field 'imageView0'", ImageView.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
    target.rl_image0 = Utils.findRequiredView(source, R.id.rl_image0, "field 'rl_image0'");
    target.rl_image1 = Utils.findRequiredView(source, R.id.rl_image1, "field 'rl_image1'");
    target.rl_image2 = Utils.findRequiredView(source, R.id.rl_image2, "field 'rl_image2'");
    // Reused for each clickable view in turn; the dedicated fields below keep each one for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'confirmBtn'");
    target.confirmBtn = view;
    confirmBtnView = view;
    // The debouncing listener collapses rapid repeated clicks into one, so confirm is not fired
    // twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add, "field 'rl_add' and method 'rl_add'");
    target.rl_add = view;
    rlAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rl_add();
      }
    });
    // The close icons are bound only to a method, not to a dialog field, and all three route to
    // delete, which branches on the clicked view's id.
    view = Utils.findRequiredView(source, R.id.iv_close0, "method 'delete'");
    ivClose0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close1, "method 'delete'");
    ivClose1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close2, "method 'delete'");
    ivClose2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete(p0);
      }
    });
    // The dialog's close icon maps to iv_close, which dismisses without reporting.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'iv_close'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportAccountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the dialog's fields drops its references to the views once the layout is gone.
    target.reportReasonChooser = null;
    target.otherReasonView = null;
    target.imageView0 = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.rl_image0 = null;
    target.rl_image1 = null;
    target.rl_image2 = null;
    target.confirmBtn = null;
    target.rl_add = null;

    // Listeners are removed before the references are dropped, so the views can no longer call
    // back into the dialog.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    rlAddView.setOnClickListener(null);
    rlAddView = null;
    ivClose0View.setOnClickListener(null);
    ivClose0View = null;
    ivClose1View.setOnClickListener(null);
    ivClose1View = null;
    ivClose2View.setOnClickListener(null);
    ivClose2View = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
