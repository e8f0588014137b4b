/*
 * Abstract base activity for a live video room. onCreate and onResume set up the shared screen:
 * the chat list and input bar, the emoji panel, the right drawer, the gift panel, the red-packet
 * float and the PK views. Subclasses supply the layout, say whether a message editor exists, and
 * hide an anchor's controls. Server calls go through RoomService, ChatService and AccountService
 * with RxJava, and their results are handled on the main thread. Room chat and custom commands go
 * through the shared MLVBLiveRoom, whose listener callbacks arrive here. EventBus handlers drive
 * gift sending, profile cards, @mentions and the PK flow, which startPkTimer walks through its
 * timed phases until finishPkRecoverUI restores the normal layout.
 */
package cn.calvera.love.lvs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import cn.calvera.love.data.room.AccountInfoRelationResponse;
import cn.calvera.love.data.room.BalanceOnLvsResponse;
import cn.calvera.love.data.room.BannerResponse;
import cn.calvera.love.data.room.GiftGroupResponse;
import cn.calvera.love.data.room.InvitePkResponse;
import cn.calvera.love.data.room.PkInviteMemberResponse;
import cn.calvera.love.data.room.RedPacketComingListResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.data.room.SendGiftResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.GiftInfo;
import cn.calvera.love.entity.LogToUpload;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.entity.account.AccountInfoRelation;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.entity.lvs.AnchorContributionDetail;
import cn.calvera.love.entity.lvs.DrawerRightResponse;
import cn.calvera.love.entity.lvs.GuardRelation;
import cn.calvera.love.entity.lvs.PkInvitationDetail;
import cn.calvera.love.entity.lvs.TXChatMessage;
import cn.calvera.love.entity.lvs.ZhiBoGiftInfo;
import cn.calvera.love.entity.lvs.ZhiBoMuteMsg;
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
import cn.calvera.love.lvs.fragment.RechargeBalanceFragment;
import cn.calvera.love.lvs.fragment.RedPacketListFragment;
import cn.calvera.love.lvs.fragment.SendRedPacketPanelFragment;
import cn.calvera.love.lvs.fragment.ShareLvsFragment;
import cn.calvera.love.lvs.helper.GroupTopLevelUserEnterController;
import cn.calvera.love.lvs.helper.GuardChangedController;
import cn.calvera.love.lvs.helper.GuardEnterController;
import cn.calvera.love.lvs.helper.InputHeightHelper;
import cn.calvera.love.lvs.helper.LvsBroadcastMsgController;
import cn.calvera.love.lvs.helper.LvsRedPacketController;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.netty.NettyTransmissionService;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.service.UploadLogService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AccountFriendshipUtil;
import cn.calvera.love.utils.AccountInfoFormatter;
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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 视频直播间基类
 */
public abstract class VideoRoomBaseActivity extends BaseActivity implements IMLVBLiveRoomListener, LvsRoom {

    /**
     * Log tag used by every Log call in this class.
     */
    private static final String TAG = "VideoRoomBaseActivity";

    /**
     * Slot 0 of the three-slot anchor list; startPkForHost also treats slot 0 as the one seat it
     * never kicks off the mic.
     */
    protected static final int HOST_ANCHOR_POS = 0;

    /**
     * Main video surface; after a PK, finishPkRecoverUI moves the host's local preview back onto
     * it from pkSelfCloudView.
     */
    @BindView(R.id.hostCloudView)          TXCloudVideoView hostCloudView;
    /**
     * Close button; the listener set in onCreate refuses to close for the host while pkMode is
     * set, and otherwise routes through closeConfirm.
     */
    @BindView(R.id.closeBtn)               View closeBtn;
    /**
     * Handle that opens drawerLayout from the right edge.
     */
    @BindView(R.id.roomDrawerSlider)       ImageView roomDrawerSlider;
    /**
     * Right drawer; it is closed before the drawer's chat, report and share actions run, and when
     * a NeedShowGiftPanelEvent arrives.
     */
    @BindView(R.id.drawerLayout)           DrawerLayout drawerLayout;
    /**
     * Chat list; addChatMessage and initChatListView both return early when it is null, so chat is
     * a no-op in layouts without it.
     */
    @BindView(R.id.chatListView)           RecyclerView chatListView;
    /**
     * Input bar; the keyboard height listener shifts it up by the keyboard height, and the emoji
     * toggle resets the shift to 0.
     */
    @BindView(R.id.inputPanel)             View inputPanel;
    @BindView(R.id.msgEditView)            EditText msgEditView;
    @BindView(R.id.inputMore)              View inputMore;
    /**
     * Container that hosts the FaceFragment; it is visible only while the emoji panel is open.
     */
    @BindView(R.id.moreContentPanel)       View moreContentPanel;
    /**
     * Row of input buttons; it is hidden while the keyboard is up and shown again when the
     * keyboard closes.
     */
    @BindView(R.id.inputBtnPanel)          View inputBtnPanel;
    /**
     * Emoji or keyboard toggle; its image shows the mode the user would switch to next.
     */
    @BindView(R.id.emojiSwitcher)          ImageView emojiSwitcher;
    /**
     * Normal anchor layout; hidden when a PK starts and shown again by finishPkRecoverUI.
     */
    @BindView(R.id.normalAnchorViewPanel)  View normalAnchorViewPanel;
    /**
     * Request-anchor panel; hidden and shown together with normalAnchorViewPanel.
     */
    @BindView(R.id.reqAnchorPanel)         View reqAnchorPanel;
    /**
     * PK layout; visible only between a PK start and finishPkRecoverUI.
     */
    @BindView(R.id.pkAnchorViewPanel)      View pkAnchorViewPanel;
    /**
     * Tapping this opens PKInvitationListFragment over the shared pkInvitationDetailList.
     */
    @BindView(R.id.acceptPkArea)           View acceptPkArea;
    /**
     * Gift button; it routes by roomType to the two- or three-anchor receiver selection.
     */
    @BindView(R.id.inputGiftBtn)           View inputGiftBtn;
    /**
     * One-tap button that sends a single ONE_ROSE_GIFT to the host.
     */
    @BindView(R.id.inputFlowerBtn)         View inputFlowerBtn;
    /**
     * Host age and province text, filled by getHostRelationThenDecideFriendBtn.
     */
    @BindView(R.id.hostInfoView)           TextView hostInfoView;
    /**
     * Add-friend button; its visibility is decided from the host relation's friend value.
     */
    @BindView(R.id.hostAddFriendBtn)       View hostAddFriendBtn;
    /**
     * PK phase banner; startPkTimer switches its background and text on each 500 ms tick.
     */
    @BindView(R.id.countDownPanel)         View countDownPanel;
    // PK 两个主播数据部分
    @BindView(R.id.pkLin)                  View pkLin;
    // PK 我方主播相关根节点
    @BindView(R.id.pkHostConnectingView)   View pkHostConnectingView;
    /**
     * Own score text: the fixed label followed by the own side's total gift number.
     */
    @BindView(R.id.pkSelfNum)              TextView pkSelfNum;
    /**
     * Four own-side contributor avatars, filled in order from the first four entries of the
     * contribution avatar list.
     */
    @BindView(R.id.pkSelfOne)              RoundedImageView pkSelfOne;
    @BindView(R.id.pkSelfTwo)              RoundedImageView pkSelfTwo;
    @BindView(R.id.pkSelfThree)            RoundedImageView pkSelfThree;
    @BindView(R.id.pkSelfFour)             RoundedImageView pkSelfFour;
    // PK 我方主播进度
    @BindView(R.id.pkProgressBar)          ProgressBar pkProgressBar;
    /**
     * Opponent score text in the form "number, spaces, host name truncated to six characters".
     */
    @BindView(R.id.pkOtherNum)             TextView pkOtherNum;
    // PK 他方主播相关根节点
    @BindView(R.id.pkOtherName)            TextView pkOtherName;
    /**
     * Four opponent contributor avatars, filled the same way as the own side.
     */
    @BindView(R.id.pkOtherOne)             RoundedImageView pkOtherOne;
    @BindView(R.id.pkOtherTwo)             RoundedImageView pkOtherTwo;
    @BindView(R.id.pkOtherThree)           RoundedImageView pkOtherThree;
    @BindView(R.id.pkOtherFour)            RoundedImageView pkOtherFour;
    // pk结果显示
    @BindView(R.id.pkStartView)            SVGAImageView pkStartView;
    /**
     * Own-side result animation; it shows pk_victory or pk_fail depending on pkResult.
     */
    @BindView(R.id.pkSelfResView)          SVGAImageView pkSelfResView;
    /**
     * Opponent result animation, the mirror of pkSelfResView.
     */
    @BindView(R.id.pkOtherResView)         SVGAImageView pkOtherResView;
    /**
     * Animation used only when pkResult is 3 (the pk_even asset).
     */
    @BindView(R.id.pkEvenResView)          SVGAImageView pkEvenResView;
    /**
     * Phase icon; hidden during the countdown, and switched to img_pk or img_punish in the later
     * phases.
     */
    @BindView(R.id.pkCountDownIv)          ImageView pkCountDownIv;
    /**
     * Phase time text: a countdown number, a formatted remaining time, or 00:00.
     */
    @BindView(R.id.pkCountDownTime)        TextView pkCountDownTime;
    /**
     * Shows how many pending invitations the floating panel is cycling through.
     */
    @BindView(R.id.pkNumView)              TextView pkNumView;
    /**
     * Floating invitation panel; the custom ViewAnimator set in onCreate snaps it back to its
     * origin when released or flung.
     */
    @BindView(R.id.pkFloatingPanel)        DraggableView pkFloatingPanel;
    /**
     * Red-packet countdown text, updated once per second by the autoSubmitDisposable ticker.
     */
    @BindView(R.id.leftTimeTv)             TextView leftTimeTv;
    /**
     * Red-packet float; tapping it opens RedPacketListFragment, and it is hidden when the coming
     * list is empty.
     */
    @BindView(R.id.packetLay)              FloatView packetLay;
    /**
     * Rose-throwing guidance; proceedOnSendGiftSucc hides it when a rose reaches the host while
     * roseTipLottieViewDisposable is active.
     */
    @BindView(R.id.roseTipLottieView)      View roseTipLottieView;
    /**
     * Drawer chat button; it is hidden when the subclass has no message editor.
     */
    @BindView(R.id.drawerChatBtn)          View drawerChatBtn;
    /**
     * Drawer report button; it is hidden for the host's own room.
     */
    @BindView(R.id.drawerReportBtn)        View drawerReportBtn;
    /**
     * Drawer share button; it opens ShareLvsFragment.
     */
    @BindView(R.id.drawerShareBtn)         View drawerShareBtn;
    /**
     * Drawer header avatar, loaded from the drawerRight response, with img_kong as the fallback.
     */
    @BindView(R.id.drawerAvatarView)       RoundedImageView drawerAvatarView;
    /**
     * Drawer header nickname from the drawerRight response.
     */
    @BindView(R.id.drawerHostName)         TextView drawerHostName;
    /**
     * Drawer header description; falls back to a fixed welcome text when friendship is null or
     * empty.
     */
    @BindView(R.id.drawerHostDesc)         TextView drawerHostDesc;
    /**
     * Drawer banner list, backed by the `list` field and capped at three items.
     */
    @BindView(R.id.drawerRV)               RecyclerView drawerRV;
    /**
     * Switcher that cycles inviter avatars with in and out animations; its two child views come
     * from the factory set in onCreate.
     */
    @BindView(R.id.pkAvatarView)           ImageSwitcher pkAvatarView;
    /**
     * Opponent video in PK: the host sees it through liveRoom.startRemoteView, the audience
     * through pkOtherLivePlayer.
     */
    @BindView(R.id.pkOtherCloudView)       TXCloudVideoView pkOtherCloudView;
    /**
     * Own-side video in PK: the host moves the local preview here, the audience plays the host
     * stream here through pkHostLivePlayer.
     */
    @BindView(R.id.pkSelfCloudView)        TXCloudVideoView pkSelfCloudView;
    /**
     * Rematch button; startPkTimer shows it to the host only during the penalty phase, and its
     * clicks reach pkAgainToServer.
     */
    @BindView(R.id.pkAgainBtn)             View pkAgainBtn;

    /**
     * Created in onCreate from the shared Retrofit instance, as are accountService and
     * roomService; used for friend requests.
     */
    protected ChatService chatService;
    /**
     * Account API client, created in onCreate.
     */
    protected AccountService accountService;
    // 房间服务
    protected RoomService roomService;
    // 房间序列号
    protected String roomSeqId;
    // 房主id
    protected String hostRoomId;
    // 房主昵称
    protected String hostNickName;
    // 房主头像
    protected String hostAvatar;
    // 荣耀徽章
    protected String badge;
    // 过期时间
    protected int expired;
    // 房间类型
    protected int roomType;
    // 聊天列表
    protected List<TXChatMessage> chatMessageList;
    // 聊天消息列表适配器
    protected LvsChatListAdapter chatListAdapter;
    // 关闭房间订阅
    protected Disposable closeRoomDisposable;
    // 账号信息
    protected AccountInfo selfInfo;
    // 礼物飘屏控制器
    protected GiftPanelController giftPanelController;
    // 房间广播消息控制器
    protected LvsBroadcastMsgController broadcastMsgController;
    // 禮物面板
    protected GiftPanelFragment giftPanelFragment;
    // 礼物组
    protected List<GiftGroupResponse.GiftGroupData> giftGroupList = new ArrayList<>();
    // 亲密度等级
    protected int intimacyLevel;
    // 主播视图列表
    protected List<AnchorInfo> activeAnchorList;
    // 静音控制图标列表，列表顺序按在麦顺序排
    protected List<ImageView> muteViews = new ArrayList<>();
    // 静音状态
    protected List<Boolean> muteStatusList = Arrays.asList(false, false, false);
    // 键盘高度控制
    protected InputHeightHelper inputHeightHelper;
    // 是否显示表情面板
    private boolean isFaceFragmentShown = false;
    // 红包控制器
    protected LvsRedPacketController redPacketController;
    // 上层分享fragment
    protected ShareLvsFragment shareLvsFragment;
    // 当前展示的即将开启的红包
    private RedPacketComingListResponse.Coming showComing = new RedPacketComingListResponse.Coming();
    // 红包倒计时 Disposable
    private Disposable autoSubmitDisposable;
    // 聊天控制表情画面
    private FaceFragment faceFragment;
    // 守护入场动画控制
    protected GuardEnterController guardEnterController;
    // 直播房间
    protected MLVBLiveRoom liveRoom;
    protected boolean inTxRoom;
    protected boolean inCyRoom;
    // 礼物接收者列表
    protected List<RoomStaffResponse.RoomStaff> receiveStaffList = new ArrayList<>();
    // 手动关闭房间确认框
    private AlertDialog manualCloseConfirmDialog;
    // 是否拥有自己的输入框
    protected abstract boolean haveMessageEditor();
    // 出错关闭房间弹窗标记，避免重复弹出
    private AtomicInteger closeRoomAlertTag = new AtomicInteger(0);
    // 侧边栏Banner列表
    private List<BannerResponse.Banners> list = new ArrayList<>();
    // 侧边栏适配器
    private DrawerRightAdapter rightAdapter;
    // SVGA 解析器
    protected SVGAParser svgaParser;
    /**
     * Id of the running PK, taken from the accept event; it is sent with finishPk and pkAgain and
     * passed to PkContributionFragment.
     */
    protected long pkId;
    /**
     * Opponent host's id. It is set to null once the opponent stream has been torn down, so the
     * final branch of startPkTimer stops views or players only once.
     */
    protected String pkHostTxId;
    /**
     * Opponent host's name; the score text shows at most its first six characters followed by an
     * ellipsis.
     */
    protected String pkHostName;
    /**
     * Opponent room id; a rematch invitation (responseType 3) opens a dialog only when its
     * pkRoomId matches this value.
     */
    protected String pkRoomId;
    /**
     * Length of the result-display phase in whole seconds: resultShowEndTime minus pkEndTime,
     * divided by 1000 and rounded.
     */
    protected int pkResultShowSec;
    /**
     * True from an accepted PK until finishPkRecoverUI. While it is set, the host cannot close the
     * room, new PK invitations from the menu are refused, the floating panel stays hidden and
     * contribution events are applied.
     */
    protected boolean pkMode;
    /**
     * The pkResultView sizes and margins below are read once in onCreate from dimens; the large
     * values place result views centred near the top, and the shrink values park them small at the
     * bottom.
     */
    protected int pkResultViewW;
    protected int pkResultViewH;
    protected int pkResultViewTopMargin;
    protected int pkResultViewShrinkW;
    protected int pkResultViewShrinkH;
    protected int pkResViewShrinkBottomMargin;
    protected int pkResViewShrinkEndMargin;
    /**
     * Audience-side players for the two PK streams; the host side uses liveRoom's remote view
     * instead.
     */
    protected TXLivePlayer pkOtherLivePlayer;
    /**
     * Audience-side player for this room's host stream during PK.
     */
    protected TXLivePlayer pkHostLivePlayer;
    /**
     * Only one PK timer runs at a time: it is disposed before a restart, by finishPkRecoverUI and
     * in onDestroy.
     */
    protected Disposable pkTimerDisposable;
    /**
     * Ticker started by refreshTime that drops expired invitations every second.
     */
    private Disposable cancelTimerDisposable;
    // 邀请主播列表Dialog
    protected AlertDialog inviteAnchorDialog;
    /**
     * Rematch dialog; finishPkRecoverUI dismisses it if it is still showing.
     */
    protected AlertDialog pkAgainDialog;
    /**
     * Counter paired with inviteAnchorDialog; startPkViewForAudience resets it to 0 when it
     * dismisses that dialog.
     */
    protected AtomicInteger inviteDialogTag = new AtomicInteger(0);
    // pk倒计时是否结束
    protected boolean pkCountdownFinish = false;
    // pk阶段是否结束
    protected boolean pkFinish = false;
    // pk结果展示是否结束
    protected boolean pkResultShownFinish = false;
    // 惩罚阶段是否结束
    protected boolean punishFinish = false;
    /**
     * Invitation currently shown in the floating panel; refreshFloatingPanel uses it to avoid
     * showing the same host twice in a row.
     */
    private PkInvitationDetail.ReceiveInvitation showingAnchorItem;
    /**
     * Counter that lets only one rematch dialog be open. pkAgainConfirm increments it, and a
     * dialog button or finishPkRecoverUI resets it to 0.
     */
    protected AtomicInteger pkAgainDialogTag = new AtomicInteger(0);
    /**
     * Pending incoming invitations. The same list instance is handed to PKInvitationListFragment,
     * so in-place removals here show up there after refreshList.
     */
    protected List<PkInvitationDetail.ReceiveInvitation> pkInvitationDetailList = new ArrayList<>();
    /**
     * Dialog shown after sending an invitation; it is dismissed on a refusal or when the PK
     * starts.
     */
    protected PKConnectFragment pkConnectFragment;
    protected ContributionListFragment contributionListFragment;
    /**
     * A non-null value means the rose guidance is running; proceedOnSendGiftSucc disposes it and
     * sets it back to null.
     */
    protected Disposable roseTipLottieViewDisposable;
    protected long teamId;

    /**
     * Returns the host's id, which this class also uses as the room id in every request and
     * filter.
     */
    @Override
    public String getHostRoomId() {
        return hostRoomId;
    }

    /**
     * Created anew on each tap of acceptPkArea and null before the first tap; acceptInvite edits
     * the list only when it is non-null.
     */
    private PKInvitationListFragment pkInvitationListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, because the @BindView fields are looked up
        // in the inflated layout.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // 设置透明
        DisplayUtil.setStatusBarTransparent(this);
        // 设置状态栏主题
        DisplayUtil.setStatusBarTheme(this, false);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 获取本地缓存用户信息
        selfInfo = CacheData.getInstance().getAccountInfo();
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        // Three fixed mic slots, starting empty. Arrays.asList returns a fixed-size list, so code
        // may replace entries with set but cannot add or remove them.
        activeAnchorList = Arrays.asList(null, null, null);
        // The shared live-room instance gets this activity as its listener, which is how
        // onRecvRoomTextMsg reaches this class.
        liveRoom = MLVBLiveRoom.sharedInstance(CYApplication.getInstance());
        liveRoom.setListener(this);
        closeBtn.setOnClickListener((v) -> {
            // The host is identified by a case-insensitive match of the user's own id against
            // hostRoomId; during PK, only the host is blocked.
            if (selfInfo.txUserId.equalsIgnoreCase(hostRoomId) && pkMode) {
                ToastUtil.showToast(CYApplication.getInstance(), "PK\u8fc7\u7a0b\u4e2d\u4e0d\u80fd\u5173\u95ed\u623f\u95f4");
                return;
            }
            closeConfirm();
        });
        roomDrawerSlider.setOnClickListener((v) ->
                drawerLayout.openDrawer(Gravity.RIGHT));
        // 初始化礼物控制器
        giftPanelController = new GiftPanelController(this);
        giftPanelController.initWidgetsAndWorker();
        broadcastMsgController = new LvsBroadcastMsgController(this);
        broadcastMsgController.initWidgets();
        nettyTransmissionService = NettyTransmissionService.getInstance();
        guardEnterController = new GuardEnterController(this);
        guardEnterController.initWidgetsAndWorker();
        guardChangedController = new GuardChangedController(this);
        guardChangedController.initWidgetsAndWorker();
        groupTopLevelUserEnterController = new GroupTopLevelUserEnterController(this);
        groupTopLevelUserEnterController.initWidgetsAndWorker();

        if (pkFloatingPanel != null) {
            // Both the drag-release and the exit animation just reset the panel to its original
            // position and report true, so it snaps back instead of leaving the screen.
            pkFloatingPanel.setViewAnimator(new ViewAnimator() {
                @Override
                public boolean animateToOrigin(DraggableView draggableView, int durationMillis) {
                    pkFloatingPanel.initOriginalViewPositions();
                    return true;
                }

                @Override
                public void update(DraggableView draggableView, float progress, float relativeProgress) {

                }

                @Override
                public boolean animateExit(DraggableView draggableView, Direction direction, int durationMillis) {
                    pkFloatingPanel.initOriginalViewPositions();
                    return true;
                }
            });
        }
        if (acceptPkArea != null) {
            // Every tap builds a new list fragment over the same shared list. Accept and refuse
            // pass -1 as closePkId, so no closedPkId is sent.
            acceptPkArea.setOnClickListener((View v) -> {
                pkInvitationListFragment = new PKInvitationListFragment();
                pkInvitationListFragment.setItemList(pkInvitationDetailList);
                pkInvitationListFragment.setOperateInviteListener((type, receiveInvitation) ->
                        acceptInvite(type, receiveInvitation.pkId, -1L));
                pkInvitationListFragment.show(getSupportFragmentManager(), "pkInvitationListFragment");
            });
        }
        // initChatListView must run before initMsgChatViews, because the latter ends by adding an
        // announcement through addChatMessage, which needs chatMessageList.
        if (haveMessageEditor()) {
            Log.w(TAG, "init message chat related views");
            initChatListView();
            initInputControlPanel();
            initMsgChatViews();
        }

        if (pkAvatarView != null) {
            // The switcher asks this factory for its child views. Their 0xFFFFFF background has a
            // zero alpha byte, so it is transparent.
            pkAvatarView.setFactory(() -> {
                final ImageView view = new ImageView(VideoRoomBaseActivity.this);
                view.setBackgroundColor(0xFFFFFF);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return view;
            });
            pkAvatarView.setInAnimation(this, R.anim.anchor_floating_panel_avatar_in);
            pkAvatarView.setOutAnimation(this, R.anim.anchor_floating_panel_avatar_out);
        }
        // The adapter is bound to `list`, which initDrawerRight refills in place before calling
        // notifyDataSetChanged.
        rightAdapter = new DrawerRightAdapter(R.layout.drawer_item, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        drawerRV.setLayoutManager(linearLayoutManager);
        drawerRV.setAdapter(rightAdapter);
        // A banner tap redirects by the banner's type, Android target, parameters and url.
        rightAdapter.setOnItemClickListener((adapter, view, position) -> {
            BannerResponse.Banners banners = list.get(position);
            AppUtil.redirectActivityForBanner(VideoRoomBaseActivity.this, banners.type, banners.androidName, banners.androidParams, banners.url);
        });
        svgaParser = new SVGAParser(this);
        // Pixel sizes for the result views are resolved once here and reused each time the views
        // are reset or shrunk.
        pkResultViewW = getResources().getDimensionPixelSize(R.dimen.dp_140);
        pkResultViewH = getResources().getDimensionPixelSize(R.dimen.dp_140);
        pkResultViewShrinkW = getResources().getDimensionPixelSize(R.dimen.dp_70);
        pkResultViewShrinkH = getResources().getDimensionPixelSize(R.dimen.dp_70);
        pkResultViewTopMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
        pkResViewShrinkBottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_70);
        pkResViewShrinkEndMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        if (pkAgainBtn != null) {
            // pkAgainToServer runs from MergeFastClickListener's onMergedClick, not from a plain
            // onClick.
            pkAgainBtn.setOnClickListener(new MergeFastClickListener() {
                @Override
                protected void onMergedClick() {
                    pkAgainToServer();
                }
            });
        }
        if (pkLin != null) {
            // Opens the contribution breakdown for the current pkId; it depends on pkId being set
            // by an accept event first.
            pkLin.setOnClickListener((View v) -> {
                PkContributionFragment pkContributionFragment = new PkContributionFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("pkId", pkId);
                bundle.putString("hostRoomId", hostRoomId);
                pkContributionFragment.setArguments(bundle);
                pkContributionFragment.showNow(getSupportFragmentManager(), "pkContributionFragment");
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initRightDrawerButtons();
        initDrawerRight();
        giftPanelFragment = new GiftPanelFragment(this, true, roomType);
        giftPanelFragment.setOnReceiverListener(receiveStaffList -> this.receiveStaffList = receiveStaffList);
    }

    private void initDrawerRight() {
        // The room is identified by hostRoomId. Non-zero result codes and network errors leave the
        // drawer unchanged.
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
                        if (response.resultCode == 0) {
                            list.clear();
                            // At most three banners are shown; with five in the response, only
                            // indexes 0, 1 and 2 are copied.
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
                            // A null or empty friendship falls back to a fixed welcome text.
                            if (response.data.friendship == null || response.data.friendship.isEmpty()) {
                                drawerHostDesc.setText("\u6b22\u8fce\u8fdb\u5165\u6211\u7684\u76f4\u64ad\u95f4");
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlertDialogUtil.clearBalanceDialogTag();
        if (giftPanelController != null) {
            giftPanelController.stopGiftPanelController();
        }
        if (broadcastMsgController != null) {
            broadcastMsgController.detach();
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
        if (closeRoomDisposable != null) {
            closeRoomDisposable.dispose();
        }
        if (inputHeightHelper != null) {
            inputHeightHelper.dismiss();
        }
        if (redPacketController != null) {
            redPacketController.detach();
        }
        // The invitation expiry, packet countdown and PK timers are disposed here.
        if (cancelTimerDisposable != null) {
            cancelTimerDisposable.dispose();
        }
        if (autoSubmitDisposable != null) {
            autoSubmitDisposable.dispose();
        }
        if (pkTimerDisposable != null) {
            pkTimerDisposable.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        if (selfInfo.txUserId.equalsIgnoreCase(hostRoomId) && pkMode) {
            ToastUtil.showToast(CYApplication.getInstance(), "PK\u8fc7\u7a0b\u4e2d\u4e0d\u80fd\u5173\u95ed\u623f\u95f4");
            return;
        }
        closeConfirm();
    }

    /**
     * A public View-taking method with an empty body; invoking it has no effect.
     */
    public void ignoreClick(View v) {

    }

    @SuppressWarnings("all")
    protected int getAnchorPos(String roomId) {
        if (StringUtil.isEmpty(roomId)) {
            return -1;
        }
        for (int i = 0; i < activeAnchorList.size(); i++) {
            AnchorInfo info = activeAnchorList.get(i);
            if (info == null) {
                continue;
            }
            if (roomId.equals(info.userID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 显示分享
     */
    protected void showLvsShareFragment() {
        boolean isHost = selfInfo.txUserId.equalsIgnoreCase(this.hostRoomId);
        shareLvsFragment = new ShareLvsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHost", isHost);
        bundle.putInt("roomType", roomType);
        bundle.putString("hostRoomId", hostRoomId);
        bundle.putString("hostAvatar", hostAvatar);
        bundle.putString("hostNickname", hostNickName);
        shareLvsFragment.setArguments(bundle);
        shareLvsFragment.showNow(getSupportFragmentManager(), "shareLvsFragment");
    }


    /**
     * 初始化聊天控制面板消息发送内容视图
     */
    protected void initMsgChatViews() {

        if (msgEditView == null || moreContentPanel == null || inputPanel == null ||
                emojiSwitcher == null || packetLay == null) {
            return;
        }

        faceFragment = new FaceFragment();
        faceFragment.setListener(new FaceFragment.OnEmojiClickListener() {
            @Override
            public void onEmojiDelete() {
                final int selectPos = msgEditView.getSelectionStart();
                final Editable editable = msgEditView.getText();
                if (selectPos <= 0) {
                    return;
                }
                int newPos = selectPos - 1;
                boolean isFaceCheck = false;
                // 光标前是完整表情时整体删除
                if (editable.charAt(newPos) == ']') {
                    // The scan stops at the first '[' whether or not it starts a face; a non-face
                    // falls through to the single-character delete.
                    for (int i = (selectPos - 2); i >= 0; i--) {
                        int facePos = i;
                        if (editable.charAt(facePos) == '[') {
                            CharSequence subSeq = editable.subSequence(facePos, selectPos);
                            if (FaceManager.isFaceChar(subSeq.toString())) {
                                isFaceCheck = true;
                                editable.delete(facePos, selectPos);
                                break;
                            }
                            break;
                        }
                    }
                }
                if (!isFaceCheck) {
                    editable.delete(newPos, selectPos);
                }
            }

            @Override
            public void onEmojiClick(Emoji emoji) {
                int index = msgEditView.getSelectionStart();
                Editable editable = msgEditView.getText();
                editable.insert(index, emoji.getFilter());
                FaceManager.handlerEmojiText(msgEditView, editable.toString());
            }

            @Override
            public void onCustomFaceClick(int groupIndex, Emoji emoji) {}
        });
        // Tapping the text closes the emoji panel and clears the flag, so keyboard height changes
        // are handled again.
        msgEditView.setOnClickListener((View v) -> {
            isFaceFragmentShown = false;
            moreContentPanel.setVisibility(View.GONE);
        });
        // Only IME_ACTION_SEND is handled; other actions return false and keep their default
        // behaviour.
        msgEditView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // The payload is built before the box is cleared below, so the typed text is
                // captured; the result is a JSON object with vip as 1 or 0, teamLevel, badge and
                // expired.
                Map<String, Object> content = new HashMap<>();
                content.put("vip", selfInfo.vip ? 1 : 0);
                content.put("content", msgEditView.getText().toString());
                content.put("teamLevel", intimacyLevel);
                content.put("badge", badge);
                content.put("expired", expired);
                // 点发送的时候记得隐藏键盘
                isKeyboardShown = false;
                KeyBoardUtil.hideKeyboard(msgEditView);
                msgEditView.setText("");
                String message = ConvertUtil.toJson(content);
                // The sender's own line is added to the chat list only in onSuccess, and it stores
                // the JSON string as the message. On error, only a toast appears and the typed
                // text has already been cleared.
                liveRoom.sendRoomTextMsg(message, new IMLVBLiveRoomListener.SendRoomTextMsgCallback() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        Log.w(TAG, "send msg error: " + errInfo);
                        Toast.makeText(CYApplication.getInstance(),
                                "send msg error: " + errInfo,
                                    Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        Log.w(TAG, "send message successfully");
                        TXChatMessage txChatMessage = new TXChatMessage();
                        txChatMessage.type = "[OP_NORMAL]";
                        txChatMessage.txUserId = selfInfo.txUserId;
                        txChatMessage.userName = selfInfo.nickname;
                        txChatMessage.userAvatar = selfInfo.avatar;
                        txChatMessage.message = message;
                        addChatMessage(txChatMessage);
                    }
                });
                handled = true;
            }
            return handled;
        });
        inputHeightHelper = new InputHeightHelper(this)
                .init()
                .setHeightListener(new InputHeightHelper.HeightListener() {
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
                            isKeyboardShown = true;
                        } else if (height <= 0) {
                            isFaceFragmentShown = false;
                            disableInputTextMode();
                            isKeyboardShown = false;
                        }
                    }
                });
        // getFragmentManager is the platform manager, matching FaceFragment's use here;
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        getFragmentManager().beginTransaction().replace(R.id.moreContentPanel, faceFragment).commitAllowingStateLoss();
        // Opening the panel resets the bar's offset and hides the keyboard; closing it shows the
        // keyboard again, and the height listener then moves the bar back up.
        emojiSwitcher.setOnClickListener((View view) -> {
            Log.w(TAG, "emojiSwitcher.setOnClickListener, isFaceBtnShown=" + isFaceFragmentShown);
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
                inputPanel.setBackgroundColor(0xFFFFFFFF);
            }
        });
        packetLay.setOnClickListener(v -> {
            RedPacketListFragment redPacketListFragment = new RedPacketListFragment(hostRoomId, roomSeqId);
            redPacketListFragment.showNow(getSupportFragmentManager(), "redPacketListFragment");
        });
        // The controller receives a callback that reloads the coming red-packet list whenever it
        // needs fresh data.
        redPacketController = new LvsRedPacketController(this, () ->
                VideoRoomBaseActivity.this.getComingPacketList());
        redPacketController.initWidgetsAndStartSubject();
        // The first chat entry is an announcement that has only its type set.
        TXChatMessage txChatMessage = new TXChatMessage();
        txChatMessage.type = "[OP_ANNOUNCE]";
        this.addChatMessage(txChatMessage);
    }

    /**
     * Creates chatMessageList, which addChatMessage depends on. An avatar tap maps the row
     * position to that message's sender and opens their profile card.
     */
    protected void initChatListView() {
        if (chatListView == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        chatListView.setLayoutManager(linearLayoutManager);
        chatListAdapter = new LvsChatListAdapter();
        chatMessageList = new ArrayList<>();
        chatListAdapter.setItemList(chatMessageList);
        chatListAdapter.setAvatarClickedListener((pos, view) ->
            VideoRoomBaseActivity.this.showAccountInfoCard(
                    VideoRoomBaseActivity.this.chatMessageList.get(pos).txUserId,
                        VideoRoomBaseActivity.this.hostRoomId)
        );
        chatListView.setAdapter(chatListAdapter);
    }

    /**
     * Rebinds the whole list, then scrolls to the newest entry. There is no size cap, so the list
     * grows for the life of the room.
     */
    protected void addChatMessage(TXChatMessage txChatMessage) {
        if (chatListView == null) {
            return;
        }
        chatMessageList.add(txChatMessage);
        chatListAdapter.notifyDataSetChanged();
        chatListView.smoothScrollToPosition(chatMessageList.size() - 1);
    }

    /**
     * 激活键盘
     */
    private void enableInputTextMode() {
        if (inputPanel == null || msgEditView == null || emojiSwitcher == null
                || inputBtnPanel == null) {
            return;
        }
        inputPanel.setBackgroundColor(0xFFFFFFFF);
        msgEditView.setBackgroundResource(R.drawable.lvs_edit_view_input_bg);
        RelativeLayout.LayoutParams editViewLp = (RelativeLayout.LayoutParams) msgEditView.getLayoutParams();
        editViewLp.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.dp_58));
        msgEditView.setLayoutParams(editViewLp);
        emojiSwitcher.setImageResource(R.mipmap.smile_face_btn);
        emojiSwitcher.setVisibility(View.VISIBLE);
        inputBtnPanel.setVisibility(View.GONE);
    }

    /**
     * 取消激活键盘
     */
    private void disableInputTextMode() {
        if (inputPanel == null || msgEditView == null || emojiSwitcher == null
                || inputBtnPanel == null) {
            return;
        }
        inputPanel.setBackgroundColor(0x00000000);
        msgEditView.setBackgroundResource(R.drawable.lvs_edit_view_normal_bg);
        RelativeLayout.LayoutParams editViewLp = (RelativeLayout.LayoutParams) msgEditView.getLayoutParams();
        editViewLp.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.dp_192));
        msgEditView.setLayoutParams(editViewLp);
        emojiSwitcher.setVisibility(View.GONE);
        inputBtnPanel.setVisibility(View.VISIBLE);
    }

    protected abstract int getLayoutId();

    /**
     * 聊天控制面板初始化
     */
    protected void initInputControlPanel() {
        if (inputFlowerBtn == null || inputGiftBtn == null || inputMore == null) {
            return;
        }
        this.inputFlowerBtn.setOnClickListener((View v) -> {
            // The flower button sends one rose to the host, with no friend request.
            sendGift(1, GiftInfo.ONE_ROSE_GIFT, hostRoomId, hostNickName, false);
        });
        this.inputGiftBtn.setOnClickListener((View v) -> {
            // roomType 1 uses three-anchor receiver rules and 6 uses two-anchor rules; any other
            // room type does nothing here.
            if (roomType == 1) {
                sendGiftFromInputInThreeAnchorRoom();
            } else if (roomType == 6) {
                sendGiftFromInputInTwoAnchorRoom();
            }
        });
        this.inputMore.setOnClickListener((v) -> {
            MoreOperationFragment moreOperationFragment = new MoreOperationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("roomType", roomType);
            if (hostRoomId.equals(selfInfo.txUserId)) {
                bundle.putBoolean("isHost", true);
            } else {
                bundle.putBoolean("isHost", false);
            }
            moreOperationFragment.setArguments(bundle);
            // viewId 1 opens the PK invite sheet (refused while pkMode is set), 2 opens the
            // red-packet panel and 4 reports the room; other ids are ignored.
            moreOperationFragment.setOnViewClickListener(viewId -> {
                if (viewId == 1) {
                    if (!pkMode) {
                        InvitePKFragment invitePKFragment = new InvitePKFragment();
                        invitePKFragment.setInviteCallBackListener(inviteInfo -> inviteHost(inviteInfo));
                        // Closing PK from the invite sheet drops all pending invitations, hides
                        // the floating panel and closes an open invitation list.
                        invitePKFragment.setOnClosePkListener(() -> {
                            pkInvitationDetailList.clear();
                            pkFloatingPanel.setVisibility(View.GONE);
                            if (pkInvitationListFragment != null && pkInvitationListFragment.isVisible()) {
                                pkInvitationListFragment.dismiss();
                            }
                        });
                        invitePKFragment.show(getSupportFragmentManager(), "invitePKFragment");
                    } else {
                        ToastUtil.showToast(VideoRoomBaseActivity.this, "\u5df2\u5728PK\u8fde\u9ea6\u4e2d");
                    }
                } else if (viewId == 2) {
                    new SendRedPacketPanelFragment(hostRoomId, roomSeqId, this)
                            .showNow(getSupportFragmentManager(), "sendRedPacketPanelFragment");
                } else if (viewId == 4) {
                    reportRoom();
                }
            });
            moreOperationFragment.show(getSupportFragmentManager(), "moreOperationFragment");
        });
    }

    private void reportRoom() {
        LiveReportFragment liveReportFragment = new LiveReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", hostRoomId);
        liveReportFragment.setArguments(bundle);
        liveReportFragment.showNow(getSupportFragmentManager(), "liveReportFragment");
    }

    /**
     * 三嘉宾赠送礼物逻辑
     */
    protected void sendGiftFromInputInThreeAnchorRoom() {
        AnchorInfo midAnchor = activeAnchorList.get(1);
        AnchorInfo rightAnchor = activeAnchorList.get(2);
        // For sex 1 the default is slot 2, then slot 1 if this user is the host, then the room
        // host.
        if (selfInfo.sex == 1) {
            if (rightAnchor != null) {
                if (StringUtil.isListEmpty(receiveStaffList)) {
                    RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                    roomStaff.txUserId = rightAnchor.userID;
                    roomStaff.nickname = rightAnchor.userName;
                    roomStaff.avatar = rightAnchor.userAvatar;
                    receiveStaffList.add(roomStaff);
                } else if (receiveStaffList.size() > 1) {
                    receiveStaffList.clear();
                    for (AnchorInfo anchor : activeAnchorList) {
                        if (anchor == null) {
                            continue;
                        }
                        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                        roomStaff.txUserId = anchor.userID;
                        roomStaff.nickname = anchor.userName;
                        roomStaff.avatar = anchor.userAvatar;
                        receiveStaffList.add(roomStaff);
                    }
                }
                showGiftPanelOnCondition(receiveStaffList, true);
            } else if (selfInfo.txUserId.equalsIgnoreCase(hostRoomId) && midAnchor != null) {
                if (StringUtil.isListEmpty(receiveStaffList)) {
                    RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                    roomStaff.txUserId = midAnchor.userID;
                    roomStaff.nickname = midAnchor.userName;
                    roomStaff.avatar = midAnchor.userAvatar;
                    receiveStaffList.add(roomStaff);
                } else if (receiveStaffList.size() > 1) {
                    receiveStaffList.clear();
                    for (AnchorInfo anchor : activeAnchorList) {
                        if (anchor == null) {
                            continue;
                        }
                        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                        roomStaff.txUserId = anchor.userID;
                        roomStaff.nickname = anchor.userName;
                        roomStaff.avatar = anchor.userAvatar;
                        receiveStaffList.add(roomStaff);
                    }
                }
                showGiftPanelOnCondition(receiveStaffList, true);
            } else {
                if (StringUtil.isListEmpty(receiveStaffList)) {
                    RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                    roomStaff.txUserId = hostRoomId;
                    roomStaff.nickname = hostNickName;
                    roomStaff.avatar = hostAvatar;
                    receiveStaffList.add(roomStaff);
                } else if (receiveStaffList.size() > 1) {
                    receiveStaffList.clear();
                    for (AnchorInfo anchor : activeAnchorList) {
                        if (anchor == null) {
                            continue;
                        }
                        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                        roomStaff.txUserId = anchor.userID;
                        roomStaff.nickname = anchor.userName;
                        roomStaff.avatar = anchor.userAvatar;
                        receiveStaffList.add(roomStaff);
                    }
                }
                showGiftPanelOnCondition(receiveStaffList, true);
            }
        } else if (selfInfo.sex == 2) {
            if (midAnchor != null) {
                if (StringUtil.isListEmpty(receiveStaffList)) {
                    RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                    roomStaff.txUserId = midAnchor.userID;
                    roomStaff.nickname = midAnchor.userName;
                    roomStaff.avatar = midAnchor.userAvatar;
                    receiveStaffList.add(roomStaff);
                } else if (receiveStaffList.size() > 1) {
                    receiveStaffList.clear();
                    for (AnchorInfo anchor : activeAnchorList) {
                        if (anchor == null) {
                            continue;
                        }
                        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                        roomStaff.txUserId = anchor.userID;
                        roomStaff.nickname = anchor.userName;
                        roomStaff.avatar = anchor.userAvatar;
                        receiveStaffList.add(roomStaff);
                    }
                }
                showGiftPanelOnCondition(receiveStaffList, true);
            } else if (selfInfo.txUserId.equalsIgnoreCase(hostRoomId) && rightAnchor != null) {
                if (StringUtil.isListEmpty(receiveStaffList)) {
                    RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                    roomStaff.txUserId = rightAnchor.userID;
                    roomStaff.nickname = rightAnchor.userName;
                    roomStaff.avatar = rightAnchor.userAvatar;
                    receiveStaffList.add(roomStaff);
                } else if (receiveStaffList.size() > 1) {
                    receiveStaffList.clear();
                    for (AnchorInfo anchor : activeAnchorList) {
                        if (anchor == null) {
                            continue;
                        }
                        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                        roomStaff.txUserId = anchor.userID;
                        roomStaff.nickname = anchor.userName;
                        roomStaff.avatar = anchor.userAvatar;
                        receiveStaffList.add(roomStaff);
                    }
                }
                showGiftPanelOnCondition(receiveStaffList, true);
            } else {
                if (StringUtil.isListEmpty(receiveStaffList)) {
                    RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                    roomStaff.txUserId = hostRoomId;
                    roomStaff.nickname = hostNickName;
                    roomStaff.avatar = hostAvatar;
                    receiveStaffList.add(roomStaff);
                } else if (receiveStaffList.size() > 1) {
                    receiveStaffList.clear();
                    for (AnchorInfo anchor : activeAnchorList) {
                        if (anchor == null) {
                            continue;
                        }
                        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                        roomStaff.txUserId = anchor.userID;
                        roomStaff.nickname = anchor.userName;
                        roomStaff.avatar = anchor.userAvatar;
                        receiveStaffList.add(roomStaff);
                    }
                }
                showGiftPanelOnCondition(receiveStaffList, true);
            }
        }
    }

    /**
     * 双嘉宾赠送礼物逻辑
     */
    protected void sendGiftFromInputInTwoAnchorRoom() {
        if (StringUtil.isListEmpty(receiveStaffList)) {
            RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
            roomStaff.txUserId = hostRoomId;
            roomStaff.nickname = hostNickName;
            roomStaff.avatar = hostAvatar;
            receiveStaffList.add(roomStaff);
        } else if (receiveStaffList.size() > 1) {
            receiveStaffList.clear();
            for (AnchorInfo anchor : activeAnchorList) {
                if (anchor == null) {
                    continue;
                }
                RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                roomStaff.txUserId = anchor.userID;
                roomStaff.nickname = anchor.userName;
                roomStaff.avatar = anchor.userAvatar;
                receiveStaffList.add(roomStaff);
            }
        }
        showGiftPanelOnCondition(receiveStaffList, true);
    }


    /**
     * Adds a local chat line for one's own gift; the message is the same JSON that was sent to IM.
     */
    protected void showSendGiftMsg(String message) {
        TXChatMessage txChatMessage = new TXChatMessage();
        txChatMessage.type = "[OP_SEND_GIFT]";
        txChatMessage.txUserId = selfInfo.txUserId;
        txChatMessage.userName = selfInfo.nickname;
        txChatMessage.userAvatar = selfInfo.avatar;
        txChatMessage.message = message;
        addChatMessage(txChatMessage);
    }

    /**
     * 右侧抽屉按钮初始化
     */
    private void initRightDrawerButtons() {
        if (!haveMessageEditor()) {
            drawerChatBtn.setVisibility(View.GONE);
        } else {
            drawerChatBtn.setOnClickListener((View v) -> {
                drawerLayout.closeDrawer(Gravity.END);
                msgEditView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The keyboard is forced open after focusing the box, because requestFocus
                    // alone does not show it.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });
        }
        // The host cannot report their own room, so the button is hidden for them.
        if (selfInfo.txUserId.equalsIgnoreCase(hostRoomId)) {
            drawerReportBtn.setVisibility(View.GONE);
        } else {
            drawerReportBtn.setOnClickListener((View v) -> {
                drawerLayout.closeDrawer(Gravity.END);
                reportRoom();
            });
        }
        drawerShareBtn.setOnClickListener((View v) -> {
            drawerLayout.closeDrawer(Gravity.END);
            showLvsShareFragment();
        });
    }

    /**
     * 推流端设置美颜
     */
    public boolean setupStreamMakeupConfig() {
        if (PreferenceUtil.getInstance().isThirdPartyMakeupEnabled(CYApplication.getInstance()) &&
                CacheData.getInstance().getMakeupConfig().showBeauty == 1 &&
                MakeupUtil.isMakeupChannelSupported(CacheData.getInstance().getMakeupConfig().beautyChannel)) {
            Log.w(TAG, "using third party makeup");
            ThirdPartyMakeupConfig beautyConfig = new ThirdPartyMakeupConfig();
            beautyConfig.smoothVal = MakeupConfigCache.getInstance().getSmoothCalculatedVal();
            beautyConfig.bigEyeVal = MakeupConfigCache.getInstance().getBigEyeCalculatedVal();
            beautyConfig.slimFaceVal = MakeupConfigCache.getInstance().getSlimFaceCalculatedVal();
            beautyConfig.whiteVal = MakeupConfigCache.getInstance().getWhiteCalculatedVal();
            beautyConfig.saturationVal = MakeupConfigCache.getInstance().getSaturationCalculatedVal();
            liveRoom.setBeautyStyle(1, 0, 0, 0);
            return liveRoom.setThirdPartyBeautyStyle(
                    CacheData.getInstance().getMakeupConfig().beautyChannel, beautyConfig);
        } else {
            Log.w(TAG, "using default makeup");
            int defaultBeautyConfig = 9;
            if (CacheData.getInstance().getConfig() != null) {
                defaultBeautyConfig = CacheData.getInstance().getConfig().beautyConfig;
            }
            return liveRoom.setBeautyStyle(1, defaultBeautyConfig,
                    defaultBeautyConfig, defaultBeautyConfig);
        }
    }

    /**
     * 充值余额对话框
     */
    protected void showRechargeBalanceDialog() {
        GlobalConfig config = CacheData.getInstance().getConfig();
        if (config.payChannel != null && config.payChannel.size() > 0) {
            // 显示充值余额Dialog
            new RechargeBalanceFragment(this, config.payChannel)
                    .showNow(getSupportFragmentManager(), "RechargeBalanceFragment");
        } else {
            ToastUtil.showToast(this, "\u6682\u672a\u5f00\u653e\u652f\u4ed8\u6e20\u9053");
        }
    }

    /**
     * Case-insensitive comparison with the user's own id; proceedOnSendGiftSucc uses it to skip a
     * friend request to oneself.
     */
    protected boolean isGiftReceiverSelf(String receiver) {
        return selfInfo.txUserId.equalsIgnoreCase(receiver);
    }

    /**
     * Synchronized so that overlapping calls do not both show the panel. Nothing happens while the
     * panel is showing or added. If the activity has saved its state or is not visible, one retry
     * is scheduled after 300 ms; if the condition still holds then, the request is dropped.
     */
    protected synchronized void showGiftPanelOnCondition(List<RoomStaffResponse.RoomStaff> staffList,
                                                         boolean isNeedSaveAnchorList) {
        if (DialogFragmentUtil.isShowing(giftPanelFragment)) {
            Log.w(TAG, "gift panel fragment is showing, ignore...");
            return;
        }
        if (isStateSaved || !isVisible()) {
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(Long aLong) {
                            Log.w(TAG, "on next to show gift panel, isStateSaved: " + isStateSaved + ", isVisible: " + isVisible());
                            if (isSelfFinishing()) {
                                return;
                            }
                            if (isStateSaved || !isVisible()) {
                                return;
                            }
                            if (giftPanelFragment.isAdded()) {
                                return;
                            }
                            giftPanelFragment.setReceiverInfo(hostRoomId, intimacyLevel, giftGroupList,
                                    staffList, isNeedSaveAnchorList);
                            giftPanelFragment.showNow(getSupportFragmentManager(), "giftPanelFragment");
                        }

                        @Override public void onError(Throwable e) {}

                        @Override public void onComplete() {}
                    });
        } else {
            if (giftPanelFragment.isAdded()) {
                return;
            }
            giftPanelFragment.setReceiverInfo(hostRoomId, intimacyLevel, giftGroupList,
                    staffList, isNeedSaveAnchorList);
            giftPanelFragment.showNow(getSupportFragmentManager(), "giftPanelFragment");
        }
    }

    /**
     * The confirmation text is built from three colored spans: prefix, nickname and suffix. With a
     * 4-character prefix and a 3-character name, the name span covers 4 to 7.
     */
    protected void kickOutAnchor(AnchorInfo anchorInfo) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("\u4f60\u786e\u8ba4\u5c06");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.fontCommonDark)),
                0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int name = builder.length();
        builder.append(anchorInfo.userName);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.lightPurple)),
                name, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int suffix = builder.length();
        builder.append("\u4e0b\u9ea6\u4e48\uff1f");
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.fontCommonDark)),
                suffix, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(builder)
                .setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        // Confirming only sends the kick-out request; nothing local changes here,
                        // and a toast reports whether it was sent.
                        liveRoom.kickoutJoinAnchor(anchorInfo.userID, new IMMessageMgr.Callback() {
                            @Override
                            public void onError(int i, String errMsg) {
                                ToastUtil.showToast(CYApplication.getInstance(), "\u53d1\u9001\u4e0b\u9ea6\u6d88\u606f\u5931\u8d25");
                            }

                            @Override
                            public void onSuccess(Object... objects) {
                                ToastUtil.showToast(CYApplication.getInstance(), "\u6d88\u606f\u5df2\u53d1\u9001\uff0c\u8bf7\u7b49\u5f85\u4e0b\u9ea6");
                            }
                        });
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.fontCommonLight));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.btnBlue));
    }

    /**
     * The dialog cannot be dismissed by back or outside touches. Confirming calls closeRoom(null),
     * and it is kept in manualCloseConfirmDialog so an error-close dialog can replace it.
     */
    protected void closeConfirm() {
        if (isSelfFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("\u786e\u8ba4\u8981\u5173\u95ed\u8be5\u76f4\u64ad\u95f4\u4e48\uff1f")
                .setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        closeRoom(null);
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
        manualCloseConfirmDialog = dialog;
    }

    @Override
    protected boolean shouldShowLvsInvitation() {
        return false;
    }

    /**
     * Returns null without showing anything when the activity is finishing or a rematch dialog is
     * already open; the counter then stays above 1 until a button or finishPkRecoverUI resets it.
     * Agreeing passes the current pkId as closedPkId; refusing passes -1, so none is sent.
     */
    protected AlertDialog pkAgainConfirm(long pkId) {
        if (isSelfFinishing()) {
            return null;
        }
        if (this.pkAgainDialogTag.incrementAndGet() > 1) {
            return null;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("\u5bf9\u65b9\u9080\u8bf7\u4f60\u518d\u6765\u4e00\u5c40")
                .setPositiveButton("\u540c\u610f", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        pkAgainDialogTag.set(0);
                        acceptInvite(1, pkId, VideoRoomBaseActivity.this.pkId);
                    }
                })
                .setNegativeButton("\u62d2\u7edd", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        pkAgainDialogTag.set(0);
                        acceptInvite(2, pkId, -1L);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
        return dialog;
    }

    /**
     * Builds an ERROR log entry with device, OS, network type (Mobile or WIFI), role, room and
     * sequence ids, and a yyyyMMddHHmmss timestamp, then queues it for upload.
     */
    protected void uploadErrorLog(String error) {
        LogToUpload log = new LogToUpload();
        log.accountId = String.valueOf(selfInfo.accountId);
        log.appVersion = CYApplication.versionName;
        log.deviceType = Build.MANUFACTURER;
        log.error = error;
        log.eventType = "ERROR";
        log.networkType = NetworkUtil.isMobileNet(this) ? "Mobile" : "WIFI";
        log.osVersion = Build.VERSION.RELEASE;
        log.platform = "Android";
        log.role = CommonConstant.AccountStatus.getDesc(CYApplication.getInstance().getAccountStatus());
        log.roomId = hostRoomId;
        log.sequenceId = roomSeqId;
        log.time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        UploadLogService.getInstance().offerUploadLogTask(log);
    }

    /**
     * Logs the error, then shows a single auto-confirming dialog. The AtomicInteger lets only the
     * first of several calls (for example, two failure paths in chargeHostFeeHourly) show a
     * dialog, until the tag is reset to 0 on close.
     */
    protected void onErrorCloseRoom(String errorMessage) {
        uploadErrorLog(errorMessage);
        // 关闭房间弹窗只弹出一次
        int alertTag = closeRoomAlertTag.incrementAndGet();
        if (alertTag > 1) {
            return;
        }
        if (isSelfFinishing()) {
            return;
        }
        // 关闭用户手动点击关闭房间按钮出现的Dialog，否则错误弹窗弹不出来
        if (manualCloseConfirmDialog != null && manualCloseConfirmDialog.isShowing()) {
            manualCloseConfirmDialog.dismiss();
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(errorMessage)
                .setPositiveButton("\u786e\u8ba4\uff083s\uff09", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (closeRoomDisposable != null) {
                            closeRoomDisposable.dispose();
                        }
                        dialog.dismiss();
                        closeRoomAlertTag.set(0);
                        closeRoom(null);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
        // A 3-second auto-close: take(3) emits 0, 1 and 2 at one-second steps, giving timer values
        // 2, 1 and 0. The button label is updated at 2 and 1, and at 0 the dialog is dismissed and
        // the room closed.
        closeRoomDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // If the user has already confirmed, the dialog is gone and the remaining
                        // ticks do nothing.
                        if (dialog.isShowing()) {
                            final long timer = 3 - aLong - 1;
                            if (timer <= 0) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    Log.e(TAG, "unable to close alert dialog", e);
                                }
                                closeRoomAlertTag.set(0);
                                closeRoom(null);
                            } else {
                                String title = String.format(Locale.CHINA, "\u786e\u8ba4\uff08%ds\uff09", timer);
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(title);
                            }
                        }
                    }
                });
    }

    /**
     * 禁音操作，包括上报改变状态、修改本地状态
     *
     * @param pos      禁音目标主播位置
     * @param txUserId 禁音目标主播登录名
     * @param mute     禁音目标状态（0正常，1禁音）
     */
    public void setMute(int pos, String txUserId, int mute) {
        boolean muteV = (mute == 1);
        if (selfInfo.txUserId.equals(txUserId)) {
            liveRoom.muteLocalAudio(muteV);
            SyncStatusInfo info = new SyncStatusInfo(
                    2,
                    roomSeqId,  hostRoomId,
                    muteV ? "MUTEAUDIO" : "UNMUTEAUDIO");
            SyncStatusService.getInstance().offerSyncTask(info);
        }
        if (muteV) {
            muteViews.get(pos).setImageResource(R.mipmap.icon_three_mute);
        } else {
            muteViews.get(pos).setImageResource(R.mipmap.icon_three_speak);
        }
        muteStatusList.set(pos, muteV);
    }

    /**
     * 显示用户资料卡
     */
    protected void showAccountInfoCard(String txUserId, String hostRoomId) {
        if (DialogFragmentUtil.isShowing(accountInfoFragment)) {
            return;
        }
        boolean isAnchor = getAnchorPos(txUserId) != -1;
        accountInfoFragment = new AccountInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("txUserId", txUserId);
        bundle.putString("hostRoomId", hostRoomId);
        bundle.putBoolean("viewByHost", selfInfo.txUserId.equalsIgnoreCase(hostRoomId));
        bundle.putInt("roomType", roomType);
        bundle.putBoolean("isAnchor", isAnchor);
        bundle.putBoolean("showInLvs", true);
        accountInfoFragment.setArguments(bundle);
        accountInfoFragment.showNow(getSupportFragmentManager(), "accountInfoFragment");
    }

    /**
     * Kept so that a second profile card is not opened while one is showing.
     */
    protected AccountInfoFragment accountInfoFragment;

    /**
     * Set in onCreate from the NettyTransmissionService singleton.
     */
    protected NettyTransmissionService nettyTransmissionService;

    /**
     * Set in onCreate; it queues guard-relation changes and is detached in onDestroy.
     */
    protected GuardChangedController guardChangedController;

    /**
     * Set in onCreate and detached in onDestroy.
     */
    protected GroupTopLevelUserEnterController groupTopLevelUserEnterController;

    /**
     * 查询目标用户的关系信息，若已被禁音则同步禁音状态
     *
     * @param txUserId 检查禁音目标用户腾讯云id
     */
    public void checkAccountMuteStatus(final String txUserId) {
        Map<String, Object> param = new HashMap<>();
        param.put("txAudienceId", txUserId);
        param.put("sequenceId", roomSeqId);
        roomService.getAccountInfoRelation(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountInfoRelationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AccountInfoRelationResponse response) {
                        if (response != null && response.data != null) {
                            if (response.data.muteAudio == 0) {
                                return;
                            }
                            int pos = getAnchorPos(txUserId);
                            if (pos == -1) {
                                return;
                            }
                            setMute(pos, txUserId, 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 查询主播关系信息，然后决定加好友按钮及主播信息显示
     */
    protected void getHostRelationThenDecideFriendBtn() {
        Map<String, Object> param = new HashMap<>();
        param.put("txAudienceId", hostRoomId);
        param.put("sequenceId", roomSeqId);
        roomService.getAccountInfoRelation(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountInfoRelationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AccountInfoRelationResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                return;
                            }
                            AccountInfoRelation hostRelation = response.data;
                            if (AccountFriendshipUtil.shouldShowAddFriendInLvsRoom(hostRelation.friend)) {
                                hostAddFriendBtn.setVisibility(View.VISIBLE);
                            } else {
                                hostAddFriendBtn.setVisibility(View.GONE);
                            }
                            if (hostInfoView != null) {
                                String desc = AccountInfoFormatter.formatDescInfo(hostRelation.age, hostRelation.province);
                                hostInfoView.setText(desc);
                            }
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "\u83b7\u53d6\u4e3b\u64ad\u597d\u53cb\u5173\u7cfb\u5931\u8d25\uff1a" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * 发送指定个数的指定礼物到单个指定对象
     *
     * @param num         赠送礼物个数
     * @param gift        对应礼物实体
     * @param receiverId  礼物接收者，腾讯云id，为房主或者各个麦位主播
     * @param receiver    礼物接收者，用户名称
     * @param isLastGroup 是否需要添加礼物接收者为好友
     */
    protected void sendGift(int num, GiftInfo.Gift gift, String receiverId,
                          String receiver, boolean isLastGroup) {
        Map<String, Object> params = new HashMap<>();
        params.put("giftNum", num);
        params.put("giftType", gift.type);
        params.put("roomId", hostRoomId);
        params.put("txSourceId", selfInfo.txUserId);
        params.put("txTargetId", receiverId);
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
                        if (response.resultCode == 0) {
                            // Follow-up work runs only after the server confirms the charge, so IM
                            // messages and animations are not shown for a failed send.
                            proceedOnSendGiftSucc(receiverId, receiver, gift.type,
                                    num, gift.name, isLastGroup);
                            // 通知剩余余额变更
                            BalanceChangedEvent balanceChangedEvent = new BalanceChangedEvent();
                            balanceChangedEvent.leftBalance = response.data.balance;
                            EventBus.getDefault().post(balanceChangedEvent);
                        } else if (response.resultCode == 308) {
                            AlertDialogUtil.showOnBalanceNotEnough(VideoRoomBaseActivity.this);
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "\u53d1\u9001\u5931\u8d25\uff1a" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * Called once per receiver after a successful charge. It may end the rose guidance, may send a
     * friend request, broadcasts the gift over IM, adds a local chat line and queues the floating
     * gift display.
     */
    private void proceedOnSendGiftSucc(String receiverId, String receiver, String giftType,
                                        int count, String giftName, boolean isLastGroup) {
        // Guidance ends only for a rose sent to the host while the guidance subscription is
        // active.
        if (roseTipLottieView != null && receiverId.equalsIgnoreCase(hostRoomId)
                && "rose".equalsIgnoreCase(giftType)
                    && roseTipLottieViewDisposable != null) {
            // 发送礼物的时候，如果刚好在丢玫瑰引导的话，就关闭掉引导
            roseTipLottieView.setVisibility(View.GONE);
            roseTipLottieViewDisposable.dispose();
            roseTipLottieViewDisposable = null;
        }
        boolean isGiftReceiverSelf = isGiftReceiverSelf(receiverId);
        // add receiver as friend when required, unless it is self
        if (isLastGroup && !isGiftReceiverSelf) {
            reqAddFriend(receiverId);
        }
        // 上报指定个数礼物到IM
        ZhiBoGiftInfo giftInfo = new ZhiBoGiftInfo();
        giftInfo.senderTxId = selfInfo.txUserId;
        giftInfo.receiverTxId = receiverId;
        giftInfo.receiverName = receiver;
        giftInfo.type = giftType;
        giftInfo.num = count;
        giftInfo.message = "\u9001\u51fa" + giftName;
        giftInfo.vip = selfInfo.vip ? 1 : 0;
        giftInfo.teamLevel = intimacyLevel;
        giftInfo.badge = badge;
        giftInfo.expired = expired;
        String message = ConvertUtil.toJson(giftInfo);
        // The IM broadcast is asynchronous and its failure only produces a developer toast; the
        // local chat line below is added regardless.
        liveRoom.sendRoomCustomMsg("[OP_SEND_GIFT]", message,
                new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        Log.w(TAG, "send msg error: " + errInfo);
                        ToastUtil.showDevToast("send msg error: " + errInfo);
                    }

                    @Override
                    public void onSuccess() {
                        Log.w(TAG, "send message successfully");
                    }
                });
        showSendGiftMsg(message);
        // 礼物飘屏
        String accepter = giftInfo.receiverName;
        giftPanelController.offerGift(new GiftShownInfo(selfInfo.txUserId, selfInfo.nickname, selfInfo.avatar,
                giftInfo.receiverTxId, accepter, giftType, 1));
    }

    /**
     * 接受或拒绝邀请
     * @param type 1接受，2拒绝
     */
    private void acceptInvite(int type, long pkId, long closePkId) {
        Map<String, Object> param = new HashMap<>();
        param.put("pkId", pkId);
        if (closePkId > 0) {
            param.put("closedPkId", closePkId);
        }
        if (type == 1) {
            roomService.acceptInvite(param)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(CommonResponse response) {
                            // On success, every entry with the matching pkId is removed in place.
                            // The i-- re-checks the element that slid into index i; for example,
                            // with [5, 7, 5], removing 5 leaves [7]. This happens only when the
                            // list fragment exists.
                            if (response.resultCode == 0) {
                                if (pkInvitationListFragment != null) {
                                    if (!StringUtil.isListEmpty(pkInvitationDetailList)) {
                                        for (int i = 0; i < pkInvitationDetailList.size(); i++) {
                                            if (pkInvitationDetailList.size() > 0) {
                                                if (pkInvitationDetailList.get(i).pkId == pkId) {
                                                    pkInvitationDetailList.remove(i);
                                                    i--;
                                                }
                                            }
                                        }
                                    }
                                    pkInvitationListFragment.dismiss();
                                }
                            } else {
                                ToastUtil.showToast(VideoRoomBaseActivity.this, response.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showToast(CYApplication.getInstance(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u63a5\u53d7pk\u5931\u8d25");
                        }
                    });
        } else {
            roomService.refuseInvite(param)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(CommonResponse response) {
                            // Same in-place removal as the accept branch, so a refused invitation
                            // also leaves the floating panel.
                            if (response.resultCode == 0) {
                                if (pkInvitationListFragment != null) {
                                    if (!StringUtil.isListEmpty(pkInvitationDetailList)) {
                                        for (int i = 0; i < pkInvitationDetailList.size(); i++) {
                                            if (pkInvitationDetailList.size() > 0) {
                                                if (pkInvitationDetailList.get(i).pkId == pkId) {
                                                    pkInvitationDetailList.remove(i);
                                                    i--;
                                                }
                                            }
                                        }
                                    }
                                    pkInvitationListFragment.dismiss();
                                }
                            } else {
                                ToastUtil.showToast(VideoRoomBaseActivity.this, response.errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showToast(CYApplication.getInstance(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u62d2\u7eddpk\u5931\u8d25");
                        }
                    });
        }
    }

    /**
     * 获取接收的邀请列表
     */
    protected void getReceiveInvitation() {
        Map<String, Object> map = new HashMap<>();
        roomService.getReceiveInviteList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PkInvitationDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PkInvitationDetail response) {
                        if (response.resultCode == 0) {
                            if (!StringUtil.isListEmpty(response.data.data)) {
                                pkInvitationDetailList.clear();
                                pkInvitationDetailList.addAll(response.data.data);
                            }
                        } else {
                            ToastUtil.showToast(VideoRoomBaseActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u83b7\u53d6pk\u9080\u8bf7\u5217\u8868\u5931\u8d25");
                    }
                });
    }

    /**
     * 群礼物发送
     * @param num         礼物数量
     * @param gift        礼物
     * @param anchorInfo  指定的主播
     * @param isLastGroup 是否需要添加礼物接收者为好友
     */
    protected void sendGroupGift(int num,
                                  GiftInfo.Gift gift,
                                  List<AnchorInfo> anchorInfo,
                                  boolean isLastGroup) {
        if (anchorInfo == null || anchorInfo.size() == 0) {
            return;
        }
        List<String> targetIds = new LinkedList<>();
        for (AnchorInfo anchor : anchorInfo) {
            if (anchor == null) {
                continue;
            }
            targetIds.add(anchor.userID);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("giftNum", num);
        params.put("giftType", gift.type);
        params.put("roomId", hostRoomId);
        params.put("txTargetIds", targetIds);
        roomService.sendGroupGift(params)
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
                        if (response.resultCode == 0) {
                            // Null entries are skipped here too, matching the id list that was
                            // sent.
                            for (AnchorInfo anchor : anchorInfo) {
                                if (anchor == null) {
                                    continue;
                                }
                                proceedOnSendGiftSucc(anchor.userID, anchor.userName, gift.type,
                                        num, gift.name, isLastGroup);
                            }
                            // 通知剩余余额变更
                            BalanceChangedEvent balanceChangedEvent = new BalanceChangedEvent();
                            balanceChangedEvent.leftBalance = response.data.balance;
                            EventBus.getDefault().post(balanceChangedEvent);
                        } else if (response.resultCode == 308) {
                            AlertDialogUtil.showOnBalanceNotEnough(VideoRoomBaseActivity.this);
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "\u53d1\u9001\u5931\u8d25\uff1a" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * 邀请pk
     */
    @SuppressWarnings("all")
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
                    public void onSuccess(InvitePkResponse response) {
                        if (response.resultCode == 0) {
                            if (DialogFragmentUtil.isShowing(pkConnectFragment)) {
                                return;
                            }
                            if (!pkMode) {
                                pkConnectFragment = new PKConnectFragment();
                                Bundle bundle = new Bundle();
                                bundle.putLong("pkId", response.data.pkId);
                                bundle.putLong("invitationExpireTime", response.data.invitationExpireTime);
                                bundle.putString("inviteAvatar", inviteInfo.avatar);
                                bundle.putInt("inviteSex", inviteInfo.sex);
                                bundle.putString("hostAvatar", selfInfo.avatar);
                                bundle.putInt("hostSex", selfInfo.sex);
                                pkConnectFragment.setArguments(bundle);
                                pkConnectFragment.showNow(getSupportFragmentManager(), "pkConnectFragment");
                            }
                        } else {
                            ToastUtil.showToast(VideoRoomBaseActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 获取礼物组
     */
    protected void getGiftGroup() {
        Map<String, Object> param = new HashMap<>();
        param.put("sceneId", roomType);
        roomService.getGiftGroup(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GiftGroupResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GiftGroupResponse response) {
                        if (response.resultCode == 0) {
                            if (response.data != null && response.data.size() > 0){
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
     * 添加好友
     * @param memberTxUserId 主播或观众腾讯云id
     */
    protected void reqAddFriend(String memberTxUserId) {
        Map<String, Object> content = new HashMap<>();
        content.put("memberTxUserId", memberTxUserId);
        content.put("sequenceId", roomSeqId);
        chatService.reqAddFriend(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            Log.i(TAG, "add friend successfully");
                        } else if (response.resultCode == 503) {
                            Log.i(TAG, "already friend, not need to show add result");
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "\u597d\u53cb\u8bf7\u6c42\u5931\u8d25: " + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "\u7f51\u7edc\u5f02\u5e38");
                        Log.w(TAG, "net error", e);
                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    //                       红包接口 begin
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 查询即将开启的红包列表
     */
    protected void getComingPacketList() {
        Map<String, Object> content = new HashMap<>();
        content.put("limit", 4);
        content.put("skip", 0);
        content.put("roomId", hostRoomId);
        content.put("sequenceId", roomSeqId);
        roomService.getComingList(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RedPacketComingListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RedPacketComingListResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            if (response.data == null || response.data.size() == 0) {
                                packetLay.setVisibility(View.GONE);
                                return;
                            }
                            // The countdown restarts only when the first packet differs from the
                            // one shown, so repeated refreshes of the same packet do not reset the
                            // timer.
                            if (showComing.id != response.data.get(0).id) {
                                if (autoSubmitDisposable != null) {
                                    autoSubmitDisposable.dispose();
                                }
                                showComing = response.data.get(0);
                                // One tick per second for leftSecond ticks. With leftSecond 10,
                                // aLong runs from 0 to 9 and the remaining time from 10 to 1.
                                // packetOpenReady fires at 3, 2 and 1, and offerRedPacket fires at
                                // 1.
                                autoSubmitDisposable = Observable.interval(1, TimeUnit.SECONDS)
                                        .take(showComing.leftSecond)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(aLong -> {
                                            long reaminSeconds = showComing.leftSecond - aLong;
                                            String time = StringUtil.countdown(reaminSeconds);
                                            leftTimeTv.setText(time);
                                            if(reaminSeconds <= 3){
                                                packetOpenReady(showComing.id);
                                            }
                                            if(reaminSeconds <= 1){
                                                redPacketController.offerRedPacket(showComing.id);
                                            }
                                        });

                                packetLay.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "\u83b7\u53d6\u7ea2\u5305\u5217\u8868\u5931\u8d25\uff1a" + response.errorMsg);
                            LogToPhoneUtil.logDevInfo("unable to load coming red packet list, request param: room seq id = "
                                + roomSeqId + ", error info: " + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to notify room created", e);
                    }
                });
    }

    // 红包开启倒计时最后几秒通知服务器准备开启
    private void packetOpenReady(int packetId) {
        Map<String, Object> content = new HashMap<>();
        content.put("id", packetId);
        roomService.packetOpenReady(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode == 0) {
                            Log.e(TAG, "\u901a\u77e5\u7ea2\u5305\u5f00\u542f\u6210\u529f");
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
     * Runs on its own thread because the calls below use blocking Call.execute. One serial number,
     * "H" plus a 14-digit timestamp plus 5 random characters, is reused on every retry of this
     * charge.
     */
    protected void chargeHostFeeHourly() {
        new Thread(() -> {
            String serialPrefix = "H";
            String serialNumber = serialPrefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
                    .format(new Date()) + StringUtil.getRandomNumberAlphaStr(5);
            boolean success = false;
            // At most five attempts. A null body or an IOException uses one attempt without
            // leaving the loop early.
            int retryCount = 5;
            while (retryCount > 0) {
                --retryCount;
                Map<String, Object> params = new HashMap<>();
                params.put("serialNumber", serialNumber);
                Call<BalanceOnLvsResponse> call = roomService.chargeOnHostFee(params);
                try {
                    Response<BalanceOnLvsResponse> response = call.execute();
                    BalanceOnLvsResponse body = response.body();
                    if (body != null) {
                        // 308 closes the room at once on the UI thread. Because success stays
                        // false, the check after the loop also fires, and closeRoomAlertTag
                        // absorbs that second call.
                        if (body.resultCode == 308) {
                            runOnUiThread(() -> onErrorCloseRoom("\u4f59\u989d\u4e0d\u8db3\uff0c\u623f\u95f4\u5373\u5c06\u5173\u95ed"));
                            break;
                        }
                        if (body.resultCode == 0) {
                            success = true;
                            break;
                        }
                        // Any other code is uploaded with the serial number, and the loop retries.
                        uploadErrorLog("\u4e3b\u64ad\u6263\u8d39\u5931\u8d25\uff0c\u6d41\u6c34\u53f7\uff1a" + serialNumber + "\uff0c\u9519\u8bef\u7801\uff1a" + body.resultCode + "\uff0c\u9519\u8bef\u4fe1\u606f\uff1a" + body.errorMsg);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "error on charge host fee");
                    uploadErrorLog("\u4e3b\u64ad\u6263\u8d39\u5931\u8d25\uff0c\u6d41\u6c34\u53f7\uff1a" + serialNumber + "\uff0cIO\u5f02\u5e38\uff1a" + e.getMessage());
                }
            }
            // After five failed attempts, the room is closed on the UI thread.
            if (!success) {
                runOnUiThread(() -> onErrorCloseRoom("\u65e0\u6cd5\u548c\u670d\u52a1\u5668\u540c\u6b65\u4f59\u989d\u4fe1\u606f\uff0c\u623f\u95f4\u5373\u5c06\u5173\u95ed"));
            }
        }).start();
    }

    ///////////////////////////////////////////////////////////////////////////
    //                       红包接口 end
    ///////////////////////////////////////////////////////////////////////////
    private int floatingPanelCounter = 0;

    /**
     * Moves to the next invitation in a circular order and shows it. For example, with three items
     * and the counter at 2, the counter becomes 0. If that item's host is already showing and
     * there is more than one item, it advances once more. An empty list hides the panel.
     */
    private void refreshFloatingPanel() {
        if (!StringUtil.isListEmpty(pkInvitationDetailList)) {
            if (!pkMode) {
                pkFloatingPanel.setVisibility(View.VISIBLE);
            }
            floatingPanelCounter = ++floatingPanelCounter >= pkInvitationDetailList.size() ? 0 : floatingPanelCounter;
            PkInvitationDetail.ReceiveInvitation item = pkInvitationDetailList.get(floatingPanelCounter);
            if (showingAnchorItem != null && showingAnchorItem.hostTxId.equals(item.hostTxId)) {
                // With one invitation that is already showing, only the count text is refreshed,
                // so the avatar does not animate again.
                if (pkInvitationDetailList.size() == 1) {
                    pkNumView.setText(String.format(Locale.CHINA, "%d\u4eba\u6b63\u5728\u9080\u8bf7\u4f60", pkInvitationDetailList.size()));
                    return;
                }
                floatingPanelCounter = ++floatingPanelCounter >= pkInvitationDetailList.size() ? 0 : floatingPanelCounter;
                item = pkInvitationDetailList.get(floatingPanelCounter);
            }
            // An avatar that fails checkUrl shows the placeholder directly instead of going
            // through Glide.
            if (!StringUtil.checkUrl(item.hostAvatar)) {
                pkAvatarView.setImageResource(R.mipmap.img_kong);
            } else {
                // The drawable is loaded into a custom target so that setImageDrawable on the
                // switcher plays the in and out animations.
                Glide.with(CYApplication.getInstance())
                        .asDrawable()
                        .load(item.hostAvatar)
                        .error(R.mipmap.img_kong)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                pkAvatarView.setImageDrawable(resource);
                            }
                        });
            }
            pkNumView.setText(String.format(Locale.CHINA, "%d\u4eba\u6b63\u5728\u9080\u8bf7", pkInvitationDetailList.size()));
            showingAnchorItem = item;
        } else {
            pkFloatingPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the once-per-second ticker that drops expired invitations, then refreshes the
     * floating panel and the open list, or hides both when none are left.
     */
    protected void refreshTime() {
        if (cancelTimerDisposable != null) {
            cancelTimerDisposable.dispose();
        }
        // startWith(0) runs the first check at once instead of after 1 s. Ticks are observed on
        // the main thread, so the list is edited on the same thread as the other handlers that
        // change it.
        cancelTimerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .startWith(0L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (!StringUtil.isListEmpty(pkInvitationDetailList)) {
                        for (int i = 0; i < pkInvitationDetailList.size(); i++) {
                            // An invitation expires once its expiry time is at or before the
                            // estimated server time; removal then steps back one index.
                            if (pkInvitationDetailList.get(i).invitationExpireTime - EstimateServerTimeUtil.getInstance().getEstimatedServerTs() <= 0
                                    && pkInvitationDetailList.size() > 0) {
                                pkInvitationDetailList.remove(i);
                                i--;
                            }
                        }
                        runOnUiThread(() -> {
                            refreshFloatingPanel();
                            if (pkInvitationListFragment != null) {
                                pkInvitationListFragment.refreshList();
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            pkFloatingPanel.setVisibility(View.GONE);
                            if (pkInvitationListFragment != null) {
                                pkInvitationListFragment.dismiss();
                            }
                        });
                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Event Bus 事件回调处理
    ///////////////////////////////////////////////////////////////////////////
    @Subscribe
    public void onGiftUpdateEvent(GiftUpdateEvent gift) {
        if (gift == null || !"GIFT_GROUP_UPDATE".equals(gift.notifyType)) {
            return;
        }
        getGiftGroup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomBroadcastMsgEvent(RoomBroadcastMsgEvent event) {
        ToastUtil.showDevToast("\u6536\u5230\u623f\u95f4\u5e7f\u64ad");
        if (roomSeqId.equalsIgnoreCase(event.sequenceId)) {
            broadcastMsgController.startMsgAnim(event.broadcastMsg);
        } else {
            Log.w(TAG, "receive room broadcast msg event, but sequence id not match, room seq id: "
                    + roomSeqId + ", event room seq id: " + event.sequenceId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedSendGift(NeedSendGiftEvent event) {
        Log.w(TAG, "receive NeedSendGiftEvent");
        if (!event.isSendAllAnchor) {
            sendGift(1, event.giftInfo, event.receivers.get(0).txUserId,
                    event.receivers.get(0).nickname, event.needAddReceiverFriend);
        } else {
            List<AnchorInfo> anchorInfoList = new ArrayList<>();
            if (!StringUtil.isListEmpty(event.receivers)) {
                for (RoomStaffResponse.RoomStaff staff : event.receivers) {
                    if (staff != null) {
                        anchorInfoList.add(new AnchorInfo(staff.txUserId, staff.nickname, staff.avatar, null));
                    }
                }
                sendGroupGift(1, event.giftInfo, anchorInfoList, event.needAddReceiverFriend);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedShowAccountInfoCard(NeedAccountInfoCardEvent event) {
        Log.w(TAG, "receive NeedAccountInfoCardEvent");
        showAccountInfoCard(event.txUserId, event.hostRoomId);
    }

    @SuppressWarnings("WeakerAccess")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedGiftPanel(NeedShowGiftPanelEvent event) {
        drawerLayout.closeDrawers();
        Log.w(TAG, "receive NeedShowGiftPanelEvent");
        AboveLvsActivityUtil.finishActivitiesAboveLvs();
        List<RoomStaffResponse.RoomStaff> staffList = new ArrayList<>();
        RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
        staff.txUserId = event.receiverRtcUid;
        staff.nickname = event.receiverName;
        staff.avatar = event.receiverAvatar;
        staffList.add(staff);
        showGiftPanelOnCondition(staffList, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuardChangedEvent(GuardChangedEvent event) {
        LogToPhoneUtil.logDevInfo("\u6536\u5230\u8d21\u732e\u699c\u66f4\u65b0\u6d88\u606f" + "guardAvatar:" + event.guardAvatar);
        guardChangedController.offerGuardRelation(
                new GuardRelation(event.protectedPersonAvatar, event.protectedPersonSex,
                        event.guardAvatar, event.guardSex));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedAtSomeone(NeedAtSomeoneEvent event) {
        Log.w(TAG, "receive NeedAtSomeoneEvent");
        AboveLvsActivityUtil.finishActivitiesAboveLvs();
        if (isStateSaved || !isVisible()) {
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            Log.w(TAG, "on next to show edit text panel, isStateSaved: " + isStateSaved + ", isVisible: " + isVisible());
                            if (isSelfFinishing()) {
                                return;
                            }
                            if (isStateSaved || !isVisible()) {
                                return;
                            }
                            dismissFragmentOnAtSomeone();
                            msgEditView.setText(String.format(Locale.CHINA, "@%s ", event.targetName));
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
            msgEditView.setText(String.format(Locale.CHINA, "@%s ", event.targetName));
            msgEditView.requestFocus();
            msgEditView.setSelection(msgEditView.getText().length());
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    protected void dismissFragmentOnAtSomeone() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedSendRedPacketEvent(NeedSendRedPacketEvent event){
        Log.w(TAG, "receive NeedSendRedPacketEvent");
        getComingPacketList();

        liveRoom.sendRoomCustomMsg("[OP_SEND_RED_PACKET]", null,
                new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        Log.w(TAG, "send msg error: " + errInfo);
                        ToastUtil.showDevToast("send msg error: " + errInfo);
                    }

                    @Override
                    public void onSuccess() {
                        Log.w(TAG, "send message successfully");
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkInvitationEvent(PkInvitationEvent event) {
        Log.w(TAG, "receive PkInvitationEvent: " + ConvertUtil.toJson(event));
        if (hostRoomId.equals(selfInfo.txUserId)) {
            if (event.responseType == 1 || event.responseType == 3) {
                // 1为接收发送邀请
                PkInvitationDetail.ReceiveInvitation receiveInvitation = new PkInvitationDetail.ReceiveInvitation();
                receiveInvitation.hostId = event.hostId;
                receiveInvitation.hostTxId = event.hostTxId;
                receiveInvitation.hostSex = event.hostSex;
                receiveInvitation.hostAvatar = event.hostAvatar;
                receiveInvitation.hostNickname = event.hostNickname;
                receiveInvitation.roomId = event.roomId;
                receiveInvitation.sequenceId = event.sequenceId;
                receiveInvitation.responseType = event.responseType;
                receiveInvitation.audienceId = event.audienceId;
                receiveInvitation.invitationExpireTime = event.invitationExpireTime;
                receiveInvitation.pkId = event.pkId;
                receiveInvitation.pkRoomId = event.pkRoomId;
                receiveInvitation.pkSequenceId = event.pkSequenceId;
                pkInvitationDetailList.add(receiveInvitation);
                // 3为pk再来一局
                if (event.responseType == 3) {
                    // 判断是否在我们指定的房间内
                    if (pkMode && event.pkRoomId.equalsIgnoreCase(pkRoomId)) {
                        // A rematch is offered only inside a running PK with the same opponent
                        // room.
                        pkAgainDialog = pkAgainConfirm(event.pkId);
                    }
                }
            } else if (event.responseType == 2) {
                //取消邀请
                for (int i = 0; i < pkInvitationDetailList.size(); i++) {
                    if (pkInvitationDetailList.size() > 0) {
                        // Cancellation matches on hostId, not pkId, so every invitation from that
                        // host is removed.
                        if (event.hostId == pkInvitationDetailList.get(i).hostId) {
                            pkInvitationDetailList.remove(i);
                            i--;
                        }
                    }
                }
            }
            refreshFloatingPanel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkRespondInvitationEvent(PkRespondInvitationEvent event) {
        if (!roomSeqId.equalsIgnoreCase(event.roomSeqId)) {
            return;
        }
        boolean isHostRoom = selfInfo.txUserId.equalsIgnoreCase(hostRoomId);
        if (event.responseType == 2) {
            if (isHostRoom) {
                ToastUtil.showToast(CYApplication.getInstance(), "\u5bf9\u65b9\u5df2\u62d2\u7edd\u8fde\u9ea6");
            }
            // 拒绝PK
            if (DialogFragmentUtil.isShowing(pkConnectFragment)) {
                pkConnectFragment.dismiss();
            }
            if (!pkMode) {
                finishPkRecoverUI(isHostRoom);
            }
        } else if (event.responseType == 1) {
            Log.w(TAG, "current ts: " + System.currentTimeMillis());
            Log.w(TAG, "clock ts: " + EstimateServerTimeUtil.getInstance().getEstimatedServerTs());
            Log.w(TAG, "countdownEndTime: " + event.countdownEndTime);
            Log.w(TAG, "pkEndTime: " + event.pkEndTime);
            Log.w(TAG, "resultShowEndTime: " + event.resultShowEndTime);
            Log.w(TAG, "penaltyEndTime: " + event.penaltyEndTime);
            // PK state is set before any UI work, so contribution events arriving meanwhile are
            // already accepted.
            pkMode = true;
            // 接受PK
            pkId = event.pkId;
            pkRoomId = event.pkRoomId;
            pkHostName = event.pkHostName;
            pkHostTxId = event.pkHostTxId;
            if (pkTimerDisposable != null) {
                pkTimerDisposable.dispose();
            }
            String pkHostNameToShow = pkHostName;
            // Names longer than six characters are cut; for example, an 8-character name shows its
            // first 6 characters followed by "...".
            if (pkHostName.length() > 6) {
                pkHostNameToShow = pkHostName.substring(0, 6) + "...";
            }
            pkSelfNum.setText("\u6211\u65b9    0");
            pkOtherNum.setText(String.format(Locale.CHINA, "0    %s", pkHostNameToShow));
            // 500 is the midpoint of the 1000 base used in onPkContributionEvent, so the bar
            // starts even.
            pkProgressBar.setProgress(500);
            if (isHostRoom) {
                if (!pkMode) {
                    pkHostConnectingView.setVisibility(View.VISIBLE);
                }
                // Starting a PK drops every pending invitation and closes the list.
                pkInvitationDetailList.clear();
                if (pkInvitationListFragment != null && pkInvitationListFragment.isVisible()) {
                    pkInvitationListFragment.dismiss();
                }
                startPkForHost(event);
            } else {
                startPkViewForAudience(event.countdownEndTime, event.pkEndTime,
                        event.resultShowEndTime, event.penaltyEndTime);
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
        if (event.pkResult == 0) {
            return;
        }
        // 主播异常掉线
        if (event.pkResult == 4) {
            ToastUtil.showToast(CYApplication.getInstance(), "\u5bf9\u65b9\u4e3b\u64ad\u5f02\u5e38\u6389\u7ebf");
            finishPkRecoverUI(selfInfo.txUserId.equalsIgnoreCase(hostRoomId));
            return;
        }
        playPkResAnim(event.pkResult);
    }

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
        List<AnchorContributionDetail> contributionList;
        try {
            // A malformed payload is logged and dropped, leaving the previous scores in place.
            contributionList = (List<AnchorContributionDetail>) ConvertUtil.fromJson(event.contributionDetails,
                    new TypeToken<List<AnchorContributionDetail>>(){}.getType());
        } catch (Exception e) {
            Log.e(TAG, "error on parse pk contribution details", e);
            return;
        }
        if (contributionList == null || contributionList.size() == 0) {
            return;
        }
        long selfBalance = 0;
        long otherBalance = 0;
        for (AnchorContributionDetail detail : contributionList) {
            RoundedImageView[] views;
            boolean isSelf = false;
            if (hostRoomId.equalsIgnoreCase(detail.txUserId)) {
                isSelf = true;
            } else if (detail.txUserId.equalsIgnoreCase(pkHostTxId)) {
                isSelf = false;
            } else {
                continue;
            }
            if (isSelf) {
                selfBalance = detail.totalGiftNum;
                views = new RoundedImageView[]{pkSelfOne, pkSelfTwo, pkSelfThree, pkSelfFour};
            } else {
                otherBalance = detail.totalGiftNum;
                views = new RoundedImageView[]{pkOtherOne, pkOtherTwo, pkOtherThree, pkOtherFour};
            }
            // The side's total is recorded before this check, so a side with no avatars still
            // updates its score.
            if (detail.avatars == null || detail.avatars.size() == 0) {
                continue;
            }
            // Avatars beyond the fourth are ignored, and empty ones get the side's placeholder.
            for (int i = 0; i < detail.avatars.size(); ++i) {
                if (i >= views.length) {
                    break;
                }
                String avatar = detail.avatars.get(i);
                if (!StringUtil.isEmpty(avatar)) {
                    GlideUtil.loadNormalPic(CYApplication.getInstance(), avatar, views[i]);
                } else {
                    if (isSelf) {
                        views[i].setImageResource(R.mipmap.img_pk_bule);
                    } else {
                        views[i].setImageResource(R.mipmap.img_pk_red);
                    }
                }
            }
        }
        String pkHostNameToShow = pkHostName;
        if (pkHostName.length() > 6) {
            pkHostNameToShow = pkHostName.substring(0, 6) + "...";
        }
        pkSelfNum.setText(String.format(Locale.CHINA, "\u6211\u65b9    %d", selfBalance));
        pkOtherNum.setText(String.format(Locale.CHINA, "%d    %s", otherBalance, pkHostNameToShow));
        // The bar is per mille of the total. With 30 own and 10 opponent, the total is 40 and the
        // bar is 30 / 40 × 1000 = 750; with a zero total it stays at 500.
        long total = selfBalance + otherBalance;
        int selfProgress;
        if (total == 0) {
            selfProgress = 500;
        } else {
            int basePercent = 1000;
            selfProgress = (int)Math.round((0.0 + selfBalance) / total * basePercent);
        }
        pkProgressBar.setProgress(selfProgress);
    }

    /**
     * Prepares the host's side of a PK: it clears the mic of other anchors, unmutes the host,
     * swaps to the PK layout, moves the local preview, starts the opponent's remote view and
     * finally starts the phase timer. The result-display length is computed as in
     * startPkViewForAudience.
     */
    private void startPkForHost(PkRespondInvitationEvent event) {
        if (DialogFragmentUtil.isShowing(pkConnectFragment)) {
            pkConnectFragment.dismiss();
        }
        pkAgainBtn.setVisibility(View.GONE);
        // 获取pk结果展示时间
        pkResultShowSec = (int) Math.round((event.resultShowEndTime - event.pkEndTime) / 1000.0);
        // 下麦
        Iterator<AnchorInfo> iterator = activeAnchorList.iterator();
        // The first element is slot 0, the host; only slots 1 and 2 are kicked, and a failed kick
        // only produces a toast.
        if (iterator.hasNext()) {
            iterator.next();
        }
        while (iterator.hasNext()) {
            AnchorInfo anchorInfo = iterator.next();
            if (anchorInfo == null) {
                continue;
            }
            liveRoom.kickoutJoinAnchor(anchorInfo.userID, new IMMessageMgr.Callback() {
                @Override
                public void onError(int code, String desc) {
                    ToastUtil.showToast(CYApplication.getInstance(), "\u53d1\u9001\u4e0b\u9ea6\u6d88\u606f\u5931\u8d25\uff0c\u8bf7\u5728\u76f4\u64ad\u95f4\u901a\u77e5\u5728\u9ea6\u4eba\u5458\u4e0b\u9ea6");
                }

                @Override
                public void onSuccess(Object... arg0) {

                }
            });
        }
        // A host muted before the PK is unmuted locally, synced to the server and announced with a
        // mute value of 0 to the room.
        if (muteStatusList.get(0)) {
            liveRoom.muteLocalAudio(false);
            muteViews.get(0).setImageResource(R.mipmap.icon_three_speak);
            muteStatusList.set(0, false);
            SyncStatusInfo info = new SyncStatusInfo(
                    2,
                    roomSeqId, hostRoomId, "UNMUTEAUDIO");
            SyncStatusService.getInstance().offerSyncTask(info);
            // 上报麦位状态变化
            ZhiBoMuteMsg muteMsg = new ZhiBoMuteMsg();
            muteMsg.userID = selfInfo.txUserId;
            muteMsg.mute = 0;
            liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(muteMsg),
                    new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errCode, String errInfo) {
                            ToastUtil.showToast(CYApplication.getInstance(), "\u901a\u77e5\u53d6\u6d88\u95ed\u9ea6\u5931\u8d25\uff1a" + errInfo);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
        }
        // 显示pk
        recoverPkResViews();
        recoverContributeViews();
        normalAnchorViewPanel.setVisibility(View.GONE);
        reqAnchorPanel.setVisibility(View.GONE);
        pkFloatingPanel.setVisibility(View.GONE);
        pkAnchorViewPanel.setVisibility(View.VISIBLE);
        // The local camera moves into the PK self view before the opponent stream starts.
        liveRoom.switchLocalPreview(pkSelfCloudView);
        AnchorInfo anchor = new AnchorInfo();
        anchor.userID = event.pkHostTxId;
        anchor.accelerateURL = event.pkHostAccUrl;
        liveRoom.startRemoteView(anchor, pkOtherCloudView, new IMLVBLiveRoomListener.PlayCallback() {
            @Override
            public void onBegin() {
                // The connecting overlay is replaced by the opponent's name once playback begins.
                pkHostConnectingView.setVisibility(View.GONE);
                pkOtherName.setVisibility(View.VISIBLE);
                pkOtherName.setText(event.pkHostName);
            }

            @Override
            public void onError(int errCode, String errInfo) {
                // If the opponent's video cannot load, the PK is ended: pkHostTxId is cleared, the
                // layout is restored and the server is told with code 3.
                ToastUtil.showToast(VideoRoomBaseActivity.this, "\u65e0\u6cd5\u52a0\u8f7d\u8fde\u9ea6\u8005\u753b\u9762");
                LogToPhoneUtil.logDevInfo("\u65e0\u6cd5\u52a0\u8f7d\u8fde\u9ea6\u8005\u753b\u9762: " + errInfo);
                uploadErrorLog("\u65e0\u6cd5\u52a0\u8f7d\u8fde\u9ea6\u8005\u753b\u9762: " + errInfo);
                pkHostTxId = null;
                finishPkRecoverUI(true);
                finishPkPhase(3);
            }

            @Override
            public void onEvent(int event, Bundle param) {

            }
        });
        startPkTimer(event.countdownEndTime, event.pkEndTime, event.resultShowEndTime, event.penaltyEndTime);
    }

    protected void startPkViewForAudience(long countdownEndTime, long pkEndTime,
                                        long resultShowEndTime, long penaltyEndTime) {
        // Result display lasts (resultShowEndTime - pkEndTime) / 1000 seconds, rounded; for
        // example, 15400 ms gives 15.
        pkResultShowSec = (int) Math.round((resultShowEndTime - pkEndTime) / 1000.0);
        recoverPkResViews();
        recoverContributeViews();
        if (inviteAnchorDialog != null && inviteAnchorDialog.isShowing()) {
            inviteAnchorDialog.dismiss();
            inviteDialogTag.set(0);
        }
        normalAnchorViewPanel.setVisibility(View.GONE);
        reqAnchorPanel.setVisibility(View.GONE);
        pkAnchorViewPanel.setVisibility(View.VISIBLE);
        // The room's own host player is paused, and two new players show both hosts. Any players
        // from an earlier PK are released first.
        liveRoom.pauseHostLivePlayer();
        destroyLivePlayer(pkHostLivePlayer);
        destroyLivePlayer(pkOtherLivePlayer);
        pkHostLivePlayer = playPkHostStream(hostRoomId, pkSelfCloudView);
        pkOtherLivePlayer = playPkHostStream(pkHostTxId, pkOtherCloudView);
        pkOtherName.setVisibility(View.VISIBLE);
        pkOtherName.setText(pkHostName);
        startPkTimer(countdownEndTime, pkEndTime, resultShowEndTime, penaltyEndTime);
    }

    /**
     * 移除某个主播并发送下麦消息
     * @param anchorInfo 被移除的主播信息
     */
    protected void removeAnchorAndSendMsg(AnchorInfo anchorInfo) {
        int pos = getAnchorPos(anchorInfo.userID);
        if (pos < 0) {
            return;
        }
        // 告诉其他人下麦
        liveRoom.sendRoomCustomMsg("[OP_ANCHOR_EXIT]",
                ZhiBoDataConverter.anchorInfoToRoomCmdMsg(anchorInfo),
                new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        Log.e(TAG, "send custom message fail: " + errInfo);
                        ToastUtil.showDevToast("send custom message fail: " + errInfo);
                    }

                    @Override
                    public void onSuccess() {
                        Log.w(TAG, "send custom message successfully");
                    }
                });
        liveRoom.stopRemoteView(anchorInfo);
        hideAnchorControlPanel(anchorInfo);
    }

    /**
     * Implemented by each room layout to remove the anchor's view and controls.
     */
    protected abstract void hideAnchorControlPanel(AnchorInfo anchorInfo);

    /**
     * 1 plays victory on the own side and fail on the opponent, 2 the reverse, and 3 plays only
     * the even animation; other values do nothing.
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
     * Decoding from assets is asynchronous; a decode error is only logged and nothing is shown.
     */
    private void playSvgaAnim(String zipName, SVGAImageView imageView, boolean isPkRes) {
        svgaParser.decodeFromAssets(zipName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                playSvgaVideoEntity(videoItem, imageView, isPkRes);
            }

            @Override
            public void onError() {
                Log.w(TAG, "error on decode svga file: " + zipName);
            }
        });
    }

    /**
     * The view is made visible and a fresh drawable is set before starting, so a view reset by
     * recoverPkResViews can be reused.
     */
    private void playSvgaVideoEntity(SVGAVideoEntity videoItem, SVGAImageView imageView, boolean isPkRes) {
        imageView.setVisibility(View.VISIBLE);
        SVGADrawable drawable = new SVGADrawable(videoItem);
        imageView.setImageDrawable(drawable);
        // pk结果动画循环播放，其余只播放一次
        imageView.setLoops(isPkRes ? 0 : 1);
        imageView.setCallback(new SVGACallback() {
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
            public void onStep(int frame, double percentage) {
            }
        });
        imageView.startAnimation();
    }

    /**
     * Every 500 ms, compares the estimated server time with four boundaries. Before
     * countdownEndTime it shows a countdown, before pkEndTime the fight time left, before
     * resultShowEndTime 00:00, and before penaltyEndTime the penalty time left; after that the PK
     * is torn down. The boolean flags make each phase's one-time action run once.
     */
    private void startPkTimer(long countdownEndTime, long pkEndTime, long resultShowEndTime, long penaltyEndTime) {
        if (pkTimerDisposable != null) {
            pkTimerDisposable.dispose();
        }
        // The flags are reset so that a timer restarted for a new PK repeats the one-time actions.
        pkCountdownFinish = false;
        pkResultShownFinish = false;
        pkFinish = false;
        punishFinish = false;
        boolean isHostView = selfInfo.txUserId.equalsIgnoreCase(hostRoomId);
        pkTimerDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    long tsNow = EstimateServerTimeUtil.getInstance().getEstimatedServerTs();
                    if (tsNow < countdownEndTime) {
                        countDownPanel.setVisibility(View.VISIBLE);
                        countDownPanel.setBackgroundResource(R.drawable.pk_red_bg);
                        pkCountDownIv.setVisibility(View.GONE);
                        // The seconds are rounded; 2400 ms left shows 2, and 2600 ms shows 3.
                        long s = Math.round((countdownEndTime - tsNow) / 1000.0);
                        pkCountDownTime.setText(String.format(Locale.CHINA, "\u5012\u8ba1\u65f6 %d", s));
                    } else if (tsNow < pkEndTime) {
                        if (!pkCountdownFinish) {
                            // The start animation plays only within one second after the
                            // countdown, so a viewer who joins later does not see it.
                            if (tsNow - countdownEndTime < 1000) {
                                playSvgaAnim("pk_start.svga", pkStartView, false);
                            }
                            pkCountdownFinish = true;
                        }
                        countDownPanel.setVisibility(View.VISIBLE);
                        countDownPanel.setBackgroundResource(R.drawable.pk_blue_bg);
                        pkCountDownIv.setVisibility(View.VISIBLE);
                        pkCountDownIv.setImageResource(R.mipmap.img_pk);
                        pkCountDownTime.setText(StringUtil.formatCountdown(pkEndTime - tsNow));
                    } else if (tsNow < resultShowEndTime) {
                        if (!pkFinish) {
                            // Only the host reports the fight phase's end (code 1) and, in the
                            // last branch, the penalty's end (code 2).
                            if (isHostView) {
                                finishPkPhase(1);
                            }
                            pkFinish = true;
                        }
                        countDownPanel.setVisibility(View.VISIBLE);
                        countDownPanel.setBackgroundResource(R.drawable.pk_blue_bg);
                        pkCountDownIv.setVisibility(View.VISIBLE);
                        pkCountDownIv.setImageResource(R.mipmap.img_pk);
                        pkCountDownTime.setText("00:00");
                    } else if (tsNow < penaltyEndTime) {
                        if (!pkResultShownFinish) {
                            // Result animations shrink to the bottom corner once, when the penalty
                            // phase begins.
                            shrinkPkResViews();
                            pkResultShownFinish = true;
                        }
                        countDownPanel.setVisibility(View.VISIBLE);
                        countDownPanel.setBackgroundResource(R.drawable.pk_blue_bg);
                        pkCountDownIv.setVisibility(View.VISIBLE);
                        pkCountDownIv.setImageResource(R.mipmap.img_punish);
                        pkCountDownTime.setText(StringUtil.formatCountdown(penaltyEndTime - tsNow));
                        if (isHostView) {
                            pkAgainBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!punishFinish) {
                            if (isHostView) {
                                finishPkPhase(2);
                            }
                            punishFinish = true;
                        }
                        // The opponent stream is stopped only if pkHostTxId is still set, and
                        // clearing it prevents a second stop.
                        if (pkHostTxId != null) {
                            AnchorInfo info = new AnchorInfo();
                            info.userID = pkHostTxId;
                            if (isHostView) {
                                liveRoom.stopRemoteView(info);
                            } else {
                                destroyLivePlayer(pkHostLivePlayer);
                                destroyLivePlayer(pkOtherLivePlayer);
                            }
                            pkHostTxId = null;
                        }
                        // finishPkRecoverUI disposes this timer, so this branch runs at most once.
                        finishPkRecoverUI(isHostView);
                    }
                });
    }

    /**
     * Resets scores, the bar and all eight avatars to their neutral state; a null opponent name is
     * treated as empty.
     */
    private void recoverContributeViews() {
        String pkHostNameToShow = pkHostName == null ? "" : pkHostName;
        if (pkHostNameToShow.length() > 6) {
            pkHostNameToShow = pkHostName.substring(0, 6) + "...";
        }
        pkSelfNum.setText("\u6211\u65b9    0");
        pkOtherNum.setText(String.format(Locale.CHINA, "0    %s", pkHostNameToShow));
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
     * Returns all three result views to their large centred position and stops their animations,
     * using a separate LayoutParams object for each view.
     */
    private void recoverPkResViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pkResultViewW, pkResultViewH);
        layoutParams.topMargin = pkResultViewTopMargin;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pkSelfResView.setLayoutParams(layoutParams);
        pkSelfResView.stopAnimation(true);
        layoutParams = new RelativeLayout.LayoutParams(pkResultViewW, pkResultViewH);
        layoutParams.topMargin = pkResultViewTopMargin;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pkOtherResView.setLayoutParams(layoutParams);
        pkOtherResView.stopAnimation(true);
        layoutParams = new RelativeLayout.LayoutParams(pkResultViewW, pkResultViewH);
        layoutParams.topMargin = pkResultViewTopMargin;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pkEvenResView.setLayoutParams(layoutParams);
        pkEvenResView.stopAnimation(true);
    }

    /**
     * Parks the own and opponent result views at the bottom end and the even view at the bottom
     * centre, at the shrink size.
     */
    protected void shrinkPkResViews() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pkResultViewShrinkW, pkResultViewShrinkH);
        layoutParams.bottomMargin = pkResViewShrinkBottomMargin;
        layoutParams.rightMargin = pkResViewShrinkEndMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        pkSelfResView.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(pkResultViewShrinkW, pkResultViewShrinkH);
        layoutParams.bottomMargin = pkResViewShrinkBottomMargin;
        layoutParams.rightMargin = pkResViewShrinkEndMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        pkOtherResView.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(pkResultViewShrinkW, pkResultViewShrinkH);
        layoutParams.bottomMargin = pkResViewShrinkBottomMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pkEvenResView.setLayoutParams(layoutParams);
    }

    /**
     * Disposes the PK timer even when the activity is finishing, then, if it is not finishing,
     * swaps the layouts back. The host gets the main preview again; a viewer releases both PK
     * players and resumes the host player. It also closes a pending rematch dialog and clears
     * pkMode.
     */
    private void finishPkRecoverUI(boolean isHostView) {
        if (pkTimerDisposable != null) {
            pkTimerDisposable.dispose();
        }
        if (isSelfFinishing()) {
            return;
        }
        pkAnchorViewPanel.setVisibility(View.GONE);
        recoverPkResViews();
        recoverContributeViews();
        normalAnchorViewPanel.setVisibility(View.VISIBLE);
        reqAnchorPanel.setVisibility(View.VISIBLE);
        if (isHostView) {
            pkAgainBtn.setVisibility(View.GONE);
            liveRoom.switchLocalPreview(hostCloudView);
        } else {
            destroyLivePlayer(pkHostLivePlayer);
            destroyLivePlayer(pkOtherLivePlayer);
            liveRoom.resumeHostLivePlayer();
        }
        if (pkAgainDialog != null && pkAgainDialog.isShowing()) {
            pkAgainDialog.dismiss();
            pkAgainDialogTag.set(0);
        }
        pkMode = false;
    }

    /**
     * 结束pk交互阶段
     */
    private void finishPkPhase(int finishCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        params.put("type", finishCode);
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
                            ToastUtil.showToast(CYApplication.getInstance(), "\u7ed3\u675fPK\u5931\u8d25");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "\u7ed3\u675fPK\u5931\u8d25");
                    }
                });
    }

    /**
     * Converts the opponent's id to an account id and returns without a request when the result is
     * not positive.
     */
    private void pkAgainToServer() {
        long accountId = TXUserIdConstant.toAccountId(pkHostTxId);
        if (accountId <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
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
                            ToastUtil.showToast(CYApplication.getInstance(), "\u9080\u8bf7\u6210\u529f");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "\u901a\u77e5\u670d\u52a1\u5668\u5931\u8d25");
                    }
                });
    }

    /**
     * Creates a player bound to cloudView that plays roomId's pull URL, and returns it so the
     * caller can later release it with destroyLivePlayer.
     */
    private TXLivePlayer playPkHostStream(String roomId, TXCloudVideoView cloudView) {
        TXLivePlayer player = newLivePlayer();
        player.setPlayListener(new TXLivePlayCustomListener(roomId) {
            @Override
            public void onNetStatus(Bundle status) {

            }

            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                // 2004 is only logged. 2006 and -2301 are treated as fatal: they clear pkHostTxId
                // and restore the viewer layout. Other codes are logged.
                if (event == 2004) {
                    Log.i(TAG, "start to play");
                } else if (event == 2006 || event == -2301) {
                    Log.e(TAG, "encounter error, code: " + event + ", desc: "
                            + "[LivePlayer] \u64ad\u653e\u5f02\u5e38[" + bundle.getString("EVT_MSG") + "]");
                    if (isSelfFinishing()) {
                        return;
                    }
                    ToastUtil.showToast(CYApplication.getInstance(), "\u7ecf\u8fc7\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u52a0\u8f7d\u8fde\u9ea6\u8005\u753b\u9762");
                    pkHostTxId = null;
                    finishPkRecoverUI(false);
                } else {
                    Log.w(TAG, "on play event, event code: " + event + ", desc: " + bundle.getString("EVT_MSG"));
                }
            }
        });
        player.setPlayerView(cloudView);
        player.startPlay(TXZhiBoConstant.getUserStreamPullUrl(roomId), 1);
        return player;
    }

    /**
     * Every PK player uses hardware decoding, echo cancellation, a connect retry count of 7 and a
     * retry interval of 6.
     */
    protected TXLivePlayer newLivePlayer() {
        TXLivePlayer player = new TXLivePlayer(this);
        player.enableHardwareDecode(true);
        player.setRenderMode(0);
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setConnectRetryCount(7);
        config.setConnectRetryInterval(6);
        config.enableAEC(true);
        player.setConfig(config);
        return player;
    }

    /**
     * Accepts null. It stops playback only if the player is playing and detaches the view and
     * listener; the caller's field keeps its reference.
     */
    protected void destroyLivePlayer(TXLivePlayer player) {
        if (player != null) {
            if (player.isPlaying()) {
                player.stopPlay(false);
            }
            player.setPlayerView(null);
            player.setPlayListener(null);
        }
    }

    @Override
    public void onRecvRoomTextMsg(String roomId, String userId, String userName, String userAvatar, String message) {
        Log.w(TAG, "get message from: " + userName + ", userAvatar: " + userAvatar + ", message: " + message);
        if (!roomId.equalsIgnoreCase(hostRoomId)) {
            return; // return early for message not from this room
        }
        if (!haveMessageEditor()) {
            return;
        }
        TXChatMessage chatMessage = new TXChatMessage();
        chatMessage.type = "[OP_NORMAL]";
        chatMessage.txUserId = userId;
        chatMessage.userName = userName;
        chatMessage.userAvatar = userAvatar;
        chatMessage.message = message;
        addChatMessage(chatMessage);
    }

}
