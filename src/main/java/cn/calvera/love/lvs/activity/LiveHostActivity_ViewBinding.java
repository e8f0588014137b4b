/*
 * Finds the host room's control views in a view tree and stores them in fields of a
 * LiveHostActivity, after the ThreeAnchorRoomActivity_ViewBinding parent has bound its part.
 * Binding happens once, in the constructor, and unbind reverses it field by field before handing
 * off to the parent's unbind. The lookups share IDs such as fansLay, inputShareBtn and the balance
 * alert views with other room bindings, so those IDs must exist in this layout too.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

public class LiveHostActivity_ViewBinding extends ThreeAnchorRoomActivity_ViewBinding {
  private LiveHostActivity target;

  public LiveHostActivity_ViewBinding(LiveHostActivity target) {
    // With no view given, the window's decor view is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public LiveHostActivity_ViewBinding(LiveHostActivity target, View source) {
    // The parent runs first, so a view missing from the base layout fails before any lookup below
    // is tried.
    super(target, source);

    this.target = target;

    // Each required lookup throws IllegalStateException if the ID is not found, so a layout
    // without any of these views stops the activity from binding at all.
    target.roomControlPanel = Utils.findRequiredView(source, R.id.roomControlPanel, "field 'roomControlPanel'");
    target.membersBtn = Utils.findRequiredView(source, R.id.membersBtn, "field 'membersBtn'");
    target.messageBtn = Utils.findRequiredView(source, R.id.messageBtn, "field 'messageBtn'");
    target.welcomeBtn = Utils.findRequiredView(source, R.id.welcomeBtn, "field 'welcomeBtn'");
    target.anchorListBtn = Utils.findRequiredViewAsType(source, R.id.anchorListBtn, "field 'anchorListBtn'", TextView.class);
    target.anchorReqCntPanel = Utils.findRequiredView(source, R.id.anchorReqCntPanel, "field 'anchorReqCntPanel'");
    target.anchorReqCntView = Utils.findRequiredViewAsType(source, R.id.anchorReqCntView, "field 'anchorReqCntView'", TextView.class);
    target.inputShareBtn = Utils.findRequiredView(source, R.id.inputShareBtn, "field 'inputShareBtn'");
    target.enterRemindSwitcher = Utils.findRequiredViewAsType(source, R.id.enterRemindSwitcher, "field 'enterRemindSwitcher'", ImageView.class);
    target.fansLay = Utils.findRequiredViewAsType(source, R.id.fansLay, "field 'fansLay'", LinearLayout.class);
    target.fansNumTv = Utils.findRequiredViewAsType(source, R.id.fansNumTv, "field 'fansNumTv'", TextView.class);
    target.balanceAlertView = Utils.findRequiredView(source, R.id.balanceAlertView, "field 'balanceAlertView'");
    target.balanceAlertTipView = Utils.findRequiredViewAsType(source, R.id.balanceAlertTipView, "field 'balanceAlertTipView'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveHostActivity target = this.target;
    // Guards against unbinding twice; the target is read into a local and the field nulled before
    // the activity's fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomControlPanel = null;
    target.membersBtn = null;
    target.messageBtn = null;
    target.welcomeBtn = null;
    target.anchorListBtn = null;
    target.anchorReqCntPanel = null;
    target.anchorReqCntView = null;
    target.inputShareBtn = null;
    target.enterRemindSwitcher = null;
    target.fansLay = null;
    target.fansNumTv = null;
    target.balanceAlertView = null;
    target.balanceAlertTipView = null;

    // The parent is cleared last, after this class has dropped its own references.
    super.unbind();
  }
}
