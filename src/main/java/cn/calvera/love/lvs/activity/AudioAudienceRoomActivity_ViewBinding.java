/*
 * Extends the base audio-room binding with the audience screen's own views. The constructor lets
 * the parent bind the shared fields first, then looks up ten more by id. unbind reverses this,
 * nulling these ten before the parent clears its share. No click listeners are attached here, so
 * only field references need clearing.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.lvs.view.AudioRoomTopMenu;

public class AudioAudienceRoomActivity_ViewBinding extends AudioRoomBaseActivity_ViewBinding {
  /**
   * Kept apart from the parent's reference. Each level clears its own, and the null check here
   * catches a second unbind.
   */
  private AudioAudienceRoomActivity target;

  public AudioAudienceRoomActivity_ViewBinding(AudioAudienceRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AudioAudienceRoomActivity_ViewBinding(AudioAudienceRoomActivity target, View source) {
    // The parent binds first, so the base fields are set before these lookups, and a missing base
    // view throws before any of them run.
    super(target, source);

    this.target = target;

    // giftTopPanel and balanceAlertView are taken as plain Views with no type check; the other
    // fields throw if the found view is not the listed widget type.
    target.giftTopPanel = Utils.findRequiredView(source, R.id.giftTopPanel, "field 'giftTopPanel'");
    target.chatConfigBtn = Utils.findRequiredViewAsType(source, R.id.chatConfigBtn, "field 'chatConfigBtn'", ImageView.class);
    target.menuView = Utils.findRequiredViewAsType(source, R.id.menuView, "field 'menuView'", AudioRoomTopMenu.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timerView, "field 'timerView'", TextView.class);
    target.anchorApplyBtn = Utils.findRequiredViewAsType(source, R.id.anchorApplyBtn, "field 'anchorApplyBtn'", ImageView.class);
    target.participateTipView = Utils.findRequiredViewAsType(source, R.id.participateTipView, "field 'participateTipView'", TextView.class);
    target.feeTipView = Utils.findRequiredViewAsType(source, R.id.feeTipView, "field 'feeTipView'", TextView.class);
    target.balanceAlertView = Utils.findRequiredView(source, R.id.balanceAlertView, "field 'balanceAlertView'");
    target.balanceAlertTipView = Utils.findRequiredViewAsType(source, R.id.balanceAlertTipView, "field 'balanceAlertTipView'", TextView.class);
    target.fansLay = Utils.findRequiredViewAsType(source, R.id.fansLay, "field 'fansLay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AudioAudienceRoomActivity target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftTopPanel = null;
    target.chatConfigBtn = null;
    target.menuView = null;
    target.timerView = null;
    target.anchorApplyBtn = null;
    target.participateTipView = null;
    target.feeTipView = null;
    target.balanceAlertView = null;
    target.balanceAlertTipView = null;
    target.fansLay = null;

    // Called last, after this level's fields are cleared, so the parent's own single-use check
    // still applies to its fields.
    super.unbind();
  }
}
