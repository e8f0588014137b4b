/*
 * Binds the views of ThreeAnchorRoomActivity's three seats, a host seat plus male and female guest
 * seats, after the VideoRoomBaseActivity binding has bound its own fields from the same source
 * view. Each seat gets a control panel, a contribution panel with three avatar slots and a crown,
 * flower and gift buttons, and a mute icon. The two guest seats also get a video view, a waiting
 * label, an info panel with name and info text, and kick and add-friend buttons. unbind reverses
 * this by nulling every field set here before handing over to the base class.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.calvera.love.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class ThreeAnchorRoomActivity_ViewBinding extends VideoRoomBaseActivity_ViewBinding {
  private ThreeAnchorRoomActivity target;

  /**
   * Defaults the source to the window's decor view, which requires the layout to be set already.
   */
  public ThreeAnchorRoomActivity_ViewBinding(ThreeAnchorRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThreeAnchorRoomActivity_ViewBinding(ThreeAnchorRoomActivity target, View source) {
    // The base binding runs first, so the base class's bindings are in place before this class's
    // lookups.
    super(target, source);

    // Kept with the subclass type so unbind can clear the fields declared on
    // ThreeAnchorRoomActivity.
    this.target = target;

    // Each required lookup throws if the id is missing from source. The AsType form also checks
    // that the found view is of the given class, and names the field in its message.
    target.roomNameView = Utils.findRequiredViewAsType(source, R.id.roomNameView, "field 'roomNameView'", TextView.class);
    target.waterMarkView = Utils.findRequiredViewAsType(source, R.id.waterMarkView, "field 'waterMarkView'", ImageView.class);
    target.hostNameView = Utils.findRequiredViewAsType(source, R.id.hostNameView, "field 'hostNameView'", TextView.class);
    // The host seat has no video view bound here; only the male and female seats get a
    // TXCloudVideoView.
    target.maleCloudView = Utils.findRequiredViewAsType(source, R.id.maleCloudView, "field 'maleCloudView'", TXCloudVideoView.class);
    target.femaleCloudView = Utils.findRequiredViewAsType(source, R.id.femaleCloudView, "field 'femaleCloudView'", TXCloudVideoView.class);
    // Panels, crowns and the flower and gift buttons are bound as plain View, so the activity can
    // use them only through View members unless it casts.
    target.hostControlPanel = Utils.findRequiredView(source, R.id.hostControlPanel, "field 'hostControlPanel'");
    target.hostContributePanel = Utils.findRequiredView(source, R.id.hostContributePanel, "field 'hostContributePanel'");
    // Contribution avatars are RoundedImageView, bound as slots 1, 2 and 3 for each seat.
    target.hostContribute1 = Utils.findRequiredViewAsType(source, R.id.hostContribute1, "field 'hostContribute1'", RoundedImageView.class);
    target.hostContribute2 = Utils.findRequiredViewAsType(source, R.id.hostContribute2, "field 'hostContribute2'", RoundedImageView.class);
    target.hostCrownView = Utils.findRequiredView(source, R.id.hostCrownView, "field 'hostCrownView'");
    target.hostContribute3 = Utils.findRequiredViewAsType(source, R.id.hostContribute3, "field 'hostContribute3'", RoundedImageView.class);
    target.hostSendFlowerBtn = Utils.findRequiredView(source, R.id.hostSendFlowerBtn, "field 'hostSendFlowerBtn'");
    target.hostSendGiftBtn = Utils.findRequiredView(source, R.id.hostSendGiftBtn, "field 'hostSendGiftBtn'");
    target.maleWaitView = Utils.findRequiredViewAsType(source, R.id.maleWaitView, "field 'maleWaitView'", TextView.class);
    // The guest control panels are bound as RelativeLayout, unlike the host panel. Changing their
    // root type in the layout would fail this check at bind time.
    target.maleControlPanel = Utils.findRequiredViewAsType(source, R.id.maleControlPanel, "field 'maleControlPanel'", RelativeLayout.class);
    target.maleContributePanel = Utils.findRequiredView(source, R.id.maleContributePanel, "field 'maleContributePanel'");
    target.maleContribute1 = Utils.findRequiredViewAsType(source, R.id.maleContribute1, "field 'maleContribute1'", RoundedImageView.class);
    target.maleContribute2 = Utils.findRequiredViewAsType(source, R.id.maleContribute2, "field 'maleContribute2'", RoundedImageView.class);
    target.maleCrownView = Utils.findRequiredView(source, R.id.maleCrownView, "field 'maleCrownView'");
    target.maleContribute3 = Utils.findRequiredViewAsType(source, R.id.maleContribute3, "field 'maleContribute3'", RoundedImageView.class);
    target.maleSendFlowerBtn = Utils.findRequiredView(source, R.id.maleSendFlowerBtn, "field 'maleSendFlowerBtn'");
    target.maleSendGiftBtn = Utils.findRequiredView(source, R.id.maleSendGiftBtn, "field 'maleSendGiftBtn'");
    target.maleInfoPanel = Utils.findRequiredView(source, R.id.maleInfoPanel, "field 'maleInfoPanel'");
    // The field and id names differ here: maleNickNameView is looked up with R.id.maleNameView, so
    // renaming either side needs care.
    target.maleNickNameView = Utils.findRequiredViewAsType(source, R.id.maleNameView, "field 'maleNickNameView'", TextView.class);
    target.maleInfoView = Utils.findRequiredViewAsType(source, R.id.maleInfoView, "field 'maleInfoView'", TextView.class);
    target.maleKickBtn = Utils.findRequiredViewAsType(source, R.id.maleKickBtn, "field 'maleKickBtn'", ImageView.class);
    target.maleAddFriendBtn = Utils.findRequiredViewAsType(source, R.id.maleAddFriendBtn, "field 'maleAddFriendBtn'", TextView.class);
    target.femaleWaitView = Utils.findRequiredViewAsType(source, R.id.femaleWaitView, "field 'femaleWaitView'", TextView.class);
    target.femaleControlPanel = Utils.findRequiredViewAsType(source, R.id.femaleControlPanel, "field 'femaleControlPanel'", RelativeLayout.class);
    target.femaleContributePanel = Utils.findRequiredView(source, R.id.femaleContributePanel, "field 'femaleContributePanel'");
    target.femaleContribute1 = Utils.findRequiredViewAsType(source, R.id.femaleContribute1, "field 'femaleContribute1'", RoundedImageView.class);
    target.femaleContribute2 = Utils.findRequiredViewAsType(source, R.id.femaleContribute2, "field 'femaleContribute2'", RoundedImageView.class);
    target.femaleCrownView = Utils.findRequiredView(source, R.id.femaleCrownView, "field 'femaleCrownView'");
    target.femaleContribute3 = Utils.findRequiredViewAsType(source, R.id.femaleContribute3, "field 'femaleContribute3'", RoundedImageView.class);
    target.femaleSendFlowerBtn = Utils.findRequiredView(source, R.id.femaleSendFlowerBtn, "field 'femaleSendFlowerBtn'");
    target.femaleSendGiftBtn = Utils.findRequiredView(source, R.id.femaleSendGiftBtn, "field 'femaleSendGiftBtn'");
    target.femaleInfoPanel = Utils.findRequiredView(source, R.id.femaleInfoPanel, "field 'femaleInfoPanel'");
    // Same name mismatch as the male seat: femaleNickNameView comes from R.id.femaleNameView.
    target.femaleNickNameView = Utils.findRequiredViewAsType(source, R.id.femaleNameView, "field 'femaleNickNameView'", TextView.class);
    target.femaleInfoView = Utils.findRequiredViewAsType(source, R.id.femaleInfoView, "field 'femaleInfoView'", TextView.class);
    target.femaleKickBtn = Utils.findRequiredViewAsType(source, R.id.femaleKickBtn, "field 'femaleKickBtn'", ImageView.class);
    target.femaleAddFriendBtn = Utils.findRequiredViewAsType(source, R.id.femaleAddFriendBtn, "field 'femaleAddFriendBtn'", TextView.class);
    // The three mute icons come last, one per seat, all as ImageView.
    target.hostMuteView = Utils.findRequiredViewAsType(source, R.id.hostMuteView, "field 'hostMuteView'", ImageView.class);
    target.maleMuteView = Utils.findRequiredViewAsType(source, R.id.maleMuteView, "field 'maleMuteView'", ImageView.class);
    target.femaleMuteView = Utils.findRequiredViewAsType(source, R.id.femaleMuteView, "field 'femaleMuteView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ThreeAnchorRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a second unbind into an IllegalStateException.
    this.target = null;

    // Clears all 44 fields bound in the constructor, so after unbind the activity holds no view
    // references from this binding.
    target.roomNameView = null;
    target.waterMarkView = null;
    target.hostNameView = null;
    target.maleCloudView = null;
    target.femaleCloudView = null;
    target.hostControlPanel = null;
    target.hostContributePanel = null;
    target.hostContribute1 = null;
    target.hostContribute2 = null;
    target.hostCrownView = null;
    target.hostContribute3 = null;
    target.hostSendFlowerBtn = null;
    target.hostSendGiftBtn = null;
    target.maleWaitView = null;
    target.maleControlPanel = null;
    target.maleContributePanel = null;
    target.maleContribute1 = null;
    target.maleContribute2 = null;
    target.maleCrownView = null;
    target.maleContribute3 = null;
    target.maleSendFlowerBtn = null;
    target.maleSendGiftBtn = null;
    target.maleInfoPanel = null;
    target.maleNickNameView = null;
    target.maleInfoView = null;
    target.maleKickBtn = null;
    target.maleAddFriendBtn = null;
    target.femaleWaitView = null;
    target.femaleControlPanel = null;
    target.femaleContributePanel = null;
    target.femaleContribute1 = null;
    target.femaleContribute2 = null;
    target.femaleCrownView = null;
    target.femaleContribute3 = null;
    target.femaleSendFlowerBtn = null;
    target.femaleSendGiftBtn = null;
    target.femaleInfoPanel = null;
    target.femaleNickNameView = null;
    target.femaleInfoView = null;
    target.femaleKickBtn = null;
    target.femaleAddFriendBtn = null;
    target.hostMuteView = null;
    target.maleMuteView = null;
    target.femaleMuteView = null;

    // Delegates last, after this class's fields are cleared, so the base binding can undo what it
    // bound in its own constructor.
    super.unbind();
  }
}
