/*
 * Binds a LiveReportFragment to its inflated layout. The constructor finds nine required views by
 * id in source, casts them to the fragment's field types and stores them. For rlImage, rlAdd,
 * reportBtn and closeBtn it also installs a debouncing listener that routes clicks to
 * target.onClick. unbind clears the target reference, nulls those nine fields and removes the four
 * listeners through the views kept here. If any id is missing, the constructor throws at once with
 * the quoted field name in the message.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class LiveReportFragment_ViewBinding implements Unbinder {
  private LiveReportFragment target;

  /**
   * The clickable views are kept here so their listeners can still be removed after unbind has
   * nulled the target's fields.
   */
  private View viewRlImage;

  private View viewRlAdd;

  private View viewReportBtn;

  private View viewCloseBtn;

  @UiThread
  public LiveReportFragment_ViewBinding(final LiveReportFragment target, View source) {
    this.target = target;

    View view;
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.reportEdt = Utils.findRequiredViewAsType(source, R.id.reportEdt, "field 'reportEdt'", EditText.class);
    target.textNum = Utils.findRequiredViewAsType(source, R.id.textNum, "field 'textNum'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_image, "field 'rlImage' and method 'onClick'");
    target.rlImage = Utils.castView(view, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
    viewRlImage = view;
    // All four listeners call the same onClick, which switches on the view id. Debouncing drops a
    // second click that arrives before the main thread has processed the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add, "field 'rlAdd' and method 'onClick'");
    target.rlAdd = Utils.castView(view, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
    viewRlAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reportBtn, "field 'reportBtn' and method 'onClick'");
    target.reportBtn = Utils.castView(view, R.id.reportBtn, "field 'reportBtn'", TextView.class);
    viewReportBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    viewCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveReportFragment target = this.target;
    // Guards against a second unbind, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the dialog's old view tree be released while the fragment object
    // remains.
    target.recycleView = null;
    target.reportEdt = null;
    target.textNum = null;
    target.imageView = null;
    target.ivClose = null;
    target.rlImage = null;
    target.rlAdd = null;
    target.reportBtn = null;
    target.closeBtn = null;

    // Removing the listeners drops the references to the fragment that the anonymous classes hold
    // from the views.
    viewRlImage.setOnClickListener(null);
    viewRlImage = null;
    viewRlAdd.setOnClickListener(null);
    viewRlAdd = null;
    viewReportBtn.setOnClickListener(null);
    viewReportBtn = null;
    viewCloseBtn.setOnClickListener(null);
    viewCloseBtn = null;
  }
}
