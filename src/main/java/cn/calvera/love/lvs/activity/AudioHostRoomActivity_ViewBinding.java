/*
 * Binds the host audio-room screen's views on top of the shared base binding. The parent
 * constructor runs first, then eleven host-only fields are found by id. unbind nulls those eleven
 * before delegating to the parent, which clears the base fields. None of these views get a click
 * listener here, so unbinding only drops references.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.lvs.view.AudioRoomTopMenu;

public class AudioHostRoomActivity_ViewBinding extends AudioRoomBaseActivity_ViewBinding {
  /**
   * Kept apart from the parent's reference. Each level checks and clears its own, so a second
   * unbind throws here first.
   */
  private AudioHostRoomActivity target;

  public AudioHostRoomActivity_ViewBinding(AudioHostRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AudioHostRoomActivity_ViewBinding(AudioHostRoomActivity target, View source) {
    // Base fields are bound before the host lookups; a missing shared view throws before any host
    // field is set.
    super(target, source);

    this.target = target;

    // chatPeopleBtn, anchorReqCntPanel and balanceAlertView are stored as plain Views. The rest
    // must match the listed widget types or the lookup throws.
    target.chatPeopleBtn = Utils.findRequiredView(source, R.id.chatPeopleBtn, "field 'chatPeopleBtn'");
    target.chatConfigBtn = Utils.findRequiredViewAsType(source, R.id.chatConfigBtn, "field 'chatConfigBtn'", ImageView.class);
    target.menuView = Utils.findRequiredViewAsType(source, R.id.menuView, "field 'menuView'", AudioRoomTopMenu.class);
    target.anchorListBtn = Utils.findRequiredViewAsType(source, R.id.anchorListBtn, "field 'anchorListBtn'", ImageView.class);
    target.anchorReqCntPanel = Utils.findRequiredView(source, R.id.anchorReqCntPanel, "field 'anchorReqCntPanel'");
    target.anchorReqCntView = Utils.findRequiredViewAsType(source, R.id.anchorReqCntView, "field 'anchorReqCntView'", TextView.class);
    target.fansLay = Utils.findRequiredViewAsType(source, R.id.fansLay, "field 'fansLay'", LinearLayout.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timerView, "field 'timerView'", TextView.class);
    target.chargeStandardTv = Utils.findRequiredViewAsType(source, R.id.chargeStandardTv, "field 'chargeStandardTv'", TextView.class);
    target.balanceAlertView = Utils.findRequiredView(source, R.id.balanceAlertView, "field 'balanceAlertView'");
    target.balanceAlertTipView = Utils.findRequiredViewAsType(source, R.id.balanceAlertTipView, "field 'balanceAlertTipView'", TextView.class);
  }

  @Override
  public void unbind() {
    AudioHostRoomActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatPeopleBtn = null;
    target.chatConfigBtn = null;
    target.menuView = null;
    target.anchorListBtn = null;
    target.anchorReqCntPanel = null;
    target.anchorReqCntView = null;
    target.fansLay = null;
    target.timerView = null;
    target.chargeStandardTv = null;
    target.balanceAlertView = null;
    target.balanceAlertTipView = null;

    // Runs after the host fields are nulled, so the parent clears the shared fields and performs
    // its own single-use check.
    super.unbind();
  }
}
