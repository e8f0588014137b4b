/*
 * Connects `WithdrawActivity` to its layout: it finds each bound view by ID under a root view,
 * casts it to the field's type and stores it in that field. The close, record and confirm views
 * also get a debouncing listener that forwards clicks to `target.onClick`, and those three views
 * are kept in fields of their own. `unbind` reverses this by nulling every view field and removing
 * those listeners, and it may run once only.
 */
package cn.calvera.love.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by `unbind`; null marks the bindings as cleared.
   */
  private WithdrawActivity target;

  /**
   * Each of these three fields holds one clickable view so `unbind` can remove its listener.
   */
  private View view7f0901ad;

  private View view7f0905c4;

  private View view7f0901d0;

  public WithdrawActivity_ViewBinding(WithdrawActivity target) {
    // With no root given, the activity's decor view is the root searched for every ID.
    this(target, target.getWindow().getDecorView());
  }

  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails, naming the given field and method, if the layout has no view with
    // this ID.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", FrameLayout.class);
    view7f0901ad = view;
    // Clicks reach `onClick` through a debouncing listener, which filters out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rightTxtView, "field 'rightTxtView' and method 'onClick'");
    target.rightTxtView = Utils.castView(view, R.id.rightTxtView, "field 'rightTxtView'", TextView.class);
    view7f0905c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.withdrawAmountEdt = Utils.findRequiredViewAsType(source, R.id.withdrawAmountEdt, "field 'withdrawAmountEdt'", EditText.class);
    target.aliPayAccountEdt = Utils.findRequiredViewAsType(source, R.id.aliPayAccountEdt, "field 'aliPayAccountEdt'", EditText.class);
    target.realNameEdt = Utils.findRequiredViewAsType(source, R.id.realNameEdt, "field 'realNameEdt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", TextView.class);
    view7f0901d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Stored as a plain `View`, so no cast is needed.
    target.sepLineView = Utils.findRequiredView(source, R.id.sepLineView, "field 'sepLineView'");
    target.withdrawLay = Utils.findRequiredViewAsType(source, R.id.withdrawLay, "field 'withdrawLay'", RelativeLayout.class);
    target.rateTipTv = Utils.findRequiredViewAsType(source, R.id.rateTipTv, "field 'rateTipTv'", TextView.class);
    target.feeTv = Utils.findRequiredViewAsType(source, R.id.feeTv, "field 'feeTv'", TextView.class);
    target.realAmountTv = Utils.findRequiredViewAsType(source, R.id.realAmountTv, "field 'realAmountTv'", TextView.class);
    target.rateFeeTv = Utils.findRequiredViewAsType(source, R.id.rateFeeTv, "field 'rateFeeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WithdrawActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.titleView = null;
    target.rightTxtView = null;
    target.withdrawAmountEdt = null;
    target.aliPayAccountEdt = null;
    target.realNameEdt = null;
    target.confirmBtn = null;
    target.sepLineView = null;
    target.withdrawLay = null;
    target.rateTipTv = null;
    target.feeTv = null;
    target.realAmountTv = null;
    target.rateFeeTv = null;

    // Removing the listeners lets the views stop calling `onClick` on the activity after
    // unbinding.
    view7f0901ad.setOnClickListener(null);
    view7f0901ad = null;
    view7f0905c4.setOnClickListener(null);
    view7f0905c4 = null;
    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
  }
}
