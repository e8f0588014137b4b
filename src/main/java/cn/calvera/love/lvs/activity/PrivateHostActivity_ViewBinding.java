/*
 * Finds the private host room's views in a view tree and stores them in fields of a
 * PrivateHostActivity, adding to the views bound by ThreeAnchorRoomActivity_ViewBinding. The
 * constructor binds the parent first, keeps the target, then assigns seventeen fields from the
 * layout. Calling unbind walks the same seventeen fields in the same order, sets each to null, and
 * then calls the parent's unbind. The two methods must be kept in step: a field bound in the
 * constructor but left out of unbind stays referenced after unbinding.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

public class PrivateHostActivity_ViewBinding extends ThreeAnchorRoomActivity_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind; its null state is what marks the binding as used
   * up.
   */
  private PrivateHostActivity target;

  public PrivateHostActivity_ViewBinding(PrivateHostActivity target) {
    // Searches from the window's decor view, so the content view must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  public PrivateHostActivity_ViewBinding(PrivateHostActivity target, View source) {
    // Parent binding comes first; if a base view is absent it throws before any field here is set.
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException when the ID is missing, naming the field from the
    // quoted text; the typed lookups also reject a view of the wrong class.
    target.applyRemindSwitcher = Utils.findRequiredViewAsType(source, R.id.applyRemindSwitcher, "field 'applyRemindSwitcher'", ImageView.class);
    target.roomControlPanel = Utils.findRequiredView(source, R.id.roomControlPanel, "field 'roomControlPanel'");
    target.shareBtn = Utils.findRequiredView(source, R.id.shareBtn, "field 'shareBtn'");
    target.membersBtn = Utils.findRequiredView(source, R.id.membersBtn, "field 'membersBtn'");
    target.messageBtn = Utils.findRequiredView(source, R.id.messageBtn, "field 'messageBtn'");
    target.welcomeBtn = Utils.findRequiredView(source, R.id.welcomeBtn, "field 'welcomeBtn'");
    target.selfQuitBtn = Utils.findRequiredView(source, R.id.selfQuitBtn, "field 'selfQuitBtn'");
    target.rechargeBtn = Utils.findRequiredView(source, R.id.rechargeBtn, "field 'rechargeBtn'");
    target.anchorListBtn = Utils.findRequiredViewAsType(source, R.id.anchorListBtn, "field 'anchorListBtn'", TextView.class);
    target.anchorReqCntPanel = Utils.findRequiredView(source, R.id.anchorReqCntPanel, "field 'anchorReqCntPanel'");
    target.anchorReqCntView = Utils.findRequiredViewAsType(source, R.id.anchorReqCntView, "field 'anchorReqCntView'", TextView.class);
    target.fansLay = Utils.findRequiredViewAsType(source, R.id.fansLay, "field 'fansLay'", LinearLayout.class);
    target.fansNumTv = Utils.findRequiredViewAsType(source, R.id.fansNumTv, "field 'fansNumTv'", TextView.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timerView, "field 'timerView'", TextView.class);
    target.chargeStandardTv = Utils.findRequiredViewAsType(source, R.id.chargeStandardTv, "field 'chargeStandardTv'", TextView.class);
    target.balanceAlertView = Utils.findRequiredView(source, R.id.balanceAlertView, "field 'balanceAlertView'");
    target.balanceAlertTipView = Utils.findRequiredViewAsType(source, R.id.balanceAlertTipView, "field 'balanceAlertTipView'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivateHostActivity target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applyRemindSwitcher = null;
    target.roomControlPanel = null;
    target.shareBtn = null;
    target.membersBtn = null;
    target.messageBtn = null;
    target.welcomeBtn = null;
    target.selfQuitBtn = null;
    target.rechargeBtn = null;
    target.anchorListBtn = null;
    target.anchorReqCntPanel = null;
    target.anchorReqCntView = null;
    target.fansLay = null;
    target.fansNumTv = null;
    target.timerView = null;
    target.chargeStandardTv = null;
    target.balanceAlertView = null;
    target.balanceAlertTipView = null;

    // Parent views are dropped after this class's fields.
    super.unbind();
  }
}
