/*
 * Binds the two-anchor room's extra views onto a TwoAnchorRoomActivity and clears them again.
 * Construction first lets the base binding fill the shared room views, then looks up each view
 * here by id in the given root. Unbind reverses this, nulling these fields before handing off to
 * the base class. Every lookup here is required, so the layout must contain all of these ids.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TwoAnchorRoomActivity_ViewBinding extends VideoRoomBaseActivity_ViewBinding {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private TwoAnchorRoomActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity must already have its content
   * view set before this runs.
   */
  public TwoAnchorRoomActivity_ViewBinding(TwoAnchorRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TwoAnchorRoomActivity_ViewBinding(TwoAnchorRoomActivity target, View source) {
    // The base binding runs first and fills the shared room fields; any required view missing
    // there aborts construction before these lookups.
    super(target, source);

    this.target = target;

    // findRequiredView throws IllegalStateException naming the field when the id is absent from
    // source, so a layout lacking fansLay fails here rather than later with a null field.
    target.fansLay = Utils.findRequiredView(source, R.id.fansLay, "field 'fansLay'");
    // The AsType variants also cast the found view; a view of another class under this id, for
    // example a TextView under titleHostAvatarView, throws instead of being assigned.
    target.titleHostAvatarView = Utils.findRequiredViewAsType(source, R.id.titleHostAvatarView, "field 'titleHostAvatarView'", ImageView.class);
    target.titleNameView = Utils.findRequiredViewAsType(source, R.id.titleNameView, "field 'titleNameView'", TextView.class);
    target.titleFollowNumView = Utils.findRequiredViewAsType(source, R.id.titleFollowNumView, "field 'titleFollowNumView'", TextView.class);
    target.chatPeopleBtn = Utils.findRequiredView(source, R.id.chatPeopleBtn, "field 'chatPeopleBtn'");
    target.reportRoomBtn = Utils.findRequiredView(source, R.id.reportRoomBtn, "field 'reportRoomBtn'");
    target.hostControlPanel = Utils.findRequiredView(source, R.id.hostControlPanel, "field 'hostControlPanel'");
    target.hostContributePanel = Utils.findRequiredView(source, R.id.hostContributePanel, "field 'hostContributePanel'");
    target.hostContribute1 = Utils.findRequiredViewAsType(source, R.id.hostContribute1, "field 'hostContribute1'", RoundedImageView.class);
    target.hostContribute2 = Utils.findRequiredViewAsType(source, R.id.hostContribute2, "field 'hostContribute2'", RoundedImageView.class);
    target.hostCrownView = Utils.findRequiredView(source, R.id.hostCrownView, "field 'hostCrownView'");
    target.hostContribute3 = Utils.findRequiredViewAsType(source, R.id.hostContribute3, "field 'hostContribute3'", RoundedImageView.class);
    target.hostSendFlowerBtn = Utils.findRequiredView(source, R.id.hostSendFlowerBtn, "field 'hostSendFlowerBtn'");
    target.hostSendGiftBtn = Utils.findRequiredView(source, R.id.hostSendGiftBtn, "field 'hostSendGiftBtn'");
    target.hostInfoPanel = Utils.findRequiredView(source, R.id.hostInfoPanel, "field 'hostInfoPanel'");
    target.hostNameView = Utils.findRequiredViewAsType(source, R.id.hostNameView, "field 'hostNameView'", TextView.class);
    target.hostMuteView = Utils.findRequiredViewAsType(source, R.id.hostMuteView, "field 'hostMuteView'", ImageView.class);
    target.anchorCloudView = Utils.findRequiredViewAsType(source, R.id.anchorCloudView, "field 'anchorCloudView'", TXCloudVideoView.class);
    target.anchorWaitView = Utils.findRequiredView(source, R.id.anchorWaitView, "field 'anchorWaitView'");
    target.waitPanelApplyBtn = Utils.findRequiredViewAsType(source, R.id.waitPanelApplyBtn, "field 'waitPanelApplyBtn'", TextView.class);
    target.anchorControlPanel = Utils.findRequiredView(source, R.id.anchorControlPanel, "field 'anchorControlPanel'");
    target.anchorContributePanel = Utils.findRequiredView(source, R.id.anchorContributePanel, "field 'anchorContributePanel'");
    // The contributor slots are looked up out of numeric order, 2 and 3 before the crown and 1;
    // lookup order has no effect on which view each field receives.
    target.anchorContribute2 = Utils.findRequiredViewAsType(source, R.id.anchorContribute2, "field 'anchorContribute2'", RoundedImageView.class);
    target.anchorContribute3 = Utils.findRequiredViewAsType(source, R.id.anchorContribute3, "field 'anchorContribute3'", RoundedImageView.class);
    target.anchorCrownView = Utils.findRequiredView(source, R.id.anchorCrownView, "field 'anchorCrownView'");
    target.anchorContribute1 = Utils.findRequiredViewAsType(source, R.id.anchorContribute1, "field 'anchorContribute1'", RoundedImageView.class);
    target.anchorSendFlowerBtn = Utils.findRequiredView(source, R.id.anchorSendFlowerBtn, "field 'anchorSendFlowerBtn'");
    target.anchorSendGiftBtn = Utils.findRequiredView(source, R.id.anchorSendGiftBtn, "field 'anchorSendGiftBtn'");
    target.anchorInfoPanel = Utils.findRequiredView(source, R.id.anchorInfoPanel, "field 'anchorInfoPanel'");
    target.anchorNameView = Utils.findRequiredViewAsType(source, R.id.anchorNameView, "field 'anchorNameView'", TextView.class);
    target.anchorInfoView = Utils.findRequiredViewAsType(source, R.id.anchorInfoView, "field 'anchorInfoView'", TextView.class);
    target.anchorAddFriendBtn = Utils.findRequiredViewAsType(source, R.id.anchorAddFriendBtn, "field 'anchorAddFriendBtn'", TextView.class);
    target.anchorMuteView = Utils.findRequiredViewAsType(source, R.id.anchorMuteView, "field 'anchorMuteView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local so the field can be cleared first while the local still reaches
    // the activity.
    TwoAnchorRoomActivity target = this.target;
    // A null target means unbind already ran; calling it twice throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views go once the activity is gone; after this the
    // activity must not touch these fields.
    target.fansLay = null;
    target.titleHostAvatarView = null;
    target.titleNameView = null;
    target.titleFollowNumView = null;
    target.chatPeopleBtn = null;
    target.reportRoomBtn = null;
    target.hostControlPanel = null;
    target.hostContributePanel = null;
    target.hostContribute1 = null;
    target.hostContribute2 = null;
    target.hostCrownView = null;
    target.hostContribute3 = null;
    target.hostSendFlowerBtn = null;
    target.hostSendGiftBtn = null;
    target.hostInfoPanel = null;
    target.hostNameView = null;
    target.hostMuteView = null;
    target.anchorCloudView = null;
    target.anchorWaitView = null;
    target.waitPanelApplyBtn = null;
    target.anchorControlPanel = null;
    target.anchorContributePanel = null;
    target.anchorContribute2 = null;
    target.anchorContribute3 = null;
    target.anchorCrownView = null;
    target.anchorContribute1 = null;
    target.anchorSendFlowerBtn = null;
    target.anchorSendGiftBtn = null;
    target.anchorInfoPanel = null;
    target.anchorNameView = null;
    target.anchorInfoView = null;
    target.anchorAddFriendBtn = null;
    target.anchorMuteView = null;

    // The base unbind runs last and clears the shared fields and its own target, so both levels
    // end cleared; its own null check passes because only this class's target was cleared.
    super.unbind();
  }
}
