/*
 * Binds the views of one inflated layout to fields of a SevenAnchorRoomActivity, and later clears
 * those fields again. The constructor looks up each layout id under a root view, which is either a
 * view the caller passes or the activity window's decor view, and writes each result straight into
 * the activity's field. Most lookups use ButterKnife's required helpers, which throw
 * IllegalStateException naming the field when the id is absent or the view has an unexpected
 * class; six lookups accept a missing id and leave null. The binder's only state is the activity
 * reference, which unbind() uses to null every bound field, and unbind() may run only once.
 */
package cn.calvera.love.lvs.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calvera.love.R;
import cn.calvera.love.widgets.FloatView;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.meetic.dragueur.DraggableView;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Implements ButterKnife's Unbinder, so whoever holds this object can release the activity's view
 * fields through unbind() without knowing the activity type.
 */
public class SevenAnchorRoomActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are written. It is set once in the constructor and set to null by
   * the first unbind(), so null here means the bindings were already cleared.
   */
  private SevenAnchorRoomActivity target;

  /**
   * Convenience constructor that searches the whole window, because every id in the content layout
   * sits under the decor view. The activity's content must already be set when this runs;
   * otherwise the first required lookup (roomNameView) finds nothing and throws.
   */
  public SevenAnchorRoomActivity_ViewBinding(SevenAnchorRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Runs every lookup under source in the listed order. If one required lookup throws, the fields
   * assigned before it stay set on the activity and the later ones keep their previous values. The
   * constructor then returns no binder, so no unbind() exists to clear that partial set.
   */
  public SevenAnchorRoomActivity_ViewBinding(SevenAnchorRoomActivity target, View source) {
    // Kept so that unbind() can reach the same activity's fields later; the lookups below write to
    // the parameter directly.
    this.target = target;

    // Each required, typed call makes two checks: the id must resolve under source, and the view
    // must be an instance of the given class. For example, if the layout declared roomNameView as
    // an ImageView, this line would throw, and the message would include the text "field
    // 'roomNameView'".
    target.roomNameView = Utils.findRequiredViewAsType(source, R.id.roomNameView, "field 'roomNameView'", TextView.class);
    // findRequiredView without a class only checks that the view exists. So closeBtn, inputPanel
    // and the other untyped fields accept any View the layout declares under those ids.
    target.closeBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    // Only the reference is stored; no adapter or layout manager is attached to chatListView here,
    // so the activity has to set them up itself before the list shows anything.
    target.chatListView = Utils.findRequiredViewAsType(source, R.id.chatListView, "field 'chatListView'", RecyclerView.class);
    target.inputPanel = Utils.findRequiredView(source, R.id.inputPanel, "field 'inputPanel'");
    target.msgEditView = Utils.findRequiredViewAsType(source, R.id.msgEditView, "field 'msgEditView'", EditText.class);
    target.inputShareBtn = Utils.findRequiredView(source, R.id.inputShareBtn, "field 'inputShareBtn'");
    target.inputFlowerBtn = Utils.findRequiredView(source, R.id.inputFlowerBtn, "field 'inputFlowerBtn'");
    target.inputGiftBtn = Utils.findRequiredView(source, R.id.inputGiftBtn, "field 'inputGiftBtn'");
    target.waterMarkView = Utils.findRequiredViewAsType(source, R.id.waterMarkView, "field 'waterMarkView'", ImageView.class);
    // ownerCloudView is the first of nine TXCloudVideoView fields bound here: this one, cloudView1
    // to cloudView6, pkSelfCloudView and pkOtherCloudView. Binding assigns references only; no
    // video is started or attached.
    target.ownerCloudView = Utils.findRequiredViewAsType(source, R.id.ownerCloudView, "field 'ownerCloudView'", TXCloudVideoView.class);
    target.hostMuteView = Utils.findRequiredViewAsType(source, R.id.hostMuteView, "field 'hostMuteView'", ImageView.class);
    target.hostNameView = Utils.findRequiredViewAsType(source, R.id.hostNameView, "field 'hostNameView'", TextView.class);
    target.hostGiftNumTv = Utils.findRequiredViewAsType(source, R.id.hostGiftNumTv, "field 'hostGiftNumTv'", TextView.class);
    target.hostContributePanel = Utils.findRequiredView(source, R.id.hostContributePanel, "field 'hostContributePanel'");
    // guardContribute1, 3 and 2 are looked up out of numeric order. Each lookup is independent and
    // writes only its own field, so the order only decides which missing id is reported first when
    // several are absent.
    target.guardContribute1 = Utils.findRequiredViewAsType(source, R.id.guardContribute1, "field 'guardContribute1'", RoundedImageView.class);
    target.guardContribute3 = Utils.findRequiredViewAsType(source, R.id.guardContribute3, "field 'guardContribute3'", RoundedImageView.class);
    target.guardContribute2 = Utils.findRequiredViewAsType(source, R.id.guardContribute2, "field 'guardContribute2'", RoundedImageView.class);
    target.hostControlPanel = Utils.findRequiredViewAsType(source, R.id.hostControlPanel, "field 'hostControlPanel'", RelativeLayout.class);
    target.welcomeTv = Utils.findRequiredViewAsType(source, R.id.welcomeTv, "field 'welcomeTv'", TextView.class);
    target.membersBtn = Utils.findRequiredViewAsType(source, R.id.membersBtn, "field 'membersBtn'", TextView.class);
    // Starts six slot blocks, cloudView1 through controlPanel6. Each block binds eleven fields in
    // the same order: a video view, a wait view, a mute ImageView, a name TextView, a gift-count
    // TextView, a contribute panel, three RoundedImageViews, an info RelativeLayout and a control
    // RelativeLayout. Only the id suffix changes from slot to slot, but slot one's name and guard
    // fields carry no digit (anchorNameView, anchorGuardContributeSec, Third, First).
    target.cloudView1 = Utils.findRequiredViewAsType(source, R.id.cloudView1, "field 'cloudView1'", TXCloudVideoView.class);
    // The wait view is bound untyped, like the contribute panel in every slot. Any View subclass
    // passes here, but the id must still be present.
    target.anchorWaitView1 = Utils.findRequiredView(source, R.id.anchorWaitView1, "field 'anchorWaitView1'");
    target.anchorMuteView1 = Utils.findRequiredViewAsType(source, R.id.anchorMuteView1, "field 'anchorMuteView1'", ImageView.class);
    target.anchorNameView = Utils.findRequiredViewAsType(source, R.id.anchorNameView, "field 'anchorNameView'", TextView.class);
    target.anchorGiftNumTv1 = Utils.findRequiredViewAsType(source, R.id.anchorGiftNumTv1, "field 'anchorGiftNumTv1'", TextView.class);
    target.anchorContributePanel1 = Utils.findRequiredView(source, R.id.anchorContributePanel1, "field 'anchorContributePanel1'");
    // In every slot the three guard images are bound in the order Sec, Third, First. As with the
    // host row, this order only matters for which missing id throws first.
    target.anchorGuardContributeSec = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeSec, "field 'anchorGuardContributeSec'", RoundedImageView.class);
    target.anchorGuardContributeThird = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeThird, "field 'anchorGuardContributeThird'", RoundedImageView.class);
    target.anchorGuardContributeFirst = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeFirst, "field 'anchorGuardContributeFirst'", RoundedImageView.class);
    target.anchorInfoRl1 = Utils.findRequiredViewAsType(source, R.id.anchorInfoRl1, "field 'anchorInfoRl1'", RelativeLayout.class);
    target.controlPanel1 = Utils.findRequiredViewAsType(source, R.id.controlPanel1, "field 'controlPanel1'", RelativeLayout.class);
    // Slot two repeats slot one's eleven lookups. If you change one slot's ids, change the
    // matching lines in every slot block and in unbind(), because each slot owns separate fields.
    target.cloudView2 = Utils.findRequiredViewAsType(source, R.id.cloudView2, "field 'cloudView2'", TXCloudVideoView.class);
    target.anchorWaitView2 = Utils.findRequiredView(source, R.id.anchorWaitView2, "field 'anchorWaitView2'");
    target.anchorMuteView2 = Utils.findRequiredViewAsType(source, R.id.anchorMuteView2, "field 'anchorMuteView2'", ImageView.class);
    target.anchorNameView2 = Utils.findRequiredViewAsType(source, R.id.anchorNameView2, "field 'anchorNameView2'", TextView.class);
    target.anchorGiftNumTv2 = Utils.findRequiredViewAsType(source, R.id.anchorGiftNumTv2, "field 'anchorGiftNumTv2'", TextView.class);
    target.anchorContributePanel2 = Utils.findRequiredView(source, R.id.anchorContributePanel2, "field 'anchorContributePanel2'");
    target.anchorGuardContributeSec2 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeSec2, "field 'anchorGuardContributeSec2'", RoundedImageView.class);
    target.anchorGuardContributeThird2 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeThird2, "field 'anchorGuardContributeThird2'", RoundedImageView.class);
    target.anchorGuardContributeFirst2 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeFirst2, "field 'anchorGuardContributeFirst2'", RoundedImageView.class);
    target.anchorInfoRl2 = Utils.findRequiredViewAsType(source, R.id.anchorInfoRl2, "field 'anchorInfoRl2'", RelativeLayout.class);
    target.controlPanel2 = Utils.findRequiredViewAsType(source, R.id.controlPanel2, "field 'controlPanel2'", RelativeLayout.class);
    target.cloudView3 = Utils.findRequiredViewAsType(source, R.id.cloudView3, "field 'cloudView3'", TXCloudVideoView.class);
    target.anchorWaitView3 = Utils.findRequiredView(source, R.id.anchorWaitView3, "field 'anchorWaitView3'");
    target.anchorMuteView3 = Utils.findRequiredViewAsType(source, R.id.anchorMuteView3, "field 'anchorMuteView3'", ImageView.class);
    target.anchorNameView3 = Utils.findRequiredViewAsType(source, R.id.anchorNameView3, "field 'anchorNameView3'", TextView.class);
    target.anchorGiftNumTv3 = Utils.findRequiredViewAsType(source, R.id.anchorGiftNumTv3, "field 'anchorGiftNumTv3'", TextView.class);
    target.anchorContributePanel3 = Utils.findRequiredView(source, R.id.anchorContributePanel3, "field 'anchorContributePanel3'");
    target.anchorGuardContributeSec3 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeSec3, "field 'anchorGuardContributeSec3'", RoundedImageView.class);
    target.anchorGuardContributeThird3 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeThird3, "field 'anchorGuardContributeThird3'", RoundedImageView.class);
    target.anchorGuardContributeFirst3 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeFirst3, "field 'anchorGuardContributeFirst3'", RoundedImageView.class);
    target.anchorInfoRl3 = Utils.findRequiredViewAsType(source, R.id.anchorInfoRl3, "field 'anchorInfoRl3'", RelativeLayout.class);
    target.controlPanel3 = Utils.findRequiredViewAsType(source, R.id.controlPanel3, "field 'controlPanel3'", RelativeLayout.class);
    target.cloudView4 = Utils.findRequiredViewAsType(source, R.id.cloudView4, "field 'cloudView4'", TXCloudVideoView.class);
    target.anchorWaitView4 = Utils.findRequiredView(source, R.id.anchorWaitView4, "field 'anchorWaitView4'");
    target.anchorMuteView4 = Utils.findRequiredViewAsType(source, R.id.anchorMuteView4, "field 'anchorMuteView4'", ImageView.class);
    target.anchorNameView4 = Utils.findRequiredViewAsType(source, R.id.anchorNameView4, "field 'anchorNameView4'", TextView.class);
    target.anchorGiftNumTv4 = Utils.findRequiredViewAsType(source, R.id.anchorGiftNumTv4, "field 'anchorGiftNumTv4'", TextView.class);
    target.anchorContributePanel4 = Utils.findRequiredView(source, R.id.anchorContributePanel4, "field 'anchorContributePanel4'");
    target.anchorGuardContributeSec4 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeSec4, "field 'anchorGuardContributeSec4'", RoundedImageView.class);
    target.anchorGuardContributeThird4 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeThird4, "field 'anchorGuardContributeThird4'", RoundedImageView.class);
    target.anchorGuardContributeFirst4 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeFirst4, "field 'anchorGuardContributeFirst4'", RoundedImageView.class);
    target.anchorInfoRl4 = Utils.findRequiredViewAsType(source, R.id.anchorInfoRl4, "field 'anchorInfoRl4'", RelativeLayout.class);
    target.controlPanel4 = Utils.findRequiredViewAsType(source, R.id.controlPanel4, "field 'controlPanel4'", RelativeLayout.class);
    target.cloudView5 = Utils.findRequiredViewAsType(source, R.id.cloudView5, "field 'cloudView5'", TXCloudVideoView.class);
    target.anchorWaitView5 = Utils.findRequiredView(source, R.id.anchorWaitView5, "field 'anchorWaitView5'");
    target.anchorMuteView5 = Utils.findRequiredViewAsType(source, R.id.anchorMuteView5, "field 'anchorMuteView5'", ImageView.class);
    target.anchorNameView5 = Utils.findRequiredViewAsType(source, R.id.anchorNameView5, "field 'anchorNameView5'", TextView.class);
    target.anchorGiftNumTv5 = Utils.findRequiredViewAsType(source, R.id.anchorGiftNumTv5, "field 'anchorGiftNumTv5'", TextView.class);
    target.anchorContributePanel5 = Utils.findRequiredView(source, R.id.anchorContributePanel5, "field 'anchorContributePanel5'");
    target.anchorGuardContributeSec5 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeSec5, "field 'anchorGuardContributeSec5'", RoundedImageView.class);
    target.anchorGuardContributeThird5 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeThird5, "field 'anchorGuardContributeThird5'", RoundedImageView.class);
    target.anchorGuardContributeFirst5 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeFirst5, "field 'anchorGuardContributeFirst5'", RoundedImageView.class);
    target.anchorInfoRl5 = Utils.findRequiredViewAsType(source, R.id.anchorInfoRl5, "field 'anchorInfoRl5'", RelativeLayout.class);
    target.controlPanel5 = Utils.findRequiredViewAsType(source, R.id.controlPanel5, "field 'controlPanel5'", RelativeLayout.class);
    target.cloudView6 = Utils.findRequiredViewAsType(source, R.id.cloudView6, "field 'cloudView6'", TXCloudVideoView.class);
    target.anchorWaitView6 = Utils.findRequiredView(source, R.id.anchorWaitView6, "field 'anchorWaitView6'");
    target.anchorMuteView6 = Utils.findRequiredViewAsType(source, R.id.anchorMuteView6, "field 'anchorMuteView6'", ImageView.class);
    target.anchorNameView6 = Utils.findRequiredViewAsType(source, R.id.anchorNameView6, "field 'anchorNameView6'", TextView.class);
    target.anchorGiftNumTv6 = Utils.findRequiredViewAsType(source, R.id.anchorGiftNumTv6, "field 'anchorGiftNumTv6'", TextView.class);
    target.anchorContributePanel6 = Utils.findRequiredView(source, R.id.anchorContributePanel6, "field 'anchorContributePanel6'");
    target.anchorGuardContributeSec6 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeSec6, "field 'anchorGuardContributeSec6'", RoundedImageView.class);
    target.anchorGuardContributeThird6 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeThird6, "field 'anchorGuardContributeThird6'", RoundedImageView.class);
    target.anchorGuardContributeFirst6 = Utils.findRequiredViewAsType(source, R.id.anchorGuardContributeFirst6, "field 'anchorGuardContributeFirst6'", RoundedImageView.class);
    target.anchorInfoRl6 = Utils.findRequiredViewAsType(source, R.id.anchorInfoRl6, "field 'anchorInfoRl6'", RelativeLayout.class);
    target.controlPanel6 = Utils.findRequiredViewAsType(source, R.id.controlPanel6, "field 'controlPanel6'", RelativeLayout.class);
    // The type check here requires the layout to declare a LottieAnimationView, or a subclass of
    // it, under this id. No animation is loaded or played while binding.
    target.roseTipLottieView = Utils.findRequiredViewAsType(source, R.id.roseTipLottieView, "field 'roseTipLottieView'", LottieAnimationView.class);
    target.inputBtnPanel = Utils.findRequiredView(source, R.id.inputBtnPanel, "field 'inputBtnPanel'");
    // emojiSwitcher is bound as a plain ImageView. Unlike pkAvatarView below, it is not an
    // ImageSwitcher, so any image switching for it has to be done by code outside this binder.
    target.emojiSwitcher = Utils.findRequiredViewAsType(source, R.id.emojiSwitcher, "field 'emojiSwitcher'", ImageView.class);
    target.moreContentPanel = Utils.findRequiredView(source, R.id.moreContentPanel, "field 'moreContentPanel'");
    // packetLay has to be the app's own FloatView or a subclass. A plain layout placed under that
    // id passes the presence check but fails the type check and throws.
    target.packetLay = Utils.findRequiredViewAsType(source, R.id.packetLay, "field 'packetLay'", FloatView.class);
    target.leftTimeTv = Utils.findRequiredViewAsType(source, R.id.leftTimeTv, "field 'leftTimeTv'", TextView.class);
    // The three groupItem images are bound as RoundedImageView, the same type as the guard images,
    // so the layout must use that widget or a subclass for each of them.
    target.groupItem1 = Utils.findRequiredViewAsType(source, R.id.groupItem1, "field 'groupItem1'", RoundedImageView.class);
    target.groupItem2 = Utils.findRequiredViewAsType(source, R.id.groupItem2, "field 'groupItem2'", RoundedImageView.class);
    target.groupItem3 = Utils.findRequiredViewAsType(source, R.id.groupItem3, "field 'groupItem3'", RoundedImageView.class);
    target.fansLay = Utils.findRequiredViewAsType(source, R.id.fansLay, "field 'fansLay'", LinearLayout.class);
    target.fansNumTv = Utils.findRequiredViewAsType(source, R.id.fansNumTv, "field 'fansNumTv'", TextView.class);
    target.inputMore = Utils.findRequiredView(source, R.id.inputMore, "field 'inputMore'");
    // drawerLayout and the drawer fields after it, down to drawerReportBtn, are looked up under
    // the same source. The drawer's content therefore has to be part of that inflated hierarchy
    // for these required lookups to succeed.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.roomDrawerSlider = Utils.findRequiredViewAsType(source, R.id.roomDrawerSlider, "field 'roomDrawerSlider'", ImageView.class);
    target.drawerAvatarView = Utils.findRequiredViewAsType(source, R.id.drawerAvatarView, "field 'drawerAvatarView'", RoundedImageView.class);
    target.drawerHostName = Utils.findRequiredViewAsType(source, R.id.drawerHostName, "field 'drawerHostName'", TextView.class);
    target.drawerHostDesc = Utils.findRequiredViewAsType(source, R.id.drawerHostDesc, "field 'drawerHostDesc'", TextView.class);
    target.drawerRV = Utils.findRequiredViewAsType(source, R.id.drawerRV, "field 'drawerRV'", RecyclerView.class);
    target.drawerChatBtn = Utils.findRequiredView(source, R.id.drawerChatBtn, "field 'drawerChatBtn'");
    target.drawerShareBtn = Utils.findRequiredView(source, R.id.drawerShareBtn, "field 'drawerShareBtn'");
    target.drawerReportBtn = Utils.findRequiredView(source, R.id.drawerReportBtn, "field 'drawerReportBtn'");
    // normalAnchorViewPanel is required, while reqAnchorPanel on the next line is not. A layout
    // that leaves out reqAnchorPanel still binds, but one that leaves out this panel throws.
    target.normalAnchorViewPanel = Utils.findRequiredView(source, R.id.normalAnchorViewPanel, "field 'normalAnchorViewPanel'");
    // A plain findViewById returns null when the id is missing and does no type check. So
    // reqAnchorPanel, acceptPkArea and pkAgainBtn can be null after binding, and code that uses
    // them must check for null first.
    target.reqAnchorPanel = source.findViewById(R.id.reqAnchorPanel);
    // findOptionalViewAsType returns null for a missing id, but it still throws if a view with
    // that id has the wrong class. So pkFloatingPanel, pkNumView and pkAvatarView may be null, but
    // they never hold a view of an unexpected type.
    target.pkFloatingPanel = Utils.findOptionalViewAsType(source, R.id.pkFloatingPanel, "field 'pkFloatingPanel'", DraggableView.class);
    target.acceptPkArea = source.findViewById(R.id.acceptPkArea);
    target.pkNumView = Utils.findOptionalViewAsType(source, R.id.pkNumView, "field 'pkNumView'", TextView.class);
    target.pkAvatarView = Utils.findOptionalViewAsType(source, R.id.pkAvatarView, "field 'pkAvatarView'", ImageSwitcher.class);
    // pkAnchorViewPanel and every later field through pkOtherFour are required. A layout may drop
    // the six optional views above and still bind, but dropping any of these throws.
    target.pkAnchorViewPanel = Utils.findRequiredView(source, R.id.pkAnchorViewPanel, "field 'pkAnchorViewPanel'");
    target.pkHostConnectingView = Utils.findRequiredView(source, R.id.pkHostConnectingView, "field 'pkHostConnectingView'");
    target.pkAgainBtn = source.findViewById(R.id.pkAgainBtn);
    target.pkSelfCloudView = Utils.findRequiredViewAsType(source, R.id.pkSelfCloudView, "field 'pkSelfCloudView'", TXCloudVideoView.class);
    // pkSelfResView is one of four SVGAImageView fields, along with pkOtherResView, pkStartView
    // and pkEvenResView. Only the references are stored; nothing is loaded into them or played
    // here.
    target.pkSelfResView = Utils.findRequiredViewAsType(source, R.id.pkSelfResView, "field 'pkSelfResView'", SVGAImageView.class);
    target.pkOtherCloudView = Utils.findRequiredViewAsType(source, R.id.pkOtherCloudView, "field 'pkOtherCloudView'", TXCloudVideoView.class);
    target.pkOtherName = Utils.findRequiredViewAsType(source, R.id.pkOtherName, "field 'pkOtherName'", TextView.class);
    target.pkOtherResView = Utils.findRequiredViewAsType(source, R.id.pkOtherResView, "field 'pkOtherResView'", SVGAImageView.class);
    target.pkStartView = Utils.findRequiredViewAsType(source, R.id.pkStartView, "field 'pkStartView'", SVGAImageView.class);
    target.pkEvenResView = Utils.findRequiredViewAsType(source, R.id.pkEvenResView, "field 'pkEvenResView'", SVGAImageView.class);
    // countDownPanel is bound untyped, while its two children, pkCountDownIv and pkCountDownTime,
    // are type-checked as ImageView and TextView.
    target.countDownPanel = Utils.findRequiredView(source, R.id.countDownPanel, "field 'countDownPanel'");
    target.pkCountDownIv = Utils.findRequiredViewAsType(source, R.id.pkCountDownIv, "field 'pkCountDownIv'", ImageView.class);
    target.pkCountDownTime = Utils.findRequiredViewAsType(source, R.id.pkCountDownTime, "field 'pkCountDownTime'", TextView.class);
    target.pkLin = Utils.findRequiredView(source, R.id.pkLin, "field 'pkLin'");
    // pkProgressBar gets no max or progress value here. It keeps whatever the layout declares
    // until the activity changes it.
    target.pkProgressBar = Utils.findRequiredViewAsType(source, R.id.pkProgressBar, "field 'pkProgressBar'", ProgressBar.class);
    target.pkSelfNum = Utils.findRequiredViewAsType(source, R.id.pkSelfNum, "field 'pkSelfNum'", TextView.class);
    target.pkOtherNum = Utils.findRequiredViewAsType(source, R.id.pkOtherNum, "field 'pkOtherNum'", TextView.class);
    // The self avatars are bound from Four down to One, and the other side's from One up to Four.
    // The eight lookups are independent, so this order has no effect on which field receives which
    // view.
    target.pkSelfFour = Utils.findRequiredViewAsType(source, R.id.pkSelfFour, "field 'pkSelfFour'", RoundedImageView.class);
    target.pkSelfThree = Utils.findRequiredViewAsType(source, R.id.pkSelfThree, "field 'pkSelfThree'", RoundedImageView.class);
    target.pkSelfTwo = Utils.findRequiredViewAsType(source, R.id.pkSelfTwo, "field 'pkSelfTwo'", RoundedImageView.class);
    target.pkSelfOne = Utils.findRequiredViewAsType(source, R.id.pkSelfOne, "field 'pkSelfOne'", RoundedImageView.class);
    target.pkOtherOne = Utils.findRequiredViewAsType(source, R.id.pkOtherOne, "field 'pkOtherOne'", RoundedImageView.class);
    target.pkOtherTwo = Utils.findRequiredViewAsType(source, R.id.pkOtherTwo, "field 'pkOtherTwo'", RoundedImageView.class);
    target.pkOtherThree = Utils.findRequiredViewAsType(source, R.id.pkOtherThree, "field 'pkOtherThree'", RoundedImageView.class);
    // Last lookup. If it succeeds, every field has been assigned, and the binder can be returned
    // and later passed to unbind().
    target.pkOtherFour = Utils.findRequiredViewAsType(source, R.id.pkOtherFour, "field 'pkOtherFour'", RoundedImageView.class);
  }

  /**
   * Clears the bindings once. It sets the fields to null and does not remove any view, so the
   * layout stays on screen. Any activity code that uses one of these fields after this call gets a
   * NullPointerException.
   */
  @Override
  public void unbind() {
    // Local copy taken so the fields can still be cleared after this.target is set to null just
    // below.
    SevenAnchorRoomActivity target = this.target;
    // Guard against a second call. The first unbind() leaves this.target null, so calling it again
    // throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field loop, so this binder no longer refers to the activity afterwards
    // and the guard above trips on any later call.
    this.target = null;

    // Fields are nulled in the same order the constructor assigned them. A field added to the
    // constructor without a matching line here would keep its view reference after unbind().
    target.roomNameView = null;
    target.closeBtn = null;
    target.chatListView = null;
    target.inputPanel = null;
    target.msgEditView = null;
    target.inputShareBtn = null;
    target.inputFlowerBtn = null;
    target.inputGiftBtn = null;
    target.waterMarkView = null;
    target.ownerCloudView = null;
    target.hostMuteView = null;
    target.hostNameView = null;
    target.hostGiftNumTv = null;
    target.hostContributePanel = null;
    target.guardContribute1 = null;
    target.guardContribute3 = null;
    target.guardContribute2 = null;
    target.hostControlPanel = null;
    target.welcomeTv = null;
    target.membersBtn = null;
    // Slot fields are cleared in blocks of eleven, mirroring the constructor's six slot blocks,
    // from cloudView1 through controlPanel6.
    target.cloudView1 = null;
    target.anchorWaitView1 = null;
    target.anchorMuteView1 = null;
    target.anchorNameView = null;
    target.anchorGiftNumTv1 = null;
    target.anchorContributePanel1 = null;
    target.anchorGuardContributeSec = null;
    target.anchorGuardContributeThird = null;
    target.anchorGuardContributeFirst = null;
    target.anchorInfoRl1 = null;
    target.controlPanel1 = null;
    target.cloudView2 = null;
    target.anchorWaitView2 = null;
    target.anchorMuteView2 = null;
    target.anchorNameView2 = null;
    target.anchorGiftNumTv2 = null;
    target.anchorContributePanel2 = null;
    target.anchorGuardContributeSec2 = null;
    target.anchorGuardContributeThird2 = null;
    target.anchorGuardContributeFirst2 = null;
    target.anchorInfoRl2 = null;
    target.controlPanel2 = null;
    target.cloudView3 = null;
    target.anchorWaitView3 = null;
    target.anchorMuteView3 = null;
    target.anchorNameView3 = null;
    target.anchorGiftNumTv3 = null;
    target.anchorContributePanel3 = null;
    target.anchorGuardContributeSec3 = null;
    target.anchorGuardContributeThird3 = null;
    target.anchorGuardContributeFirst3 = null;
    target.anchorInfoRl3 = null;
    target.controlPanel3 = null;
    target.cloudView4 = null;
    target.anchorWaitView4 = null;
    target.anchorMuteView4 = null;
    target.anchorNameView4 = null;
    target.anchorGiftNumTv4 = null;
    target.anchorContributePanel4 = null;
    target.anchorGuardContributeSec4 = null;
    target.anchorGuardContributeThird4 = null;
    target.anchorGuardContributeFirst4 = null;
    target.anchorInfoRl4 = null;
    target.controlPanel4 = null;
    target.cloudView5 = null;
    target.anchorWaitView5 = null;
    target.anchorMuteView5 = null;
    target.anchorNameView5 = null;
    target.anchorGiftNumTv5 = null;
    target.anchorContributePanel5 = null;
    target.anchorGuardContributeSec5 = null;
    target.anchorGuardContributeThird5 = null;
    target.anchorGuardContributeFirst5 = null;
    target.anchorInfoRl5 = null;
    target.controlPanel5 = null;
    target.cloudView6 = null;
    target.anchorWaitView6 = null;
    target.anchorMuteView6 = null;
    target.anchorNameView6 = null;
    target.anchorGiftNumTv6 = null;
    target.anchorContributePanel6 = null;
    target.anchorGuardContributeSec6 = null;
    target.anchorGuardContributeThird6 = null;
    target.anchorGuardContributeFirst6 = null;
    target.anchorInfoRl6 = null;
    target.controlPanel6 = null;
    // Fields after the slot blocks are cleared in the constructor's order, which makes it easy to
    // spot a field missing from either list.
    target.roseTipLottieView = null;
    target.inputBtnPanel = null;
    target.emojiSwitcher = null;
    target.moreContentPanel = null;
    target.packetLay = null;
    target.leftTimeTv = null;
    target.groupItem1 = null;
    target.groupItem2 = null;
    target.groupItem3 = null;
    target.fansLay = null;
    target.fansNumTv = null;
    target.inputMore = null;
    target.drawerLayout = null;
    target.roomDrawerSlider = null;
    target.drawerAvatarView = null;
    target.drawerHostName = null;
    target.drawerHostDesc = null;
    target.drawerRV = null;
    target.drawerChatBtn = null;
    target.drawerShareBtn = null;
    target.drawerReportBtn = null;
    target.normalAnchorViewPanel = null;
    // The optional fields are cleared too, with no check. Setting a field that is already null to
    // null has no effect, so this is correct whether or not the layout contained the view.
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
    // Last clear, matching the constructor's last lookup, pkOtherFour. After this line the
    // activity holds none of the views bound above.
    target.pkOtherFour = null;
  }
}
