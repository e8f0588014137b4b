/*
 * Runs a private two-seat video room from the viewer side, where the user either takes the paid
 * second seat or enters with the enterAsAdmin flag and only watches. On the seat-taking path,
 * onCreate reads host data from the intent, and onJoinCyRoom leads to enterTXRoom and then
 * audienceJoinAnchor. After the join succeeds, audienceJoinAnchor starts the camera preview, the
 * room heartbeat and a one-second clock that charges the rose balance. On the admin path,
 * audienceRequestEnter first loads host and guest data from the server, then joins the same way,
 * and setupAnchorViewsForAdmin pulls seat 1's stream through a TXLivePlayer. SDK callbacks, bus
 * events and custom room commands update seat 1 or end the session through onErrorCloseRoom.
 * closeRoom and onDestroy share the teardown of timers, the anchor lock, the player and the status
 * reports to SyncStatusService.
 */
package cn.calvera.love.lvs.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.constants.TXZhiBoConstant;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.room.AccountInfoRelationResponse;
import cn.calvera.love.data.room.BalanceOnLvsResponse;
import cn.calvera.love.data.room.EnterRoomResponse;
import cn.calvera.love.data.room.MemberBadgeResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.event.HostAbnormalExitEvent;
import cn.calvera.love.event.TeamLevelEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.PriorityLvsRoom;
import cn.calvera.love.lvs.fragment.JoinedFansFragment;
import cn.calvera.love.lvs.fragment.UnjoinFansFragment;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;
import cn.calvera.love.widgets.ClickFilter;

import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.rtmp.TXLivePlayer;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Index 0 of activeAnchorList and muteStatusList is always the host and index 1 the second seat.
 * On the seat-taking path, index 1 becomes this user once the join succeeds.
 */
public class PrivateTwoAnchorAudienceActivity extends TwoAnchorRoomActivity {
    private static final String TAG = "PrivateTwoAnchorAd";

    /**
     * Picks which fans fragment a click opens. It is filled from the enter response, from the
     * badge refresh and from the join callback of UnjoinFansFragment.
     */
    private boolean isTeamMember;
    /**
     * Read once from the intent, defaulting to false. It selects the enter path, the heartbeat
     * flag and whether [OP_ANCHOR_ENTER] commands are acted on.
     */
    private boolean enterAsAdmin;
    /**
     * Set to true only inside the synchronized block of the join callback. It keeps the post-join
     * setup from running twice, and it makes closeRoom report QUIT_ANCHOR.
     */
    private boolean isLocalPreviewing = false;
    /**
     * The heartbeat is only disposed in onDestroy, so it keeps ticking after closeRoom until the
     * activity is destroyed.
     */
    private Disposable heartbeatDisposable;
    /**
     * A one-shot 30 second guard set in onCreate, which closes the room if loading never finished.
     */
    private Disposable operationTimeoutDisposable;

    @BindView(R.id.balanceView) TextView balanceView;
    @BindView(R.id.balanceAlertView) View balanceAlertView;
    @BindView(R.id.balanceAlertTipView) TextView balanceAlertTipView;
    @BindView(R.id.applyListBtnPanel) View applyListBtnPanel;
    @BindView(R.id.timerView) TextView timerView;
    @BindView(R.id.selfQuitBtn) View selfQuitBtn;
    @BindView(R.id.rechargeBtn) View rechargeBtn;
    @BindView(R.id.shareBtn) View shareBtn;
    //timer
    private int countableSeconds = 0;
    /**
     * Disposed in closeRoom, which stops further charges once the user leaves.
     */
    private Disposable timerDisposable;
    //charge per minute
    private int balanceThreshold;
    @BindView(R.id.chargeStandardTv) TextView chargeStandardTv;
    //players
    private TXLivePlayer anchorLivePlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_two_anchor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so the base class's onCreate sees whatever value roomType
        // held before. The fee lookup, the fans fragment and the enter request below all read this
        // value.
        roomType = 7;
        // Refuses to open while the activity returned by getTopSecActivity is a PriorityLvsRoom.
        // It returns before any listener, timer or room call is set up, so nothing has to be torn
        // down.
        if (CYApplication.getInstance().getTopSecActivity() instanceof PriorityLvsRoom) {
            Log.w(TAG, "high priority lvs room is called while high priority lvs room is showing, " +
                    "forbid it to show...");
            finish();
            return;
        }
        enterAsAdmin = getIntent().getBooleanExtra("enterAsAdmin", false);
        hostRoomId = getIntent().getStringExtra("hostRoomId");
        // hostRoomId keys everything that follows: entering the room, heartbeats, charges, and the
        // filter on custom messages. Without it the activity finishes at once.
        if (StringUtil.isEmpty(hostRoomId)) {
            ToastUtil.showToast(this, "无法获取主播房间号");
            finish();
            return;
        }

        // Non-members get UnjoinFansFragment, whose join callback marks this user as a member and
        // refreshes the balance. Members get JoinedFansFragment instead.
        fansLay.setOnClickListener(v -> {
            if (!isTeamMember) {
                UnjoinFansFragment fragment = new UnjoinFansFragment();
                Bundle bundle = new Bundle();
                bundle.putString("hostAvatar", hostAvatar);
                bundle.putString("hostNickName", hostNickName);
                bundle.putLong("teamId", teamId);
                bundle.putString("hostRoomId", hostRoomId);
                fragment.setArguments(bundle);
                fragment.setOnJoinListener(() -> {
                    isTeamMember = true;
                    updateRoseBalance();
                });
                fragment.showNow(getSupportFragmentManager(), "UnjoinFansFragment");
            } else {
                JoinedFansFragment fragment = new JoinedFansFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("teamId", teamId);
                bundle.putInt("roomType", roomType);
                bundle.putString("hostRoomId", hostRoomId);
                fragment.setArguments(bundle);
                // When the listener reports a mikeCount of 1, only a toast is shown. Any other
                // count opens the gift panel with a one-entry staff list built from the host's id,
                // nickname and avatar.
                fragment.setOnApplyAnchorListener(mikeCount -> {
                    if (mikeCount == 1) {
                        ToastUtil.showToast(this, "您当前已在麦上！");
                    } else {
                        List<RoomStaffResponse.RoomStaff> roomStaffList = new ArrayList<>();
                        RoomStaffResponse.RoomStaff hostInfo = new RoomStaffResponse.RoomStaff();
                        hostInfo.txUserId = hostRoomId;
                        hostInfo.nickname = hostNickName;
                        hostInfo.avatar = hostAvatar;
                        roomStaffList.add(hostInfo);
                        showGiftPanelOnCondition(roomStaffList, false);
                    }
                });
                fragment.showNow(getSupportFragmentManager(), "JoinedFansFragment");
            }
        });
        ClickFilter.setFilter(fansLay);
        // A fee of -1 only triggers a toast; it is still stored as the threshold. The session
        // continues either way.
        int fee = LvsFeeUtil.getAccountAnchorFee(roomType);
        if (fee == -1) {
            ToastUtil.showToast(this, "无法获取上麦资费信息");
        }
        balanceThreshold = fee;
        //充值标准告知
        if (fee > 0) {
            chargeStandardTv.setVisibility(View.VISIBLE);
            chargeStandardTv.setText(String.format(Locale.CHINA, "%d玫瑰/分钟", fee));
        } else {
            chargeStandardTv.setVisibility(View.GONE);
        }
        // The warning text reads the fee again from LvsFeeUtil and formats it as a per-minute
        // amount.
        balanceAlertTipView.setText(String.format(Locale.CHINA,
                "专属视频间%d玫瑰/分钟，余额不足，会自动下麦，请保持您的玫瑰余额充足",
                LvsFeeUtil.getAccountAnchorFee(roomType)));
        balanceAlertView.setOnClickListener(v -> showRechargeBalanceDialog());
        waitPanelApplyBtn.setVisibility(View.GONE);
        selfQuitBtn.setOnClickListener(v -> closeConfirm());
        rechargeBtn.setOnClickListener(v -> showRechargeBalanceDialog());
        shareBtn.setOnClickListener(v -> showLvsShareFragment());
        applyListBtnPanel.setVisibility(View.GONE);
        // Loading stays visible until the admin branch of enterTXRoom or the join success in
        // audienceJoinAnchor calls hideLoading. The 30 second guard below checks exactly this
        // state.
        showLoading();
        // Admins get roomSeqId, teamId and host data from audienceRequestEnter, which then calls
        // onJoinCyRoom. Others take roomSeqId and teamId from the intent and join at once. A
        // missing teamId defaults to -1, which skips the fans list.
        if (enterAsAdmin) {
            audienceRequestEnter();
        } else {
            roomSeqId = getIntent().getStringExtra("roomSeqId");
            teamId = getIntent().getLongExtra("teamId", -1L);
            initHostInfo();
            onJoinCyRoom();

        }
        // Fires once after 30 seconds. If loading is still showing, neither success path was
        // reached, so it releases the anchor lock and closes the room with a connection error.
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
    public void closeRoom(CloseRoomCallback closeRoomCallback) {
        AboveLvsActivityUtil.finishActivitiesAboveLvs();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (isLocalPreviewing) {
            SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "QUIT_ANCHOR");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
        }
        if (inTxRoom) {
            // Both outcomes clear the room listener, so no more room events reach this activity
            // after the exit call returns.
            liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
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
        if (inCyRoom) {
            SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "EXIT_ROOM");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
        }
        CYApplication.getInstance().setAccountStatus(0);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CYApplication.getInstance().releaseAccountAnchorLock();
        if (operationTimeoutDisposable != null) {
            operationTimeoutDisposable.dispose();
        }
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
        }
        destroyLivePlayer(anchorLivePlayer);
    }

    /**
     * inCyRoom is set before the room enter finishes, so a closeRoom during entering still reports
     * EXIT_ROOM. The fans list is fetched only when teamId is known, meaning it is not -1.
     */
    private void onJoinCyRoom() {
        inCyRoom = true;
        enterTXRoom();
        getHostRelationThenDecideFriendBtn();
        if (teamId != -1L) {
            getFansList();
        }
    }

    /**
     * Fills host views and seat 0 from intent extras. A missing nickname falls back to "UKN", and
     * a missing avatar shows the placeholder image.
     */
    private void initHostInfo() {
        hostNickName = getIntent().getStringExtra("hostNickname");
        if (StringUtil.isEmpty(hostNickName)) {
            hostNickName = "UKN";
        }
        hostAvatar = getIntent().getStringExtra("hostAvatar");
        hostNameView.setText(hostNickName);
        titleNameView.setText(String.format(Locale.CHINA, "%s的房间", hostNickName));
        if (!StringUtil.isEmpty(hostAvatar)) {
            GlideUtil.loadNormalPic(this, hostAvatar, titleHostAvatarView);
        } else {
            titleHostAvatarView.setImageResource(R.mipmap.img_kong);
        }
        AnchorInfo hostInfo = new AnchorInfo();
        hostInfo.userID = hostRoomId;
        hostInfo.userName = hostNickName;
        hostInfo.userAvatar = hostAvatar;
        activeAnchorList.set(0, hostInfo);
    }

    /**
     * The fee is read once when the clock starts. With a fee of 0 the clock still counts and
     * displays time, but never charges.
     */
    private void startTimer() {
        Log.w(TAG, "start timer....");
        int anchorFee = LvsFeeUtil.getAccountAnchorFee(roomType);
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Ticks after the activity starts finishing do nothing, so no charge is sent
                    // while closing.
                    if (isSelfFinishing()) {
                        return;
                    }
                    if (anchorFee != 0 && countableSeconds % 60 == 0) {
                        chargeBalanceOnLvs();
                    }
                    // The pre-increment means the first tick shows 1 second, after the charge for
                    // the first minute has already been sent.
                    String timeStr = ZhiBoDataConverter.formatTimerInfo(++countableSeconds);
                    timerView.setText(timeStr);
                });
    }

    //进入直播间
    private void enterTXRoom() {
        // On error, the anchor lock is released and the room closes with the SDK message. On
        // success, the flow either pulls seat 1 (admin) or joins as the second seat.
        liveRoom.enterRoom(hostRoomId, hostCloudView, new IMLVBLiveRoomListener.EnterRoomCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "error on  enter room: " + errorMsg);
                CYApplication.getInstance().releaseAccountAnchorLock();
                onErrorCloseRoom("无法进入房间：" + errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "success to enter room");
                // If the activity began finishing while entering, it leaves the room right away.
                // inTxRoom stays false in that case, so closeRoom would not have issued its own
                // exit.
                if (isSelfFinishing()) {
                    CYApplication.getInstance().releaseAccountAnchorLock();
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "error on  exit room: "
                                    + errorMsg + ", error code: " + errorCode);
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                    return;
                }
                // inTxRoom is set only here, which is what lets closeRoom call exitRoom later.
                inTxRoom = true;
                reloadContributionList(hostRoomId);
                // Admins are done loading once inside the room. Seat-takers keep loading visible
                // until the join completes.
                if (enterAsAdmin) {
                    hideLoading();
                    setupAnchorViewsForAdmin();
                } else {
                    audienceJoinAnchor();
                }
            }
        });
    }

    //上麦连麦
    private void audienceJoinAnchor() {
        // Starts the local camera preview with audio unmuted before asking to join the seat. On a
        // join error, the preview is stopped, JOIN_ANCHOR_FAIL is reported, the lock is released
        // and the room closes.
        liveRoom.startLocalPreview(true, anchorCloudView);
        liveRoom.muteLocalAudio(false);
        liveRoom.joinAnchor(new IMLVBLiveRoomListener.JoinAnchorCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.w(TAG, "error on join anchor: " + errorMsg);
                CYApplication.getInstance().releaseAccountAnchorLock();
                SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_FAIL");
                SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
                liveRoom.stopLocalPreview();
                onErrorCloseRoom("连麦失败：" + errorMsg);
            }

            @Override
            public void onSuccess() {
                // A success that arrives while finishing stops the preview and leaves the room.
                // The anchor lock is still released later in onDestroy.
                if (isSelfFinishing()) {
                    liveRoom.stopLocalPreview();
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "error on  exit room: "
                                    + errorMsg + ", error code: " + errorCode);
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                    return;
                }
                hideLoading();
                // Status 12, the lock release and the notify clearing run on every success call,
                // before the guard below.
                CYApplication.getInstance().setAccountStatus(12);
                CYApplication.getInstance().releaseAccountAnchorLock();
                FriendActionNotifyController.getInstance().clearNotifyItems();
                // This is a double check around synchronized(this), so the JOIN_ANCHOR_SUCCESS
                // report, the heartbeat and startTimer run once per activity. A second startTimer
                // would add another interval, overwrite timerDisposable and send extra charges.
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
                    startRoomHeartbeat();
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.userID = selfInfo.txUserId;
                    anchorInfo.userAvatar = selfInfo.avatar;
                    anchorInfo.userName = selfInfo.nickname;
                    // Seat 1 becomes this user, built from selfInfo, so later seat-1 checks such
                    // as [OP_ANCHOR_EXIT] recognise it.
                    activeAnchorList.set(1, anchorInfo);
                    anchorInfoView.setText(AccountInfoFormatter.formatDescInfo(
                            selfInfo.age, selfInfo.province));
                    showAnchorControlPanel();
                    reloadContributionList(selfInfo.txUserId);
                    startTimer();
                }
                //检查用户
                checkAccountMuteStatus(hostRoomId);
                if (isRestore) {
                    checkAccountMuteStatus(selfInfo.txUserId);
                }
                checkWhetherSelfIsGuard();
            }
        });
    }

    /**
     * Seat 1 here comes from the first guest in the enter response. When there was no guest it is
     * null, and only the ENTER_ROOM report and the heartbeat happen.
     */
    private void setupAnchorViewsForAdmin() {
        AnchorInfo anchorInfo = activeAnchorList.get(1);
        if (anchorInfo != null) {
            setupAnchorViewForAudience(anchorInfo.userID);
            reloadContributionList(anchorInfo.userID);
        }
        SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "ENTER_ROOM");
        SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
        Log.w(TAG, "start heartbeat");
        startRoomHeartbeat();
    }

    /**
     * Does nothing unless newAnchorId matches seat 1's id, ignoring case, so callers must set seat
     * 1 first. The old player is destroyed before a new one pulls that user's stream into
     * anchorCloudView.
     */
    private void setupAnchorViewForAudience(String newAnchorId) {
        AnchorInfo currentPosInfo = activeAnchorList.get(1);
        if (currentPosInfo == null || !newAnchorId.equalsIgnoreCase(currentPosInfo.userID)) {
            return;
        }
        destroyLivePlayer(anchorLivePlayer);
        anchorLivePlayer = newLivePlayerAndDefaultListener(newAnchorId);
        anchorLivePlayer.setPlayerView(anchorCloudView);
        anchorLivePlayer.startPlay(TXZhiBoConstant.getUserStreamPullUrl(newAnchorId), 1);
        showAnchorControlPanel();
        getAudienceInfoThenShowBottomInfo(newAnchorId);
    }

    //观众进入请求
    private void audienceRequestEnter() {
        Map<String, Object> params = new HashMap<>();
        params.put("enterTime", System.currentTimeMillis());
        params.put("roomId", hostRoomId);
        params.put("type", roomType);
        roomService.audienceRequestEnter(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<EnterRoomResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(EnterRoomResponse enterRoomResponse) {
                        if (enterRoomResponse.resultCode == 0) {
                            if (isSelfFinishing()) {
                                return;
                            }
                            CYApplication.getInstance().setAccountStatus(11);
                            // A null data block returns without closing and without calling
                            // onJoinCyRoom. Loading therefore stays visible, and the 30 second
                            // guard then closes the room.
                            if (enterRoomResponse.data == null) {
                                return;
                            }
                            roomSeqId = enterRoomResponse.data.roomSeqId;

                            //主播信息
                            if (enterRoomResponse.data.host != null) {
                                hostNickName = enterRoomResponse.data.host.nickname;
                                hostAvatar = enterRoomResponse.data.host.avatar;
                                // The host's accountId is stored as teamId, which the fans
                                // fragments and getMemberBadge send as teamId.
                                teamId = enterRoomResponse.data.host.accountId;
                                isTeamMember = enterRoomResponse.data.teamMember == 1;
                                expired = enterRoomResponse.data.expired;
                                intimacyLevel = enterRoomResponse.data.intimacyLevel;
                                badge = enterRoomResponse.data.badge;

                                hostNameView.setText(hostNickName);
                                titleNameView.setText(String.format(Locale.CHINA, "%s的房间", hostNickName));
                                if (!StringUtil.isEmpty(hostAvatar)) {
                                    GlideUtil.loadNormalPic(PrivateTwoAnchorAudienceActivity.this, hostAvatar, titleHostAvatarView);
                                } else {
                                    titleHostAvatarView.setImageResource(R.mipmap.img_kong);
                                }
                                AnchorInfo anchorInfo = new AnchorInfo();
                                anchorInfo.userID = hostRoomId;
                                anchorInfo.userName = hostNickName;
                                anchorInfo.userAvatar = hostAvatar;
                                activeAnchorList.set(0, anchorInfo);
                                // A muteAudio of 1 shows the mute icon for seat 0; any other value
                                // shows the speaking icon.
                                if (enterRoomResponse.data.host.muteAudio == 1) {
                                    muteViews.get(0).setImageResource(R.mipmap.icon_three_mute);
                                    muteStatusList.set(0, true);
                                } else {
                                    muteViews.get(0).setImageResource(R.mipmap.icon_three_speak);
                                    muteStatusList.set(0, false);
                                }
                            }


                            //连麦信息
                            List<AccountInfo> guests = enterRoomResponse.data.guests;
                            // Only the first guest is used. Further entries are ignored, since
                            // there is a single second seat.
                            if (guests != null && guests.size() > 0) {
                                AccountInfo targetInfo = guests.get(0);

                                AnchorInfo anchorInfo = new AnchorInfo();
                                anchorInfo.userID = targetInfo.txUserId;
                                anchorInfo.userName = targetInfo.nickname;
                                anchorInfo.userAvatar = targetInfo.avatar;
                                activeAnchorList.set(1, anchorInfo);

                                if (targetInfo.muteAudio == 1) {
                                    muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                                    muteStatusList.set(1, true);
                                } else {
                                    muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                                    muteStatusList.set(1, false);
                                }
                            }
                            onJoinCyRoom();
                        } else {
                            onErrorCloseRoom("无法进入房间：" + enterRoomResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "fail to notify audience enter", throwable);
                        onErrorCloseRoom("无法进入房间：网络异常");
                    }
                });
    }

    /**
     * A resultCode of 0 shows the new balance. Code 308 closes the room with the low-balance
     * message, and any other code closes it with the server's errorMsg. A network failure closes
     * the room unless the activity is already destroyed.
     */
    private void chargeBalanceOnLvs() {
        Log.w(TAG, "charge balance on lvs");
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("txSourceId", selfInfo.txUserId);
        roomService.chargeOnPrivateRoom(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BalanceOnLvsResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(BalanceOnLvsResponse balanceOnLvsResponse) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (balanceOnLvsResponse.resultCode == 0) {
                            onBalanceUpdate(balanceOnLvsResponse.data.balance);
                            balanceView.setVisibility(View.VISIBLE);
                        } else if (balanceOnLvsResponse.resultCode == 308) {
                            onErrorCloseRoom("余额不足，房间即将关闭");
                        } else {
                            onErrorCloseRoom("出现异常，房间即将关闭：" + balanceOnLvsResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!isDestroyed()) {
                            onErrorCloseRoom("网路异常，房间即将关闭");
                        }
                        Log.e(TAG, "net error", throwable);
                    }
                });
    }

    /**
     * Fetches the balance with no parameters. Failures only show a toast, so the room stays open
     * and the old balance text remains.
     */
    private void updateRoseBalance() {
        accountService.getRoseBaseBalance(new HashMap<>())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoseBalanceResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(RoseBalanceResponse roseBalanceResponse) {
                        if (roseBalanceResponse.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
                        } else {
                            onBalanceUpdate(roseBalanceResponse.data.roseNum);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
                    }
                });
    }

    /**
     * The alert shows only when the balance is strictly below the fee. For example, with a fee of
     * 10, a balance of 9 shows it and a balance of 10 hides it.
     */
    private void onBalanceUpdate(int newBalance) {
        if (newBalance < balanceThreshold) {
            balanceAlertView.setVisibility(View.VISIBLE);
        } else {
            balanceAlertView.setVisibility(View.GONE);
        }
        balanceView.setText(String.format(Locale.CHINA, "玫瑰余额：%d", newBalance));
    }

    //发送房间心跳
    private void startRoomHeartbeat() {
        // startWith(0L) sends the first beat at once, then one every 5 seconds on a background
        // thread. A beat is skipped while roomSeqId is empty or the transport service is null, and
        // the next tick tries again.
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
                    // The last argument is "0" for admins and "1" for a user in the seat.
                    if (enterAsAdmin) {
                        nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, "0");
                    } else {
                        nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, "1");
                    }
                });
    }

    @Override
    protected boolean haveMessageEditor() {
        return false;
    }

    @Override
    public boolean isRoomReplaceable() {
        return false;
    }

    /**
     * Refreshes membership, expiry, intimacy level and badge for teamId. A non-zero resultCode
     * shows the server message, and a network error is ignored.
     */
    private void getMemberBadge() {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        roomService.getMemberBadge(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MemberBadgeResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(MemberBadgeResponse memberBadgeResponse) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (memberBadgeResponse.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), memberBadgeResponse.errorMsg);
                        } else {
                            if (memberBadgeResponse.data == null) {
                                return;
                            }
                            isTeamMember = memberBadgeResponse.data.teamMember == 1;
                            expired = memberBadgeResponse.data.expired;
                            intimacyLevel = memberBadgeResponse.data.intimacyLevel;
                            badge = memberBadgeResponse.data.badge;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHostAbnormalExit(HostAbnormalExitEvent hostAbnormalExitEvent) {
        ToastUtil.showDevToast("收到主播异常退出消息"
                + "roomSeqId:" + hostAbnormalExitEvent.roomSeqId + ", native roomSeqId:" + roomSeqId);
        // Events for other room sessions, or before roomSeqId is known, are ignored.
        if (roomSeqId == null || !roomSeqId.equals(hostAbnormalExitEvent.roomSeqId)) {
            return;
        }
        onErrorCloseRoom("主播异常掉线，即将退出");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangedEvent(BalanceChangedEvent balanceChangedEvent) {
        if (balanceChangedEvent.leftBalance > 0) {
            onBalanceUpdate(balanceChangedEvent.leftBalance);
        } else {
            updateRoseBalance();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent teamLevelEvent) {
        getFansList();
        if (teamLevelEvent.targetId == selfInfo.accountId) {
            getMemberBadge();
        }
    }

    //<editor-fold desc="房间事件监听">
    @Override
    public void onQuitRoomPK(AnchorInfo pkAnchor) {

    }

    @Override
    public void onRequestRoomPK(AnchorInfo pkAnchor) {

    }

    @Override
    public void onError(int errCode, String errInfo, Bundle extraInfo) {
        Log.e(TAG, "error code: " + errCode + ", error message: " + errInfo);
        onErrorCloseRoom("房间异常，即将关闭："+ errInfo);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    @Override
    public void onDebugLog(String log) {
    }

    @Override
    public void onRoomDestroy(String roomId) {
        onErrorCloseRoom("主播已经解散房间，即将退出");
    }

    @Override
    public void onAnchorEnter(final AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦进入：" + anchorInfo);
        Map<String, Object> params = new HashMap<>();
        params.put("txAudienceId", anchorInfo.userID);
        params.put("sequenceId", roomSeqId);
        roomService.getAccountInfoRelation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountInfoRelationResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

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
                        activeAnchorList.set(1, anchorInfo);
                        if (accountInfoRelationResponse.data.muteAudio == 1) {
                            muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                            muteStatusList.set(1, true);
                        } else {
                            muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                            muteStatusList.set(1, false);
                        }
                        liveRoom.startRemoteView(anchorInfo, anchorCloudView, new IMLVBLiveRoomListener.PlayCallback() {
                            @Override
                            public void onBegin() {
                                Log.w(TAG, "timer should fit now...");
                                showAnchorControlPanel();
                                reloadContributionList(anchorInfo.userID);
                                showAnchorBottomInfo(accountInfoRelationResponse.data);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                ToastUtil.showToast(CYApplication.getInstance(),
                                        "加载连麦失败：" + errorMsg);
                                uploadErrorLog("加载连麦失败：" + errorMsg);
                                activeAnchorList.set(1, null);
                            }

                            @Override
                            public void onEvent(int event, Bundle extraInfo) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "fail to get anchor account info relation", throwable);
                        if (isSelfFinishing()) {
                            return;
                        }
                        ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：网络异常");
                    }
                });
    }

    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦退出：" + anchorInfo);
        liveRoom.stopRemoteView(anchorInfo);
        if (getAnchorPos(anchorInfo.userID) == 1) {
            hideAnchorControlPanel();
        }
    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {

    }

    @Override
    public void onKickoutJoinAnchor() {
        Log.w(TAG, "kick out by host");
        onErrorCloseRoom("你已经被下麦");
    }

    @Override
    public void onAudienceEnter(AudienceInfo anchorInfo) {

    }

    @Override
    public void onAudienceExit(AudienceInfo anchorInfo) {

    }

    @Override
    public void onRecvRoomCustomMsg(String roomId, String userId, String userName,
                                    String userAvatar, String cmd, String msg) {
        super.onRecvRoomCustomMsg(roomId, userId, userName, userAvatar, cmd, msg);
        if (!roomId.equalsIgnoreCase(hostRoomId)) {
            return;
        }
        switch (cmd) {
            // Only admins act on this command, since only they show seat 1 through their own
            // TXLivePlayer. A message that does not parse into an AnchorInfo is ignored.
            case "[OP_ANCHOR_ENTER]":
                if (!enterAsAdmin) {
                    return;
                }
                AnchorInfo newWaitingAnchor = ZhiBoDataConverter.cmdMsgToAnchorInfo(msg);
                if (newWaitingAnchor == null) {
                    return;
                }
                if (isLocalPreviewing) {
                    return;
                }
                Map<String, Object> params8 = new HashMap<>();
                params8.put("txAudienceId", newWaitingAnchor.userID);
                params8.put("sequenceId", roomSeqId);
                roomService.getAccountInfoRelation(params8)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<AccountInfoRelationResponse>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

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
                                // The player is destroyed and seat 1 set before
                                // setupAnchorViewForAudience, whose id check now matches and so
                                // builds a new player. setMute then applies muteAudio to index 1.
                                destroyLivePlayer(anchorLivePlayer);
                                activeAnchorList.set(1, newWaitingAnchor);
                                reloadContributionList(newWaitingAnchor.userID);
                                setupAnchorViewForAudience(newWaitingAnchor.userID);
                                setMute(1, newWaitingAnchor.userID, accountInfoRelationResponse.data.muteAudio);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Log.e(TAG, "fail to get anchor account info relation", throwable);
                                if (isSelfFinishing()) {
                                    return;
                                }
                                ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：网络异常");
                            }
                        });
                break;
            // A command naming this user closes the room. For seat 1, admins drop their pull
            // player, seat-takers stop the SDK remote view, and the panel is hidden either way.
            case "[OP_ANCHOR_EXIT]":
                AnchorInfo force = ZhiBoDataConverter.cmdMsgToAnchorInfo(msg);
                if (force == null || force.userID == null) {
                    return;
                }
                if (selfInfo.txUserId.equals(force.userID)) {
                    onErrorCloseRoom("状态异常，即将退出房间");
                    return;
                }
                if (getAnchorPos(force.userID) == 1) {
                    if (enterAsAdmin) {
                        destroyLivePlayer(anchorLivePlayer);
                    } else {
                        liveRoom.stopRemoteView(force);
                    }
                    hideAnchorControlPanel();
                }
                break;
            case "[OP_KICK_AS_BLACKLIST]":
                // msg is compared with this user's accountId in decimal text, so an accountId of
                // 42 matches only msg "42". Only a match closes the room.
                if (!String.valueOf(selfInfo.accountId).equals(msg)) {
                    return;
                }
                onErrorCloseRoom("你被主播踢出房间");
                break;
        }
    }
    //</editor-fold>
}
