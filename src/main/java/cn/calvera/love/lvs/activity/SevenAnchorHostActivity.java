/*
 * Runs the host side of a seven-seat co-streaming room of type 3, where the host's own Tencent
 * user id serves as the room id. onCreate asks the backend to create the room, and the success
 * handler creates the Tencent live room. When that also succeeds, a one-second timer, a
 * five-second heartbeat and the sync tasks start. The timer checks the rose balance near each
 * hour's end and charges the hourly host fee on each hour boundary, closing the room when charging
 * fails. Guests entering or leaving, from the Tencent listener or from EventBus events, fill or
 * clear seats in anchorInfoList and are broadcast as custom room messages. closeRoom uses the
 * inTxRoom and inCyRoom flags to decide which teardown steps run.
 */
package cn.calvera.love.lvs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.room.BalanceOnLvsResponse;
import cn.calvera.love.data.room.CreateRoomResponse;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.entity.lvs.GuardRelation;
import cn.calvera.love.entity.lvs.SingleGroupAccountLevel;
import cn.calvera.love.entity.lvs.TXChatMessage;
import cn.calvera.love.entity.lvs.ZhiBoGiftInfo;
import cn.calvera.love.entity.lvs.ZhiBoGuardRelation;
import cn.calvera.love.entity.lvs.ZhiBoMuteMsg;
import cn.calvera.love.event.AnchorRequestCountEvent;
import cn.calvera.love.event.AudienceAbnormalExitEvent;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.event.ForceCloseRoomEvent;
import cn.calvera.love.event.TeamLevelEvent;
import cn.calvera.love.gift.GiftShownInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.PriorityLvsRoom;
import cn.calvera.love.lvs.fragment.AnchorRequestsPanelFragment;
import cn.calvera.love.lvs.fragment.RechargeBalanceFragment;
import cn.calvera.love.lvs.fragment.RoomMembersPanelFragment;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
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
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description 七星连麦-房主管理类
 */
public class SevenAnchorHostActivity extends SevenAnchorRoomActivity implements PriorityLvsRoom {

    /**
     * Log tag; its text is the base class name, so log lines from this host class appear under
     * that name.
     */
    private static final String TAG = "SevenAnchorRoomActivity";

    /**
     * Hourly host fee for room type 3, set in onCreate. It is -1 when the fee lookup failed, and
     * then no non-negative balance is below it.
     */
    private int balanceThreshold;
    /**
     * Per-second hosting clock, created only after the Tencent room is created; cleanUpRes
     * disposes it.
     */
    private Disposable timerDisposable;
    /**
     * Fifteen-second guard against a room creation that never finishes; it is created in onCreate
     * and disposed in cleanUpRes.
     */
    private Disposable operationTimeoutDisposable;
    /**
     * Room heartbeat subscription, started with the timer after Tencent room creation.
     */
    private Disposable heartbeatDisposable;
    private RoomMembersPanelFragment roomMembersPanelFragment;
    private AnchorRequestsPanelFragment anchorRequestsPanelFragment;
    /**
     * Seconds of hosting counted so far. It is seeded from the backend's validHostDuration
     * (minutes times 60) and incremented once per timer tick, and its remainder modulo 3600 marks
     * the position within the current billing hour.
     */
    private long countableSeconds;
    private AccountService accountService;
    /**
     * Set only after the backend accepts room creation; closeRoom queues the ROOM_DESTROYED sync
     * only when this is true.
     */
    private boolean inCyRoom;
    /**
     * Set only after Tencent createRoom succeeds; closeRoom calls exitRoom only when this is true.
     */
    private boolean inTxRoom;

    /**
     * Badge showing the number of pending join requests; it is hidden when the count is zero.
     */
    @BindView(R.id.anchorReqCntPanel) View anchorReqCntPanel;
    @BindView(R.id.anchorReqCntView) TextView anchorReqCntView;
    @BindView(R.id.anchorListBtn) TextView anchorListBtn;
    /**
     * Low-balance banner; tapping it opens the recharge dialog.
     */
    @BindView(R.id.balanceAlertView) View balanceAlertView;
    @BindView(R.id.balanceAlertTipView) TextView balanceAlertTipView;

    public SevenAnchorHostActivity() {
        super();
        countableSeconds = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seven_anchor_host;
    }

    @Override
    public boolean isRoomReplaceable() {
        return false;
    }

    @Override
    protected void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Used by requestCreateRoom only on restore, to ask for the same room sequence again;
            // the create response later replaces it.
            roomSeqId = intent.getStringExtra("roomSeqId");
        }

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        // teamId here is whatever the base class already holds. It is overwritten with the host's
        // own account id below and the fans list is fetched again for that id.
        if(!StringUtil.isEmpty(teamId)){
            getFansList(teamId);
        }

        initControlPanel();
        roseTipLottieView.setVisibility(View.GONE);
        // The host occupies seat 0 using its own identity, and its Tencent user id becomes the
        // room id that incoming custom messages are matched against.
        hostRoomId = selfInfo.txUserId;
        hostNickName = selfInfo.nickname;
        hostAvatar = selfInfo.avatar;
        teamId = selfInfo.accountId;
        intimacyLevel = 100;
        getFansList(teamId);


        AnchorInfo info = new AnchorInfo();
        info.userID = hostRoomId;
        info.userName = hostNickName;
        info.userAvatar = hostAvatar;
        // Seat 0 is the host; the other seats are filled in proceedOnGetAnchorPosition and cleared
        // when guests leave.
        anchorInfoList.set( 0 , info );

        roomNameView.setText( hostNickName + "的房间");
        hostNameView.setText(hostNickName );

        // The host's mic button toggles local audio directly and records the state in
        // muteStatusList[0]. Guest seats instead send a mute command message.
        final ImageView hostMuteV = muteViews.get(0);
        hostMuteV.setVisibility(View.VISIBLE);
        hostMuteV.setImageResource(R.mipmap.lvs_speaking);
        hostMuteV.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                if ( muteStatusList.get(0) ) {
                    hostMuteV.setImageResource(R.mipmap.lvs_speaking);
                    liveRoom.muteLocalAudio( false );
                    muteStatusList.set( 0, false );
                }
                else {
                    hostMuteV.setImageResource(R.mipmap.lvs_muted);
                    liveRoom.muteLocalAudio( true );
                    muteStatusList.set( 0, true );
                }
            }
        });

        roseTipLottieView.setVisibility( View.GONE );


        // Opens the fan-group page for this host with room type 3; ClickFilter is applied to this
        // view to filter repeated clicks.
        fansLay.setOnClickListener(v -> {
            Intent intent1 = new Intent(SevenAnchorHostActivity.this, SingleGroupActivity.class);
            intent1.putExtra("teamId",teamId);
            intent1.putExtra("hostRoomId",hostRoomId);
            intent1.putExtra("roomType",3);
            startActivity(intent1);
        });
        ClickFilter.setFilter(fansLay);
        anchorListBtn.setOnClickListener(v -> {
            // A new requests panel is built on every click, so anchorRequestsPanelFragment always
            // refers to the most recent one, which dismissFragmentOnAtSomeone dismisses.
            anchorRequestsPanelFragment = new AnchorRequestsPanelFragment();
            Bundle bundle = new Bundle();
            bundle.putString("hostRoomId", hostRoomId);
            bundle.putInt("roomType", 1);
            anchorRequestsPanelFragment.setArguments(bundle);
            anchorRequestsPanelFragment.showNow(getSupportFragmentManager(), null);
        });
        // The loading state stays up until createTXZhiBoRoom's success callback hides it; the
        // timeout below relies on that.
        showLoading();
        requestCreateRoom();

        // 处理服务器异常情况，在十五秒内没有进行创建直播间的回调，则强制关闭直播间
        operationTimeoutDisposable =  Observable.timer(15, TimeUnit.SECONDS)
                                                .subscribeOn(Schedulers.newThread())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(tick -> {
            // Loading still showing after 15 seconds means the Tencent create-room success
            // callback has not run yet, so the room is closed with a network message.
            if (isLoadShowing()) {
                onErrorCloseRoom("无法和视频服务器建立连接，请切换网络重试");
            }
        });

        inputShareBtn.setOnClickListener(v->{
            showLvsShareFragment();
        });

        // Returns -1 when no fee is available; the toast warns, but -1 is still stored as the
        // threshold.
        int hostFee = LvsFeeUtil.getAccountHostFee(3);

        if(hostFee == -1){
            ToastUtil.showToast(this,"无法获取开播资费信息");
        }
        balanceThreshold = hostFee;

        balanceAlertTipView.setText(String.format(Locale.CHINA, "房间开播费用%d玫瑰/小时，余额不足，会自动下麦，您的玫瑰余额不足下个小时续播，请及时充值" , hostFee));

        balanceAlertView.setOnClickListener( v -> {
            GlobalConfig config = CacheData.getInstance().getConfig();
            // Recharge is only offered when the cached config lists at least one pay channel.
            if(config.payChannel == null || config.payChannel.size() <= 0){
                ToastUtil.showToast(this,"暂未开放支付渠道");
                return;
            }
            new RechargeBalanceFragment(this,config.payChannel).showNow(getSupportFragmentManager(), "RechargeBalanceFragment");
        });
        refreshTime();

        // A restored room also reloads the invitations it had received.
        if(isRestore){
            getReceiveInvitation();
        }
    }

    /**
     * Disposes the three Rx subscriptions. Each is null-checked because the timer and heartbeat
     * exist only after Tencent room creation succeeded. closeRoom calls this before finishing.
     */
    @Override
    public void cleanUpRes() {
        super.cleanUpRes();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (operationTimeoutDisposable != null) {
            operationTimeoutDisposable.dispose();
        }
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes whichever of the members, join-request, contribution and rose-ranking panels is
     * currently showing.
     */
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
        if (DialogFragmentUtil.isShowing(usersSortByRoseFragment)) {
            usersSortByRoseFragment.dismiss();
        }
    }

    private void initControlPanel() {
        membersBtn.setOnClickListener(v -> showMemberListInfo());
    }

    /**
     * Builds a fresh members panel each time for this host room, with room type 3, and keeps the
     * reference for dismissFragmentOnAtSomeone.
     */
    public void showMemberListInfo() {
        roomMembersPanelFragment = new RoomMembersPanelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hostRoomId", hostRoomId);
        bundle.putInt("roomType", 3);
        roomMembersPanelFragment.setArguments(bundle);
        roomMembersPanelFragment.showNow(getSupportFragmentManager(), "MembersPanelFragment");
    }

    @Override
    public void proceedOnGetAnchorPosition(String position, AnchorInfo anchorInfo, int anchorPos) {
        // Only the "2" result, compared case-insensitively, seats the guest; onAnchorEnter
        // requests the position with that same value.
        if (!position.equalsIgnoreCase("2")) {
            return;
        }
        // Broadcasts the guest and their seat index to the room first, then stores the seat before
        // playback starts, so the seat counts as taken while the remote view loads.
        liveRoom.sendRoomCustomMsg("[OP_ANCHOR_ENTER]", ZhiBoDataConverter.anchorInfoToRoomCmdMsg(anchorInfo, anchorPos), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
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
        anchorInfoList.set(anchorPos, anchorInfo);
        TXCloudVideoView cloudVideoView = cloudVideoViewList.get( anchorPos );
        liveRoom.startRemoteView(anchorInfo, cloudVideoView, new IMLVBLiveRoomListener.PlayCallback() {
            @Override
            public void onBegin() {
                // Once playback begins, the seat's controls and contribution list are loaded and
                // the seat's mute button is wired to the host's controls.
                showAnchorControlPanel(anchorPos);
                reloadAnchorContributionList(anchorInfo.userID);
                final ImageView anchorMuteV = muteViews.get(anchorPos);
                anchorMuteV.setVisibility(View.VISIBLE);
                anchorMuteV.setImageResource(R.mipmap.lvs_speaking);
                anchorMuteV.setOnClickListener(new MergeFastClickListener() {
                    @Override
                    protected void onMergedClick() {
                        // The host does not mute a guest locally. It sends an OP_ANCHOR_MUTE
                        // command carrying the guest's userID with mute 1 or 0, and the icon and
                        // muteStatusList change only in the send-success callback, so a failed
                        // send leaves both as they were.
                        ZhiBoMuteMsg msg = new ZhiBoMuteMsg();
                        msg.userID = anchorInfo.userID;
                        if ( muteStatusList.get(anchorPos) ) {
                            msg.mute = 0;
                            liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson( msg ), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    ToastUtil.showToast( CYApplication.getInstance(), "取消闭麦失败：" + errorMessage );
                                }

                                @Override
                                public void onSuccess() {
                                    anchorMuteV.setImageResource(R.mipmap.lvs_speaking);
                                    muteStatusList.set( anchorPos, false );
                                }
                            } );
                        }
                        else {
                            msg.mute = 1;
                            liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson( msg ), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    ToastUtil.showToast( CYApplication.getInstance(), "闭麦失败：" + errorMessage );
                                }

                                @Override
                                public void onSuccess() {
                                    anchorMuteV.setImageResource(R.mipmap.lvs_muted);
                                    muteStatusList.set( anchorPos, true );
                                }
                            } );
                        }
                    }
                });
            }

            @Override
            public void onEvent( int code, Bundle param) {

            }

            @Override
            public void onError(int code, String msg) {
                // Playback failure frees the seat again by clearing anchorInfoList and hiding its
                // control panel.
                ToastUtil.showToast( CYApplication.getInstance(), "经过多次尝试无法加载连麦者画面" );
                uploadErrorLog( "经过多次尝试无法加载连麦者画面: " + msg );
                anchorInfoList.set(anchorPos, null);
                hideAnchorControlPanel(anchorPos);
            }
        });
    }


    @Override
    public void closeRoom(CloseRoomCallback closeRoomCallback) {
        // Pages stacked above the live room are closed first. The Tencent exit is asynchronous:
        // closeRoomCallback gets true or false from its callbacks, and the room listener is
        // detached either way. When inTxRoom is false, closeRoomCallback is not called at all.
        AboveLvsActivityUtil.finishActivitiesAboveLvs();
        if (inTxRoom) {
            liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onError(int errCode, String errMsg) {
                    Log.e(TAG, "fail to exit tx room: " + "error code->" + errCode + ", error info->" + errMsg);
                    if(closeRoomCallback != null){
                        closeRoomCallback.finish(false);
                    }
                    liveRoom.setListener(null);
                }

                @Override
                public void onSuccess() {
                    if(closeRoomCallback != null){
                        closeRoomCallback.finish(true);
                    }
                    liveRoom.setListener(null);
                }
            });

        }
        if (inCyRoom) {
            // Hands a ROOM_DESTROYED status for this sequence and host room id to the sync service
            // queue.
            SyncStatusInfo info = new SyncStatusInfo(
                    1, roomSeqId, hostRoomId, "ROOM_DESTROYED"
            );
            SyncStatusService.getInstance().offerSyncTask( info );
        }
        // Resources are released and the activity finishes right away, without waiting for the
        // Tencent exit callback.
        cleanUpRes();
        finish();
    }

    private void createTXZhiBoRoom() {
        // Local preview and an unmuted mic are started before the room exists, so the host's video
        // is in ownerCloudView once creation succeeds.
        liveRoom.startLocalPreview(true, ownerCloudView);
        liveRoom.muteLocalAudio(false);
        final String roomName = selfInfo.nickname + "的直播间";
        Log.w(TAG, "tx creating room");
        liveRoom.createRoom(hostRoomId, roomName, new IMLVBLiveRoomListener.CreateRoomCallback() {
            @Override
            public void onSuccess(String roomID, String roomToken) {
                Log.w(TAG, String.format("创建直播间%s成功", roomID));
                hideLoading();
                // If the activity began finishing while creation was in flight, the new Tencent
                // room is left at once and nothing else starts.
                if (isSelfFinishing()) {
                    liveRoom.stopLocalPreview();
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {

                        @Override
                        public void onSuccess() {
                            //  do nothing
                        }

                        @Override
                        public void onError(int errorCode, String errorInfo) {
                            Log.e(TAG, "fail to exit tx room: " + "error code->" + errorCode + ", error info->" + errorInfo);
                        }
                    });
                } else {
                    // inTxRoom is set before anything else so that a later closeRoom will exit
                    // this Tencent room.
                    inTxRoom = true;
                    setupStreamMakeupConfig();
                    startTimer();
                    // Reports the room token from Tencent for this sequence through the sync
                    // service queue.
                    SyncStatusInfo info = new SyncStatusInfo( roomSeqId, hostRoomId, roomToken );
                    SyncStatusService.getInstance().offerSyncTask( info );
                    startTopContributionInterval();
                    startRoomHeartbeat();
                }

            }

            @Override
            public void onError(int errCode, String errInfo) {
                Log.w(TAG, String.format("创建直播间错误, code=%s,error=%s", errCode, errInfo));
                onErrorCloseRoom( "创建直播间错误: " + errInfo );
            }
        });
    }

    /**
     * The check sees the count before the increment. Example: with validHostDuration 30, the count
     * starts at 1800, the balance check fires 1500 ticks later at 3300, and the fee is charged at
     * 3600. A count of 0 is skipped, so a fresh room is not charged on its first tick.
     */
    private void startTimer() {
        // 每秒计时：每小时第55分钟检查玫瑰余额，每个整点扣除开播费
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (countableSeconds > 0) {
                        if (countableSeconds % 3600 == 3300) {
                            checkRoseBalance();
                        }
                        if (countableSeconds % 3600 == 0) {
                            chargeHostFeeHourly();
                        }
                    }
                    countableSeconds++;
                });
    }

    /**
     * 余额低于开播费阈值且已进入本小时最后五分钟时显示余额提醒，余额充足时隐藏提醒。
     */
    private void onBalanceUpdate( int leftBalance ) {
        if(leftBalance < balanceThreshold){
            // Strictly greater than 3300, so the alert only appears in the last five minutes of an
            // hour. The timer's 3300 check returns after the count has moved past 3300. A low
            // balance earlier in the hour leaves visibility unchanged.
            if ( countableSeconds % 3600 > 3300 ) {
                balanceAlertView.setVisibility( View.VISIBLE );
            }
        }else{
            balanceAlertView.setVisibility( View.GONE );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestCountEvent( AnchorRequestCountEvent event ) {
        ToastUtil.showDevToast("收到上麦更新通知：" + event.count);
        if ( event.count == 0 ) {
            anchorReqCntPanel.setVisibility( View.GONE );
        }
        else {
            anchorReqCntPanel.setVisibility( View.VISIBLE );
            String cntStr = String.valueOf( event.count );
            if ( event.count > 99 ) {
                cntStr = "···";
            }
            anchorReqCntView.setText( cntStr );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceAbnormalExit( AudienceAbnormalExitEvent event ) {
        ToastUtil.showDevToast("收到观众异常退出通知：" + event.txAudienceId);
        // Events for other rooms, or before roomSeqId is set, are ignored.
        if ( roomSeqId != null && roomSeqId.equals( event.roomSeqId ) ) {
            if ( StringUtil.isEmpty( event.txAudienceId ) ) {
                return;
            }
            // Only userID is set, which is enough to find the seat and to build the exit message.
            // A user who is not seated (position -1) is ignored.
            AnchorInfo info = new AnchorInfo();
            info.userID = event.txAudienceId;
            int anchorPos = getAnchorPos( info.userID );
            if ( anchorPos == -1 ) {
                return;
            }
            ToastUtil.showToast( this, "嘉宾异常退出" );
            // Same teardown as onAnchorExit: stop the remote view, free the seat, hide its panel,
            // and broadcast OP_ANCHOR_EXIT so audiences drop the seat too.
            liveRoom.stopRemoteView( info );
            anchorInfoList.set(anchorPos, null);
            hideAnchorControlPanel(anchorPos);
            liveRoom.sendRoomCustomMsg( "[OP_ANCHOR_EXIT]", ZhiBoDataConverter.anchorInfoToRoomCmdMsg(info), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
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
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceCloseRoomEvent( ForceCloseRoomEvent event ) {
        ToastUtil.showDevToast("收到强制关房通知");
        // Only a close order whose sequence id matches this room, ignoring case, closes it; others
        // are logged.
        if ( roomSeqId != null && roomSeqId.equalsIgnoreCase( event.sequenceId ) ) {
            onErrorCloseRoom( "房间即将关闭：" + event.closeReason );
        }
        else {
            Log.w(TAG, "receive force close room event, but sequence id not match, room seq id: " + roomSeqId + ", event room seq id: " + event.sequenceId );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent( TeamLevelEvent event ) {
        getFansList(teamId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceChangedEvent( BalanceChangedEvent event ) {
        // Only a positive balance from the event is used directly, so a real zero balance is also
        // read again from the server.
        if ( event.leftBalance > 0 ) {
            onBalanceUpdate( event.leftBalance );
        }
        else {
            // 事件中没有有效余额，向后台请求余额
            checkRoseBalance();
        }
    }

    /**
     * startWith(0L) sends the first heartbeat immediately, then one every five seconds on a
     * background thread. A tick with no sequence id or no transmission service is skipped and the
     * interval keeps running.
     */
    private void startRoomHeartbeat() {
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS).startWith(0L).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(tick -> {
            // 发送房间心跳请求
            if ( StringUtil.isEmpty(roomSeqId) ) {
                Log.e(TAG, "invalid room sequence id!!!" );
                return;
            }
            if ( nettyTransmissionService == null ) {
                Log.e(TAG, "netty transmission service is null, can not send heart beat!!!" );
                return;
            }
            nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, "2");
        });
    }

    /**
     * Registers the room with the backend as type 3, and only a successful response leads on to
     * Tencent room creation.
     */
    private void requestCreateRoom() {
        Map<String, Object> params = new HashMap<>();
        params.put("createTime", System.currentTimeMillis());
        params.put("roomDesc", selfInfo.nickname + "的直播间");
        params.put("type", 3);
        // The old sequence id is sent only when restoring and only when one was passed in the
        // intent.
        if (isRestore && !StringUtil.isEmpty(roomSeqId)) {
            params.put("sequenceId", roomSeqId);
        }
        roomService.requestCreateRoom(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CreateRoomResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CreateRoomResponse response) {
                if (response.resultCode == 0) {
                    Log.d(TAG, "后台同意创建房间");
                    // Returning here happens before inCyRoom is set, so closeRoom will not queue
                    // ROOM_DESTROYED for this room.
                    if (isSelfFinishing()) {
                        return;
                    }
                    // Minutes to seconds, for example 45 becomes 2700, which moves the first
                    // balance check and the first hourly charge earlier.
                    countableSeconds = response.data.validHostDuration * 60L;

                    inCyRoom = true;
                    CYApplication.getInstance().setAccountStatus(13);
                    FriendActionNotifyController.getInstance().clearNotifyItems();
                    // The server's sequence id replaces any intent value and is what the
                    // heartbeat, sync tasks and event filters compare against.
                    roomSeqId = response.data.roomSeqId;
                    if(!StringUtil.isEmpty(response.data.watermark)){
                        waterMarkView.setVisibility(View.VISIBLE);
                        GlideUtil.loadUnRuleWidthPic(CYApplication.getInstance(), response.data.watermark, waterMarkView);
                    }

                    createTXZhiBoRoom();
                } else {
                    onErrorCloseRoom("无法创建房间：" + response.errorMsg);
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
     * Fetches the current rose balance and passes it to onBalanceUpdate. A non-zero result code or
     * a network error only shows a toast and leaves the banner unchanged.
     */
    private void checkRoseBalance() {
        Map<String, Object> params = new HashMap<>();
        Single<RoseBalanceResponse> single = accountService.getRoseBaseBalance(params);
        single.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<RoseBalanceResponse>() {
            @Override
            public void onSubscribe( Disposable d) {

            }

            @Override
            public void onSuccess( RoseBalanceResponse response) {
                if (response.resultCode != 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
                } else {
                    onBalanceUpdate(response.data.roseNum);
                }
            }

            @Override
            public void onError( Throwable e) {
                ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
            }
        });
    }

    /**
     * 每小时收费
     */
    protected void chargeHostFeeHourly() {
        // Runs on its own thread because the Retrofit calls below are executed synchronously.
        new Thread(() -> {
            SimpleDateFormat sdfs = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String curTimePart = sdfs.format(new Date());
            String rdnPart = StringUtil.getRandomNumberAlphaStr(5);
            // The serial number, "H" plus a 14-digit timestamp plus 5 random characters, is built
            // once, so every retry of this hour's charge carries the same serial.
            String serialNumber = "H" + curTimePart + rdnPart;

            boolean chargeSuccess = false;
            // Up to five attempts with no delay between them. Code 0 succeeds and code 308 closes
            // the room. Any other code or an IOException is logged and retried, and a null body is
            // retried without logging.
            for (int i = 0; i < 5; i++) {
                Map<String, Object> params = new HashMap<>();
                params.put("serialNumber", serialNumber);

                Call<BalanceOnLvsResponse> call = roomService.chargeOnHostFee(params);
                try {
                    Response<BalanceOnLvsResponse> response = call.execute();
                    BalanceOnLvsResponse chargeRsp = response.body();
                    if (chargeRsp != null) {
                        if (chargeRsp.resultCode == 308) { // 余额不足，需要关闭房间
                            // onErrorCloseRoom is posted to the UI thread because this loop runs
                            // on a background thread.
                            runOnUiThread(() -> {
                                onErrorCloseRoom("余额不足，房间即将关闭");
                            });
                            break;
                        } else if (chargeRsp.resultCode == 0) {
                            chargeSuccess = true;
                            break;
                        } else {
                            uploadErrorLog("主播扣费失败，流水号：" + serialNumber + "，错误码：" + chargeRsp.resultCode + "，错误信息：" + chargeRsp.errorMsg);
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "error on charge host fee");
                    uploadErrorLog("主播扣费失败，流水号：" + serialNumber + "，IO异常：" + e.getMessage());
                }
            }
            // After five attempts without success the room is closed.
            if (!chargeSuccess) {
                runOnUiThread(() -> {
                    onErrorCloseRoom("无法和服务器同步余额信息，房间即将关闭");
                });
            }
        }).start();
    }

    @Override
    public void onError(int errorCode, String errorMessage, Bundle extraInfo) {
        Log.e(TAG, "error code: " + errorCode + ", error message: " + errorMessage);
        onErrorCloseRoom( "房间异常，即将关闭：" + errorMessage );
    }

    @Override
    public void onAnchorEnter( AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦进入：" + anchorInfo);
        ToastUtil.showDevToast("连麦进入：" + anchorInfo);
        // While pkMode is on, a joining guest is kicked out at once and the callback results are
        // ignored.
        if ( pkMode ) {
            liveRoom.kickoutJoinAnchor(anchorInfo.userID, new IMMessageMgr.Callback() {
                @Override
                public void onSuccess(Object... args) {

                }

                @Override
                public void onError(int errCode, String errInfo) {

                }
            });
            return;
        }
        // Asks for a seat for the guest; the result arrives in proceedOnGetAnchorPosition.
        getAnchorPosition("2", anchorInfo);
    }

    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦退出：" + anchorInfo);
        // Guests who never got a seat are ignored; otherwise the exit is broadcast, playback stops
        // and the seat is freed.
        int anchorPos = getAnchorPos( anchorInfo.userID );
        if ( anchorPos == -1 ) {
            return;
        }
        liveRoom.sendRoomCustomMsg( "[OP_ANCHOR_EXIT]", ZhiBoDataConverter.anchorInfoToRoomCmdMsg(anchorInfo), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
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
        anchorInfoList.set(anchorPos, null);
        hideAnchorControlPanel(anchorPos);
    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onRequestRoomPK( AnchorInfo anchorInfo) {

    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onDebugLog(String log) {

    }

    @Override
    public void onRoomDestroy(String roomID) {

    }

    @Override
    public void onKickoutJoinAnchor() {

    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

    }

    @Override
    public void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message) {
        super.onRecvRoomTextMsg(roomID, userID, userName, userAvatar, message);
    }

    @Override
    public void onRecvRoomCustomMsg( String roomID, String userID, String userName, String userAvatar, String cmd, String message) {
        Log.w(TAG, "get message from: " + userName + ", userAvatar: " + userAvatar + ", cmd: " + cmd + ", message: " + message);
        // Custom messages for any room other than the host's own room id are dropped.
        if ( !roomID.equalsIgnoreCase( hostRoomId ) ) {
            return;
        }

        switch ( cmd ) {
            case "[OP_ENTER_ROOM]":
                TXChatMessage enterChatMsg = new TXChatMessage();
                enterChatMsg.type = "[OP_ENTER_ROOM]";
                enterChatMsg.txUserId = userID;
                enterChatMsg.userName = userName;
                enterChatMsg.userAvatar = userAvatar;
                enterChatMsg.message = message;
                addChatMessage(enterChatMsg);
                //守护功能
                try{
                    ZhiBoGuardRelation zhiBoGuardRelation = ConvertUtil.fromJson(message, ZhiBoGuardRelation.class);
                    // A guard entrance plays when a guard nickname is present. A top-level member
                    // entrance also needs teamLevel of at least 10 and a badge.
                    if(zhiBoGuardRelation != null && !StringUtil.isEmpty(zhiBoGuardRelation.nickname)){
                        guardEnterController.offerGuardRelation(new GuardRelation(zhiBoGuardRelation.nickname,userName,zhiBoGuardRelation.guardedSex,userAvatar));
                    }
                    if(zhiBoGuardRelation != null && zhiBoGuardRelation.teamLevel >= 10 && !StringUtil.isEmpty(zhiBoGuardRelation.badge)){
                        groupTopLevelUserEnterController.offerGuardRelation(new SingleGroupAccountLevel(userName, userAvatar, zhiBoGuardRelation.teamLevel, zhiBoGuardRelation.badge,zhiBoGuardRelation.expired));
                    }
                }catch (Exception e){
                    Log.e(TAG, "error on parse guard relation");
                }
                break;
            case "[OP_SEND_GIFT]":
                ZhiBoGiftInfo zhiBoGiftInfo = ZhiBoDataConverter.cmdMsgToGiftInfo(message);
                // An unparsable gift payload is dropped before anything is shown.
                if (zhiBoGiftInfo == null)
                    return;

                TXChatMessage giftMsg = new TXChatMessage();
                giftMsg.type = "[OP_SEND_GIFT]";
                giftMsg.txUserId = userID;
                giftMsg.userName = userName;
                giftMsg.userAvatar = userAvatar;
                giftMsg.message = message;
                addChatMessage(giftMsg);
                String receiverName = zhiBoGiftInfo.receiverName;
                // Queues one gift animation from the sender to the receiver named in the payload.
                giftPanelController.offerGift( new GiftShownInfo(userID, userName, userAvatar, zhiBoGiftInfo.receiverTxId , receiverName, zhiBoGiftInfo.type, 1 ) );
                break;
            case "[OP_SEND_RED_PACKET]":
                // The pending red-packet list is fetched only when the red-packet view is not
                // already showing; other commands fall through unhandled.
                if(!redPacketController.isShown()){
                    getComingPacketList();
                }
                break;
        }
    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {
    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }
}
