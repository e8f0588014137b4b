/*
 * Runs the host side of a private two-seat live room. It first asks the backend to create a room,
 * then creates the streaming room, and only after both succeed does it start the per-second
 * duration timer and a five-second heartbeat. The timer drives the hourly fee cycle: it checks the
 * rose balance five minutes before each hour mark and calls the hourly charge at the mark. Balance
 * events may also update a low-balance banner, but only in that last five-minute window. Guest
 * seat 1 is filled and cleared through streaming-room callbacks and event-bus notices, and each
 * change is broadcast as a custom room message. closeRoom reads the flags inCyRoom and inTxRoom to
 * decide which rooms it must leave.
 */
package cn.calvera.love.lvs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import cn.calvera.love.lvs.fragment.AnchorRequestsPanelFragment;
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

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateTwoAnchorHostActivity extends TwoAnchorRoomActivity {

    private static final String TAG = "PrivateTwoAnchorHost";

    @BindView(R.id.chargeStandardTv)
    TextView chargeStandardTv;

    @BindView(R.id.timerView)
    TextView timerView;
    @BindView(R.id.applyRemindSwitcher)
    ImageView applyRemindSwitcher;
    @BindView(R.id.selfQuitBtn)
    View selfQuitBtn;
    @BindView(R.id.viewApplyListBtn)
    View anchorListBtn;
    @BindView(R.id.shareBtn)
    View shareBtn;
    @BindView(R.id.anchorReqCntPanel)
    View anchorReqCntPanel;
    @BindView(R.id.anchorReqCntView)
    TextView anchorReqCntView;
    @BindView(R.id.rechargeBtn)
    View rechargeBtn;
    @BindView(R.id.balanceAlertView)
    View balanceAlertView;
    @BindView(R.id.balanceAlertTipView)
    TextView balanceAlertTipView;

    /**
     * Seconds of hosting time. It is seeded from the backend's validHostDuration when the room is
     * created and grows by one on each timer tick. Its value modulo 3600 picks the balance-check
     * and hourly-charge points, and it also gates balance events.
     */
    private long countableSeconds = 0;
    private Disposable timerDisposable;
    private Disposable heartbeatDisposable;
    /**
     * Fifteen-second guard started in onCreate. It closes the room only if the loading indicator
     * is still showing. The hideLoading call after the streaming room is created turns it into a
     * no-op.
     */
    private Disposable operationTimeoutDisposable;
    private int reminderStatus = 1; // 0_关闭，1_开启

    private AssetManager assetManager;
    /**
     * One player at a time serves the request chime. Each new chime stops and releases the
     * previous player before creating another, and onDestroy releases the last one.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Last request count seen while reminders were on, so the chime plays only when the count
     * rises. It is not updated while reminders are off.
     */
    private int lastAnchorReqCnt = 0;
    /**
     * Hourly host fee in roses from LvsFeeUtil; a balance below it shows the recharge banner. It
     * stays -1 when the fee cannot be read, and then no non-negative balance shows the banner.
     */
    private int balanceThreshold; // 开播费用

    @Override
    protected boolean haveMessageEditor() {
        return false;
    }

    // 房间无法替换
    @Override
    public boolean isRoomReplaceable() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_two_anchor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same roomType is passed to LvsFeeUtil, the backend create request, the request panel
        // and the fan-group screen, so all of them agree on the room's type.
        roomType = 7;
        Intent intent = getIntent();
        if (intent != null) {
            // The sequence id from the intent is sent to the backend only when isRestore is set.
            // Otherwise requestCreateRoom replaces it with the id the backend returns.
            roomSeqId = intent.getStringExtra("roomSeqId");
        }

        // The host is the signed-in user, so the streaming-room id, display data and team id all
        // come from selfInfo.
        hostRoomId = selfInfo.txUserId;
        hostNickName = selfInfo.nickname;
        hostAvatar = selfInfo.avatar;
        teamId = selfInfo.accountId;
        intimacyLevel = 100;

        waitPanelApplyBtn.setVisibility(View.GONE);

        hostNameView.setText(hostNickName);
        hostInfoView.setText(AccountInfoFormatter.formatDescInfo(selfInfo.age, selfInfo.province));
        titleNameView.setText(String.format(Locale.CHINA, "%s的房间", hostNickName));
        if (!StringUtil.isEmpty(hostAvatar)) {
            GlideUtil.loadNormalPic(this, hostAvatar, titleHostAvatarView);
        } else {
            titleHostAvatarView.setImageResource(R.mipmap.img_kong);
        }

        applyRemindSwitcher.setVisibility(View.VISIBLE);
        // Toggles only the local flag and its icon. onAnchorRequestCountEvent reads reminderStatus
        // on every event to decide whether to chime.
        applyRemindSwitcher.setOnClickListener(v -> {

            if (reminderStatus == 1) {
                reminderStatus = 0;
                applyRemindSwitcher.setImageResource(R.mipmap.reminder_lvs_private_apply_close);
            } else {
                reminderStatus = 1;
                applyRemindSwitcher.setImageResource(R.mipmap.reminder_lvs_private_apply);
            }
        });

        selfQuitBtn.setOnClickListener(v -> closeConfirm());

        rechargeBtn.setOnClickListener(v -> showRechargeBalanceDialog());

        // Each tap builds a fresh request panel carrying this room's host id and type, shown at
        // once with showNow.
        anchorListBtn.setOnClickListener(v -> {

            AnchorRequestsPanelFragment fragment = new AnchorRequestsPanelFragment();
            Bundle args = new Bundle();
            args.putString("hostRoomId", hostRoomId);
            args.putInt("roomType", roomType);
            fragment.setArguments(args);
            fragment.showNow(getSupportFragmentManager(), null);
        });

        shareBtn.setOnClickListener(v -> showLvsShareFragment());

        fansLay.setOnClickListener(v -> {
            Intent it = new Intent(PrivateTwoAnchorHostActivity.this, SingleGroupActivity.class);
            it.putExtra("teamId", teamId);
            it.putExtra("hostRoomId", hostRoomId);
            it.putExtra("roomType", roomType);
            startActivity(it);
        });
        ClickFilter.setFilter(fansLay);

        // Loading stays visible until the streaming room is created. The timeout below relies on
        // that to detect a stalled setup.
        showLoading();
        requestCreateRoom();
        // Fires once after 15 seconds and is delivered on the main thread so it can touch the UI.
        operationTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isLoadShowing()) {
                        onErrorCloseRoom("无法和视频服务器建立连接，请切换网络重试");
                    }
                });
        getFansList();

        // 显示收费标准
        int houseHostFee = LvsFeeUtil.getAccountHostFee(roomType);
        // A fee of -1 means the rate could not be read. The toast warns the host, but setup
        // carries on.
        if (houseHostFee == -1) {
            ToastUtil.showToast(this, "无法获取开播资费信息");
        }

        balanceThreshold = houseHostFee;
        // The rate label shows only for a positive fee; zero or -1 hides it. Example: a fee of 60
        // shows "60玫瑰/小时".
        if (houseHostFee > 0) {
            chargeStandardTv.setVisibility(View.VISIBLE);
            chargeStandardTv.setText(String.format(Locale.CHINA, "%d玫瑰/小时", houseHostFee));
        } else {
            chargeStandardTv.setVisibility(View.GONE);
        }

        // The banner text is set once here; onBalanceUpdate only toggles the banner's visibility.
        balanceAlertTipView.setText(String.format(Locale.CHINA,
                "房间开播费用%d玫瑰/小时，余额不足，会自动下麦，您的玫瑰余额不足下个小时续播，请及时充值", houseHostFee));
        balanceAlertView.setOnClickListener(v -> {
            showRechargeBalanceDialog();
        });
    }

    @Override
    public void onDestroy() {
        // After super, the chime player and the three subscriptions are torn down, so no timer
        // tick, heartbeat or timeout callback runs into a destroyed activity.
        super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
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

    // 主播自行关闭房间
    @Override
    public void closeRoom(CloseRoomCallback callback) {

        // Closes the screens stacked above the live screen, then stops the duration timer so no
        // balance check or hourly charge runs during teardown.
        AboveLvsActivityUtil.finishActivitiesAboveLvs();

        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        // Leaves the streaming room only if it was created. The callback, when given, gets true or
        // false from the exit result. The listener is cleared in both cases so no further room
        // callbacks reach this activity.
        if (inTxRoom) {
            liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
                    Log.e(TAG, "fail to exit tx room: error code->" + errCode + ", error info->" + errInfo);
                    if (callback != null) {
                        callback.finish(false);
                    }
                    liveRoom.setListener(null);
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.finish(true);
                    }
                    liveRoom.setListener(null);
                }
            });
        }

        // inCyRoom is set only after the backend accepted the room, so the destroyed state is
        // queued only for a room the backend knows.
        if (inCyRoom) {
            SyncStatusInfo info = new SyncStatusInfo(1,
                    roomSeqId, hostRoomId, "ROOM_DESTROYED");
            SyncStatusService.getInstance().offerSyncTask(info);
        }

        // The account status is reset and the activity finishes right away, without waiting for
        // the exit callback.
        CYApplication.getInstance().setAccountStatus(0);
        finish();
    }

    private void startTimer() {
        // Ticks every second from subscription time and is observed on the main thread, so
        // countableSeconds and timerView are only changed there.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {

                    // 在每个小时的第55分钟检测一次余额是否还支持下个小时扣费，整点扣费
                    if (countableSeconds > 0) {
                        // The checks read the value before this tick's increment. The > 0 guard
                        // keeps a fresh room from charging at once, since 0 % 3600 is 0. Example:
                        // a room seeded with 30 minutes starts at 1800. After 1500 ticks it
                        // reaches 3300 and the balance is checked; at 3600 the hourly charge runs.
                        if (countableSeconds % 3600 == 3300) {
                            checkRoseBalance();
                        }

                        if (countableSeconds % 3600 == 0) {
                            chargeHostFeeHourly();
                        }
                    }

                    countableSeconds += 1;

                    // 显示直播时间
                    String timerText = ZhiBoDataConverter.formatTimerInfo(countableSeconds);
                    timerView.setText(timerText);
                });
    }

    private void createTXZhiBoRoom() {

        // 启动本地预览
        liveRoom.startLocalPreview(true, hostCloudView);
        liveRoom.muteLocalAudio(false);

        // 创建腾讯直播间
        String roomTitle = hostNickName + "的直播间";
        liveRoom.createRoom(hostRoomId, roomTitle, new IMLVBLiveRoomListener.CreateRoomCallback() {
            @Override
            public void onSuccess(String roomId, String roomInfo) {

                Log.w(TAG, String.format("创建直播间%s成功", roomId));
                hideLoading();

                // If the activity began finishing while creation was pending, the new room is left
                // again and the preview stopped, so nothing keeps streaming after the screen is
                // gone.
                if (isSelfFinishing()) {
                    liveRoom.stopLocalPreview();
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onError(int errCode, String errInfo) {
                            Log.e(TAG, "fail to exit tx room: error code->" + errCode + ", error info->" + errInfo);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                } else {
                    // inTxRoom lets closeRoom exit this room later. The timer and heartbeat start
                    // only here, once both the backend room and the streaming room exist.
                    inTxRoom = true;
                    startTimer();

                    SyncStatusInfo info = new SyncStatusInfo(1,
                            roomSeqId, hostRoomId, "ROOM_ACTIVE");
                    SyncStatusService.getInstance().offerSyncTask(info);

                    // When restoring, the host's mute status is reloaded for hostRoomId.
                    if (isRestore) {
                        checkAccountMuteStatus(hostRoomId);
                    }

                    startRoomHeartbeat();
                    setupStreamMakeupConfig();
                }
            }

            @Override
            public void onError(int errCode, String errInfo) {
                Log.w(TAG, String.format("创建直播间错误, code=%s,error=%s", errCode, errInfo));
                // Any creation failure ends setup by closing the room with the SDK's error text.
                onErrorCloseRoom("创建直播间错误: " + errInfo);
            }
        });
    }

    // 每隔5s发送一次心跳包到房间
    private void startRoomHeartbeat() {
        // startWith(0L) sends the first heartbeat at once, then one every 5 seconds, on a worker
        // thread. A beat is skipped with a log when roomSeqId is empty or the netty service is
        // null, and is tried again at the next tick.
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
                    nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, "2");
                });
    }

    // 检查余额是否可以支撑下个小时扣费
    private void onBalanceUpdate(int data) {
        // The comparison is strict. Example: with a fee of 60, a balance of 50 shows the banner,
        // while 60 or more hides it.
        if (data < balanceThreshold) {
            balanceAlertView.setVisibility(View.VISIBLE);
        } else {
            balanceAlertView.setVisibility(View.GONE);
        }
    }

    // 播放有嘉宾申请上麦的提示音
    private void playGuestApplyAudio() {

        // The previous player is stopped and released first, so chimes do not overlap and no
        // player is left open.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        assetManager = getResources().getAssets();
        try {
            // The chime is read from the app's assets; any IOException is only logged and no sound
            // plays.
            AssetFileDescriptor fileDescriptor = assetManager.openFd("guest_in.wav");
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();

            // 计算最终设置的音量
            float volumeLevel = 0.25f;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                int current = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                float currentVolumeRate = (current + 0f) / max;
                volumeLevel = 0.25f * currentVolumeRate; // 按系统音量比例缩放
            }
            mediaPlayer.setVolume(volumeLevel, volumeLevel);

        } catch (IOException e) {
            Log.e(TAG, "error:", e);
        }
    }

    // 观众异常退出通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceAbnormalExit(AudienceAbnormalExitEvent event) {

        ToastUtil.showDevToast("收到观众异常退出通知：" + event.txAudienceId);

        // 忽略其它房间的通知
        if (roomSeqId == null || !roomSeqId.equals(event.roomSeqId)) {
            return;
        }

        if (StringUtil.isEmpty(event.txAudienceId)) {
            return;
        }

        // 构造数据，走连麦者退出消息
        AnchorInfo exitAnchor = new AnchorInfo();
        // Seat 1 holds the guest. Only when the exiting id matches that guest is the remote view
        // stopped, the control panel hidden and exitAnchor given the guest's userID. The exit
        // message below is sent in both cases.
        AnchorInfo guestAnchor = activeAnchorList.get(1);
        if (guestAnchor != null
                && event.txAudienceId.equals(guestAnchor.userID)) {
            ToastUtil.showToast(this, "嘉宾异常退出");
            exitAnchor.userID = guestAnchor.userID;
            liveRoom.stopRemoteView(guestAnchor);
            hideAnchorControlPanel();
        }

        // Broadcasting OP_ANCHOR_EXIT uses the same message that onAnchorExit sends for a normal
        // guest exit.
        liveRoom.sendRoomCustomMsg("[OP_ANCHOR_EXIT]", ZhiBoDataConverter.anchorInfoToRoomCmdMsg(exitAnchor),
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
    }

    // 关房指令
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceCloseRoomEvent(ForceCloseRoomEvent event) {

        ToastUtil.showDevToast("收到强制关房通知");

        // Sequence ids are compared ignoring case. Events for other rooms are only logged.
        if (roomSeqId != null && roomSeqId.equalsIgnoreCase(event.sequenceId)) {
            // 只处理当前房间的关房指令
            onErrorCloseRoom("房间即将关闭：" + event.closeReason);
        } else {
            Log.w(TAG, "receive force close room event, but sequence id not match, " +
                    "room seq id: " + roomSeqId + ", event room seq id: " + event.sequenceId);
        }
    }

    // 收到粉丝团级别提升通知，更新粉丝团列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent event) {
        // The fan-group list is reloaded on every level change, whichever member it concerns.
        getFansList();
    }

    // 玫瑰余额变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangedEvent(BalanceChangedEvent event) {

        // 每个小时前55分钟不处理余额变化
        if (countableSeconds % 3600 < 3300) {
            return;
        }

        // 推送带有余额时，直接判断余额是否足够
        if (event.leftBalance > 0) {
            onBalanceUpdate(event.leftBalance);
        } else {
            // 没有余额信息，主动查询
            checkRoseBalance();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestCountEvent(AnchorRequestCountEvent event) {

        ToastUtil.showDevToast("收到上麦更新通知：" + event.count);
        Log.w(TAG, "request anchor count update：" + event.count);

        // 如果有新的上麦请求，则发出提醒声音
        if (reminderStatus == 1) {
            // Locks on the activity while the badge, lastAnchorReqCnt and the player change
            // together; the events themselves arrive on the main thread.
            synchronized (this) {
                if (event.count == 0) {
                    anchorReqCntPanel.setVisibility(View.GONE);
                    lastAnchorReqCnt = 0;

                } else {
                    anchorReqCntPanel.setVisibility(View.VISIBLE);
                    String showText = String.valueOf(event.count);
                    // Counts above 99 show "···" so the badge keeps its size. Example: 120
                    // requests show "···".
                    if (event.count > 99) {
                        showText = "···";
                    }

                    // Chimes only when the count rises. Example: after 2, a new count of 3 chimes,
                    // while 2 or 3 again only updates the badge.
                    if (event.count > lastAnchorReqCnt) {
                        playGuestApplyAudio();
                    }
                    lastAnchorReqCnt = event.count;
                    anchorReqCntView.setText(showText);
                }
            }
        } else {
            // 非提醒模式下，只更新按钮
            if (event.count == 0) {
                anchorReqCntPanel.setVisibility(View.GONE);
            } else {
                anchorReqCntPanel.setVisibility(View.VISIBLE);
                String showText = String.valueOf(event.count);
                if (event.count > 99) {
                    showText = "···";
                }
                anchorReqCntView.setText(showText);
            }
        }
    }

    // 房间异常，关闭房间
    @Override
    public void onError(int errCode, String errInfo, Bundle extraInfo) {
        // Any error reported by the streaming SDK closes the room with its message.
        Log.e(TAG, "error code: " + errCode + ", error message: " + errInfo);
        onErrorCloseRoom("房间异常，即将关闭：" + errInfo);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

    }

    @Override
    public void onDebugLog(String log) {

    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {

    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }

    // 嘉宾申请加入连麦
    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {

    }

    // 嘉宾被踢下麦
    @Override
    public void onKickoutJoinAnchor() {

    }

    // 嘉宾进入房间
    @Override
    public void onAnchorEnter(AnchorInfo anchorInfo) {

        Log.w(TAG, "连麦进入：" + anchorInfo);
        // The backend relation lookup is keyed by the guest's streaming id and this room's
        // sequence id. The guest is shown only when it answers with resultCode 0 and non-null
        // data.
        Map<String, Object> map = new HashMap<>();
        map.put("txAudienceId", anchorInfo.userID);
        map.put("sequenceId", roomSeqId);
        roomService.getAccountInfoRelation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountInfoRelationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(AccountInfoRelationResponse data) {

                        // Drops the result if the host is already closing, so no message or view
                        // is started during teardown.
                        if (isSelfFinishing()) {
                            return;
                        }

                        if (data.resultCode == 0 && data.data != null) {

                            // The enter message is broadcast before the guest's video starts
                            // playing.
                            liveRoom.sendRoomCustomMsg("[OP_ANCHOR_ENTER]",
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

                            // 嘉宾初始静音状态
                            if (data.data.muteAudio == 1) {
                                muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                                muteStatusList.set(1, true);
                            } else {
                                muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                                muteStatusList.set(1, false);
                            }

                            // The guest is put into seat 1, and its panel, contributions and
                            // bottom info shown, only once playback begins. If playback fails,
                            // seat 1 is left as it was and the error is toasted and uploaded.
                            liveRoom.startRemoteView(anchorInfo, anchorCloudView,
                                    new IMLVBLiveRoomListener.PlayCallback() {
                                        @Override
                                        public void onBegin() {
                                            activeAnchorList.set(1, anchorInfo);
                                            showAnchorControlPanel();
                                            reloadContributionList(anchorInfo.userID);
                                            showAnchorBottomInfo(data.data);
                                        }

                                        @Override
                                        public void onError(int errCode, String errInfo) {
                                            ToastUtil.showToast(PrivateTwoAnchorHostActivity.this, "无法加载连麦者画面");
                                            uploadErrorLog("无法加载连麦者画面：" + errInfo);
                                        }

                                        @Override
                                        public void onEvent(int event, Bundle extraInfo) {
                                        }
                                    });
                        } else {
                            // The application context is used so the toast can still show while
                            // the activity closes.
                            ToastUtil.showToast(CYApplication.getInstance(),
                                    "嘉宾信息异常：" + data.errorMsg);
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

    // 嘉宾退出房间
    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {

        Log.w(TAG, "连麦退出：" + anchorInfo);

        // The exit is broadcast for any exiting anchor. The control panel is hidden only when
        // getAnchorPos puts the leaving user in seat 1.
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

        // 嘉宾退出了，不再播放视频
        liveRoom.stopRemoteView(anchorInfo);
        if (getAnchorPos(anchorInfo.userID) == 1) {
            hideAnchorControlPanel();
        }
    }

    // 收到 PK 请求
    @Override
    public void onRequestRoomPK(AnchorInfo hostInfo) {

    }

    // 退出 PK
    @Override
    public void onQuitRoomPK(AnchorInfo hostInfo) {

    }

    // 房间被解散
    @Override
    public void onRoomDestroy(String roomId) {

    }

    private void requestCreateRoom() {

        // 发起请求，创建房间
        Map map = new HashMap<>();
        // The request carries the creation time, a room title built from the host's nickname and
        // the room type.
        map.put("createTime", System.currentTimeMillis());
        map.put("roomDesc", hostNickName + "的直播间");
        map.put("type", roomType);

        // 恢复房间时沿用原房间ID
        if (isRestore && !StringUtil.isEmpty(roomSeqId)) {
            map.put("sequenceId", roomSeqId);
        }

        roomService.requestCreateRoom(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CreateRoomResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CreateRoomResponse data) {

                        if (data.resultCode == 0) {
                            Log.d(TAG, "后台同意创建房间");
                            // Returning before inCyRoom is set means closeRoom will not queue a
                            // destroyed state for this room.
                            if (isSelfFinishing()) {
                                return;
                            }

                            // validHostDuration is in minutes. Example: 90 gives 5400 seconds, so
                            // the next balance check comes at 6900 and the next charge at 7200.
                            countableSeconds = data.data.validHostDuration * 60L;

                            inCyRoom = true;
                            CYApplication.getInstance().setAccountStatus(13);
                            FriendActionNotifyController.getInstance().clearNotifyItems();

                            // From here on the backend's sequence id is used by the heartbeat, the
                            // sync tasks and the event filters.
                            roomSeqId = data.data.roomSeqId;
                            AnchorInfo anchorInfo = new AnchorInfo();
                            anchorInfo.userID = hostRoomId;
                            anchorInfo.userName = hostNickName;
                            anchorInfo.userAvatar = hostAvatar;

                            // Seat 0 always holds the host; guests use seat 1.
                            activeAnchorList.set(0, anchorInfo);
                            // The streaming room is created only after the backend has accepted
                            // the room.
                            createTXZhiBoRoom();

                        } else {
                            // A non-zero result code ends setup and closes the room with the
                            // backend's message.
                            onErrorCloseRoom("无法创建房间：" + data.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to notify room created", e);
                        // A network failure closes the room the same way.
                        onErrorCloseRoom("无法创建房间：网络异常");
                    }
                });
    }

    // 检查一次余额
    private void checkRoseBalance() {

        Map<String, Object> params = new HashMap<>();
        // Sent with an empty parameter map.
        accountService.getRoseBaseBalance(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoseBalanceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(RoseBalanceResponse data) {
                        // On resultCode 0 the roseNum decides the banner; any failure only shows a
                        // toast and leaves the banner as it was.
                        if (data.resultCode == 0) {
                            onBalanceUpdate(data.data.roseNum);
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
}
