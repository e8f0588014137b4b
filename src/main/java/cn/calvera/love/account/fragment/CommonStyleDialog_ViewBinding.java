/*
 * Connects CommonStyleDialog to its inflated layout. The constructor looks up the three TextViews
 * by id, writes them into the dialog's fields, and wires the confirm and cancel views to the
 * dialog's tv_sure and tv_cancel methods. unbind reverses this once, clearing the fields and click
 * listeners so the views no longer point back to the dialog.
 */
package cn.calvera.love.account.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class CommonStyleDialog_ViewBinding implements Unbinder {
  private CommonStyleDialog target;

  private View tvSureView;

  private View tvCancelView;

  @UiThread
  public CommonStyleDialog_ViewBinding(CommonStyleDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is absent
    // from the layout or the view is not a TextView.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, and the same view is kept in
    // tvSureView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tv_sure' and method 'tv_sure'");
    target.tv_sure = Utils.castView(view, R.id.tv_sure, "field 'tv_sure'", TextView.class);
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_sure();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'tv_cancel'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonStyleDialog target = this.target;
    // A second unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_content = null;
    target.tv_sure = null;

    tvSureView.setOnClickListener(null);
    tvSureView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
