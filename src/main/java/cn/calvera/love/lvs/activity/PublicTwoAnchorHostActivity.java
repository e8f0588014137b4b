/*
 * Runs the host side of a public two-anchor live room (room type 6). onCreate fills the host views
 * from selfInfo and asks the backend to create or resume the room. On success it creates the
 * Tencent live room, and from then on a one-second timer, a five-second heartbeat and status-sync
 * tasks keep the room alive and charged. A 15-second guard closes the room if loading never
 * finishes. EventBus handlers and live-room listener callbacks react to guests joining or leaving,
 * request counts, balance changes and forced closes. closeRoom tears everything down in a fixed
 * order.
 */
package cn.calvera.love.lvs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.room.AccountInfoRelationResponse;
import cn.calvera.love.data.room.CreateRoomResponse;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.event.AnchorRequestCountEvent;
import cn.calvera.love.event.AudienceAbnormalExitEvent;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.event.ForceCloseRoomEvent;
import cn.calvera.love.event.TeamLevelEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.PriorityLvsRoom;
import cn.calvera.love.lvs.fragment.AnchorRequestsPanelFragment;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.LogToPhoneUtil;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;

import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.im.IMMessageMgr;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reports itself as a priority room that isRoomReplaceable says can never be replaced. Listener
 * callbacks from the live room SDK arrive through the overridden onError, onAnchorEnter and
 * onAnchorExit methods below.
 */
public class PublicTwoAnchorHostActivity extends TwoAnchorRoomActivity implements PriorityLvsRoom {
    private static final String TAG = "PublicTwoAnchorHost";


    /**
     * Guard started in onCreate that closes the room if the loading dialog is still up after 15
     * seconds; it is disposed in onDestroy.
     */
    private Disposable operationTimeoutDisposable;

    /**
     * Per-second tick that drives the hourly balance check and fee charge; it is created only once
     * the Tencent room exists.
     */
    private Disposable timerDisposable;
    /**
     * Seconds of hosting counted so far. requestCreateRoom seeds it from the backend's
     * validHostDuration in minutes, so a resumed room keeps its position within the hour.
     */
    private long countableSeconds = 0;

    /**
     * Five-second room heartbeat to the netty service, started after the Tencent room is created.
     */
    private Disposable heartbeatDisposable;

    /**
     * Hourly host fee in roses from LvsFeeUtil. A balance below it triggers the low-balance alert.
     * The lookup gives -1 when no fee is available, and that value is stored as is.
     */
    private int balanceThreshold;

    /**
     * Kept so dismissFragmentOnAtSomeone can close the most recently opened request panel.
     */
    private AnchorRequestsPanelFragment anchorRequestsPanelFragment;

    @BindView(R.id.inputShareBtn)
    View inputShareBtn;

    @BindView(R.id.anchorReqCntPanel)
    View anchorReqCntPanel;

    @BindView(R.id.anchorReqCntView)
    TextView anchorReqCntView;

    @BindView(R.id.balanceAlertView)
    View balanceAlertView;

    @BindView(R.id.balanceAlertTipView)
    TextView balanceAlertTipView;

    /**
     * Despite the field name, this is the anchorOpBtn view; tapping it opens the anchor request
     * panel.
     */
    @BindView(R.id.anchorOpBtn)
    TextView anchorListBtn;


    @Override
    protected void onCreate(Bundle extras) {
        super.onCreate(extras);
        // Room type 6 is reused for the fee lookup, the create-room request and the arguments
        // passed to the panels and the group screen.
        roomType = 6;
        Intent intent = getIntent();
        if (intent != null) {
            // The sequence id from the intent matters only on restore, when requestCreateRoom
            // sends it back so the backend resumes that room. On success it is replaced by the
            // server's id.
            roomSeqId = intent.getStringExtra("roomSeqId");
        }

        // The host is always the signed-in user, so the Tencent room id, name, avatar and team id
        // all come from selfInfo.
        hostRoomId = selfInfo.txUserId;
        hostNickName = selfInfo.nickname;
        hostAvatar = selfInfo.avatar;
        teamId = selfInfo.accountId;
        intimacyLevel = 100;
        // The fans list is loaded only when the team id passes StringUtil's emptiness check.
        if (!StringUtil.isEmpty(Long.valueOf(teamId))) {
            getFansList();
        }
        hostNameView.setText(hostNickName);
        hostInfoView.setText(AccountInfoFormatter.formatDescInfo(selfInfo.age, selfInfo.province));

        titleNameView.setText(String.format(Locale.CHINA, "%s的房间", hostNickName));
        if (!StringUtil.isEmpty(hostAvatar)) {
            GlideUtil.loadNormalPic(this, hostAvatar, titleHostAvatarView);
        } else {
            titleHostAvatarView.setImageResource(R.mipmap.img_kong);
        }

        // Each tap builds a fresh panel fragment and overwrites the field, so only the latest
        // instance is tracked for dismissal.
        anchorListBtn.setOnClickListener(v -> {
            anchorRequestsPanelFragment = new AnchorRequestsPanelFragment();
            Bundle bundle = new Bundle();
            bundle.putString("hostRoomId", hostRoomId);
            bundle.putInt("roomType", 6);
            anchorRequestsPanelFragment.setArguments(bundle);
            anchorRequestsPanelFragment.showNow(getSupportFragmentManager(), null);
        });
        waitPanelApplyBtn.setVisibility(View.GONE);

        fansLay.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, SingleGroupActivity.class);
            intent1.putExtra("teamId", teamId);
            intent1.putExtra("hostRoomId", hostRoomId);
            intent1.putExtra("roomType", roomType);
            startActivity(intent1);
        });

        // The loading dialog stays up until the Tencent room's onSuccess calls hideLoading. The
        // 15-second timer below checks isLoadShowing to decide whether the connection failed.
        showLoading();
        requestCreateRoom();
        operationTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> {
                    if (isLoadShowing()) {
                        onErrorCloseRoom("无法和视频服务器建立连接，请切换网络重试");
                    }
                });

        inputShareBtn.setOnClickListener(v -> showLvsShareFragment());

        // When the fee is unknown (-1) the user only gets a toast. The -1 still flows into the
        // alert text and the threshold.
        int threshold = LvsFeeUtil.getAccountHostFee(roomType);
        if (threshold == -1) {
            ToastUtil.showToast(this, "无法获取开播资费信息");
        }
        this.balanceThreshold = threshold;
        balanceAlertTipView.setText(String.format(Locale.CHINA, "房间开播费用%d玫瑰/小时，余额不足，会自动下麦，您的玫瑰余额不足下个小时续播，请及时充值", threshold));
        // Tapping the low-balance banner opens the recharge dialog.
        balanceAlertView.setOnClickListener(v -> showRechargeBalanceDialog());

        refreshTime();

        if (isRestore) {
            getReceiveInvitation();
        }
    }

    @Override
    public void closeRoom(CloseRoomCallback closeRoomCallback) {
        // Teardown order: close the screens above the live activity and stop the charging timer
        // first, so no hourly fee fires during exit. Then leave the Tencent room, queue the
        // destroy sync, reset the account status and finish. closeRoomCallback is invoked only
        // from the Tencent exit result, so it is never called when inTxRoom is false.
        AboveLvsActivityUtil.finishActivitiesAboveLvs();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (inTxRoom) {
            liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onError(int errorCode, String errorInfo) {
                    Log.e(TAG, "fail to exit tx room: error code->"
                            + errorCode + ", error info->" + errorInfo);
                    if (closeRoomCallback != null) {
                        closeRoomCallback.finish(false);
                    }
                    // The listener is detached whether the exit succeeded or failed, so no SDK
                    // callbacks reach this activity after closing.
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
        // Only a room the backend actually created (inCyRoom) gets a ROOM_DESTROYED status sync,
        // queued through SyncStatusService.
        if (inCyRoom) {
            SyncStatusInfo syncStatusInfo =
                    new SyncStatusInfo(1, roomSeqId, hostRoomId, "ROOM_DESTROYED");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
        }

        // Resets the account status that requestCreateRoom set to 13 when the room was created.
        CYApplication.getInstance().setAccountStatus(0);
        finish();
    }

    @Override
    protected void dismissFragmentOnAtSomeone() {
        if (DialogFragmentUtil.isShowing(roomMembersPanelFragment)) {
            roomMembersPanelFragment.dismiss();
        }

        if (DialogFragmentUtil.isShowing(anchorRequestsPanelFragment)) {
            anchorRequestsPanelFragment.dismiss();
        }

        if (DialogFragmentUtil.isShowing(contributionListFragment)) {
            contributionListFragment.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Disposes all three Rx subscriptions so no timer, heartbeat or timeout callback touches
        // this activity after destruction. Disposing the timer again after closeRoom has no
        // further effect.
        super.onDestroy();
        Log.w(TAG, "onDestroy");
        if (operationTimeoutDisposable != null) {
            operationTimeoutDisposable.dispose();
        }
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_two_anchor;
    }

    @Override
    protected boolean haveMessageEditor() {
        return true;
    }

    /**
     * Called only after the backend agrees to create the room. The local preview and unmuted audio
     * are set up before createRoom, so the stream has a source as soon as the room exists.
     */
    private void createTXZhiBoRoom() {
        liveRoom.startLocalPreview(true, hostCloudView);
        liveRoom.muteLocalAudio(false);
        String roomName = hostNickName + "的直播间";
        Log.w(TAG, "tx creating room");
        liveRoom.createRoom(hostRoomId, roomName, new IMLVBLiveRoomListener.CreateRoomCallback() {

            @Override
            public void onSuccess(String roomId, String arg) {
                Log.w(TAG, String.format("创建直播间%s成功", roomId));

                // Hiding the loading dialog here is what stops the 15-second guard from closing
                // the room.
                hideLoading();
                // The activity may have started finishing while creation was pending. In that case
                // the just-created Tencent room is left again right away, without setting inTxRoom
                // or starting any timer.
                if (isSelfFinishing()) {
                    liveRoom.stopLocalPreview();
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onError(int errorCode, String errorInfo) {
                            Log.e(TAG, "fail to exit tx room: error code->"
                                    + errorCode + ", error info->" + errorInfo);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                    return;
                }
                // Marks the room as joined so closeRoom knows it must exit the Tencent room.
                inTxRoom = true;

                // Charging time starts counting only once the stream exists, continuing from the
                // value seeded by requestCreateRoom.
                startTimer();
                // Reports the new room to the status-sync queue, together with the extra string
                // the SDK returned from createRoom.
                SyncStatusInfo syncStatusInfo =
                        new SyncStatusInfo(roomSeqId, hostRoomId, arg);
                SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);

                // On restore the host's previous mute state is re-checked for this room.
                if (isRestore) {
                    checkAccountMuteStatus(hostRoomId);
                }

                startRoomHeartbeat();

                // 同步美颜设置
                setupStreamMakeupConfig();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.w(TAG, String.format("创建直播间错误, code=%s,error=%s", errorCode, errorMsg));
                onErrorCloseRoom("创建直播间错误: " + errorMsg);
            }
        });
    }

    private void startRoomHeartbeat() {
        // startWith(0L) sends one heartbeat immediately, then one every 5 seconds, off the main
        // thread. A tick is skipped with a log when roomSeqId is empty or the netty service is
        // missing, and the next tick retries.
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS)
                .startWith(0L).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe((v) -> {
                    if (StringUtil.isEmpty(roomSeqId)) {
                        Log.e(TAG, "invalid room sequence id!!!");
                        return;
                    }
                    if (nettyTransmissionService == null) {
                        Log.e(TAG, "netty transmission service is null, can not send heart beat!!!");
                        return;
                    }
                    nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, "2");
                });
    }

    private void startTimer() {
        // Ticks on the main thread. The checks use the count before it is incremented, and nothing
        // fires at 0. Example, seeded at 0: the balance is checked when the count is 3300 (55
        // minutes), the fee is charged at 3600, then 6900 and 7200, and so on. Seeded from 60
        // minutes (3600), the first tick takes the charge branch.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> {
                    if (countableSeconds > 0) {
                        // 每隔1小时检查用户的余额是否足够
                        if (countableSeconds % 3600L == 3300L) {
                            checkRoseBalance();
                        }
                        if (countableSeconds % 3600L == 0) {
                            chargeHostFeeHourly();
                        }
                    }
                    countableSeconds += 1;
                });
    }

    /**
     * Shows the alert only when the balance is below the fee and the count is past 3300 within the
     * current hour, i.e. in the last 5 minutes before a charge. Because the timer increments right
     * after calling checkRoseBalance, the async result arrives with a phase of 3301 or more.
     * Example: phase 3400, balance 50, fee 60 shows the alert. A low balance earlier in the hour
     * leaves the view unchanged.
     */
    private void onBalanceUpdate(int roseBalance) {
        if (roseBalance < balanceThreshold) {
            if (countableSeconds % 3600L > 3300L) {
                balanceAlertView.setVisibility(View.VISIBLE);
            }
        } else {
            balanceAlertView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestCountEvent(AnchorRequestCountEvent event) {
        ToastUtil.showDevToast("收到上麦更新通知：" + event.count);
        // A count of 0 hides the badge. Counts above 99 show a fixed placeholder string instead of
        // the number, so the badge text stays short.
        if (event.count == 0) {
            anchorReqCntPanel.setVisibility(View.GONE);
        } else {
            anchorReqCntPanel.setVisibility(View.VISIBLE);
            String val = String.valueOf(event.count);
            if (event.count > 99) {
                val = "···";
            }
            anchorReqCntView.setText(val);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceAbnormalExit(AudienceAbnormalExitEvent event) {
        ToastUtil.showDevToast("收到观众异常退出通知：" + event.txAudienceId);
        // Ignored unless the event belongs to this room's sequence id and names a Tencent user id.
        if (roomSeqId != null && roomSeqId.equals(event.roomSeqId)) {
            if (StringUtil.isEmpty(event.txAudienceId)) {
                return;
            }
            final AnchorInfo anchorInfo = new AnchorInfo();
            // Slot 1 of activeAnchorList holds the guest and slot 0 the host. The guest's view is
            // stopped only when the exiting user is that guest.
            AnchorInfo anchor = activeAnchorList.get(1);
            if (anchor != null && event.txAudienceId.equals(anchor.userID)) {
                ToastUtil.showToast(this, "嘉宾异常退出");
                anchorInfo.userID = anchor.userID;
                liveRoom.stopRemoteView(anchor);
                hideAnchorControlPanel();
            }
            // The exit message is broadcast for every matching event. Its anchor info carries the
            // user id only when the exiting user was the slot-1 guest; otherwise it holds an empty
            // AnchorInfo.
            liveRoom.sendRoomCustomMsg("[OP_ANCHOR_EXIT]",
                    ZhiBoDataConverter.anchorInfoToRoomCmdMsg(anchorInfo),
                    new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "send custom message fail: " + errorMsg);
                            ToastUtil.showDevToast("send custom message fail: " + errorMsg);
                        }

                        @Override
                        public void onSuccess() {
                            Log.w(TAG, "send custom message successfully");
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceCloseRoomEvent(ForceCloseRoomEvent event) {
        ToastUtil.showDevToast("收到强制关房通知");
        // The sequence id is compared case-insensitively. Force-close events for other rooms are
        // logged and otherwise ignored.
        if (roomSeqId != null && roomSeqId.equalsIgnoreCase(event.sequenceId)) {
            onErrorCloseRoom("房间即将关闭：" + event.closeReason);
        } else {
            Log.w(TAG, "receive force close room event, but sequence id not match, room seq id: "
                    + roomSeqId + ", event room seq id: " + event.sequenceId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangedEvent(BalanceChangedEvent event) {
        // A positive remaining balance is used directly. Zero or a negative value triggers a fresh
        // balance fetch instead.
        if (event.leftBalance > 0) {
            onBalanceUpdate(event.leftBalance);
        } else {
            checkRoseBalance();
        }
    }

    /**
     * A team level change reloads the fans list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent event) {
        getFansList();
    }

    private void requestCreateRoom() {
        Map<String, Object> params = new HashMap<>();
        params.put("createTime", System.currentTimeMillis());
        params.put("roomDesc", hostNickName + "的直播间");
        params.put("type", roomType);
        // The sequence id is sent only on restore and only when one exists, letting the backend
        // resume the same room instead of creating a new one.
        if (isRestore && !StringUtil.isEmpty(roomSeqId)) {
            params.put("sequenceId", roomSeqId);
        }
        roomService.requestCreateRoom(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CreateRoomResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CreateRoomResponse createRoomResponse) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // resultCode 0 means the backend accepted the room. Any other code, or a
                        // network failure in onError, closes the room with a message.
                        if (createRoomResponse.resultCode == 0) {
                            Log.d(TAG, "后台同意创建房间");

                            // Minutes already hosted become the starting seconds for the charging
                            // timer; for example, 12 minutes gives 720.
                            countableSeconds = createRoomResponse.data.validHostDuration * 60L;
                            inCyRoom = true;
                            // Account status 13 is set while hosting; closeRoom resets it to 0.
                            CYApplication.getInstance().setAccountStatus(13);
                            FriendActionNotifyController.getInstance().clearNotifyItems();
                            // From here on the server's sequence id is used for heartbeats, syncs
                            // and event matching.
                            roomSeqId = createRoomResponse.data.roomSeqId;
                            AnchorInfo info = new AnchorInfo();
                            info.userID = hostRoomId;
                            info.userName = hostNickName;
                            info.userAvatar = hostAvatar;
                            // The host occupies slot 0 of activeAnchorList before the Tencent room
                            // is created.
                            activeAnchorList.set(0, info);
                            createTXZhiBoRoom();
                        } else {
                            onErrorCloseRoom("无法创建房间：" + createRoomResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to notify room created", e);
                        onErrorCloseRoom("无法创建房间：网络异常");
                    }
                });
    }

    private void checkRoseBalance() {
        Map<String, Object> params = new HashMap<>();
        // The request is sent with an empty parameter map. Only a successful result reaches
        // onBalanceUpdate; failures just toast, so the alert keeps its current state.
        accountService.getRoseBaseBalance(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoseBalanceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RoseBalanceResponse roseBaseBalanceResponse) {
                        if (roseBaseBalanceResponse.resultCode == 0) {
                            onBalanceUpdate(roseBaseBalanceResponse.data.roseNum);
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

    @Override
    public boolean isRoomReplaceable() {
        return false;
    }

    @Override
    public void onError(int errorCode, String errorMessage, Bundle extraInfo) {
        Log.e(TAG, "error code: " + errorCode + ", error message: " + errorMessage);
        LogToPhoneUtil.logDevInfo("房间异常，即将关闭：" + errorMessage);
        onErrorCloseRoom("房间异常，即将关闭：" + errorMessage);
    }

    /**
     * Warnings, debug logs and room-destroy notices from the live room SDK are ignored on this
     * screen.
     */
    @Override
    public void onWarning(int warningCode, String warningMessage, Bundle extraInfo) {

    }

    @Override
    public void onDebugLog(String logMsg) {

    }

    @Override
    public void onRoomDestroy(String roomId) {

    }

    @Override
    public void onAnchorEnter(AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦进入：" + anchorInfo);
        LogToPhoneUtil.logDevInfo("连麦进入：" + anchorInfo);

        // In PK mode incoming joiners are kicked out at once, and the kick result is ignored.
        if (pkMode) {
            liveRoom.kickoutJoinAnchor(anchorInfo.userID, new IMMessageMgr.Callback() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess(Object... objects) {

                }
            });
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("txAudienceId", anchorInfo.userID);
        params.put("sequenceId", roomSeqId);
        // Looks up the joiner's relation to this room by Tencent id and sequence id before
        // accepting them. Without usable data the guest is not shown and only a toast appears.
        roomService.getAccountInfoRelation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountInfoRelationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AccountInfoRelationResponse getAccountInfoRelationResponse) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (getAccountInfoRelationResponse.resultCode ==
                                0 && getAccountInfoRelationResponse.data != null) {
                            // The enter message is broadcast before the local remote view starts,
                            // so the announcement does not wait for playback.
                            liveRoom.sendRoomCustomMsg("[OP_ANCHOR_ENTER]",
                                    ZhiBoDataConverter.anchorInfoToRoomCmdMsg(anchorInfo),
                                    new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            Log.e(TAG, "send custom message fail: " + errorMsg);
                                            ToastUtil.showDevToast("send custom message fail: " + errorMsg);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            Log.w(TAG, "send custom message successfully");
                                        }
                                    });

                            // The guest is stored in slot 1 before playback begins, so exit
                            // handlers can match the guest even if playback fails.
                            activeAnchorList.set(1, anchorInfo);
                            // The mute icon and the cached mute status are updated together, and
                            // only when the slot-1 mute view exists. muteAudio equal to 1 means
                            // muted.
                            if (muteViews.get(1) != null) {
                                if (getAccountInfoRelationResponse.data.muteAudio == 1) {
                                    muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                                    muteStatusList.set(1, true);
                                } else {
                                    muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                                    muteStatusList.set(1, false);
                                }
                            }
                            liveRoom.startRemoteView(anchorInfo, anchorCloudView, new IMLVBLiveRoomListener.PlayCallback() {
                                @Override
                                public void onBegin() {
                                    // The control panel, contribution list and bottom info appear
                                    // only once the remote stream actually begins.
                                    showAnchorControlPanel();
                                    reloadContributionList(anchorInfo.userID);
                                    showAnchorBottomInfo(getAccountInfoRelationResponse.data);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    ToastUtil.showToast(PublicTwoAnchorHostActivity.this, "无法加载连麦者画面");
                                    LogToPhoneUtil.logDevInfo("无法加载连麦者画面: " + s);
                                    uploadErrorLog("无法加载连麦者画面: " + s);
                                    hideAnchorControlPanel();
                                }

                                @Override
                                public void onEvent(int i, Bundle bundle) {

                                }
                            });

                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：" + getAccountInfoRelationResponse.errorMsg);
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

    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦退出：" + anchorInfo);
        LogToPhoneUtil.logDevInfo("连麦退出：" + anchorInfo);
        removeAnchorAndSendMsg(anchorInfo);
    }

    /**
     * Audience arrivals, join requests, kick-outs and PK requests get no handling on this screen;
     * these callbacks are left empty.
     */
    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {

    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {

    }

    @Override
    public void onKickoutJoinAnchor() {

    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onRecvRoomCustomMsg(String roomId, String userId, String userName, String userAvatar, String cmdType, String message) {
        super.onRecvRoomCustomMsg(roomId, userId, userName, userAvatar, cmdType, message);
    }
}
