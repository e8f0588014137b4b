/*
 * Puts the seven views of the recharge layout into the fragment's fields by id, checking each
 * type, and unbind clears the same fields so the fragment holds no views afterwards.
 */
package cn.calvera.love.lvs.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;

public class RechargeBalanceFragment_ViewBinding implements Unbinder {
  private RechargeBalanceFragment target;

  /**
   * Each lookup is a required one, so a layout that lacks any of these ids fails here rather than
   * leaving a null field behind.
   */
  public RechargeBalanceFragment_ViewBinding(RechargeBalanceFragment target, View source) {
    this.target = target;

    target.balanceNumView = Utils.findRequiredViewAsType(source, R.id.balanceNumView, "field 'balanceNumView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The two panels are looked up as plain Views with no cast, which matches their View field
    // type.
    target.aliPayPanel = Utils.findRequiredView(source, R.id.aliPayPanel, "field 'aliPayPanel'");
    target.aliPayTextView = Utils.findRequiredViewAsType(source, R.id.aliPayTextView, "field 'aliPayTextView'", TextView.class);
    target.wxPayPanel = Utils.findRequiredView(source, R.id.wxPayPanel, "field 'wxPayPanel'");
    target.wxPayTextView = Utils.findRequiredViewAsType(source, R.id.wxPayTextView, "field 'wxPayTextView'", TextView.class);
    target.payConfirmBtn = Utils.findRequiredViewAsType(source, R.id.payConfirmBtn, "field 'payConfirmBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    RechargeBalanceFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceNumView = null;
    target.recyclerView = null;
    target.aliPayPanel = null;
    target.aliPayTextView = null;
    target.wxPayPanel = null;
    target.wxPayTextView = null;
    target.payConfirmBtn = null;
  }
}
