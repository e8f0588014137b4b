/*
 * Runs the host side of a three-seat video room: onCreate fills in the host's own identity and
 * controls, then requestCreateRoom asks the backend for a room and, only once it accepts,
 * createTXZhiBoRoom opens the streaming room, starts the per-second fee timer and the 5-second
 * heartbeat. countableSeconds is shared by the timer, the balance check and the low-balance alert;
 * activeAnchorList and muteStatusList hold the three seats. Guests are seated through
 * onAnchorEnter after a relation lookup, and dropped through onAnchorExit or the abnormal-exit
 * event. inCyRoom and inTxRoom record which side was joined, so closeRoom tears down only those
 * sides.
 */
package cn.calvera.love.lvs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.LogToPhoneUtil;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;
import cn.calvera.love.widgets.ClickFilter;

import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.im.IMMessageMgr;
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
 * 公共房间主播（房间类型1，三人视频相亲房）。The host creates the room (room/creating, then the
 * MLVB room), pays the hourly host fee, handles mic requests and invitations, kicks or mutes the
 * two guests, manages the fans team and may PK with another host (the PK flow is in
 * VideoRoomBaseActivity). Seat 0 is the host, 1 the male and 2 the female guest.
 */
public class LiveHostActivity extends ThreeAnchorRoomActivity implements PriorityLvsRoom {
    private static final String TAG = "LiveHostActivity";

    /**
     * 房间内操作面板
     */
    @BindView(R.id.roomControlPanel)
    View roomControlPanel;

    @BindView(R.id.membersBtn)
    View membersBtn;

    @BindView(R.id.messageBtn)
    View messageBtn;

    @BindView(R.id.welcomeBtn)
    View welcomeBtn;

    @BindView(R.id.anchorListBtn)
    TextView anchorListBtn;

    @BindView(R.id.anchorReqCntPanel)
    View anchorReqCntPanel;

    @BindView(R.id.anchorReqCntView)
    TextView anchorReqCntView;

    /**
     * 分享按钮（输入栏中）
     */
    @BindView(R.id.inputShareBtn)
    View inputShareBtn;

    /**
     * 进房提醒开关
     */
    @BindView(R.id.enterRemindSwitcher)
    ImageView enterRemindSwitcher;

    @BindView(R.id.fansLay)
    LinearLayout fansLay;

    @BindView(R.id.fansNumTv)
    TextView fansNumTv;

    @BindView(R.id.balanceAlertView)
    View balanceAlertView;

    @BindView(R.id.balanceAlertTipView)
    TextView balanceAlertTipView;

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
     * Paid-time counter in seconds, seeded from validHostDuration when the backend accepts the
     * room and incremented once per timer tick; its value modulo 3600 places the host inside the
     * current paid hour.
     */
    private long countableSeconds = 0;

    /**
     * Player for the latest entrance sound; each new entrance replaces it and onDestroy releases
     * the last one.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * 余额提醒阈值
     */
    private int balanceThreshold;

    /**
     * 进房提醒开关，1 播放提示音，0 不播放
     */
    private int reminderStatus = 1;

    /**
     * Kept so dismissFragmentOnAtSomeone can close the most recently opened members panel; a new
     * instance is built on every open.
     */
    private RoomMembersPanelFragment roomMembersPanelFragment;

    /**
     * Latest mic-request panel, replaced on every tap of anchorListBtn and closed by
     * dismissFragmentOnAtSomeone.
     */
    private AnchorRequestsPanelFragment anchorRequestsPanelFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate returns, so the base class's own onCreate runs before roomType
        // becomes 1; everything below, including the fee lookup and the create request, reads 1.
        roomType = 1;

        Intent intent = getIntent();
        if (intent != null) {
            // May stay null when the intent has no extra; on restore a non-empty value is sent to
            // the backend, and in every case the backend's reply overwrites it.
            roomSeqId = intent.getStringExtra("roomSeqId");
        }

        // The host's own streaming user id doubles as the room id passed to createRoom and as the
        // userID stored in seat 0.
        hostRoomId = selfInfo.txUserId;
        hostNickName = selfInfo.nickname;
        hostAvatar = selfInfo.avatar;
        // The team is the host's own account, used for the fans count and the fans page.
        teamId = selfInfo.accountId;
        // The host is always given the top intimacy level in their own room.
        intimacyLevel = 100;

        // 房间操作面板
        initControlPanel();

        // 踢人按钮
        initKickOutBtn();

        // Safe to call here because teamId was set just above; a later TeamLevelEvent repeats the
        // same request.
        getFansList();

        // sex 1 gets the 月老 title. Any other value gets 红娘.
        if (selfInfo.sex == 1) {
            roomNameView.setText(String.format("月老%s的房间", hostNickName));
            hostNameView.setText(String.format("月老%s", hostNickName));
        } else {
            roomNameView.setText(String.format("红娘%s的房间", hostNickName));
            hostNameView.setText(String.format("红娘%s", hostNickName));
        }
        hostInfoView.setText(AccountInfoFormatter.formatDescInfo(selfInfo.age, selfInfo.province));

        fansLay.setOnClickListener(v -> {
            Intent fansIntent = new Intent(LiveHostActivity.this, SingleGroupActivity.class);
            fansIntent.putExtra("teamId", teamId);
            fansIntent.putExtra("hostRoomId", hostRoomId);
            fansIntent.putExtra("roomType", roomType);
            startActivity(fansIntent);
        });
        ClickFilter.setFilter(fansLay);

        // Each tap builds a fresh panel carrying the room id and room type 1, and showNow shows it
        // at once so the field refers to a panel that is already showing.
        anchorListBtn.setOnClickListener((v) -> {
            anchorRequestsPanelFragment = new AnchorRequestsPanelFragment();
            Bundle bundle = new Bundle();
            bundle.putString("hostRoomId", hostRoomId);
            bundle.putInt("roomType", 1);
            anchorRequestsPanelFragment.setArguments(bundle);
            anchorRequestsPanelFragment.showNow(getSupportFragmentManager(), null);
        });

        // Only the entrance sound depends on this switch; the entrance chat line always shows.
        enterRemindSwitcher.setOnClickListener((v) -> {
            // Toggles between 1 and 0 and swaps the icon to match; playGuestEnterAudioIfNeed reads
            // this value on every entrance.
            if (reminderStatus == 1) {
                reminderStatus = 0;
                enterRemindSwitcher.setImageResource(R.mipmap.reminder_lvs_private_apply_close);
            } else {
                reminderStatus = 1;
                enterRemindSwitcher.setImageResource(R.mipmap.reminder_lvs_private_apply);
            }
        });

        inputShareBtn.setOnClickListener(v -> showLvsShareFragment());

        // The loading state shown here is what the 15-second timeout tests through isLoadShowing,
        // so it must be shown before that timer starts.
        showLoading();

        // 请求建立腾讯云直播连接
        requestCreateRoom();

        // Closes the room if loading is still shown after 15 seconds. hideLoading in the
        // create-room success path stops it from firing, and onDestroy disposes it.
        operationTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((t) -> {
                    // Nothing happens if loading was already hidden, that is, once the streaming
                    // room was created.
                    if (isLoadShowing()) {
                        onErrorCloseRoom("无法和视频服务器建立连接，请切换网络重试");
                    }
                });

        // 闭麦按钮
        initHostMuteBtn();

        // 开播费用. -1 only triggers the toast; it still becomes the threshold and the tip text.
        int hostFee = LvsFeeUtil.getAccountHostFee(roomType);
        if (hostFee == -1) {
            ToastUtil.showToast(this, "无法获取开播资费信息");
        }
        balanceThreshold = hostFee;
        // Locale.CHINA fixes how %d is printed; with a fee of 60 the tip reads "房间开播费用60玫瑰/小时…".
        balanceAlertTipView.setText(String.format(Locale.CHINA, "房间开播费用%d玫瑰/小时，余额不足，会自动下麦，您的玫瑰余额不足下个小时续播，请及时充值", hostFee));
        // Tapping the alert opens the recharge dialog; onBalanceUpdate decides when the alert is
        // visible.
        balanceAlertView.setOnClickListener((v) -> showRechargeBalanceDialog());

        // PK邀请过期检查
        refreshTime();

        // Only a restored room asks again for invitations it received before.
        if (isRestore) {
            getReceiveInvitation();
        }
    }

    /**
     * Makes the host-only control panel visible; the members button opens a new members panel on
     * each tap.
     */
    private void initControlPanel() {
        roomControlPanel.setVisibility(View.VISIBLE);
        membersBtn.setOnClickListener(v -> showMemberListInfo());
    }

    /**
     * Both kick buttons are always visible to the host; each reads its seat at click time, so it
     * acts on whoever occupies it then.
     */
    private void initKickOutBtn() {
        maleKickBtn.setVisibility(View.VISIBLE);
        maleKickBtn.setOnClickListener((v) -> {
            // Slot 1 is the male guest. It is null when nobody is on that seat.
            AnchorInfo member = activeAnchorList.get(MALE_ANCHOR_POS);
            if (member == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常");
                return;
            }
            kickOutAnchor(member);
        });

        femaleKickBtn.setVisibility(View.VISIBLE);
        femaleKickBtn.setOnClickListener((v) -> {
            AnchorInfo member = activeAnchorList.get(FEMALE_ANCHOR_POS);
            if (member == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常");
                return;
            }
            kickOutAnchor(member);
        });
    }

    /**
     * The host's own mute icon starts in the speaking state; the toggle direction is taken from
     * seat 0 of muteStatusList on each merged click.
     */
    private void initHostMuteBtn() {
        ImageView hostMuteV = muteViews.get(HOST_ANCHOR_POS);
        hostMuteV.setVisibility(View.VISIBLE);
        hostMuteV.setImageResource(R.mipmap.icon_three_speak);
        // Rapid taps are merged, so a double tap does not send two opposite mute messages. The
        // icon, the local audio and the saved state change only after the room message is sent.
        hostMuteV.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                ZhiBoMuteMsg muteMsg = new ZhiBoMuteMsg();
                muteMsg.userID = selfInfo.txUserId;
                // true means currently muted, so this branch sends mute=0 to unmute.
                if (muteStatusList.get(HOST_ANCHOR_POS)) {
                    muteMsg.mute = 0;
                    liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(muteMsg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errorInfo) {
                            // On failure nothing local changes, so the icon, the audio and
                            // muteStatusList keep agreeing with what the room last heard.
                            ToastUtil.showToast(CYApplication.getInstance(), "取消闭麦失败：" + errorInfo);
                        }

                        @Override
                        public void onSuccess() {
                            // Local audio resumes only after the room accepted the message, so
                            // other clients never see speaking audio while they still show the
                            // host as muted.
                            liveRoom.muteLocalAudio(false);
                            hostMuteV.setImageResource(R.mipmap.icon_three_speak);
                            muteStatusList.set(HOST_ANCHOR_POS, false);
                            // Type 2 sync records the host's mute state with the backend through
                            // the shared sync queue; the mute branch below sends MUTEAUDIO.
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
                            // Mirror of the unmute branch: the icon, local audio, saved state and
                            // backend sync all change only after the message is accepted.
                            hostMuteV.setImageResource(R.mipmap.icon_three_mute);
                            liveRoom.muteLocalAudio(true);
                            muteStatusList.set(HOST_ANCHOR_POS, true);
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
        // Layout holding the views bound above, such as the control panel, the badge and the
        // balance alert.
        return R.layout.activity_live_host;
    }

    /**
     * Releases the player and stops the timeout, the heartbeat and the per-second timer.
     */
    @Override
    public void onDestroy() {
        // super.onDestroy runs first, then the timer, heartbeat and timeout are disposed; a
        // finished room stops its heartbeat only here, because closeRoom disposes just the timer.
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
     * A new panel is built per call and shown synchronously under the tag "MembersPanelFragment",
     * with the same arguments as the mic-request panel.
     */
    public void showMemberListInfo() {
        roomMembersPanelFragment = new RoomMembersPanelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hostRoomId", hostRoomId);
        bundle.putInt("roomType", 1);
        roomMembersPanelFragment.setArguments(bundle);
        roomMembersPanelFragment.showNow(getSupportFragmentManager(), "MembersPanelFragment");
    }

    @Override
    protected void dismissFragmentOnAtSomeone() {
        // Each field stays null until its panel is first opened; only panels that
        // DialogFragmentUtil reports as showing are dismissed.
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
    protected boolean haveMessageEditor() {
        // The host room always offers the message editor.
        return true;
    }

    /**
     * 观众进房提示音，进房提醒开关打开时播放
     */
    @Override
    protected void playGuestEnterAudioIfNeed() {
        // With the reminder switched off, the sound is skipped entirely and any current player is
        // left alone.
        if (reminderStatus != 1) {
            return;
        }
        // At most one player is alive: a new entrance stops and releases the old one first.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            // The sound is read from the APK assets; the offset and length passed to setDataSource
            // select just that asset inside the package file.
            AssetFileDescriptor descriptor = getResources().getAssets().openFd("guest_in.wav");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();

            // A quarter of the voice-call stream's relative level, as for the private host's
            // apply sound.
            float vol = 0.25f;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                int curVol = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                // Example: a voice-call volume of 4 out of a max of 8 gives 4/8*0.25 = 0.125 for
                // both channels; with no AudioManager the plain 0.25 is used.
                vol = curVol / (float) maxVol * 0.25f;
            }
            mediaPlayer.setVolume(vol, vol);
        } catch (IOException e) {
            // On failure the error is only logged; the unstarted player stays in the field until
            // the next entrance or onDestroy releases it.
            Log.e(TAG, "error:", e);
        }
    }

    /**
     * This host room cannot be replaced by another live room.
     */
    @Override
    public boolean isRoomReplaceable() {
        return false;
    }

    /**
     * Called only after the backend accepts the room; it starts the local preview in hostCloudView
     * with audio on, then creates the streaming room with hostRoomId as its id.
     */
    private void createTXZhiBoRoom() {
        liveRoom.startLocalPreview(true, hostCloudView);
        liveRoom.muteLocalAudio(false);
        String roomName = hostNickName + "的直播间";
        liveRoom.createRoom(hostRoomId, roomName, new IMLVBLiveRoomListener.CreateRoomCallback() {
            @Override
            public void onSuccess(String roomId, String extraInfo) {
                Log.w(TAG, String.format("创建直播间%s成功", roomId));

                // Hiding loading here disarms the 15-second timeout, since it closes the room only
                // while loading is still shown.
                hideLoading();

                // The user left while the room was being created: the new stream is stopped and
                // exited at once, and inTxRoom stays false so closeRoom will not exit it again.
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

                // From here on closeRoom knows it must exit the streaming room.
                inTxRoom = true;
                // The timer starts only once streaming is live, so unpaid time is not counted.
                startTimer();

                // Type 1 sync with ROOM_ACTIVE reports the room live; closeRoom later sends
                // ROOM_DESTROYED with the same ids.
                SyncStatusInfo syncStatusInfo = new SyncStatusInfo(1, roomSeqId, hostRoomId, "ROOM_ACTIVE");
                SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);

                // Only a restored room re-checks whether the account was muted.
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
                Log.w(TAG, String.format("创建直播间错误, code=%s,error=%s", errorCode, errorInfo));
                // Any create failure closes the room with the server's error text.
                onErrorCloseRoom("创建直播间错误: " + errorInfo);
            }
        });
    }

    @Override
    public void closeRoom(final CloseRoomCallback closeRoomCallback) {
        AboveLvsActivityUtil.finishActivitiesAboveLvs();

        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        // The streaming exit and the backend ROOM_DESTROYED sync are each done only if that side
        // was joined. The callback is reported only through the streaming exit.
        if (inTxRoom) {
            liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onSuccess() {
                    if (closeRoomCallback != null) {
                        closeRoomCallback.finish(true);
                    }
                    // Clearing the listener after the exit result stops further room callbacks
                    // from reaching this finishing activity.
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

        if (inCyRoom) {
            SyncStatusInfo syncStatusInfo = new SyncStatusInfo(1, roomSeqId, hostRoomId, "ROOM_DESTROYED");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
        }

        // Resets the account status set to 13 when the room was created.
        CYApplication.getInstance().setAccountStatus(0);
        // finish is not delayed until the exit callback; the exit completes asynchronously.
        finish();
    }

    /**
     * Runs until onDestroy disposes it; each tick checks its preconditions again instead of
     * stopping.
     */
    private void startRoomHeartbeat() {
        // The first heartbeat goes at once, then one every 5 seconds on a background thread.
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS)
                .startWith(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe((t) -> {
                    // A tick with no sequence id is skipped rather than sent with an empty id.
                    if (StringUtil.isEmpty(roomSeqId)) {
                        Log.e(TAG, "invalid room sequence id");
                        return;
                    }

                    // The tick is skipped while the transmission service is missing, so later
                    // ticks can still send once it exists.
                    if (nettyTransmissionService == null) {
                        Log.e(TAG, "netty transmission service is null, can not send heart beat!!!");
                        return;
                    }

                    // "1" matches roomType 1 set in onCreate.
                    nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, "1");
                });
    }

    private void startTimer() {
        // Starts when streaming goes live. Example with countableSeconds seeded at 600 (10 paid
        // minutes): after 2700 ticks it reads 3300 and the balance is checked; 300 ticks later it
        // reads 3600 and the hourly fee is charged.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((time) -> {
                    // countableSeconds starts from the server's validHostDuration, so the hourly
                    // checks line up with time already paid for.
                    if (countableSeconds > 0) {
                        // 每小时第55分钟检查余额
                        if (countableSeconds % 3600 == 3300) {
                            checkRoseBalance();
                        }

                        // 每整点计算费用
                        if (countableSeconds % 3600 == 0) {
                            // 3600 % 3600 is 0, so every whole hour of counted time charges once,
                            // five minutes after the balance warning check.
                            chargeHostFeeHourly();
                        }
                    }
                    countableSeconds++;
                });
    }

    /**
     * Below-threshold balances only show the alert; outside the window the alert keeps whatever
     * visibility it had. Example with a threshold of 60 and a balance of 50: at 3400 seconds the
     * alert shows, at 1000 nothing changes.
     */
    private void onBalanceUpdate(int roseBalance) {
        if (roseBalance < balanceThreshold) {
            // The alert is shown only inside the last 300 seconds of an hour. A sufficient
            // balance always hides it.
            if (countableSeconds % 3600L > 3300L) {
                balanceAlertView.setVisibility(View.VISIBLE);
            }
        } else {
            balanceAlertView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int errorCode, String errorInfo, Bundle extraInfo) {
        Log.e(TAG, "error code: " + errorCode + ", error message: " + errorInfo);
        LogToPhoneUtil.logDevInfo("房间异常，即将关闭：" + errorInfo);
        onErrorCloseRoom("房间异常，即将关闭：" + errorInfo);
    }

    @Override
    public void onWarning(int warningCode, String warningInfo, Bundle extraInfo) {

    }

    @Override
    public void onDebugLog(String log) {

    }

    @Override
    public void onAnchorEnter(final AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦进入：" + anchorInfo);
        LogToPhoneUtil.logDevInfo("连麦进入：" + anchorInfo);

        // In PK mode no guest can join, so anyone who enters is kicked at once.
        if (pkMode) {
            // Errors and success of the kick are both ignored here.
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

        // The lookup is keyed by the guest's streaming id plus this room's sequence id.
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
                        // The lookup is async, so a reply arriving after the host left is dropped.
                        if (isSelfFinishing()) {
                            return;
                        }

                        // A failed lookup leaves the guest unseated and sends no enter message.
                        if (response.resultCode != 0 || response.data == null) {
                            ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：" + response.errorMsg);
                            return;
                        }

                        // The enter message is broadcast before playback starts and does not wait
                        // for it; its failure only logs and does not stop seating.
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

                        // sex 1 goes to the male seat, every other value to the female seat.
                        int pos = response.data.sex == 1 ? MALE_ANCHOR_POS : FEMALE_ANCHOR_POS;
                        TXCloudVideoView cloudView = pos == MALE_ANCHOR_POS ? maleCloudView : femaleCloudView;
                        // 同步闭麦状态
                        if (response.data.muteAudio == 1) {
                            muteViews.get(pos).setImageResource(R.mipmap.icon_three_mute);
                            muteStatusList.set(pos, true);
                        } else {
                            muteViews.get(pos).setImageResource(R.mipmap.icon_three_speak);
                            muteStatusList.set(pos, false);
                        }

                        // Playback goes into the seat's own view; maleCloudView for seat 1,
                        // femaleCloudView for seat 2.
                        liveRoom.startRemoteView(anchorInfo, cloudView, new IMLVBLiveRoomListener.PlayCallback() {
                            @Override
                            public void onBegin() {
                                // The guest takes its seat only once playback begins.
                                activeAnchorList.set(pos, anchorInfo);
                                if (pos == MALE_ANCHOR_POS) {
                                    showMaleControlPanel();
                                } else {
                                    showFemaleControlPanel();
                                }
                                // The contribution list is reloaded for the newly seated guest's
                                // id.
                                reloadContributionList(anchorInfo.userID);
                                // 显示底部信息面板
                                showAnchorBottomInfo(response.data);
                            }

                            @Override
                            public void onError(int errorCode, String errorInfo) {
                                // On playback failure the seat is never filled and the error is
                                // uploaded with the SDK's text.
                                ToastUtil.showToast(LiveHostActivity.this, "无法加载连麦者画面");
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
                        ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：网络异常");
                    }
                });
    }

    @Override
    public void onAnchorExit(final AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦退出：" + anchorInfo);
        LogToPhoneUtil.logDevInfo("连麦退出：" + anchorInfo);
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
        hideAnchorControlPanel(anchorInfo);
    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {

    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {
        Log.w(TAG, "收到连麦请求，" + anchorInfo + ", reason: " + reason);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestCountEvent(AnchorRequestCountEvent event) {
        ToastUtil.showDevToast("收到上麦更新通知：" + event.count);
        if (event.count == 0) {
            anchorReqCntPanel.setVisibility(View.GONE);
        } else {
            anchorReqCntPanel.setVisibility(View.VISIBLE);
            String val = String.valueOf(event.count);
            // Counts above 99 are shown as an ellipsis so the badge stays within two digits.
            if (event.count > 99) {
                val = "···";
            }
            anchorReqCntView.setText(val);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceAbnormalExit(AudienceAbnormalExitEvent event) {
        ToastUtil.showDevToast("收到观众异常退出通知：" + event.txAudienceId);
        // Events for another room sequence are ignored, as are events with no audience id.
        if (roomSeqId != null && roomSeqId.equals(event.roomSeqId)) {
            if (StringUtil.isEmpty(event.txAudienceId)) {
                return;
            }
            // A guest in either seat whose id matches is dropped: the remote view stops, the seat
            // is emptied and its panel is hidden.
            AnchorInfo exitAnchorInfo = new AnchorInfo();
            // Only positions 1 and 2 are acted on; the host seat and unknown ids fall through to
            // the message below.
            int pos = getAnchorPos(event.txAudienceId);
            if (pos == MALE_ANCHOR_POS || pos == FEMALE_ANCHOR_POS) {
                ToastUtil.showToast(this, "嘉宾异常退出");
                AnchorInfo anchorInfo = activeAnchorList.get(pos);
                exitAnchorInfo.userID = anchorInfo.userID;
                liveRoom.stopRemoteView(anchorInfo);
                hideAnchorControlPanel(anchorInfo);
            }
            // The exit message is sent whenever the sequence id matched; when no guest seat
            // matched, exitAnchorInfo carries no userID.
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
    public void onForceCloseRoomEvent(ForceCloseRoomEvent event) {
        ToastUtil.showDevToast("收到强制关房通知");
        // The sequence ids are compared ignoring case; a mismatch is only logged and the room
        // stays open.
        if (roomSeqId != null && roomSeqId.equalsIgnoreCase(event.sequenceId)) {
            onErrorCloseRoom("房间即将关闭：" + event.closeReason);
        } else {
            Log.w(TAG, "receive force close room event, but sequence id not match, room seq id: "
                    + roomSeqId + ", event room seq id: " + event.sequenceId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangedEvent(BalanceChangedEvent event) {
        // A zero or negative balance is fetched again from the server instead of being trusted.
        if (event.leftBalance > 0) {
            onBalanceUpdate(event.leftBalance);
        } else {
            checkRoseBalance();
        }
    }

    /**
     * A team level change re-fetches the fan count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent event) {
        // Only the fan count is refreshed; nothing else about the team level is used.
        getFansList();
    }

    /**
     * Reads the host's own team; a failed request is ignored, and only an error result code shows
     * the server's message.
     */
    public void getFansList() {
        Map<String, Object> reqParams = new HashMap<>();
        // Only the first 4 fans are asked for. Just the total count is shown.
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
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (res.resultCode == 0) {
                            if (res.data != null) {
                                // Shows the total fan count with the 人 suffix, for example "12人";
                                // a success with no data leaves the old text.
                                fansNumTv.setText(res.data.count + "人");
                            }
                        } else {
                            ToastUtil.showToast(LiveHostActivity.this, res.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * First step of going live: the backend must accept the room before the streaming room is
     * created; both failure paths close the room.
     */
    private void requestCreateRoom() {
        Map<String, Object> params = new HashMap<>();
        // The current time in milliseconds and type 1 are sent along with the room description.
        params.put("createTime", System.currentTimeMillis());
        params.put("roomDesc", hostNickName + "的直播间");
        params.put("type", roomType);
        // On restore, the previous sequence id is sent so the backend resumes that room.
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
                        // 创建房间成功，但页面已销毁（用户可能点击了关闭按钮）
                        if (isSelfFinishing()) {
                            return;
                        }
                        // Any non-zero result closes the room with the server's message.
                        if (createRoomResponse.resultCode == 0) {
                            Log.d(TAG, "后台同意创建房间");

                            // validHostDuration is in minutes, so the timer resumes in the middle
                            // of a paid hour.
                            countableSeconds = createRoomResponse.data.validHostDuration * 60L;
                            // Marks the backend room joined, so closeRoom will send
                            // ROOM_DESTROYED.
                            inCyRoom = true;
                            CYApplication.getInstance().setAccountStatus(13);
                            // 清除好友动态通知项
                            FriendActionNotifyController.getInstance().clearNotifyItems();

                            // 更新sequence id
                            roomSeqId = createRoomResponse.data.roomSeqId;

                            // 显示水印
                            if (!StringUtil.isEmpty(createRoomResponse.data.watermark)) {
                                waterMarkView.setVisibility(View.VISIBLE);
                                GlideUtil.loadUnRuleWidthPic(CYApplication.getInstance(), createRoomResponse.data.watermark, waterMarkView);
                            }

                            // 添加主播信息
                            AnchorInfo anchorInfo = new AnchorInfo();
                            anchorInfo.userID = hostRoomId;
                            anchorInfo.userName = hostNickName;
                            anchorInfo.userAvatar = hostAvatar;
                            // Seat 0 is filled with the host before the streaming room exists.
                            activeAnchorList.set(HOST_ANCHOR_POS, anchorInfo);

                            // The streaming room is created only after the backend accepts the
                            // room.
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
     * The balance is requested with no parameters; failures only show a toast and leave the alert
     * as it was.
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

                        // roseNum goes through the same threshold and time-window test as balance
                        // events.
                        onBalanceUpdate(res.data.roseNum);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
                    }
                });
    }
}
