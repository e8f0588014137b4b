/*
 * Runs the shared voice room screen: one host seat, six guest seats, a chat list, gift and
 * red-packet features and drawer banners, with subclasses supplying the layout and the at-someone
 * dismissal. Seat state lives in three parallel seven-slot lists, audioAnchorViewList,
 * activeAnchorList and muteStatusList, all indexed the same way with slot 0 as the host; every
 * handler finds a user through a getAnchorPos lookup and accepts only results from 0 to 6.
 * Outgoing actions go to RoomService first, then out as a group chat message through rtcIMProxy,
 * then into the local chat list and gift animation. Incoming and locally echoed chat JSON passes
 * through proceedIMMessageForCommonCase, which feeds the gift, guard, red-packet and mute
 * controllers. initRtcEngine must run before any stream call, and initIMEngine before any message
 * send. Periodic work runs on RxJava disposables that cleanUpRes releases.
 */
package cn.calvera.love.lvs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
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
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.AnchorPositionResponse;
import cn.calvera.love.data.room.BannerResponse;
import cn.calvera.love.data.room.ContributionListResponse;
import cn.calvera.love.data.room.ContributionRoseListResponse;
import cn.calvera.love.data.room.FansListResponse;
import cn.calvera.love.data.room.GiftGroupResponse;
import cn.calvera.love.data.room.RedPacketComingListResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.data.room.SendGiftResponse;
import cn.calvera.love.entity.AccountBasicInfo;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.GiftInfo;
import cn.calvera.love.entity.LogToUpload;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.entity.chat.CustomIMMessage;
import cn.calvera.love.entity.chat.IMSenderInfo;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.entity.lvs.AnchorContributionDetail;
import cn.calvera.love.entity.lvs.ContributionInfo;
import cn.calvera.love.entity.lvs.DrawerRightResponse;
import cn.calvera.love.entity.lvs.GuardRelation;
import cn.calvera.love.entity.lvs.SingleGroupAccountLevel;
import cn.calvera.love.entity.lvs.ZhiBoForbidSpeakMsg;
import cn.calvera.love.entity.lvs.ZhiBoGiftInfo;
import cn.calvera.love.entity.lvs.ZhiBoGuardRelation;
import cn.calvera.love.entity.lvs.ZhiBoMuteMsg;
import cn.calvera.love.event.AudioRoomElementChangeEvent;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.event.GiftUpdateEvent;
import cn.calvera.love.event.GuardChangedEvent;
import cn.calvera.love.event.HeadWearChangedEvent;
import cn.calvera.love.event.NeedAccountInfoCardEvent;
import cn.calvera.love.event.NeedAtSomeoneEvent;
import cn.calvera.love.event.NeedSendGiftEvent;
import cn.calvera.love.event.NeedSendRedPacketEvent;
import cn.calvera.love.event.NeedShowGiftPanelEvent;
import cn.calvera.love.event.RoomBroadcastMsgEvent;
import cn.calvera.love.event.UpdateAnchorContributionEvent;
import cn.calvera.love.gift.GiftPanelController;
import cn.calvera.love.gift.GiftShownInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.LvsRoom;
import cn.calvera.love.lvs.adapter.DrawerRightAdapter;
import cn.calvera.love.lvs.adapter.LvsAudioChatMsgAdapter;
import cn.calvera.love.lvs.fragment.AccountInfoFragment;
import cn.calvera.love.lvs.fragment.GiftPanelFragment;
import cn.calvera.love.lvs.fragment.LiveReportFragment;
import cn.calvera.love.lvs.fragment.MoreOperationFragment;
import cn.calvera.love.lvs.fragment.RechargeBalanceFragment;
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
import cn.calvera.love.lvs.view.AudioAnchorView;
import cn.calvera.love.netty.NettyTransmissionService;
import cn.calvera.love.rtc.RtcIMProxy;
import cn.calvera.love.rtc.RtcStreamProxy;
import cn.calvera.love.rtc.callback.RtcIMCallback;
import cn.calvera.love.rtc.entity.RtcJoinRoomParam;
import cn.calvera.love.rtc.entity.SpeakerVolume;
import cn.calvera.love.rtc.listener.RtcIMListener;
import cn.calvera.love.rtc.listener.RtcStreamEventListener;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.service.UploadLogService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.KeyBoardUtil;
import cn.calvera.love.utils.LogToPhoneUtil;
import cn.calvera.love.utils.NetworkUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;
import cn.calvera.love.widgets.FloatView;

import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.meetic.dragueur.Direction;
import com.meetic.dragueur.DraggableView;
import com.meetic.dragueur.ViewAnimator;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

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

public abstract class AudioRoomBaseActivity extends BaseActivity implements LvsRoom, RtcStreamEventListener,
    RtcIMListener {

  private static final String TAG = "AudioRoomBaseActivity";

  /**
   * Request code for the headwear store; onActivityResult acts only when this code comes back
   * together with RESULT_OK.
   */
  private static final int REQ_HEAD_WEAR_CODE = 10001;

  @BindView(R.id.roomDrawerSlider)
  ImageView roomDrawerSlider;
  @BindView(R.id.drawerLayout)
  DrawerLayout drawerLayout;

  @BindView(R.id.chatListView)
  RecyclerView chatListView;
  @BindView(R.id.chatHomeBackground)
  ImageView chatHomeBackground;
  /**
   * Seat view for the host; initAnchorViews places it at index 0 of audioAnchorViewList, ahead of
   * the six numbered seats.
   */
  @BindView(R.id.hostAnchorView)
  AudioAnchorView hostAnchorView;
  @BindView(R.id.firstAnchorView)
  AudioAnchorView firstAnchorView;
  @BindView(R.id.secondAnchorView)
  AudioAnchorView secondAnchorView;
  @BindView(R.id.thirdAnchorView)
  AudioAnchorView thirdAnchorView;
  @BindView(R.id.fourthAnchorView)
  AudioAnchorView fourthAnchorView;
  @BindView(R.id.fifthAnchorView)
  AudioAnchorView fifthAnchorView;
  @BindView(R.id.sixthAnchorView)
  AudioAnchorView sixthAnchorView;
  @BindView(R.id.titleNameView)
  TextView titleNameView;
  @BindView(R.id.titleFollowNumView)
  TextView titleFollowNumView;
  @BindView(R.id.titleHostAvatarView)
  ImageView titleHostAvatarView;
  @BindView(R.id.closeBtn)
  View closeBtn;
  /**
   * The layout may not contain this panel, so onCreate null-checks it before installing its drag
   * animator.
   */
  @BindView(R.id.timerPanel)
  DraggableView timerPanel;
  @BindView(R.id.leftTimeTv)
  TextView leftTimeTv;
  /**
   * Floating red-packet entry. getComingPacketList shows it when a packet is pending and hides it
   * when the list is empty; tapping it opens the red packet list.
   */
  @BindView(R.id.packetLay)
  FloatView packetLay;

  // bottom panel

  @BindView(R.id.inputFlowerBtn)
  View inputFlowerBtn;
  @BindView(R.id.inputGiftBtn)
  View inputGiftBtn;
  /**
   * Whole bottom input bar. The keyboard height listener moves it up by the keyboard height, and
   * the emoji switcher resets it to 0.
   */
  @BindView(R.id.inputPanel)
  View inputPanel;
  @BindView(R.id.inputMore)
  View inputMore;
  @BindView(R.id.inputShareBtn)
  View inputShareBtn;
  /**
   * Switches between the face panel and the soft keyboard, swapping its own icon to show which one
   * a tap will bring up.
   */
  @BindView(R.id.emojiSwitcher)
  ImageView emojiSwitcher;
  /**
   * Button row beside the editor. It is hidden in typing mode and shown again when typing mode
   * ends.
   */
  @BindView(R.id.inputBtnPanel)
  View inputBtnPanel;
  /**
   * Container that FaceFragment is placed into by initMsgEditor; making it visible shows the emoji
   * grid.
   */
  @BindView(R.id.moreContentPanel)
  View moreContentPanel;
  @BindView(R.id.msgEditView)
  EditText msgEditView;
  /**
   * First of three top-contributor slots. initTopContributionViews puts each panel, avatar and
   * count view at the same index of three parallel lists.
   */
  @BindView(R.id.giftTopView1)
  RelativeLayout giftTopView1;
  @BindView(R.id.giftTopOne)
  RoundedImageView giftTopOne;
  @BindView(R.id.giftNumTv1)
  TextView giftNumTv1;
  @BindView(R.id.giftTopView2)
  RelativeLayout giftTopView2;
  @BindView(R.id.giftTopTwo)
  RoundedImageView giftTopTwo;
  @BindView(R.id.giftNumTv2)
  TextView giftNumTv2;
  @BindView(R.id.giftTopView3)
  RelativeLayout giftTopView3;
  @BindView(R.id.giftTopThree)
  RoundedImageView giftTopThree;
  @BindView(R.id.giftNumTv3)
  TextView giftNumTv3;
  @BindView(R.id.giftTopMemberBtn)
  ImageView giftTopMemberBtn;
  /**
   * Tip shown before a first rose; proceedOnSendGiftSucc hides it once a rose reaches the host
   * while its disposable is still set.
   */
  @BindView(R.id.roseTipLottieView)
  View roseTipLottieView;
  @BindView(R.id.drawerChatBtn)
  View drawerChatBtn;
  @BindView(R.id.drawerReportBtn)
  View drawerReportBtn;
  @BindView(R.id.drawerShareBtn)
  View drawerShareBtn;
  @BindView(R.id.giftTopPanel)
  View giftTopPanel;
  /**
   * Drawer banner list backed by the shared list field, which initDrawerRight caps at three
   * entries.
   */
  @BindView(R.id.drawerRV)
  RecyclerView drawerRV;

  /**
   * Drawer header avatar; it falls back to the default image when the drawer response has no
   * avatar.
   */
  @BindView(R.id.drawerAvatarView)
  RoundedImageView drawerAvatarView;
  @BindView(R.id.drawerHostName)
  TextView drawerHostName;
  @BindView(R.id.drawerHostDesc)
  TextView drawerHostDesc;

  /**
   * Adapter reads chatMessageList directly, so the list may only change through addChatMessage,
   * which also calls notifyDataSetChanged.
   */
  protected LvsAudioChatMsgAdapter chatListAdapter;
  /**
   * Created as an ArrayList in initChatListView, because the adapter's setItemList needs that
   * concrete type.
   */
  protected List<CustomIMMessage> chatMessageList;
  /**
   * Seven seat views in fixed order: host, then seats 1 to 6. The index here matches
   * activeAnchorList and muteStatusList.
   */
  protected List<AudioAnchorView> audioAnchorViewList;
  /**
   * Seat occupants, a fixed-size list of seven, with null for an empty seat. Being built by
   * Arrays.asList, it supports set() only; add or remove would throw
   * UnsupportedOperationException.
   */
  protected List<AccountBasicInfo> activeAnchorList;
  protected InputHeightHelper inputHeightHelper;
  protected MoreOperationFragment moreOperationFragment;
  /**
   * Taken from the intent. Only 4, 5 and 8 get past onCreate: 5 hides the top-contributor panel,
   * and 8 changes seat label numbering in removeAnchorInfo. It is also sent as sceneId in
   * getGiftGroup.
   */
  protected int roomType;
  protected long hostAccountId;
  protected int hostSex;
  protected String hostNickName;
  /**
   * Room id that doubles as the host's user id. Comparing it with selfInfo.txUserId tells whether
   * the current user is the host, and host gifts use it as the receiver id.
   */
  protected String hostRoomId;
  protected String hostAvatar;
  /**
   * Compared with seat rtcUids to pick the yellow host border, and with selfInfo.rtcUid to decide
   * whether the viewer is the host.
   */
  protected int hostRtcUid;
  protected long teamId;
  /**
   * Current room session id. Broadcast and contribution events apply only when their sequence id
   * matches it, and it tags logs, red packets and friend requests.
   */
  protected String roomSeqId;
  protected LvsRedPacketController redPacketController;

  protected String badge;
  protected GiftPanelController giftPanelController;
  protected GuardEnterController guardEnterController;
  protected GuardChangedController guardChangedController;
  protected GroupTopLevelUserEnterController groupTopLevelUserEnterController;
  protected RtcStreamProxy rtcStreamProxy;
  /**
   * When true, getAnchorPositionThenShowInfo mutes local audio again for the user's own seat if
   * the server reports that seat as muted.
   */
  protected boolean isRestore;
  protected AccountInfo selfInfo;
  /**
   * Sent as teamLevel in every outgoing sender info and handed to the gift panel. Receivers show
   * the top-level entry banner only for teamLevel 10 and above.
   */
  protected int intimacyLevel;
  protected int expired;
  protected LvsBroadcastMsgController broadcastMsgController;
  protected ShareLvsFragment shareLvsFragment;
  protected UsersSortByRoseFragment usersSortByRoseFragment;
  // 底部礼物面板、相关转换接口
  protected GiftPanelFragment giftPanelFragment;
  protected NettyTransmissionService nettyTransmissionService;
  private FaceFragment faceFragment;
  private AlertDialog manualCloseConfirmDialog;
  /**
   * While true, the face panel occupies the keyboard area, so keyboard height callbacks are
   * ignored and the input bar is not moved.
   */
  private boolean isFaceFragmentShown = false;
  /**
   * Last pending red packet whose countdown is running. getComingPacketList compares its id with a
   * new reply so the same packet does not restart the timer.
   */
  private RedPacketComingListResponse.Coming showComing = new RedPacketComingListResponse.Coming();
  /**
   * Five-second top-contributor polling; it is disposed on an HTTP 401 reply or in cleanUpRes.
   */
  private Disposable topGiftSubjectDisposable;
  /**
   * Per-second red-packet countdown; it is replaced whenever a different packet comes first in the
   * pending list.
   */
  private Disposable autoSubmitDisposable;
  protected Disposable roseTipLottieViewDisposable;
  /**
   * Three-second auto-close countdown started by onErrorCloseRoom; disposed when the user confirms
   * early or in cleanUpRes.
   */
  protected Disposable closeRoomDisposable;
  /**
   * Counts error-close requests so that only the first one shows a dialog; it is reset to 0 when
   * that dialog leads to closeRoom.
   */
  private AtomicInteger closeRoomAlertTag = new AtomicInteger(0);
  protected ChatService chatService;
  protected RoomService roomService;
  // 坐麦用户的禁言信息
  protected List<Boolean> muteStatusList = Arrays.asList(false, false, false, false, false, false, false);

  // 房间排行榜 view
  protected List<View> topContributionPanels = new ArrayList<>();
  /**
   * Avatar views of the top three contributors, at the same index as topContributionPanels and
   * topContributionNumViews.
   */
  protected List<RoundedImageView> topContributionAvatars = new ArrayList<>();
  protected List<TextView> topContributionNumViews = new ArrayList<>();
  // 礼物间的分组信息
  protected List<GiftGroupResponse.GiftGroupData> giftGroupList = new ArrayList<>();
  // 礼物间的赠送对象，连麦的
  protected List<RoomStaffResponse.RoomStaff> receiveStaffList = new ArrayList<>();
  /**
   * Kept so that showAccountInfoCard can refuse to open a second card while one is showing.
   */
  protected AccountInfoFragment accountInfoFragment;
  // 当前用户是否为管理员
  protected boolean isRoomAdmin = false;

  /**
   * One PublishSubject per seat index, 0 to 6. Each is debounced by two seconds before that seat's
   * contribution count is reloaded.
   */
  private List<PublishSubject<String>> anchorGiftSubjects;
  /**
   * Subscriptions of the seat subjects, disposed one by one in cleanUpRes.
   */
  private List<Disposable> anchorGiftSubjectDisposables;

  private DrawerRightAdapter rightAdapter;
  /**
   * Shared backing list of rightAdapter. initDrawerRight clears and refills it in place, so the
   * adapter keeps the same reference.
   */
  private List<BannerResponse.Banners> list = new ArrayList<>();
  /**
   * Set only by initIMEngine. Every send in this class dereferences it, so initIMEngine has to run
   * before the first message is sent.
   */
  private RtcIMProxy rtcIMProxy;

  @Override
  protected boolean shouldShowLvsInvitation() {
    return false;
  }

  /**
   * Sets up the screen in a required order: content view and view binding first, then the
   * room-type check, and only then services, seats, chat, input, red packets and controllers. When
   * the check fails, the method returns before any of these exist, which is why cleanUpRes
   * null-checks each one.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    ButterKnife.bind(this);

    // 沉浸式
    DisplayUtil.setStatusBarTransparent(this);
    DisplayUtil.setStatusBarTheme(this, false);
    // Keeps the screen on for the whole time this window is shown.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // 获取房间类型
    if (getIntent() != null) {
      // A missing extra gives -1, which fails the room-type check below.
      roomType = getIntent().getIntExtra("roomType", -1);
      isRestore = getIntent().getBooleanExtra("isRestore", false);
    }

    // Example: roomType 4 continues, while -1 or 6 shows a toast, finishes and returns, so no
    // service or view setup runs.
    if (roomType != 4
        && roomType != 5
        && roomType != 8) {
      ToastUtil.showToast(this, "不合法的房间类型");
      finish();
      return;
    }

    // 初始化右上角的弹出选项
    moreOperationFragment = new MoreOperationFragment();
    // 获取用户信息
    selfInfo = CacheData.getInstance().getAccountInfo();

    // 初始化 chat service
    chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
    // 初始化 room service
    roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
    // 初始化右侧抽屉展开
    roomDrawerSlider.setOnClickListener(view -> {
      drawerLayout.openDrawer(Gravity.RIGHT);
    });
    // 初始化关闭按钮
    closeBtn.setOnClickListener(view -> {
      closeConfirm("确认要关闭该直播间么？");
    });

    //初始化右侧抽屉右部分

    rightAdapter = new DrawerRightAdapter(R.layout.drawer_item, list);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    // 设置布局管理器
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    drawerRV.setLayoutManager(linearLayoutManager);
    drawerRV.setAdapter(rightAdapter);
    rightAdapter.setOnItemClickListener((adapter, view, position) -> {
      BannerResponse.Banners banners = list.get(position);
      // The clicked row's position picks the banner from the same list, and its type, Android
      // target, params and url decide where the redirect goes.
      AppUtil.redirectActivityForBanner(this, banners.type, banners.androidName, banners.androidParams, banners.url);
    });

    // Must run before anything that reads the seat lists, because it creates both
    // audioAnchorViewList and activeAnchorList.
    initAnchorViews();
    // For roomType 5 the contributor lists stay empty, so the fill loop in
    // reloadTopContributionList runs zero times for that room.
    if (roomType == 5) {
      giftTopPanel.setVisibility(View.GONE);
    } else {
      initTopContributionViews();
    }
    initChatListView();
    initInputControlPanel();
    initMsgEditor();
    initRedPacket();
    initGiftSubjectObserver();
    // Asynchronous: giftGroupList stays empty until the reply arrives, and a gift panel opened
    // earlier receives that empty list.
    getGiftGroup();
    // 初始化赠送礼物面板
    giftPanelFragment = new GiftPanelFragment(this, true, roomType);
    // 记录选中的礼物接收人
    giftPanelFragment.setOnReceiverListener(staffList -> receiveStaffList = staffList);
    giftPanelController = new GiftPanelController(this);
    // 初始化礼物展示控件
    giftPanelController.initWidgetsAndWorker();
    // 初始化 netty
    nettyTransmissionService = NettyTransmissionService.getInstance();
    // 初始化礼物用户排行榜
    giftTopMemberBtn.setOnClickListener(view -> {
      usersSortByRoseFragment = new UsersSortByRoseFragment();
      Bundle args = new Bundle();
      // The ranking dialog treats the viewer as host when the viewer's rtcUid equals the host's.
      args.putBoolean("viewByHost", selfInfo.rtcUid == hostRtcUid);
      args.putString("hostRoomId", hostRoomId);
      usersSortByRoseFragment.setArguments(args);
      usersSortByRoseFragment.showNow(getSupportFragmentManager(), "usersSortByRoseFragment");
    });
    // 添加公告消息
    CustomIMMessage msg = new CustomIMMessage();
    IMSenderInfo senderInfo = new IMSenderInfo();
    msg.operation = "[OP_ANNOUNCE]";
    msg.senderInfo = senderInfo;
    addChatMessage(msg);
    // 初始化广播消息
    broadcastMsgController = new LvsBroadcastMsgController(this);
    broadcastMsgController.initWidgets();
    // 初始化守护关联控制器
    guardEnterController = new GuardEnterController(this);
    guardEnterController.initWidgetsAndWorker();

    guardChangedController = new GuardChangedController(this);
    guardChangedController.initWidgetsAndWorker();

    groupTopLevelUserEnterController = new GroupTopLevelUserEnterController(this);
    groupTopLevelUserEnterController.initWidgetsAndWorker();
    if (timerPanel != null) {
      // Both animation callbacks just record the current place as the new origin and return true,
      // so a dragged timer panel stays where it was dropped instead of snapping back or leaving.
      timerPanel.setViewAnimator(new ViewAnimator() {
        @Override
        public boolean animateToOrigin(DraggableView draggableView, int durationMs) {
          timerPanel.initOriginalViewPositions();
          return true;
        }

        @Override
        public boolean animateExit(DraggableView draggableView, Direction direction, int durationMs) {
          timerPanel.initOriginalViewPositions();
          return true;
        }

        @Override
        public void update(DraggableView draggableView, float left, float top) {

        }
      });
    }
  }

  /**
   * Runs on every resume, so drawer buttons are wired again and the drawer data is fetched again
   * each time the user returns to the room.
   */
  @Override
  protected void onResume() {
    super.onResume();

    initRightDrawerButtons();
    initDrawerRight();
  }

  /**
   * Wires the three drawer buttons. Each one closes the drawer before acting, so whatever opens
   * next is not hidden behind it.
   */
  private void initRightDrawerButtons() {
    drawerChatBtn.setOnClickListener(view -> {
      // 带起键盘
      drawerLayout.closeDrawer(GravityCompat.END);
      msgEditView.requestFocus();
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        // Requests focus first so the forced soft input shows up for the message editor.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
      }
    });

    // Case-insensitive host check: the host gets no report button, while everyone else gets one
    // that closes the drawer and opens the report dialog.
    if (selfInfo.txUserId.equalsIgnoreCase(hostRoomId)) {
      drawerReportBtn.setVisibility(View.GONE);
    } else {
      drawerReportBtn.setOnClickListener(view -> {
        drawerLayout.closeDrawer(GravityCompat.END);
        reportRoom();
      });
    }

    drawerShareBtn.setOnClickListener(view -> {
      drawerLayout.closeDrawer(GravityCompat.END);
      showLvsShareFragment();
    });
  }

  /**
   * Opens the report dialog with only the room id; the report path in the more menu also passes
   * the host account id.
   */
  protected void reportRoom() {
    LiveReportFragment liveReportFragment = new LiveReportFragment();
    Bundle args = new Bundle();
    args.putString("roomId", hostRoomId);
    liveReportFragment.setArguments(args);
    liveReportFragment.showNow(getSupportFragmentManager(), "liveReportFragment");
  }

  /**
   * Loads drawer banners and host details for hostRoomId. Errors are ignored and a non-zero result
   * code leaves the previous drawer content unchanged.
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
          public void onSuccess(DrawerRightResponse resp) {
            if (resp.resultCode == 0) {
              list.clear();
              // At most three banners are kept. Example: a reply with five banners shows banners
              // 0, 1 and 2; a reply with two shows both.
              if (resp.data.banners.size() <= 3) {
                list.addAll(resp.data.banners);
              } else {
                for (int i = 0; i < 3; i++) {
                  list.add(resp.data.banners.get(i));
                }
              }
              rightAdapter.notifyDataSetChanged();
              if (!StringUtil.isEmpty(resp.data.avatar)) {
                // 展示头像
                GlideUtil.loadNormalPic(
                    CYApplication.getInstance(),
                    resp.data.avatar,
                    drawerAvatarView);
              } else {
                // 展示默认图片
                drawerAvatarView.setImageResource(R.mipmap.img_kong);
              }
              drawerHostName.setText(resp.data.nickname);

              // A null or empty friendship text falls back to the default welcome line.
              if (resp.data.friendship != null && !resp.data.friendship.isEmpty()) {
                drawerHostDesc.setText(resp.data.friendship);
              } else {
                drawerHostDesc.setText("欢迎进入我的直播间");
              }
            }
          }

          @Override
          public void onError(Throwable e) {

          }
        });

  }

  /**
   * After the headwear store returns OK, saves the new headwear on selfInfo, persists the account,
   * and updates the user's own seat if they hold one. Null result data counts as no headwear.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQ_HEAD_WEAR_CODE && resultCode == Activity.RESULT_OK) {
      String headWear = "";
      if (data != null) {
        headWear = data.getStringExtra("headwear");
      }
      selfInfo.headwear = headWear;
      PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
      preferenceUtil.storeAccountInfo(CYApplication.getInstance(), selfInfo);
      // getAnchorPos returns -1 when the user holds no seat, and then the seat view is left alone.
      int pos = getAnchorPos(selfInfo.rtcUid);
      if (pos >= 0 && pos <= 6) {
        AudioAnchorView view = audioAnchorViewList.get(pos);
        if (!StringUtil.isEmpty(headWear)) {
          view.setAvatarBorderColor(ContextCompat.getColor(CYApplication.getInstance(), android.R.color.transparent));
          view.setHeadWear(headWear);
        } else {
          // Without headwear the border color follows the seat: yellow for the host, blue for sex
          // 1, purple otherwise.
          if (selfInfo.rtcUid == hostRtcUid) {
            view.setAvatarBorderColor(
                ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_host_border_yellow));
          } else {
            if (selfInfo.sex == 1) {
              view.setAvatarBorderColor(
                  ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_male_border_blue));
            } else {
              view.setAvatarBorderColor(
                  ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_female_border_purple));
            }
          }
        }
      }
    }
  }

  /**
   * Fixes the seat order that every index in this class depends on: host at 0, then the numbered
   * seats at 1 to 6, each given its default label.
   */
  private void initAnchorViews() {
    audioAnchorViewList = new ArrayList<>();
    audioAnchorViewList.add(hostAnchorView);

    firstAnchorView.setNickname("1号麦");
    audioAnchorViewList.add(firstAnchorView);

    secondAnchorView.setNickname("2号麦");
    audioAnchorViewList.add(secondAnchorView);

    thirdAnchorView.setNickname("3号麦");
    audioAnchorViewList.add(thirdAnchorView);

    fourthAnchorView.setNickname("4号麦");
    audioAnchorViewList.add(fourthAnchorView);

    fifthAnchorView.setNickname("5号麦");
    audioAnchorViewList.add(fifthAnchorView);

    sixthAnchorView.setNickname("6号麦");
    audioAnchorViewList.add(sixthAnchorView);

    // Seven nulls, one per view above, so every seat starts empty.
    activeAnchorList = Arrays.asList(null, null, null, null, null, null, null);
  }

  /**
   * Fills three parallel lists so that a ranking at index i lands in panel, avatar and count view
   * i.
   */
  private void initTopContributionViews() {
    topContributionPanels.add(giftTopView1);
    topContributionPanels.add(giftTopView2);
    topContributionPanels.add(giftTopView3);

    topContributionAvatars.add(giftTopOne);
    topContributionAvatars.add(giftTopTwo);
    topContributionAvatars.add(giftTopThree);

    topContributionNumViews.add(giftNumTv1);
    topContributionNumViews.add(giftNumTv2);
    topContributionNumViews.add(giftNumTv3);
  }

  /**
   * Linear search over the seven seats that returns the first seat whose occupant has this rtcUid,
   * or -1 when none does. Empty seats are skipped by the null check.
   */
  protected int getAnchorPos(int rtcUid) {
    for (int i = 0; i < activeAnchorList.size(); i++) {
      AccountBasicInfo accountBasicInfo = activeAnchorList.get(i);
      if (accountBasicInfo != null && rtcUid == accountBasicInfo.rtcUid) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Same search keyed by txUserId. An empty id returns -1 at once, and the match is
   * case-sensitive, unlike the host checks that use equalsIgnoreCase.
   */
  protected int getAnchorPos(String txUserId) {
    if (StringUtil.isEmpty(txUserId)) {
      return -1;
    }
    for (int i = 0; i < activeAnchorList.size(); i++) {
      AccountBasicInfo accountBasicInfo = activeAnchorList.get(i);
      if (accountBasicInfo != null && txUserId.equals(accountBasicInfo.txUserId)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Same search keyed by accountId; used by the headwear change event, which carries only an
   * account id.
   */
  protected int getAnchorPosByAccountId(long accountId) {
    for (int i = 0; i < activeAnchorList.size(); i++) {
      AccountBasicInfo accountBasicInfo = activeAnchorList.get(i);
      if (accountBasicInfo != null && accountId == accountBasicInfo.accountId) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Fills the title bar with the host's room name and avatar, falling back to the default image
   * when hostAvatar is empty.
   */
  protected void setupFollowInfo() {
    // 设置房间名字
    titleNameView.setText(String.format(Locale.CHINA, "%s的房间", hostNickName));
    if (!StringUtil.isEmpty(hostAvatar)) {
      GlideUtil.loadNormalPic(
          CYApplication.getInstance(),
          hostAvatar,
          titleHostAvatarView);
    } else {
      titleHostAvatarView.setImageResource(R.mipmap.img_kong);
    }
  }

  /**
   * Draws the host seat from the host fields. muteStatus 1 picks a muted icon, any other value the
   * unmuted one, and hostSex 1 picks the male icon set. It does not write activeAnchorList or
   * muteStatusList.
   */
  protected void setupHostInfo(int muteStatus, String headwear) {
    hostAnchorView.setAvatar(hostAvatar);
    hostAnchorView.setNickname(hostNickName);
    if (!StringUtil.isEmpty(headwear)) {
      hostAnchorView.setHeadWear(headwear);
    } else {
      hostAnchorView.setAvatarBorderColor(
          ContextCompat.getColor(this, R.color.audio_anchor_host_border_yellow));
    }
    hostAnchorView.setMuteStatusVisibility(View.VISIBLE);
    if (hostSex == 1) {
      if (muteStatus == 1) {
        hostAnchorView.setMuteStatusImage(R.mipmap.mute_male);
      } else {
        hostAnchorView.setMuteStatusImage(R.mipmap.unmute_male);
      }
    } else {
      if (muteStatus == 1) {
        hostAnchorView.setMuteStatusImage(R.mipmap.mute_girl);
      } else {
        hostAnchorView.setMuteStatusImage(R.mipmap.unmute_female);
      }
    }
  }

  /**
   * Empties the seat held by rtcUid in all three seat lists and resets its view. Returns the seat
   * index, or -1 when the user held no seat, in which case nothing changes.
   */
  protected int removeAnchorInfo(int rtcUid) {
    int pos = getAnchorPos(rtcUid);
    if (pos >= 0 && pos <= 6) {
      muteStatusList.set(pos, false);
      activeAnchorList.set(pos, null);
      AudioAnchorView view = audioAnchorViewList.get(pos);
      // Label example: in roomType 8, seat 0 becomes "1号麦" and seat 3 "4号麦"; in other rooms seat 0
      // becomes "房主" and seat 3 "3号麦".
      String defaultName = roomType == 8 ?
          String.format(Locale.CHINA, "%d号麦", pos + 1) :
          pos == 0 ? "房主" : String.format(Locale.CHINA, "%d号麦", pos);
      view.reset(defaultName);
    }

    return pos;
  }

  /**
   * Builds seven debounced subjects. Emissions for one seat that arrive less than two seconds
   * apart collapse into a single reload once two quiet seconds have passed. The seat is read when
   * that reload fires, so a seat emptied meanwhile triggers nothing.
   */
  private void initGiftSubjectObserver() {
    anchorGiftSubjects = new ArrayList<>();
    anchorGiftSubjectDisposables = new ArrayList<>();
    for (int i = 0; i < 7; i++) {
      PublishSubject<String> subject = PublishSubject.create();
      anchorGiftSubjects.add(subject);
      // Copy of the loop index that the lambda can capture, since the loop variable itself
      // changes.
      int counter = i;
      Disposable anchorGiftDisposable = subject.debounce(2, TimeUnit.SECONDS)
          .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
              AccountBasicInfo accountBasicInfo = activeAnchorList.get(counter);
              Log.w(TAG, "updating contribution list on position");
              if (accountBasicInfo != null) {
                reloadAnchorContributionList(accountBasicInfo.rtcUid);
              }
            }
          });
      anchorGiftSubjectDisposables.add(anchorGiftDisposable);
    }
  }


  // 定时刷新房间贡献榜
  protected void startTopContributionInterval() {
    // startWith(0) triggers a fetch at once, then the interval triggers one every five seconds.
    // Each tick only starts a network call whose result is handled on the main thread.
    topGiftSubjectDisposable =
        Observable.interval(5, TimeUnit.SECONDS)
            .startWith(0L)
            .subscribeOn(Schedulers.newThread())
            .subscribe(tick -> reloadTopContributionList());

  }

  /**
   * Redraws the mute icon of a seated slot from muteStatusList. Gender comes from the user id
   * through TXUserIdConstant.isMale, not from a sex field. Callers must pass an occupied seat,
   * since an empty one would throw a NullPointerException.
   */
  protected void setAccountMuteIcon(int pos) {
    boolean isMute = muteStatusList.get(pos);
    AccountBasicInfo accountBasicInfo = activeAnchorList.get(pos);
    AudioAnchorView audioAnchorView = audioAnchorViewList.get(pos);
    audioAnchorView.setMuteStatusVisibility(View.VISIBLE);
    if (TXUserIdConstant.isMale(accountBasicInfo.txUserId)) {
      if (isMute) {
        audioAnchorView.setMuteStatusImage(R.mipmap.mute_male);
      } else {
        audioAnchorView.setMuteStatusImage(R.mipmap.unmute_male);
      }
    } else {
      if (isMute) {
        audioAnchorView.setMuteStatusImage(R.mipmap.mute_girl);
      } else {
        audioAnchorView.setMuteStatusImage(R.mipmap.unmute_female);
      }
    }
  }

  /**
   * Creates the stream proxy and its engine. A non-zero setup code or an exception is logged,
   * uploaded through uploadErrorLog and reported as false; true means the join and mute calls
   * below can be used.
   */
  protected boolean initRtcEngine() {
    rtcStreamProxy = new RtcStreamProxy("AGORA_AUDIO_STREAM", this, this);
    try {
      int error = rtcStreamProxy.setupRtcStreamEngine();
      if (error != 0) {
        Log.e(TAG, "error on create rtc engine, error code: " + error);
        uploadErrorLog("无法启动音频引擎，error code: " + error);
        return false;
      }
    } catch (Exception e) {
      Log.e(TAG, "error on create rtc engine", e);
      uploadErrorLog("无法启动音频引擎: " + e.getMessage());
      return false;
    }
    return true;
  }

  /**
   * Joins the audio room as the current rtcUid with the caller's role and token, and returns the
   * proxy's status code unchanged.
   */
  protected int joinRtcRoom(String roomId, String roomToken, int roleType) {
    RtcJoinRoomParam param = new RtcJoinRoomParam();
    param.roleType = roleType;
    param.roomId = roomId;
    param.roomDesc = hostNickName + "的音频直播间";
    param.roomToken = roomToken;
    param.joinerId = selfInfo.rtcUid;
    return rtcStreamProxy.joinRtcRoom(param, null);
  }

  /**
   * Switches the current user to a speaking role and returns the proxy's status code.
   */
  protected int changeRoleAsBroadcaster() {
    return rtcStreamProxy.changeRoleAsBroadcaster(selfInfo.rtcUid, null);
  }

  /**
   * Switches the current user back to listener role and returns the proxy's status code.
   */
  protected int changeRoleAsAudience() {
    return rtcStreamProxy.changeRoleAsAudience();
  }

  /**
   * Leaves the room and then destroys the engine, so initRtcEngine must run again before the
   * stream can be used.
   */
  protected void leaveRtcRoom() {
    rtcStreamProxy.leaveRtcRoom();
    rtcStreamProxy.destroyRtcEngine();
  }

  /**
   * Starts mixing a local audio file into the stream, passing cycle through to the proxy, and
   * returns its status code.
   */
  protected int mixBackgroundAudio(String filePath, int cycle) {
    return rtcStreamProxy.startMixBackgroundAudio(filePath, cycle);
  }

  protected int stopMixBackgroundAudio() {
    return rtcStreamProxy.stopMixBackgroundAudio();
  }

  protected int pauseMixBackgroundAudio() {
    return rtcStreamProxy.pauseBackgroundAudio();
  }

  protected int resumeMixBackgroundAudio() {
    return rtcStreamProxy.resumeBackgroundAudio();
  }

  protected int adjustMixAudioVolume(int volume) {
    return rtcStreamProxy.adjustBackgroundAudioVolume(volume);
  }

  /**
   * Creates the group chat proxy for roomId with this activity as listener. It must run before
   * enterIMRoom and before any message is sent.
   */
  protected void initIMEngine(String roomId) {
    rtcIMProxy = new RtcIMProxy("TX_IM_STREAM", "GROUP",
        roomId, this);
  }

  protected void enterIMRoom(RtcIMCallback callback) {
    rtcIMProxy.joinChatGroup(callback);
  }

  protected void leaveIMRoom(RtcIMCallback callback) {
    rtcIMProxy.leaveChatRoom(callback);
  }

  /**
   * Serializes the message to JSON and sends it to the group; the outcome arrives only through the
   * callback.
   */
  protected void sendCustomMsg(CustomIMMessage msg, RtcIMCallback callback) {
    rtcIMProxy.sendCustomMessage(ConvertUtil.toJson(msg), callback);
  }

  /**
   * Takes a fresh snapshot of the current user for outgoing messages. vip becomes 1 or 0, and
   * teamLevel, badge and expired decide whether receivers show a top-level entry banner.
   */
  protected IMSenderInfo getSelfInfoAsIMSenderInfo() {
    IMSenderInfo senderInfo = new IMSenderInfo();
    senderInfo.accountId = selfInfo.accountId;
    senderInfo.avatar = selfInfo.avatar;
    senderInfo.nickname = selfInfo.nickname;
    senderInfo.rtcUid = selfInfo.rtcUid;
    senderInfo.vip = selfInfo.vip ? 1 : 0;
    senderInfo.txUserId = selfInfo.txUserId;
    senderInfo.teamLevel = intimacyLevel;
    senderInfo.badge = badge;
    senderInfo.expired = expired;
    return senderInfo;
  }

  /**
   * Builds an error record and queues it with UploadLogService. Any network that is not mobile is
   * recorded as "WIFI". The time is local, for example 20240102153005 for 15:30:05.
   */
  protected void uploadErrorLog(String error) {
    LogToUpload logToUpload = new LogToUpload();
    logToUpload.accountId = String.valueOf(selfInfo.accountId);
    logToUpload.appVersion = CYApplication.versionName;
    logToUpload.deviceType = Build.MANUFACTURER;
    logToUpload.error = error;
    logToUpload.eventType = "ERROR";
    logToUpload.networkType = NetworkUtil.isMobileNet(this) ? "Mobile" : "WIFI";
    logToUpload.osVersion = Build.VERSION.RELEASE;
    logToUpload.platform = "Android";
    // 设置账户的角色
    logToUpload.role =
        CommonConstant.AccountStatus.getDesc(CYApplication.getInstance().getAccountStatus());
    logToUpload.roomId = hostRoomId;
    logToUpload.sequenceId = roomSeqId;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    String time = formatter.format(new Date());
    logToUpload.time = time;
    // 上传错误日志
    UploadLogService uploadLogService = UploadLogService.getInstance();
    uploadLogService.offerUploadLogTask(logToUpload);
  }

  public void ignoreClick(View view) {
  }

  /**
   * Back no longer finishes directly; it asks for the same confirmation as the close button.
   */
  @Override
  public void onBackPressed() {
    closeConfirm("确认要关闭该直播间么？");
  }

  protected abstract int getLayoutId();

  /**
   * Releases what the room set up: it resets the account status to 0, clears the balance dialog
   * tag, disposes every timer and seat subscription, and detaches the controllers. Each step is
   * null-checked because onCreate can return before creating them.
   */
  protected void cleanUpRes() {
    CYApplication.getInstance().setAccountStatus(0);
    AlertDialogUtil.clearBalanceDialogTag();
    if (topGiftSubjectDisposable != null) {
      Log.w(TAG, "dispose top gift timer");
      topGiftSubjectDisposable.dispose();
    }
    if (autoSubmitDisposable != null) {
      autoSubmitDisposable.dispose();
    }
    // 取消各麦位的礼物订阅
    if (anchorGiftSubjectDisposables != null) {
      for (Disposable disposable : anchorGiftSubjectDisposables) {
        if (disposable != null) {
          disposable.dispose();
        }
      }
    }
    if (giftPanelController != null) {
      giftPanelController.stopGiftPanelController();
    }
    if (closeRoomDisposable != null) {
      closeRoomDisposable.dispose();
    }
    if (inputHeightHelper != null) {
      inputHeightHelper.dismiss();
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
    if (broadcastMsgController != null) {
      broadcastMsgController.detach();
    }

    if (groupTopLevelUserEnterController != null) {
      groupTopLevelUserEnterController.detach();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Shows a close confirmation that cannot be cancelled by back or an outside tap; only the
   * confirm button leads to closeRoom(null). It is stored so that an error-close dialog can
   * dismiss it first. Does nothing while the activity is finishing.
   */
  protected void closeConfirm(String msg) {
    if (isSelfFinishing()) {
      return;
    }
    AlertDialog alertDialog = new AlertDialog.Builder(this)
        .setMessage(msg)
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
    alertDialog.setCancelable(false);
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.show();
    // The buttons are fetched after show(), since an AlertDialog creates them only when it is
    // shown.
    Button negativeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    negativeBtn.setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
    Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    positiveBtn.setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    manualCloseConfirmDialog = alertDialog;
  }

  /**
   * Uploads every error, but only the first concurrent request shows a dialog. Example: two
   * failures in a row move the counter to 1 and then 2, so the second one returns after its
   * upload.
   */
  protected void onErrorCloseRoom(String error) {
    uploadErrorLog(error);
    // 只允许一个自动关闭提示出现
    if (closeRoomAlertTag.incrementAndGet() > 1) {
      return;
    }

    if (isSelfFinishing()) {
      return;
    }

    // A pending manual close dialog is removed so that two close dialogs are never stacked.
    if (manualCloseConfirmDialog != null && manualCloseConfirmDialog.isShowing()) {
      manualCloseConfirmDialog.dismiss();
    }

    AlertDialog alertDialog = new AlertDialog.Builder(this)
        .setMessage(error)
        .setPositiveButton("确认（3s）", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Stops the countdown so that closeRoom is not called a second time by the timer.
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
    Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
    positiveBtn.setTextColor(ContextCompat.getColor(this, R.color.btnBlue));

    long autoCloseTime = 3;

    // take(3) emits ticks 0, 1 and 2, giving left values of 2, 1 and 0. The button reads "确认（2s）"
    // and then "确认（1s）", and the room closes on the third tick, about three seconds after the
    // dialog appears.
    closeRoomDisposable = Observable.interval(1, TimeUnit.SECONDS)
        .take(autoCloseTime)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
          @Override
          public void accept(Long tick) throws Exception {
            // Once the user has confirmed, the dialog is no longer showing, so remaining ticks do
            // nothing.
            if (alertDialog.isShowing()) {
              long left = autoCloseTime - tick - 1;
              if (left <= 0) {
                // Dismissal is wrapped in try/catch so that a failure there, which is logged,
                // still lets the counter reset and the room close.
                try {
                  alertDialog.dismiss();
                } catch (Exception e) {
                  Log.e(TAG, "unable to close alert dialog", e);
                }
                closeRoomAlertTag.set(0);
                closeRoom(null);
              } else {
                String msg = String.format(Locale.CHINA, "确认（%ds）", left);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(msg);
              }
            }
          }
        });
  }

  /**
   * Maps a layout name to one of three seat arrangements. Unknown names change nothing, and a null
   * name would throw, so the caller checks for empty first.
   */
  protected void moveAnchorsLayout(String layoutType) {
    switch (layoutType) {
      case "DEFAULT":
        moveAnchorsToDefaultLayout();
        break;
      case "ANNULAR":
        moveAnchorsToAnnularLayout();
        break;
      case "CIRCLE":
        moveAnchorsToCircleLayout();
        break;
    }

  }

  /**
   * Three rows: host at top center, seats 1 to 3 at the dp_115 offset and seats 4 to 6 at dp_230,
   * left to right with dp_30 side insets. New LayoutParams replace all earlier rules, so
   * CENTER_IN_PARENT left from the circle layout does not linger.
   */
  protected void moveAnchorsToDefaultLayout() {
    RelativeLayout.LayoutParams hostAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    hostAnchorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    hostAnchorLayoutParams.topMargin = 0;

    hostAnchorView.setLayoutParams(hostAnchorLayoutParams);

    RelativeLayout.LayoutParams firstAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    firstAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
    firstAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_115);
    firstAnchorLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);

    firstAnchorView.setLayoutParams(firstAnchorLayoutParams);

    RelativeLayout.LayoutParams secondAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    secondAnchorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    secondAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_115);

    secondAnchorView.setLayoutParams(secondAnchorLayoutParams);

    RelativeLayout.LayoutParams thirdAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    thirdAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
    thirdAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_115);
    thirdAnchorLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);

    thirdAnchorView.setLayoutParams(thirdAnchorLayoutParams);

    RelativeLayout.LayoutParams fourthAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    fourthAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
    fourthAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_230);
    fourthAnchorLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);

    fourthAnchorView.setLayoutParams(fourthAnchorLayoutParams);

    RelativeLayout.LayoutParams fifthAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    fifthAnchorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    fifthAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_230);

    fifthAnchorView.setLayoutParams(fifthAnchorLayoutParams);

    RelativeLayout.LayoutParams sixthAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    sixthAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
    sixthAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_230);
    sixthAnchorLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);

    sixthAnchorView.setLayoutParams(sixthAnchorLayoutParams);
  }

  /**
   * Like the default layout, except that the side seats are raised (1 and 3 to dp_85, 4 and 6 to
   * dp_200) while seats 2 and 5 stay centered at dp_115 and dp_230.
   */
  protected void moveAnchorsToAnnularLayout() {
    RelativeLayout.LayoutParams hostAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    hostAnchorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    hostAnchorLayoutParams.topMargin = 0;
    hostAnchorView.setLayoutParams(hostAnchorLayoutParams);

    RelativeLayout.LayoutParams firstAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    firstAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
    firstAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_85);
    firstAnchorLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);
    firstAnchorView.setLayoutParams(firstAnchorLayoutParams);

    RelativeLayout.LayoutParams secondAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    secondAnchorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    secondAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_115);
    secondAnchorView.setLayoutParams(secondAnchorLayoutParams);

    RelativeLayout.LayoutParams thirdAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    thirdAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
    thirdAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_85);
    thirdAnchorLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);
    thirdAnchorView.setLayoutParams(thirdAnchorLayoutParams);

    RelativeLayout.LayoutParams fourthAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    fourthAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
    fourthAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_200);
    fourthAnchorLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);
    fourthAnchorView.setLayoutParams(fourthAnchorLayoutParams);

    RelativeLayout.LayoutParams fifthAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    fifthAnchorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    fifthAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_230);
    fifthAnchorView.setLayoutParams(fifthAnchorLayoutParams);

    RelativeLayout.LayoutParams sixthAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    sixthAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
    sixthAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_200);
    sixthAnchorLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);
    sixthAnchorView.setLayoutParams(sixthAnchorLayoutParams);
  }

  /**
   * Places seats 1 to 6 clockwise around a centered host: 1 at top center, 2 and 3 on the right at
   * dp_55 and dp_175, 4 at bottom center at dp_225, and 5 and 6 on the left at dp_175 and dp_55.
   */
  protected void moveAnchorsToCircleLayout() {
    RelativeLayout.LayoutParams firstAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    firstAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    firstAnchorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    firstAnchorView.setLayoutParams(firstAnchorLayoutParams);

    RelativeLayout.LayoutParams secondAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    secondAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
    secondAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_55);
    secondAnchorLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_40);
    secondAnchorView.setLayoutParams(secondAnchorLayoutParams);

    RelativeLayout.LayoutParams thirdAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    thirdAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
    thirdAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_175);
    thirdAnchorLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_40);
    thirdAnchorView.setLayoutParams(thirdAnchorLayoutParams);

    RelativeLayout.LayoutParams fourthAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    fourthAnchorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    fourthAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_225);
    fourthAnchorView.setLayoutParams(fourthAnchorLayoutParams);

    RelativeLayout.LayoutParams fifthAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    fifthAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
    fifthAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_175);
    fifthAnchorLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_40);
    fifthAnchorView.setLayoutParams(fifthAnchorLayoutParams);

    RelativeLayout.LayoutParams sixthAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    sixthAnchorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
    sixthAnchorLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_55);
    sixthAnchorLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_40);
    sixthAnchorView.setLayoutParams(sixthAnchorLayoutParams);

    // 房主麦位居中
    RelativeLayout.LayoutParams hostAnchorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    hostAnchorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    hostAnchorView.setLayoutParams(hostAnchorLayoutParams);
  }

  /**
   * Case-sensitive comparison; used to skip a friend request when users send a gift to themselves.
   */
  protected boolean isGiftReceiverSelf(String receiverTxId) {
    return selfInfo.txUserId.equals(receiverTxId);
  }

  /**
   * Sets up the message editor: emoji insert and delete, sending on the keyboard's send action,
   * moving the input bar with the keyboard height, and switching between keyboard and face panel.
   * It ends in non-typing mode.
   */
  protected void initMsgEditor() {
    msgEditView.setBackgroundResource(R.drawable.audio_room_edit_view_bg);
    // 初始化表情点击监听器
    faceFragment = new FaceFragment();
    FaceFragment.OnEmojiClickListener emojiClickListener = new FaceFragment.OnEmojiClickListener() {

      // Deletes a whole face code when the caret follows one. Example: with "hi[x]" and the caret
      // at 5, the scan finds '[' at 2, and if FaceManager knows "[x]", characters 2 to 5 go;
      // otherwise only the single character before the caret is removed.
      @Override
      public void onEmojiDelete() {
        int index = msgEditView.getSelectionStart();
        Editable editable = msgEditView.getText();
        // With the caret at the start there is nothing to delete.
        if (index <= 0) {
          return;
        }
        boolean isDelSuc = false;
        if (editable.charAt(index - 1) == ']') {
          int i;
          for (i = index - 2; i >= 0; i--) {
            if (editable.charAt(i) == '[') {
              break;
            }
          }
          if (i >= 0) {
            CharSequence emoji = editable.subSequence(i, index);
            if (FaceManager.isFaceChar(emoji.toString())) {
              editable.delete(i, index);
              isDelSuc = true;
            }
          }
        }

        if (!isDelSuc) {
          editable.delete(index - 1, index);
        }
      }

      @Override
      public void onEmojiClick(Emoji emoji) {
        int index = msgEditView.getSelectionStart();
        Editable editable = msgEditView.getText();
        // The code is inserted at the caret, and then the whole text is passed to FaceManager to
        // render faces again.
        editable.insert(index, emoji.getFilter());
        // 表情转换
        FaceManager.handlerEmojiText(msgEditView, editable.toString());
      }

      @Override
      public void onCustomFaceClick(int styleIndex, Emoji emoji) {
      }
    };
    faceFragment.setListener(emojiClickListener);

    // Tapping the editor closes the face panel and clears its flag, so keyboard height callbacks
    // drive the input bar again.
    msgEditView.setOnClickListener(view -> {
      isFaceFragmentShown = false;
      moreContentPanel.setVisibility(View.GONE);
    });

    msgEditView.setOnEditorActionListener((v, actionId, event) -> {
      // Only the send action is consumed; any other editor action returns false and keeps its
      // default handling.
      if (actionId == EditorInfo.IME_ACTION_SEND) {
        CustomIMMessage msg = new CustomIMMessage();
        msg.senderInfo = getSelfInfoAsIMSenderInfo();
        msg.operation = "[OP_NORMAL]";
        msg.message = msgEditView.getText().toString();
        String msgJson = ConvertUtil.toJson(msg);
        // The message is echoed into the local chat through proceedIMMessageForCommonCase whether
        // sending succeeds or fails, so senders always see their own line. For errorCode 80002 the
        // echo goes out with empty text.
        rtcIMProxy.sendCustomMessage(msgJson, new RtcIMCallback() {
          @Override
          public void onError(int errorCode, String errorInfo) {
            // 发送失败
            Log.w(TAG, "send msg error: " + errorInfo);
            msgEditView.setText("");
            // 空字符串
            if (errorCode == 80002) {
              msg.message = "";
            }
            proceedIMMessageForCommonCase(ConvertUtil.toJson(msg));
          }

          @Override
          public void onSuccess() {
            Log.w(TAG, "send message successfully");
            msgEditView.setText("");

            proceedIMMessageForCommonCase(ConvertUtil.toJson(msg));
          }
        });
        KeyBoardUtil.hideKeyboard(msgEditView);
        // Cleared right after dispatch; the text is already stored in msg, and both callbacks
        // clear the editor again.
        msgEditView.setText("");
        return true;
      }
      return false;
    });

    // The height callback moves the input bar up by the keyboard height. Above 50 it switches to
    // typing mode, at 0 or below it leaves it, and heights from 1 to 50 only move the bar.
    inputHeightHelper = new InputHeightHelper(this).init();
    inputHeightHelper.setHeightListener(new InputHeightHelper.HeightListener() {
      @Override
      public void onHeightChanged(int height) {
        Log.w(TAG, "height changed: " + height);
        Log.w(TAG, "isFaceFragmentShown: " + isFaceFragmentShown);
        if (isFaceFragmentShown) {
          return;
        }
        inputPanel.setTranslationY(-height);
        if (height > 50) {
          enableInputTextMode();
        } else if (height <= 0) {
          isFaceFragmentShown = false;
          disableInputTextMode();
        }
      }
    });

    // Uses the framework fragment manager, not the support one used for the dialogs.
    // commitAllowingStateLoss lets the commit go through even after state has been saved.
    FragmentManager fm = getFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.replace(R.id.moreContentPanel, faceFragment).commitAllowingStateLoss();

    emojiSwitcher.setOnClickListener(view -> {
      Log.w(TAG, "emojiSwitcher.setOnClickListener, isFaceBtnShown=" + isFaceFragmentShown);
      // Shown to hidden: restore the smile icon, hide the panel and bring back the keyboard.
      // Hidden to shown: set the flag first so the height callback ignores the keyboard closing,
      // then drop the bar to 0 and show the panel.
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

    // Starts in button mode, with the emoji switcher hidden and the button row visible.
    disableInputTextMode();
  }

  /**
   * Opens the share dialog, telling it through a case-insensitive id check whether the viewer is
   * the host, plus the room type and the host's name and avatar.
   */
  protected void showLvsShareFragment() {
    boolean isHost = selfInfo.txUserId.equalsIgnoreCase(hostRoomId);
    // 弹出分享框
    shareLvsFragment = new ShareLvsFragment();
    Bundle args = new Bundle();
    args.putBoolean("isHost", isHost);
    args.putInt("roomType", roomType);
    args.putString("hostRoomId", hostRoomId);
    args.putString("hostAvatar", hostAvatar);
    args.putString("hostNickname", hostNickName);
    shareLvsFragment.setArguments(args);
    shareLvsFragment.showNow(getSupportFragmentManager(), "shareLvsFragment");
  }

  /**
   * Tapping the floating packet opens the red packet list for this room session. The controller
   * calls back into getComingPacketList whenever it needs the pending list again.
   */
  protected void initRedPacket() {
    packetLay.setOnClickListener(v -> {
      // 弹出对话框
      RedPacketListFragment fragment = new RedPacketListFragment(hostRoomId, roomSeqId);
      fragment.showNow(getSupportFragmentManager(), "redPacketListFragment");
    });
    redPacketController = new LvsRedPacketController(this, () -> {
      getComingPacketList();
    });
    redPacketController.initWidgetsAndStartSubject();
  }

  /**
   * Vertical chat list. The adapter gets the same list object that addChatMessage appends to.
   */
  protected void initChatListView() {
    LinearLayoutManager chatListViewLayoutManager = new LinearLayoutManager(this);
    chatListViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    chatListView.setLayoutManager(chatListViewLayoutManager);
    chatListAdapter = new LvsAudioChatMsgAdapter();
    chatMessageList = new ArrayList<>();
    chatListAdapter.setItemList((ArrayList<CustomIMMessage>) chatMessageList);
    // The adapter reports a position, and the sender id read from that message opens the account
    // card.
    chatListAdapter.setAvatarClickedListener((pos, userId) -> {
      CustomIMMessage message = chatMessageList.get(pos);
      showAccountInfoCard(message.senderInfo.txUserId, hostRoomId);
    });
    chatListView.setAdapter(chatListAdapter);
  }

  /**
   * Appends, refreshes the whole adapter and scrolls to the newest entry; the list itself is never
   * trimmed.
   */
  protected void addChatMessage(CustomIMMessage msg) {
    chatMessageList.add(msg);
    chatListAdapter.notifyDataSetChanged();
    chatListView.smoothScrollToPosition(chatMessageList.size() - 1);
  }

  /**
   * Typing mode: white bar, and the editor's end margin shrinks to dp_58 so the emoji switcher
   * fits while the button row is hidden.
   */
  private void enableInputTextMode() {
    inputPanel.setBackgroundColor(Color.WHITE);
    msgEditView.setBackgroundResource(R.drawable.audio_room_edit_view_bg);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgEditView.getLayoutParams();
    layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.dp_58));
    msgEditView.setLayoutParams(layoutParams);
    emojiSwitcher.setImageResource(R.mipmap.smile_face_btn);
    emojiSwitcher.setVisibility(View.VISIBLE);
    inputBtnPanel.setVisibility(View.GONE);
  }

  /**
   * Button mode: transparent bar, and the end margin widens to dp_238 to leave room for the button
   * row.
   */
  private void disableInputTextMode() {
    inputPanel.setBackgroundColor(Color.TRANSPARENT);
    msgEditView.setBackgroundResource(R.drawable.audio_room_edit_view_bg);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgEditView.getLayoutParams();
    layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.dp_238));
    msgEditView.setLayoutParams(layoutParams);
    emojiSwitcher.setVisibility(View.GONE);
    inputBtnPanel.setVisibility(View.VISIBLE);
  }

  /**
   * Wires the bottom buttons: a one-tap rose for the host, the gift panel with a chosen receiver
   * list, and the more menu.
   */
  protected void initInputControlPanel() {
    inputFlowerBtn.setOnClickListener(view -> {
      // Sends exactly one rose to the host through the normal server-first gift path.
      sendGift(1, GiftInfo.ONE_ROSE_GIFT, hostRoomId, hostNickName, false);
    });
    // No receivers yet means the host alone. More than one is rebuilt from whoever sits right now,
    // so two stored receivers with three seated users become three. Exactly one stored receiver is
    // kept as it is.
    inputGiftBtn.setOnClickListener(v -> {
      if (StringUtil.isListEmpty(receiveStaffList)) {
        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
        roomStaff.txUserId = hostRoomId;
        roomStaff.nickname = hostNickName;
        roomStaff.avatar = hostAvatar;
        receiveStaffList.add(roomStaff);
      } else if (receiveStaffList.size() > 1) {
        receiveStaffList.clear();
        for (AccountBasicInfo accountBasicInfo : activeAnchorList) {
          if (accountBasicInfo != null) {
            RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
            roomStaff.txUserId = accountBasicInfo.txUserId;
            roomStaff.nickname = accountBasicInfo.nickname;
            roomStaff.avatar = accountBasicInfo.avatar;
            receiveStaffList.add(roomStaff);
          }
        }
      }
      showGiftPanelOnCondition(receiveStaffList, true);
    });

    // The more menu gets the room type and a case-sensitive host flag. Menu event 3 opens the
    // headwear store, 2 opens the red packet send panel, 4 opens the report dialog with the host
    // account id, and any other value is ignored.
    inputMore.setOnClickListener(view -> {
      Bundle args = new Bundle();
      args.putInt("roomType", roomType);
      if (hostRoomId.equals(selfInfo.txUserId)) {
        args.putBoolean("isHost", true);
      } else {
        args.putBoolean("isHost", false);
      }
      moreOperationFragment.setArguments(args);
      moreOperationFragment.setOnViewClickListener(event -> {
        if (event == 3) {
          Intent intent = new Intent(this, HeadwearStoreActivity.class);
          intent.putExtra("sequenceId", roomSeqId);
          // The result returns to onActivityResult under REQ_HEAD_WEAR_CODE, which updates the
          // user's own seat.
          startActivityForResult(intent, REQ_HEAD_WEAR_CODE);
        } else if (event == 2) {
          new SendRedPacketPanelFragment(hostRoomId, roomSeqId, this).showNow(getSupportFragmentManager(), "sendRedPacketPanelFragment");
        } else if (event == 4) {
          LiveReportFragment liveReportFragment = new LiveReportFragment();
          Bundle bundle = new Bundle();
          bundle.putString("roomId", hostRoomId);
          bundle.putString("hostAccountId", String.valueOf(hostAccountId));
          liveReportFragment.setArguments(bundle);
          liveReportFragment.showNow(getSupportFragmentManager(), null);
        }
      });
      moreOperationFragment.show(getSupportFragmentManager(), "moreOperationFragment");
    });
  }

  /**
   * Shows the shared gift panel for the given receivers. If it is already showing, nothing
   * happens. If state is saved or the window is not visible, it tries once more after 300 ms and
   * gives up silently if that attempt fails too.
   */
  protected void showGiftPanelOnCondition(List<RoomStaffResponse.RoomStaff> receiveStaffList,
      final boolean needSaveAnchorList) {
    if (DialogFragmentUtil.isShowing(giftPanelFragment)) {
      Log.w(TAG, "gift panel fragment is showing, ignore...");
      return;
    }
    if (!isStateSaved && isVisible()) {
      if (!giftPanelFragment.isAdded()) {
        giftPanelFragment.setReceiverInfo(hostRoomId, intimacyLevel, giftGroupList, receiveStaffList,
            needSaveAnchorList);
        giftPanelFragment.showNow(getSupportFragmentManager(), "giftPanelFragment");
      }
    } else {
      // 延迟300ms，避免由于 activity next 造成的出入场动画失败
      Observable.timer(300, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Long aLong) {
              Log.w(TAG, "on next to show gift panel, isStateSaved: " + isStateSaved + ", isVisible: "
                  + isVisible());
              if (isSelfFinishing()) {
                return;
              }
              if (!isStateSaved && isVisible()) {
                if (!giftPanelFragment.isAdded()) {
                  giftPanelFragment.setReceiverInfo(hostRoomId, intimacyLevel, giftGroupList,
                      receiveStaffList, needSaveAnchorList);
                  giftPanelFragment.showNow(getSupportFragmentManager(), "giftPanelFragment");
                }
              }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
          });
    }
  }

  /**
   * Opens recharge only when the cached config lists at least one pay channel; otherwise it shows
   * a toast saying none is available.
   */
  protected void showRechargeBalanceDialog() {
    GlobalConfig config = CacheData.getInstance().getConfig();
    if (config.payChannel != null && config.payChannel.size() > 0) {
      RechargeBalanceFragment rechargeBalanceDialogFragment = new RechargeBalanceFragment(this, config.payChannel);
      rechargeBalanceDialogFragment.showNow(getSupportFragmentManager(), "RechargeBalanceFragment");
    } else {
      ToastUtil.showToast(this, "暂未开放支付渠道");
    }
  }

  /**
   * Opens one account card at a time for txUserId. Admin rights come from isRoomAdmin, and the
   * mute state is passed only when the user holds a seat. The card's commands are handled by the
   * listener below.
   */
  protected void showAccountInfoCard(String txUserId, String hostRoomId) {
    if (DialogFragmentUtil.isShowing(accountInfoFragment)) {
      return;
    }
    int position = getAnchorPos(txUserId);
    boolean isAnchor = position >= 0 && position <= 6;

    accountInfoFragment = new AccountInfoFragment();
    Bundle args = new Bundle();
    args.putString("txUserId", txUserId);
    args.putString("hostRoomId", hostRoomId);
    args.putBoolean("viewByHost", isRoomAdmin);
    args.putInt("roomType", roomType);
    args.putBoolean("isAnchor", isAnchor);
    if (isAnchor) {
      args.putBoolean("muteStatus", muteStatusList.get(position));
    }
    args.putBoolean("showInLvs", true);
    accountInfoFragment.setArguments(args);
    accountInfoFragment.setCommandListener(new AccountInfoFragment.CommandListener() {

      @Override
      public void onKickOutAnchor() {
        sendKickOutCommand(txUserId);
      }

      // Kick-as-blacklist is broadcast as a chat command whose body is just the account id; only a
      // failure is shown to the user.
      @Override
      public void onKickAsBlackList(long accountId) {
        CustomIMMessage msg = new CustomIMMessage();
        msg.operation = "[OP_KICK_AS_BLACKLIST]";
        msg.senderInfo = getSelfInfoAsIMSenderInfo();
        msg.message = String.valueOf(accountId);
        sendCustomMsg(msg, new RtcIMCallback() {
          @Override
          public void onSuccess() {
          }

          @Override
          public void onError(int errorCode, String errorInfo) {
            ToastUtil.showToast(CYApplication.getInstance(), "发送踢出房间消息失败：" + errorInfo);
          }
        });
      }

      // Forbid-speak is broadcast with forbid fixed to 1; this listener never sends a lift
      // command.
      @Override
      public void onForbidSpeak() {
        CustomIMMessage msg = new CustomIMMessage();
        msg.operation = "[OP_FORBID_SPEAK]";
        msg.senderInfo = getSelfInfoAsIMSenderInfo();
        ZhiBoForbidSpeakMsg forbidSpeakMsg = new ZhiBoForbidSpeakMsg();
        forbidSpeakMsg.userID = txUserId;
        forbidSpeakMsg.forbid = 1;
        msg.message = ConvertUtil.toJson(forbidSpeakMsg);
        sendCustomMsg(msg, new RtcIMCallback() {
          @Override
          public void onSuccess() {

          }

          @Override
          public void onError(int errorCode, String errorInfo) {
            ToastUtil.showToast(CYApplication.getInstance(), "发送禁言消息失败：" + errorInfo);
          }
        });
      }

      // Muting a seated user: when the target is the current user, local audio is switched first
      // and the change queued to the sync service, and a local failure stops the broadcast. Seat
      // state and icon change only after the broadcast succeeds. A user with no seat gets error
      // -10000.
      @Override
      public void onMute(boolean isMute, final RtcIMCallback callback) {
        final int pos = getAnchorPos(txUserId);
        if (pos >= 0 && pos <= 6) {
          if (selfInfo.txUserId.equalsIgnoreCase(txUserId)) {
            int error = rtcStreamProxy.muteLocalAudio(isMute);
            if (error != 0) {
              if (callback != null) {
                callback.onError(error, "调用失败");
              }
              return;
            } else {
              SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2,
                  roomSeqId, hostRoomId, isMute ? "MUTEAUDIO" : "UNMUTEAUDIO");
              SyncStatusService syncStatusService = SyncStatusService.getInstance();
              syncStatusService.offerSyncTask(syncStatusInfo);
            }
          }
          CustomIMMessage msg = new CustomIMMessage();
          msg.operation = "[OP_ANCHOR_MUTE]";
          msg.senderInfo = getSelfInfoAsIMSenderInfo();
          ZhiBoMuteMsg muteMsg = new ZhiBoMuteMsg();
          muteMsg.userID = txUserId;
          muteMsg.mute = isMute ? 1 : 0;
          msg.message = ConvertUtil.toJson(muteMsg);
          sendCustomMsg(msg, new RtcIMCallback() {
            @Override
            public void onSuccess() {
              if (callback != null) {
                callback.onSuccess();
              }
              muteStatusList.set(pos, isMute);
              setAccountMuteIcon(pos);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
              if (callback != null) {
                callback.onError(errorCode, errorInfo);
              }
            }
          });
        } else {
          if (callback != null) {
            callback.onError(-10000, "无效的用户信息");
          }
        }
      }
    });

    accountInfoFragment.showNow(getSupportFragmentManager(), "accountInfoFragment");
  }

  // @ 某人前关闭当前弹出的面板
  protected abstract void dismissFragmentOnAtSomeone();

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNeedAtSomeone(NeedAtSomeoneEvent event) {
    Log.w(TAG, "receive NeedAtSomeoneEvent");
    AboveLvsActivityUtil.finishActivitiesAboveLvs();
    if (!isStateSaved && isVisible()) {
      dismissFragmentOnAtSomeone();
      msgEditView.setText(String.format(Locale.CHINA, "@%s ", event.targetName));
      msgEditView.requestFocus();
      msgEditView.setSelection(msgEditView.getText().length());
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
      }
    } else {
      // 延迟300ms，避免由于 activity next 造成的出入场动画失败
      Observable.timer(300, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Long aLong) {
              Log.w(TAG, "on next to show edit text panel, isStateSaved: " + isStateSaved + ", isVisible: "
                  + isVisible());
              if (isSelfFinishing()) {
                return;
              }
              if (!isStateSaved && isVisible()) {
                dismissFragmentOnAtSomeone();
                msgEditView.setText(String.format(Locale.CHINA, "@%s ", event.targetName));
                msgEditView.requestFocus();
                msgEditView.setSelection(msgEditView.getText().length());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
              }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
          });
    }
  }

  /**
   * Refreshes the local pending list, then sends OP_SEND_RED_PACKET with an empty body so that
   * other clients fetch the list too. Send failures only produce a log and a developer toast.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNeedSendRedPacketEvent(NeedSendRedPacketEvent event) {
    Log.w(TAG, "receive NeedSendRedPacketEvent");
    // 更新红包信息
    getComingPacketList();

    CustomIMMessage msg = new CustomIMMessage();
    msg.operation = "[OP_SEND_RED_PACKET]";
    msg.senderInfo = getSelfInfoAsIMSenderInfo();
    msg.message = "";
    rtcIMProxy.sendCustomMessage(ConvertUtil.toJson(msg), new RtcIMCallback() {
      @Override
      public void onError(int errorCode, String errorInfo) {
        Log.w(TAG, "send msg error: " + errorInfo);
        ToastUtil.showDevToast("send msg error: " + errorInfo);
      }

      @Override
      public void onSuccess() {
        Log.w(TAG, "send message successfully");
      }
    });
  }

  /**
   * Single sends go to the first receiver only, so receivers must not be empty. Sends to every
   * seat turn each non-null receiver into an AnchorInfo and make one group request, and an empty
   * receiver list sends nothing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNeedSendGift(NeedSendGiftEvent event) {
    Log.w(TAG, "receive NeedSendGiftEvent");

    if (!event.isSendAllAnchor) {
      // 提交礼物的赠送给后台
      sendGift(1, event.giftInfo,
          event.receivers.get(0).txUserId, event.receivers.get(0).nickname,
          event.needAddReceiverFriend);
    } else {
      List<AnchorInfo> anchorList = new ArrayList<>();
      if (!StringUtil.isListEmpty(event.receivers)) {
        for (RoomStaffResponse.RoomStaff staff : event.receivers) {
          if (staff != null) {
            anchorList.add(new AnchorInfo(staff.txUserId, staff.nickname, staff.avatar, null));
          }
        }
        sendGroupGift(1, event.giftInfo, anchorList,
            event.needAddReceiverFriend);
      }
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNeedShowAccountInfoCard(NeedAccountInfoCardEvent event) {
    Log.w(TAG, "receive NeedAccountInfoCardEvent");
    showAccountInfoCard(event.txUserId, event.hostRoomId);
  }

  /**
   * Closes the drawer and any activities above the room, then opens the gift panel for one
   * receiver without saving the seat list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNeedGiftPanel(NeedShowGiftPanelEvent event) {
    Log.w(TAG, "receive NeedShowGiftPanelEvent");
    drawerLayout.closeDrawers();
    AboveLvsActivityUtil.finishActivitiesAboveLvs();
    List<RoomStaffResponse.RoomStaff> staffList = new ArrayList<>();
    RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
    staff.txUserId = event.receiverRtcUid;
    staff.nickname = event.receiverName;
    staff.avatar = event.receiverAvatar;
    staffList.add(staff);
    showGiftPanelOnCondition(staffList, false);
  }

  /**
   * Finds the seat by account id. New headwear gets a transparent border; removed headwear
   * restores the seat color: yellow for the host, otherwise blue or purple by the user id's
   * gender.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHeadWearChangedEvent(HeadWearChangedEvent event) {
    Log.w(TAG, "receive HeadWearChangedEvent: " + event.headWear);
    int pos = getAnchorPosByAccountId(event.accountId);
    if (pos >= 0 && pos <= 6) {
      AccountBasicInfo info = activeAnchorList.get(pos);
      AudioAnchorView view = audioAnchorViewList.get(pos);
      if (!StringUtil.isEmpty(event.headWear)) {
        view.setAvatarBorderColor(ContextCompat.getColor(CYApplication.getInstance(), android.R.color.transparent));
        view.setHeadWear(event.headWear);
      } else {
        view.removeHeadWear();
        if (info.rtcUid == hostRtcUid) {
          view.setAvatarBorderColor(
              ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_host_border_yellow));
        } else {
          if (TXUserIdConstant.isMale(info.txUserId)) {
            view.setAvatarBorderColor(
                ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_male_border_blue));
          } else {
            view.setAvatarBorderColor(
                ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_female_border_purple));
          }
        }
      }
    }
  }

  /**
   * Plays the broadcast animation only when the event belongs to the current room session; other
   * sessions are just logged.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRoomBroadcastMsgEvent(RoomBroadcastMsgEvent event) {
    ToastUtil.showDevToast("收到房间广播");
    if (roomSeqId.equalsIgnoreCase(event.sequenceId)) {
      // 广播消息
      broadcastMsgController.startMsgAnim(event.broadcastMsg);
    } else {
      Log.w(TAG, "receive room broadcast msg event, but sequence id not match, room seq id: " + roomSeqId +
          ", event room seq id: " + event.sequenceId);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGuardChangedEvent(GuardChangedEvent event) {
    LogToPhoneUtil.logDevInfo("收到贡献榜更新消息" + "guardAvatar:" + event.guardAvatar);
    guardChangedController.offerGuardRelation(
        new GuardRelation(event.protectedPersonAvatar, event.protectedPersonSex, event.guardAvatar, event.guardSex)
    );
  }

  /**
   * elementType 1 changes the background, falling back to the default drawable for empty data; 2
   * moves the seats to the named layout. Other types are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAudioRoomElementChangeEvent(AudioRoomElementChangeEvent event) {
    ToastUtil.showDevToast("收到房间元素更新通知，元素类型：" + event.elementType);
    // 值为1   则为背景图切换
    if (event.elementType == 1) {
      if (!StringUtil.isEmpty(event.elementData)) {
        GlideUtil.loadNormalPic(this, event.elementData, chatHomeBackground);
      } else {
        GlideUtil.loadNormalPic(this, R.drawable.chat_defult_image, chatHomeBackground);
      }
    } else if (event.elementType == 2) { // 值为2   则为麦位移动的通知
      if (!StringUtil.isEmpty(event.elementData)) {
        moveAnchorsLayout(event.elementData);
      }
    }
  }

  /**
   * Declared without a thread mode, so EventBus calls it on the posting thread. getGiftGroup moves
   * its own work to io and its result to the main thread.
   */
  @Subscribe
  public void onGiftUpdateEvent(GiftUpdateEvent event) {
    if (event != null && "GIFT_GROUP_UPDATE".equals(event.notifyType)) {
      // 获取礼物的分组信息获取
      getGiftGroup();
    }
  }


  /**
   * Applies contribution details for the current session. Processing stops at the first detail
   * whose user holds no seat. Only positive totals are shown, and a total of 0 leaves the seat's
   * earlier count on screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateAnchorContributionEvent(UpdateAnchorContributionEvent event) {
    ToastUtil.showDevToast("收到更新房间贡献榜广播");
    if (roomSeqId.equalsIgnoreCase(event.roomSeqId)) {
      List<AnchorContributionDetail> details;
      try {
        details = (List<AnchorContributionDetail>) ConvertUtil.fromJson(event.contributionDetails,
            new TypeToken<List<AnchorContributionDetail>>() {
            }.getType());
      } catch (Exception e) {
        Log.e(TAG, "error on parse contribution details", e);
        return;
      }
      if (details == null || details.size() == 0) {
        return;
      }

      for (AnchorContributionDetail detail : details) {
        int pos = getAnchorPos(detail.txUserId);
        if (pos == -1) {
          return;
        }
        Log.w(TAG, "set up flower, position: " + pos);
        if (detail.totalGiftNum > 0) {
          audioAnchorViewList.get(pos).setFlowerCntPanelVisibility(View.VISIBLE);
          audioAnchorViewList.get(pos).setFlowerCount((int) detail.totalGiftNum);
        }
      }
    } else {
      Log.w(TAG, "receive update anchor contribution event, but sequence id not match, room seq id: " + roomSeqId +
          ", event room seq id: " + event.roomSeqId);
    }
  }

  /**
   * Server first: result code 0 continues with proceedOnSendGiftSucc and posts the remaining
   * balance on EventBus, 308 opens the balance dialog, other codes show errorMsg, and network
   * errors show the standard toast.
   */
  protected void sendGift(int giftNum, GiftInfo.Gift gift, String receiverTxId, final String receiverName,
      final boolean needAddReceiverFriend) {
    Map<String, Object> params = new HashMap<>();
    params.put("giftNum", giftNum);
    params.put("giftType", gift.type);
    params.put("roomId", hostRoomId);
    params.put("txSourceId", selfInfo.txUserId);
    params.put("txTargetId", receiverTxId);
    roomService.sendGift(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<SendGiftResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(SendGiftResponse resp) {
            if (isSelfFinishing()) {
              return;
            }
            if (resp.resultCode == 0) {
              proceedOnSendGiftSucc(receiverTxId, receiverName, gift.type, giftNum, gift.name, needAddReceiverFriend);
              // 余额发生变动
              BalanceChangedEvent balanceEvent = new BalanceChangedEvent();
              balanceEvent.leftBalance = resp.data.balance;
              EventBus.getDefault().post(balanceEvent);
            } else {
              if (resp.resultCode == 308) {
                AlertDialogUtil.showOnBalanceNotEnough(AudioRoomBaseActivity.this);
              } else {
                ToastUtil.showToast(CYApplication.getInstance(), "发送失败：" + resp.errorMsg);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToastNetError(CYApplication.getInstance());
          }
        });
  }

  /**
   * Runs once per receiver after the server accepts a gift. It clears the rose tip when a rose
   * reaches the host, asks for friendship unless the receivers are the senders themselves, and
   * broadcasts OP_SEND_GIFT. Only after a successful send does the gift enter the user's own chat
   * and animation, with count 1.
   */
  private void proceedOnSendGiftSucc(String receiverTxId, String receiverName, String giftType,
      int giftNum, String giftName, boolean needAddReceiverFriend) {
    // 给房主送玫瑰时消除『第一次赠送玫瑰花』动画
    if (roseTipLottieView != null
        && receiverTxId.equals(hostRoomId) && "rose".equalsIgnoreCase(giftType)
        && roseTipLottieViewDisposable != null) {
      roseTipLottieView.setVisibility(View.GONE);
      roseTipLottieViewDisposable.dispose();
      roseTipLottieViewDisposable = null;
    }
    boolean isGiftReceiverSelf = isGiftReceiverSelf(receiverTxId);
    if (needAddReceiverFriend && !isGiftReceiverSelf) {
      reqAddFriend(receiverTxId);
    }

    ZhiBoGiftInfo giftInfo = new ZhiBoGiftInfo();
    giftInfo.senderTxId = selfInfo.txUserId;
    giftInfo.receiverTxId = receiverTxId;
    giftInfo.receiverName = receiverName;
    giftInfo.type = giftType;
    giftInfo.num = giftNum;

    giftInfo.message = "送出" + giftName;
    // 发送消息
    String msg = ConvertUtil.toJson(giftInfo);
    final CustomIMMessage customMsg = new CustomIMMessage();
    customMsg.senderInfo = getSelfInfoAsIMSenderInfo();
    customMsg.operation = "[OP_SEND_GIFT]";
    customMsg.message = msg;
    rtcIMProxy.sendCustomMessage(ConvertUtil.toJson(customMsg), new RtcIMCallback() {
      @Override
      public void onError(int errorCode, String errorInfo) {
        Log.w(TAG, "send msg error: " + errorInfo);
        ToastUtil.showDevToast("send msg error: " + errorInfo);
      }

      @Override
      public void onSuccess() {
        Log.w(TAG, "send message successfully");
        addChatMessage(customMsg);
        String receiverNameInMsg = giftInfo.receiverName;
        giftPanelController.offerGift(new GiftShownInfo(String.valueOf(selfInfo.rtcUid), selfInfo.nickname,
            selfInfo.avatar, receiverTxId, receiverNameInMsg, giftType, 1));
      }
    });
  }

  /**
   * One group request for all receivers, sent without txSourceId. On success each non-null
   * receiver goes through proceedOnSendGiftSucc, so three receivers give three chat messages and
   * three animations but one balance event.
   */
  protected void sendGroupGift(int giftNum, GiftInfo.Gift gift, List<AnchorInfo> anchorInfoList,
      final boolean needAddReceiverFriend) {
    if (anchorInfoList == null || anchorInfoList.size() == 0) {
      return;
    }

    List<String> receivers = new LinkedList<>();
    for (AnchorInfo anchor : anchorInfoList) {
      if (anchor != null) {
        receivers.add(anchor.userID);
      }
    }

    Map<String, Object> params = new HashMap<>();
    params.put("giftNum", giftNum);
    params.put("giftType", gift.type);
    params.put("roomId", hostRoomId);
    params.put("txTargetIds", receivers);
    roomService.sendGroupGift(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<SendGiftResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(SendGiftResponse resp) {
            if (resp.resultCode == 0) {
              for (AnchorInfo anchor : anchorInfoList) {
                if (anchor != null) {
                  proceedOnSendGiftSucc(anchor.userID, anchor.userName, gift.type, giftNum, gift.name,
                      needAddReceiverFriend);
                }
              }

              // 余额发生变动
              BalanceChangedEvent balanceEvent = new BalanceChangedEvent();
              balanceEvent.leftBalance = resp.data.balance;
              EventBus.getDefault().post(balanceEvent);
            } else {
              if (resp.resultCode == 308) {
                AlertDialogUtil.showOnBalanceNotEnough(AudioRoomBaseActivity.this);
              } else {
                ToastUtil.showToast(CYApplication.getInstance(), "发送失败：" + resp.errorMsg);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToastNetError(CYApplication.getInstance());
          }
        });
  }

  /**
   * Loads gift groups for this room type as the scene. An empty successful reply keeps the
   * previous groups, while a failure code shows its errorMsg.
   */
  private void getGiftGroup() {
    Map<String, Object> params = new HashMap<>();
    params.put("sceneId", roomType);
    roomService.getGiftGroup(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<GiftGroupResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(GiftGroupResponse resp) {
            if (resp.resultCode == 0) {
              if (resp.data != null && resp.data.size() > 0) {
                giftGroupList.clear();
                giftGroupList.addAll(resp.data);
              }
            } else {
              ToastUtil.showToast(CYApplication.getInstance(), resp.errorMsg);
            }
          }

          @Override
          public void onError(Throwable e) {

          }
        });
  }

  /**
   * Result 0 and 503 are only logged, any other code shows errorMsg, and network errors show a
   * generic toast.
   */
  protected void reqAddFriend(String txUserId) {
    Map<String, Object> params = new HashMap<>();
    params.put("memberTxUserId", txUserId);
    params.put("sequenceId", roomSeqId);
    chatService.reqAddFriend(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<CommonResponse>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onSuccess(CommonResponse resp) {
            if (isSelfFinishing()) {
              return;
            }

            // 返回成功
            if (resp.resultCode == 0) {
              Log.i(TAG, "add friend successfully");
            } else if (resp.resultCode == 503) {
              Log.i(TAG, "already friend, not need to show add result");
            } else {
              ToastUtil.showToast(CYApplication.getInstance(), "好友请求失败: " + resp.errorMsg);
            }
          }

          @Override
          public void onError(Throwable e) {
            ToastUtil.showToast(CYApplication.getInstance(), "网络异常");
            Log.w(TAG, "net error", e);
          }
        });
  }

  /**
   * Fetches up to four pending packets but uses only the first. If its id equals the running one,
   * the countdown continues; otherwise the old timer is disposed and a new one starts from that
   * packet's leftSecond.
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
          public void onSuccess(RedPacketComingListResponse resp) {
            if (isSelfFinishing()) {
              return;
            }

            if (resp.resultCode == 0) {
              // An empty reply hides the floating packet and leaves the existing countdown
              // running.
              if (resp.data == null || resp.data.size() == 0) {
                // 隐藏即将发出的红包
                packetLay.setVisibility(View.GONE);
                return;
              }
              if (showComing.id == resp.data.get(0).id) {
                return;
              }

              if (autoSubmitDisposable != null) {
                autoSubmitDisposable.dispose();
              }

              showComing = resp.data.get(0);

              // Example with leftSecond 5: ticks 0 to 4 give countdowns 5, 4, 3, 2 and 1.
              // packetOpenReady fires at 3, 2 and 1, and offerRedPacket fires once, at 1. The
              // timer ends without ever showing 0.
              autoSubmitDisposable = Observable.interval(1, TimeUnit.SECONDS)
                  .take(showComing.leftSecond)
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(tick -> {
                    long countdown = showComing.leftSecond - tick;
                    String leftTimeStr = StringUtil.countdown(countdown);
                    leftTimeTv.setText(leftTimeStr);
                    // 剩余3秒时通知红包准备开启
                    if (countdown <= 3) {
                      packetOpenReady(showComing.id);
                    }
                    // 剩余1秒时弹出红包
                    if (countdown <= 1) {
                      redPacketController.offerRedPacket(showComing.id);
                    }
                  });

              packetLay.setVisibility(View.VISIBLE);
            } else {
              ToastUtil.showToast(CYApplication.getInstance(), "获取红包列表失败：" + resp.errorMsg);
              LogToPhoneUtil.logDevInfo(
                  "unable to load coming red packet list, request param: " + "room seq id = " + roomSeqId
                      + ", error info: " + resp.errorMsg);
            }
          }

          @Override
          public void onError(Throwable e) {
            Log.e(TAG, "fail to notify room created", e);
          }
        });
  }

  /**
   * Tells the server the packet is about to open; the result is only logged, so a failure does not
   * stop the countdown.
   */
  private void packetOpenReady(int id) {
    Map<String, Object> params = new HashMap<>();
    params.put("id", id);
    roomService.packetOpenReady(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<CommonResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(CommonResponse resp) {
            if (resp.resultCode == 0) {
              Log.e(TAG, "通知红包开启成功");
            } else {
              Log.e(TAG, resp.errorMsg);
            }
          }

          @Override
          public void onError(Throwable e) {
            Log.e(TAG, "fail to notify room created", e);
          }
        });
  }

  /**
   * Asks the server which seat rtcUid holds and draws it: occupant, border, mute icon and mute
   * state, then the seat's contribution count. A negative position or error code does nothing, a
   * position above 6 shows a toast, and a network error closes the room through onErrorCloseRoom.
   */
  protected void getAnchorPositionThenShowInfo(final int rtcUid) {
    Map<String, Object> params = new HashMap<>();
    params.put("rtcUid", rtcUid);
    params.put("roomId", hostRoomId);
    roomService.getRoomAnchorPosition(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<AnchorPositionResponse>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(AnchorPositionResponse resp) {
            // 存在合法的位置信息
            if (resp.resultCode == 0 && resp.data != null && resp.data.position >= 0) {
              if (isSelfFinishing()) {
                return;
              }
              AnchorPositionResponse.AnchorPosition p = resp.data;
              int pos = p.position;
              // Positions above 6 are outside the seven seat slots and would overflow the seat
              // lists.
              if (pos > 6) {
                ToastUtil.showToast(CYApplication.getInstance(), "不合法的位置信息：" + pos);
                return;
              }
              AccountBasicInfo accountBasicInfo = new AccountBasicInfo();
              accountBasicInfo.accountId = p.accountId;
              accountBasicInfo.avatar = p.avatar;
              accountBasicInfo.nickname = p.nickname;
              accountBasicInfo.rtcUid = p.rtcUid;
              accountBasicInfo.txUserId = p.txUserId;

              activeAnchorList.set(pos, accountBasicInfo);
              AudioAnchorView view = audioAnchorViewList.get(pos);
              view.setAvatar(p.avatar);
              view.setNickname(p.nickname);

              // 是否存在头像框
              if (!StringUtil.isEmpty(p.headwear)) {
                view.setHeadWear(p.headwear);
                view.setAvatarBorderColor(
                    ContextCompat.getColor(CYApplication.getInstance(), android.R.color.transparent));
              } else {
                view.removeHeadWear();
                if (rtcUid == hostRtcUid) {
                  view.setAvatarBorderColor(
                      ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_host_border_yellow));
                } else {
                  if (p.sex == 1) {
                    view.setAvatarBorderColor(
                        ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_male_border_blue));
                  } else {
                    view.setAvatarBorderColor(
                        ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_female_border_purple));
                  }
                }
              }

              // 设置禁言状态
              if (p.sex == 1) {
                if (p.muteAudio == 1) {
                  view.setMuteStatusImage(R.mipmap.mute_male);
                } else {
                  view.setMuteStatusImage(R.mipmap.unmute_male);
                }
              } else {
                if (p.muteAudio == 1) {
                  view.setMuteStatusImage(R.mipmap.mute_girl);
                } else {
                  view.setMuteStatusImage(R.mipmap.unmute_female);
                }
              }
              view.setMuteStatusVisibility(View.VISIBLE);
              muteStatusList.set(pos, p.muteAudio == 1);

              reloadAnchorContributionList(rtcUid);

              // 数据恢复的时候 更改禁言状态
              if (isRestore && rtcUid == selfInfo.rtcUid && p.muteAudio == 1) {
                rtcStreamProxy.muteLocalAudio(true);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            Log.e(TAG, "fail to notify room created", e);
            onErrorCloseRoom("无法创建房间：网络异常");
          }
        });
  }

  /**
   * Fetches the top three contributors. Panels 0 to min(3, results) - 1 are filled and the rest
   * hidden, so two results leave the third panel hidden. An empty reply returns early and keeps
   * the old panels.
   */
  private void reloadTopContributionList() {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", hostRoomId);
    params.put("skip", 0);
    params.put("limit", 3);
    roomService.getRoomUserSortByRose(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<ContributionListResponse>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onSuccess(ContributionListResponse resp) {
            if (resp.resultCode == 0) {
              if (isSelfFinishing()) {
                return;
              }
              if (resp.data == null || resp.data.size() <= 0) {
                return;
              }
              List<ContributionInfo> contributions = resp.data;
              int position = 0;
              for (; position < topContributionPanels.size() && position < contributions.size()
                  ; position++) {
                ContributionInfo info = contributions.get(position);
                topContributionPanels.get(position).setVisibility(View.VISIBLE);
                // 是否存在头像
                if (!StringUtil.isEmpty(info.avatar)) {
                  GlideUtil.loadNormalPic(AudioRoomBaseActivity.this, info.avatar,
                      topContributionAvatars.get(position));
                } else {
                  // 展示默认图
                  topContributionAvatars.get(position).setImageResource(R.mipmap.img_kong);
                }
                // 设置边框颜色
                if (info.sex == 1) {
                  topContributionAvatars.get(position)
                      .setBorderColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_male_border_blue));
                } else {
                  topContributionAvatars.get(position)
                      .setBorderColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.audio_anchor_female_border_purple));
                }

                String contributionCount;
                // Counts below 10000 show as they are; larger ones use one decimal and the 万
                // suffix, so 15000 becomes "1.5万".
                if (info.totalGiftNum < 10000) {
                  contributionCount = String.valueOf(info.totalGiftNum);
                } else {
                  contributionCount = String.format(Locale.CHINA, "%1.1f万", info.totalGiftNum / 10000d);
                }
                topContributionNumViews.get(position).setText(contributionCount);
              }
              // 不足的要隐藏不显示
              if (position < topContributionPanels.size()) {
                for (int i = position; i < topContributionPanels.size(); i++) {
                  topContributionPanels.get(i).setVisibility(View.GONE);
                }
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            // HTTP 401 stops the polling. Other HTTP codes are ignored, and non-HTTP errors show a
            // network toast on every five-second tick until a call succeeds.
            if (e instanceof HttpException) {
              HttpException httpException = (HttpException) e;
              // token 失效正常现象
              if (httpException.code() == 401 && topGiftSubjectDisposable != null) {
                topGiftSubjectDisposable.dispose();
              }
            } else {
              Log.e(TAG, "net error", e);
              ToastUtil.showToastNetError(CYApplication.getInstance());
            }
          }
        });
  }

  /**
   * Reloads one seated user's flower total. The seat is looked up again when the reply arrives,
   * because the user may have moved or left in the meantime; a total of 0 changes nothing.
   */
  protected void reloadAnchorContributionList(final int rtcUid) {
    Map<String, Object> params = new HashMap<>();
    params.put("rtcUid", String.valueOf(rtcUid));
    params.put("roomId", hostRoomId);
    params.put("skip", 0);
    params.put("limit", 3);
    roomService.getRoseContributionList(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver<ContributionRoseListResponse>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onSuccess(ContributionRoseListResponse resp) {
            if (resp.resultCode == 0) {
              if (isSelfFinishing()) {
                return;
              }

              int pos = getAnchorPos(rtcUid);
              if (pos >= 0 && pos <= 6) {
                Log.w(TAG, "set up flower, position: " + pos);
                if (resp.data.totalGiftNum > 0) {
                  audioAnchorViewList.get(pos).setFlowerCntPanelVisibility(View.VISIBLE);
                  audioAnchorViewList.get(pos).setFlowerCount(resp.data.totalGiftNum);
                }
              }
            } else {
              ToastUtil.showToast(CYApplication.getInstance(), "更新贡献榜失败：" + resp.errorMsg);
            }
          }

          @Override
          public void onError(Throwable e) {
            Log.e(TAG, "net err", e);
            ToastUtil.showToastNetError(CYApplication.getInstance());
          }
        });
  }

  /**
   * Sets the fan-club count in the title from the reply's count; network errors are ignored.
   */
  public void getFansList() {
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
          public void onSuccess(FansListResponse resp) {
            if (isSelfFinishing()) {
              return;
            }
            if (resp.resultCode == 0) {
              if (resp.data != null) {
                titleFollowNumView.setText(String.format(Locale.CHINA, "%d人已入团", resp.data.count));
              }
            } else {
              ToastUtil.showToast(CYApplication.getInstance(), resp.errorMsg);
            }
          }

          @Override
          public void onError(Throwable e) {
          }
        });
  }

  /**
   * Sends a kick-out command for the seated user's rtcUid in this session; a user with no seat
   * sends nothing.
   */
  protected void sendKickOutCommand(String txUserId) {
    int pos = getAnchorPos(txUserId);
    if (pos >= 0 && pos <= 6) {
      AccountBasicInfo info = activeAnchorList.get(pos);
      Map<String, Object> params = new HashMap<>();
      params.put("rtcUid", info.rtcUid);
      params.put("sequenceId", roomSeqId);
      params.put("command", "KICK_OUT_ANCHOR");
      roomService.sendRoomCommand(params)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse resp) {
              if (resp.resultCode == 0) {
                ToastUtil.showToast(CYApplication.getInstance(), "下麦消息已发送");
              } else {
                ToastUtil.showToast(CYApplication.getInstance(), "下麦消息发送失败");
              }
            }

            @Override
            public void onError(Throwable e) {
              ToastUtil.showToast(CYApplication.getInstance(), "下麦消息发送失败");
            }
          });
    }
  }

  /**
   * Switches speaking animations on the UI thread. An empty list stops every seat except the
   * user's own. A first entry with uid 0 toggles only the user's own seat by its speaking flag.
   * Otherwise all other seats stop, and then each listed uid that holds a seat starts animating.
   */
  @Override
  public void onAudioVolumeIndication(final List<SpeakerVolume> audioVolumeList) {
    runOnUiThread(() -> {
      if (audioVolumeList == null || audioVolumeList.size() == 0) {
        int pos = getAnchorPos(selfInfo.rtcUid);
        for (int i = 0; i < audioAnchorViewList.size(); i++) {
          if (i != pos) {
            AudioAnchorView audioAnchorView = audioAnchorViewList.get(i);
            if (audioAnchorView != null) {
              audioAnchorView.stopSpeakAnimation();
            }
          }
        }
        return;
      }

      boolean isActiveSpeaker = audioVolumeList.get(0).uid == 0;
      if (isActiveSpeaker) {
        int pos = getAnchorPos(selfInfo.rtcUid);
        if (pos < 0 || pos > 6) {
          return;
        }
        AudioAnchorView audioAnchorView = audioAnchorViewList.get(pos);
        if (audioAnchorView == null) {
          return;
        }
        if (audioVolumeList.get(0).speaking) {
          audioAnchorView.startSpeakAnimation();
        } else {
          audioAnchorView.stopSpeakAnimation();
        }
      } else {
        int selfPos = getAnchorPos(selfInfo.rtcUid);
        // 先停止除自己以外所有麦位的动画
        for (int i = 0; i < audioAnchorViewList.size(); i++) {
          if (i == selfPos) {
            continue;
          }
          AudioAnchorView audioAnchorView = audioAnchorViewList.get(i);
          if (audioAnchorView != null) {
            audioAnchorView.stopSpeakAnimation();
          }
        }

        // 对仍然在列表中的用户开启动画
        for (SpeakerVolume volume : audioVolumeList) {
          int pos = getAnchorPos((int) volume.uid);
          if (pos < 0 || pos > 6) {
            continue;
          }
          AudioAnchorView audioAnchorView = audioAnchorViewList.get(pos);
          if (audioAnchorView != null) {
            audioAnchorView.startSpeakAnimation();
          }
        }
      }
    });
  }

  /**
   * Direct one-to-one custom messages are ignored in this room.
   */
  @Override
  public void onC2CCustomMessage(String userId, String message) {
  }

  /**
   * Parses group chat JSON and applies the common operations. Null is returned when parsing fails
   * or the message has an empty operation or no sender. An unknown operation returns the parsed
   * message without any action here, so callers can handle it themselves.
   */
  protected CustomIMMessage proceedIMMessageForCommonCase(String message) {
    Log.w(TAG, "receive message: " + message);
    CustomIMMessage customMessage = null;
    try {
      customMessage = ConvertUtil.fromJson(message, CustomIMMessage.class);
      if (StringUtil.isEmpty(customMessage.operation)
          || customMessage.senderInfo == null) {
        return null;
      }
    } catch (Exception e) {
      Log.e(TAG, "error on parse im message", e);
    }
    // ignore the unknown message
    if (customMessage == null || customMessage.operation == null) {
      return customMessage;
    }

    switch (customMessage.operation) {
      case "[OP_NORMAL]":
        addChatMessage(customMessage);
        break;
      // Entering users appear in the chat. A non-empty guarded nickname queues the guard banner,
      // and teamLevel 10 or above with a badge queues the top-level banner. A parse failure is
      // logged and only skips the banners.
      case "[OP_ENTER_ROOM]":
        addChatMessage(customMessage);
        try {
          ZhiBoGuardRelation guardRelation = ConvertUtil.fromJson(customMessage.message,
              ZhiBoGuardRelation.class);
          if (guardRelation != null && !StringUtil.isEmpty(guardRelation.nickname)) {
            guardEnterController.offerGuardRelation(
                new GuardRelation(guardRelation.nickname, customMessage.senderInfo.nickname, guardRelation.guardedSex,
                    customMessage.senderInfo.avatar));
          }

          if (customMessage.senderInfo != null && customMessage.senderInfo.teamLevel >= 10
              && !StringUtil.isEmpty(customMessage.senderInfo.badge)) {
            groupTopLevelUserEnterController.offerGuardRelation(
                new SingleGroupAccountLevel(customMessage.senderInfo.nickname, customMessage.senderInfo.avatar,
                    customMessage.senderInfo.teamLevel, customMessage.senderInfo.badge,
                    customMessage.senderInfo.expired));
          }

        } catch (Exception e) {
          Log.e(TAG, "error on parse guard relation");
        }
        break;
      // Every received gift is drawn with count 1 using the sender's details; a body that fails to
      // parse leaves only the chat line.
      case "[OP_SEND_GIFT]":
        addChatMessage(customMessage);
        String giftJson = customMessage.message;
        try {
          ZhiBoGiftInfo giftInfo = ConvertUtil.fromJson(giftJson, ZhiBoGiftInfo.class);
          giftPanelController.offerGift(new GiftShownInfo(customMessage.senderInfo.txUserId,
              customMessage.senderInfo.nickname, customMessage.senderInfo.avatar, giftInfo.receiverTxId,
              giftInfo.receiverName, giftInfo.type, 1));
        } catch (Exception e) {
          Log.e(TAG, "error on parse gift info", e);
        }
        break;
      // The pending list is refreshed only while no red packet is being shown.
      case "[OP_SEND_RED_PACKET]":
        if (!redPacketController.isShown()) {
          getComingPacketList();
        }
        break;
      // Updates the target seat's mute state. If the target is the current user, local audio
      // follows and a successful switch is queued to the sync service. The icon is redrawn either
      // way.
      case "[OP_ANCHOR_MUTE]":
        ZhiBoMuteMsg zhibMuteMsg = ZhiBoDataConverter.cmdMsgToMuteInfo(customMessage.message);
        if (zhibMuteMsg != null) {
          int pos = getAnchorPos(zhibMuteMsg.userID);
          if (pos >= 0 && pos <= 6) {
            muteStatusList.set(pos, zhibMuteMsg.mute == 1);
            if (zhibMuteMsg.userID.equals(selfInfo.txUserId)) {
              int error = rtcStreamProxy.muteLocalAudio(zhibMuteMsg.mute == 1);
              if (error == 0) {
                SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2,
                    roomSeqId, hostRoomId, zhibMuteMsg.mute == 1 ? "MUTEAUDIO" : "UNMUTEAUDIO");
                SyncStatusService syncStatusService = SyncStatusService.getInstance();
                syncStatusService.offerSyncTask(syncStatusInfo);
              }
            }
            // 更新状态图标
            setAccountMuteIcon(pos);
          }
        }
        break;
    }

    return customMessage;
  }
}
