/*
 * Runs a viewer's side of a two-seat live room, where slot 0 of activeAnchorList holds the host
 * and slot 1 the guest seat, and lets the viewer apply for, accept, win and leave that seat.
 * onCreate checks entry conditions and calls audienceRequestEnter, whose server reply fills the
 * room and PK fields and then calls enterTXRoom to join the Tencent live room. Its success runs
 * proceedOnEnterTxRoom, which starts the heartbeat and draws the guest or PK view. A seat is taken
 * through competeAnchor under an app-wide anchor lock, then audienceJoinAnchor; isLocalPreviewing
 * marks the viewer as seated, and state changes are queued to SyncStatusService.
 */
package cn.calvera.love.lvs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.constants.TXZhiBoConstant;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.AccountInfoRelationResponse;
import cn.calvera.love.data.room.CompeteAnchorResponse;
import cn.calvera.love.data.room.EnterRoomResponse;
import cn.calvera.love.data.room.MemberBadgeResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.entity.lvs.ZhiBoForbidSpeakMsg;
import cn.calvera.love.event.AnchorFreeJoinNotifyEvent;
import cn.calvera.love.event.AnchorRequestResponseEvent;
import cn.calvera.love.event.HostAbnormalExitEvent;
import cn.calvera.love.event.InviteJoinAnchorEvent;
import cn.calvera.love.event.TeamLevelEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.PriorityLvsRoom;
import cn.calvera.love.lvs.fragment.JoinedFansFragment;
import cn.calvera.love.lvs.fragment.UnjoinFansFragment;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.netty.NettyTransmissionService;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.EstimateServerTimeUtil;
import cn.calvera.love.utils.LogToPhoneUtil;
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

public class PublicTwoAnchorAudienceActivity extends TwoAnchorRoomActivity {
    private final static String TAG = "PublicTwoAnchorAudience";
    /**
     * This label doubles as state. The click listeners in onCreate compare the button text against
     * it and EXIT_ANCHOR_TXT to choose between applying and leaving, so any change to either text
     * must keep every setText call in step.
     */
    private final static String APPLY_ANCHOR_TXT = "申请上麦";
    private final static String EXIT_ANCHOR_TXT = "下麦";
    /**
     * True from the moment audienceJoinAnchor starts the camera preview until quitAnchor or a join
     * error clears it. closeRoom, isRoomReplaceable, the heartbeat, the invitation handler and the
     * room-command handler all branch on it.
     */
    private boolean isLocalPreviewing = false;
    /**
     * Plays the guest seat's pulled stream while the viewer is not seated. It is replaced in
     * setupAnchorViewForAudience, dropped before a remote view takes over the seat, and destroyed
     * in onDestroy.
     */
    private TXLivePlayer anchorLivePlayer;
    /**
     * Fan-team membership, which decides which fans fragment a tap on fansLay opens. It is set
     * from the enter reply, from getMemberBadge, and from the join callback of the non-member
     * fragment.
     */
    private boolean isTeamMember;
    /**
     * All three timers are disposed in onDestroy. The heartbeat also reads whether
     * joinAnchorTimeoutDisposable has been disposed, which it takes as the sign that a join
     * attempt has finished.
     */
    private Disposable enterRoomTimeoutDisposable, joinAnchorTimeoutDisposable, heartbeatDisposable;
    @BindView(R.id.participateTipView)
    TextView participateTipView;
    @BindView(R.id.anchorOpBtn)
    TextView participateBtn;
    @BindView(R.id.inputShareBtn)
    View inputShareBtn;
    /**
     * A PK snapshot copied from the enter reply and replayed in proceedOnEnterTxRoom once the live
     * room is joined. The end times are compared with EstimateServerTimeUtil's estimated server
     * timestamp, and a pkResult above zero triggers the result animation.
     */
    private int pkResult;
    private long pkCountdownEndTime, pkEndTime, pkResultShowEndTime, pkPenaltyEndTime;

    @Override
    protected void dismissFragmentOnAtSomeone() {
        if (DialogFragmentUtil.isShowing(contributionListFragment)) {
            contributionListFragment.dismiss();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fee lookups, the enter and apply requests and the JoinedFansFragment arguments all
        // send this room type. onAnchorRequestResponseEvent compares incoming events against it.
        roomType = 6;
        // When the top activity is a PriorityLvsRoom, this screen finishes at once instead of
        // showing over it.
        if (CYApplication.getInstance().getTopSecActivity() instanceof PriorityLvsRoom) {
            Log.w(TAG, "low priority lvs room is called while high priority lvs room is showing, forbid it to show...");
            finish();
            return;
        }
        hostRoomId = getIntent().getStringExtra("hostRoomId");
        if (StringUtil.isEmpty(hostRoomId)) {
            ToastUtil.showToast(this, "无法获取主播房间号");
            finish();
            return;
        }
        // A fee of -1 means it could not be read: a toast is shown, but entry continues with the
        // tip hidden. A fee of 0 shows the free label. A fee of, for example, 20 fills 20 into the
        // tip text.
        int anchorFee = LvsFeeUtil.getAccountAnchorFee(roomType);
        if (anchorFee == -1) {
            ToastUtil.showToast(this, "无法获取上麦资费信息");
        }
        if (anchorFee > 0) {
            participateTipView.setVisibility(View.VISIBLE);
            participateTipView.setText(String.format(Locale.CHINA, "上麦%d玫瑰", anchorFee));
        } else if (anchorFee == 0) {
            participateTipView.setVisibility(View.VISIBLE);
            participateTipView.setText("免费");
        } else {
            participateTipView.setVisibility(View.GONE);
        }
        participateBtn.setVisibility(View.VISIBLE);
        participateBtn.setText(APPLY_ANCHOR_TXT);
        // The current label decides the action. The same view applies when it reads
        // APPLY_ANCHOR_TXT and asks to leave when it reads EXIT_ANCHOR_TXT. Any other label, such
        // as the applied text set after a successful application, makes taps do nothing.
        participateBtn.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                if (participateBtn.getText().toString().equalsIgnoreCase(APPLY_ANCHOR_TXT)) {
                    applyJoinAnchor();
                } else if (participateBtn.getText().toString().equalsIgnoreCase(EXIT_ANCHOR_TXT)) {
                    quitAnchorConfirm();
                }
            }
        });
        waitPanelApplyBtn.setVisibility(View.VISIBLE);
        waitPanelApplyBtn.setText(APPLY_ANCHOR_TXT);
        // This reads participateBtn's label rather than its own, so the wait panel can apply only
        // while the main button is in the apply state.
        waitPanelApplyBtn.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                if (participateBtn.getText().toString().equalsIgnoreCase(APPLY_ANCHOR_TXT)) {
                    applyJoinAnchor();
                }
            }
        });
        // selfInfo is dereferenced by many handlers below, so a missing value ends the screen
        // before any room entry is attempted.
        if (selfInfo == null) {
            ToastUtil.showToast(this, "APP状态异常，请重新打开");
            finish();
            return;
        }
        // Non-members get the join fragment, whose join callback sets isTeamMember so the next tap
        // opens the member fragment. Members get a fragment whose callback either applies for the
        // seat (type 1) or opens the gift panel aimed only at the host. That panel is given a
        // one-entry staff list built from the host fields.
        fansLay.setOnClickListener(view -> {
            if (!isTeamMember) {
                UnjoinFansFragment unjoinFansFragment = new UnjoinFansFragment();
                Bundle bundle = new Bundle();
                bundle.putString("hostAvatar", hostAvatar);
                bundle.putString("hostNickName", hostNickName);
                bundle.putLong("teamId", teamId);
                bundle.putString("hostRoomId", hostRoomId);
                unjoinFansFragment.setArguments(bundle);
                unjoinFansFragment.setOnJoinListener(() -> isTeamMember = true);
                unjoinFansFragment.showNow(getSupportFragmentManager(), "UnjoinFansFragment");
            } else {
                JoinedFansFragment joinedFansFragment = new JoinedFansFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("teamId", teamId);
                bundle.putInt("roomType", roomType);
                bundle.putString("hostRoomId", hostRoomId);
                joinedFansFragment.setArguments(bundle);
                joinedFansFragment.setOnApplyAnchorListener(type -> {
                    if (type == 1) {
                        applyJoinAnchor();
                    } else {
                        List<RoomStaffResponse.RoomStaff> staffList = new ArrayList<>();
                        RoomStaffResponse.RoomStaff roomStaff = new RoomStaffResponse.RoomStaff();
                        roomStaff.txUserId = hostRoomId;
                        roomStaff.nickname = hostNickName;
                        roomStaff.avatar = hostAvatar;
                        staffList.add(roomStaff);
                        showGiftPanelOnCondition(staffList, false);
                    }
                });
                joinedFansFragment.showNow(getSupportFragmentManager(), "JoinedFansFragment");
            }
        });
        ClickFilter.setFilter(fansLay);
        // The loading state doubles as the entry watchdog's flag. hideLoading in
        // proceedOnEnterTxRoom is what makes the 15-second timer below find nothing to do.
        showLoading();
        audienceRequestEnter();
        // If loading is still showing 15 seconds after the request, the room is closed with a
        // network message. If entry finished in time, the check finds loading hidden and does
        // nothing.
        enterRoomTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isLoadShowing()) {
                        onErrorCloseRoom("无法和视频服务器建立连接，请切换网络重试");
                    }
                });

        nettyTransmissionService = NettyTransmissionService.getInstance();
        // After two minutes the rose tip animation view is made visible. This timer is disposed in
        // onDestroy.
        roseTipLottieViewDisposable = io.reactivex.Observable.timer(2, TimeUnit.MINUTES)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> roseTipLottieView.setVisibility(View.VISIBLE));
        inputShareBtn.setOnClickListener(v -> showLvsShareFragment());
    }

    @Override
    public void closeRoom(CloseRoomCallback callback) {
        AboveLvsActivityUtil.finishActivitiesAboveLvs();
        // Only a seated viewer sends the quit report. The flag is cleared so that a second close
        // does not send it again.
        if (isLocalPreviewing) {
            SyncStatusInfo info = new SyncStatusInfo(2, roomSeqId, hostRoomId, "QUIT_ANCHOR");
            SyncStatusService.getInstance().offerSyncTask(info);
            isLocalPreviewing = false;
        }
        destroyLivePlayer(pkHostLivePlayer);
        destroyLivePlayer(pkOtherLivePlayer);
        if (pkTimerDisposable != null) {
            pkTimerDisposable.dispose();
        }
        if (inTxRoom) {
            liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onError(int errCode, String errInfo) {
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
            // Cleared right after calling exitRoom rather than in its callback, so a repeated
            // close does not call exitRoom a second time.
            inTxRoom = false;
        } else if (callback != null) {
            callback.finish(true);
        }
        // inCyRoom is set only when the server accepted the entry, so the exit report is sent only
        // for a room the server counted this viewer in.
        if (inCyRoom) {
            SyncStatusInfo info = new SyncStatusInfo(2, roomSeqId, hostRoomId, "EXIT_ROOM");
            SyncStatusService.getInstance().offerSyncTask(info);
            inCyRoom = false;
        }
        CYApplication.getInstance().setAccountStatus(0);
        finish();
    }

    @Override
    public boolean isRoomReplaceable() {
        return !isLocalPreviewing;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (enterRoomTimeoutDisposable != null) {
            enterRoomTimeoutDisposable.dispose();
        }
        if (joinAnchorTimeoutDisposable != null) {
            joinAnchorTimeoutDisposable.dispose();
        }
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
        }
        if (roseTipLottieViewDisposable != null) {
            roseTipLottieViewDisposable.dispose();
        }
        destroyLivePlayer(anchorLivePlayer);
    }

    private void enterTXRoom() {
        // This is the second stage of entry, called only from a successful server enter reply. It
        // joins the Tencent live room for hostRoomId with the host drawn into hostCloudView. A
        // join error closes the room with the error text.
        liveRoom.enterRoom(hostRoomId, hostCloudView, new IMLVBLiveRoomListener.EnterRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                Log.e(TAG, "error on  enter room: " + errInfo + ", error code: " + errCode);
                onErrorCloseRoom("无法进入房间：" + errInfo);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "success to enter room");
                // If the activity began finishing while the join was in flight, the successful
                // join is undone with an exit whose result is only logged, and
                // proceedOnEnterTxRoom is skipped.
                if (isSelfFinishing()) {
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
                proceedOnEnterTxRoom();
            }
        });
    }

    private void proceedOnEnterTxRoom() {
        // Runs after a successful live-room entry. It marks the room joined, hides loading (which
        // disarms the entry watchdog), reports the entry and starts the heartbeat. It then either
        // replays the PK state and stops, or handles the guest seat.
        inTxRoom = true;
        reloadContributionList(hostRoomId);
        checkWhetherSelfIsGuard();
        hideLoading();
        SyncStatusInfo info = new SyncStatusInfo(2, roomSeqId, hostRoomId, "ENTER_ROOM");
        SyncStatusService.getInstance().offerSyncTask(info);
        Log.w(TAG, "start heartbeat");
        startRoomHeartbeat();
        // In PK mode the apply panel is hidden and the guest seat is not set up. The stored end
        // times let the PK view resume partway through. If the estimated server time is already at
        // or past pkResultShowEndTime, the result views are shrunk at once, for example when
        // entering 10 seconds after the result window closed.
        if (pkMode) {
            reqAnchorPanel.setVisibility(View.GONE);
            startPkViewForAudience(pkCountdownEndTime, pkEndTime, pkResultShowEndTime, pkPenaltyEndTime);
            if (pkResult > 0) {
                playPkResAnim(pkResult);
                if (EstimateServerTimeUtil.getInstance().getEstimatedServerTs() >= pkResultShowEndTime) {
                    shrinkPkResViews();
                }
            }
            return;
        }
        // When isRestore is false, the stream of any guest already stored in slot 1 from the enter
        // reply's guests is pulled, and its contribution list is loaded.
        if (!isRestore) {
            AnchorInfo maleAnchor = activeAnchorList.get(1);
            if (maleAnchor != null) {
                setupAnchorViewForAudience(maleAnchor.userID);
                reloadContributionList(maleAnchor.userID);
            }
        }
        // When isRestore is true, the seat is claimed again through the same lock and
        // competeAnchor path as an accepted application. A cancel report is sent when the lock
        // cannot be taken.
        if (isRestore) {
            // competeAccountAnchorLock(15) fails while another request holds the app-wide lock, so
            // two acceptances or invitations arriving together lead to only one seat claim.
            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                competeAnchor();
            } else {
                Toast.makeText(this, "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                SyncStatusInfo statusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                SyncStatusService.getInstance().offerSyncTask(statusInfo);
            }
        }
    }

    private void setupAnchorViewForAudience(String accountId) {
        // Acts only when accountId matches the user already stored in slot 1, so callers must
        // update activeAnchorList first. It replaces any previous player, pulls that user's FLV
        // stream into anchorCloudView, and then shows the guest panel and the user's bottom info.
        AnchorInfo anchorInfo = activeAnchorList.get(1);
        if (anchorInfo != null && accountId.equalsIgnoreCase(anchorInfo.userID)) {
            destroyLivePlayer(anchorLivePlayer);
            anchorLivePlayer = newLivePlayerAndDefaultListener(accountId);
            anchorLivePlayer.setPlayerView(anchorCloudView);
            anchorLivePlayer.startPlay(TXZhiBoConstant.getUserStreamPullUrl(accountId), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            showAnchorControlPanel();
            getAudienceInfoThenShowBottomInfo(accountId);
        }
    }

    private void audienceJoinAnchor() {
        // Called only after competeAnchor reports the seat won. It releases the anchor lock, sets
        // the seated account status and clears friend notifications. It starts the camera preview
        // and unmuted microphone before asking the live room to join, then arms a 15-second
        // timeout.
        AboveLvsActivityUtil.finishActivitiesAboveLvs();
        CYApplication.getInstance().setAccountStatus(12);
        CYApplication.getInstance().releaseAccountAnchorLock();
        FriendActionNotifyController.getInstance().clearNotifyItems();
        // Set before joinAnchor, so incoming commands and invitations already treat the viewer as
        // seated. The heartbeat still reports 0 until the join timeout below is disposed.
        isLocalPreviewing = true;
        liveRoom.startLocalPreview(true, anchorCloudView);
        liveRoom.muteLocalAudio(false);
        liveRoom.joinAnchor(new IMLVBLiveRoomListener.JoinAnchorCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                // A join error disposes the timeout, resets the status, reports the failure, stops
                // the preview, clears the seated flag and closes the room.
                Log.w(TAG, "error on join anchor, err code: " + errCode + ", err info: " + errInfo);
                if (joinAnchorTimeoutDisposable != null) {
                    joinAnchorTimeoutDisposable.dispose();
                }
                CYApplication.getInstance().setAccountStatus(11);
                SyncStatusInfo info = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_FAIL");
                SyncStatusService.getInstance().offerSyncTask(info);
                liveRoom.stopLocalPreview();
                isLocalPreviewing = false;
                onErrorCloseRoom("连麦失败：" + errInfo + ", 即将退出");
            }

            @Override
            public void onSuccess() {
                // A join that succeeds after the activity began finishing is rolled back: the
                // preview is stopped and the room exited, with the exit result only logged.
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
                // Flips the shared label, so the main button's listener now offers leaving instead
                // of applying.
                participateBtn.setText(EXIT_ANCHOR_TXT);
                setupStreamMakeupConfig();
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.userID = selfInfo.txUserId;
                anchorInfo.userAvatar = selfInfo.avatar;
                anchorInfo.userName = selfInfo.nickname;
                // Slot 1 now holds the viewer's own info. quitAnchor later compares against it to
                // decide whether to hide the guest panel.
                activeAnchorList.set(1, anchorInfo);
                anchorInfoView.setText(AccountInfoFormatter.formatDescInfo(selfInfo.age, selfInfo.province));
                showAnchorControlPanel();
                reloadContributionList(selfInfo.txUserId);
                // Disposing the timeout here is what lets the heartbeat start reporting 1 for this
                // viewer.
                if (joinAnchorTimeoutDisposable != null) {
                    joinAnchorTimeoutDisposable.dispose();
                }
                SyncStatusInfo info = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_SUCCESS");
                SyncStatusService.getInstance().offerSyncTask(info);
                // When isRestore is set and slot 1 was stored as muted, the local microphone is
                // muted and the mute is set again for the viewer's own id.
                if (isRestore && muteStatusList.get(1)) {
                    liveRoom.muteLocalAudio(true);
                    setMute(1, selfInfo.txUserId, 1);
                }
            }
        });
        // Fires only if neither join callback disposed it within 15 seconds. It then releases the
        // lock, reports the join as failed and closes the room.
        joinAnchorTimeoutDisposable = io.reactivex.Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    CYApplication.getInstance().releaseAccountAnchorLock();
                    SyncStatusInfo info = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_FAIL");
                    SyncStatusService.getInstance().offerSyncTask(info);
                    onErrorCloseRoom("上麦超时，请保持网络通畅，重新进入直播间");
                });
    }

    private void startRoomHeartbeat() {
        // Sends a heartbeat immediately (startWith 0) and then every 5 seconds on a background
        // thread until onDestroy disposes it. A tick is skipped while roomSeqId is empty or the
        // transmission service is missing.
        heartbeatDisposable = io.reactivex.Observable.interval(5, TimeUnit.SECONDS)
                .startWith(0L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(aLong -> {
                    if (StringUtil.isEmpty(roomSeqId)) {
                        Log.e(TAG, "invalid room sequence id");
                        return;
                    }
                    if (nettyTransmissionService == null) {
                        Log.e(TAG, "netty transmission service is null, can not send heart beat!!!");
                        return;
                    }
                    // onLvs becomes 1 only when the viewer is seated and the join timeout exists
                    // and has been disposed, meaning the join finished. For example, 3 seconds
                    // into a join that has not yet answered, it is still 0.
                    String onLvs = "0";
                    if (isLocalPreviewing && joinAnchorTimeoutDisposable != null && joinAnchorTimeoutDisposable.isDisposed()) {
                        onLvs = "1";
                    }
                    nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, onLvs);
                });
    }

    private void quitAnchorConfirm() {
        // Asks for confirmation before leaving the seat. The dialog can only be closed with its
        // buttons, and only the confirm button calls quitAnchor.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("确认要下麦么？")
                .setPositiveButton(EXIT_ANCHOR_TXT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        quitAnchor();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Colours are applied after show(), because AlertDialog.getButton returns the buttons only
        // once the dialog has been shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this, R.color.fontCommonLight));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(this, R.color.btnBlue));
    }

    private void quitAnchor() {
        // Stops the preview, clears the seated flag and queues the quit report before the live
        // room answers. Local state therefore changes even when quitJoinAnchor fails, in which
        // case the failure is only logged and uploaded.
        liveRoom.stopLocalPreview();
        isLocalPreviewing = false;
        SyncStatusInfo info = new SyncStatusInfo(2,
                roomSeqId, hostRoomId, "QUIT_ANCHOR");
        SyncStatusService.getInstance().offerSyncTask(info);
        liveRoom.quitJoinAnchor(new IMLVBLiveRoomListener.QuitAnchorCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                Log.e(TAG, "主动下麦失败：" + errInfo);
                uploadErrorLog("主动下麦失败：" + errInfo);
            }

            @Override
            public void onSuccess() {
                Log.w(TAG, "主动下麦成功");
                // Both labels return to the apply text only on a successful quit.
                participateBtn.setText(APPLY_ANCHOR_TXT);
                waitPanelApplyBtn.setText(APPLY_ANCHOR_TXT);
            }
        });
        // The guest panel is hidden only when slot 1 still holds the viewer, so a seat already
        // taken over by someone else stays shown.
        AnchorInfo anchorInfo = activeAnchorList.get(1);
        if (anchorInfo != null && selfInfo.txUserId.equalsIgnoreCase(anchorInfo.userID)) {
            hideAnchorControlPanel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestResponseEvent(AnchorRequestResponseEvent event) {
        ToastUtil.showDevToast("收到连麦请求回应：" + "roomType=" + event.roomType + "， room id:" + event.roomId);
        if (isSelfFinishing()) {
            return;
        }
        if (event.roomType != roomType) {
            return;
        }
        if (pkMode) {
            participateBtn.setText(APPLY_ANCHOR_TXT);
            return;
        }
        // An acceptance is acted on only while this screen is visible, and goes through the anchor
        // lock to competeAnchor. Unlike the other cancel reports in this class, the cancel here
        // uses the event's room ids rather than this room's fields.
        if (event.accepted) {
            if (!isVisible()) {
                return;
            }
            AboveLvsActivityUtil.finishActivitiesAboveLvs();
            Toast.makeText(this, "你的连麦已经被接受", Toast.LENGTH_LONG).show();
            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                competeAnchor();
            } else {
                Toast.makeText(this, "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                SyncStatusInfo info = new SyncStatusInfo(2, event.roomSeqId, event.roomId, "JOIN_ANCHOR_CANCEL");
                SyncStatusService.getInstance().offerSyncTask(info);
            }
        } else {
            // A refusal is ignored once the viewer is already seated; otherwise it toasts and
            // resets both labels.
            if (isLocalPreviewing) {
                return;
            }
            Toast.makeText(this, "你的上麦请求被拒绝", Toast.LENGTH_LONG).show();
            participateBtn.setText(APPLY_ANCHOR_TXT);
            waitPanelApplyBtn.setText(APPLY_ANCHOR_TXT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteJoinAnchorEvent(InviteJoinAnchorEvent event) {
        ToastUtil.showDevToast("收到连麦邀请");
        if (pkMode) {
            return;
        }
        // inviteDialogTag counts pending invitations. The first one raises it to 1 and shows a
        // dialog. A second one while that dialog is open raises it to 2 and returns without
        // decrementing. Later, either dialog button sets it back to 0, so the next invitation can
        // show.
        if (inviteDialogTag.incrementAndGet() > 1) {
            Log.w(TAG, "invite alert dialog is showing, ignore this event");
            return;
        }
        // The seated and wrong-room cases undo their own increment so they do not block later
        // invitations.
        if (isLocalPreviewing) {
            Log.w(TAG, "user is in anchor, ignore this event");
            inviteDialogTag.decrementAndGet();
            return;
        }
        if (!event.roomId.equals(hostRoomId)) {
            Log.w(TAG, "invalid push message, room id not match");
            inviteDialogTag.decrementAndGet();
            return;
        }
        // When the fee is above 0, the message has two lines: the first in the dark colour, and
        // the fee line at 85% size in the light colour. Otherwise it is a single plain line.
        int anchorFee = LvsFeeUtil.getAccountAnchorFee(roomType);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (anchorFee > 0) {
            builder.append("收到上麦邀请\n");
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.fontCommonDark)), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int startPos = builder.length();
            builder.append(String.format(Locale.CHINA, "（上麦需花费%d玫瑰）", anchorFee));
            builder.setSpan(new RelativeSizeSpan(0.85f), startPos, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.fontCommonLight)), startPos, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            builder.append("收到上麦邀请");
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(builder)
                .setPositiveButton("上麦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // PK mode and the seated flag are checked again, because either may have
                        // changed while the dialog was open.
                        inviteDialogTag.set(0);
                        dialog.dismiss();
                        if (pkMode) {
                            ToastUtil.showToast(CYApplication.getInstance(), "主播PK中，不能上麦");
                            return;
                        }
                        if (isLocalPreviewing) {
                            ToastUtil.showToast(CYApplication.getInstance(), "已处于上麦状态");
                            return;
                        }
                        acceptAnchorInvitation();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining is reported to the server as a cancel before the counter is
                        // reset.
                        SyncStatusInfo info = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                        SyncStatusService.getInstance().offerSyncTask(info);
                        inviteDialogTag.set(0);
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this, R.color.fontCommonLight));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(this, R.color.btnBlue));
        inviteAnchorDialog = dialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHostAbnormalExit(HostAbnormalExitEvent event) {
        ToastUtil.showDevToast("收到主播异常退出消息roomSeqId:" + event.roomSeqId + ", native roomSeqId:" + roomSeqId);
        Log.w(TAG, "receive HostAbnormalExitEvent, roomSeqId:" + event.roomSeqId + ", native roomSeqId:" + roomSeqId);
        if (roomSeqId != null && roomSeqId.equals(event.roomSeqId)) {
            onErrorCloseRoom("主播异常掉线，即将退出");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceNeedEvent(AnchorFreeJoinNotifyEvent event) {
        int anchorFee = LvsFeeUtil.getAccountAnchorFee(roomType);
        if (anchorFee > 0) {
            ToastUtil.showToast(this, "由于网络异常波动，本次上麦不收取玫瑰，谢谢您的支持");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent event) {
        getFansList();
        if (event.targetId == selfInfo.accountId) {
            getMemberBadge();
        }
    }

    /**
     * This is the first stage of entry, telling the server that the viewer is entering. Result 0
     * leads on to enterTXRoom. Any other result, or a network error, closes the room with a
     * message.
     */
    private void audienceRequestEnter() {
        Map<String, Object> params = new HashMap<>();
        params.put("enterTime", System.currentTimeMillis());
        params.put("roomId", hostRoomId);
        params.put("type", roomType);
        roomService.audienceRequestEnter(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<EnterRoomResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(EnterRoomResponse response) {
                        if (response.resultCode == 0) {
                            // A reply arriving after finishing is dropped before any state
                            // changes.
                            if (isSelfFinishing()) {
                                return;
                            }
                            inCyRoom = true;
                            CYApplication.getInstance().setAccountStatus(11);
                            // With result 0 but no data, the room is marked entered but
                            // enterTXRoom never runs. Loading therefore stays up until the
                            // 15-second watchdog closes the room.
                            if (response.data == null) {
                                return;
                            }
                            roomSeqId = response.data.roomSeqId;
                            if (response.data.host != null) {
                                hostNickName = response.data.host.nickname;
                                hostAvatar = response.data.host.avatar;
                                titleNameView.setText(String.format(Locale.CHINA, "%s的房间", hostNickName));
                                hostNameView.setText(hostNickName);
                                AnchorInfo anchorInfo = new AnchorInfo();
                                anchorInfo.userID = hostRoomId;
                                anchorInfo.userName = hostNickName;
                                anchorInfo.userAvatar = hostAvatar;
                                // The host always occupies slot 0. Its mute state drives the slot
                                // 0 icon and muteStatusList entry.
                                activeAnchorList.set(0, anchorInfo);
                                if (!StringUtil.isEmpty(hostAvatar)) {
                                    GlideUtil.loadNormalPic(PublicTwoAnchorAudienceActivity.this, hostAvatar, titleHostAvatarView);
                                } else {
                                    titleHostAvatarView.setImageResource(R.mipmap.img_kong);
                                }
                                if (response.data.host.muteAudio == 1) {
                                    muteViews.get(0).setImageResource(R.mipmap.icon_three_mute);
                                    muteStatusList.set(0, true);
                                } else {
                                    muteViews.get(0).setImageResource(R.mipmap.icon_three_speak);
                                    muteStatusList.set(0, false);
                                }
                                // The host's account id is used as the fan team id, which the fans
                                // fragments and getMemberBadge send.
                                teamId = response.data.host.accountId;
                                isTeamMember = response.data.teamMember == 1;
                                expired = response.data.expired;
                                intimacyLevel = response.data.intimacyLevel;
                                badge = response.data.badge;
                                getFansList();
                            }
                            if (response.data.forbidSpeak) {
                                msgEditView.setEnabled(false);
                                msgEditView.setHint("你已被禁言");
                            }
                            // Only the first entry of guests is read, into slot 1 with its mute
                            // state.
                            if (response.data.guests != null && response.data.guests.size() > 0) {
                                AccountInfo maleAnchor = response.data.guests.get(0);
                                AnchorInfo anchorInfo = new AnchorInfo();
                                anchorInfo.userID = maleAnchor.txUserId;
                                anchorInfo.userName = maleAnchor.nickname;
                                anchorInfo.userAvatar = maleAnchor.avatar;
                                activeAnchorList.set(1, anchorInfo);
                                if (maleAnchor.muteAudio == 1) {
                                    muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                                    muteStatusList.set(1, true);
                                } else {
                                    muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                                    muteStatusList.set(1, false);
                                }
                            }
                            // These PK fields are only stored here. They are used after the live
                            // room is joined, in proceedOnEnterTxRoom.
                            pkMode = response.data.pkStart == 1;
                            pkId = response.data.pkId;
                            pkHostTxId = response.data.pkUserTxId;
                            pkHostName = response.data.pkNickname;
                            pkResult = response.data.pkResult;
                            pkCountdownEndTime = response.data.countdownEndTime;
                            pkEndTime = response.data.pkEndTime;
                            pkResultShowEndTime = response.data.resultShowEndTime;
                            pkPenaltyEndTime = response.data.penaltyEndTime;
                            enterTXRoom();
                            getComingPacketList();
                            getHostRelationThenDecideFriendBtn();
                        } else {
                            onErrorCloseRoom("无法进入房间：" + response.errorMsg);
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
     * Sends a seat application. Result 0 switches both labels to the applied text, which matches
     * neither click branch, so taps do nothing until another path sets the apply label again.
     * Result 308 opens the low-balance dialog, and other codes and network errors only show a
     * toast.
     */
    private void applyJoinAnchor() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("type", roomType);
        params.put("applyTime", System.currentTimeMillis());
        roomService.applyJoinAnchor(params).subscribeOn(Schedulers.io())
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
                            participateBtn.setText("已申请");
                            waitPanelApplyBtn.setText("已申请");
                        } else if (response.resultCode == 308) {
                            AlertDialogUtil.showOnBalanceNotEnough(PublicTwoAnchorAudienceActivity.this);
                        } else {
                            ToastUtil.showToast(PublicTwoAnchorAudienceActivity.this, "请求失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(PublicTwoAnchorAudienceActivity.this);
                    }
                });
    }

    /**
     * Tells the server the invitation is accepted, then follows the same lock and competeAnchor
     * path as an accepted application. Every failure puts both labels back to the apply text, and
     * 308 also opens the low-balance dialog.
     */
    private void acceptAnchorInvitation() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        roomService.audienceAcceptInviteAnchor(params).subscribeOn(Schedulers.io())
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
                            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                                competeAnchor();
                            } else {
                                Toast.makeText(CYApplication.getInstance(), "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                                SyncStatusInfo info = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                                SyncStatusService.getInstance().offerSyncTask(info);
                            }
                        } else if (response.resultCode == 308) {
                            participateBtn.setText(APPLY_ANCHOR_TXT);
                            waitPanelApplyBtn.setText(APPLY_ANCHOR_TXT);
                            AlertDialogUtil.showOnBalanceNotEnough(PublicTwoAnchorAudienceActivity.this);
                        } else {
                            participateBtn.setText(APPLY_ANCHOR_TXT);
                            waitPanelApplyBtn.setText(APPLY_ANCHOR_TXT);
                            ToastUtil.showToast(PublicTwoAnchorAudienceActivity.this, "请求失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        participateBtn.setText(APPLY_ANCHOR_TXT);
                        waitPanelApplyBtn.setText(APPLY_ANCHOR_TXT);
                        ToastUtil.showToastNetError(PublicTwoAnchorAudienceActivity.this);
                    }
                });
    }

    /**
     * Claims the seat for this room and sequence id while the caller holds the app-wide anchor
     * lock. Every outcome except a completed claim releases the lock here. A completed claim hands
     * over to audienceJoinAnchor, which releases the lock itself. An incomplete claim is toasted
     * as another guest having taken the seat.
     */
    private void competeAnchor() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("sequenceId", roomSeqId);
        roomService.competeAnchor(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CompeteAnchorResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CompeteAnchorResponse response) {
                        if (isSelfFinishing()) {
                            CYApplication.getInstance().releaseAccountAnchorLock();
                            return;
                        }
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                CYApplication.getInstance().releaseAccountAnchorLock();
                                return;
                            }
                            if (response.data.complete) {
                                audienceJoinAnchor();
                            } else {
                                CYApplication.getInstance().releaseAccountAnchorLock();
                                ToastUtil.showToast(CYApplication.getInstance(), "已有嘉宾上麦，本次请求失效");
                            }
                        } else {
                            CYApplication.getInstance().releaseAccountAnchorLock();
                            ToastUtil.showToast(CYApplication.getInstance(), "抢麦失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CYApplication.getInstance().releaseAccountAnchorLock();
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * Refreshes fan-team membership, expiry, intimacy level and badge for teamId. Network errors
     * are ignored and leave the old values in place.
     */
    private void getMemberBadge() {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        roomService.getMemberBadge(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MemberBadgeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(MemberBadgeResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                return;
                            }
                            isTeamMember = response.data.teamMember == 1;
                            expired = response.data.expired;
                            intimacyLevel = response.data.intimacyLevel;
                            badge = response.data.badge;
                        } else {
                            ToastUtil.showToast(PublicTwoAnchorAudienceActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.e(TAG, "error code: " + errCode + ", error message: " + errMsg);
        LogToPhoneUtil.logDevInfo("error code: " + errCode + ", error message: " + errMsg);
        onErrorCloseRoom("房间异常，即将关闭：" + errMsg);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {

    }


    @Override
    public void onRoomDestroy(String roomId) {
        LogToPhoneUtil.logDevInfo("主播已经解散房间，即将退出");
        onErrorCloseRoom("主播已经解散房间，即将退出");
    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {

    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {

    }

    @Override
    public void onAnchorEnter(AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦进入：" + anchorInfo);
        LogToPhoneUtil.logDevInfo("连麦进入：" + anchorInfo);
        Map<String, Object> params = new HashMap<>();
        params.put("txAudienceId", anchorInfo.userID);
        params.put("sequenceId", roomSeqId);
        roomService.getAccountInfoRelation(params).subscribeOn(Schedulers.io())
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
                        if (response.resultCode == 0 && response.data != null) {
                            destroyLivePlayer(anchorLivePlayer);
                            activeAnchorList.set(1, anchorInfo);
                            if (response.data.muteAudio == 1) {
                                muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                                muteStatusList.set(1, true);
                            } else {
                                muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                                muteStatusList.set(1, false);
                            }
                            // The guest panel, contribution list and bottom info are shown only
                            // once playback begins. A playback error toasts, uploads a log and
                            // hides the panel.
                            liveRoom.startRemoteView(anchorInfo, anchorCloudView, new IMLVBLiveRoomListener.PlayCallback() {
                                @Override
                                public void onBegin() {
                                    showAnchorControlPanel();
                                    reloadContributionList(anchorInfo.userID);
                                    showAnchorBottomInfo(response.data);
                                }

                                @Override
                                public void onError(int errCode, String errInfo) {
                                    Log.e(TAG, "unable to load anchor stream, err code: " + errCode + ", err info: " + errInfo);
                                    ToastUtil.showToast(PublicTwoAnchorAudienceActivity.this, "无法加载连麦者画面");
                                    uploadErrorLog("无法加载连麦者画面：" + errInfo);
                                    hideAnchorControlPanel();
                                }

                                @Override
                                public void onEvent(int errCode, Bundle extraInfo) {

                                }
                            });
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：" + response.errorMsg);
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
        liveRoom.stopRemoteView(anchorInfo);
        if (getAnchorPos(anchorInfo.userID) == 1) {
            hideAnchorControlPanel();
        }
    }

    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {

    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {

    }

    @Override
    public void onKickoutJoinAnchor() {
        Log.w(TAG, "kick out by host");
        ToastUtil.showToast(this, "你已经被下麦");
        CYApplication.getInstance().setAccountStatus(11);
        if (isLocalPreviewing) {
            quitAnchor();
        }
    }

    @Override
    public void onRecvRoomCustomMsg(String roomId, String userId, String userName, String userAvatar, String cmd, String message) {
        super.onRecvRoomCustomMsg(roomId, userId, userName, userAvatar, cmd, message);
        if (!roomId.equalsIgnoreCase(hostRoomId)) {
            return;
        }
        int operateType = -1;
        switch (cmd) {
            case "[OP_ANCHOR_EXIT]":
                operateType = 1;
                break;
            case "[OP_ANCHOR_ENTER]":
                operateType = 0;
                break;
            case "[OP_FORBID_SPEAK]":
                operateType = 2;
                break;
            case "[OP_KICK_AS_BLACKLIST]":
                operateType = 3;
                break;
        }
        // The kick message carries an account id. Only a match with this viewer's accountId,
        // compared as text, closes the room.
        if (operateType == 3) {
            if (!String.valueOf(selfInfo.accountId).equals(message)) {
                return;
            }
            onErrorCloseRoom("你被主播踢出房间");
        } else if (operateType == 2) {
            // A message that fails to parse yields null and is ignored, and bans aimed at another
            // txUserId are skipped. A ban also unseats a seated viewer and disables chat input; a
            // forbid value other than 1 re-enables it.
            ZhiBoForbidSpeakMsg forbidSpeakMsg = ConvertUtil.fromJson(message, ZhiBoForbidSpeakMsg.class);
            if (forbidSpeakMsg == null) {
                return;
            }
            if (!String.valueOf(selfInfo.txUserId).equals(forbidSpeakMsg.userID)) {
                return;
            }
            if (forbidSpeakMsg.forbid == 1) {
                Log.w(TAG, "forbid speak by host");
                ToastUtil.showToast(this, "你已被禁言");
                CYApplication.getInstance().setAccountStatus(11);
                if (isLocalPreviewing) {
                    quitAnchor();
                }
                msgEditView.setEnabled(false);
                msgEditView.setHint("你已被禁言");
            } else {
                msgEditView.setEnabled(true);
                msgEditView.setHint("说点什么吧...");
            }
        } else if (operateType == 1) {    //上麦的人下麦
            AnchorInfo exitAnchor = ZhiBoDataConverter.cmdMsgToAnchorInfo(message);
            if (exitAnchor == null || exitAnchor.userID == null) {
                return;
            }
            // A seated viewer told that they themselves left is out of step with the room, so the
            // room closes. For another guest leaving slot 1, only the remote view is stopped and
            // the panel hidden.
            if (isLocalPreviewing) {
                if (selfInfo.txUserId.equals(exitAnchor.userID)) {
                    onErrorCloseRoom("状态异常，即将退出房间");
                    return;
                }
                if (getAnchorPos(exitAnchor.userID) == 1) {
                    liveRoom.stopRemoteView(exitAnchor);
                    hideAnchorControlPanel();
                }
            } else {
                // For a viewer who is not seated and is told they left, the stream of whoever is
                // stored in slot 1 is pulled again. Otherwise, the pulled player is dropped and
                // the panel hidden if the leaver held slot 1.
                synchronized (this) {
                    //下麦的是自己时，重新拉取嘉宾位的画面
                    if (exitAnchor.userID.equals(selfInfo.txUserId)) {
                        AnchorInfo maleAnchor = activeAnchorList.get(1);
                        if (maleAnchor != null) {
                            Log.w(TAG, "OP_ANCHOR_EXIT -> [maleAnchor] setupAnchorViewForAudience");
                            setupAnchorViewForAudience(maleAnchor.userID);
                        }
                        return;
                    }
                    if (getAnchorPos(exitAnchor.userID) == 1) {
                        destroyLivePlayer(anchorLivePlayer);
                        hideAnchorControlPanel();
                    }
                }
            }
        } else if (operateType == 0) {    //上麦的人上麦
            // Seated viewers ignore guest-enter commands. Other viewers look up the guest and
            // store it in slot 1 before calling setupAnchorViewForAudience, which needs that order
            // to start the stream, and then apply the reported mute state.
            AnchorInfo enterAnchor = ZhiBoDataConverter.cmdMsgToAnchorInfo(message);
            if (enterAnchor == null) {
                return;
            }
            if (isLocalPreviewing) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("txAudienceId", enterAnchor.userID);
            params.put("sequenceId", roomSeqId);
            roomService.getAccountInfoRelation(params).subscribeOn(Schedulers.io())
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
                            if (response.resultCode == 0 && response.data != null) {
                                destroyLivePlayer(anchorLivePlayer);
                                activeAnchorList.set(1, enterAnchor);
                                reloadContributionList(enterAnchor.userID);
                                setupAnchorViewForAudience(enterAnchor.userID);
                                setMute(1, enterAnchor.userID, response.data.muteAudio);
                            } else {
                                ToastUtil.showToast(CYApplication.getInstance(), "嘉宾信息异常：" + response.errorMsg);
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
    }

    @Override
    public void onDebugLog(String s) {

    }
}
