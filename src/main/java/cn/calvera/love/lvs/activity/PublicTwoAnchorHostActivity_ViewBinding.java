/*
 * Finds six views in a view tree and stores them in fields of a PublicTwoAnchorHostActivity, after
 * the TwoAnchorRoomActivity_ViewBinding parent has bound its own views. The constructor assigns
 * the six fields, and unbind sets the same six to null before the parent's unbind, once per
 * binding object.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

public class PublicTwoAnchorHostActivity_ViewBinding extends TwoAnchorRoomActivity_ViewBinding {
  private PublicTwoAnchorHostActivity target;

  public PublicTwoAnchorHostActivity_ViewBinding(PublicTwoAnchorHostActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public PublicTwoAnchorHostActivity_ViewBinding(PublicTwoAnchorHostActivity target, View source) {
    super(target, source);

    this.target = target;

    // Taken from the anchorOpBtn ID, the same ID the public audience binding uses for its
    // participate button; here it must be a TextView, and a missing-view error names
    // anchorListBtn.
    target.anchorListBtn = Utils.findRequiredViewAsType(source, R.id.anchorOpBtn, "field 'anchorListBtn'", TextView.class);
    target.anchorReqCntPanel = Utils.findRequiredView(source, R.id.anchorReqCntPanel, "field 'anchorReqCntPanel'");
    target.anchorReqCntView = Utils.findRequiredViewAsType(source, R.id.anchorReqCntView, "field 'anchorReqCntView'", TextView.class);
    target.inputShareBtn = Utils.findRequiredView(source, R.id.inputShareBtn, "field 'inputShareBtn'");
    target.balanceAlertView = Utils.findRequiredView(source, R.id.balanceAlertView, "field 'balanceAlertView'");
    target.balanceAlertTipView = Utils.findRequiredViewAsType(source, R.id.balanceAlertTipView, "field 'balanceAlertTipView'", TextView.class);
  }

  @Override
  public void unbind() {
    PublicTwoAnchorHostActivity target = this.target;
    // A repeated unbind throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.anchorListBtn = null;
    target.anchorReqCntPanel = null;
    target.anchorReqCntView = null;
    target.inputShareBtn = null;
    target.balanceAlertView = null;
    target.balanceAlertTipView = null;

    // The parent is unbound after this class's fields are cleared.
    super.unbind();
  }
}
