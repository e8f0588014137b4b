/*
 * Finds the private two-anchor host room's views in a view tree and stores them in fields of a
 * PrivateTwoAnchorHostActivity, after the TwoAnchorRoomActivity_ViewBinding parent has bound its
 * views. The constructor fills eleven fields, and unbind nulls those same eleven before the parent
 * unbinds. Not every field matches its layout ID by name, so the ID looked up and the field it
 * fills must be read together.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

public class PrivateTwoAnchorHostActivity_ViewBinding extends TwoAnchorRoomActivity_ViewBinding {
  /**
   * Cleared in unbind; a null value makes any later unbind throw.
   */
  private PrivateTwoAnchorHostActivity target;

  public PrivateTwoAnchorHostActivity_ViewBinding(PrivateTwoAnchorHostActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public PrivateTwoAnchorHostActivity_ViewBinding(PrivateTwoAnchorHostActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.applyRemindSwitcher = Utils.findRequiredViewAsType(source, R.id.applyRemindSwitcher, "field 'applyRemindSwitcher'", ImageView.class);
    target.selfQuitBtn = Utils.findRequiredView(source, R.id.selfQuitBtn, "field 'selfQuitBtn'");
    target.rechargeBtn = Utils.findRequiredView(source, R.id.rechargeBtn, "field 'rechargeBtn'");
    // This field is filled from the viewApplyListBtn ID rather than an ID of the same name, and
    // since the quoted text names the field, a missing-view error mentions anchorListBtn. It is
    // kept as a plain View, not cast.
    target.anchorListBtn = Utils.findRequiredView(source, R.id.viewApplyListBtn, "field 'anchorListBtn'");
    target.anchorReqCntPanel = Utils.findRequiredView(source, R.id.anchorReqCntPanel, "field 'anchorReqCntPanel'");
    // Typed lookups throw IllegalStateException if the view is missing or is not a TextView.
    target.anchorReqCntView = Utils.findRequiredViewAsType(source, R.id.anchorReqCntView, "field 'anchorReqCntView'", TextView.class);
    target.shareBtn = Utils.findRequiredView(source, R.id.shareBtn, "field 'shareBtn'");
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timerView, "field 'timerView'", TextView.class);
    target.chargeStandardTv = Utils.findRequiredViewAsType(source, R.id.chargeStandardTv, "field 'chargeStandardTv'", TextView.class);
    target.balanceAlertView = Utils.findRequiredView(source, R.id.balanceAlertView, "field 'balanceAlertView'");
    target.balanceAlertTipView = Utils.findRequiredViewAsType(source, R.id.balanceAlertTipView, "field 'balanceAlertTipView'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivateTwoAnchorHostActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applyRemindSwitcher = null;
    target.selfQuitBtn = null;
    target.rechargeBtn = null;
    target.anchorListBtn = null;
    target.anchorReqCntPanel = null;
    target.anchorReqCntView = null;
    target.shareBtn = null;
    target.timerView = null;
    target.chargeStandardTv = null;
    target.balanceAlertView = null;
    target.balanceAlertTipView = null;

    // Parent fields are released last.
    super.unbind();
  }
}
