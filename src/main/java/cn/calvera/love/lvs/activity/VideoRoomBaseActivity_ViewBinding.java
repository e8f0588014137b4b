/*
 * Binds the shared video-room views onto a VideoRoomBaseActivity and clears them on unbind. Views
 * are looked up by id in a root view in three ways: required lookups throw when the id is missing,
 * while optional typed lookups and plain findViewById leave the field null. A layout may therefore
 * omit the input, PK and countdown views but must provide the host, drawer and close views. Code
 * reading the optional fields has to allow for null. The two-anchor binding calls this constructor
 * first and this unbind last.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.FloatView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.meetic.dragueur.DraggableView;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Implements Unbinder so the owner can release these views through unbind;
 * TwoAnchorRoomActivity_ViewBinding extends it to add its own fields.
 */
public class VideoRoomBaseActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; cleared by unbind, which uses null as its already-unbound marker.
   */
  private VideoRoomBaseActivity target;

  /**
   * Searches the whole window from its decor view, which requires setContentView to have run
   * already.
   */
  public VideoRoomBaseActivity_ViewBinding(VideoRoomBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoRoomBaseActivity_ViewBinding(VideoRoomBaseActivity target, View source) {
    this.target = target;

    // Required: an absent closeBtn id makes this throw IllegalStateException with the field name,
    // failing construction.
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    // Typed lookup casts to TXCloudVideoView and throws if the view under hostCloudView is of
    // another class.
    target.hostCloudView = Utils.findRequiredViewAsType(source, R.id.hostCloudView, "field 'hostCloudView'", TXCloudVideoView.class);
    target.hostAddFriendBtn = Utils.findRequiredView(source, R.id.hostAddFriendBtn, "field 'hostAddFriendBtn'");
    // Optional: when hostInfoView is absent the field becomes null instead of throwing, though a
    // view of the wrong type still throws.
    target.hostInfoView = Utils.findOptionalViewAsType(source, R.id.hostInfoView, "field 'hostInfoView'", TextView.class);
    // The drawer group from here to drawerReportBtn is required, so every layout bound here must
    // include the side drawer.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.roomDrawerSlider = Utils.findRequiredViewAsType(source, R.id.roomDrawerSlider, "field 'roomDrawerSlider'", ImageView.class);
    target.drawerAvatarView = Utils.findRequiredViewAsType(source, R.id.drawerAvatarView, "field 'drawerAvatarView'", RoundedImageView.class);
    target.drawerHostName = Utils.findRequiredViewAsType(source, R.id.drawerHostName, "field 'drawerHostName'", TextView.class);
    target.drawerHostDesc = Utils.findRequiredViewAsType(source, R.id.drawerHostDesc, "field 'drawerHostDesc'", TextView.class);
    target.drawerRV = Utils.findRequiredViewAsType(source, R.id.drawerRV, "field 'drawerRV'", RecyclerView.class);
    target.drawerChatBtn = Utils.findRequiredView(source, R.id.drawerChatBtn, "field 'drawerChatBtn'");
    target.drawerShareBtn = Utils.findRequiredView(source, R.id.drawerShareBtn, "field 'drawerShareBtn'");
    target.drawerReportBtn = Utils.findRequiredView(source, R.id.drawerReportBtn, "field 'drawerReportBtn'");
    // From here on most views are optional; chatListView and the input views may be null in a
    // layout that has no chat input.
    target.chatListView = Utils.findOptionalViewAsType(source, R.id.chatListView, "field 'chatListView'", RecyclerView.class);
    // Plain findViewById gives null when the id is missing, the same outcome as the optional
    // lookups around it.
    target.inputPanel = source.findViewById(R.id.inputPanel);
    target.msgEditView = Utils.findOptionalViewAsType(source, R.id.msgEditView, "field 'msgEditView'", EditText.class);
    target.inputBtnPanel = source.findViewById(R.id.inputBtnPanel);
    target.emojiSwitcher = Utils.findOptionalViewAsType(source, R.id.emojiSwitcher, "field 'emojiSwitcher'", ImageView.class);
    target.inputFlowerBtn = source.findViewById(R.id.inputFlowerBtn);
    target.inputGiftBtn = source.findViewById(R.id.inputGiftBtn);
    target.inputMore = source.findViewById(R.id.inputMore);
    target.packetLay = Utils.findOptionalViewAsType(source, R.id.packetLay, "field 'packetLay'", FloatView.class);
    target.leftTimeTv = Utils.findOptionalViewAsType(source, R.id.leftTimeTv, "field 'leftTimeTv'", TextView.class);
    target.moreContentPanel = source.findViewById(R.id.moreContentPanel);
    target.roseTipLottieView = source.findViewById(R.id.roseTipLottieView);
    // normalAnchorViewPanel is the one required view among the anchor and PK views; the rest of
    // this block may be null.
    target.normalAnchorViewPanel = Utils.findRequiredView(source, R.id.normalAnchorViewPanel, "field 'normalAnchorViewPanel'");
    target.reqAnchorPanel = source.findViewById(R.id.reqAnchorPanel);
    // The PK views below are all optional, so a layout without the PK panel binds with each of
    // them left null.
    target.pkFloatingPanel = Utils.findOptionalViewAsType(source, R.id.pkFloatingPanel, "field 'pkFloatingPanel'", DraggableView.class);
    target.acceptPkArea = source.findViewById(R.id.acceptPkArea);
    target.pkNumView = Utils.findOptionalViewAsType(source, R.id.pkNumView, "field 'pkNumView'", TextView.class);
    target.pkAvatarView = Utils.findOptionalViewAsType(source, R.id.pkAvatarView, "field 'pkAvatarView'", ImageSwitcher.class);
    target.pkAnchorViewPanel = source.findViewById(R.id.pkAnchorViewPanel);
    target.pkHostConnectingView = source.findViewById(R.id.pkHostConnectingView);
    target.pkAgainBtn = source.findViewById(R.id.pkAgainBtn);
    target.pkSelfCloudView = Utils.findOptionalViewAsType(source, R.id.pkSelfCloudView, "field 'pkSelfCloudView'", TXCloudVideoView.class);
    target.pkSelfResView = Utils.findOptionalViewAsType(source, R.id.pkSelfResView, "field 'pkSelfResView'", SVGAImageView.class);
    target.pkOtherCloudView = Utils.findOptionalViewAsType(source, R.id.pkOtherCloudView, "field 'pkOtherCloudView'", TXCloudVideoView.class);
    target.pkOtherName = Utils.findOptionalViewAsType(source, R.id.pkOtherName, "field 'pkOtherName'", TextView.class);
    target.pkOtherResView = Utils.findOptionalViewAsType(source, R.id.pkOtherResView, "field 'pkOtherResView'", SVGAImageView.class);
    target.pkStartView = Utils.findOptionalViewAsType(source, R.id.pkStartView, "field 'pkStartView'", SVGAImageView.class);
    target.pkEvenResView = Utils.findOptionalViewAsType(source, R.id.pkEvenResView, "field 'pkEvenResView'", SVGAImageView.class);
    target.countDownPanel = source.findViewById(R.id.countDownPanel);
    target.pkCountDownIv = Utils.findOptionalViewAsType(source, R.id.pkCountDownIv, "field 'pkCountDownIv'", ImageView.class);
    target.pkCountDownTime = Utils.findOptionalViewAsType(source, R.id.pkCountDownTime, "field 'pkCountDownTime'", TextView.class);
    target.pkLin = source.findViewById(R.id.pkLin);
    target.pkProgressBar = Utils.findOptionalViewAsType(source, R.id.pkProgressBar, "field 'pkProgressBar'", ProgressBar.class);
    target.pkSelfNum = Utils.findOptionalViewAsType(source, R.id.pkSelfNum, "field 'pkSelfNum'", TextView.class);
    target.pkOtherNum = Utils.findOptionalViewAsType(source, R.id.pkOtherNum, "field 'pkOtherNum'", TextView.class);
    // Self contributor slots are looked up four to one and the other side's one to four; the order
    // does not affect which view each field receives.
    target.pkSelfFour = Utils.findOptionalViewAsType(source, R.id.pkSelfFour, "field 'pkSelfFour'", RoundedImageView.class);
    target.pkSelfThree = Utils.findOptionalViewAsType(source, R.id.pkSelfThree, "field 'pkSelfThree'", RoundedImageView.class);
    target.pkSelfTwo = Utils.findOptionalViewAsType(source, R.id.pkSelfTwo, "field 'pkSelfTwo'", RoundedImageView.class);
    target.pkSelfOne = Utils.findOptionalViewAsType(source, R.id.pkSelfOne, "field 'pkSelfOne'", RoundedImageView.class);
    target.pkOtherOne = Utils.findOptionalViewAsType(source, R.id.pkOtherOne, "field 'pkOtherOne'", RoundedImageView.class);
    target.pkOtherTwo = Utils.findOptionalViewAsType(source, R.id.pkOtherTwo, "field 'pkOtherTwo'", RoundedImageView.class);
    target.pkOtherThree = Utils.findOptionalViewAsType(source, R.id.pkOtherThree, "field 'pkOtherThree'", RoundedImageView.class);
    target.pkOtherFour = Utils.findOptionalViewAsType(source, R.id.pkOtherFour, "field 'pkOtherFour'", RoundedImageView.class);
  }

  /**
   * Clears every field set by the constructor, optional ones included, so no view stays referenced
   * after unbind.
   */
  @Override
  public void unbind() {
    VideoRoomBaseActivity target = this.target;
    // A second unbind finds target already null and throws; callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a later unbind call hits the check above.
    this.target = null;

    // Nulling an optional field that was already null is harmless, so this list need not know
    // which views the layout had.
    target.closeBtn = null;
    target.hostCloudView = null;
    target.hostAddFriendBtn = null;
    target.hostInfoView = null;
    target.drawerLayout = null;
    target.roomDrawerSlider = null;
    target.drawerAvatarView = null;
    target.drawerHostName = null;
    target.drawerHostDesc = null;
    target.drawerRV = null;
    target.drawerChatBtn = null;
    target.drawerShareBtn = null;
    target.drawerReportBtn = null;
    target.chatListView = null;
    target.inputPanel = null;
    target.msgEditView = null;
    target.inputBtnPanel = null;
    target.emojiSwitcher = null;
    target.inputFlowerBtn = null;
    target.inputGiftBtn = null;
    target.inputMore = null;
    target.packetLay = null;
    target.leftTimeTv = null;
    target.moreContentPanel = null;
    target.roseTipLottieView = null;
    target.normalAnchorViewPanel = null;
    target.reqAnchorPanel = null;
    target.pkFloatingPanel = null;
    target.acceptPkArea = null;
    target.pkNumView = null;
    target.pkAvatarView = null;
    target.pkAnchorViewPanel = null;
    target.pkHostConnectingView = null;
    target.pkAgainBtn = null;
    target.pkSelfCloudView = null;
    target.pkSelfResView = null;
    target.pkOtherCloudView = null;
    target.pkOtherName = null;
    target.pkOtherResView = null;
    target.pkStartView = null;
    target.pkEvenResView = null;
    target.countDownPanel = null;
    target.pkCountDownIv = null;
    target.pkCountDownTime = null;
    target.pkLin = null;
    target.pkProgressBar = null;
    target.pkSelfNum = null;
    target.pkOtherNum = null;
    target.pkSelfFour = null;
    target.pkSelfThree = null;
    target.pkSelfTwo = null;
    target.pkSelfOne = null;
    target.pkOtherOne = null;
    target.pkOtherTwo = null;
    target.pkOtherThree = null;
    // Unlike the two-anchor unbind, nothing is called afterwards; this is the end of the chain.
    target.pkOtherFour = null;
  }
}
