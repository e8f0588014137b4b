/*
 * Connects MoreOperationFragment's four TextView fields to views in its inflated layout and routes
 * their clicks to the fragment's onClick. The constructor finds each view, assigns the field,
 * keeps a handle and installs a debouncing click listener. unbind reverses all of this and may run
 * only once.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class MoreOperationFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as already released.
   */
  private MoreOperationFragment target;

  /**
   * The handles keep the clickable views so unbind can detach their listeners after the fragment's
   * fields have been cleared.
   */
  private View pkViewHandle;
  private View redPacketViewHandle;
  private View headViewHandle;
  private View reportViewHandle;

  @UiThread
  public MoreOperationFragment_ViewBinding(final MoreOperationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.pkView, "field 'pkView' and method 'onClick'");
    target.pkView = Utils.castView(view, R.id.pkView, "field 'pkView'", TextView.class);
    pkViewHandle = view;
    // DebouncingOnClickListener drops further taps until the main thread has handled the current
    // one, so a quick double tap cannot fire the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.redPacketView, "field 'redPacketView' and method 'onClick'");
    target.redPacketView = Utils.castView(view, R.id.redPacketView, "field 'redPacketView'", TextView.class);
    redPacketViewHandle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.headView, "field 'headView' and method 'onClick'");
    target.headView = Utils.castView(view, R.id.headView, "field 'headView'", TextView.class);
    headViewHandle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reportView, "field 'reportView' and method 'onClick'");
    target.reportView = Utils.castView(view, R.id.reportView, "field 'reportView'", TextView.class);
    reportViewHandle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreOperationFragment target = this.target;
    // A second call throws here, before it can touch handles that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pkView = null;
    target.redPacketView = null;
    target.headView = null;
    target.reportView = null;

    // Clearing the listeners means the views no longer hold a callback into the fragment once the
    // binding is released.
    pkViewHandle.setOnClickListener(null);
    pkViewHandle = null;
    redPacketViewHandle.setOnClickListener(null);
    redPacketViewHandle = null;
    headViewHandle.setOnClickListener(null);
    headViewHandle = null;
    reportViewHandle.setOnClickListener(null);
    reportViewHandle = null;
  }
}
