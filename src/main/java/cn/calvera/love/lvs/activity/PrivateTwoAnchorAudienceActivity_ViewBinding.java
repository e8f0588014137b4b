/*
 * Finds the private two-anchor audience room's views in a view tree and stores them in fields of a
 * PrivateTwoAnchorAudienceActivity. The TwoAnchorRoomActivity_ViewBinding parent binds its own
 * views first. The constructor assigns nine fields, and unbind nulls the same nine before calling
 * the parent's unbind, which can happen only once per binding.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

public class PrivateTwoAnchorAudienceActivity_ViewBinding extends TwoAnchorRoomActivity_ViewBinding {
  /**
   * Non-null until unbind runs; unbind relies on this to refuse a second call.
   */
  private PrivateTwoAnchorAudienceActivity target;

  public PrivateTwoAnchorAudienceActivity_ViewBinding(PrivateTwoAnchorAudienceActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PrivateTwoAnchorAudienceActivity_ViewBinding(PrivateTwoAnchorAudienceActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // A missing ID throws IllegalStateException with the quoted field text, and the TextView
    // lookups also fail if the view has another class.
    target.selfQuitBtn = Utils.findRequiredView(source, R.id.selfQuitBtn, "field 'selfQuitBtn'");
    target.rechargeBtn = Utils.findRequiredView(source, R.id.rechargeBtn, "field 'rechargeBtn'");
    target.shareBtn = Utils.findRequiredView(source, R.id.shareBtn, "field 'shareBtn'");
    target.applyListBtnPanel = Utils.findRequiredView(source, R.id.applyListBtnPanel, "field 'applyListBtnPanel'");
    target.balanceView = Utils.findRequiredViewAsType(source, R.id.balanceView, "field 'balanceView'", TextView.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timerView, "field 'timerView'", TextView.class);
    target.chargeStandardTv = Utils.findRequiredViewAsType(source, R.id.chargeStandardTv, "field 'chargeStandardTv'", TextView.class);
    target.balanceAlertView = Utils.findRequiredView(source, R.id.balanceAlertView, "field 'balanceAlertView'");
    target.balanceAlertTipView = Utils.findRequiredViewAsType(source, R.id.balanceAlertTipView, "field 'balanceAlertTipView'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivateTwoAnchorAudienceActivity target = this.target;
    // Throws on a repeated unbind because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfQuitBtn = null;
    target.rechargeBtn = null;
    target.shareBtn = null;
    target.applyListBtnPanel = null;
    target.balanceView = null;
    target.timerView = null;
    target.chargeStandardTv = null;
    target.balanceAlertView = null;
    target.balanceAlertTipView = null;

    // The parent's references are cleared after this class's own.
    super.unbind();
  }
}
