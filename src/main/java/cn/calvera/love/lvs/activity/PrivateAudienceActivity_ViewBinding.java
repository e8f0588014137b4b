/*
 * Finds the private audience room's views in a view tree and stores them in fields of a
 * PrivateAudienceActivity, extending the views bound by ThreeAnchorRoomActivity_ViewBinding. The
 * constructor binds the parent's views, records the target, then assigns thirteen fields. Calling
 * unbind nulls the same thirteen fields and then the parent's, and it may run only once per
 * binding object.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class PrivateAudienceActivity_ViewBinding extends ThreeAnchorRoomActivity_ViewBinding {
  /**
   * Non-null only between construction and unbind; unbind uses it both to reach the activity and
   * to detect a repeated call.
   */
  private PrivateAudienceActivity target;

  public PrivateAudienceActivity_ViewBinding(PrivateAudienceActivity target) {
    // Uses the decor view as the root, so every ID below must be reachable from the window's full
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  public PrivateAudienceActivity_ViewBinding(PrivateAudienceActivity target, View source) {
    // Base views are bound before this class's fields, and a failure there leaves none of the
    // fields below assigned.
    super(target, source);

    this.target = target;

    // Plain findRequiredView results keep the View type, while the AsType calls cast to TextView,
    // LinearLayout or RoundedImageView and throw IllegalStateException if the view is missing or
    // of another class.
    target.shareBtn = Utils.findRequiredView(source, R.id.shareBtn, "field 'shareBtn'");
    target.groupItem1 = Utils.findRequiredViewAsType(source, R.id.groupItem1, "field 'groupItem1'", RoundedImageView.class);
    target.groupItem2 = Utils.findRequiredViewAsType(source, R.id.groupItem2, "field 'groupItem2'", RoundedImageView.class);
    target.groupItem3 = Utils.findRequiredViewAsType(source, R.id.groupItem3, "field 'groupItem3'", RoundedImageView.class);
    target.fansLay = Utils.findRequiredViewAsType(source, R.id.fansLay, "field 'fansLay'", LinearLayout.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timerView, "field 'timerView'", TextView.class);
    target.priceTipView = Utils.findRequiredViewAsType(source, R.id.priceTipView, "field 'priceTipView'", TextView.class);
    target.selfQuitBtn = Utils.findRequiredView(source, R.id.selfQuitBtn, "field 'selfQuitBtn'");
    target.rechargeBtn = Utils.findRequiredView(source, R.id.rechargeBtn, "field 'rechargeBtn'");
    target.balanceView = Utils.findRequiredViewAsType(source, R.id.balanceView, "field 'balanceView'", TextView.class);
    target.balanceAlertView = Utils.findRequiredView(source, R.id.balanceAlertView, "field 'balanceAlertView'");
    target.balanceAlertTipView = Utils.findRequiredViewAsType(source, R.id.balanceAlertTipView, "field 'balanceAlertTipView'", TextView.class);
    target.fansNumTv = Utils.findRequiredViewAsType(source, R.id.fansNumTv, "field 'fansNumTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivateAudienceActivity target = this.target;
    // Throws on the second call, since the first set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareBtn = null;
    target.groupItem1 = null;
    target.groupItem2 = null;
    target.groupItem3 = null;
    target.fansLay = null;
    target.timerView = null;
    target.priceTipView = null;
    target.selfQuitBtn = null;
    target.rechargeBtn = null;
    target.balanceView = null;
    target.balanceAlertView = null;
    target.balanceAlertTipView = null;
    target.fansNumTv = null;

    // The parent's views are released after this class's own.
    super.unbind();
  }
}
