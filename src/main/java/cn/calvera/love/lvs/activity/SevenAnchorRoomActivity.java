/*
 * Base live-room screen with one host seat and six guest seats, shared by subclasses that supply
 * the layout, the seat placement and fragment dismissal. onCreate binds the views, registers this
 * activity as the live-room SDK listener, creates the Retrofit services and helper controllers,
 * and builds per-seat view lists indexed 0 to 6 that stay aligned with anchorInfoList and
 * muteStatusList. Gifts, red packets, fan team, drawer banners and contribution ranks are fetched
 * through RoomService with RxJava, and the results are applied on the main thread. EventBus
 * handlers apply pushed room events and drop those whose room sequence id differs from roomSeqId.
 * A PK battle runs as a timed state machine: invitations collect in pkInvitationDetailList,
 * acceptance swaps the seat panel for a two-sided PK panel, and startPkTimer steps through
 * countdown, fight, result and penalty phases by estimated server time until finishPkRecoverUI
 * restores the normal layout.
 */
package cn.calvera.love.lvs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.constants.CommonConstant;
import cn.calvera.love.constants.TXUserIdConstant;
import cn.calvera.love.constants.TXZhiBoConstant;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.MakeupConfigCache;
import cn.calvera.love.data.room.AnchorPositionResponse;
import cn.calvera.love.data.room.BannerResponse;
import cn.calvera.love.data.room.ContributionListResponse;
import cn.calvera.love.data.room.ContributionRoseListResponse;
import cn.calvera.love.data.room.FansListResponse;
import cn.calvera.love.data.room.GiftGroupResponse;
import cn.calvera.love.data.room.InvitePkResponse;
import cn.calvera.love.data.room.PkInviteMemberResponse;
import cn.calvera.love.data.room.RedPacketComingListResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.data.room.SendGiftResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.GiftInfo;
import cn.calvera.love.entity.LogToUpload;
import cn.calvera.love.entity.lvs.AnchorContributionDetail;
import cn.calvera.love.entity.lvs.ContributionInfo;
import cn.calvera.love.entity.lvs.DrawerRightResponse;
import cn.calvera.love.entity.lvs.GuardRelation;
import cn.calvera.love.entity.lvs.PkInvitationDetail;
import cn.calvera.love.entity.lvs.TXChatMessage;
import cn.calvera.love.entity.lvs.ZhiBoGiftInfo;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.event.GiftUpdateEvent;
import cn.calvera.love.event.GuardChangedEvent;
import cn.calvera.love.event.NeedAccountInfoCardEvent;
import cn.calvera.love.event.NeedAtSomeoneEvent;
import cn.calvera.love.event.NeedSendGiftEvent;
import cn.calvera.love.event.NeedSendRedPacketEvent;
import cn.calvera.love.event.NeedShowGiftPanelEvent;
import cn.calvera.love.event.PkContributionEvent;
import cn.calvera.love.event.PkInvitationEvent;
import cn.calvera.love.event.PkRespondInvitationEvent;
import cn.calvera.love.event.PkResultEvent;
import cn.calvera.love.event.RoomBroadcastMsgEvent;
import cn.calvera.love.event.UpdateAnchorContributionEvent;
import cn.calvera.love.gift.GiftPanelController;
import cn.calvera.love.gift.GiftShownInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.LvsRoom;
import cn.calvera.love.lvs.TXLivePlayCustomListener;
import cn.calvera.love.lvs.adapter.DrawerRightAdapter;
import cn.calvera.love.lvs.adapter.LvsChatListAdapter;
import cn.calvera.love.lvs.fragment.AccountInfoFragment;
import cn.calvera.love.lvs.fragment.ContributionListFragment;
import cn.calvera.love.lvs.fragment.GiftPanelFragment;
import cn.calvera.love.lvs.fragment.InvitePKFragment;
import cn.calvera.love.lvs.fragment.LiveReportFragment;
import cn.calvera.love.lvs.fragment.MoreOperationFragment;
import cn.calvera.love.lvs.fragment.PKConnectFragment;
import cn.calvera.love.lvs.fragment.PKInvitationListFragment;
import cn.calvera.love.lvs.fragment.PkContributionFragment;
import cn.calvera.love.lvs.fragment.RedPacketListFragment;
import cn.calvera.love.lvs.fragment.SendRedPacketPanelFragment;
import cn.calvera.love.lvs.fragment.ShareLvsFragment;
import cn.calvera.love.lvs.fragment.UsersSortByRoseFragment;
import cn.calvera.love.lvs.helper.GroupTopLevelUserEnterController;
import cn.calvera.love.lvs.helper.GuardChangedController;
import cn.calvera.love.lvs.helper.GuardEnterController;
import cn.calvera.love.lvs.helper.InputHeightHelper;
import cn.calvera.love.lvs.helper.LvsBroadcastMsgController;
import cn.calvera.love.lvs.helper.LvsRedPacketController;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.netty.NettyTransmissionService;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.service.UploadLogService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.EstimateServerTimeUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.KeyBoardUtil;
import cn.calvera.love.utils.LogToPhoneUtil;
import cn.calvera.love.utils.MakeupUtil;
import cn.calvera.love.utils.NetworkUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;
import cn.calvera.love.widgets.FloatView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.meetic.dragueur.Direction;
import com.meetic.dragueur.DraggableView;
import com.meetic.dragueur.ViewAnimator;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.MLVBLiveRoom;
import com.tencent.liteav.lvb.liveroom.ThirdPartyMakeupConfig;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.im.IMMessageMgr;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

public abstract class SevenAnchorRoomActivity extends BaseActivity implements IMLVBLiveRoomListener, LvsRoom {
    /**
     * Index of the host seat in every per-seat list; guest seats use indexes 1 to 6.
     */
    protected static final int HOST_ANCHOR_POS = 0;
    protected static final String TAG = "SevenAnchorRoomActivity";

    @BindView(R.id.roomNameView)
    TextView roomNameView;
    @BindView(R.id.membersBtn)
    TextView membersBtn;
    @BindView(R.id.welcomeTv)
    TextView welcomeTv;
    @BindView(R.id.waterMarkView)
    ImageView waterMarkView;
    /**
     * Video surface for seat 0 and first entry of cloudVideoViewList; finishPkRecoverUI moves the
     * host's local preview back here.
     */
    @BindView(R.id.ownerCloudView)
    TXCloudVideoView ownerCloudView;

    // 上麦者
    @BindView(R.id.cloudView1)
    TXCloudVideoView cloudView1;
    @BindView(R.id.cloudView2)
    TXCloudVideoView cloudView2;
    @BindView(R.id.cloudView3)
    TXCloudVideoView cloudView3;
    @BindView(R.id.cloudView4)
    TXCloudVideoView cloudView4;
    @BindView(R.id.cloudView5)
    TXCloudVideoView cloudView5;
    @BindView(R.id.cloudView6)
    TXCloudVideoView cloudView6;
    @BindView(R.id.chatListView)
    RecyclerView chatListView;
    /**
     * Container of the seven seat views; startPkForHost and startPkViewForAudience hide it while
     * the PK panel is shown, and finishPkRecoverUI shows it again.
     */
    @BindView(R.id.normalAnchorViewPanel)
    View normalAnchorViewPanel;

    // 主播
    @BindView(R.id.hostContributePanel)
    View hostContributePanel;
    @BindView(R.id.hostControlPanel)
    RelativeLayout hostControlPanel;
    @BindView(R.id.anchorGuardContributeFirst)
    RoundedImageView anchorGuardContributeFirst;
    @BindView(R.id.anchorGuardContributeSec)
    RoundedImageView anchorGuardContributeSec;
    @BindView(R.id.anchorGuardContributeThird)
    RoundedImageView anchorGuardContributeThird;
    @BindView(R.id.hostMuteView)
    ImageView hostMuteView;
    @BindView(R.id.hostNameView)
    TextView hostNameView;
    @BindView(R.id.hostGiftNumTv)
    TextView hostGiftNumTv;

    // 上麦者1
    @BindView(R.id.anchorContributePanel1)
    View anchorContributePanel1;
    @BindView(R.id.anchorGuardContributeFirst2)
    RoundedImageView anchorGuardContributeFirst2;
    @BindView(R.id.anchorGuardContributeSec2)
    RoundedImageView anchorGuardContributeSec2;
    @BindView(R.id.anchorGuardContributeThird2)
    RoundedImageView anchorGuardContributeThird2;
    @BindView(R.id.anchorMuteView1)
    ImageView anchorMuteView1;
    @BindView(R.id.anchorNameView)
    TextView anchorNameView;
    @BindView(R.id.anchorGiftNumTv1)
    TextView anchorGiftNumTv1;
    @BindView(R.id.controlPanel1)
    RelativeLayout controlPanel1;
    @BindView(R.id.anchorInfoRl1)
    RelativeLayout anchorInfoRl1;
    @BindView(R.id.anchorWaitView1)
    View anchorWaitView1;

    // 上麦者2
    @BindView(R.id.anchorContributePanel2)
    View anchorContributePanel2;
    @BindView(R.id.anchorGuardContributeFirst3)
    RoundedImageView anchorGuardContributeFirst3;
    @BindView(R.id.anchorGuardContributeSec3)
    RoundedImageView anchorGuardContributeSec3;
    @BindView(R.id.anchorGuardContributeThird3)
    RoundedImageView anchorGuardContributeThird3;
    @BindView(R.id.anchorMuteView2)
    ImageView anchorMuteView2;
    @BindView(R.id.anchorNameView2)
    TextView anchorNameView2;
    @BindView(R.id.anchorGiftNumTv2)
    TextView anchorGiftNumTv2;
    @BindView(R.id.controlPanel2)
    RelativeLayout controlPanel2;
    @BindView(R.id.anchorInfoRl2)
    RelativeLayout anchorInfoRl2;
    @BindView(R.id.anchorWaitView2)
    View anchorWaitView2;

    // 上麦者3
    @BindView(R.id.anchorContributePanel3)
    View anchorContributePanel3;
    @BindView(R.id.anchorGuardContributeFirst4)
    RoundedImageView anchorGuardContributeFirst4;
    @BindView(R.id.anchorGuardContributeSec4)
    RoundedImageView anchorGuardContributeSec4;
    @BindView(R.id.anchorGuardContributeThird4)
    RoundedImageView anchorGuardContributeThird4;
    @BindView(R.id.anchorMuteView3)
    ImageView anchorMuteView3;
    @BindView(R.id.anchorNameView3)
    TextView anchorNameView3;
    @BindView(R.id.anchorGiftNumTv3)
    TextView anchorGiftNumTv3;
    @BindView(R.id.controlPanel3)
    RelativeLayout controlPanel3;
    @BindView(R.id.anchorInfoRl3)
    RelativeLayout anchorInfoRl3;
    @BindView(R.id.anchorWaitView3)
    View anchorWaitView3;

    // 上麦者4
    @BindView(R.id.anchorContributePanel4)
    View anchorContributePanel4;
    @BindView(R.id.anchorGuardContributeFirst5)
    RoundedImageView anchorGuardContributeFirst5;
    @BindView(R.id.anchorGuardContributeSec5)
    RoundedImageView anchorGuardContributeSec5;
    @BindView(R.id.anchorGuardContributeThird5)
    RoundedImageView anchorGuardContributeThird5;
    @BindView(R.id.anchorMuteView4)
    ImageView anchorMuteView4;
    @BindView(R.id.anchorNameView4)
    TextView anchorNameView4;
    @BindView(R.id.anchorGiftNumTv4)
    TextView anchorGiftNumTv4;
    @BindView(R.id.controlPanel4)
    RelativeLayout controlPanel4;
    @BindView(R.id.anchorInfoRl4)
    RelativeLayout anchorInfoRl4;
    @BindView(R.id.anchorWaitView4)
    View anchorWaitView4;

    // 上麦者5
    @BindView(R.id.anchorContributePanel5)
    View anchorContributePanel5;
    @BindView(R.id.anchorGuardContributeFirst6)
    RoundedImageView anchorGuardContributeFirst6;
    @BindView(R.id.anchorGuardContributeSec6)
    RoundedImageView anchorGuardContributeSec6;
    @BindView(R.id.anchorGuardContributeThird6)
    RoundedImageView anchorGuardContributeThird6;
    @BindView(R.id.anchorMuteView5)
    ImageView anchorMuteView5;
    @BindView(R.id.anchorNameView5)
    TextView anchorNameView5;
    @BindView(R.id.anchorGiftNumTv5)
    TextView anchorGiftNumTv5;
    @BindView(R.id.controlPanel5)
    RelativeLayout controlPanel5;
    @BindView(R.id.anchorInfoRl5)
    RelativeLayout anchorInfoRl5;
    @BindView(R.id.anchorWaitView5)
    View anchorWaitView5;

    // 上麦者6
    @BindView(R.id.anchorContributePanel6)
    View anchorContributePanel6;
    @BindView(R.id.anchorMuteView6)
    ImageView anchorMuteView6;
    @BindView(R.id.anchorNameView6)
    TextView anchorNameView6;
    @BindView(R.id.anchorGiftNumTv6)
    TextView anchorGiftNumTv6;
    @BindView(R.id.controlPanel6)
    RelativeLayout controlPanel6;
    @BindView(R.id.anchorInfoRl6)
    RelativeLayout anchorInfoRl6;
    @BindView(R.id.anchorWaitView6)
    View anchorWaitView6;

    // 守护者贡献榜
    @BindView(R.id.guardContribute1)
    RoundedImageView guardContribute1;
    @BindView(R.id.guardContribute2)
    RoundedImageView guardContribute2;
    @BindView(R.id.guardContribute3)
    RoundedImageView guardContribute3;

    // input control panel
    @BindView(R.id.inputPanel)
    View inputPanel;
    @BindView(R.id.inputBtnPanel)
    View inputBtnPanel;
    @BindView(R.id.emojiSwitcher)
    ImageView emojiSwitcher;
    @BindView(R.id.msgEditView)
    EditText msgEditView;
    @BindView(R.id.inputMore)
    View inputMore;
    @BindView(R.id.inputShareBtn)
    View inputShareBtn;
    @BindView(R.id.inputGiftBtn)
    View inputGiftBtn;
    @BindView(R.id.moreContentPanel)
    View moreContentPanel; // 表情面板
    @BindView(R.id.inputFlowerBtn)
    View inputFlowerBtn;

    // 红包入口 和 关闭
    @BindView(R.id.leftTimeTv)
    TextView leftTimeTv;
    /**
     * Red packet entry; getComingPacketList shows it while packets are pending and hides it when
     * the server returns none.
     */
    @BindView(R.id.packetLay)
    FloatView packetLay;
    @BindView(R.id.closeBtn)
    View closeBtn;

    // 粉丝团
    @BindView(R.id.fansNumTv)
    TextView fansNumTv;
    @BindView(R.id.fansLay)
    LinearLayout fansLay;
    @BindView(R.id.groupItem1)
    RoundedImageView groupItem1;
    @BindView(R.id.groupItem2)
    RoundedImageView groupItem2;
    @BindView(R.id.groupItem3)
    RoundedImageView groupItem3;

    // 抽屉
    @BindView(R.id.roomDrawerSlider)
    ImageView roomDrawerSlider;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.drawerRV)
    RecyclerView drawerRV;
    @BindView(R.id.drawerAvatarView)
    RoundedImageView drawerAvatarView;
    @BindView(R.id.drawerHostName)
    TextView drawerHostName;
    @BindView(R.id.drawerHostDesc)
    TextView drawerHostDesc;
    @BindView(R.id.drawerChatBtn)
    View drawerChatBtn;
    @BindView(R.id.drawerReportBtn)
    View drawerReportBtn;
    @BindView(R.id.drawerShareBtn)
    View drawerShareBtn;
    /**
     * Adapter over list, which initDrawerRight refills with at most three banners each time the
     * screen resumes.
     */
    private DrawerRightAdapter rightAdapter;
    /**
     * Backing list of the drawer adapter; the item click handler reads the same list by position,
     * so both must be changed together.
     */
    private List<BannerResponse.Banners> list = new ArrayList<>();

    // pk blocks
    @BindView(R.id.acceptPkArea)
    View acceptPkArea;

    // pk block
    @BindView(R.id.countDownPanel)
    View countDownPanel;
    @BindView(R.id.pkCountDownIv)
    ImageView pkCountDownIv;
    @BindView(R.id.pkCountDownTime)
    TextView pkCountDownTime;

    // pk anchor view panel
    @BindView(R.id.pkAnchorViewPanel)
    View pkAnchorViewPanel;
    @BindView(R.id.pkSelfCloudView)
    TXCloudVideoView pkSelfCloudView;
    @BindView(R.id.pkOtherCloudView)
    TXCloudVideoView pkOtherCloudView;
    @BindView(R.id.pkOtherName)
    TextView pkOtherName;
    @BindView(R.id.pkEvenResView)
    SVGAImageView pkEvenResView;
    @BindView(R.id.pkSelfResView)
    SVGAImageView pkSelfResView;
    @BindView(R.id.pkOtherResView)
    SVGAImageView pkOtherResView;
    @BindView(R.id.pkSelfNum)
    TextView pkSelfNum;
    @BindView(R.id.pkOtherNum)
    TextView pkOtherNum;
    @BindView(R.id.pkProgressBar)
    ProgressBar pkProgressBar;
    @BindView(R.id.pkSelfOne)
    RoundedImageView pkSelfOne;
    @BindView(R.id.pkSelfTwo)
    RoundedImageView pkSelfTwo;
    @BindView(R.id.pkSelfThree)
    RoundedImageView pkSelfThree;
    @BindView(R.id.pkSelfFour)
    RoundedImageView pkSelfFour;
    @BindView(R.id.pkOtherOne)
    RoundedImageView pkOtherOne;
    @BindView(R.id.pkOtherTwo)
    RoundedImageView pkOtherTwo;
    @BindView(R.id.pkOtherThree)
    RoundedImageView pkOtherThree;
    @BindView(R.id.pkOtherFour)
    RoundedImageView pkOtherFour;
    @BindView(R.id.pkAgainBtn)
    View pkAgainBtn;
    @BindView(R.id.pkStartView)
    SVGAImageView pkStartView;
    /**
     * Seat-request panel, hidden during a PK and shown again when the PK UI is recovered.
     */
    @BindView(R.id.reqAnchorPanel)
    View reqAnchorPanel;
    /**
     * Shown while the host waits for the opponent's stream; the PlayCallback onBegin in
     * startPkForHost hides it.
     */
    @BindView(R.id.pkHostConnectingView)
    View pkHostConnectingView;

    // pk浮窗
    @BindView(R.id.pkFloatingPanel)
    DraggableView pkFloatingPanel;
    // 头像
    @BindView(R.id.pkAvatarView)
    ImageSwitcher pkAvatarView;
    // 数字
    @BindView(R.id.pkNumView)
    TextView pkNumView;

    // pk fragment
    @BindView(R.id.pkLin)
    View pkLin;

    /**
     * Rose hint animation; proceedOnSendGiftSucc hides it and disposes its timer once a rose
     * reaches the host.
     */
    @BindView(R.id.roseTipLottieView)
    LottieAnimationView roseTipLottieView;
    /**
     * Subscription that drives roseTipLottieView; disposed in cleanUpRes and set to null after the
     * first rose to the host so the hint is stopped only once.
     */
    protected Disposable roseTipLottieViewDisposable;

    /**
     * Panel, avatar and count views for the room-wide top contributors, matched by index; nothing
     * in this class adds to them, and while they are empty reloadTopContributionList changes no
     * view.
     */
    protected List<View> topContributionPanels = new ArrayList<>();
    protected List<RoundedImageView> topContributionAvatars = new ArrayList<>();
    protected List<TextView> topContributionNumViews = new ArrayList<>();

    /**
     * Per-seat avatar lists, filled by initViewList in seat order so index i holds the three
     * ranked avatar views of seat i; the 7 is only an initial capacity.
     */
    protected List<List<RoundedImageView>> anchorsContributionAvatars = new ArrayList<>(7);
    /**
     * Avatar views of seat 0 in rank order; rank 1 goes to guardContribute2, rank 2 to
     * guardContribute1 and rank 3 to guardContribute3.
     */
    protected List<RoundedImageView> anchor0contributionAvatars = new ArrayList<>();
    protected List<RoundedImageView> anchor1contributionAvatars = new ArrayList<>();
    protected List<RoundedImageView> anchor2contributionAvatars = new ArrayList<>();
    protected List<RoundedImageView> anchor3contributionAvatars = new ArrayList<>();
    protected List<RoundedImageView> anchor4contributionAvatars = new ArrayList<>();
    protected List<RoundedImageView> anchor5contributionAvatars = new ArrayList<>();
    protected List<RoundedImageView> anchor6contributionAvatars = new ArrayList<>();

    /**
     * Mute icons, one per seat in seat order; hideAnchorControlPanel hides the entry for a vacated
     * seat.
     */
    protected List<ImageView> muteViews = new ArrayList<>();
    protected List<TextView> anchorGiftNumViews = new ArrayList<>();
    protected List<TextView> anchorNickNameViews = new ArrayList<>();
    protected List<View> anchorWaitViews = new ArrayList<>();
    protected List<View> anchorControlPanels = new ArrayList<>();
    protected List<View> anchorContributionPanels = new ArrayList<>();
    /**
     * Video surfaces in seat order; cleanUpRes stops and destroys each non-null one.
     */
    protected List<TXCloudVideoView> cloudVideoViewList = new ArrayList<>();

    /**
     * Seat occupants, indexed like every per-seat view list; Arrays.asList gives a fixed size of
     * seven, so slots are only replaced with set and an empty seat holds null.
     */
    protected List<AnchorInfo> anchorInfoList = Arrays.asList(null, null, null, null, null, null, null);
    /**
     * Mute flag per seat, cleared by hideAnchorControlPanel and by startPkForHost for the host
     * seat; fixed size of seven like anchorInfoList.
     */
    protected List<Boolean> muteStatusList = Arrays.asList(false, false, false, false, false, false, false);

    /**
     * Logged-in account read from CacheData in onCreate; its txUserId decides host versus audience
     * behaviour throughout.
     */
    protected AccountInfo selfInfo;
    protected ShareLvsFragment shareLvsFragment;
    protected ContributionListFragment contributionListFragment;
    protected UsersSortByRoseFragment usersSortByRoseFragment;
    protected LvsChatListAdapter chatListAdapter;
    protected RoomService roomService;
    /**
     * Room id, which is also the host's user id; used as the room key in every request and as the
     * receiver of one-tap roses.
     */
    protected String hostRoomId;
    protected String hostAvatar;
    protected String hostNickName;
    /**
     * Chat rows shown by chatListAdapter; created in initChatListView and appended only through
     * addChatMessage.
     */
    protected List<TXChatMessage> chatMessageList;
    /**
     * Countdown of the current pending red packet; getComingPacketList replaces it whenever the
     * front packet changes.
     */
    private Disposable autoSubmitDisposable;
    protected MLVBLiveRoom liveRoom;
    /**
     * One-second sweep that drops expired PK invitations; refreshTime replaces it on each call.
     */
    private Disposable cancelTimerDisposable;
    protected ChatService chatService;
    protected NettyTransmissionService nettyTransmissionService;
    /**
     * Sequence id of the current live session; pushed events with a different id are ignored, and
     * red packet and friend requests send it.
     */
    protected String roomSeqId;
    /**
     * Badge, expiry and intimacy level are copied into every chat and gift message this user
     * sends.
     */
    protected String badge;
    protected int expired;
    protected String hostGroupNo;
    /**
     * Fan-team level, sent as teamLevel in messages and passed to the gift panel.
     */
    protected int intimacyLevel;
    protected long teamId;
    /**
     * Three-second auto-close countdown of the error dialog from onErrorCloseRoom.
     */
    private Disposable closeRoomDisposable;
    /**
     * Last manual close dialog; onErrorCloseRoom dismisses it so two close dialogs are not
     * stacked.
     */
    private AlertDialog manualCloseConfirmDialog;
    /**
     * Read from the launching intent extra isRestore in onCreate; false when the extra is absent.
     */
    protected boolean isRestore = false;

    /**
     * Decoder for the PK start and result animations loaded from assets.
     */
    protected SVGAParser svgaParser;
    /**
     * Invitation whose avatar the floating panel currently shows; refreshFloatingPanel compares
     * against it to avoid showing the same host twice in a row.
     */
    private PkInvitationDetail.ReceiveInvitation showingAnchorItem;

    // pk view control
    protected int pkResultViewW;
    protected int pkResultViewH;
    protected int pkResultViewTopMargin;
    /**
     * Full-size result views are dp_140 square below a dp_50 top margin; shrinkPkResViews reduces
     * them to dp_70 in the bottom corner for the penalty phase.
     */
    protected int pkResultViewShrinkW;
    protected int pkResultViewShrinkH;
    protected int pkResViewShrinkBottomMargin;
    protected int pkResViewShrinkEndMargin;

    /**
     * Counts open requests for the error close dialog; only the call that moves it from 0 to 1
     * shows a dialog, and it returns to 0 when the room is closed.
     */
    private AtomicInteger closeRoomAlertTag = new AtomicInteger(0);
    /**
     * Pending red packets from the last fetch whose front entry differed from the one being
     * counted down.
     */
    private List<RedPacketComingListResponse.Coming> comingList = new ArrayList<>();
    /**
     * Packet being counted down; starts as an empty object so the first fetched packet compares as
     * new unless its id equals the default id.
     */
    private RedPacketComingListResponse.Coming showComing = new RedPacketComingListResponse.Coming();
    protected AccountInfoFragment accountInfoFragment;
    protected GiftPanelFragment giftPanelFragment;
    /**
     * True while the emoji panel replaces the keyboard; the keyboard height listener does nothing
     * while it is set.
     */
    private boolean isFaceFragmentShown = false;
    private FaceFragment faceFragment;
    protected GiftPanelController giftPanelController;
    private LvsBroadcastMsgController broadcastMsgController;
    protected LvsRedPacketController redPacketController;
    protected GuardEnterController guardEnterController;
    protected GuardChangedController guardChangedController;
    protected GroupTopLevelUserEnterController groupTopLevelUserEnterController;
    /**
     * Gift groups for the gift panel, replaced by getGiftGroup only when the server returns a
     * non-empty list.
     */
    protected List<GiftGroupResponse.GiftGroupData> giftGroupList = new ArrayList<>();
    /**
     * Receivers chosen in the gift panel, reported back through its OnReceiverListener; the gift
     * button reuses or rebuilds this list.
     */
    protected List<RoomStaffResponse.RoomStaff> receiveStaffList = new ArrayList<>();
    private InputHeightHelper inputHeightHelper;
    /**
     * One-second delay before the top-contribution polling starts; the inner subscription below
     * does the three-second polling.
     */
    private Disposable topGiftOuterDisposable;
    private Disposable topGiftSubjectDisposable;

    /**
     * Asks the user to confirm ending the live room; confirming hands off to closeRoom(null),
     * cancelling only closes the dialog. Nothing is shown once the activity is finishing.
     */
    private void closeConfirm() {
        if (isSelfFinishing()) {
            return;
        }
        // The dialog is not cancelable, so the user has to press one of the two buttons.
        AlertDialog tmpDialog = new AlertDialog.Builder(this)
                .setMessage("确认要关闭该直播间结束直播么？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        closeRoom(null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        tmpDialog.setCancelable(false);
        tmpDialog.setCanceledOnTouchOutside(false);
        tmpDialog.show();
        // Button colors are set after show(), because getButton returns the buttons only once the
        // dialog has been shown.
        tmpDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        tmpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
        // Kept so onErrorCloseRoom can dismiss this dialog before showing its own.
        manualCloseConfirmDialog = tmpDialog;
    }

    /**
     * The room id is the host's user id, so this doubles as the host's identity.
     */
    @Override
    public String getHostRoomId() {
        return hostRoomId;
    }

    /**
     * Layout resource supplied by the subclass; it must contain every view bound with BindView
     * here.
     */
    protected abstract int getLayoutId();

    /**
     * This screen turns off the live-room invitation prompts that BaseActivity can show.
     */
    @Override
    protected boolean shouldShowLvsInvitation() {
        return false;
    }

    /**
     * Setup order matters: the layout and ButterKnife binding come first because every later step
     * touches bound views, and initViewList must run before initAnchorControlPanel and
     * initContributionPanel, which loop over the lists it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(SevenAnchorRoomActivity.this);
        DisplayUtil.setStatusBarTransparent(this);
        DisplayUtil.setStatusBarTheme(this, false);
        // Keeps the screen on for the whole live session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        if (intent != null) {
            isRestore = intent.getBooleanExtra("isRestore", false);
        }
        selfInfo = CacheData.getInstance().getAccountInfo();

        // Shared room SDK instance; this activity becomes its listener, so room callbacks such as
        // onRecvRoomTextMsg arrive here.
        liveRoom = MLVBLiveRoom.sharedInstance(CYApplication.getInstance());
        liveRoom.setListener(SevenAnchorRoomActivity.this);

        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);

        // Gift panel created once and reused; showGiftPanelOnCondition only shows it when it is
        // not already added.
        giftPanelFragment = new GiftPanelFragment(SevenAnchorRoomActivity.this, true, 3);
        // Receivers picked inside the panel replace receiveStaffList, which the gift button reads
        // next time.
        giftPanelFragment.setOnReceiverListener(new GiftPanelFragment.OnReceiverListener() {
            @Override
            public void onReceiver(List<RoomStaffResponse.RoomStaff> roomStaffList) {
                receiveStaffList = roomStaffList;
            }
        });
        giftPanelController = new GiftPanelController(SevenAnchorRoomActivity.this);
        giftPanelController.initWidgetsAndWorker();
        broadcastMsgController = new LvsBroadcastMsgController(SevenAnchorRoomActivity.this);
        broadcastMsgController.initWidgets();
        // The red packet controller asks for a fresh pending list through getComingPacketList.
        redPacketController = new LvsRedPacketController(SevenAnchorRoomActivity.this, new LvsRedPacketController.RefreshPacketListListener() {
            @Override
            public void refreshPackets() {
                getComingPacketList();
            }
        });
        redPacketController.initWidgetsAndStartSubject();

        // The host may not leave during a PK; anyone else, or the host outside a PK, gets the
        // close confirmation.
        closeBtn.setOnClickListener(view -> {
            if (selfInfo.txUserId.equalsIgnoreCase(hostRoomId) && pkMode) {
                ToastUtil.showToast(CYApplication.getInstance(), "PK过程中不能关闭房间");
                return;
            }
            closeConfirm();
        });
        roomDrawerSlider.setOnClickListener(view -> drawerLayout.openDrawer(Gravity.END));
        // Banners open in-app pages or links through AppUtil using the clicked entry's type and
        // Android parameters.
        rightAdapter = new DrawerRightAdapter(R.layout.drawer_item, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SevenAnchorRoomActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        drawerRV.setLayoutManager(layoutManager);
        drawerRV.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener((adapter, view, position) -> {
            BannerResponse.Banners banners = list.get(position);
            AppUtil.redirectActivityForBanner(SevenAnchorRoomActivity.this, banners.type, banners.androidName, banners.androidParams, banners.url);
        });
        // Seat lists first, then the click handlers that index into them, then chat and input, and
        // finally the gift group fetch.
        initViewList();
        initAnchorControlPanel();
        initContributionPanel();
        initChatListView();
        initInputControlPanel();
        getGiftGroup();

        // Fan avatars map to members 1 to 3 of the last fan list; getFansList makes each item
        // visible only when that member exists, so a visible item has a member to open.
        groupItem1.setOnClickListener(view -> showAccountInfoCard(fansListResponse.members.get(1).txUserId, hostRoomId));
        groupItem2.setOnClickListener(view -> showAccountInfoCard(fansListResponse.members.get(2).txUserId, hostRoomId));
        groupItem3.setOnClickListener(view -> showAccountInfoCard(fansListResponse.members.get(3).txUserId, hostRoomId));

        // Shared transport service instance, kept for subclasses.
        nettyTransmissionService = NettyTransmissionService.getInstance();

        // An announce row opens the chat list before any message arrives.
        TXChatMessage txChatMessage = new TXChatMessage();
        txChatMessage.type = "[OP_ANNOUNCE]";
        addChatMessage(txChatMessage);

        // Opens the red packet list for this room and session.
        packetLay.setOnClickListener(view -> new RedPacketListFragment(hostRoomId, roomSeqId).showNow(getSupportFragmentManager(), "redPacketListFragment"));
        // Both the exit and return-to-origin animations snap the floating invitation panel back to
        // its starting position instead of moving it away.
        if (pkFloatingPanel != null) {
            pkFloatingPanel.setViewAnimator(new ViewAnimator() {
                @Override
                public void update(final DraggableView parent, final float offsetX, final float offsetY) {
                }

                @Override
                public boolean animateExit(final DraggableView parent, final Direction direction, final int timeMs) {
                    pkFloatingPanel.initOriginalViewPositions();
                    return true;
                }

                @Override
                public boolean animateToOrigin(final DraggableView parent, final int timeMs) {
                    pkFloatingPanel.initOriginalViewPositions();
                    return true;
                }
            });
        }
        // Tapping the invitation area lists pending PK invitations; choosing one accepts or
        // refuses it with -1 as the old PK id, so acceptInvite sends no closedPkId.
        if (acceptPkArea != null) {
            acceptPkArea.setOnClickListener(view -> {
                pkInvitationListFragment = new PKInvitationListFragment();
                pkInvitationListFragment.setItemList(pkInvitationDetailList);
                pkInvitationListFragment.setOperateInviteListener(new PKInvitationListFragment.OperateInviteListener() {
                    @Override
                    public void operateInvite(int operation, PkInvitationDetail.ReceiveInvitation item) {
                        acceptInvite(operation, item.pkId, -1L);
                    }
                });
                pkInvitationListFragment.show(getSupportFragmentManager(), "pkInvitationListFragment");
            });
        }
        // More-actions sheet: choice 1 opens PK invitations, choice 2 sending a red packet, choice
        // 4 a report on the host in seat 0.
        inputMore.setOnClickListener(view -> {
            MoreOperationFragment operationFragment = new MoreOperationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("roomType", 3);
            if (hostRoomId.equals(selfInfo.txUserId)) {
                bundle.putBoolean("isHost", true);
            } else {
                bundle.putBoolean("isHost", false);
            }
            operationFragment.setArguments(bundle);
            operationFragment.setOnViewClickListener(i -> {
                // An active PK blocks new invitations; otherwise the invite sheet sends the chosen
                // host through inviteHost.
                if (i == 1) {
                    if (pkMode == true) {
                        ToastUtil.showToast(SevenAnchorRoomActivity.this, "已在PK连麦中");
                    } else {
                        InvitePKFragment invitePKFragment = new InvitePKFragment();
                        invitePKFragment.setInviteCallBackListener(inviteInfo -> inviteHost(inviteInfo));
                        // Closing PK mode clears every pending invitation and hides the floating
                        // panel and invitation list.
                        invitePKFragment.setOnClosePkListener(() -> {
                            pkInvitationDetailList.clear();
                            pkFloatingPanel.setVisibility(View.GONE);
                            if (pkInvitationListFragment != null && pkInvitationListFragment.isVisible()) {
                                pkInvitationListFragment.dismiss();
                            }
                        });
                        invitePKFragment.show(getSupportFragmentManager(), "invitePKFragment");
                    }
                } else if (i == 2) {
                    new SendRedPacketPanelFragment(hostRoomId, roomSeqId, SevenAnchorRoomActivity.this).showNow(getSupportFragmentManager(), "sendRedPacketPanelFragment");
                } else if (i == 4) {
                    // The report names the occupant of seat 0 as the reported host.
                    AnchorInfo anchorInfo = anchorInfoList.get(0);
                    LiveReportFragment liveReportFragment = new LiveReportFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("roomId", hostRoomId);
                    bundle1.putString("hostAccountId", anchorInfo.userID);
                    liveReportFragment.setArguments(bundle1);
                    liveReportFragment.showNow(getSupportFragmentManager(), null);
                }
            });
            operationFragment.show(getSupportFragmentManager(), "moreOperationFragment");
        });
        // Entrance and guard-change effects each get a controller with its own widgets and worker,
        // stopped in cleanUpRes.
        guardEnterController = new GuardEnterController(this);
        guardEnterController.initWidgetsAndWorker();

        guardChangedController = new GuardChangedController(this);
        guardChangedController.initWidgetsAndWorker();

        groupTopLevelUserEnterController = new GroupTopLevelUserEnterController(this);
        groupTopLevelUserEnterController.initWidgetsAndWorker();

        // Each ImageView made for the avatar switcher fills it and crops the picture; 0xFFFFFF has
        // a zero alpha byte, so the background is transparent.
        if (pkAvatarView != null) {
            pkAvatarView.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    ImageView imageView = new ImageView(SevenAnchorRoomActivity.this);
                    imageView.setBackgroundColor(0xFFFFFF);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));

                    return imageView;
                }
            });

            pkAvatarView.setInAnimation(this, R.anim.anchor_floating_panel_avatar_in);
            pkAvatarView.setOutAnimation(this, R.anim.anchor_floating_panel_avatar_out);
        }

        // Result view sizes are read once here; recoverPkResViews and shrinkPkResViews rebuild
        // layout params from them.
        svgaParser = new SVGAParser(this);
        pkResultViewW = getResources().getDimensionPixelSize(R.dimen.dp_140);
        pkResultViewH = getResources().getDimensionPixelSize(R.dimen.dp_140);
        pkResultViewShrinkW = getResources().getDimensionPixelSize(R.dimen.dp_70);
        pkResultViewShrinkH = getResources().getDimensionPixelSize(R.dimen.dp_70);
        pkResultViewTopMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
        pkResViewShrinkBottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_70);
        pkResViewShrinkEndMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);

        // Rematch clicks go through MergeFastClickListener before pkAgainToServer sends the
        // request.
        if (pkAgainBtn != null) {
            pkAgainBtn.setOnClickListener(new MergeFastClickListener() {
                @Override
                protected void onMergedClick() {
                    pkAgainToServer();
                }
            });
        }

        // Opens the contribution ranking of the current PK by pkId.
        if (pkLin != null) {
            pkLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PkContributionFragment fragment = new PkContributionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("pkId", pkId);
                    bundle.putString("hostRoomId", hostRoomId);
                    fragment.setArguments(bundle);
                    fragment.showNow(getSupportFragmentManager(), "pkContributionFragment");
                }
            });
        }
    }

    /**
     * Back follows the same rule as the close button: blocked for the host during a PK, otherwise
     * a confirmation.
     */
    @Override
    public void onBackPressed() {
        if (selfInfo.txUserId.equalsIgnoreCase(hostRoomId) && pkMode) {
            ToastUtil.showToast(CYApplication.getInstance(), "PK过程中不能关闭房间");
            return;
        }
        closeConfirm();
    }


    /**
     * Drawer buttons and banners are rebuilt on every resume, so the drawer reflects the latest
     * server data after returning from another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initRightDrawerButtons();
        initDrawerRight();
    }

    /**
     * Chat closes the drawer, focuses the message box and forces the keyboard open; the host has
     * no report button, since it would report their own room.
     */
    private void initRightDrawerButtons() {
        // 抽屉按钮响应
        drawerChatBtn.setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.END);
            msgEditView.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
        if (selfInfo.txUserId.equalsIgnoreCase(hostRoomId)) {
            drawerReportBtn.setVisibility(View.GONE);
        } else {
            drawerReportBtn.setOnClickListener(view -> {
                drawerLayout.closeDrawer(Gravity.END);
                reportRoom();
            });
        }
        drawerShareBtn.setOnClickListener(view -> {
            drawerLayout.closeDrawer(Gravity.END);
            showLvsShareFragment();
        });
    }

    /**
     * Reports the room as a whole; no host account id is attached, unlike the more-actions report.
     */
    private void reportRoom() {
        LiveReportFragment liveReportFragment = new LiveReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", hostRoomId);
        liveReportFragment.setArguments(bundle);
        liveReportFragment.showNow(getSupportFragmentManager(), "liveReportFragment");
    }

    /**
     * Loads the drawer banners and host card. At most three banners are kept, e.g. five returned
     * banners show only the first three; a failed request leaves the drawer as it was.
     */
    private void initDrawerRight() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        roomService.drawerRight(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<DrawerRightResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(DrawerRightResponse response) {
                        // Only resultCode 0 updates the drawer; any other code is ignored without
                        // a message.
                        if (response.resultCode == 0) {
                            list.clear();
                            if (response.data.banners.size() <= 3) {
                                list.addAll(response.data.banners);
                            } else {
                                for (int i = 0; i < 3; i++) {
                                    list.add(response.data.banners.get(i));
                                }
                            }
                            rightAdapter.notifyDataSetChanged();
                            if (!StringUtil.isEmpty(response.data.avatar)) {
                                GlideUtil.loadNormalPic(CYApplication.getInstance(), response.data.avatar, drawerAvatarView);
                            } else {
                                drawerAvatarView.setImageResource(R.mipmap.img_kong);
                            }
                            drawerHostName.setText(response.data.nickname);
                            // A null or empty friendship text falls back to the default welcome
                            // line.
                            if (response.data.friendship == null || response.data.friendship.isEmpty()) {
                                drawerHostDesc.setText("欢迎进入我的直播间");
                            } else {
                                drawerHostDesc.setText(response.data.friendship);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }


    /**
     * Releases everything this class started: account status back to 0, helper controllers
     * stopped, each stored subscription disposed and each seat video view stopped and destroyed.
     * onDestroy does not call it, so callers must invoke it when the room closes.
     */
    protected void cleanUpRes() {
        CYApplication.getInstance().setAccountStatus(0);
        AlertDialogUtil.clearBalanceDialogTag();
        if (giftPanelController != null) {
            giftPanelController.stopGiftPanelController();
        }
        if (broadcastMsgController != null) {
            broadcastMsgController.detach();
        }
        if (redPacketController != null) {
            redPacketController.detach();
        }
        if (guardEnterController != null) {
            guardEnterController.detach();
        }
        if (guardChangedController != null) {
            guardChangedController.detach();
        }
        if (groupTopLevelUserEnterController != null) {
            groupTopLevelUserEnterController.detach();
        }
        if (inputHeightHelper != null) {
            inputHeightHelper.dismiss();
        }
        if (topGiftOuterDisposable != null) {
            topGiftOuterDisposable.dispose();
        }
        if (topGiftSubjectDisposable != null) {
            topGiftSubjectDisposable.dispose();
        }
        if (roseTipLottieViewDisposable != null) {
            roseTipLottieViewDisposable.dispose();
        }
        if (closeRoomDisposable != null) {
            closeRoomDisposable.dispose();
        }
        if (autoSubmitDisposable != null) {
            autoSubmitDisposable.dispose();
        }
        if (cancelTimerDisposable != null) {
            cancelTimerDisposable.dispose();
        }
        if (pkTimerDisposable != null) {
            pkTimerDisposable.dispose();
        }

        // stop(true) runs before onDestroy on each surface; null entries are skipped.
        for (TXCloudVideoView videoView : cloudVideoViewList) {
            if (videoView != null) {
                videoView.stop(true);
                videoView.onDestroy();
            }
        }
    }


    /**
     * Only delegates to the superclass; room resources are freed in cleanUpRes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Applies beauty settings to the pushed stream and returns the SDK result. Third-party makeup
     * is used only when the preference enables it, the cached config has showBeauty 1 and its
     * channel is supported; otherwise the built-in style is applied.
     */
    public boolean setupStreamMakeupConfig() {
        if (!PreferenceUtil.getInstance().isThirdPartyMakeupEnabled(CYApplication.getInstance())
                || CacheData.getInstance().getMakeupConfig().showBeauty != 1
                || !(MakeupUtil.isMakeupChannelSupported(CacheData.getInstance().getMakeupConfig().beautyChannel))) {
            // Built-in style with the same level for all three values; 9 is used when no config is
            // cached, otherwise the cached beautyConfig.
            int beautyLevel = 9;
            if (CacheData.getInstance().getConfig() != null) {
                beautyLevel = CacheData.getInstance().getConfig().beautyConfig;
            }
            return liveRoom.setBeautyStyle(1, beautyLevel, beautyLevel, beautyLevel);
        } else {
            // Values come from the makeup cache, which supplies ready-calculated numbers for each
            // effect.
            ThirdPartyMakeupConfig config = new ThirdPartyMakeupConfig();
            config.smoothVal = MakeupConfigCache.getInstance().getSmoothCalculatedVal();
            config.bigEyeVal = MakeupConfigCache.getInstance().getBigEyeCalculatedVal();
            config.slimFaceVal = MakeupConfigCache.getInstance().getSlimFaceCalculatedVal();
            config.whiteVal = MakeupConfigCache.getInstance().getWhiteCalculatedVal();
            config.saturationVal = MakeupConfigCache.getInstance().getSaturationCalculatedVal();
            Log.w(TAG, "set up third party makeup...");
            return liveRoom.setThirdPartyBeautyStyle(CacheData.getInstance().getMakeupConfig().beautyChannel, config);
        }
    }

    /**
     * Fills the per-seat view lists in seat order 0 to 6, so list index equals seat index
     * everywhere; every list must receive exactly seven entries.
     */
    protected void initViewList() {

        anchor0contributionAvatars.add(guardContribute2);
        anchor0contributionAvatars.add(guardContribute1);
        anchor0contributionAvatars.add(guardContribute3);

        anchor1contributionAvatars.add(anchorGuardContributeFirst);
        anchor1contributionAvatars.add(anchorGuardContributeSec);
        anchor1contributionAvatars.add(anchorGuardContributeThird);

        anchor2contributionAvatars.add(anchorGuardContributeFirst2);
        anchor2contributionAvatars.add(anchorGuardContributeSec2);
        anchor2contributionAvatars.add(anchorGuardContributeThird2);

        anchor3contributionAvatars.add(anchorGuardContributeFirst3);
        anchor3contributionAvatars.add(anchorGuardContributeSec3);
        anchor3contributionAvatars.add(anchorGuardContributeThird3);

        anchor4contributionAvatars.add(anchorGuardContributeFirst4);
        anchor4contributionAvatars.add(anchorGuardContributeSec4);
        anchor4contributionAvatars.add(anchorGuardContributeThird4);

        anchor5contributionAvatars.add(anchorGuardContributeFirst5);
        anchor5contributionAvatars.add(anchorGuardContributeSec5);
        anchor5contributionAvatars.add(anchorGuardContributeThird5);

        anchor6contributionAvatars.add(anchorGuardContributeFirst6);
        anchor6contributionAvatars.add(anchorGuardContributeSec6);
        anchor6contributionAvatars.add(anchorGuardContributeThird6);

        // The outer list gets the seven avatar groups in seat order, matching anchorInfoList.
        anchorsContributionAvatars.add(anchor0contributionAvatars);
        anchorsContributionAvatars.add(anchor1contributionAvatars);
        anchorsContributionAvatars.add(anchor2contributionAvatars);
        anchorsContributionAvatars.add(anchor3contributionAvatars);
        anchorsContributionAvatars.add(anchor4contributionAvatars);
        anchorsContributionAvatars.add(anchor5contributionAvatars);
        anchorsContributionAvatars.add(anchor6contributionAvatars);

        // Contribution panels, mute icons, names, gift counts and control panels follow the same 0
        // to 6 order.
        anchorContributionPanels.add(hostContributePanel);
        anchorContributionPanels.add(anchorContributePanel1);
        anchorContributionPanels.add(anchorContributePanel2);
        anchorContributionPanels.add(anchorContributePanel3);
        anchorContributionPanels.add(anchorContributePanel4);
        anchorContributionPanels.add(anchorContributePanel5);
        anchorContributionPanels.add(anchorContributePanel6);

        muteViews.add(hostMuteView);
        muteViews.add(anchorMuteView1);
        muteViews.add(anchorMuteView2);
        muteViews.add(anchorMuteView3);
        muteViews.add(anchorMuteView4);
        muteViews.add(anchorMuteView5);
        muteViews.add(anchorMuteView6);

        anchorNickNameViews.add(hostNameView);
        anchorNickNameViews.add(anchorNameView);
        anchorNickNameViews.add(anchorNameView2);
        anchorNickNameViews.add(anchorNameView3);
        anchorNickNameViews.add(anchorNameView4);
        anchorNickNameViews.add(anchorNameView5);
        anchorNickNameViews.add(anchorNameView6);

        anchorGiftNumViews.add(hostGiftNumTv);
        anchorGiftNumViews.add(anchorGiftNumTv1);
        anchorGiftNumViews.add(anchorGiftNumTv2);
        anchorGiftNumViews.add(anchorGiftNumTv3);
        anchorGiftNumViews.add(anchorGiftNumTv4);
        anchorGiftNumViews.add(anchorGiftNumTv5);
        anchorGiftNumViews.add(anchorGiftNumTv6);

        anchorControlPanels.add(hostControlPanel);
        anchorControlPanels.add(controlPanel1);
        anchorControlPanels.add(controlPanel2);
        anchorControlPanels.add(controlPanel3);
        anchorControlPanels.add(controlPanel4);
        anchorControlPanels.add(controlPanel5);
        anchorControlPanels.add(controlPanel6);

        // Seat 0 has no waiting placeholder, so null holds its place; show and hide check for it.
        anchorWaitViews.add(null);
        anchorWaitViews.add(anchorWaitView1);
        anchorWaitViews.add(anchorWaitView2);
        anchorWaitViews.add(anchorWaitView3);
        anchorWaitViews.add(anchorWaitView4);
        anchorWaitViews.add(anchorWaitView5);
        anchorWaitViews.add(anchorWaitView6);

        // Seat 0 is the host's own video view.
        cloudVideoViewList.add(ownerCloudView);
        cloudVideoViewList.add(cloudView1);
        cloudVideoViewList.add(cloudView2);
        cloudVideoViewList.add(cloudView3);
        cloudVideoViewList.add(cloudView4);
        cloudVideoViewList.add(cloudView5);
        cloudVideoViewList.add(cloudView6);
    }

    /**
     * Chat list backed by chatMessageList; tapping a row's avatar opens that sender's info card.
     */
    private void initChatListView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatListView.setLayoutManager(layoutManager);

        chatListAdapter = new LvsChatListAdapter();
        chatMessageList = new ArrayList<>();
        chatListAdapter.setItemList(chatMessageList);
        chatListAdapter.setAvatarClickedListener((i, v) -> showAccountInfoCard(chatMessageList.get(i).txUserId, hostRoomId));
        chatListView.setAdapter(chatListAdapter);
    }

    /**
     * Wires the emoji panel, the send action, keyboard-driven layout changes and the rose and gift
     * buttons.
     */
    protected void initInputControlPanel() {
        faceFragment = new FaceFragment();
        faceFragment.setListener(new FaceFragment.OnEmojiClickListener() {
            @Override
            public void onEmojiDelete() {
                // Deletes one emoji token or one character before the caret. For "ab[x]" with the
                // caret at 5, the scan from index 3 finds '[' at 2; if "[x]" is a known face token
                // the whole span 2 to 5 is removed, otherwise only the ']' goes.
                int index = msgEditView.getSelectionStart();
                Editable editable = msgEditView.getText();
                boolean isFace = false;
                if (index <= 0) {
                    return;
                }
                if (index > 0) {
                    // The backward scan stops at the first '[', so a token is only matched when it
                    // ends right at the caret.
                    if (editable.charAt(index - 1) == ']') {
                        for (int i = index - 2; i >= 0; i--) {
                            if (editable.charAt(i) == '[') {
                                String st = editable.subSequence(i, index).toString();
                                if (FaceManager.isFaceChar(st)) {
                                    editable.delete(i, index);
                                    isFace = true;
                                }
                                break;
                            }
                        }
                    }
                }
                // Plain characters, or bracketed text that is not a face token, lose one
                // character.
                if (!isFace) {
                    editable.delete(index - 1, index);
                }
            }

            @Override
            public void onEmojiClick(Emoji emoji) {
                // Inserts the emoji's text code at the caret, then lets FaceManager re-render the
                // whole text with images.
                int index = msgEditView.getSelectionStart();
                Editable editable = msgEditView.getText();
                editable.insert(index, emoji.getFilter());
                FaceManager.handlerEmojiText(msgEditView, editable.toString());
            }

            @Override
            public void onCustomFaceClick(int groupIndex, Emoji emoji) {

            }
        });
        // Tapping the text box hides the emoji panel so the keyboard can take its place.
        msgEditView.setOnClickListener(v -> {
            isFaceFragmentShown = false;
            moreContentPanel.setVisibility(View.GONE);
        });
        msgEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled; other IME actions return false so the keyboard
                // handles them.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The chat text travels as JSON carrying vip flag, content, team level, badge
                    // and expiry, so receivers can draw the sender's decorations.
                    Map<String, Object> contentMap = new HashMap<>();
                    contentMap.put("vip", selfInfo.vip ? 1 : 0);
                    contentMap.put("content", msgEditView.getText().toString());
                    contentMap.put("teamLevel", intimacyLevel);
                    contentMap.put("badge", badge);
                    contentMap.put("expired", expired);

                    // The box is cleared before sending, so a failed send only logs and the typed
                    // text is lost.
                    KeyBoardUtil.hideKeyboard(msgEditView);
                    msgEditView.setText("");

                    String msg = ConvertUtil.toJson(contentMap);
                    liveRoom.sendRoomTextMsg(msg, new IMMessageMgr.Callback() {
                        @Override
                        public void onError(int errCode, String errMsg) {
                            Log.w(TAG, "send message: " + msg + " , error: " + errMsg);
                        }

                        @Override
                        public void onSuccess(Object... args) {
                            Log.w(TAG, "send message successfully");
                            // On success the same JSON string is appended locally as the user's
                            // own row, matching what other members receive.
                            TXChatMessage txChatMessage = new TXChatMessage();
                            txChatMessage.type = "[OP_NORMAL]";
                            txChatMessage.txUserId = selfInfo.txUserId;
                            txChatMessage.userName = selfInfo.nickname;
                            txChatMessage.userAvatar = selfInfo.avatar;
                            txChatMessage.message = msg;
                            addChatMessage(txChatMessage);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        // Moves the input bar with the keyboard; heights above 50 switch to the expanded white
        // style, 0 or below restores the compact style, and values from 1 to 50 only translate the
        // bar.
        inputHeightHelper = new InputHeightHelper(SevenAnchorRoomActivity.this).init()
                .setHeightListener(new InputHeightHelper.HeightListener() {
                    @Override
                    public void onHeightChanged(int keyboardHeight) {
                        Log.w(TAG, "isFaceFragmentShown: " + isFaceFragmentShown);
                        // While the emoji panel is open it owns the bar's position, so keyboard
                        // changes are ignored.
                        if (isFaceFragmentShown) {
                            return;
                        }
                        inputPanel.setTranslationY(-keyboardHeight);
                        if (keyboardHeight > 50) {
                            inputPanel.setBackgroundColor(Color.WHITE);
                            msgEditView.setBackgroundResource(R.drawable.lvs_edit_view_input_bg);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgEditView.getLayoutParams();
                            layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.dp_58));
                            msgEditView.setLayoutParams(layoutParams);
                            emojiSwitcher.setImageResource(R.mipmap.smile_face_btn);
                            emojiSwitcher.setVisibility(View.VISIBLE);
                            inputBtnPanel.setVisibility(View.GONE);
                        } else if (keyboardHeight <= 0) {
                            inputPanel.setBackgroundColor(Color.TRANSPARENT);
                            msgEditView.setBackgroundResource(R.drawable.lvs_edit_view_normal_bg);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgEditView.getLayoutParams();
                            layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.dp_192));
                            msgEditView.setLayoutParams(layoutParams);
                            emojiSwitcher.setVisibility(View.GONE);
                            inputBtnPanel.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // The emoji fragment is placed into moreContentPanel once; commitAllowingStateLoss lets
        // the commit go through even if state was saved.
        getFragmentManager().beginTransaction()
                .replace(R.id.moreContentPanel, faceFragment)
                .commitAllowingStateLoss();
        emojiSwitcher.setOnClickListener(view -> {
            Log.w(TAG, "emojiSwitcher.setOnClickListener, isFaceBtnShown=" + isFaceFragmentShown);
            // Toggles between emoji panel and keyboard: closing the panel reopens the keyboard,
            // opening it hides the keyboard and resets the bar's translation to 0.
            if (isFaceFragmentShown) {
                isFaceFragmentShown = false;
                emojiSwitcher.setImageResource(R.mipmap.smile_face_btn);
                moreContentPanel.setVisibility(View.GONE);
                KeyBoardUtil.showKeyboard(msgEditView);
            } else {
                isFaceFragmentShown = true;
                emojiSwitcher.setImageResource(R.mipmap.keyboard_btn);
                inputPanel.setTranslationY(0);
                KeyBoardUtil.hideKeyboard(msgEditView);
                moreContentPanel.setVisibility(View.VISIBLE);
                inputPanel.setBackgroundColor(Color.WHITE);
            }
        });
        // One-tap rose: one ONE_ROSE_GIFT to the host, with no friend request.
        inputFlowerBtn.setOnClickListener(view -> sendGift(1, GiftInfo.ONE_ROSE_GIFT, hostRoomId, hostNickName, false));
        // Picks gift receivers: an empty list becomes just the host, a list of two or more is
        // rebuilt from every occupied seat, and a single earlier choice is kept.
        inputGiftBtn.setOnClickListener(view -> {
            if (StringUtil.isListEmpty(receiveStaffList)) {
                RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                roomStaff.txUserId = hostRoomId;
                roomStaff.nickname = hostNickName;
                roomStaff.avatar = hostAvatar;
                receiveStaffList.add(roomStaff);
            } else if (receiveStaffList.size() > 1) {
                receiveStaffList.clear();
                for (AnchorInfo anchorInfo : anchorInfoList) {
                    if (anchorInfo == null) {
                        continue;
                    }
                    RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                    roomStaff.txUserId = anchorInfo.userID;
                    roomStaff.nickname = anchorInfo.userName;
                    roomStaff.avatar = anchorInfo.userAvatar;
                    receiveStaffList.add(roomStaff);
                }
            }
            // needSendAll is true here, so the panel may offer sending to everyone listed.
            showGiftPanelOnCondition(receiveStaffList, true);
        });
    }

    /**
     * Shows the shared gift panel for the given receivers. If the activity has saved state or is
     * not visible, it retries once after 300 ms and gives up if that is still the case.
     */
    public void showGiftPanelOnCondition(List<RoomStaffResponse.RoomStaff> receiverList, boolean needSendAll) {
        // Only one gift panel at a time; a second request while it shows is dropped.
        if (DialogFragmentUtil.isShowing(giftPanelFragment)) {
            /*
             * 当前礼物面板已经在显示中
             */
            Log.w(TAG, "gift panel fragment is showing, ignore...");
            return;
        }

        // Showing a fragment after state is saved would fail, hence the delayed retry.
        if (isStateSaved || !isVisible()) {
            Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                            Log.w(TAG, "on next to show gift panel, isStateSaved: "
                                    + isStateSaved + ", isVisible: " + isVisible());
                            // The retry re-checks finishing, saved state and visibility, since any
                            // of them may change during the 300 ms.
                            if (isSelfFinishing()) {
                                return;
                            }
                            if (isStateSaved || !isVisible()) {
                                return;
                            }

                            // isAdded guards against a panel already being added by another path.
                            if (!giftPanelFragment.isAdded()) {
                                giftPanelFragment.setReceiverInfo(hostRoomId, intimacyLevel, giftGroupList, receiverList, needSendAll);
                                giftPanelFragment.showNow(getSupportFragmentManager(), "giftPanelFragment");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            if (!giftPanelFragment.isAdded()) {
                giftPanelFragment.setReceiverInfo(hostRoomId, intimacyLevel, giftGroupList, receiverList, needSendAll);
                giftPanelFragment.showNow(getSupportFragmentManager(), "giftPanelFragment");
            }
        }
    }

    /**
     * Tapping a seat's control panel opens the gift panel aimed at that seat's occupant only; an
     * empty seat does nothing.
     */
    private void initAnchorControlPanel() {
        for (int i = 0; i < anchorControlPanels.size(); i++) {
            int finalI = i;
            anchorControlPanels.get(i).setOnClickListener(view -> {
                AnchorInfo anchorInfo = anchorInfoList.get(finalI);
                if (anchorInfo == null) {
                    return;
                }
                List<RoomStaffResponse.RoomStaff> roomStaffList = new ArrayList<>();
                RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                roomStaff.txUserId = anchorInfo.userID;
                roomStaff.nickname = anchorInfo.userName;
                roomStaff.avatar = anchorInfo.userAvatar;
                roomStaffList.add(roomStaff);
                // needSendAll is false, so the panel targets just this one anchor.
                showGiftPanelOnCondition(roomStaffList, false);
            });
        }
    }

    /**
     * Contribution panels start disabled and are enabled once a contribution load fills them;
     * tapping one opens the ranking for that seat's occupant.
     */
    private void initContributionPanel() {
        for (int i = 0; i < anchorContributionPanels.size(); i++) {
            View contributionView = anchorContributionPanels.get(i);
            contributionView.setEnabled(false);
            int finalI = i;
            contributionView.setOnClickListener(view -> {
                AnchorInfo anchorInfo = anchorInfoList.get(finalI);
                if (anchorInfo == null) {
                    return;
                }
                contributionListFragment = new ContributionListFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("viewByHost", true);
                bundle.putString("targetRtcUid", anchorInfo.userID);
                bundle.putString("hostRoomId", hostRoomId);
                contributionListFragment.setArguments(bundle);
                contributionListFragment.showNow(getSupportFragmentManager(), "contributionList");
            });
        }
    }

    /**
     * Starts periodic top-contributor refreshes: a 1 s delay, then one call at once and one every
     * 3 s, i.e. at about 1 s, 4 s, 7 s and so on. Both subscriptions are disposed in cleanUpRes.
     */
    protected void startTopContributionInterval() {
        topGiftOuterDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // startWith(0) triggers the first reload immediately instead of after the
                        // first 3 s interval.
                        topGiftSubjectDisposable = Observable.interval(3, TimeUnit.SECONDS)
                                .startWith((long)0)
                                .subscribeOn(Schedulers.newThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        reloadTopContributionList();
                                    }
                                });
                    }

                });
    }

    /**
     * Share sheet for this room, passing the host's id, avatar and nickname plus whether the
     * viewer is the host.
     */
    protected void showLvsShareFragment() {
        boolean isHost = selfInfo.txUserId.equalsIgnoreCase(hostRoomId);
        shareLvsFragment = new ShareLvsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHost", isHost);
        bundle.putInt("roomType", 3);
        bundle.putString("hostRoomId", hostRoomId);
        bundle.putString("hostAvatar", hostAvatar);
        bundle.putString("hostNickname", hostNickName);
        shareLvsFragment.setArguments(bundle);
        shareLvsFragment.showNow(getSupportFragmentManager(), "shareLvsFragment");
    }

    /**
     * Appends a row, redraws the whole list and scrolls to the newest entry.
     */
    protected void addChatMessage(TXChatMessage txChatMessage) {
        chatMessageList.add(txChatMessage);
        chatListAdapter.notifyDataSetChanged();
        chatListView.smoothScrollToPosition(chatMessageList.size() - 1);
    }

    /**
     * Finds the seat of a user, returning -1 for an empty id or when nobody seated matches. The
     * match ignores case and returns the lowest seat.
     */
    protected int getAnchorPos(String rtcUid) {
        if (StringUtil.isEmpty(rtcUid)) {
            return -1;
        }
        for (int i = 0; i < anchorInfoList.size(); i++) {
            AnchorInfo anchorInfo = anchorInfoList.get(i);
            if (anchorInfo == null) {
                continue;
            }
            if (rtcUid.equalsIgnoreCase(anchorInfo.userID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Queues an error log through UploadLogService carrying account, device, network, role, room
     * and session ids.
     */
    protected void uploadErrorLog(String errMsg) {
        LogToUpload logToUpload = new LogToUpload();
        logToUpload.accountId = String.valueOf(selfInfo.accountId);
        logToUpload.appVersion = CYApplication.versionName;
        logToUpload.deviceType = Build.MANUFACTURER;
        logToUpload.error = errMsg;
        logToUpload.eventType = "ERROR";
        // Only mobile networks are labelled Mobile; any other state is recorded as WIFI.
        logToUpload.networkType = NetworkUtil.isMobileNet(this) ? "Mobile" : "WIFI";
        logToUpload.osVersion = Build.VERSION.RELEASE;
        logToUpload.platform = "Android";
        logToUpload.role = CommonConstant.AccountStatus.getDesc(CYApplication.getInstance().getAccountStatus());
        logToUpload.roomId = hostRoomId;
        logToUpload.sequenceId = roomSeqId;
        // Timestamp in yyyyMMddHHmmss form, e.g. 20240105093000 style digits, formatted with the
        // China locale.
        logToUpload.time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        UploadLogService.getInstance().offerUploadLogTask(logToUpload);
    }

    /**
     * Logs the error and shows a non-cancelable dialog that closes the room when pressed or after
     * a 3 s countdown. The error is uploaded on every call, even when no dialog follows.
     */
    protected void onErrorCloseRoom(String errMsg) {
        uploadErrorLog(errMsg);

        // Only the call that raises the tag from 0 to 1 goes on; later calls return until the tag
        // is reset to 0 when the room closes.
        if (closeRoomAlertTag.incrementAndGet() > 1) {
            /*
             * 已经有一个对话框在显示中
             */
            return;
        }

        if (isSelfFinishing()) {
            return;
        }

        // A pending manual close dialog is removed so only this one remains.
        if (manualCloseConfirmDialog != null && manualCloseConfirmDialog.isShowing()) {
            manualCloseConfirmDialog.dismiss();
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(errMsg)
                .setPositiveButton("确认（3s）", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing confirm stops the countdown first so closeRoom is not triggered
                        // a second time by the timer.
                        if (closeRoomDisposable != null) {
                            closeRoomDisposable.dispose();
                        }
                        dialog.dismiss();
                        closeRoomAlertTag.set(0);
                        closeRoom(null);
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
        // Ticks at 1 s, 2 s and 3 s with values 0, 1, 2 give left 2, 1, 0: the label reads 3s,
        // then 2s, then 1s, and the third tick closes the room.
        closeRoomDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long along) throws Exception {
                        if (alertDialog.isShowing()) {
                            // left = 3 - 1 - tick, so the third tick (value 2) yields 0 and
                            // closes.
                            long left = 3 - 1 - along;
                            if (left <= 0) {
                                // dismiss can throw if the window is already gone; the error is
                                // logged and closing still proceeds.
                                try {
                                    alertDialog.dismiss();
                                } catch (Exception e) {
                                    Log.e(TAG, "unable to close alert dialog", e);
                                }

                                closeRoomAlertTag.set(0);
                                closeRoom(null);
                            } else {
                                String text = String.format(Locale.CHINA, "确认（%ds）", left);
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(text);
                            }
                        }
                    }
                });
    }

    /**
     * Tag and dialog for a seat invitation; startPkViewForAudience dismisses the dialog and resets
     * the tag when a PK starts.
     */
    protected AtomicInteger inviteDialogTag = new AtomicInteger(0);
    protected AlertDialog inviteAnchorDialog;

    /**
     * Tag and dialog for a rematch request; finishPkRecoverUI dismisses the dialog and resets the
     * tag.
     */
    protected AtomicInteger pkAgainDialogTag = new AtomicInteger(0);
    protected AlertDialog pkAgainDialog;

    /**
     * Shows the rematch request for the new pkId and returns the dialog, or null when finishing or
     * when one is already open. Agreeing passes the running PK id so the server closes it;
     * refusing passes -1.
     */
    protected AlertDialog pkAgainConfirm(long pkId) {
        if (isSelfFinishing()) {
            return null;
        }
        // The tag lets only one rematch dialog exist; both buttons reset it to 0.
        if (pkAgainDialogTag.incrementAndGet() > 1) {
            return null;
        }
        AlertDialog tmpDialog = new AlertDialog.Builder(this)
                .setMessage("对方邀请你再来一局")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pkAgainDialogTag.set(0);
                        acceptInvite(1, pkId, SevenAnchorRoomActivity.this.pkId);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pkAgainDialogTag.set(0);
                        acceptInvite(2, pkId, -1);
                    }
                }).create();
        tmpDialog.setCancelable(false);
        tmpDialog.setCanceledOnTouchOutside(false);
        tmpDialog.show();
        tmpDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        tmpDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
        return tmpDialog;
    }

    /**
     * Shows a seat as occupied: hides its waiting view, writes the occupant's name and reveals its
     * control panel. The seat's anchorInfoList entry should be set first, or the name stays
     * unchanged.
     */
    protected void showAnchorControlPanel(int anchorPos) {
        View anchorWaitView = anchorWaitViews.get(anchorPos);
        if (anchorWaitView != null) {
            anchorWaitView.setVisibility(View.GONE);
        }
        AnchorInfo anchorInfo = anchorInfoList.get(anchorPos);
        if (anchorInfo != null) {
            anchorNickNameViews.get(anchorPos).setText(anchorInfo.userName);
        }
        anchorControlPanels.get(anchorPos).setVisibility(View.VISIBLE);
    }

    /**
     * Resets a seat to empty: waiting view shown, panel hidden, gift count "0", avatars cleared,
     * contribution panel disabled, occupant set to null and mute state cleared.
     */
    protected void hideAnchorControlPanel(int anchorPos) {
        View anchorWaitView = anchorWaitViews.get(anchorPos);
        if (anchorWaitView != null) {
            anchorWaitView.setVisibility(View.VISIBLE);
        }
        anchorControlPanels.get(anchorPos).setVisibility(View.GONE);
        anchorGiftNumViews.get(anchorPos).setText("0");
        List<RoundedImageView> giftFromViews = anchorsContributionAvatars.get(anchorPos);
        if (giftFromViews != null) {
            for (RoundedImageView view : giftFromViews) {
                view.setImageDrawable(null);
            }
        }

        anchorContributionPanels.get(anchorPos).setEnabled(false);
        // Clearing the slot here makes getAnchorPos stop matching the departed anchor.
        anchorInfoList.set(anchorPos, null);
        muteViews.get(anchorPos).setVisibility(View.GONE);
        muteStatusList.set(anchorPos, false);
    }

    /**
     * Opens the info card of a user, one card at a time. The card is told whether the user is
     * seated and whether the viewer is the host.
     */
    private void showAccountInfoCard(String txUserId, String hostRoomId) {
        if (DialogFragmentUtil.isShowing(accountInfoFragment)) {
            return;
        }
        boolean isAnchor = getAnchorPos(txUserId) != -1;
        accountInfoFragment = new AccountInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("txUserId", txUserId);
        bundle.putString("hostRoomId", hostRoomId);
        // The viewer is the host when their own id equals the room id.
        bundle.putBoolean("viewByHost", selfInfo.txUserId.equalsIgnoreCase(hostRoomId));
        bundle.putInt("roomType", 3);
        bundle.putBoolean("isAnchor", isAnchor);
        bundle.putBoolean("showInLvs", true);
        accountInfoFragment.setArguments(bundle);
        accountInfoFragment.showNow(getSupportFragmentManager(), "accountInfoFragment");
    }

    /**
     * Fetches the three highest rose senders for the room and fills the top-contributor views.
     */
    private void reloadTopContributionList() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        // 起始位置，目前就从第一名开始显示
        params.put("skip", 0);
        // 最多查询三个
        params.put("limit", 3);

        roomService.getRoomUserSortByRose(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ContributionListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ContributionListResponse contributionListResponse) {
                        if (contributionListResponse.resultCode == 0) {
                            if (isSelfFinishing()) {
                                return;
                            }

                            // An empty or missing list leaves the current views unchanged.
                            if (contributionListResponse.data != null && contributionListResponse.data.size() > 0) {
                                List<ContributionInfo> contributionList = contributionListResponse.data;
                                int i = 0;
                                // Fills as many views as there are both entries and views; e.g.
                                // two entries with three panels fill panels 0 and 1.
                                for (; i < topContributionPanels.size() && i < contributionList.size(); i++) {
                                    ContributionInfo contributionInfo = contributionList.get(i);
                                    topContributionPanels.get(i).setVisibility(View.VISIBLE);


                                    if (!StringUtil.isEmpty(contributionInfo.avatar)) {
                                        GlideUtil.loadNormalPic(SevenAnchorRoomActivity.this, contributionInfo.avatar, topContributionAvatars.get(i));
                                    } else {
                                        topContributionAvatars.get(i).setImageResource(R.mipmap.img_kong);
                                    }


                                    // Counts of 10000 and above are shown in units of ten thousand
                                    // with one decimal: 12345 becomes 1.2万, while 9999 stays 9999.
                                    long num = contributionInfo.totalGiftNum;
                                    String showNum;
                                    if (num >= 10000) {
                                        double showWan = num / 10000.0;
                                        showNum = String.format(Locale.CHINA, "%1.1f万", showWan);
                                    } else {
                                        showNum = String.valueOf(num);
                                    }
                                    topContributionNumViews.get(i).setText(showNum);
                                }

                                // Panels beyond the returned entries are hidden, e.g. panel 2 when
                                // only two contributors came back.
                                if (i < topContributionPanels.size()) {
                                    for (int f = i; f < topContributionPanels.size(); f++) {
                                        topContributionPanels.get(f).setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net err", e);
                        // An HTTP 401 stops the periodic polling; other errors are only logged and
                        // polling continues.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            if (topGiftSubjectDisposable != null) {
                                topGiftSubjectDisposable.dispose();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the top three rose senders for one seated user and updates that seat's gift total,
     * avatars and panel. Results for a user who is no longer seated are dropped.
     */
    protected void reloadAnchorContributionList(String rtcUid) {
        Map<String, Object> params = new HashMap<>();
        params.put("txAudienceId", rtcUid);
        params.put("roomId", hostRoomId);
        // 起始位置，目前就从第一名开始显示
        params.put("skip", 0);
        // 最多查询三个
        params.put("limit", 3);

        roomService.getRoseContributionList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ContributionRoseListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ContributionRoseListResponse response) {
                        if (response.resultCode == 0) {
                            if (isSelfFinishing()) {
                                return;
                            }

                            // No contributions means no change, and the panel stays disabled.
                            if (response.data.contribution != null && response.data.contribution.size() > 0) {
                                List<ContributionInfo> contributionList = response.data.contribution;
                                // The seat is looked up after the response arrives, so an anchor
                                // who left meanwhile is skipped.
                                int finalI = getAnchorPos(rtcUid);
                                if (finalI == -1) {
                                    return;
                                }

                                anchorGiftNumViews.get(finalI).setText(String.valueOf(response.data.totalGiftNum));

                                List<RoundedImageView> contributions = anchorsContributionAvatars.get(finalI);
                                int i = 0;
                                for (; i < contributions.size() && i < contributionList.size(); i++) {
                                    ContributionInfo contributionInfo = contributionList.get(i);
                                    contributions.get(i).setVisibility(View.VISIBLE);


                                    if (!StringUtil.isEmpty(contributionInfo.avatar)) {
                                        GlideUtil.loadNormalPic(SevenAnchorRoomActivity.this, contributionInfo.avatar, contributions.get(i));
                                    } else {
                                        contributions.get(i).setImageResource(R.mipmap.img_kong);
                                    }

                                }

                                // Avatar slots past the returned list are hidden, e.g. one
                                // contributor hides slots 1 and 2.
                                if (contributionList.size() < contributions.size()) {
                                    for (int f = i; f < contributions.size(); f++) {
                                        contributions.get(f).setVisibility(View.GONE);
                                    }
                                }

                                // Enabled only now, so tapping opens a ranking that has data.
                                anchorContributionPanels.get(finalI).setEnabled(true);
                            }
                        } else {
                            ToastUtil.showToast(SevenAnchorRoomActivity.this, "更新贡献榜失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net err", e);

                        ToastUtil.showToastNetError(SevenAnchorRoomActivity.this);
                    }
                });
    }

    /**
     * Sends giftNum of one gift from this user to one target. resultCode 0 with data runs the
     * success path and posts the new balance, 308 shows the insufficient-balance dialog, anything
     * else shows the server message.
     */
    private void sendGift(int giftNum, GiftInfo.Gift gift, String targetTxUserId, String receiverName, boolean needAddFriend) {
        Map<String, Object> params = new HashMap<>();
        params.put("giftNum", giftNum);
        params.put("giftType", gift.type);
        params.put("roomId", hostRoomId);
        params.put("txSourceId", selfInfo.txUserId);
        params.put("txTargetId", targetTxUserId);

        roomService.sendGift(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SendGiftResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(SendGiftResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // Success also needs data, because the new balance is read from it.
                        if (response.resultCode == 0 && response.data != null) {
                            proceedOnSendGiftSucc(targetTxUserId, receiverName, gift.type, giftNum, gift.name, needAddFriend);
                            BalanceChangedEvent balanceChangedEvent = new BalanceChangedEvent();
                            balanceChangedEvent.leftBalance = response.data.balance;
                            EventBus.getDefault().post(balanceChangedEvent);
                        } else if (response.resultCode == 308) {
                            // 308 is the code this screen handles as not enough balance.
                            AlertDialogUtil.showOnBalanceNotEnough(SevenAnchorRoomActivity.this);
                        } else {
                            ToastUtil.showToast(SevenAnchorRoomActivity.this, "发送失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(SevenAnchorRoomActivity.this);
                    }
                });
    }

    /**
     * Sends a PK invitation to another host's account and, on success, shows the connecting sheet
     * with the new pkId and its expiry. Errors are ignored.
     */
    protected void inviteHost(PkInviteMemberResponse.InviteMemberInfo inviteInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", inviteInfo.accountId);

        roomService.invitePK(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<InvitePkResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(InvitePkResponse invitePkResponse) {
                        if (invitePkResponse.resultCode == 0) {
                            // A connecting sheet already on screen is kept as it is.
                            if (DialogFragmentUtil.isShowing(pkConnectFragment)) {
                                return;
                            }
                            // No sheet is shown once a PK has started.
                            if (!pkMode) {
                                pkConnectFragment = new PKConnectFragment();
                                Bundle bundle = new Bundle();
                                bundle.putLong("pkId", invitePkResponse.data.pkId);
                                bundle.putLong("invitationExpireTime", invitePkResponse.data.invitationExpireTime);
                                bundle.putString("inviteAvatar", inviteInfo.avatar);
                                bundle.putInt("inviteSex", inviteInfo.sex);
                                bundle.putString("hostAvatar", selfInfo.avatar);
                                bundle.putInt("hostSex", selfInfo.sex);
                                pkConnectFragment.setArguments(bundle);
                                pkConnectFragment.showNow(getSupportFragmentManager(), "pkConnectFragment");
                            }
                        } else {
                            ToastUtil.showToast(SevenAnchorRoomActivity.this, invitePkResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Accepts (operation 1) or refuses (any other value) the invitation pkId. closedPkId is sent
     * only when oldPkId is positive, which is how a rematch asks the server to close the running
     * PK.
     */
    private void acceptInvite(int operation, long pkId, long oldPkId) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        if (oldPkId > 0) {
            params.put("closedPkId", oldPkId);
        }

        // Both branches update local state only on resultCode 0 and only while the invitation list
        // sheet exists.
        if (operation == 1) {
            roomService.acceptInvite(params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(CommonResponse commonResponse) {
                            if (commonResponse.resultCode == 0) {
                                if (pkInvitationListFragment != null) {
                                    if (!StringUtil.isListEmpty(pkInvitationDetailList)) {
                                        // Removes every entry with this pkId; i is stepped back
                                        // after each removal so the entry that shifts into place
                                        // is checked too.
                                        for (int i = 0; i < pkInvitationDetailList.size(); i++) {
                                            if (pkInvitationDetailList.size() > 0 && pkInvitationDetailList.get(i).pkId == pkId) {
                                                pkInvitationDetailList.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    pkInvitationListFragment.dismiss();
                                }
                            } else {
                                ToastUtil.showToast(SevenAnchorRoomActivity.this, commonResponse.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
                        }
                    });
        } else {
            // The refuse branch mirrors the accept branch apart from the endpoint.
            roomService.refuseInvite(params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(CommonResponse commonResponse) {
                            if (commonResponse.resultCode == 0) {
                                if (pkInvitationListFragment != null) {
                                    if (!StringUtil.isListEmpty(pkInvitationDetailList)) {
                                        for (int i = 0; i < pkInvitationDetailList.size(); i++) {
                                            if (pkInvitationDetailList.size() > 0 && pkInvitationDetailList.get(i).pkId == pkId) {
                                                pkInvitationDetailList.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    pkInvitationListFragment.dismiss();
                                }
                            } else {
                                ToastUtil.showToast(SevenAnchorRoomActivity.this, commonResponse.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
                        }
                    });
        }
    }

    /**
     * Loads invitations received by this host; a non-empty result replaces pkInvitationDetailList,
     * an empty one leaves it unchanged.
     */
    protected void getReceiveInvitation() {
        Map<String, Object> params = new HashMap<>();
        roomService.getReceiveInviteList(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PkInvitationDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(PkInvitationDetail detail) {
                        if (detail.resultCode == 0) {
                            if (!StringUtil.isListEmpty(detail.data.data)) {
                                pkInvitationDetailList.clear();
                                pkInvitationDetailList.addAll(detail.data.data);
                            }
                        } else {
                            ToastUtil.showToast(SevenAnchorRoomActivity.this, detail.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常，获取pk邀请列表失败");
                    }
                });
    }

    /**
     * Follow-up after a gift request succeeds: clears the rose hint for roses to the host,
     * optionally sends a friend request, refreshes the host's contribution panel, then broadcasts
     * the gift and echoes it locally.
     */
    private void proceedOnSendGiftSucc(String targetUserId, String receiverName, String type, int giftNum, String giftName, boolean needAddFriend) {
        // Only a rose to the host ends the hint animation; other gifts or receivers leave it
        // running.
        if (targetUserId.equalsIgnoreCase(hostRoomId)) {
            if ("rose".equalsIgnoreCase(type)) {
                if (roseTipLottieViewDisposable != null) {
                    roseTipLottieView.setVisibility(View.GONE);
                    roseTipLottieViewDisposable.dispose();
                    roseTipLottieViewDisposable = null;
                }
            }
        }

        // No friend request is sent to oneself, even when needAddFriend is true.
        boolean isSelf = selfInfo.txUserId.equalsIgnoreCase(targetUserId);
        if (needAddFriend && !isSelf) {
            reqAddFriend(targetUserId);
        }
        // Refreshes the host seat, not the receiver's, whichever seat was given the gift.
        reloadAnchorContributionList(hostRoomId);
        ZhiBoGiftInfo zhiBoGiftInfo = new ZhiBoGiftInfo();
        zhiBoGiftInfo.senderTxId = selfInfo.txUserId;
        zhiBoGiftInfo.receiverTxId = targetUserId;
        zhiBoGiftInfo.receiverName = receiverName;
        zhiBoGiftInfo.type = type;
        zhiBoGiftInfo.num = giftNum;
        zhiBoGiftInfo.message = "送出" + giftName;
        zhiBoGiftInfo.vip = selfInfo.vip ? 1 : 0;
        zhiBoGiftInfo.teamLevel = intimacyLevel;
        zhiBoGiftInfo.badge = badge;
        zhiBoGiftInfo.expired = expired;
        String msg = ConvertUtil.toJson(zhiBoGiftInfo);
        // The gift goes out as an [OP_SEND_GIFT] custom message carrying the sender's decorations
        // as JSON; failures only log and show a developer toast.
        liveRoom.sendRoomCustomMsg("[OP_SEND_GIFT]", msg, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                Log.w(TAG, "send msg error: " + errMsg);
                ToastUtil.showDevToast("send msg error: " + errMsg);
            }

            // Only after the broadcast succeeds does the sender see the chat row and the gift
            // animation.
            @Override
            public void onSuccess() {
                Log.w(TAG, "send message successfully");
                TXChatMessage txChatMessage = new TXChatMessage();
                txChatMessage.type = "[OP_SEND_GIFT]";
                txChatMessage.txUserId = selfInfo.txUserId;
                txChatMessage.userName = selfInfo.nickname;
                txChatMessage.userAvatar = selfInfo.avatar;
                txChatMessage.message = msg;
                addChatMessage(txChatMessage);
                String receiverName = zhiBoGiftInfo.receiverName;
                giftPanelController.offerGift(new GiftShownInfo(selfInfo.txUserId, selfInfo.nickname, selfInfo.avatar, zhiBoGiftInfo.receiverTxId, receiverName, type, 1));
            }
        });
    }

    /**
     * Sends the same gift to several anchors in one request; null entries are skipped. An empty or
     * null list sends nothing.
     */
    protected void sendGroupGift(int giftNum, GiftInfo.Gift gift, List<AnchorInfo> anchorInfoSelectedList, boolean needAddFriend) {
        if (anchorInfoSelectedList == null || anchorInfoSelectedList.size() == 0) {
            return;
        }

        // Ids are sent as the txTargetIds list.
        List<String> txUserIds = new LinkedList<>();
        for (AnchorInfo anchorInfo : anchorInfoSelectedList) {
            if (anchorInfo == null) {
                continue;
            }
            txUserIds.add(anchorInfo.userID);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("giftNum", giftNum);
        params.put("giftType", gift.type);
        params.put("roomId", hostRoomId);

        params.put("txTargetIds", txUserIds);

        roomService.sendGroupGift(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SendGiftResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(SendGiftResponse sendGiftResponse) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (sendGiftResponse.resultCode == 0) {
                            // Each receiver runs the single-gift success path, so every receiver
                            // gets its own broadcast, chat row and animation, and the host's panel
                            // is reloaded once per receiver.
                            for (AnchorInfo anchorInfoTmp : anchorInfoSelectedList) {
                                if (anchorInfoTmp == null) {
                                    continue;
                                }
                                proceedOnSendGiftSucc(anchorInfoTmp.userID, anchorInfoTmp.userName, gift.type, giftNum, gift.name, needAddFriend);
                            }
                            BalanceChangedEvent balanceChangedEvent = new BalanceChangedEvent();
                            balanceChangedEvent.leftBalance = sendGiftResponse.data.balance;
                            EventBus.getDefault().post(balanceChangedEvent);
                        } else if (sendGiftResponse.resultCode == 308) {
                            AlertDialogUtil.showOnBalanceNotEnough(SevenAnchorRoomActivity.this);
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "发送失败：" + sendGiftResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * Loads gift groups for scene 3; a successful non-empty answer replaces giftGroupList, and
     * network errors are ignored.
     */
    private void getGiftGroup() {
        Map<String, Object> params = new HashMap<>();
        // Scene 3 matches the roomType 3 this screen passes to other fragments.
        params.put("sceneId", 3);

        roomService.getGiftGroup(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GiftGroupResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(GiftGroupResponse response) {
                        if (response.resultCode == 0) {
                            if (response.data != null && response.data.size() > 0) {
                                giftGroupList.clear();
                                giftGroupList.addAll(response.data);
                            }
                        } else {
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Sends a friend request to the gift receiver within this session; 0 and 503 are treated as
     * done, other codes show the server message.
     */
    private void reqAddFriend(String targetTxUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberTxUserId", targetTxUserId);
        params.put("sequenceId", roomSeqId);

        chatService.reqAddFriend(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onSuccess(@NonNull CommonResponse response) {
                        if (response.resultCode == 0) {
                            Log.i(TAG, "add friend successfully");
                        } else if (response.resultCode == 503) {
                            // 503 means the two are already friends, so no message is shown.
                            Log.i(TAG, "already friend, not need to show add result");
                        } else {
                            ToastUtil.showToast(SevenAnchorRoomActivity.this, "好友请求失败: " + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ToastUtil.showToast(SevenAnchorRoomActivity.this, "网络异常");
                        Log.w(TAG, "net error", e);
                    }
                });
    }

    /**
     * Subclass hook that places an anchor once the server assigns a seat from 1 to 6.
     */
    protected abstract void proceedOnGetAnchorPosition(String roomRoleType, AnchorInfo anchorInfo, int anchorPos);

    /**
     * Asks the server which seat an anchor occupies. A position from 1 to 6 goes to
     * proceedOnGetAnchorPosition; 0 or below only uploads an error log, above 6 shows a toast.
     */
    protected void getAnchorPosition(String roomRoleType, AnchorInfo anchorInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("txAudienceId", anchorInfo.userID);
        params.put("roomId", hostRoomId);

        roomService.getRoomAnchorPosition(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AnchorPositionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(AnchorPositionResponse anchorPositionResponse) {
                        // Position 0 is the host seat and is not accepted here, so guests get
                        // seats 1 to 6.
                        if (anchorPositionResponse.resultCode == 0 && anchorPositionResponse.data != null
                                && anchorPositionResponse.data.position > 0) {
                            if (isSelfFinishing()) {
                                return;
                            }
                            int anchorPos = anchorPositionResponse.data.position;
                            // Seats only go up to 6, so a larger value would overrun the
                            // seven-slot lists.
                            if (anchorPos > 6) {
                                ToastUtil.showToast(CYApplication.getInstance(), "不合法的位置信息：" + anchorPos);
                                return;
                            }
                            proceedOnGetAnchorPosition(roomRoleType, anchorInfo, anchorPos);
                        } else {
                            // Failures only upload a log; the room stays open.
                            uploadErrorLog("获取嘉宾上麦位置失败：" + anchorPositionResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to notify room created", e);
                        // A network failure here closes the room through the countdown dialog.
                        onErrorCloseRoom("无法创建房间：网络异常");
                    }
                });
    }

    /**
     * Fetches up to four pending red packets and counts down the first one. If the first packet is
     * the one already being counted, nothing is restarted.
     */
    protected void getComingPacketList() {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", 4);
        params.put("skip", 0);
        params.put("roomId", hostRoomId);
        params.put("sequenceId", roomSeqId);

        roomService.getComingList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RedPacketComingListResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RedPacketComingListResponse response) {
                        if (response.resultCode == 0) {
                            // No pending packets hides the entry; a running countdown is left
                            // alone.
                            if (response.data == null || response.data.size() == 0) {
                                packetLay.setVisibility(View.GONE);
                            } else {
                                // A new front packet disposes the old countdown, so only one timer
                                // runs at a time.
                                if (showComing.id != response.data.get(0).id) {
                                    if (autoSubmitDisposable != null) {
                                        autoSubmitDisposable.dispose();
                                    }
                                    comingList.clear();
                                    comingList.addAll(response.data);
                                    showComing = response.data.get(0);
                                    // Ticks once a second leftSecond times. With leftSecond 10,
                                    // ticks 0 to 9 give left 10 down to 1: open-ready is sent at
                                    // left 3, 2 and 1, and the packet is offered to the controller
                                    // at left 1.
                                    autoSubmitDisposable = Observable.interval(1, TimeUnit.SECONDS)
                                            .take(showComing.leftSecond)
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(along -> {
                                                // The first tick arrives after one second yet still
                                                // shows the full leftSecond.
                                                long left = showComing.leftSecond - along;
                                                String leftTips = StringUtil.countdown(left);
                                                leftTimeTv.setText(leftTips);
                                                // Sent on each of the last three ticks, not just
                                                // once.
                                                if (left <= 3) {
                                                    packetOpenReady(showComing.id);
                                                }
                                                // Hands the packet to the red packet controller on
                                                // the final tick.
                                                if (left <= 1) {
                                                    redPacketController.offerRedPacket(showComing.id);
                                                }
                                            });
                                    packetLay.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "获取红包列表失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to notify room created", e);
                    }
                });
    }

    /**
     * Tells the server the packet is about to open; results are only logged.
     */
    private void packetOpenReady(int packetId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", packetId);

        roomService.packetOpenReady(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode == 0) {
                            Log.e(TAG, "通知红包开启成功");
                        } else {
                            Log.e(TAG, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to notify room created", e);
                    }
                });
    }

    /**
     * Last fan list; the groupItem click listeners index its members, so it must match what
     * getFansList displayed.
     */
    private FansListResponse.FansData fansListResponse;

    /**
     * Fetches up to four fan team members. The member at index 0 is never shown; indexes 1 to 3
     * fill groupItem1 to groupItem3, and the slots beyond the members are hidden.
     */
    public void getFansList(long teamId) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", 4);
        params.put("skip", 0);
        params.put("teamId", teamId);

        roomService.getFansList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FansListResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FansListResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            if (response.data != null) {
                                // Stored before drawing so taps on the avatars resolve the same
                                // members.
                                fansListResponse = response.data;

                                // The count shown is the team total, not the number of members
                                // fetched.
                                fansNumTv.setText(response.data.count + "人");

                                if (StringUtil.isListEmpty(response.data.members) || response.data.members.size() <= 1) {
                                    groupItem1.setVisibility(View.GONE);
                                    groupItem2.setVisibility(View.GONE);
                                    groupItem3.setVisibility(View.GONE);
                                } else if (response.data.members.size() == 2) {
                                    groupItem1.setVisibility(View.VISIBLE);
                                    groupItem2.setVisibility(View.GONE);
                                    groupItem3.setVisibility(View.GONE);
                                    if (!StringUtil.isEmpty(response.data.members.get(1).avatar)) {
                                        GlideUtil.loadNormalPic(SevenAnchorRoomActivity.this, response.data.members.get(1).avatar, groupItem1);
                                    } else {
                                        groupItem1.setImageResource(R.mipmap.img_kong);
                                    }
                                } else if (response.data.members.size() == 3) {
                                    groupItem1.setVisibility(View.VISIBLE);
                                    groupItem2.setVisibility(View.VISIBLE);
                                    groupItem3.setVisibility(View.GONE);
                                    if (!StringUtil.isEmpty(response.data.members.get(1).avatar)) {
                                        GlideUtil.loadNormalPic(SevenAnchorRoomActivity.this, response.data.members.get(1).avatar, groupItem1);
                                    } else {
                                        groupItem1.setImageResource(R.mipmap.img_kong);
                                    }
                                    if (!StringUtil.isEmpty(response.data.members.get(2).avatar)) {
                                        GlideUtil.loadNormalPic(SevenAnchorRoomActivity.this, response.data.members.get(2).avatar, groupItem2);
                                    } else {
                                        groupItem2.setImageResource(R.mipmap.img_kong);
                                    }
                                } else {
                                    groupItem1.setVisibility(View.VISIBLE);
                                    groupItem2.setVisibility(View.VISIBLE);
                                    groupItem3.setVisibility(View.VISIBLE);
                                    if (!StringUtil.isEmpty(response.data.members.get(1).avatar)) {
                                        GlideUtil.loadNormalPic(SevenAnchorRoomActivity.this, response.data.members.get(1).avatar, groupItem1);
                                    } else {
                                        groupItem1.setImageResource(R.mipmap.img_kong);
                                    }
                                    if (!StringUtil.isEmpty(response.data.members.get(2).avatar)) {
                                        GlideUtil.loadNormalPic(SevenAnchorRoomActivity.this, response.data.members.get(2).avatar, groupItem2);
                                    } else {
                                        groupItem2.setImageResource(R.mipmap.img_kong);
                                    }

                                    if (!StringUtil.isEmpty(response.data.members.get(3).avatar)) {
                                        GlideUtil.loadNormalPic(SevenAnchorRoomActivity.this, response.data.members.get(3).avatar, groupItem3);
                                    } else {
                                        groupItem3.setImageResource(R.mipmap.img_kong);
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Connecting sheet shown while an invitation sent by this host waits for an answer.
     */
    protected PKConnectFragment pkConnectFragment;
    /**
     * Id of the running or last PK; sent with rematch, phase-end and accepted rematch requests.
     */
    protected long pkId;
    protected String pkRoomId;
    protected String pkHostName;
    protected String pkHostTxId;
    /**
     * True from acceptance until finishPkRecoverUI; blocks closing for the host and gates PK
     * contribution updates.
     */
    protected boolean pkMode;
    /**
     * Players of the two hosts' streams, used only on the audience side; the host uses the room
     * SDK views instead.
     */
    protected TXLivePlayer pkHostLivePlayer, pkOtherLivePlayer;
    /**
     * 500 ms PK phase ticker created by startPkTimer; disposed by finishPkRecoverUI and
     * cleanUpRes.
     */
    protected Disposable pkTimerDisposable;
    /**
     * Length of the result display in whole seconds, e.g. 15400 ms between PK end and result end
     * gives 15.
     */
    protected int pkResultShowSec;

    /**
     * Pending invitations, fed by events and the received list, pruned by refreshTime once they
     * expire.
     */
    protected List<PkInvitationDetail.ReceiveInvitation> pkInvitationDetailList = new ArrayList<>();
    private PKInvitationListFragment pkInvitationListFragment;

    /**
     * Rotation index into pkInvitationDetailList for the floating panel.
     */
    private int floatingPanelCounter = 0;

    /**
     * Rotates the floating panel to the next pending invitation and shows the count; an empty list
     * hides the panel. isShow only matters for making the panel visible, never for hiding it.
     */
    private void refreshFloatingPanel(boolean isShow) {
        if (!StringUtil.isListEmpty(pkInvitationDetailList)) {
            if (isShow) {
                pkFloatingPanel.setVisibility(View.VISIBLE);
            }

            // The index advances before it is read and wraps at the list size; with three
            // invitations and the index at 2, the next shown is index 0.
            floatingPanelCounter += 1;

            if (floatingPanelCounter >= pkInvitationDetailList.size()) {
                floatingPanelCounter = 0;
            }

            // If the next entry is the host already shown, one host just gets its count refreshed,
            // while several hosts advance one more step to show a different face.
            PkInvitationDetail.ReceiveInvitation tmp = pkInvitationDetailList.get(floatingPanelCounter);

            /* if 当前显示数据和头像相同，跳过此次头像更新 */
            if (showingAnchorItem != null && showingAnchorItem.hostTxId.equals(tmp.hostTxId)) {
                /* if 只有一个数据，直接进行数量更新 */
                if (pkInvitationDetailList.size() == 1) {
                    pkNumView.setText(String.format(Locale.CHINA, "%d人正在邀请你", pkInvitationDetailList.size()));
                    return;
                }
                /* if 有超过一个数据，则选择下一条数据的头像 */
                else {
                    floatingPanelCounter += 1;
                    if (floatingPanelCounter >= pkInvitationDetailList.size()) {
                        floatingPanelCounter = 0;
                    }
                    tmp = pkInvitationDetailList.get(floatingPanelCounter);
                }
            }
            // Addresses that fail checkUrl get the placeholder without any network load.
            if (!StringUtil.checkUrl(tmp.hostAvatar)) {
                pkAvatarView.setImageResource(R.mipmap.img_kong);
            } else {
                // The switcher plays its in and out animations when the loaded picture arrives.
                Glide.with(CYApplication.getInstance())
                        .asDrawable()
                        .load(tmp.hostAvatar)
                        .error(R.mipmap.img_kong)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                pkAvatarView.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
            // The count covers all pending invitations, not just distinct hosts.
            pkNumView.setText(String.format(Locale.CHINA, "%d人正在邀请", pkInvitationDetailList.size()));
            showingAnchorItem = tmp;
        } else {
            pkFloatingPanel.setVisibility(View.GONE);
        }

    }


    /**
     * Restarts a one-second sweep, first run immediate, that drops expired invitations and
     * refreshes the floating panel and list, or hides both when none remain.
     */
    protected void refreshTime() {
        if (cancelTimerDisposable != null) {
            cancelTimerDisposable.dispose();
        }
        cancelTimerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .startWith((long) 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (!StringUtil.isListEmpty(pkInvitationDetailList)) {
                        for (int i = 0; i < pkInvitationDetailList.size(); i++) {
                            // An invitation expires once its expire time is at or before the
                            // estimated server time; i is stepped back after each removal so no
                            // entry is skipped.
                            if (pkInvitationDetailList.get(i).invitationExpireTime - EstimateServerTimeUtil.getInstance().getEstimatedServerTs() <= 0
                                    && pkInvitationDetailList.size() > 0) {
                                pkInvitationDetailList.remove(i);
                                i--;
                            }
                        }
                        // The ticks are already observed on the main thread, so runOnUiThread runs
                        // these blocks directly.
                        SevenAnchorRoomActivity.this.runOnUiThread(() -> {
                            refreshFloatingPanel(true);
                            if (pkInvitationListFragment != null) {
                                pkInvitationListFragment.refreshList();
                            }
                        });
                    } else {
                        SevenAnchorRoomActivity.this.runOnUiThread(() -> {
                            pkFloatingPanel.setVisibility(View.GONE);
                            if (pkInvitationListFragment != null) {
                                pkInvitationListFragment.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Per-PK phase flags reset by startPkTimer so each phase's one-time action runs once per PK.
     */
    protected boolean pkCountdownFinish = false;
    protected boolean pkFinish = false;
    protected boolean pkResultShownFinish = false;
    protected boolean punishFinish = false;

    /**
     * Subclass hook to close any open sheets before the message box is prefilled with a mention.
     */
    protected abstract void dismissFragmentOnAtSomeone();

    /**
     * Does nothing with the click it receives.
     */
    public void ignoreClick(View view) {
        // do nothing
    }

    /**
     * Gift request from the gift panel: one receiver goes through sendGift, "send to all" through
     * sendGroupGift; the count is 1 in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedSendGift(NeedSendGiftEvent needSendGiftEvent) {
        Log.w(TAG, "receive NeedSendGiftEvent");
        // The single path reads only the first receiver; an empty receiver list would fail here.
        if (!needSendGiftEvent.isSendAllAnchor) {
            sendGift(1, needSendGiftEvent.giftInfo, needSendGiftEvent.receivers.get(0).txUserId, needSendGiftEvent.receivers.get(0).nickname, needSendGiftEvent.needAddReceiverFriend);
        } else {
            // Receivers become AnchorInfo entries with a null fourth argument, since only id, name
            // and avatar are read later.
            List<AnchorInfo> receiverList = new ArrayList<>();
            if (!StringUtil.isListEmpty(needSendGiftEvent.receivers)) {
                for (RoomStaffResponse.RoomStaff receiver : needSendGiftEvent.receivers) {
                    if (receiver == null) {
                        continue;
                    }
                    receiverList.add(new AnchorInfo(receiver.txUserId, receiver.nickname, receiver.avatar, null));
                }
                sendGroupGift(1, needSendGiftEvent.giftInfo, receiverList, needSendGiftEvent.needAddReceiverFriend);
            }
        }
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread; getGiftGroup moves
     * its own work to background and main threads.
     */
    @Subscribe
    public void onGiftUpdateEvent(GiftUpdateEvent giftUpdateEvent) {
        if (giftUpdateEvent != null && "GIFT_GROUP_UPDATE".equals(giftUpdateEvent.notifyType)) {
            getGiftGroup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedShowAccountInfoCard(NeedAccountInfoCardEvent needAccountInfoCardEvent) {
        Log.w(TAG, "receive NeedAccountInfoCardEvent");
        showAccountInfoCard(needAccountInfoCardEvent.txUserId, needAccountInfoCardEvent.hostRoomId);
    }

    /**
     * Shows the gift panel for a single receiver from the event after closing the drawer and any
     * screens stacked above this room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedGiftPanel(NeedShowGiftPanelEvent event) {
        Log.w(TAG, "receive NeedShowGiftPanelEvent");
        drawerLayout.closeDrawers();
        AboveLvsActivityUtil.finishActivitiesAboveLvs();

        List<RoomStaffResponse.RoomStaff> receiverList = new ArrayList<>();
        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
        roomStaff.txUserId = event.receiverRtcUid;
        roomStaff.nickname = event.receiverName;
        roomStaff.avatar = event.receiverAvatar;
        receiverList.add(roomStaff);
        showGiftPanelOnCondition(receiverList, false);
    }

    /**
     * After this user sends a red packet, refreshes the pending list and broadcasts
     * [OP_SEND_RED_PACKET] with no payload so others refresh theirs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedSendRedPacketEvent(NeedSendRedPacketEvent event) {
        Log.w(TAG, "receive NeedSendRedPacketEvent");
        getComingPacketList();
        liveRoom.sendRoomCustomMsg("[OP_SEND_RED_PACKET]", null, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                Log.w(TAG, "send msg error: " + errMsg);
                ToastUtil.showDevToast("send msg error: " + errMsg);
            }

            @Override
            public void onSuccess() {
                Log.w(TAG, "send message successfully");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedAtSomeone(NeedAtSomeoneEvent needAtSomeoneEvent) {
        Log.w(TAG, "receive NeedAtSomeoneEvent");
        AboveLvsActivityUtil.finishActivitiesAboveLvs();
        if (isStateSaved || !isVisible()) {
            Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                            Log.w(TAG, "on next to show edit text panel, isStateSaved: "
                                    + isStateSaved + ", isVisible: " + isVisible());
                            if (isSelfFinishing()) {
                                return;
                            }
                            if (isStateSaved || !isVisible()) {
                                return;
                            }
                            dismissFragmentOnAtSomeone();
                            msgEditView.setText(String.format(Locale.CHINA, "@%s ", needAtSomeoneEvent.targetName));
                            msgEditView.requestFocus();
                            msgEditView.setSelection(msgEditView.getText().length());

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            dismissFragmentOnAtSomeone();
            msgEditView.setText(String.format(Locale.CHINA, "@%s ", needAtSomeoneEvent.targetName));
            msgEditView.requestFocus();
            msgEditView.setSelection(msgEditView.getText().length());

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * Plays a room broadcast only when it belongs to this session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomBroadcastMsgEvent(RoomBroadcastMsgEvent roomBroadcastMsgEvent) {
        ToastUtil.showDevToast("收到房间广播");
        if (roomSeqId.equalsIgnoreCase(roomBroadcastMsgEvent.sequenceId)) {
            broadcastMsgController.startMsgAnim(roomBroadcastMsgEvent.broadcastMsg);
        } else {
            Log.w(TAG, "receive room broadcast msg event, but sequence id not match, room seq id: "
                    + roomSeqId + ", event room seq id: " + roomBroadcastMsgEvent.sequenceId);
        }
    }

    /**
     * Queues a guard relation built from the event's avatars and sexes for the guard-change
     * effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuardChangedEvent(GuardChangedEvent guardChangedEvent) {
        LogToPhoneUtil.logDevInfo("收到贡献榜更新消息" + "guardAvatar:" + guardChangedEvent.guardAvatar);
        guardChangedController.offerGuardRelation(new GuardRelation(guardChangedEvent.protectedPersonAvatar, guardChangedEvent.protectedPersonSex, guardChangedEvent.guardAvatar, guardChangedEvent.guardSex));
    }

    /**
     * Applies pushed contribution totals and avatars to each listed seat of this session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAnchorContributionEvent(UpdateAnchorContributionEvent updateAnchorContributionEvent) {
        ToastUtil.showDevToast("收到更新房间贡献榜广播");
        if (roomSeqId.equalsIgnoreCase(updateAnchorContributionEvent.roomSeqId)) {
            List<AnchorContributionDetail> anchorContributionDetails;
            try {
                // The details arrive as a JSON string; a parse failure is logged and the event
                // dropped.
                anchorContributionDetails = (List<AnchorContributionDetail>) ConvertUtil.fromJson(updateAnchorContributionEvent.contributionDetails, new TypeToken<List<AnchorContributionDetail>>() {
                }.getType());
            } catch (Exception e) {
                Log.e(TAG, "error on parse contribution details", e);
                return;
            }

            if (anchorContributionDetails == null || anchorContributionDetails.size() == 0) {
                return;
            }
            for (AnchorContributionDetail anchorContributionDetail : anchorContributionDetails) {
                // Entries without avatars are skipped, leaving that seat untouched, including its
                // total.
                if (anchorContributionDetail.avatars == null || anchorContributionDetail.avatars.size() == 0) {
                    continue;
                }
                int finalI = getAnchorPos(anchorContributionDetail.txUserId);
                if (finalI == -1) {
                    return;
                }

                anchorGiftNumViews.get(finalI).setText(String.valueOf(anchorContributionDetail.totalGiftNum));

                List<RoundedImageView> contributions = anchorsContributionAvatars.get(finalI);
                int i = 0;
                for (; i < contributions.size() && i < anchorContributionDetail.avatars.size(); i++) {
                    String avatarUrl = anchorContributionDetail.avatars.get(i);
                    contributions.get(i).setVisibility(View.VISIBLE);


                    if (!StringUtil.isEmpty(avatarUrl)) {
                        GlideUtil.loadNormalPic(SevenAnchorRoomActivity.this, avatarUrl, contributions.get(i));
                    } else {
                        contributions.get(i).setImageResource(R.mipmap.img_kong);
                    }
                }

                // Unused avatar slots are hidden, e.g. two avatars hide slot 2.
                if (anchorContributionDetail.avatars.size() < contributions.size()) {
                    for (int f = i; f < contributions.size(); f++) {
                        contributions.get(f).setVisibility(View.GONE);
                    }
                }

                // The panel becomes tappable once it shows data.
                anchorContributionPanels.get(finalI).setEnabled(true);
            }
        } else {
            Log.w(TAG, "receive update anchor contribution event, but sequence id not match, room seq id: "
                    + roomSeqId + ", event room seq id: " + updateAnchorContributionEvent.roomSeqId);
        }
    }

    /**
     * Keeps the host's invitation list in step with pushed PK invitations. Types 1 and 3 add an
     * entry and type 2 removes every entry from that host; audiences ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkInvitationEvent(PkInvitationEvent event) {
        Log.w(TAG, "receive PkInvitationEvent: " + ConvertUtil.toJson(event));
        if (!hostRoomId.equals(selfInfo.txUserId)) {
            return;
        }

        // Type 3 is a rematch request: it joins the list like a new invitation, and during a PK
        // with the same opponent room it also raises the rematch dialog.
        if (event.responseType == 1 || event.responseType == 3) {
            PkInvitationDetail.ReceiveInvitation invitationTmp = new PkInvitationDetail.ReceiveInvitation();
            invitationTmp.hostId = event.hostId;
            invitationTmp.hostTxId = event.hostTxId;
            invitationTmp.hostSex = event.hostSex;
            invitationTmp.hostAvatar = event.hostAvatar;
            invitationTmp.hostNickname = event.hostNickname;
            invitationTmp.roomId = event.roomId;
            invitationTmp.sequenceId = event.sequenceId;
            invitationTmp.responseType = event.responseType;
            invitationTmp.audienceId = event.audienceId;
            invitationTmp.invitationExpireTime = event.invitationExpireTime;
            invitationTmp.pkId = event.pkId;
            invitationTmp.pkRoomId = event.pkRoomId;
            invitationTmp.pkSequenceId = event.pkSequenceId;

            pkInvitationDetailList.add(invitationTmp);

            if (event.responseType == 3) {
                if (pkMode && event.pkRoomId.equalsIgnoreCase(pkRoomId)) {
                    pkAgainDialog = pkAgainConfirm(event.pkId);
                }
            }
        }
        /* 其他通知响应 移除hostId对应邀请 */
        else if (event.responseType == 2) {
            for (int i = 0; i < pkInvitationDetailList.size(); i++) {
                if (pkInvitationDetailList.size() > 0 && event.hostId == pkInvitationDetailList.get(i).hostId) {
                    pkInvitationDetailList.remove(i);
                    i--;
                }
            }
        }
        // Only a fresh invitation makes the floating panel visible; other types refresh it without
        // showing it.
        if (event.responseType == 1) {
            refreshFloatingPanel(true);
        } else {
            refreshFloatingPanel(false);
        }
    }

    /**
     * Reacts to the answer to a PK invitation in this session: type 2 is a refusal, type 1 an
     * acceptance that starts the PK for host or audience.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkRespondInvitationEvent(PkRespondInvitationEvent event) {
        if (!roomSeqId.equalsIgnoreCase(event.roomSeqId)) {
            return;
        }

        boolean isHost = selfInfo.txUserId.equalsIgnoreCase(hostRoomId);
        // On refusal only the host gets a toast, the connecting sheet closes, and the normal
        // layout returns unless a PK is already running.
        if (event.responseType == 2) {
            if (isHost) {
                ToastUtil.showToast(CYApplication.getInstance(), "对方已拒绝连麦");
            }

            if (DialogFragmentUtil.isShowing(pkConnectFragment)) {
                pkConnectFragment.dismiss();
            }

            if (!pkMode) {
                finishPkRecoverUI(isHost);
            }
            return;
        } else if (event.responseType == 1) {
            /*
             * 被邀请者同意连麦，开始连麦流程
             */
            Log.w(TAG, "current ts: " + System.currentTimeMillis());
            Log.w(TAG, "clock ts: "  + EstimateServerTimeUtil.getInstance().getEstimatedServerTs());
            Log.w(TAG, "countdownEndTime: " + event.countdownEndTime);
            Log.w(TAG, "pkEndTime: " + event.pkEndTime);
            Log.w(TAG, "resultShowEndTime: " + event.resultShowEndTime);
            Log.w(TAG, "penaltyEndTime: " + event.penaltyEndTime);

            // PK state is recorded before any view changes, so later events see pkMode true and
            // the opponent set.
            pkMode = true;
            pkId = event.pkId;
            pkRoomId = event.pkRoomId;
            pkHostName = event.pkHostName;
            pkHostTxId = event.pkHostTxId;

            // Any earlier PK timer is stopped before a new one starts.
            if (pkTimerDisposable != null) {
                pkTimerDisposable.dispose();
            }

            if (isHost) {
                if (!pkMode) {
                    pkHostConnectingView.setVisibility(View.VISIBLE);
                }
                // Starting a PK discards all other pending invitations.
                pkInvitationDetailList.clear();
                if (pkInvitationListFragment != null && pkInvitationListFragment.isVisible()) {
                    pkInvitationListFragment.dismiss();
                }
                startPkForHost(event);
            } else {
                // The audience plays both hosts' streams directly using the timestamps from the
                // event.
                startPkViewForAudience(event.countdownEndTime, event.pkEndTime, event.resultShowEndTime, event.penaltyEndTime);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkResultEvent(PkResultEvent event) {
        if (!roomSeqId.equalsIgnoreCase(event.roomSeqId)) {
            Log.w(TAG, "event room sequence id not match, event room seq id: "
                    + event.roomSeqId + ", room seq id: " + roomSeqId);
            return;
        }
        Log.w(TAG, "pk result: " + event.pkResult);
        // A result of 0 means the PK is still running, so nothing changes.
        if (event.pkResult == 0) {
            return;
        }
        /*
         * pkResult的值：0->进行中 1->自己赢 2->对方赢 3->平局 4->异常中断
         */
        else if (event.pkResult == 4) {
            // An abnormal end restores the normal layout at once, without a result animation.
            ToastUtil.showToast(CYApplication.getInstance(), "对方主播异常掉线");
            boolean isHost = selfInfo.txUserId.equalsIgnoreCase(hostRoomId);
            finishPkRecoverUI(isHost);
        } else {
            playPkResAnim(event.pkResult);
        }
    }

    /**
     * Updates PK scores, top avatars and the balance bar; ignored outside a PK or for another
     * session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkContributionEvent(PkContributionEvent event) {
        if (!roomSeqId.equalsIgnoreCase(event.roomSeqId)) {
            Log.w(TAG, "event room sequence id not match, event room seq id: "
                    + event.roomSeqId + ", room seq id: " + roomSeqId);
            return;
        }

        if (!pkMode) {
            return;
        }

        List<AnchorContributionDetail> anchorContributionDetails;
        try {
            anchorContributionDetails = (List<AnchorContributionDetail>) ConvertUtil.fromJson(event.contributionDetails, new TypeToken<List<AnchorContributionDetail>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "error on parse pk contribution details", e);
            return;
        }

        if (anchorContributionDetails == null || anchorContributionDetails.size() == 0) {
            return;
        }
        // Scores stay 0 for a side that has no entry in the details.
        long selfNum = 0;
        long otherNum = 0;
        for (AnchorContributionDetail anchorContributionDetail : anchorContributionDetails) {
            RoundedImageView[] avatarViews;
            boolean self;
            // Entries are matched to this host or the opponent; any other user is ignored.
            if (hostRoomId.equalsIgnoreCase(anchorContributionDetail.txUserId)) {
                selfNum = anchorContributionDetail.totalGiftNum;
                //头像
                avatarViews = new RoundedImageView[]{pkSelfOne, pkSelfTwo, pkSelfThree, pkSelfFour};
                self = true;
            } else if (anchorContributionDetail.txUserId.equalsIgnoreCase(pkHostTxId)) {
                otherNum = anchorContributionDetail.totalGiftNum;
                avatarViews = new RoundedImageView[]{pkOtherOne, pkOtherTwo, pkOtherThree, pkOtherFour};
                self = false;
            } else {
                continue;
            }
            // A side without avatars keeps its score but leaves its avatar views unchanged.
            if (anchorContributionDetail.avatars == null || anchorContributionDetail.avatars.size() == 0) {
                continue;
            }
            int i = 0;
            for (; i < anchorContributionDetail.avatars.size() && i < avatarViews.length; i++) {
                String avatarUrl = anchorContributionDetail.avatars.get(i);
                // Up to four avatars per side; missing ones get the side's blue or red
                // placeholder.
                if (!StringUtil.isEmpty(avatarUrl)) {
                    GlideUtil.loadNormalPic(CYApplication.getInstance(), avatarUrl, avatarViews[i]);
                } else {
                    if (self) {
                        avatarViews[i].setImageResource(R.mipmap.img_pk_bule);
                    } else {
                        avatarViews[i].setImageResource(R.mipmap.img_pk_red);
                    }
                }
            }
        }
        // Opponent names longer than six characters are cut to six plus "...".
        String tempPkHostName = pkHostName;
        if (pkHostName.length() > 6) {
            tempPkHostName = pkHostName.substring(0, 6) + "...";
        }
        pkSelfNum.setText(String.format(Locale.CHINA, "我方    %d", selfNum));
        pkOtherNum.setText(String.format(Locale.CHINA, "%d    %s", otherNum, tempPkHostName));

        // The bar shows this side's share in parts per thousand: 30 against 10 gives 0.75, so 750;
        // with no gifts at all it sits at 500.
        long sum = selfNum + otherNum;
        int proSelf = 0;
        if (sum == 0) {
            proSelf = 500;
        } else {
            double proSelfTmp = (selfNum + 0.0) / sum;
            proSelf = (int) Math.round(proSelfTmp * 1000);
        }

        pkProgressBar.setProgress(proSelf);
    }

    /**
     * Host-side PK start: closes the connecting sheet, removes all guests, unmutes the host, swaps
     * to the PK panel, plays the opponent through the room SDK and starts the phase timer.
     */
    private void startPkForHost(PkRespondInvitationEvent event) {
        if (DialogFragmentUtil.isShowing(pkConnectFragment)) {
            pkConnectFragment.dismiss();
        }

        pkAgainBtn.setVisibility(View.GONE);
        // Rounded seconds between PK end and result end, e.g. 15400 ms gives 15.
        pkResultShowSec = (int) Math.round((event.resultShowEndTime - event.pkEndTime) / 1000.0);
        // Seats 1 to 6 are kicked; the host in seat 0 stays. A failed kick only shows a toast.
        for (int i = 1; i < anchorInfoList.size(); i++) {
            AnchorInfo anchorInfo = anchorInfoList.get(i);
            if (anchorInfo != null) {
                liveRoom.kickoutJoinAnchor(anchorInfo.userID, new IMMessageMgr.Callback() {
                    @Override
                    public void onSuccess(Object... args) {
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtil.showToast(CYApplication.getInstance(), "发送下麦消息失败，请在直播间通知在麦人员下麦");
                    }
                });
            }
        }


        // The host must be heard during a PK, so a muted host is unmuted and the icon reset.
        if (muteStatusList.get(0)) {
            muteViews.get(0).setImageResource(R.mipmap.lvs_speaking);
            liveRoom.muteLocalAudio(false);
            muteStatusList.set(0, false);
        }
        // Result and score views are reset before the panel is shown so the previous PK's state
        // does not show.
        recoverPkResViews();
        recoverContributeViews();
        normalAnchorViewPanel.setVisibility(View.GONE);
        reqAnchorPanel.setVisibility(View.GONE);
        pkFloatingPanel.setVisibility(View.GONE);
        pkAnchorViewPanel.setVisibility(View.VISIBLE);
        // The host's own preview moves into the left PK view.
        liveRoom.switchLocalPreview(pkSelfCloudView);
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.userID = event.pkHostTxId;
        anchorInfo.accelerateURL = event.pkHostAccUrl;
        // onBegin hides the connecting view and names the opponent.
        liveRoom.startRemoteView(anchorInfo, pkOtherCloudView, new IMLVBLiveRoomListener.PlayCallback() {
            @Override
            public void onBegin() {
                pkHostConnectingView.setVisibility(View.GONE);
                pkOtherName.setVisibility(View.VISIBLE);
                pkOtherName.setText(event.pkHostName);
            }

            // If the opponent stream fails, the PK ends locally and the server is told with phase
            // 3.
            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(SevenAnchorRoomActivity.this, "无法加载连麦者画面");
                LogToPhoneUtil.logDevInfo("无法加载连麦者画面" + ": " + errMsg);

                uploadErrorLog("无法加载连麦者画面" + ": " + errMsg);

                // Clearing the opponent id stops the timer's final phase from trying to stop a
                // view that never started.
                pkHostTxId = null;
                finishPkRecoverUI(true);
                finishPkPhase(3);
            }

            @Override
            public void onEvent(int var, Bundle bundle) {

            }
        });
        // The timer runs from the event's timestamps whether or not the stream has begun.
        startPkTimer(event.countdownEndTime, event.pkEndTime, event.resultShowEndTime, event.penaltyEndTime);
    }

    /**
     * Audience-side PK start: pauses the room's host player and plays both hosts' streams side by
     * side, then starts the phase timer. pkHostTxId and pkHostName must be set first.
     */
    protected void startPkViewForAudience(long countdownMs, long pkEndMs, long resultShowEndMs, long penaltyEndMs) {

        // Same rounding as on the host side, e.g. 15400 ms gives 15.
        pkResultShowSec = (int) Math.round((resultShowEndMs - pkEndMs) / 1000.0);
        recoverPkResViews();
        recoverContributeViews();
        if (inviteAnchorDialog != null && inviteAnchorDialog.isShowing()) {
            inviteAnchorDialog.dismiss();
            inviteDialogTag.set(0);
        }
        normalAnchorViewPanel.setVisibility(View.GONE);
        reqAnchorPanel.setVisibility(View.GONE);
        pkAnchorViewPanel.setVisibility(View.VISIBLE);
        // The room's own host player is paused while the PK panel plays the host's stream
        // separately; finishPkRecoverUI resumes it.
        liveRoom.pauseHostLivePlayer();
        // Old players are released before new ones replace the references.
        destroyLivePlayer(pkHostLivePlayer);
        destroyLivePlayer(pkOtherLivePlayer);
        pkHostLivePlayer = playPkHostStream(hostRoomId, pkSelfCloudView);
        pkOtherLivePlayer = playPkHostStream(pkHostTxId, pkOtherCloudView);
        pkOtherName.setVisibility(View.VISIBLE);
        pkOtherName.setText(pkHostName);
        startPkTimer(countdownMs, pkEndMs, resultShowEndMs, penaltyEndMs);
    }

    /**
     * Removes a seated anchor: broadcasts [OP_ANCHOR_EXIT], stops the remote view and clears the
     * seat. Anchors who are not seated are ignored.
     */
    protected void removeAnchorAndSendMsg(AnchorInfo anchorInfo) {
        int anchorPos = getAnchorPos(anchorInfo.userID);
        if (anchorPos < 0) {
            return;
        }

        // A failed broadcast is only logged; the local seat is cleared anyway.
        liveRoom.sendRoomCustomMsg("[OP_ANCHOR_EXIT]", ZhiBoDataConverter.anchorInfoToRoomCmdMsg(anchorInfo), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                Log.e(TAG, "send custom message fail: " + errMsg);
                ToastUtil.showDevToast("send custom message fail: " + errMsg);
            }

            @Override
            public void onSuccess() {
                Log.w(TAG, "send custom message successfully");
            }
        });

        liveRoom.stopRemoteView(anchorInfo);
        hideAnchorControlPanel(anchorPos);
    }

    /**
     * Result 1 is a win and 2 a loss, each showing victory on one side and failure on the other,
     * while 3 plays the draw animation in the shared view; other values play nothing.
     */
    protected void playPkResAnim(int pkResult) {
        if (pkResult == 1) {
            playSvgaAnim("pk_victory.svga", pkSelfResView, true);
            playSvgaAnim("pk_fail.svga", pkOtherResView, true);
        } else if (pkResult == 2) {
            playSvgaAnim("pk_fail.svga", pkSelfResView, true);
            playSvgaAnim("pk_victory.svga", pkOtherResView, true);
        } else if (pkResult == 3) {
            playSvgaAnim("pk_even.svga", pkEvenResView, true);
        }
    }

    /**
     * Decodes an SVGA file from assets and plays it on the given view; decode errors are only
     * logged.
     */
    private void playSvgaAnim(String svgaFileName, SVGAImageView svgaImageView, boolean loop) {
        svgaParser.decodeFromAssets(svgaFileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                playSvgaVideoEntity(svgaVideoEntity, svgaImageView, loop);
            }

            @Override
            public void onError() {
                Log.w(TAG, "error on decode svga file: " + svgaFileName);
            }
        });
    }

    /**
     * Shows the view and starts the animation; loop true sets 0 loops, false sets exactly 1. The
     * callback does nothing.
     */
    private void playSvgaVideoEntity(SVGAVideoEntity entity, SVGAImageView svgaImageView, boolean loop) {
        svgaImageView.setVisibility(View.VISIBLE);
        SVGADrawable drawable = new SVGADrawable(entity);
        svgaImageView.setImageDrawable(drawable);
        svgaImageView.setLoops(loop ? 0 : 1);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        svgaImageView.startAnimation();
    }

    /**
     * Drives the PK through its phases every 500 ms by estimated server time: countdown, fight,
     * result, penalty, and finally recovery. The four timestamps must be increasing for each phase
     * to be reached in turn.
     */
    private void startPkTimer(long countDownMs, long pkEndMs, long resultShowEndMs, long penaltyEndMs) {
        // Only one PK ticker may run; an earlier one is disposed here.
        if (pkTimerDisposable != null) {
            pkTimerDisposable.dispose();
        }
        // Flags are reset so each phase's one-time action runs once for this PK.
        pkCountdownFinish = false;
        pkResultShownFinish = false;
        pkFinish = false;
        punishFinish = false;
        boolean isHost = selfInfo.txUserId.equalsIgnoreCase(hostRoomId);
        // The first tick comes after 500 ms, so the panel keeps its previous state for that half
        // second.
        pkTimerDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Server time is estimated so all clients switch phases at about the same
                    // moment.
                    long now = EstimateServerTimeUtil.getInstance().getEstimatedServerTs();
                    if (now < countDownMs) {
                        countDownPanel.setVisibility(View.VISIBLE);
                        countDownPanel.setBackgroundResource(R.drawable.pk_red_bg);
                        pkCountDownIv.setVisibility(View.GONE);
                        // Seconds are rounded, e.g. 2600 ms left shows 3.
                        pkCountDownTime.setText(String.format(Locale.CHINA, "倒计时 %d", Math.round((countDownMs - now) / 1000.0)));
                    } else if (now < pkEndMs) {
                        if (!pkCountdownFinish) {
                            // The start animation plays only if the tick falls within 1 s after
                            // the countdown ended, so viewers who join mid-fight do not see it.
                            if (now - countDownMs < 1000) {
                                playSvgaAnim("pk_start.svga", pkStartView, false);
                            }
                            pkCountdownFinish = true;
                        }
                        countDownPanel.setVisibility(View.VISIBLE);
                        countDownPanel.setBackgroundResource(R.drawable.pk_blue_bg);
                        pkCountDownIv.setVisibility(View.VISIBLE);
                        pkCountDownIv.setImageResource(R.mipmap.img_pk);
                        pkCountDownTime.setText(StringUtil.formatCountdown(pkEndMs - now));

                    } else if (now < resultShowEndMs) {
                        // After the fight the host reports phase 1 once; audiences only update the
                        // view.
                        if (!pkFinish) {
                            if (isHost) {
                                finishPkPhase(1);
                            }
                            pkFinish = true;
                        }
                        countDownPanel.setVisibility(View.VISIBLE);
                        countDownPanel.setBackgroundResource(R.drawable.pk_blue_bg);
                        pkCountDownIv.setVisibility(View.VISIBLE);
                        pkCountDownIv.setImageResource(R.mipmap.img_pk);
                        pkCountDownTime.setText("00:00");
                    } else if (now < penaltyEndMs) {
                        // Result views shrink once at the start of the penalty phase, and the host
                        // gets the rematch button.
                        if (!pkResultShownFinish) {
                            shrinkPkResViews();
                            pkResultShownFinish = true;
                        }
                        countDownPanel.setVisibility(View.VISIBLE);
                        countDownPanel.setBackgroundResource(R.drawable.pk_blue_bg);
                        pkCountDownIv.setVisibility(View.VISIBLE);
                        pkCountDownIv.setImageResource(R.mipmap.img_punish);
                        pkCountDownTime.setText(StringUtil.formatCountdown(penaltyEndMs - now));
                        if (isHost) {
                            pkAgainBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // After the penalty the host reports phase 2 once, the opponent stream is
                        // stopped, and the layout is restored, which also ends this ticker.
                        if (!punishFinish) {
                            if (isHost) {
                                finishPkPhase(2);
                            }
                            punishFinish = true;
                        }
                        // A cleared opponent id means the stream was already stopped.
                        if (pkHostTxId != null) {
                            AnchorInfo anchorInfo = new AnchorInfo();
                            anchorInfo.userID = pkHostTxId;
                            if (isHost) {
                                liveRoom.stopRemoteView(anchorInfo);
                            } else {
                                destroyLivePlayer(pkHostLivePlayer);
                                destroyLivePlayer(pkOtherLivePlayer);
                            }
                            pkHostTxId = null;
                        }
                        finishPkRecoverUI(isHost);
                    }
                });
    }

    /**
     * Resets the score line, a 500 balance bar and placeholder avatars; before any PK the opponent
     * name is empty.
     */
    private void recoverContributeViews() {
        // 尚未进行过PK时对方主播名为空
        String tempPkHostName = pkHostName == null ? "" : pkHostName;
        if (tempPkHostName.length() > 6) {
            tempPkHostName = tempPkHostName.substring(0, 6) + "...";
        }
        pkSelfNum.setText("我方    0");
        pkOtherNum.setText(String.format(Locale.CHINA, "0    %s", tempPkHostName));
        // 500 is the even midpoint used by onPkContributionEvent.
        pkProgressBar.setProgress(500);

        pkSelfOne.setImageResource(R.mipmap.img_pk_bule);
        pkSelfTwo.setImageResource(R.mipmap.img_pk_bule);
        pkSelfThree.setImageResource(R.mipmap.img_pk_bule);
        pkSelfFour.setImageResource(R.mipmap.img_pk_bule);

        pkOtherOne.setImageResource(R.mipmap.img_pk_red);
        pkOtherTwo.setImageResource(R.mipmap.img_pk_red);
        pkOtherThree.setImageResource(R.mipmap.img_pk_red);
        pkOtherFour.setImageResource(R.mipmap.img_pk_red);
    }

    /**
     * Puts all three result views back at full size below the top margin, centred, and stops their
     * animations.
     */
    private void recoverPkResViews() {
        RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(pkResultViewW, pkResultViewH);
        layoutParams0.topMargin = pkResultViewTopMargin;
        layoutParams0.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pkSelfResView.setLayoutParams(layoutParams0);
        pkSelfResView.stopAnimation(true);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(pkResultViewW, pkResultViewH);
        layoutParams1.topMargin = pkResultViewTopMargin;
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pkOtherResView.setLayoutParams(layoutParams1);
        pkOtherResView.stopAnimation(true);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(pkResultViewW, pkResultViewH);
        layoutParams2.topMargin = pkResultViewTopMargin;
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pkEvenResView.setLayoutParams(layoutParams2);
        pkEvenResView.stopAnimation(true);
    }

    /**
     * Moves the result views to the bottom end corner at half size for the penalty phase; the draw
     * view stays centred horizontally.
     */
    protected void shrinkPkResViews() {
        RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(pkResultViewShrinkW, pkResultViewShrinkH);
        layoutParams0.bottomMargin = pkResViewShrinkBottomMargin;
        layoutParams0.rightMargin = pkResViewShrinkEndMargin;
        layoutParams0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams0.addRule(RelativeLayout.ALIGN_PARENT_END);
        pkSelfResView.setLayoutParams(layoutParams0);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(pkResultViewShrinkW, pkResultViewShrinkH);
        layoutParams1.bottomMargin = pkResViewShrinkBottomMargin;
        layoutParams1.rightMargin = pkResViewShrinkEndMargin;
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
        pkOtherResView.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(pkResultViewShrinkW, pkResultViewShrinkH);
        layoutParams2.bottomMargin = pkResViewShrinkBottomMargin;
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pkEvenResView.setLayoutParams(layoutParams2);
    }

    /**
     * Leaves PK mode: stops the ticker, restores the normal panels and resets PK views. The host
     * gets the preview back in seat 0, the audience releases the PK players and resumes the room
     * player, and any rematch dialog closes.
     */
    private void finishPkRecoverUI(boolean isHost) {
        if (pkTimerDisposable != null) {
            pkTimerDisposable.dispose();
        }
        pkAnchorViewPanel.setVisibility(View.GONE);
        recoverPkResViews();
        recoverContributeViews();
        normalAnchorViewPanel.setVisibility(View.VISIBLE);
        reqAnchorPanel.setVisibility(View.VISIBLE);
        if (isHost) {
            pkAgainBtn.setVisibility(View.GONE);
            liveRoom.switchLocalPreview(ownerCloudView);
        } else {
            // Audience side only, since the host never creates these players.
            destroyLivePlayer(pkHostLivePlayer);
            destroyLivePlayer(pkOtherLivePlayer);
            liveRoom.resumeHostLivePlayer();
        }

        if (pkAgainDialog != null && pkAgainDialog.isShowing()) {
            pkAgainDialog.dismiss();
            pkAgainDialogTag.set(0);
        }

        // pkMode is cleared last, after every view is back to normal.
        pkMode = false;
    }

    /**
     * Reports the end of a PK phase to the server: 1 after the fight, 2 after the penalty, 3 when
     * the opponent stream fails. Failure only shows a toast.
     */
    private void finishPkPhase(int phase) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        params.put("type", phase);

        roomService.finishPk(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "结束PK失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "结束PK失败");
                    }
                });
    }

    /**
     * Asks the opponent for a rematch; the opponent's account id comes from their user id, and a
     * value of 0 or below sends nothing.
     */
    private void pkAgainToServer() {
        long targetUserId = TXUserIdConstant.toAccountId(pkHostTxId);
        if (targetUserId <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", targetUserId);
        params.put("currentPkId", pkId);

        roomService.pkAgain(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), response.errorMsg);
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "邀请成功");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "通知服务器失败");
                    }
                });
    }

    /**
     * Creates a player for one host's FLV pull stream on the given view. An end or disconnect
     * event, which comes after the player's own retries, releases both PK players and restores the
     * audience layout.
     */
    private TXLivePlayer playPkHostStream(String txUserId, TXCloudVideoView videoView) {
        TXLivePlayer livePlayer = newLivePlayer(txUserId);
        livePlayer.setPlayListener(new TXLivePlayCustomListener(txUserId) {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    Log.i(TAG, "start to play");
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END
                        || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    Log.e(TAG, "encounter error, code: " + event + ", desc: [LivePlayer] 播放异常["
                            + bundle.getString(TXLiveConstants.EVT_MSG) + "]");
                    // Events arriving while the activity finishes are ignored.
                    if (isSelfFinishing()) {
                        return;
                    }
                    ToastUtil.showToast(CYApplication.getInstance(), "经过多次尝试无法加载连麦者画面");
                    destroyLivePlayer(pkHostLivePlayer);
                    destroyLivePlayer(pkOtherLivePlayer);
                    pkHostTxId = null;
                    finishPkRecoverUI(false);
                } else {
                    Log.w(TAG, "on play event, event code: " + event + ", desc: " + bundle.getString(TXLiveConstants.EVT_MSG));
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        livePlayer.setPlayerView(videoView);
        livePlayer.startPlay(TXZhiBoConstant.getUserStreamPullUrl(txUserId), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        return livePlayer;
    }

    /**
     * Player set up for PK streams: hardware decoding, fill-screen rendering, echo cancellation
     * and 7 reconnect attempts spaced by an interval of 6.
     */
    protected TXLivePlayer newLivePlayer(String strHostId) {
        TXLivePlayer livePlayer = new TXLivePlayer(this);
        livePlayer.enableHardwareDecode(true);
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setConnectRetryCount(7);
        config.setConnectRetryInterval(6);
        config.enableAEC(true);
        livePlayer.setConfig(config);
        return livePlayer;
    }

    /**
     * Null-safe release: stops only a playing player, then detaches its view and listener; the
     * reference itself is left to the caller.
     */
    protected void destroyLivePlayer(TXLivePlayer livePlayer) {
        if (livePlayer != null) {
            if (livePlayer.isPlaying()) {
                livePlayer.stopPlay(false);
            }
            livePlayer.setPlayerView(null);
            livePlayer.setPlayListener(null);
        }
    }

    /**
     * Adds chat text from the room SDK for this room only; the message is the raw text as sent,
     * which from this screen is the JSON built by the send action.
     */
    @Override
    public void onRecvRoomTextMsg(String roomId, String senderId, String userName, String headPic, String message) {
        Log.w(TAG, "get message from: " + userName + ", userAvatar: " + headPic + ", message: " + message);
        if (!roomId.equalsIgnoreCase(hostRoomId)) {
            return;
        }
        TXChatMessage txChatMessage = new TXChatMessage();
        txChatMessage.type = "[OP_NORMAL]";
        txChatMessage.txUserId = senderId;
        txChatMessage.userName = userName;
        txChatMessage.userAvatar = headPic;
        txChatMessage.message = message;
        addChatMessage(txChatMessage);
    }
}
