/*
 * Runs the audience side of a private three-seat video room, where the user either takes a guest
 * seat with their own camera or, when entering as admin, only watches. onCreate picks one of two
 * entry paths. Admins first ask the server to enter and get the seat state back; other users read
 * the host data from the intent. Both paths then join the room and enter the video room. Seat 0
 * holds the host, seat 1 the male guest and seat 2 the female guest, in activeAnchorList.
 * Per-minute charging, the room heartbeat, an operation timeout and room messages all drive that
 * shared seat state, and any fatal error ends in onErrorCloseRoom.
 */
package cn.calvera.love.lvs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.constants.TXUserIdConstant;
import cn.calvera.love.constants.TXZhiBoConstant;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.room.AccountInfoRelationResponse;
import cn.calvera.love.data.room.BalanceOnLvsResponse;
import cn.calvera.love.data.room.EnterRoomResponse;
import cn.calvera.love.data.room.FansListResponse;
import cn.calvera.love.data.room.GuardRelationResponse;
import cn.calvera.love.data.room.MemberBadgeResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.entity.lvs.GuardRelation;
import cn.calvera.love.entity.lvs.SingleGroupAccountLevel;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.event.HostAbnormalExitEvent;
import cn.calvera.love.event.TeamLevelEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.PriorityLvsRoom;
import cn.calvera.love.lvs.fragment.JoinedFansFragment;
import cn.calvera.love.lvs.fragment.UnjoinFansFragment;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;
import cn.calvera.love.widgets.ClickFilter;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing PriorityLvsRoom is what the check at the top of onCreate looks for: a second room
 * of this kind refuses to open while one is already the top activity.
 */
public class PrivateAudienceActivity extends ThreeAnchorRoomActivity implements PriorityLvsRoom {

    private static final String TAG = "PrivateAudienceActivity";

    @BindView(R.id.balanceView)
    TextView balanceView;

    @BindView(R.id.timerView)
    TextView timerView;

    @BindView(R.id.balanceAlertView)
    View balanceAlertView;

    @BindView(R.id.balanceAlertTipView)
    TextView balanceAlertTipView;

    @BindView(R.id.priceTipView)
    TextView priceTipView;

    @BindView(R.id.rechargeBtn)
    View rechargeBtn;

    @BindView(R.id.selfQuitBtn)
    View selfQuitBtn;

    @BindView(R.id.shareBtn)
    View shareBtn;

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

    /**
     * Cached team list from the last successful getFansList. The three avatar click listeners read
     * members 1 to 3 from it, so their indexes must match how getFansList fills the avatar slots.
     */
    private FansListResponse.FansData fansListResponse;

    /**
     * Per-minute room fee read from LvsFeeUtil in onCreate. When it is -1 the fee is unknown:
     * onCreate warns the user and hides the price tip. onBalanceUpdate compares balances against
     * this value.
     */
    private int balanceThreshold;

    /**
     * Seconds since the seat timer started. startTimer increments it once per tick and uses its
     * value modulo 60 to decide when to charge.
     */
    private int countableSeconds;

    /**
     * 是否是团队成员
     */
    private boolean isTeamMember;

    private AccountService accountService;

    private Disposable operationTimeoutDisposable;

    private Disposable timerDisposable;

    private Disposable heartbeatDisposable;

    /**
     * True while a guest of the opposite sex to the user is shown. It is set from remote-view and
     * room-message callbacks, and an AtomicBoolean is used for that.
     */
    private AtomicBoolean isOppositeAnchorLive;

    /**
     * Set once the user's own seat has been set up after joinAnchor succeeds. closeRoom uses it to
     * decide whether to report leaving the seat, and the OP_ANCHOR_ENTER handler ignores messages
     * while it is true.
     */
    private boolean isLocalPreviewing;

    /**
     * Pull-stream player for the male seat. Only the admin path creates it, in
     * setupAnchorViewForAudience, and onDestroy releases it.
     */
    private TXLivePlayer lLivePlayer;

    /**
     * Pull-stream player for the female seat, handled the same way as lLivePlayer.
     */
    private TXLivePlayer rLivePlayer;

    /**
     * Read from the intent in onCreate. It chooses the entry path, whether the user watches pull
     * streams or takes a seat, and the flag value sent with each heartbeat.
     */
    private boolean enterAsAdmin;

    /**
     * Sets the starting state before onCreate runs: not previewing, timer at zero, no opposite
     * guest shown, not admin.
     */
    public PrivateAudienceActivity() {
        isLocalPreviewing = false;
        countableSeconds = 0;
        isOppositeAnchorLive = new AtomicBoolean(false);
        enterAsAdmin = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_audience;
    }

    /**
     * Returns false, so no message editor is requested for this room.
     */
    @Override
    protected boolean haveMessageEditor() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set before any fee lookup, because LvsFeeUtil.getAccountAnchorFee and JoinedFansFragment
        // both take this room type.
        roomType = 2;

        // Stops this activity when another PriorityLvsRoom is already on top. It finishes and
        // returns before any intent data is read or any listener is set.
        if (CYApplication.getInstance().getTopSecActivity() instanceof PriorityLvsRoom) {
            Log.w(TAG, "high priority lvs room is called while high priority lvs room is showing, forbid it to show...");
            finish();
            return;
        }

        Intent intent = getIntent();
        // The intent may omit enterAsAdmin; it then defaults to false and the user takes a seat.
        enterAsAdmin = intent.getBooleanExtra("enterAsAdmin", false);
        hostRoomId = intent.getStringExtra("hostRoomId");
        // Every later call is keyed by the host room id, so a missing id shows a toast and ends
        // the activity at once.
        if (StringUtil.isEmpty(hostRoomId)) {
            ToastUtil.showToast(this, "无法获取主播房间号");
            finish();
            return;
        }

        // Separate Retrofit service, used only by updateRoseBalance to fetch the base rose
        // balance.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        // The avatar slots map to members 1, 2 and 3. Member 0 is never shown, and getFansList
        // hides the slots that have no matching member.
        groupItem1.setOnClickListener(v -> {
            showAccountInfoCard(fansListResponse.members.get(1).txUserId, hostRoomId);
        });

        groupItem2.setOnClickListener(v -> {
            showAccountInfoCard(fansListResponse.members.get(2).txUserId, hostRoomId);
        });

        groupItem3.setOnClickListener(v -> {
            showAccountInfoCard(fansListResponse.members.get(3).txUserId, hostRoomId);
        });

        // Users outside the team get the join sheet. Members get the joined-team sheet, which
        // takes roomType so it can tell what room it is in.
        fansLay.setOnClickListener(v -> {
            if (!isTeamMember) {
                UnjoinFansFragment unjoinFansFragment = new UnjoinFansFragment();
                Bundle bundle = new Bundle();
                bundle.putString("hostAvatar", hostAvatar);
                bundle.putString("hostNickName", hostNickName);
                bundle.putLong("teamId", teamId);
                bundle.putString("hostRoomId", hostRoomId);
                unjoinFansFragment.setArguments(bundle);
                // Joining marks the user as a member right away and re-fetches the balance,
                // because onBalanceUpdate then redraws the balance text.
                unjoinFansFragment.setOnJoinListener(() -> {
                    isTeamMember = true;
                    updateRoseBalance();
                });
                unjoinFansFragment.showNow(getSupportFragmentManager(), "UnjoinFansFragment");
            } else {
                JoinedFansFragment joinedFansFragment = new JoinedFansFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("teamId", teamId);
                bundle.putInt("roomType", roomType);
                bundle.putString("hostRoomId", hostRoomId);
                joinedFansFragment.setArguments(bundle);
                // Code 1 only shows a toast saying the user is already seated. Any other code
                // opens the gift panel with the host as the one recipient.
                joinedFansFragment.setOnApplyAnchorListener(code -> {
                    if (code == 1) {
                        ToastUtil.showToast(this, "您当前已在麦上！");
                    } else {
                        List<RoomStaffResponse.RoomStaff> roomStaffs = new ArrayList<>();
                        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                        roomStaff.txUserId = hostRoomId;
                        roomStaff.nickname = hostNickName;
                        roomStaff.avatar = hostAvatar;
                        roomStaffs.add(roomStaff);
                        showGiftPanelOnCondition(roomStaffs, false);
                    }
                });
                joinedFansFragment.showNow(getSupportFragmentManager(), "JoinedFansFragment");
            }
        });

        // Applies ClickFilter to fansLay on top of the listener set above, so the sheet opens
        // through the filter.
        ClickFilter.setFilter(fansLay);

        // Read once here. startTimer calls LvsFeeUtil again, so the charge decision there does not
        // use this field.
        int balance = LvsFeeUtil.getAccountAnchorFee(roomType);
        balanceThreshold = balance;
        if (balanceThreshold == -1) {
            ToastUtil.showToast(this, "无法获取上麦资费信息");
        }

        // Formatted even when the fee is -1, so in that case the alert tip shows -1 as the price.
        String balanceTip = String.format(Locale.CHINA, "专属视频间%d玫瑰/分钟，余额不足，会自动下麦，请保持您的玫瑰余额充足", balanceThreshold);
        balanceAlertTipView.setText(balanceTip);

        // The price tip is shown only for a positive fee. For example, a fee of 5 shows the
        // per-minute price text with 5, while 0 or -1 hides the tip.
        if (balanceThreshold > 0) {
            priceTipView.setVisibility(View.VISIBLE);
            String priceTip = String.format(Locale.CHINA, "%d玫瑰/分钟", balanceThreshold);
            priceTipView.setText(priceTip);
        } else {
            priceTipView.setVisibility(View.GONE);
        }

        balanceAlertView.setOnClickListener(v -> showRechargeBalanceDialog());

        selfQuitBtn.setOnClickListener(v -> closeConfirm());

        rechargeBtn.setOnClickListener(v -> showRechargeBalanceDialog());

        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(v -> showLvsShareFragment());

        // The loading view opened here is closed by hideLoading on a successful join, or on entry
        // for admins. The 30-second timer below checks it to detect a stalled start.
        showLoading();

        // 如果是房间管理者，则先请求进入
        if (enterAsAdmin) {
            audienceRequestEnter();
        } else {
            // The non-admin path takes the sequence id and team id from the intent. teamId
            // defaults to -1, and onJoinCyRoom then skips the team list.
            roomSeqId = intent.getStringExtra("roomSeqId");
            teamId = intent.getLongExtra("teamId", -1);
            initHostInfo();
            onJoinCyRoom();
        }

        // One-shot 30-second timeout, checked on the main thread. If the loading view is still up,
        // it releases the anchor lock and closes the room. onDestroy disposes it, so it cannot
        // fire after the activity is gone.
        operationTimeoutDisposable = Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isLoadShowing()) {
                        CYApplication.getInstance().releaseAccountAnchorLock();
                        onErrorCloseRoom("无法和视频服务器建立连接，请切换网络重试");
                    }
                });

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The anchor lock is released here as well as on each error and success path, so any exit
        // path leaves it released.
        CYApplication.getInstance().releaseAccountAnchorLock();

        // All three Rx subscriptions are disposed here, so no timer tick, heartbeat or timeout
        // runs against a destroyed activity.
        if (operationTimeoutDisposable != null) {
            operationTimeoutDisposable.dispose();
        }

        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
        }

        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        // Releases both pull-stream players. Only the admin path ever creates them.
        destroyLivePlayer(lLivePlayer);
        destroyLivePlayer(rLivePlayer);

    }

    /**
     * Shared second step of both entry paths. It marks the user as in the room, which makes
     * closeRoom report EXIT_ROOM, then enters the video room and loads the host relation.
     */
    private void onJoinCyRoom() {

        inCyRoom = true;

        enterTXRoom();

        getHostRelationThenDecideFriendBtn();

        // -1 is the intent default for teamId. A non-admin entry without a team never asks for the
        // team list.
        if (teamId != -1) {
            getFansList();
        }

    }

    /**
     * Replaces the listener the superclass sets. Here the host add-friend button opens the gift
     * panel with only the host as recipient, the same list the joined-team sheet builds.
     */
    @Override
    protected void initAddFriendBtn() {
        super.initAddFriendBtn();
        hostAddFriendBtn.setOnClickListener(v -> {
            List<RoomStaffResponse.RoomStaff> roomStaffs = new ArrayList<>();
            RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
            roomStaff.txUserId = hostRoomId;
            roomStaff.nickname = hostNickName;
            roomStaff.avatar = hostAvatar;
            roomStaffs.add(roomStaff);
            showGiftPanelOnCondition(roomStaffs, false);
        });
    }

    /**
     * Fills the host fields and views from the intent for the non-admin path. The admin path fills
     * them from the enter response instead.
     */
    private void initHostInfo() {

        Intent intent = getIntent();

        hostNickName = intent.getStringExtra("hostNickname");
        if (StringUtil.isEmpty(hostNickName)) {
            // An empty nickname falls back to the fixed text "UKN", so the room title and host
            // name views never show blank.
            hostNickName = "UKN";
        }

        hostAvatar = intent.getStringExtra("hostAvatar");

        roomNameView.setText(hostNickName + "的房间");

        hostNameView.setText(hostNickName);

        AnchorInfo hostInfo = new AnchorInfo();
        hostInfo.userID = hostRoomId;
        hostInfo.userName = hostNickName;
        hostInfo.userAvatar = hostAvatar;
        // Seat 0 is the host seat. Setting it here lets later lookups by user id find the host.
        activeAnchorList.set(0, hostInfo);

        String watermark = intent.getStringExtra("hostWatermark");
        if (!StringUtil.isEmpty(watermark)) {
            waterMarkView.setVisibility(View.VISIBLE);
            GlideUtil.loadUnRuleWidthPic(CYApplication.getInstance(), watermark, waterMarkView);
        }

    }

    /**
     * Starts the one-second seat timer once the user is seated. Each tick may charge the account
     * and then redraws the elapsed time.
     */
    private void startTimer() {

        Log.w(TAG, "start timer....");

        int roomPrice = LvsFeeUtil.getAccountAnchorFee(roomType);

        // Ticks first at one second, so the charge at count 0 is made one second after joinAnchor
        // succeeds.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {

                    if (isSelfFinishing()) {
                        return;
                    }

                    // roomPrice可能为0
                    if (roomPrice != 0 && countableSeconds % 60 == 0) {
                        // Charges when the count is a multiple of 60, before the count is
                        // incremented. Tick 1 sees 0 and charges, then shows 1 second. Tick 61
                        // sees 60 and charges again. A free room never charges.
                        chargeBalanceOnLvs();
                    }

                    // Incremented after the charge check, so the display shows seconds elapsed
                    // counting from 1.
                    ++countableSeconds;

                    String show = ZhiBoDataConverter.formatTimerInfo(countableSeconds);
                    timerView.setText(show);

                });
    }

    /**
     * Ends the room in a set order: pages above the room are closed first, then the seat and room
     * exits are reported, and the activity finishes last. closeRoomCallback is called only from
     * the video-room exit callbacks, so it is never called when the user was not in the video
     * room.
     */
    @Override
    public void closeRoom(CloseRoomCallback closeRoomCallback) {

        // 先关闭直播间上方的页面
        AboveLvsActivityUtil.finishActivitiesAboveLvs();

        // QUIT_ANCHOR is reported only when the user's own seat was set up. Admins and failed
        // joins skip it.
        if (isLocalPreviewing) {
            SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "QUIT_ANCHOR");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
        }

        // The listener is cleared in both exit callbacks, so no room events arrive after the exit
        // completes.
        if (inTxRoom) {
            liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
                    if (closeRoomCallback != null) {
                        closeRoomCallback.finish(false);
                    }
                    liveRoom.setListener(null);
                }

                @Override
                public void onSuccess() {
                    if (closeRoomCallback != null) {
                        closeRoomCallback.finish(true);
                    }
                    liveRoom.setListener(null);
                }
            });
        }

        // EXIT_ROOM is queued after QUIT_ANCHOR, so a seated user reports leaving the seat before
        // leaving the room.
        if (inCyRoom) {
            SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "EXIT_ROOM");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
        }

        // Resets the account status to 0. audienceRequestEnter and the join success set it to 11
        // and 12.
        CYApplication.getInstance().setAccountStatus(0);

        finish();

    }

    /**
     * Enters the host's video room with the host view. On success, admins go on to watch the seats
     * and other users go on to take a seat with audienceJoinAnchor.
     */
    private void enterTXRoom() {
        liveRoom.enterRoom(hostRoomId, hostCloudView, new IMLVBLiveRoomListener.EnterRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                Log.e(TAG, "error on  enter room: " + errInfo);
                // 放内存锁
                CYApplication.getInstance().releaseAccountAnchorLock();
                onErrorCloseRoom("无法进入房间：" + errInfo);
            }

            @Override
            public void onSuccess() {

                Log.i(TAG, "success to enter room");

                // The activity may already be finishing when the enter callback arrives. It then
                // releases the lock and leaves the video room at once, and inTxRoom stays false so
                // closeRoom does not exit a second time.
                if (isSelfFinishing()) {
                    // 放内存锁
                    CYApplication.getInstance().releaseAccountAnchorLock();
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onError(int errCode, String errInfo) {
                            Log.e(TAG, "error on  exit room: " + errInfo + ", error code: " + errCode);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                    return;
                }

                // Set only after a successful enter, so closeRoom calls exitRoom only when there
                // is a room to leave.
                inTxRoom = true;

                reloadContributionList(hostRoomId);

                // Admins never publish, so entering ends the loading state for them. Other users
                // keep it until joinAnchor succeeds.
                if (enterAsAdmin) {
                    hideLoading();
                    setupAnchorViewsForAdmin();
                } else {
                    audienceJoinAnchor();
                }

            }
        });
    }

    /**
     * Takes a seat. It starts the local camera and microphone on the side given by the user's id,
     * then asks to join as an anchor. On failure it cleans up and closes. On success it sets up
     * the seat once and starts the timer and heartbeat.
     */
    private void audienceJoinAnchor() {

        boolean isMale = TXUserIdConstant.isMale(selfInfo.txUserId);

        TXCloudVideoView cloudView = isMale ? maleCloudView : femaleCloudView;

        // The preview starts before joinAnchor, so each failure path below must stop it again.
        liveRoom.startLocalPreview(true, cloudView);

        liveRoom.muteLocalAudio(false);

        liveRoom.joinAnchor(new IMLVBLiveRoomListener.JoinAnchorCallback() {
            @Override
            public void onError(int errCode, String errInfo) {

                Log.w(TAG, "error on join anchor: " + errInfo);

                // 放内存锁
                CYApplication.getInstance().releaseAccountAnchorLock();

                // Reports the failed join before closing, so it is queued ahead of whatever
                // onErrorCloseRoom does.
                SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_FAIL");
                SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);

                liveRoom.stopLocalPreview();

                onErrorCloseRoom("连麦失败：" + errInfo);

            }

            @Override
            public void onSuccess() {

                // Same late-callback guard as in enterTXRoom. It undoes the preview and room entry
                // when the activity is already finishing.
                if (isSelfFinishing()) {
                    liveRoom.stopLocalPreview();
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onError(int errCode, String errInfo) {
                            Log.e(TAG, "error on  exit room: " + errInfo + ", error code: " + errCode);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                    return;
                }

                hideLoading();

                // Moves the account status from 11 to 12 and releases the lock only after the join
                // is confirmed.
                CYApplication.getInstance().setAccountStatus(12);
                // 放内存锁
                CYApplication.getInstance().releaseAccountAnchorLock();
                FriendActionNotifyController.getInstance().clearNotifyItems();

                // Unsynchronized fast check. The synchronized block below checks again, so the
                // seat setup, heartbeat and timer start at most once even if this callback
                // repeats.
                if (isLocalPreviewing) {
                    return;
                }

                synchronized (this) {
                    if (isLocalPreviewing) {
                        return;
                    }
                    isLocalPreviewing = true;

                    setupStreamMakeupConfig();

                    SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_SUCCESS");
                    SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);

                    // Seated users start the heartbeat here. Admins start it in
                    // setupAnchorViewsForAdmin instead.
                    startRoomHeartbeat();

                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.userID = selfInfo.txUserId;
                    anchorInfo.userAvatar = selfInfo.avatar;
                    anchorInfo.userName = selfInfo.nickname;
                    // The user's own info goes into seat 1 or 2 by the same isMale test used to
                    // pick the preview view, so the seat and the view always match.
                    if (TXUserIdConstant.isMale(selfInfo.txUserId)) {
                        activeAnchorList.set(1, anchorInfo);
                        maleInfoView.setText(AccountInfoFormatter.formatDescInfo(selfInfo.age, selfInfo.province));
                        showMaleControlPanel();
                    } else {
                        activeAnchorList.set(2, anchorInfo);
                        femaleInfoView.setText(AccountInfoFormatter.formatDescInfo(selfInfo.age, selfInfo.province));
                        showFemaleControlPanel();
                    }

                    reloadContributionList(selfInfo.txUserId);

                    // Starts the timer inside the once-only block, so a repeated success callback
                    // cannot start a second charging timer.
                    startTimer();
                }

                // Mute checks and the guard check run on every success that is not finishing,
                // outside the once-only block. The user's own mute state is checked only when
                // isRestore is set.
                checkAccountMuteStatus(hostRoomId);

                if (isRestore) {
                    checkAccountMuteStatus(selfInfo.txUserId);
                }

                // Sends the room-enter announcement after seating, once the guard and team state
                // is known.
                checkWhetherSelfIsGuard();

            }
        });
    }

    /**
     * For admins, plays whichever guest seats the enter response filled, then reports ENTER_ROOM
     * and starts the heartbeat. Empty seats are skipped.
     */
    private void setupAnchorViewsForAdmin() {

        AnchorInfo maleAnchorInfo = activeAnchorList.get(1);
        if (maleAnchorInfo != null) {
            setupAnchorViewForAudience(maleAnchorInfo.userID);
            reloadContributionList(maleAnchorInfo.userID);
        }

        AnchorInfo femaleAnchorInfo = activeAnchorList.get(2);
        if (femaleAnchorInfo != null) {
            setupAnchorViewForAudience(femaleAnchorInfo.userID);
            reloadContributionList(femaleAnchorInfo.userID);
        }

        // Admins report ENTER_ROOM here, after the guest players start.
        SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "ENTER_ROOM");
        SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);

        Log.w(TAG, "start heartbeat");

        startRoomHeartbeat();

    }

    /**
     * Plays one guest's pull stream for the admin. The side comes from TXUserIdConstant.isMale on
     * the user id. Any player already on that side is destroyed first, so each side has at most
     * one player.
     */
    private void setupAnchorViewForAudience(String txUserId) {

        if (TXUserIdConstant.isMale(txUserId)) {

            // Destroying the old player before replacing the field keeps the previous instance
            // from being left playing.
            destroyLivePlayer(lLivePlayer);

            lLivePlayer = newLivePlayerAndDefaultListener(txUserId);

            lLivePlayer.setPlayerView(maleCloudView);

            lLivePlayer.startPlay(TXZhiBoConstant.getUserStreamPullUrl(txUserId), 1);

            showMaleControlPanel();

            getAudienceInfoThenShowBottomInfo(txUserId);
        } else {
            destroyLivePlayer(rLivePlayer);

            rLivePlayer = newLivePlayerAndDefaultListener(txUserId);

            rLivePlayer.setPlayerView(femaleCloudView);

            rLivePlayer.startPlay(TXZhiBoConstant.getUserStreamPullUrl(txUserId), 1);

            showFemaleControlPanel();

            getAudienceInfoThenShowBottomInfo(txUserId);
        }
    }

    /**
     * Admin entry. It asks the server to enter, copies the host and guest seat state from the
     * reply, and then calls onJoinCyRoom. A non-zero result or a network error closes the room.
     */
    private void audienceRequestEnter() {

        Map<String, Object> body = new HashMap<>();
        // Sends the current device time as the enter time, together with the host room id and type
        // 1.
        body.put("enterTime", System.currentTimeMillis());
        body.put("roomId", hostRoomId);
        body.put("type", 1);

        roomService.audienceRequestEnter(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<EnterRoomResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(EnterRoomResponse enterRoomResponse) {

                        // On result 0, a finishing activity stops here before any state changes.
                        // Other result codes close the room with the server's error text.
                        if (enterRoomResponse.resultCode == 0) {

                            if (isSelfFinishing()) {
                                return;
                            }

                            // Sets status 11 before the data check. If data is null, the method
                            // returns with that status set and never calls onJoinCyRoom.
                            CYApplication.getInstance().setAccountStatus(11);

                            if (enterRoomResponse.data == null) {
                                return;
                            }

                            roomSeqId = enterRoomResponse.data.roomSeqId;

                            if (!StringUtil.isEmpty(enterRoomResponse.data.watermark)) {
                                waterMarkView.setVisibility(View.VISIBLE);
                                GlideUtil.loadUnRuleWidthPic(CYApplication.getInstance(), enterRoomResponse.data.watermark, waterMarkView);
                            }

                            // Host data fills seat 0, the team fields and the host mute icon.
                            // teamId is taken from the host's account id on this path.
                            if (enterRoomResponse.data.host != null) {
                                hostNickName = enterRoomResponse.data.host.nickname;
                                hostAvatar = enterRoomResponse.data.host.avatar;

                                teamId = enterRoomResponse.data.host.accountId;
                                isTeamMember = enterRoomResponse.data.teamMember == 1;
                                expired = enterRoomResponse.data.expired;
                                intimacyLevel = enterRoomResponse.data.intimacyLevel;
                                badge = enterRoomResponse.data.badge;

                                // Sex 1 gets one title prefix, and any other value gets the other,
                                // on both the room name and the host name.
                                if (enterRoomResponse.data.host.sex == 1) {
                                    roomNameView.setText("月老" + hostNickName + "的房间");
                                    hostNameView.setText("月老" + hostNickName);
                                } else {
                                    roomNameView.setText("红娘" + hostNickName + "的房间");
                                    hostNameView.setText("红娘" + hostNickName);
                                }

                                AnchorInfo hostInfo = new AnchorInfo();
                                hostInfo.userID = hostRoomId;
                                hostInfo.userName = hostNickName;
                                hostInfo.userAvatar = hostAvatar;
                                activeAnchorList.set(0, hostInfo);

                                // Mute view and mute status index 0 belong to the host. They are
                                // kept in step, and muteAudio 1 means muted.
                                if (enterRoomResponse.data.host.muteAudio == 1) {
                                    muteViews.get(0).setImageResource(R.mipmap.icon_three_mute);
                                    muteStatusList.set(0, true);
                                } else {
                                    muteViews.get(0).setImageResource(R.mipmap.icon_three_speak);
                                    muteStatusList.set(0, false);
                                }

                            }

                            // Each guest goes to seat 1 or seat 2 by isMale. A later guest on the
                            // same side overwrites an earlier one, along with its mute state.
                            List<AccountInfo> guests = enterRoomResponse.data.guests;
                            if (guests != null && guests.size() > 0) {
                                for (AccountInfo account : guests) {
                                    AnchorInfo anchorInfo = new AnchorInfo();
                                    anchorInfo.userID = account.txUserId;
                                    anchorInfo.userName = account.nickname;
                                    anchorInfo.userAvatar = account.avatar;
                                    if (TXUserIdConstant.isMale(account.txUserId)) {
                                        activeAnchorList.set(1, anchorInfo);
                                        if (account.muteAudio == 1) {
                                            muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                                            muteStatusList.set(1, true);
                                        } else {
                                            muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                                            muteStatusList.set(1, false);
                                        }
                                    } else {
                                        activeAnchorList.set(2, anchorInfo);
                                        if (account.muteAudio == 1) {
                                            muteViews.get(2).setImageResource(R.mipmap.icon_three_mute);
                                            muteStatusList.set(2, true);
                                        } else {
                                            muteViews.get(2).setImageResource(R.mipmap.icon_three_speak);
                                            muteStatusList.set(2, false);
                                        }
                                    }
                                }
                            }

                            // Joins only after the seats are filled, so setupAnchorViewsForAdmin,
                            // reached through enterTXRoom, finds the guests.
                            onJoinCyRoom();

                        } else {

                            onErrorCloseRoom("无法进入房间：" + enterRoomResponse.errorMsg);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to notify audience enter", e);
                        onErrorCloseRoom("无法进入房间：网络异常");
                    }
                });

    }

    /**
     * Charges one minute for the seat. Success redraws the balance. Any failure, including result
     * 308 and network errors, closes the room.
     */
    private void chargeBalanceOnLvs() {

        Log.w(TAG, "charge balance on lvs");

        Map<String, Object> body = new HashMap<>();
        body.put("roomId", hostRoomId);
        body.put("txSourceId", selfInfo.txUserId);

        // The charge is keyed by the host room and the user's own id, not by the sequence id.
        roomService.chargeOnPrivateRoom(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BalanceOnLvsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BalanceOnLvsResponse balanceOnLvsResponse) {

                        if (isSelfFinishing()) {
                            return;
                        }

                        // The balance view is only made visible after the first successful charge.
                        if (balanceOnLvsResponse.resultCode == 0) {
                            onBalanceUpdate(balanceOnLvsResponse.data.balance);

                            balanceView.setVisibility(View.VISIBLE);

                        } else if (balanceOnLvsResponse.resultCode == 308) {
                            // Result 308 closes the room with a low-balance message. Other
                            // non-zero codes show the server's errorMsg.
                            onErrorCloseRoom("余额不足，房间即将关闭");
                        } else {
                            onErrorCloseRoom("出现异常，房间即将关闭：" + balanceOnLvsResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure closes the room unless the activity is already
                        // destroyed. The error is logged in both cases.
                        if (!isDestroyed()) {
                            onErrorCloseRoom("网路异常，房间即将关闭");
                        }
                        Log.e(TAG, "net error", e);
                    }
                });

    }

    /**
     * Fetches the account's base rose balance and passes it to onBalanceUpdate. Failures only show
     * a toast and never close the room.
     */
    private void updateRoseBalance() {

        accountService.getRoseBaseBalance(new HashMap<>())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoseBalanceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RoseBalanceResponse roseBalanceResponse) {

                        if (roseBalanceResponse.resultCode == 0) {
                            onBalanceUpdate(roseBalanceResponse.data.roseNum);
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
                    }
                });

    }

    /**
     * Redraws the balance text. Only for users whose sex is 1 does it also toggle the low-balance
     * alert, shown when the balance is below the per-minute fee. With a fee of 10, a balance of 9
     * shows the alert and 10 hides it.
     */
    private void onBalanceUpdate(int balance) {

        if (selfInfo.sex == 1) {
            if (balance < balanceThreshold) {
                balanceAlertView.setVisibility(View.VISIBLE);
            } else {
                balanceAlertView.setVisibility(View.GONE);
            }
        }

        String show = String.format(Locale.CHINA, "玫瑰余额：%d", balance);
        balanceView.setText(show);

    }

    /**
     * Sends the room heartbeat right away, because of startWith(0), and then every 5 seconds, on a
     * new thread rather than the main thread. Ticks are skipped while the sequence id or the
     * transport service is missing.
     */
    private void startRoomHeartbeat() {
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS)
                .startWith(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(aLong -> {
                    if (StringUtil.isEmpty(roomSeqId)) {
                        Log.e(TAG, "invalid room sequence id");
                        return;
                    }

                    if (nettyTransmissionService == null) {
                        Log.e(TAG, "netty transmission service is null, can not send heart beat!!!");
                        return;
                    }

                    // Admins send flag "0" and seated users send "1"; the room and sequence ids
                    // are the same for both.
                    if (enterAsAdmin) {
                        nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, "0");
                    } else {
                        nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, "1");
                    }
                });
    }

    /**
     * Looks up the user's guard and team standing for the room, updates the team fields and sends
     * the OP_ENTER_ROOM custom message. A network error sends nothing.
     */
    private void checkWhetherSelfIsGuard() {

        Map<String, Object> body = new HashMap<>();
        body.put("sequenceId", roomSeqId);

        roomService.checkWhetherSelfGuard(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GuardRelationResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GuardRelationResponse guardRelationResponse) {

                        if (isSelfFinishing()) {
                            return;
                        }

                        // The message always carries the vip flag. The guard and team fields are
                        // added only when the lookup returned result 0 with data.
                        Map<String, Object> data = new HashMap<>();
                        data.put("vip", selfInfo.vip ? 1 : 0);

                        // A non-empty guard nickname queues a guard entry effect showing the
                        // user's own name, sex and avatar.
                        if (guardRelationResponse.resultCode == 0 && guardRelationResponse.data != null) {
                            if (!StringUtil.isEmpty(guardRelationResponse.data.nickname)) {
                                guardEnterController.offerGuardRelation(new GuardRelation(guardRelationResponse.data.nickname, selfInfo.nickname, selfInfo.sex, selfInfo.avatar));
                            }

                            // Membership needs both a non-empty badge and a level above 0. A level
                            // of 3 with an empty badge counts as not a member.
                            isTeamMember = !StringUtil.isEmpty(guardRelationResponse.data.badge) && guardRelationResponse.data.currentLevel > 0;
                            intimacyLevel = guardRelationResponse.data.currentLevel;
                            expired = guardRelationResponse.data.expired;
                            badge = guardRelationResponse.data.badge;
                            // Levels of 10 or more also queue the top-level entry effect. For
                            // example, level 10 queues it and level 9 does not.
                            if (intimacyLevel >= 10) {
                                groupTopLevelUserEnterController.offerGuardRelation(new SingleGroupAccountLevel(selfInfo.nickname, selfInfo.avatar,
                                        intimacyLevel, badge, expired));
                            }

                            data.put("nickname", guardRelationResponse.data.nickname);
                            data.put("guardedSex", selfInfo.sex);
                            data.put("teamLevel", intimacyLevel);
                            data.put("badge", badge);
                            data.put("expired", expired);
                        }

                        // The message is sent even when the lookup result is non-zero; in that
                        // case it carries only the vip field.
                        String message = ConvertUtil.toJson(data);

                        liveRoom.sendRoomCustomMsg("[OP_ENTER_ROOM]", message, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                            @Override
                            public void onError(int errCode, String errInfo) {
                                Log.e(TAG, "观众进入房间消息发送失败：" + errInfo);
                                ToastUtil.showDevToast("观众进入房间消息发送失败：" + errInfo);
                            }

                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "观众进入房间消息发送成功");
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Asks for the first 4 team members. Member 0 is not drawn, so lists of size 2, 3 and 4 or
     * more show 1, 2 and 3 avatars, hiding the slots beyond the members. An empty or one member list
     * hides all three. Avatars with no URL show the img_kong image.
     */
    public void getFansList() {
        // Always requests the first four members from offset 0, so member indexes 0 to 3 are the
        // only ones the avatar slots and click listeners can reach.
        Map<String, Object> body = new HashMap<>();
        body.put("limit", 4);
        body.put("skip", 0);
        body.put("teamId", teamId);

        roomService.getFansList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FansListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FansListResponse fansListResponse) {

                        if (isSelfFinishing()) {
                            return;
                        }

                        if (fansListResponse.resultCode == 0) {
                            if (fansListResponse.data != null) {
                                // The response is cached before the slots are drawn, so the avatar
                                // click listeners read the same list that is on screen.
                                PrivateAudienceActivity.this.fansListResponse = fansListResponse.data;
                                fansNumTv.setText(fansListResponse.data.count + "人");
                                if (!StringUtil.isListEmpty(fansListResponse.data.members) && fansListResponse.data.members.size() > 1) {
                                    if (fansListResponse.data.members.size() == 2) {
                                        groupItem1.setVisibility(View.VISIBLE);
                                        groupItem2.setVisibility(View.GONE);
                                        groupItem3.setVisibility(View.GONE);
                                        if (!StringUtil.isEmpty(fansListResponse.data.members.get(1).avatar)) {
                                            GlideUtil.loadNormalPic(PrivateAudienceActivity.this , fansListResponse.data.members.get(1).avatar , groupItem1);
                                        }else{
                                            groupItem1.setImageResource(R.mipmap.img_kong);
                                        }
                                    } else if (fansListResponse.data.members.size() == 3) {
                                        groupItem1.setVisibility(View.VISIBLE);
                                        groupItem2.setVisibility(View.VISIBLE);
                                        groupItem3.setVisibility(View.GONE);
                                        if (!StringUtil.isEmpty(fansListResponse.data.members.get(1).avatar)) {
                                            GlideUtil.loadNormalPic(PrivateAudienceActivity.this , fansListResponse.data.members.get(1).avatar , groupItem1);
                                        }else{
                                            groupItem1.setImageResource(R.mipmap.img_kong);
                                        }
                                        if (!StringUtil.isEmpty(fansListResponse.data.members.get(2).avatar)) {
                                            GlideUtil.loadNormalPic(PrivateAudienceActivity.this , fansListResponse.data.members.get(2).avatar , groupItem2);
                                        }else{
                                            groupItem2.setImageResource(R.mipmap.img_kong);
                                        }
                                    } else {
                                        groupItem1.setVisibility(View.VISIBLE);
                                        groupItem2.setVisibility(View.VISIBLE);
                                        groupItem3.setVisibility(View.VISIBLE);
                                        if (!StringUtil.isEmpty(fansListResponse.data.members.get(1).avatar)) {
                                            GlideUtil.loadNormalPic(PrivateAudienceActivity.this , fansListResponse.data.members.get(1).avatar , groupItem1);
                                        }else{
                                            groupItem1.setImageResource(R.mipmap.img_kong);
                                        }
                                        if (!StringUtil.isEmpty(fansListResponse.data.members.get(2).avatar)) {
                                            GlideUtil.loadNormalPic(PrivateAudienceActivity.this , fansListResponse.data.members.get(2).avatar , groupItem2);
                                        }else{
                                            groupItem2.setImageResource(R.mipmap.img_kong);
                                        }
                                        if (!StringUtil.isEmpty(fansListResponse.data.members.get(3).avatar)) {
                                            GlideUtil.loadNormalPic(PrivateAudienceActivity.this , fansListResponse.data.members.get(3).avatar , groupItem3);
                                        }else{
                                            groupItem3.setImageResource(R.mipmap.img_kong);
                                        }
                                    }
                                } else {
                                    groupItem1.setVisibility(View.GONE);
                                    groupItem2.setVisibility(View.GONE);
                                    groupItem3.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            ToastUtil.showToast(PrivateAudienceActivity.this, fansListResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Refreshes only the team membership fields, without redrawing any view. onTeamLevelEvent
     * calls it when the event targets the user's own account.
     */
    private void getMemberBadge() {
        Map<String, Object> body = new HashMap<>();
        body.put("teamId", teamId);

        roomService.getMemberBadge(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MemberBadgeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MemberBadgeResponse memberBadgeResponse) {

                        if (isSelfFinishing()) {
                            return;
                        }

                        if (memberBadgeResponse.resultCode == 0) {
                            if (memberBadgeResponse.data == null) {
                                return;
                            }

                            // The result overwrites any membership value set earlier by the enter
                            // response, the join sheet or the guard lookup.
                            isTeamMember = memberBadgeResponse.data.teamMember == 1;
                            expired = memberBadgeResponse.data.expired;
                            intimacyLevel = memberBadgeResponse.data.intimacyLevel;
                            badge = memberBadgeResponse.data.badge;

                        } else {
                            ToastUtil.showToast(PrivateAudienceActivity.this, memberBadgeResponse.errorMsg);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHostAbnormalExit(HostAbnormalExitEvent event) {
        ToastUtil.showDevToast("收到主播异常退出消息" + "roomSeqId:" + event.roomSeqId + ", native roomSeqId:" + roomSeqId
        );
        // Closes only when the event's sequence id matches this room's. A null local sequence id
        // ignores every event.
        if (roomSeqId != null && roomSeqId.equals(event.roomSeqId)) {
            onErrorCloseRoom("主播异常掉线，即将退出");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangedEvent(BalanceChangedEvent event) {
        // A positive left balance is shown directly. Zero or a negative value triggers a fresh
        // fetch instead.
        if (event.leftBalance > 0) {
            onBalanceUpdate(event.leftBalance);
        } else {
            updateRoseBalance();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent event) {
        getFansList();
        // The team list is refreshed for any level change. The user's own badge is fetched only
        // when the event targets their own account id.
        if (event.targetId == selfInfo.accountId) {
            getMemberBadge();
        }
    }

    /**
     * Any error reported by the room listener is fatal and closes the room with the error text.
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.e(TAG, "error code: " + errCode + ", error message: " + errMsg);
        onErrorCloseRoom("房间异常，即将关闭：" + errMsg);
    }

    @Override
    public void onDebugLog(String line) {

    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

    }

    /**
     * The host dissolving the room closes this one too.
     */
    @Override
    public void onRoomDestroy(String roomId) {
        onErrorCloseRoom("主播已经解散房间，即将退出");
    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {

    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {

    }

    /**
     * A guest joined the seats. The server relation decides the seat and view from the guest's
     * sex, and then the remote stream starts. A failure here only shows a toast and leaves the
     * room open.
     */
    @Override
    public void onAnchorEnter(AnchorInfo anchorInfo) {

        Log.w(TAG, "连麦进入：" + anchorInfo);

        Map<String, Object> params = new HashMap<>();
        params.put("txAudienceId", anchorInfo.userID);
        params.put("sequenceId", roomSeqId);

        roomService.getAccountInfoRelation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountInfoRelationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AccountInfoRelationResponse accountInfoRelationResponse) {

                        if (isSelfFinishing()) {
                            return;
                        }

                        if (accountInfoRelationResponse.resultCode != 0 || accountInfoRelationResponse.data == null) {
                            ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：" + accountInfoRelationResponse.errorMsg);
                            return;
                        }

                        TXCloudVideoView cloudView;
                        // Sex 1 takes seat 1 and the male view. Any other value, including unknown
                        // ones, takes seat 2 and the female view.
                        if (accountInfoRelationResponse.data.sex == 1) {
                            cloudView = maleCloudView;
                            activeAnchorList.set(1, anchorInfo);
                        } else {
                            cloudView = femaleCloudView;
                            activeAnchorList.set(2, anchorInfo);
                        }
                        // The mute state is updated only for sex 1 or 2. Other values leave the
                        // mute icons as they were.
                        if (accountInfoRelationResponse.data.sex == 1) {
                            if (accountInfoRelationResponse.data.muteAudio == 1) {
                                muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                                muteStatusList.set(1, true);
                            } else {
                                muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                                muteStatusList.set(1, false);
                            }
                        } else if (accountInfoRelationResponse.data.sex == 2) {
                            if (accountInfoRelationResponse.data.muteAudio == 1) {
                                muteViews.get(2).setImageResource(R.mipmap.icon_three_mute);
                                muteStatusList.set(2, true);
                            } else {
                                muteViews.get(2).setImageResource(R.mipmap.icon_three_speak);
                                muteStatusList.set(2, false);
                            }
                        }

                        // Seat panels and isOppositeAnchorLive change only once the remote view
                        // actually begins. A failed start clears the seat set above.
                        liveRoom.startRemoteView(anchorInfo, cloudView, new IMLVBLiveRoomListener.PlayCallback() {
                            @Override
                            public void onBegin() {

                                Log.w(TAG, "timer should fit now...");

                                // The flag is raised only when the guest's sex differs from the
                                // user's. A male guest with a female user sets it, while a male
                                // guest with a male user does not.
                                if (accountInfoRelationResponse.data.sex == 1) {
                                    if (selfInfo.sex == 2) {
                                        isOppositeAnchorLive.set(true);
                                    }
                                    showMaleControlPanel();
                                } else {
                                    if (selfInfo.sex == 1) {
                                        isOppositeAnchorLive.set(true);
                                    }
                                    showFemaleControlPanel();
                                }

                                reloadContributionList(anchorInfo.userID);
                                showAnchorBottomInfo(accountInfoRelationResponse.data);
                            }

                            // A failed stream start undoes the seat assignment, so the seat is not
                            // left holding a guest that is not shown.
                            @Override
                            public void onError(int errCode, String errInfo) {
                                ToastUtil.showToast(PrivateAudienceActivity.this, "加载连麦失败：" + errInfo);
                                uploadErrorLog("加载连麦失败：" + errInfo);
                                if (accountInfoRelationResponse.data.sex == 1) {
                                    activeAnchorList.set(1, null);
                                } else {
                                    activeAnchorList.set(2, null);
                                }
                            }

                            @Override
                            public void onEvent(int event, Bundle extraInfo) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to get anchor info relation", e);
                        if (isSelfFinishing()) {
                            return;
                        }
                        ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：网络异常");
                    }
                });

    }

    /**
     * A guest left. The seat index comes from getAnchorPos by user id. Seats 1 and 2 are cleared,
     * and the opposite-guest flag drops only when the leaving guest is of the opposite sex.
     */
    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦退出：" + anchorInfo);
        liveRoom.stopRemoteView(anchorInfo);
        // Index 0 (the host) and any index not found fall through, so only the remote view is
        // stopped.
        int index = getAnchorPos(anchorInfo.userID);
        if (index == 1) {
            activeAnchorList.set(index, null);
            hideMaleControlPanel();
            if (selfInfo.sex == 2) {
                isOppositeAnchorLive.set(false);
            }
        } else if (index == 2) {
            activeAnchorList.set(index, null);
            hideFemaleControlPanel();
            if (selfInfo.sex == 1) {
                isOppositeAnchorLive.set(false);
            }
        }
    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onRecvRoomTextMsg(String roomID, String txUserId, String userName, String userAvatar, String txUserMsg) {
        Log.w(TAG, "get message from: " + userName + ", userAvatar: " + userAvatar + ", message: " + txUserMsg);
    }

    @Override
    public void onKickoutJoinAnchor() {
        Log.w(TAG, "kick out by host");
        onErrorCloseRoom("你已经被下麦");
    }

    /**
     * Handles host room messages after the superclass does. Messages for other rooms are ignored,
     * and commands not matched below do nothing.
     */
    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {

        super.onRecvRoomCustomMsg(roomID, userID, userName, userAvatar, cmd, message);

        // The room id comparison ignores case.
        if (!roomID.equalsIgnoreCase(hostRoomId)) {
            return;
        }

        switch (cmd) {
            case "[OP_ANCHOR_ENTER]": {

                // OP_ANCHOR_ENTER matters only to admins, who watch guests by pull stream. Seated
                // users get guests through onAnchorEnter instead.
                if (!enterAsAdmin) {
                    return;
                }

                AnchorInfo anchorInfo = ZhiBoDataConverter.cmdMsgToAnchorInfo(message);

                if (anchorInfo == null) {
                    return;
                }

                // A user with a local preview is seated, not an admin watcher, so the message is
                // ignored.
                if (isLocalPreviewing) {
                    return;
                }

                Map<String, Object> params = new HashMap<>();
                params.put("txAudienceId", anchorInfo.userID);
                params.put("sequenceId", roomSeqId);

                roomService.getAccountInfoRelation(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<AccountInfoRelationResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(AccountInfoRelationResponse accountInfoRelationResponse) {

                                if (isSelfFinishing()) {
                                    return;
                                }

                                if (accountInfoRelationResponse.resultCode != 0
                                        || accountInfoRelationResponse.data == null) {
                                    ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：" + accountInfoRelationResponse.errorMsg);
                                    return;
                                }

                                // Clears the matching player and seat before
                                // setupAnchorViewForAudience, which picks its side again by isMale
                                // on the user id.
                                if (accountInfoRelationResponse.data.sex == 1) {

                                    destroyLivePlayer(lLivePlayer);

                                    activeAnchorList.set(1, anchorInfo);

                                } else {

                                    destroyLivePlayer(rLivePlayer);

                                    activeAnchorList.set(2, anchorInfo);
                                }

                                reloadContributionList(anchorInfo.userID);

                                setupAnchorViewForAudience(anchorInfo.userID);

                                // Maps the sex to 1, 2 or -1. setMute is called only for 1 or 2,
                                // so an unknown sex leaves the mute state unchanged.
                                int sex = -1;
                                if (accountInfoRelationResponse.data.sex == 1) {
                                    sex = 1;
                                } else if (accountInfoRelationResponse.data.sex == 2) {
                                    sex = 2;
                                }
                                if (sex > 0) {
                                    setMute(sex, anchorInfo.userID, accountInfoRelationResponse.data.muteAudio);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "fail to get anchor account info relation", e);
                                if (isSelfFinishing()) {
                                    return;
                                }
                                ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：网络异常");
                            }
                        });

            }

            break;

            case "[OP_ANCHOR_EXIT]": {

                // A message with no readable anchor or no user id is ignored.
                AnchorInfo anchorInfo = ZhiBoDataConverter.cmdMsgToAnchorInfo(message);

                if (anchorInfo == null || anchorInfo.userID == null) {
                    return;
                }

                // The user's own id in an exit message closes the room, since the user should
                // still be seated.
                if (selfInfo.txUserId.equals(anchorInfo.userID)) {
                    onErrorCloseRoom("状态异常，即将退出房间");
                    return;
                }

                int index = getAnchorPos(anchorInfo.userID);
                if (index == 1) {

                    // Admins watch by pull stream, so their player is destroyed. Seated users stop
                    // the remote view instead.
                    if (enterAsAdmin) {
                        destroyLivePlayer(lLivePlayer);
                    } else {
                        liveRoom.stopRemoteView(anchorInfo);
                    }

                    hideMaleControlPanel();

                    activeAnchorList.set(index, null);

                    // Here the flag is cleared for either seat, with no sex check like the one in
                    // onAnchorExit.
                    isOppositeAnchorLive.set(false);
                } else if (index == 2) {

                    if (enterAsAdmin) {
                        destroyLivePlayer(rLivePlayer);
                    } else {
                        liveRoom.stopRemoteView(anchorInfo);
                    }

                    hideFemaleControlPanel();

                    activeAnchorList.set(index, null);

                    isOppositeAnchorLive.set(false);
                }

            }

            break;

            case "[OP_KICK_AS_BLACKLIST]": {
                // The message body is compared with the user's account id as a string. Only a
                // match closes the room.
                if (!String.valueOf(selfInfo.accountId).equals(message)) {
                    return;
                }
                onErrorCloseRoom("你被主播踢出房间");
            }

            break;

            default:
        }

    }

    /**
     * Returns false: this room reports itself as not replaceable.
     */
    @Override
    public boolean isRoomReplaceable() {
        return false;
    }

}
