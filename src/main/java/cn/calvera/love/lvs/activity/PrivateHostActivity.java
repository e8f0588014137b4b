/*
 * Runs the host side of a private live room. On create it asks the backend room service for a
 * room, and only when that succeeds does it create the Tencent live room with a local preview.
 * Once that room exists it starts a one-second fee timer and a five-second heartbeat, and it
 * queues status syncs to SyncStatusService. Guest anchors who join or leave are tracked in
 * activeAnchorList: slot 0 holds the host, slot 1 the guest whose sex is 1, and slot 2 the other
 * guest. Custom room messages tell the other members about mute, enter and exit changes. EventBus
 * handlers on the main thread update the request-count badge, react to abnormal guest exits,
 * forced closes, team changes and balance changes. closeRoom undoes what was set up.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.room.AccountInfoRelationResponse;
import cn.calvera.love.data.room.CreateRoomResponse;
import cn.calvera.love.data.room.FansListResponse;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.entity.lvs.ZhiBoMuteMsg;
import cn.calvera.love.event.AnchorRequestCountEvent;
import cn.calvera.love.event.AudienceAbnormalExitEvent;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.event.ForceCloseRoomEvent;
import cn.calvera.love.event.TeamLevelEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.PriorityLvsRoom;
import cn.calvera.love.lvs.fragment.AnchorRequestsPanelFragment;
import cn.calvera.love.lvs.fragment.RoomMembersPanelFragment;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;
import cn.calvera.love.widgets.ClickFilter;

import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;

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

/**
 * 私密房间主播
 */
public class PrivateHostActivity extends ThreeAnchorRoomActivity implements PriorityLvsRoom {
    /**
     * Log tag used by every Log call in this class.
     */
    private static final String TAG = "PrivateHostActivity";

    /**
     * Tapping it opens SingleGroupActivity with the team id, host room id and room type.
     */
    @BindView(R.id.fansLay)
    LinearLayout fansLay;

    /**
     * Its text is set once in onCreate and includes the hourly host fee.
     */
    @BindView(R.id.balanceAlertTipView)
    TextView balanceAlertTipView;

    /**
     * 开播费用信息
     */
    @BindView(R.id.chargeStandardTv)
    TextView chargeStandardTv;

    /**
     * Shows the count returned by getFansList, followed by a unit suffix.
     */
    @BindView(R.id.fansNumTv)
    TextView fansNumTv;

    /**
     * Each tap flips reminderStatus between 1 and 0 and swaps the icon to match.
     */
    @BindView(R.id.applyRemindSwitcher)
    ImageView applyRemindSwitcher;

    /**
     * 自己退出按钮
     */
    @BindView(R.id.selfQuitBtn)
    View selfQuitBtn;

    @BindView(R.id.welcomeBtn)
    View welcomeBtn;

    /**
     * Updated on every timer tick with the formatted value of countableSeconds.
     */
    @BindView(R.id.timerView)
    TextView timerView;

    @BindView(R.id.messageBtn)
    View messageBtn;

    /**
     * Opens the same recharge dialog as a tap on balanceAlertView.
     */
    @BindView(R.id.rechargeBtn)
    View rechargeBtn;

    /**
     * Visible while the last known balance is below balanceThreshold. onBalanceUpdate toggles it,
     * and a tap opens the recharge dialog.
     */
    @BindView(R.id.balanceAlertView)
    View balanceAlertView;

    /**
     * 分享按钮
     */
    @BindView(R.id.shareBtn)
    View shareBtn;

    /**
     * 房间内操作面板
     */
    @BindView(R.id.roomControlPanel)
    View roomControlPanel;

    /**
     * Opens RoomMembersPanelFragment through showMemberListInfo.
     */
    @BindView(R.id.membersBtn)
    View membersBtn;

    /**
     * Each tap builds a new AnchorRequestsPanelFragment for this room.
     */
    @BindView(R.id.anchorListBtn)
    TextView anchorListBtn;

    /**
     * Hidden whenever the latest request count is 0.
     */
    @BindView(R.id.anchorReqCntPanel)
    View anchorReqCntPanel;

    /**
     * Shows the request count; any count above 99 is shown as "···" instead of the number.
     */
    @BindView(R.id.anchorReqCntView)
    TextView anchorReqCntView;

    /**
     * 计时器
     */
    private Disposable timerDisposable;

    /**
     * 操作超时处理
     */
    private Disposable operationTimeoutDisposable;

    /**
     * 发送心跳
     */
    private Disposable heartbeatDisposable;

    /**
     * Seconds the host has been live. requestCreateRoom seeds it as validHostDuration minutes
     * times 60, so 5 minutes gives 300, and startTimer adds one each second. Its remainder modulo
     * 3600 decides when the balance is checked and when the fee is charged.
     */
    private long countableSeconds = 0;

    /**
     * Fetched again from the resources each time the apply sound plays.
     */
    private AssetManager assetManager;

    /**
     * Holds at most one player. playGuestApplyAudio stops and releases the old one before it
     * creates a new one, and onDestroy releases whatever is left.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * 余额提醒阈值
     */
    private int balanceThreshold;

    /**
     * 申请数量提醒开关
     */
    private int reminderStatus = 1;

    /**
     * The last request count seen while reminders are on. The sound plays only when a new count is
     * greater than this value.
     */
    private int lastAnchorReqCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate because the fee lookup below and the intents and
        // fragments built in this method all read roomType.
        roomType = 2;

        // The intent's roomSeqId may be missing. requestCreateRoom only sends it when restoring,
        // and then replaces it with the value the server returns.
        Intent intent = getIntent();
        if (intent != null) {
            roomSeqId = intent.getStringExtra("roomSeqId");
        }

        // The host's own Tencent user id doubles as the room id. It is used by createRoom, the
        // heartbeat and the sync tasks.
        hostRoomId = selfInfo.txUserId;
        hostNickName = selfInfo.nickname;
        hostAvatar = selfInfo.avatar;

        // teamId must be set before getFansList runs below, because the fans request sends it.
        teamId = selfInfo.accountId;

        intimacyLevel = 100;

        // 房间操作面板
        initControlPanel();

        // 踢人按钮
        initKickOutBtn();

        // Fetches the fans count; it relies on teamId having been set above.
        getFansList();


        // A sex of 1 selects one title prefix; any other value gets the second prefix.
        if (selfInfo.sex == 1) {
            roomNameView.setText(String.format("月老%s的房间", hostNickName));
            hostNameView.setText(String.format("月老%s", hostNickName));
        } else {
            roomNameView.setText(String.format("红娘%s的房间", hostNickName));
            hostNameView.setText(String.format("红娘%s", hostNickName));
        }

        // The quit button goes through closeConfirm instead of closing the room directly.
        selfQuitBtn.setOnClickListener(v -> closeConfirm());

        fansLay.setOnClickListener(v -> {
            Intent feanIntent = new Intent(PrivateHostActivity.this, SingleGroupActivity.class);
            feanIntent.putExtra("teamId", teamId);
            feanIntent.putExtra("hostRoomId", hostRoomId);
            feanIntent.putExtra("roomType", roomType);
            startActivity(feanIntent);
        });
        ClickFilter.setFilter(fansLay);

        // The host room id and room type 2 are passed in the fragment's arguments.
        anchorListBtn.setOnClickListener((v) -> {
            AnchorRequestsPanelFragment fragment = new AnchorRequestsPanelFragment();
            Bundle bundle = new Bundle();
            bundle.putString("hostRoomId", hostRoomId);
            bundle.putInt("roomType", 2);
            fragment.setArguments(bundle);
            fragment.showNow(getSupportFragmentManager(), null);
        });

        // The toggle only changes later behaviour of onAnchorRequestCountEvent. When it is off,
        // the badge still updates but no sound plays and lastAnchorReqCnt stops being tracked.
        applyRemindSwitcher.setOnClickListener((v) -> {
            if (reminderStatus == 1) {
                reminderStatus = 0;
                applyRemindSwitcher.setImageResource(R.mipmap.reminder_lvs_private_apply_close);
            } else {
                reminderStatus = 1;
                applyRemindSwitcher.setImageResource(R.mipmap.reminder_lvs_private_apply);
            }
        });

        // The loading state stays up until createTXZhiBoRoom succeeds and calls hideLoading. The
        // timeout below relies on this.
        showLoading();

        // 请求建立腾讯云直播连接
        requestCreateRoom();

        // Fires once after 15 seconds. If the loading view is still showing, meaning the backend
        // or Tencent room creation has not succeeded yet, it closes the room with a network error.
        // Otherwise it does nothing.
        operationTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((t) -> {
                    if (isLoadShowing()) {
                        onErrorCloseRoom("无法和视频服务器建立连接，请切换网络重试");
                    }
                });

        // 闭麦按钮
        initHostMuteBtn();

        // 开播费用
        int hostFee = LvsFeeUtil.getAccountHostFee(roomType);
        // A -1 result only triggers a toast and setup continues. Because -1 is not positive, the
        // fee label below is hidden.
        if (hostFee == -1) {
            ToastUtil.showToast(this, "无法获取开播资费信息");
        }
        // The threshold is one hour's fee. With a fee of 60 and a balance of 50, onBalanceUpdate
        // shows the alert; with a balance of 60 it hides it.
        balanceThreshold = hostFee;
        // A fee of 0 hides the label, just like the -1 failure value.
        if (hostFee > 0) {
            chargeStandardTv.setVisibility(View.VISIBLE);
            chargeStandardTv.setText(String.format(Locale.CHINA, "%d玫瑰/小时", hostFee));
        } else {
            chargeStandardTv.setVisibility(View.GONE);
        }

        // The tip text is filled in even when the fee is 0 or -1.
        balanceAlertTipView.setText(String.format(Locale.CHINA, "房间开播费用%d玫瑰/小时，余额不足，会自动下麦，您的玫瑰余额不足下个小时续播，请及时充值", hostFee));

        balanceAlertView.setOnClickListener((v) -> showRechargeBalanceDialog());

        rechargeBtn.setOnClickListener(v -> showRechargeBalanceDialog());
    }

    /**
     * Makes the share button and the control panel visible and wires the share and members
     * actions.
     */
    private void initControlPanel() {
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(v -> showLvsShareFragment());

        roomControlPanel.setVisibility(View.VISIBLE);
        membersBtn.setOnClickListener(v -> showMemberListInfo());
    }

    /**
     * Slot 1 belongs to the guest with sex 1 and slot 2 to the other guest; onAnchorEnter fills
     * them and the exit handlers clear them. Tapping a kick button for an empty slot only shows a
     * toast.
     */
    private void initKickOutBtn() {
        maleKickBtn.setVisibility(View.VISIBLE);
        maleKickBtn.setOnClickListener((v) -> {
            AnchorInfo member = activeAnchorList.get(1);
            if (member == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常");
                return;
            }
            kickOutAnchor(member);
        });

        femaleKickBtn.setVisibility(View.VISIBLE);
        femaleKickBtn.setOnClickListener((v) -> {
            AnchorInfo member = activeAnchorList.get(2);
            if (member == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常");
                return;
            }
            kickOutAnchor(member);
        });
    }

    /**
     * Sets up mute toggling for the host's own view in slot 0. Each click first sends an
     * OP_ANCHOR_MUTE custom message. Local audio, the icon and muteStatusList change only in the
     * success callback, so a failed send leaves everything as it was. A sync task is then queued
     * for the new state.
     */
    private void initHostMuteBtn() {
        ImageView hostMuteV = muteViews.get(0);
        hostMuteV.setVisibility(View.VISIBLE);
        hostMuteV.setImageResource(R.mipmap.icon_three_speak);
        hostMuteV.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                ZhiBoMuteMsg muteMsg = new ZhiBoMuteMsg();
                muteMsg.userID = selfInfo.txUserId;
                // A true value means the host is currently muted, so this click unmutes by sending
                // mute = 0.
                if (muteStatusList.get(0)) {
                    muteMsg.mute = 0;
                    liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(muteMsg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errorInfo) {
                            ToastUtil.showToast(CYApplication.getInstance(), "取消闭麦失败：" + errorInfo);
                        }

                        @Override
                        public void onSuccess() {
                            // Local audio is re-enabled only after the other members have been
                            // told.
                            liveRoom.muteLocalAudio(false);
                            hostMuteV.setImageResource(R.mipmap.icon_three_speak);
                            muteStatusList.set(0, false);
                            // Queues an UNMUTEAUDIO status sync for this room's sequence id and
                            // host room id.
                            SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "UNMUTEAUDIO");
                            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
                        }
                    });
                } else {
                    muteMsg.mute = 1;
                    liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(muteMsg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errorInfo) {
                            ToastUtil.showToast(CYApplication.getInstance(), "闭麦失败：" + errorInfo);
                        }

                        @Override
                        public void onSuccess() {
                            hostMuteV.setImageResource(R.mipmap.icon_three_mute);
                            // Local audio is muted only after the message was delivered.
                            liveRoom.muteLocalAudio(true);
                            muteStatusList.set(0, true);
                            // Queues the matching MUTEAUDIO status sync.
                            SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "MUTEAUDIO");
                            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout resource for this host screen.
        return R.layout.activity_private_host;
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

    /**
     * Releases the player and stops the timeout, the heartbeat and the per-second timer.
     */
    @Override
    public void onDestroy() {
        // closeRoom also disposes the timer; disposing an already disposed RxJava subscription
        // again has no effect.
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

    /**
     * Opens the members panel for this room, registered under the tag "MembersPanelFragment".
     */
    public void showMemberListInfo() {
        RoomMembersPanelFragment fragment = new RoomMembersPanelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hostRoomId", hostRoomId);
        bundle.putInt("roomType", 2);
        fragment.setArguments(bundle);
        // showNow commits the fragment right away, not in a later transaction.
        fragment.showNow(getSupportFragmentManager(), "MembersPanelFragment");
    }

    @Override
    protected boolean haveMessageEditor() {
        // Reports that this screen has no message editor.
        return false;
    }

    /**
     * Plays the guest_in.wav asset to signal a new request. prepare runs synchronously before
     * start. On an IOException the error is logged and the unprepared player stays in mediaPlayer
     * until the next call or onDestroy releases it.
     */
    private void playGuestApplyAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        assetManager = getResources().getAssets();
        try {
            AssetFileDescriptor descriptor = assetManager.openFd("guest_in.wav");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();

            // Without an AudioManager the volume stays at a fixed 0.25.
            float vol = 0.25f;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                int curVol = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                // The volume is scaled to the voice-call stream level, times a quarter. With a
                // maximum of 5 and a current level of 4 this gives 4 / 5 * 0.25 = 0.2.
                vol = curVol / (float)maxVol * 0.25f;
            }
            mediaPlayer.setVolume(vol, vol);
        } catch (IOException e) {
            Log.e(TAG, "error:", e);
        }
    }

    @Override
    public boolean isRoomReplaceable() {
        // This host room always reports false to PriorityLvsRoom callers.
        return false;
    }

    /**
     * Called only after the backend has agreed to create the room. It starts the local preview on
     * hostCloudView, makes sure the microphone is live, and creates the Tencent room under
     * hostRoomId.
     */
    private void createTXZhiBoRoom() {
        liveRoom.startLocalPreview(true, hostCloudView);
        liveRoom.muteLocalAudio(false);
        String roomName = hostNickName + "的直播间";
        liveRoom.createRoom(hostRoomId, roomName, new IMLVBLiveRoomListener.CreateRoomCallback() {
            @Override
            public void onSuccess(String roomId, String extraInfo) {
                Log.w(TAG, String.format("创建直播间%s成功", roomId));

                // Hiding the loading state also disarms the 15-second timeout, because that check
                // reads isLoadShowing.
                hideLoading();

                // If the screen started finishing while the creation was in flight, the Tencent
                // room is left at once. No timer, heartbeat or ROOM_ACTIVE sync is started.
                if (isSelfFinishing()) {
                    liveRoom.stopLocalPreview();
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int errorCode, String errorInfo) {
                            Log.e(TAG, "fail to exit tx room: error code->" + errorCode + ", error info->" + errorInfo);
                        }
                    });
                    return;
                }

                // closeRoom reads this flag to decide whether it must exit the Tencent room.
                inTxRoom = true;
                // The timer starts only here, after countableSeconds has already been seeded from
                // the backend response.
                startTimer();

                SyncStatusInfo syncStatusInfo = new SyncStatusInfo(1, roomSeqId, hostRoomId, "ROOM_ACTIVE");
                SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);

                // The account's mute state is checked again only when a room is being restored.
                if (isRestore) {
                    // 检查账号禁麦状态
                    checkAccountMuteStatus(hostRoomId);
                }

                // 启动心跳
                startRoomHeartbeat();

                // 配置美颜
                setupStreamMakeupConfig();
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // Any creation failure closes the room and shows the error text.
                Log.w(TAG, String.format("创建直播间错误, code=%s,error=%s", errorCode, errorInfo));
                onErrorCloseRoom("创建直播间错误: " + errorInfo);
            }
        });
    }

    @Override
    public void closeRoom(final CloseRoomCallback closeRoomCallback) {
        // Order matters here: finish screens above, stop the fee timer so no more hourly charges
        // run, exit the Tencent room, queue the backend sync, reset the account status, then
        // finish.
        AboveLvsActivityUtil.finishActivitiesAboveLvs();

        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        // The exit result arrives asynchronously, after finish() has already been called below. If
        // the Tencent room was never entered, closeRoomCallback is not called at all.
        if (inTxRoom) {
            liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onSuccess() {
                    if (closeRoomCallback != null) {
                        closeRoomCallback.finish(true);
                    }
                    // The listener is cleared only after the exit result, in both the success and
                    // error paths.
                    liveRoom.setListener(null);
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    Log.e(TAG, "fail to exit tx room: error code->" + errorCode + ", error info->" + errorInfo);
                    if (closeRoomCallback != null) {
                        closeRoomCallback.finish(false);
                    }
                    liveRoom.setListener(null);
                }
            });
        }

        // ROOM_DESTROYED is queued only when the backend room was created, which is what inCyRoom
        // records.
        if (inCyRoom) {
            SyncStatusInfo syncStatusInfo = new SyncStatusInfo(1, roomSeqId, hostRoomId, "ROOM_DESTROYED");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
        }

        // Resets the account status to 0; requestCreateRoom set it to 13.
        CYApplication.getInstance().setAccountStatus(0);
        finish();
    }

    /**
     * Sends a room heartbeat right away through startWith(0L) and then every 5 seconds, off the
     * main thread. A tick is skipped with a log line if the sequence id is empty or the
     * transmission service is missing.
     */
    private void startRoomHeartbeat() {
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS)
                .startWith(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe((t) -> {
                    if (StringUtil.isEmpty(roomSeqId)) {
                        Log.e(TAG, "invalid room sequence id");
                        return;
                    }

                    if (nettyTransmissionService == null) {
                        Log.e(TAG, "netty transmission service is null, can not send heart beat!!!");
                        return;
                    }

                    // Sends the host room id, the sequence id and the room type as the string "2".
                    nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, "2");
                });
    }

    /**
     * Ticks once a second on the main thread. The checks run before the increment. For example, at
     * 3300 seconds it calls checkRoseBalance and then moves to 3301. At 7200 it calls
     * chargeHostFeeHourly. The greater-than-zero guard keeps a timer that starts from 0 from
     * charging on its first tick.
     */
    private void startTimer() {
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((time) -> {
                    // 每小时第55分钟检查余额
                    if (countableSeconds > 0) {
                        if (countableSeconds % 3600 == 3300) {
                            checkRoseBalance();
                        }

                        // 每整点计算费用
                        if (countableSeconds % 3600 == 0) {
                            chargeHostFeeHourly();
                        }
                    }

                    countableSeconds++;
                    String timerInfo = ZhiBoDataConverter.formatTimerInfo(countableSeconds);
                    timerView.setText(timerInfo);
                });
    }

    /**
     * Compares the balance with the one-hour fee. With a threshold of 60, a balance of 59 shows
     * the alert and 60 or more hides it.
     */
    private void onBalanceUpdate(int balance) {
        if (balance < balanceThreshold) {
            balanceAlertView.setVisibility(View.VISIBLE);
        } else {
            balanceAlertView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int errorCode, String errorInfo, Bundle extraInfo) {
        // Any room error reported by the Tencent listener closes the whole room.
        Log.e(TAG, "error code: " + errorCode + ", error message: " + errorInfo);
        onErrorCloseRoom("房间异常，即将关闭：" + errorInfo);
    }

    @Override
    public void onWarning(int warningCode, String warningInfo, Bundle extraInfo) {

    }

    /**
     * When a guest's stream appears, the host looks up that guest's account relation for this
     * sequence id. It then tells the room with OP_ANCHOR_ENTER, syncs the guest's mute icon, and
     * starts playing the guest's stream. The guest is stored in activeAnchorList only once
     * playback begins.
     */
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
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(final AccountInfoRelationResponse response) {
                        // Results that arrive after the screen started finishing are dropped.
                        if (isSelfFinishing()) {
                            return;
                        }

                        // A non-zero result code or missing data aborts the process before any
                        // message is sent or view is started.
                        if (response.resultCode != 0 || response.data == null) {
                            ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：" + response.errorMsg);
                            return;
                        }

                        liveRoom.sendRoomCustomMsg("[OP_ANCHOR_ENTER]", ZhiBoDataConverter.anchorInfoToRoomCmdMsg(anchorInfo), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                            @Override
                            public void onError(int errorCode, String errorInfo) {
                                Log.e(TAG, "send custom message fail: " + errorInfo);
                                ToastUtil.showDevToast("send custom message fail: " + errorInfo);
                            }

                            @Override
                            public void onSuccess() {
                                Log.w(TAG, "send custom message successfully");
                            }
                        });

                        // A sex of 1 plays into the male view; any other value uses the female
                        // view.
                        TXCloudVideoView cloudView = response.data.sex == 1 ? maleCloudView : femaleCloudView;
                        // 同步闭麦状态
                        if (response.data.sex == 1) {
                            if (response.data.muteAudio == 1) {
                                muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                                muteStatusList.set(1, true);
                            } else {
                                muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                                muteStatusList.set(1, false);
                            }
                        } else if (response.data.sex == 2) {
                            if (response.data.muteAudio == 1) {
                                muteViews.get(2).setImageResource(R.mipmap.icon_three_mute);
                                muteStatusList.set(2, true);
                            } else {
                                muteViews.get(2).setImageResource(R.mipmap.icon_three_speak);
                                muteStatusList.set(2, false);
                            }
                        }

                        // The slot is filled inside onBegin. If playback fails, the kick buttons
                        // keep treating that slot as empty.
                        liveRoom.startRemoteView(anchorInfo, cloudView, new IMLVBLiveRoomListener.PlayCallback() {
                            @Override
                            public void onBegin() {
                                // Mirrors the view choice above: sex 1 goes to slot 1, and every
                                // other value to slot 2.
                                if (response.data.sex == 1) {
                                    activeAnchorList.set(1, anchorInfo);
                                    showMaleControlPanel();
                                } else {
                                    activeAnchorList.set(2, anchorInfo);
                                    showFemaleControlPanel();
                                }
                                reloadContributionList(anchorInfo.userID);
                                // 显示底部信息面板
                                showAnchorBottomInfo(response.data);
                            }

                            @Override
                            public void onError(int errorCode, String errorInfo) {
                                // On failure the host sees a toast and the error text is uploaded.
                                // No slot is filled.
                                ToastUtil.showToast(PrivateHostActivity.this, "无法加载连麦者画面");
                                uploadErrorLog("无法加载连麦者画面：" + errorInfo);
                            }

                            @Override
                            public void onEvent(int eventId, Bundle extraInfo) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to get anchor account info relation", e);
                        if (isSelfFinishing()) {
                            return;
                        }
                        // Network failures only produce a toast; the guest's stream is not
                        // started.
                        ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：网络异常");
                    }
                });
    }

    @Override
    public void onAnchorExit(final AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦退出：" + anchorInfo);
        liveRoom.sendRoomCustomMsg("[OP_ANCHOR_EXIT]", ZhiBoDataConverter.anchorInfoToRoomCmdMsg(anchorInfo), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                Log.e(TAG, "send custom message fail: " + errorInfo);
                ToastUtil.showDevToast("send custom message fail: " + errorInfo);
            }

            @Override
            public void onSuccess() {
                Log.w(TAG, "send custom message successfully");
            }
        });

        liveRoom.stopRemoteView(anchorInfo);

        int pos = getAnchorPos(anchorInfo.userID);
        if (pos == 1) {
            activeAnchorList.set(pos, null);
            hideMaleControlPanel();
        } else if (pos == 2) {
            activeAnchorList.set(pos, null);
            hideFemaleControlPanel();
        }
    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {
        // Join requests are only logged here.
        Log.w(TAG, "收到连麦请求，" + anchorInfo + ", reason: " + reason);
    }

    @Override
    public void onKickoutJoinAnchor() {

    }

    /**
     * 收到PK请求
     */
    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {
        Log.w(TAG, "观众进入：" + audienceInfo);
        // Shows a long toast with the joining audience member's name.
        Toast.makeText(this, "audience " + audienceInfo.userName + " join", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {
        Log.w(TAG, "观众退出：" + audienceInfo);
        Toast.makeText(this, "audience " + audienceInfo.userName + " exit", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRecvRoomTextMsg(String roomId, String userId, String userName, String userAvatar, String message) {
        Log.w(TAG, "get message from: " + userName + ", userAvatar: " + userAvatar + ", message: " + message);
    }

    /**
     * Custom messages are handled entirely by the parent class.
     */
    @Override
    public void onRecvRoomCustomMsg(String roomId, String userId, String userName, String userAvatar, String cmd, String message) {
        super.onRecvRoomCustomMsg(roomId, userId, userName, userAvatar, cmd, message);
    }

    @Override
    public void onDebugLog(String log) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestCountEvent(AnchorRequestCountEvent anchorRequestCountEvent) {
        ToastUtil.showDevToast("收到上麦更新通知：" + anchorRequestCountEvent.count);
        Log.w(TAG, "request anchor count update：" + anchorRequestCountEvent.count);

        if (reminderStatus == 1) {
            synchronized (this) {
                // A zero count also resets the baseline, so the next non-zero count will play the
                // sound.
                if (anchorRequestCountEvent.count == 0) {
                    anchorReqCntPanel.setVisibility(View.GONE);
                    lastAnchorReqCnt = 0;
                } else {
                    anchorReqCntPanel.setVisibility(View.VISIBLE);
                    String countInfo = String.valueOf(anchorRequestCountEvent.count);
                    if (anchorRequestCountEvent.count > 99) {
                        countInfo = "···";
                    }

                    // Only increases trigger the sound; a count that stays the same or drops stays
                    // silent.
                    if (anchorRequestCountEvent.count > lastAnchorReqCnt) {
                        playGuestApplyAudio();
                    }
                    lastAnchorReqCnt = anchorRequestCountEvent.count;
                    anchorReqCntView.setText(countInfo);
                }
            }
        } else {
            // With reminders off, the badge is shown the same way but lastAnchorReqCnt is not
            // updated. After reminders come back on, any count above the stale baseline plays the
            // sound.
            if (anchorRequestCountEvent.count == 0) {
                anchorReqCntPanel.setVisibility(View.GONE);
            } else {
                anchorReqCntPanel.setVisibility(View.VISIBLE);
                String countInfo = String.valueOf(anchorRequestCountEvent.count);
                if (anchorRequestCountEvent.count > 99) {
                    countInfo = "···";
                }
                anchorReqCntView.setText(countInfo);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceAbnormalExit(AudienceAbnormalExitEvent audienceAbnormalExitEvent) {
        ToastUtil.showDevToast("收到观众异常退出通知：" + audienceAbnormalExitEvent.txAudienceId);
        if (roomSeqId != null && roomSeqId.equals(audienceAbnormalExitEvent.roomSeqId)) {
            if (StringUtil.isEmpty(audienceAbnormalExitEvent.txAudienceId)) {
                return;
            }
            AnchorInfo exitAnchorInfo = new AnchorInfo();

            AnchorInfo maleAnchorInfo = activeAnchorList.get(1);
            if (maleAnchorInfo != null) {
                if (audienceAbnormalExitEvent.txAudienceId.equals(maleAnchorInfo.userID)) {
                    ToastUtil.showToast(this, "嘉宾异常退出");

                    exitAnchorInfo.userID = maleAnchorInfo.userID;

                    liveRoom.stopRemoteView(maleAnchorInfo);

                    activeAnchorList.set(1, null);

                    hideMaleControlPanel();
                }
            }

            AnchorInfo femaleAnchorInfo = activeAnchorList.get(2);
            if (femaleAnchorInfo != null) {
                if (audienceAbnormalExitEvent.txAudienceId.equals(femaleAnchorInfo.userID)) {
                    ToastUtil.showToast(this, "嘉宾异常退出");

                    exitAnchorInfo.userID = femaleAnchorInfo.userID;

                    liveRoom.stopRemoteView(femaleAnchorInfo);

                    activeAnchorList.set(2, null);

                    hideFemaleControlPanel();
                }
            }
            // The exit message is sent after both slots are checked, even if neither matched; in
            // that case exitAnchorInfo has no userID set.
            liveRoom.sendRoomCustomMsg("[OP_ANCHOR_EXIT]", ZhiBoDataConverter.anchorInfoToRoomCmdMsg(exitAnchorInfo), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                @Override
                public void onError(int errorCode, String errorInfo) {
                    Log.e(TAG, "send custom message fail: " + errorInfo);
                    ToastUtil.showDevToast("send custom message fail: " + errorInfo);
                }

                @Override
                public void onSuccess() {
                    Log.w(TAG, "send custom message successfully");
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceCloseRoomEvent(ForceCloseRoomEvent forceCloseRoomEvent) {
        ToastUtil.showDevToast("收到强制关房通知");
        // The sequence ids are compared ignoring case. A mismatch is only logged.
        if (roomSeqId != null && roomSeqId.equalsIgnoreCase(forceCloseRoomEvent.sequenceId)) {
            onErrorCloseRoom("房间即将关闭：" + forceCloseRoomEvent.closeReason);
        } else {
            Log.w(TAG, "receive force close room event, but sequence id not match, room seq id: " + roomSeqId + ", event room seq id: " + forceCloseRoomEvent.sequenceId);
        }
    }

    /**
     * Requests the first page of fans for teamId with limit 4 and skip 0. Only the total count is
     * shown. A non-zero result shows the server's message, and network errors are ignored.
     */
    public void getFansList() {
        Map<String, Object> reqParams = new HashMap<String, Object>();
        reqParams.put("limit", 4);
        reqParams.put("skip", 0);
        reqParams.put("teamId", this.teamId);

        roomService.getFansList(reqParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FansListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FansListResponse res) {
                        // Drops results that arrive after the screen started finishing.
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (res.resultCode == 0) {
                            if (res.data != null) {
                                fansNumTv.setText(res.data.count + "人");

                            }
                        } else {
                            ToastUtil.showToast(PrivateHostActivity.this, res.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent event){
        // A team level change refreshes the fans count.
        getFansList();
    }

    /**
     * 成员余额发生变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangedEvent(BalanceChangedEvent balanceChangedEvent) {
        // 仅在每小时最后5分钟内进行余额提示
        if (countableSeconds % 3600 < 3300) {
            // Balance events are used only from second 3300 to 3599 of each hour. At 3299 the
            // event is ignored; at 3300 it passes.
            return;
        }

        // A positive balance is compared at once. A zero or negative value triggers a fresh fetch
        // from the server instead.
        if (balanceChangedEvent.leftBalance > 0) {
            onBalanceUpdate(balanceChangedEvent.leftBalance);
        } else {
            checkRoseBalance();
        }
    }

    /**
     * Asks the backend to create the room, of type 2, with the current time and a description.
     * When restoring with a known sequence id, it sends that id too. On success it records the
     * room state and only then creates the Tencent room. A non-zero result or a network error
     * closes the room.
     */
    private void requestCreateRoom() {
        Map<String, Object> params = new HashMap<>();
        params.put("createTime", System.currentTimeMillis());
        params.put("roomDesc", hostNickName + "的直播间");
        params.put("type", 2);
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
                    public void onSuccess(final CreateRoomResponse createRoomResponse) {
                        if (createRoomResponse.resultCode == 0) {
                            Log.d(TAG, "后台同意创建房间");

                            if (isSelfFinishing()) {
                                // 创建房间成功，但页面已销毁（用户可能点击了关闭按钮）
                                return;
                            }

                            // 持续时间
                            countableSeconds = createRoomResponse.data.validHostDuration * 60L;
                            // From here on closeRoom will queue ROOM_DESTROYED. The account status
                            // is set to 13 until closeRoom sets it back to 0.
                            inCyRoom = true;
                            CYApplication.getInstance().setAccountStatus(13);
                            // 清除好友动态通知项
                            FriendActionNotifyController.getInstance().clearNotifyItems();

                            // 更新sequence id
                            roomSeqId = createRoomResponse.data.roomSeqId;

                            // 显示水印
                            if (!StringUtil.isEmpty(createRoomResponse.data.watermark)) {
                                // The watermark is shown only when the server sends a non-empty
                                // image address.
                                waterMarkView.setVisibility(View.VISIBLE);
                                GlideUtil.loadUnRuleWidthPic(CYApplication.getInstance(), createRoomResponse.data.watermark, waterMarkView);
                            }

                            // 添加主播信息
                            AnchorInfo anchorInfo = new AnchorInfo();
                            anchorInfo.userID = hostRoomId;
                            anchorInfo.userName = hostNickName;
                            anchorInfo.userAvatar = hostAvatar;
                            // Slot 0 always holds the host; slots 1 and 2 are left for guests.
                            activeAnchorList.set(0, anchorInfo);

                            // The Tencent room is created only after the server has returned the
                            // final sequence id, so the heartbeat and the sync tasks use that id.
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

    /**
     * Fetches the current rose balance with no parameters. A non-zero result code or a network
     * error only shows a toast and leaves the alert as it was. On success it passes roseNum to
     * onBalanceUpdate.
     */
    private void checkRoseBalance() {
        Map<String, Object> params = new HashMap<>();
        accountService.getRoseBaseBalance(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RoseBalanceResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(RoseBalanceResponse res) {
                        if (res.resultCode != 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
                            return;
                        }

                        onBalanceUpdate(res.data.roseNum);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
                    }
                });
    }
}
