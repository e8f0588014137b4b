/*
 * Finds three views in a view tree and stores them in fields of a PublicTwoAnchorAudienceActivity,
 * after the TwoAnchorRoomActivity_ViewBinding parent has bound its own. The three fields are
 * cleared in unbind before the parent unbinds, and unbind may run only once.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

public class PublicTwoAnchorAudienceActivity_ViewBinding extends TwoAnchorRoomActivity_ViewBinding {
  private PublicTwoAnchorAudienceActivity target;

  public PublicTwoAnchorAudienceActivity_ViewBinding(PublicTwoAnchorAudienceActivity target) {
    // Searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PublicTwoAnchorAudienceActivity_ViewBinding(PublicTwoAnchorAudienceActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Filled from the anchorOpBtn ID, not one named after the field, so an error message names
    // participateBtn. The lookup fails if that view is not a TextView.
    target.participateBtn = Utils.findRequiredViewAsType(source, R.id.anchorOpBtn, "field 'participateBtn'", TextView.class);
    target.participateTipView = Utils.findRequiredViewAsType(source, R.id.participateTipView, "field 'participateTipView'", TextView.class);
    target.inputShareBtn = Utils.findRequiredView(source, R.id.inputShareBtn, "field 'inputShareBtn'");
  }

  @Override
  public void unbind() {
    PublicTwoAnchorAudienceActivity target = this.target;
    // Throws if this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.participateBtn = null;
    target.participateTipView = null;
    target.inputShareBtn = null;

    super.unbind();
  }
}
