/*
 * Connects InviteActivity's view fields to the views in its layout by id, and routes taps on the
 * close and confirm buttons to the activity's onClick. unbind reverses both steps. The
 * one-argument constructor searches the activity window's decor view, so it must run after
 * setContentView. unbind may run only once.
 */
package cn.calvera.love.chat.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  /**
   * closeBtnView and confirmBtnView are kept so unbind can detach the click listeners it set here.
   */
  private View closeBtnView;

  private View confirmBtnView;

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and its message names the
    // field and the method bound to it.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    closeBtnView = view;
    // The debouncing listener drops a click that comes too soon after the previous one, so a
    // double tap on close or confirm reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.rightTxtView = Utils.findRequiredViewAsType(source, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabLayout.class);
    target.emptyLay = Utils.findRequiredViewAsType(source, R.id.emptyLay, "field 'emptyLay'", LinearLayout.class);
    target.recentRcv = Utils.findRequiredViewAsType(source, R.id.recentRcv, "field 'recentRcv'", RecyclerView.class);
    target.friendRcv = Utils.findRequiredViewAsType(source, R.id.friendRcv, "field 'friendRcv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", LinearLayout.class);
    confirmBtnView = view;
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
    InviteActivity target = this.target;
    // A second unbind finds target already null and fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.sepLineView = null;
    target.tabHost = null;
    target.emptyLay = null;
    target.recentRcv = null;
    target.friendRcv = null;
    target.refreshLayout = null;
    target.confirmBtn = null;

    // Both listeners capture target, so they are detached to stop the views from holding the
    // activity after unbind.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
