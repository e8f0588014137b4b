/*
 * Runs the viewer side of a three-seat live room: the host sits in seat 0, a guest whose user id
 * counts as male on the left (seat 1), and any other guest on the right (seat 2). On create it
 * asks the room service to enter, fills host, guest, mute and PK state from the reply, then enters
 * the SDK room, starts a 5-second heartbeat and sets up guest players. Joining the mic goes apply
 * or invite, then a server-side compete guarded by an app-wide lock, then local preview and
 * joinAnchor under a 15-second timeout. Push events and room custom messages keep seats, mute
 * icons and speaking rights in step, and closeRoom unwinds the SDK room, server status and page.
 */
package cn.calvera.love.lvs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.constants.TXUserIdConstant;
import cn.calvera.love.constants.TXZhiBoConstant;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.AccountInfoRelationResponse;
import cn.calvera.love.data.room.CompeteAnchorResponse;
import cn.calvera.love.data.room.EnterRoomResponse;
import cn.calvera.love.data.room.FansListResponse;
import cn.calvera.love.data.room.GuardRelationResponse;
import cn.calvera.love.data.room.MemberBadgeResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.entity.lvs.GuardRelation;
import cn.calvera.love.entity.lvs.SingleGroupAccountLevel;
import cn.calvera.love.entity.lvs.TXChatMessage;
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
import cn.calvera.love.makeup.CameraPreviewActivity;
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
import cn.calvera.love.utils.MakeupUtil;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Seat indexes are shared with the parent through activeAnchorList, muteStatusList and muteViews:
 * 0 is the host, 1 the left (male) guest, 2 the right guest. The flags inTxRoom, inCyRoom and
 * isLocalPreviewing record which teardown steps closeRoom still has to run, and each is cleared by
 * the step that undoes it.
 */
public class LiveAudienceActivity extends ThreeAnchorRoomActivity {

    private static final String TAG = "LiveAudienceActivity";

    // 申请上麦按钮的文本
    private static final String APPLY_ANCHOR_TXT = "申请上麦";

    // 下麦按钮的文本
    private static final String EXIT_ANCHOR_TXT = "下麦";

    /**
     * Tapping this layout opens either the join sheet or the joined fan-team sheet, depending on
     * isTeamMember at the time of the tap.
     */
    @BindView(R.id.fansLay)
    LinearLayout fansLay;
    /**
     * Shows the team's total member count from getFansList as "N人", which can exceed the four
     * members that are fetched.
     */
    @BindView(R.id.fansNumTv)
    TextView fansNumTv;
    /**
     * The three avatar slots show fan members at list indexes 1, 2 and 3; index 0 of the fetched
     * list is never shown in a slot.
     */
    @BindView(R.id.groupItem1)
    RoundedImageView groupItem1;
    @BindView(R.id.groupItem2)
    RoundedImageView groupItem2;
    @BindView(R.id.groupItem3)
    RoundedImageView groupItem3;

    // 是否为粉丝团团员
    private boolean isTeamMember;
    /**
     * Last fan list page from getFansList, at most 4 members; the avatar slot click handlers read
     * members from it by index 1 to 3.
     */
    private FansListResponse.FansData fansListResponse;
    // 用来计时的观察者对象，房间心跳相关
    private Disposable heartbeatDisposable;
    /**
     * The button's text doubles as its state: APPLY_ANCHOR_TXT makes a tap apply for the mic,
     * EXIT_ANCHOR_TXT makes a tap ask to leave, and any other text, such as "已申请" after applying,
     * makes a tap do nothing.
     */
    @BindView(R.id.participateBtn)
    TextView participateBtn;
    @BindView(R.id.participateTipView)
    TextView participateTipView;
    /**
     * Shown only when the cached makeup config enables beauty on a supported channel; hidden once
     * joining the mic succeeds and shown again after a kick-out.
     */
    @BindView(R.id.makeupBtn)
    View makeupBtn;

    // 观众播放左边连麦嘉宾画面的播放器
    private TXLivePlayer lLivePlayer;
    // 观众播放右边连麦嘉宾画面的播放器
    private TXLivePlayer rLivePlayer;
    @BindView(R.id.inputShareBtn)
    View inputShareBtn;
    /**
     * Fires 15 seconds after joinAnchor is called unless one of its callbacks disposes it first.
     * The heartbeat also reads its disposed state to decide whether to report the viewer as on the
     * mic.
     */
    private Disposable joinAnchorTimeoutDisposable;
    /**
     * Closes the room if the loading view is still up 15 seconds after onCreate;
     * proceedOnEnterTxRoom is the only step here that hides loading.
     */
    private Disposable enterRoomTimeoutDisposable;

    // 进入房间时获取的PK状态数据
    private long pkResultShowEndTime;
    /**
     * PK timestamps and result from the enter-room reply, held until proceedOnEnterTxRoom passes
     * them to startPkViewForAudience; a pkResult above 0 means a result animation is due.
     */
    private long pkPenaltyEndTime;
    private long pkEndTime;
    private int pkResult;
    private long pkCountdownEndTime;

    // 是否处于上麦本地预览状态
    private boolean isLocalPreviewing = false;

    /**
     * Only the contribution list sheet is closed, and only when it is currently showing.
     */
    @Override
    protected void dismissFragmentOnAtSomeone() {
        if (DialogFragmentUtil.isShowing(contributionListFragment)) {
            contributionListFragment.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_audience;
    }

    /**
     * Checks run in order and each one finishes the page early: a priority room on top, a missing
     * host room id, then a missing selfInfo. Note that the mic button listener is already set
     * before the selfInfo check runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this as room type 1; the fee lookups, the fan sheet arguments and the host-answer
        // filter all work with this value.
        roomType = 1;

        // A priority live room already on top wins: this page finishes at once without contacting
        // the server or the SDK.
        if (CYApplication.getInstance().getTopSecActivity() instanceof PriorityLvsRoom) {
            Log.w(TAG, "low priority lvs room is called while high priority lvs room is showing, forbid it to show...");
            finish();
            return;
        }

        // The host's room id also serves as the host's user id: it fills the txUserId of the host
        // seat, the gift panel target and the fan sheets.
        hostRoomId = getIntent().getStringExtra("hostRoomId");
        if (StringUtil.isEmpty(hostRoomId)) {
            ToastUtil.showToast(this, "无法获取主播房间号");
            finish();
            return;
        }

        participateBtn.setVisibility(View.VISIBLE);
        // The current button text decides the action, so a tap while the text is "已申请" is ignored.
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

        if (selfInfo == null) {
            ToastUtil.showToast(this, "APP状态异常，请重新打开");
            finish();
            return;
        }

        // The fee drives the tip: for example 20 gives "上麦20玫瑰" and 0 gives "免费". A value of -1
        // means the fee is unknown; it shows a toast and then falls into the last branch, hiding
        // the tip.
        int raiseHandAmount = LvsFeeUtil.getAccountAnchorFee(roomType);
        if (raiseHandAmount == -1) {
            ToastUtil.showToast(this, "无法获取上麦资费信息");
        }
        if (raiseHandAmount > 0) {
            participateTipView.setVisibility(View.VISIBLE);
            participateTipView.setText(String.format(Locale.CHINA, "上麦%d玫瑰", raiseHandAmount));
        } else if (raiseHandAmount == 0) {
            participateTipView.setVisibility(View.VISIBLE);
            participateTipView.setText("免费");
        } else {
            participateTipView.setVisibility(View.GONE);
        }

        // These handlers read fansListResponse.members at indexes 1 to 3, matching the slots
        // getFansList makes visible; a slot is visible only when the list reaches its index.
        groupItem1.setOnClickListener(view -> showAccountInfoCard(fansListResponse.members.get(1).txUserId, hostRoomId));

        groupItem2.setOnClickListener(view -> showAccountInfoCard(fansListResponse.members.get(2).txUserId, hostRoomId));

        groupItem3.setOnClickListener(view -> showAccountInfoCard(fansListResponse.members.get(3).txUserId, hostRoomId));

        // Non-members get the join sheet, whose join callback flips isTeamMember locally so the
        // next tap opens the joined sheet without a refetch. Members get the joined sheet, where
        // position 1 applies for the mic and any other position opens the gift panel aimed at the
        // host alone.
        fansLay.setOnClickListener(view -> {
            if (!isTeamMember) {
                UnjoinFansFragment unjoinFansFragment = new UnjoinFansFragment();
                Bundle bundle = new Bundle();
                bundle.putString("hostAvatar", hostAvatar);
                bundle.putString("hostNickName", hostNickName);
                bundle.putLong("teamId", teamId);
                bundle.putString("hostRoomId", hostRoomId);
                unjoinFansFragment.setArguments(bundle);
                unjoinFansFragment.setOnJoinListener(() -> {
                    isTeamMember = true;
                });
                unjoinFansFragment.showNow(getSupportFragmentManager(), "UnjoinFansFragment");
            } else {
                JoinedFansFragment joinedFansFragment = new JoinedFansFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("teamId", teamId);
                bundle.putInt("roomType", roomType);
                bundle.putString("hostRoomId", hostRoomId);
                joinedFansFragment.setArguments(bundle);
                joinedFansFragment.setOnApplyAnchorListener(position -> {
                    if (position == 1) {
                        applyJoinAnchor();
                    } else {
                        List<RoomStaffResponse.RoomStaff> members = new ArrayList<>();
                        RoomStaffResponse.RoomStaff member = new RoomStaffResponse.RoomStaff();
                        member.txUserId = hostRoomId;
                        member.nickname = hostNickName;
                        member.avatar = hostAvatar;
                        members.add(member);
                        showGiftPanelOnCondition(members, false);
                    }
                });
                joinedFansFragment.showNow(getSupportFragmentManager(), "JoinedFansFragment");
            }
        });
        ClickFilter.setFilter(fansLay);

        // 显示美颜按钮
        if (CacheData.getInstance().getMakeupConfig().showBeauty == 1
                && MakeupUtil.isMakeupChannelSupported(CacheData.getInstance().getMakeupConfig().beautyChannel)) {
            // The button opens the camera preview with makeupOnly set, so the viewer can tune
            // beauty settings before going on the mic.
            makeupBtn.setVisibility(View.VISIBLE);
            makeupBtn.setOnClickListener(v -> {
                Intent intent = new Intent(this, CameraPreviewActivity.class);
                intent.putExtra("makeupOnly", true);
                startActivity(intent);
            });
        }

        // Loading stays up until proceedOnEnterTxRoom; the 15-second timer below treats a
        // still-showing loader as a sign that entering never finished and closes the room.
        showLoading();

        audienceRequestEnter();

        // 超时自动关闭当前房间，并退出页面
        enterRoomTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (isLoadShowing()) {
                onErrorCloseRoom("无法和视频服务器建立连接，请切换网络重试");
            }
        });

        // Assigned here, before the asynchronous enter path starts the heartbeat; each beat checks
        // it for null and skips sending if so.
        nettyTransmissionService = NettyTransmissionService.getInstance();

        // 在房间停留两分钟后显示玫瑰提示动画
        roseTipLottieViewDisposable = Observable
                .timer(2, TimeUnit.MINUTES).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> roseTipLottieView.setVisibility(View.VISIBLE));

        // Opens the live-room share sheet from the message input area.
        inputShareBtn.setOnClickListener(view -> showLvsShareFragment());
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
     * Disposes every pending timer so none fires on a destroyed page, since both 15-second
     * timeouts would otherwise call onErrorCloseRoom, and releases the two guest players; the PK
     * players are released in closeRoom instead.
     */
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

        destroyLivePlayer(lLivePlayer);
        destroyLivePlayer(rLivePlayer);
    }

    // 下麦确认弹窗
    private void quitAnchorConfirm() {
        // The dialog cannot be dismissed by back or an outside touch, so the viewer must pick a
        // button; only the positive one calls quitAnchor.
        AlertDialog alertDialog = new AlertDialog.Builder(LiveAudienceActivity.this).setMessage("确认要下麦么？")
                .setPositiveButton("下麦", new DialogInterface.OnClickListener() {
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

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Dialog buttons exist only after show(), so their text colors are set afterwards.
        alertDialog.show();
        // 改变按钮的字体颜色
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    /**
     * Replaces the add-friend click with the gift panel aimed at the host alone, built from the
     * same single-member list the fan sheet uses.
     */
    @Override
    protected void initAddFriendBtn() {
        super.initAddFriendBtn();

        hostAddFriendBtn.setOnClickListener(v -> {
            List<RoomStaffResponse.RoomStaff> members = new ArrayList<>();
            RoomStaffResponse.RoomStaff member = new RoomStaffResponse.RoomStaff();
            member.txUserId = hostRoomId;
            member.nickname = hostNickName;
            member.avatar = hostAvatar;
            members.add(member);
            showGiftPanelOnCondition(members, false);
        });
    }

    /**
     * Teardown runs in this order: close pages above the room, report QUIT_ANCHOR if on the mic,
     * release PK players and timer, leave the SDK room, report EXIT_ROOM, reset account status,
     * finish. Each report is gated by its flag and clears it, so a second call does not send the
     * same report again.
     */
    @Override
    public void closeRoom(CloseRoomCallback closeRoomCallback) {
        AboveLvsActivityUtil.finishActivitiesAboveLvs();

        if (isLocalPreviewing) {
            SyncStatusInfo syncStatusInfo =
                    new SyncStatusInfo(2, roomSeqId, hostRoomId, "QUIT_ANCHOR");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
            isLocalPreviewing = false;
        }

        destroyLivePlayer(pkHostLivePlayer);
        destroyLivePlayer(pkOtherLivePlayer);

        // 结束pk时间计时器
        if (pkTimerDisposable != null) {
            pkTimerDisposable.dispose();
        }

        // inTxRoom is cleared right after the exit call rather than in its callback. The callback
        // receives the SDK result, and the room listener is detached in both outcomes; when the
        // SDK room was never entered, the callback gets true at once.
        if (inTxRoom) {
            liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onError(int i, String s) {
                    if (closeRoomCallback != null) {
                        closeRoomCallback.finish(false);
                    }
                    // 取消消息通知
                    liveRoom.setListener(null);
                }

                @Override
                public void onSuccess() {
                    if (closeRoomCallback != null) {
                        closeRoomCallback.finish(true);
                    }
                    // 取消消息通知
                    liveRoom.setListener(null);
                }
            });
            inTxRoom = false;
        } else {
            if (closeRoomCallback != null) {
                closeRoomCallback.finish(true);
            }
        }

        if (inCyRoom) {
            SyncStatusInfo syncStatusInfo =
                    new SyncStatusInfo(2, roomSeqId, hostRoomId, "EXIT_ROOM");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
            inCyRoom = false;
        }

        // Status 0 is set on leaving; elsewhere here 11 marks being in a room as a viewer and 12
        // marks joining the mic.
        CYApplication.getInstance().setAccountStatus(0);

        // 并退出页面
        finish();
    }

    /**
     * Another room may replace this one only while the viewer is not on the mic or in the middle
     * of joining it.
     */
    @Override
    public boolean isRoomReplaceable() {
        return !isLocalPreviewing;
    }

    @Override
    protected boolean haveMessageEditor() {
        return true;
    }

    /**
     * Audience arrivals, audience exits and join requests from the SDK are left unhandled on the
     * viewer side.
     */
    @Override
    public void onAudienceEnter(AudienceInfo audienceInfo) {
    }

    @Override
    public void onAudienceExit(AudienceInfo audienceInfo) {
    }

    @Override
    public void onRequestJoinAnchor(AnchorInfo anchorInfo, String s) {
    }

    /**
     * Plays the host stream into hostCloudView. If the page is already finishing when entry
     * succeeds, it leaves the SDK room again instead of continuing; inTxRoom is not set on that
     * path, so closeRoom will not try to exit a second time.
     */
    private void enterTXRoom() {
        // 加入房间
        liveRoom.enterRoom(hostRoomId, hostCloudView, new IMLVBLiveRoomListener.EnterRoomCallback() {
            @Override
            public void onError(int code, String reason) {
                // Any SDK entry error closes the room with the SDK's reason appended to the
                // message.
                Log.e(TAG, "error on  enter room: " + reason + ", error code: " + code);
                onErrorCloseRoom("无法进入房间：" + reason);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "success to enter room");
                if (isSelfFinishing()) {
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG, "error on  exit room: " + s + ", error code: " + i);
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

    /**
     * inTxRoom is set first so that a closeRoom triggered by any later step still leaves the SDK
     * room. Hiding loading here is what stops the 15-second enter timer from closing the room.
     */
    private void proceedOnEnterTxRoom() {
        inTxRoom = true;

        // 加载主播的贡献榜
        reloadContributionList(hostRoomId);

        // 查看自己是否是主播的守护，用来爆守护特效
        checkWhetherSelfIsGuard();

        hideLoading();

        // ENTER_ROOM is reported only after both the server entry and the SDK entry have
        // succeeded.
        SyncStatusInfo syncStatusInfo =
                new SyncStatusInfo(2, roomSeqId, hostRoomId, "ENTER_ROOM");
        SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);

        Log.w(TAG, "start heartbeat");
        // 定时推送心跳消息到服务器
        startRoomHeartbeat();

        // In PK mode the request panel is hidden, guest seats 1 and 2 are emptied and no guest
        // players start; the PK view is built from the timestamps stored from the enter reply.
        if (pkMode) {
            reqAnchorPanel.setVisibility(View.GONE);
            activeAnchorList.set(1, null);
            activeAnchorList.set(2, null);
            startPkViewForAudience(pkCountdownEndTime, pkEndTime, pkResultShowEndTime, pkPenaltyEndTime);
            if (pkResult > 0) {
                // If the estimated server time is already at or past resultShowEndTime, for
                // example because the viewer joins 30 seconds after the result window ended, the
                // shrunk result layout is applied straight after the animation starts.
                playPkResAnim(pkResult);
                // 如果现在时间已经超过结果界面缩小时间，则直接到缩小后的屏幕
                if (EstimateServerTimeUtil.getInstance().getEstimatedServerTs() >= pkResultShowEndTime) {
                    shrinkPkResViews();
                }
            }
            return;
        }

        // 开始初始化主播画面
        if (!isRestore) {
            // On a fresh entry, guests listed by the enter reply get FLV players and their own
            // contribution lists; a restored entry skips this.
            AnchorInfo maleAnchor = activeAnchorList.get(1);
            if (maleAnchor != null) {
                setupAnchorViewForAudience(maleAnchor.userID);
                reloadContributionList(maleAnchor.userID);
            }
            AnchorInfo femaleAnchor = activeAnchorList.get(2);
            if (femaleAnchor != null) {
                setupAnchorViewForAudience(femaleAnchor.userID);
                reloadContributionList(femaleAnchor.userID);
            }
        }

        // A restored entry continues a pending mic join by competing for the app-wide lock with
        // competeAccountAnchorLock(15); if the lock is taken, it shows a toast and reports
        // JOIN_ANCHOR_CANCEL instead.
        if (isRestore) {
            // 判断是否需要抢麦
            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                competeAnchor();
            } else {
                // 抢锁不成功提示一个Toast，并上报取消上麦
                Toast.makeText(this, "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                SyncStatusInfo joinCancel =
                        new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                SyncStatusService.getInstance().offerSyncTask(joinCancel);
            }
        }
    }

    // 将连麦嘉宾画面加载到界面上
    private void setupAnchorViewForAudience(String txUserId) {
        // The side is chosen from the user id by TXUserIdConstant.isMale, not from profile sex.
        // The existing player on that side is destroyed first, so each view has at most one
        // player, and the pull URL derived from the user id is played as live FLV.
        if (TXUserIdConstant.isMale(txUserId)) {
            // 播放左边的嘉宾画面
            destroyLivePlayer(lLivePlayer);
            lLivePlayer = newLivePlayerAndDefaultListener(txUserId);
            lLivePlayer.setPlayerView(maleCloudView);
            lLivePlayer.startPlay(TXZhiBoConstant.getUserStreamPullUrl(txUserId), TXLivePlayer.PLAY_TYPE_LIVE_FLV);

            showMaleControlPanel();
            getAudienceInfoThenShowBottomInfo(txUserId);
        } else {
            // 播放右边的嘉宾画面
            destroyLivePlayer(rLivePlayer);
            rLivePlayer = newLivePlayerAndDefaultListener(txUserId);
            rLivePlayer.setPlayerView(femaleCloudView);
            rLivePlayer.startPlay(TXZhiBoConstant.getUserStreamPullUrl(txUserId), TXLivePlayer.PLAY_TYPE_LIVE_FLV);

            showFemaleControlPanel();
            getAudienceInfoThenShowBottomInfo(txUserId);
        }
    }

    // --------------- 上麦相关 ---------------
    private void audienceJoinAnchor() {
        // 观众本人上麦
        // 关掉直播间上层的所有页面
        AboveLvsActivityUtil.finishActivitiesAboveLvs();

        // The viewer's own preview takes over the guest view on their side: selfInfo.sex 1 takes
        // the left view and any other value the right, and the player already there is destroyed.
        TXCloudVideoView localView;
        if (selfInfo.sex == 1) {
            destroyLivePlayer(lLivePlayer);
            localView = maleCloudView;
        } else {
            destroyLivePlayer(rLivePlayer);
            localView = femaleCloudView;
        }

        // Status 12 marks the mic join in progress. The anchor lock taken before competeAnchor is
        // released here because the compete has already been won, and friend action notifications
        // are cleared.
        CYApplication.getInstance().setAccountStatus(12);
        CYApplication.getInstance().releaseAccountAnchorLock();
        FriendActionNotifyController.getInstance().clearNotifyItems();

        // isLocalPreviewing is set before joinAnchor answers, so during the attempt closeRoom
        // reports QUIT_ANCHOR and isRoomReplaceable returns false.
        isLocalPreviewing = true;
        // 开始本地的摄像头预览
        liveRoom.startLocalPreview(true, localView);
        // 取消当前语音静音模式
        liveRoom.muteLocalAudio(false);
        liveRoom.joinAnchor(new IMLVBLiveRoomListener.JoinAnchorCallback() {
            @Override
            public void onError(int code, String s) {
                // The timeout is disposed first so it cannot close the room a second time; the
                // status goes back to 11, JOIN_ANCHOR_FAIL is reported and the preview stops
                // before the room closes.
                Log.w(TAG, "error on join anchor, err code: " + code + ", err info: " + s);
                if (joinAnchorTimeoutDisposable != null) {
                    joinAnchorTimeoutDisposable.dispose();
                }
                CYApplication.getInstance().setAccountStatus(11);
                SyncStatusInfo syncStatusInfo =
                        new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_FAIL");
                SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
                liveRoom.stopLocalPreview();
                isLocalPreviewing = false;
                onErrorCloseRoom("连麦失败：" + s + ", 即将退出");
            }

            @Override
            public void onSuccess() {
                // If the page started finishing during the join, the preview is stopped and the
                // SDK room left instead of taking a seat.
                if (isSelfFinishing()) {
                    liveRoom.stopLocalPreview();
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG, "error on  exit room: " + s + ", error code: " + i);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                    return;
                }

                // From here the viewer is on the mic: makeup changes are no longer offered and the
                // button offers leaving.
                makeupBtn.setVisibility(View.GONE);
                participateBtn.setText(EXIT_ANCHOR_TXT);

                // 设置推流美颜配置
                setupStreamMakeupConfig();

                // The viewer is put into the seat of their own side as an AnchorInfo, so
                // getAnchorPos and mute handling treat them like any guest.
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.userID = selfInfo.txUserId;
                anchorInfo.userAvatar = selfInfo.avatar;
                anchorInfo.userName = selfInfo.nickname;

                if (selfInfo.sex == 1) {
                    activeAnchorList.set(1, anchorInfo);
                    maleInfoView.setText(AccountInfoFormatter.formatDescInfo(selfInfo.age, selfInfo.province));
                    showMaleControlPanel();
                } else {
                    activeAnchorList.set(2, anchorInfo);
                    femaleInfoView.setText(AccountInfoFormatter.formatDescInfo(selfInfo.age, selfInfo.province));
                    showFemaleControlPanel();
                }

                reloadContributionList(selfInfo.txUserId);

                // Disposing the timeout also switches the heartbeat to reporting "1" for
                // anchoring, since it checks for a disposed timeout while previewing.
                if (joinAnchorTimeoutDisposable != null) {
                    joinAnchorTimeoutDisposable.dispose();
                }

                // JOIN_ANCHOR_SUCCESS is reported only after the seat and panel are set up.
                SyncStatusInfo syncStatusInfo =
                        new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_SUCCESS");
                SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);

                // 如果当前状态是恢复状态，则需要判断是否需要设置静音
                if (isRestore) {
                    // 左边静音状态
                    AnchorInfo maleAnchor = activeAnchorList.get(1);
                    // On a restore the earlier mute state is reapplied: if the viewer sits in a
                    // seat whose muteStatusList entry is true, setMute marks that seat muted and
                    // local audio is muted again.
                    if (maleAnchor != null && selfInfo.txUserId.equalsIgnoreCase(maleAnchor.userID)
                            && muteStatusList.get(1)) {
                        setMute(1, selfInfo.txUserId, 1);
                        liveRoom.muteLocalAudio(true);
                    }
                    // 右边静音状态
                    AnchorInfo femaleAnchor = activeAnchorList.get(2);
                    if (femaleAnchor != null && selfInfo.txUserId.equalsIgnoreCase(femaleAnchor.userID)
                            && muteStatusList.get(2)) {
                        setMute(2, selfInfo.txUserId, 1);
                        liveRoom.muteLocalAudio(true);
                    }
                }
            }
        });

        // 上麦超时计时
        joinAnchorTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            // 超时后释放上麦锁
            CYApplication.getInstance().releaseAccountAnchorLock();
            // Reaching this means neither joinAnchor callback disposed the timer within 15
            // seconds; the lock is released, the failure reported, and the room closes with a hint
            // to retry.
            SyncStatusInfo syncStatusInfo =
                    new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_FAIL");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
            onErrorCloseRoom("上麦超时，请保持网络通畅，重新进入直播间");
        });
    }

    // 房间心跳推送的计数器
    private void startRoomHeartbeat() {
        // 马上调度一条任务，然后每隔一段时间跑一次任务
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS).startWith(0L)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(aLong -> {
            // Beats go out at once through startWith(0L) and then every 5 seconds, for example at
            // 0, 5 and 10 seconds, on background threads; a beat is skipped while roomSeqId is
            // empty or the transmission service is null.
            if (StringUtil.isEmpty(roomSeqId)) {
                Log.e(TAG, "invalid room sequence id");
                return;
            }

            if (nettyTransmissionService == null) {
                Log.e(TAG, "netty transmission service is null, can not send heart beat!!!");
                return;
            }

            // Anchoring is "1" only while previewing and after the join timeout has been disposed;
            // during the pending join window and while off the mic it stays "0".
            String anchoring = "0";
            // 处于上麦预览且上麦超时计时已结束时，上报为在麦上
            if (isLocalPreviewing && joinAnchorTimeoutDisposable != null
                    && joinAnchorTimeoutDisposable.isDisposed()) {
                anchoring = "1";
            }

            nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, anchoring);
        });
    }

    /**
     * Local state is cleared and QUIT_ANCHOR reported before the SDK call, so the server hears of
     * the leave even if quitJoinAnchor fails. The button returns to the apply text only on SDK
     * success, and the side player destroyed when joining is not restarted here.
     */
    private void quitAnchor() {
        liveRoom.stopLocalPreview();
        isLocalPreviewing = false;

        // 主动下麦
        SyncStatusInfo syncStatusInfo =
                new SyncStatusInfo(2, roomSeqId, hostRoomId, "QUIT_ANCHOR");
        SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);

        liveRoom.quitJoinAnchor(new IMLVBLiveRoomListener.QuitAnchorCallback() {
            @Override
            public void onError(int code, String s) {
                Log.e(TAG, "主动下麦失败：" + s);
                uploadErrorLog("主动下麦失败：" + s);
            }

            @Override
            public void onSuccess() {
                Log.w(TAG, "主动下麦成功");
                participateBtn.setText(APPLY_ANCHOR_TXT);
            }
        });

        // 关闭自己的嘉宾画面
        AnchorInfo maleAnchor = activeAnchorList.get(1);
        AnchorInfo femaleAnchor = activeAnchorList.get(2);
        if (maleAnchor != null && selfInfo.txUserId.equalsIgnoreCase(maleAnchor.userID)) {
            activeAnchorList.set(1, null);
            hideMaleControlPanel();
        } else if (femaleAnchor != null && selfInfo.txUserId.equalsIgnoreCase(femaleAnchor.userID)) {
            activeAnchorList.set(2, null);
            hideFemaleControlPanel();
        }
    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {
    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {
    }

    @Override
    public void onDebugLog(String s) {
    }

    /**
     * Handles the host's answer to a mic application. It is ignored while finishing or for another
     * room type, and in PK mode only the button is reset. An acceptance needs the page visible and
     * then competes for the lock; a rejection is ignored if the viewer is already on the mic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestResponseEvent(AnchorRequestResponseEvent event) {
        ToastUtil.showDevToast("收到连麦请求回应：roomType=" + event.roomType + "， room id:" + event.roomId);
        if (isSelfFinishing()) {
            // 页面没有运行，不接收连麦反馈
            return;
        }
        if (event.roomType != 1) {
            // 类型不对，不处理
            return;
        }

        if (pkMode) {
            participateBtn.setText(APPLY_ANCHOR_TXT);
            return;
        }

        if (event.accepted) {
            // 主播同意了上麦，关闭掉直播间上层的所有页面
            if (!isVisible()) {
                return;
            }

            AboveLvsActivityUtil.finishActivitiesAboveLvs();
            Toast.makeText(this, "你的连麦已经被接受", Toast.LENGTH_LONG).show();

            // 判断是否需要抢麦
            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                competeAnchor();
            } else {
                // 抢锁不成功提示一个Toast，并上报取消上麦
                Toast.makeText(this, "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                // The cancel report uses the event's roomSeqId and roomId rather than this page's
                // fields.
                SyncStatusInfo joinCancel = new SyncStatusInfo(2, event.roomSeqId,
                        event.roomId, "JOIN_ANCHOR_CANCEL");
                SyncStatusService.getInstance().offerSyncTask(joinCancel);
                return;
            }
        } else {
            if (isLocalPreviewing) {
                // 已经在麦上，忽略掉这一次事件
                return;
            }

            Toast.makeText(this, "你的上麦请求被拒绝", Toast.LENGTH_LONG).show();
            participateBtn.setText(APPLY_ANCHOR_TXT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteJoinAnchorEvent(InviteJoinAnchorEvent event) {
        ToastUtil.showDevToast("收到连麦邀请");
        if (pkMode) {
            return;
        }

        // inviteDialogTag gates the dialog: only the increment from 0 to 1 proceeds, and further
        // invites while a dialog is pending return. Early returns below undo their own increment,
        // and both dialog buttons reset the counter to 0, which also discards increments from
        // ignored invites. The PK check returns before incrementing.
        if (inviteDialogTag.incrementAndGet() > 1) {
            Log.w(TAG, "invite alert dialog is showing, ignore this event");
            return;
        }

        if (isLocalPreviewing) {
            // 已经在麦上，忽略掉这一次事件
            Log.w(TAG, "user is in anchor, ignore this event");
            inviteDialogTag.decrementAndGet();
            return;
        }

        // An invite for another room is dropped and the counter undone.
        if (!event.roomId.equals(hostRoomId)) {
            // 不是当前房间的邀请信息
            Log.w(TAG, "invalid push message, room id not match");
            inviteDialogTag.decrementAndGet();
            return;
        }

        // With a fee of 10 the message becomes a dark "收到上麦邀请" line followed by "（上麦需花费10玫瑰）" at
        // 0.85 size in the light color. With a fee of 0 or -1 only the plain first line is shown.
        SpannableStringBuilder inviteMessage = new SpannableStringBuilder();
        int raiseHandAmount = LvsFeeUtil.getAccountAnchorFee(roomType);
        if (raiseHandAmount > 0) {
            inviteMessage.append("收到上麦邀请\n");
            inviteMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.fontCommonDark)), 0,
                    inviteMessage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = inviteMessage.length();
            inviteMessage.append(String.format(Locale.CHINA, "（上麦需花费%d玫瑰）", raiseHandAmount));
            inviteMessage.setSpan(
                    new RelativeSizeSpan(0.85F), start, inviteMessage.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            inviteMessage.setSpan(
                    new ForegroundColorSpan(
                            ContextCompat.getColor(CYApplication.getInstance(), R.color.fontCommonLight)),
                    start, inviteMessage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            inviteMessage.append("收到上麦邀请");
        }

        AlertDialog alertDialog = new AlertDialog.Builder(LiveAudienceActivity.this).setMessage(inviteMessage)
                .setPositiveButton("上麦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // PK mode and mic state are checked again on acceptance because either can
                        // change while the dialog waits; only then is the invitation accepted on
                        // the server.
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
                        // Declining reports JOIN_ANCHOR_CANCEL with this page's sequence and room
                        // ids.
                        SyncStatusInfo syncStatusInfo =
                                new SyncStatusInfo(2, roomSeqId, hostRoomId,
                                        "JOIN_ANCHOR_CANCEL");
                        SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
                        inviteDialogTag.set(0);
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // 改变按钮的字体颜色
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
        // The dialog is kept in the inherited inviteAnchorDialog field so other code can reach it.
        inviteAnchorDialog = alertDialog;
    }

    // --------------- 事件接收 ---------------
    // 主播异常掉线消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHostAbnormalExit(HostAbnormalExitEvent event) {
        ToastUtil.showDevToast(
                "收到主播异常退出消息" + "roomSeqId:" + event.roomSeqId + ", native roomSeqId:" + roomSeqId);
        Log.w(TAG, "receive HostAbnormalExitEvent, roomSeqId:" + event.roomSeqId + ", native roomSeqId:" + roomSeqId);
        // Only a notice for the current session closes the room; while roomSeqId is still null,
        // because the enter reply has not been applied, every notice is ignored.
        if (roomSeqId == null || !roomSeqId.equals(event.roomSeqId)) {
            // 不是同一个场次的消息，忽略掉
            return;
        }

        onErrorCloseRoom("主播异常掉线，即将退出");
    }

    // 免费上麦通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceNeedEvent(AnchorFreeJoinNotifyEvent event) {
        // The notice is shown only when this room type charges a fee; with a fee of 0 or -1
        // nothing is shown.
        if (LvsFeeUtil.getAccountAnchorFee(roomType) > 0) {
            ToastUtil.showToast(this, "由于网络异常波动，本次上麦不收取玫瑰，谢谢您的支持");
        }
    }

    // 粉丝团等级更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent event) {
        // 刷新粉丝团人数
        getFansList();
        // The fan count is always refreshed, but the badge is refetched only when the level change
        // targets the viewer's own account id.
        if (event.targetId == selfInfo.accountId) {
            // 获取自己在该房间的亲密等级
            getMemberBadge();
        }
    }

    // --------------- 网络请求 ---------------
    // 观众请求进入房间
    private void audienceRequestEnter() {
        // enterTime is the client's clock in milliseconds, and type 1 matches roomType.
        Map<String, Object> enterRoomParams = new HashMap<>();
        enterRoomParams.put("enterTime", System.currentTimeMillis());
        enterRoomParams.put("roomId", hostRoomId);
        enterRoomParams.put("type", 1);
        roomService.audienceRequestEnter(enterRoomParams).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<EnterRoomResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(EnterRoomResponse response) {
                if (response.resultCode == 0) {
                    // Even when the page is finishing, the server entry has already succeeded, but
                    // no state is set and inCyRoom stays false.
                    if (isSelfFinishing()) {
                        return;
                    }
                    inCyRoom = true;

                    // 修改当前用户的状态
                    CYApplication.getInstance().setAccountStatus(11);
                    // With no data the loader stays up, so the 15-second enter timer in onCreate
                    // ends up closing the room.
                    if (response.data == null) {
                        return;
                    }

                    // roomSeqId is set here; the heartbeat, all status reports, the guard check
                    // and the host-exit filter depend on it.
                    roomSeqId = response.data.roomSeqId;
                    if (!StringUtil.isEmpty(response.data.watermark)) {
                        waterMarkView.setVisibility(View.VISIBLE);
                        GlideUtil.loadUnRuleWidthPic(CYApplication.getInstance(), response.data.watermark,
                                waterMarkView);
                    }

                    if (response.data.host != null) {
                        hostNickName = response.data.host.nickname;
                        hostAvatar = response.data.host.avatar;
                        // Host sex 1 gets the "月老" prefix and any other value "红娘", in both the
                        // room title and the host name.
                        if (response.data.host.sex == 1) {
                            roomNameView.setText("月老" + hostNickName + "的房间");
                            hostNameView.setText("月老" + hostNickName);
                        } else {
                            roomNameView.setText("红娘" + hostNickName + "的房间");
                            hostNameView.setText("红娘" + hostNickName);
                        }

                        AnchorInfo hostAnchor = new AnchorInfo();
                        hostAnchor.userID = hostRoomId;
                        hostAnchor.userName = hostNickName;
                        hostAnchor.userAvatar = hostAvatar;
                        activeAnchorList.set(0, hostAnchor);

                        // The host's mute flag from the reply sets the seat 0 icon and
                        // muteStatusList entry.
                        if (response.data.host.muteAudio == 1) {
                            // 主播静音
                            muteViews.get(0).setImageResource(R.mipmap.icon_three_mute);
                            muteStatusList.set(0, true);
                        } else {
                            muteViews.get(0).setImageResource(R.mipmap.icon_three_speak);
                            muteStatusList.set(0, false);
                        }

                        // The fan team is keyed by the host's account id; getFansList,
                        // getMemberBadge and both fan sheets send it as teamId.
                        teamId = response.data.host.accountId;
                        isTeamMember = response.data.teamMember == 1;
                        expired = response.data.expired;
                        intimacyLevel = response.data.intimacyLevel;
                        badge = response.data.badge;

                        // 获取当前粉丝团
                        getFansList();
                    }

                    if (response.data.forbidSpeak) {
                        msgEditView.setEnabled(false);
                        msgEditView.setHint("你已被禁言");
                    }

                    List<AccountInfo> guestAnchorList = response.data.guests;
                    // Guests are seated by TXUserIdConstant.isMale on their user id, with mute
                    // state per seat; a second guest on the same side overwrites the first.
                    if (guestAnchorList != null && guestAnchorList.size() > 0) {
                        for (AccountInfo guestAnchor : guestAnchorList) {
                            AnchorInfo anchorInfo = new AnchorInfo();
                            anchorInfo.userID = guestAnchor.txUserId;
                            anchorInfo.userName = guestAnchor.nickname;
                            anchorInfo.userAvatar = guestAnchor.avatar;
                            if (TXUserIdConstant.isMale(guestAnchor.txUserId)) {
                                activeAnchorList.set(1, anchorInfo);
                                if (guestAnchor.muteAudio == 1) {
                                    // 左边嘉宾静音
                                    muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                                    muteStatusList.set(1, true);
                                } else {
                                    // 左边嘉宾没有静音
                                    muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                                    muteStatusList.set(1, false);
                                }
                            } else {
                                activeAnchorList.set(2, anchorInfo);
                                if (guestAnchor.muteAudio == 1) {
                                    // 右边嘉宾静音
                                    muteViews.get(2).setImageResource(R.mipmap.icon_three_mute);
                                    muteStatusList.set(2, true);
                                } else {
                                    // 右边嘉宾没有静音
                                    muteViews.get(2).setImageResource(R.mipmap.icon_three_speak);
                                    muteStatusList.set(2, false);
                                }
                            }
                        }
                    }

                    // 用进入房间返回的PK数据进行初始化
                    pkMode = (response.data.pkStart == 1);
                    // pkMode is true only for pkStart 1, but the PK ids, result and timestamps are
                    // stored whatever its value.
                    pkId = response.data.pkId;
                    pkHostTxId = response.data.pkUserTxId;
                    pkHostName = response.data.pkNickname;
                    pkResult = response.data.pkResult;
                    pkCountdownEndTime = response.data.countdownEndTime;
                    pkEndTime = response.data.pkEndTime;
                    pkResultShowEndTime = response.data.resultShowEndTime;
                    pkPenaltyEndTime = response.data.penaltyEndTime;

                    // 进入腾讯云房间，开始请求数据
                    enterTXRoom();

                    // 拉取红包数据
                    getComingPacketList();

                    // Runs only after a successful entry with data, alongside the SDK entry and
                    // the red packet fetch.
                    getHostRelationThenDecideFriendBtn();
                } else {
                    // A non-zero result code closes the room with the server's message.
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

    // 申请上麦
    private void applyJoinAnchor() {
        // A zero result sets the button text to "已申请", which makes later taps inert until the
        // host's answer or an accept flow resets it. Code 308 opens the low-balance dialog, and
        // other codes show the server's message.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("type", 1);
        params.put("applyTime", System.currentTimeMillis());
        roomService.applyJoinAnchor(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse commonResponse) {
                if (isSelfFinishing()) {
                    return;
                }

                if (commonResponse.resultCode == 0) {
                    participateBtn.setText("已申请");
                } else if (commonResponse.resultCode == 308) {
                    AlertDialogUtil.showOnBalanceNotEnough(LiveAudienceActivity.this);
                } else {
                    ToastUtil.showToast(LiveAudienceActivity.this, "请求失败：" + commonResponse.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToastNetError(LiveAudienceActivity.this);
            }
        });
    }

    // 接受主播邀请上麦
    private void acceptAnchorInvitation() {
        // A zero result competes for the lock exactly as an accepted application does. On code
        // 308, any other code or a network error, the button goes back to the apply text.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        roomService.audienceAcceptInviteAnchor(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse commonResponse) {
                if (isSelfFinishing()) {
                    return;
                }

                if (commonResponse.resultCode == 0) {
                    // 判断是否需要抢麦
                    if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                        competeAnchor();
                    } else {
                        // 抢锁不成功提示一个Toast，并上报取消上麦
                        Toast.makeText(CYApplication.getInstance(), "连续收到连麦邀请，目前只能一个邀请生效",
                                Toast.LENGTH_LONG).show();
                        SyncStatusInfo joinCancel = new SyncStatusInfo(2, roomSeqId,
                                hostRoomId, "JOIN_ANCHOR_CANCEL");
                        SyncStatusService.getInstance().offerSyncTask(joinCancel);
                    }
                } else if (commonResponse.resultCode == 308) {
                    participateBtn.setText(APPLY_ANCHOR_TXT);
                    AlertDialogUtil.showOnBalanceNotEnough(LiveAudienceActivity.this);
                } else {
                    participateBtn.setText(APPLY_ANCHOR_TXT);
                    ToastUtil.showToast(LiveAudienceActivity.this, "请求失败：" + commonResponse.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                participateBtn.setText(APPLY_ANCHOR_TXT);
                ToastUtil.showToastNetError(LiveAudienceActivity.this);
            }
        });
    }

    /**
     * Callers must already hold the lock from competeAccountAnchorLock. Every non-winning outcome,
     * including finishing, empty data, a lost compete, a failure code and a network error,
     * releases it; a win hands over to audienceJoinAnchor, which releases it itself.
     */
    private void competeAnchor() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("sequenceId", roomSeqId);
        roomService.competeAnchor(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                    // complete is true only when the server seated this viewer; false means
                    // another guest took the mic first.
                    if (response.data.complete) {
                        // 抢麦成功
                        audienceJoinAnchor();
                    } else {
                        // 抢麦失败，释放锁
                        CYApplication.getInstance().releaseAccountAnchorLock();
                        ToastUtil.showToast(CYApplication.getInstance(), "已有嘉宾上麦，本次请求失效");
                    }
                } else {
                    // 抢麦失败，释放锁
                    CYApplication.getInstance().releaseAccountAnchorLock();
                    ToastUtil.showToast(CYApplication.getInstance(), "抢麦失败：" + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // 抢麦失败，释放锁
                CYApplication.getInstance().releaseAccountAnchorLock();
                ToastUtil.showToastNetError(CYApplication.getInstance());
            }
        });
    }

    // 观众进入房间，检查自己是否是主播的守护
    private void checkWhetherSelfIsGuard() {
        // Sends one [OP_ENTER_ROOM] custom message whatever the guard answer, with at least the
        // vip flag in its JSON; only a network error sends nothing. A guard reply adds nickname,
        // guardedSex, teamLevel, badge and expired.
        Map<String, Object> params = new HashMap<>();
        params.put("sequenceId", roomSeqId);
        roomService.checkWhetherSelfGuard(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GuardRelationResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(GuardRelationResponse response) {
                if (isSelfFinishing()) {
                    return;
                }

                Map<String, Object> ext = new HashMap<>();
                ext.put("vip", selfInfo.vip ? 1 : 0);
                if (response.resultCode == 0) {
                    if (response.data != null) {
                        // A non-empty nickname in the reply triggers the guard entrance effect for
                        // the viewer.
                        if (!StringUtil.isEmpty(response.data.nickname)) {
                            guardEnterController.offerGuardRelation(
                                    new GuardRelation(response.data.nickname, selfInfo.nickname, selfInfo.sex,
                                            selfInfo.avatar));
                        }
                        intimacyLevel = response.data.currentLevel;
                        expired = response.data.expired;
                        badge = response.data.badge;
                        // Level 10 or above also queues the top-level entrance effect; for example
                        // level 10 shows it and level 9 does not.
                        if (intimacyLevel >= 10) {
                            groupTopLevelUserEnterController.offerGuardRelation(
                                    new SingleGroupAccountLevel(selfInfo.nickname, selfInfo.avatar, intimacyLevel,
                                            badge, expired));
                        }
                        ext.put("nickname", response.data.nickname);
                        ext.put("guardedSex", selfInfo.sex);
                        ext.put("teamLevel", intimacyLevel);
                        ext.put("badge", badge);
                        ext.put("expired", expired);
                    }
                }
                String contentMsg = ConvertUtil.toJson(ext);
                liveRoom.sendRoomCustomMsg("[OP_ENTER_ROOM]", contentMsg,
                        new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                            @Override
                            public void onError(int code, String s) {
                                Log.e(TAG, "观众进入房间消息发送失败：" + s);
                                ToastUtil.showDevToast("观众进入房间消息发送失败：" + s);
                            }

                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "观众进入房间消息发送成功");
                                // After a successful send the same message is appended to the
                                // local chat list, built from selfInfo and the JSON content.
                                TXChatMessage chatMessage = new TXChatMessage();
                                chatMessage.type = "[OP_ENTER_ROOM]";
                                chatMessage.txUserId = selfInfo.txUserId;
                                chatMessage.userName = selfInfo.nickname;
                                chatMessage.userAvatar = selfInfo.avatar;
                                chatMessage.message = contentMsg;
                                addChatMessage(chatMessage);
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Fetches the first 4 members of the team teamId. The count field is the team total shown
     * beside the slots, and the members list drives which avatar slots are visible.
     */
    public void getFansList() {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", 4);
        params.put("skip", 0);
        params.put("teamId", teamId);
        roomService.getFansList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FansListResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(FansListResponse response) {
                if (isSelfFinishing()) {
                    return;
                }

                if (response.resultCode == 0) {
                    if (response.data != null) {
                        fansListResponse = response.data;
                        fansNumTv.setText(response.data.count + "人");

                        // With one member or none, all three slots are hidden. With two members
                        // one slot is shown, with three members two slots, and with four members
                        // all three; the slots beyond the members are hidden, so a list that
                        // shrinks (a member left) shows no departed member.
                        if (!StringUtil.isListEmpty(response.data.members)
                                && response.data.members.size() > 1) {
                            if (response.data.members.size() == 2) {
                                groupItem1.setVisibility(View.VISIBLE);
                                groupItem2.setVisibility(View.GONE);
                                groupItem3.setVisibility(View.GONE);

                                // An empty avatar falls back to the placeholder image rather than
                                // leaving the previous member's picture in the slot.
                                if (!StringUtil.isEmpty(response.data.members.get(1).avatar)) {
                                    GlideUtil.loadNormalPic(LiveAudienceActivity.this,
                                            response.data.members.get(1).avatar, groupItem1);
                                } else {
                                    groupItem1.setImageResource(R.mipmap.img_kong);
                                }
                            } else if (response.data.members.size() == 3) {
                                groupItem1.setVisibility(View.VISIBLE);
                                groupItem2.setVisibility(View.VISIBLE);
                                groupItem3.setVisibility(View.GONE);

                                if (!StringUtil.isEmpty(response.data.members.get(1).avatar)) {
                                    GlideUtil.loadNormalPic(LiveAudienceActivity.this,
                                            response.data.members.get(1).avatar, groupItem1);
                                } else {
                                    groupItem1.setImageResource(R.mipmap.img_kong);
                                }
                                if (!StringUtil.isEmpty(response.data.members.get(2).avatar)) {
                                    GlideUtil.loadNormalPic(LiveAudienceActivity.this,
                                            response.data.members.get(2).avatar, groupItem2);
                                } else {
                                    groupItem2.setImageResource(R.mipmap.img_kong);
                                }
                            } else {
                                groupItem1.setVisibility(View.VISIBLE);
                                groupItem2.setVisibility(View.VISIBLE);
                                groupItem3.setVisibility(View.VISIBLE);
                                if (!StringUtil.isEmpty(response.data.members.get(1).avatar)) {
                                    GlideUtil.loadNormalPic(LiveAudienceActivity.this,
                                            response.data.members.get(1).avatar, groupItem1);
                                } else {
                                    groupItem1.setImageResource(R.mipmap.img_kong);
                                }
                                if (!StringUtil.isEmpty(response.data.members.get(2).avatar)) {
                                    GlideUtil.loadNormalPic(LiveAudienceActivity.this,
                                            response.data.members.get(2).avatar, groupItem2);
                                } else {
                                    groupItem2.setImageResource(R.mipmap.img_kong);
                                }
                                if (!StringUtil.isEmpty(response.data.members.get(3).avatar)) {
                                    GlideUtil.loadNormalPic(LiveAudienceActivity.this,
                                            response.data.members.get(3).avatar, groupItem3);
                                } else {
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
                    // A non-zero result shows the server's message; a network error leaves the
                    // slots and count unchanged.
                    ToastUtil.showToast(LiveAudienceActivity.this, response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Refreshes the viewer's own team membership, badge, expiry and intimacy level; an empty data
     * reply changes nothing.
     */
    private void getMemberBadge() {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        roomService.getMemberBadge(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                    ToastUtil.showToast(LiveAudienceActivity.this, response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Any SDK room error closes the room with the error text.
     */
    @Override
    public void onError(int code, String err, Bundle extraInfo) {
        Log.e(TAG, "error code: " + code + ", error message: " + err);
        LogToPhoneUtil.logDevInfo("error code: " + code + ", error message: " + err);
        onErrorCloseRoom("房间异常，即将关闭：" + err);
    }

    @Override
    public void onWarning(int code, String err, Bundle extraInfo) {
    }

    /**
     * The host ending the room closes this page as well.
     */
    @Override
    public void onRoomDestroy(String roomId) {
        LogToPhoneUtil.logDevInfo("主播已经解散房间，即将退出");
        onErrorCloseRoom("主播已经解散房间，即将退出");
    }

    // -------------- 腾讯云的连麦主播画面回调 --------------
    @Override
    public void onAnchorEnter(final AnchorInfo anchorInfo) {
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
                            TXCloudVideoView targetView;
                            if (response.data.sex == 1) {
                                // 如果已经存在左边的播放器，则释放一下
                                destroyLivePlayer(lLivePlayer);
                                targetView = maleCloudView;
                                activeAnchorList.set(1, anchorInfo);
                            } else {
                                // 如果已经存在右边的播放器，则释放一下
                                destroyLivePlayer(rLivePlayer);
                                targetView = femaleCloudView;
                                activeAnchorList.set(2, anchorInfo);
                            }

                            if (response.data.sex == 1) {
                                if (response.data.muteAudio == 1) {
                                    // 左边嘉宾静音
                                    muteViews.get(1).setImageResource(R.mipmap.icon_three_mute);
                                    muteStatusList.set(1, true);
                                } else {
                                    // 左边嘉宾没有静音
                                    muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
                                    muteStatusList.set(1, false);
                                }
                            } else if (response.data.sex == 2) {
                                if (response.data.muteAudio == 1) {
                                    // 右边嘉宾静音
                                    muteViews.get(2).setImageResource(R.mipmap.icon_three_mute);
                                    muteStatusList.set(2, true);
                                } else {
                                    // 右边嘉宾没有静音
                                    muteViews.get(2).setImageResource(R.mipmap.icon_three_speak);
                                    muteStatusList.set(2, false);
                                }
                            }

                            // 显示嘉宾画面
                            liveRoom.startRemoteView(anchorInfo, targetView, new IMLVBLiveRoomListener.PlayCallback() {
                                @Override
                                public void onBegin() {
                                    // Panels, the guest's contribution list and bottom info are
                                    // shown only once the stream actually begins.
                                    if (response.data.sex == 1) {
                                        showMaleControlPanel();
                                    } else {
                                        showFemaleControlPanel();
                                    }

                                    reloadContributionList(anchorInfo.userID);

                                    showAnchorBottomInfo(response.data);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    Log.e(TAG, "unable to load anchor stream, err code: " + code + ", err info: " + msg);
                                    ToastUtil.showToast(LiveAudienceActivity.this, "无法加载连麦者画面");
                                    uploadErrorLog("无法加载连麦者画面：" + msg);

                                    // If the stream fails, the seat is cleared by isMale on the
                                    // user id, which can differ from the side chosen above by
                                    // profile sex.
                                    if (TXUserIdConstant.isMale(anchorInfo.userID)) {
                                        activeAnchorList.set(1, null);
                                        hideMaleControlPanel();
                                    } else {
                                        activeAnchorList.set(2, null);
                                        hideFemaleControlPanel();
                                    }
                                }

                                @Override
                                public void onEvent(int i, Bundle bundle) {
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
        // Only seats 1 and 2 are cleared; a host or unknown id leaves every seat as it is,
        // although the remote view is still stopped.
        int anchorPos = getAnchorPos(anchorInfo.userID);
        if (anchorPos == 1) {
            activeAnchorList.set(anchorPos, null);
            hideMaleControlPanel();
        } else if (anchorPos == 2) {
            activeAnchorList.set(anchorPos, null);
            hideFemaleControlPanel();
        }
    }

    // ------------------- 腾讯云直播房间消息监听 -------------------
    @Override
    public void onKickoutJoinAnchor() {
        // Kicked off the mic by the host: the status returns to 11, the viewer leaves the mic if
        // previewing, and the makeup button comes back when the config allows it.
        Log.w(TAG, "kick out by host");
        ToastUtil.showToast(this, "你已经被下麦");

        CYApplication.getInstance().setAccountStatus(11);

        if (isLocalPreviewing) {
            quitAnchor();
        }

        // 显示美颜按钮
        if (CacheData.getInstance().getMakeupConfig().showBeauty == 1
                && MakeupUtil.isMakeupChannelSupported(CacheData.getInstance().getMakeupConfig().beautyChannel)) {
            makeupBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecvRoomTextMsg(String roomid, String userid, String userName, String userAvatar, String msg) {
        super.onRecvRoomTextMsg(roomid, userid, userName, userAvatar, msg);
    }

    @Override
    public void onRecvRoomCustomMsg(String roomid, String userid, String userName, String userAvatar, String cmd,
                                    String msg) {
        // The parent handles the message first; the cases below run only for this host's room,
        // with ids compared without case.
        super.onRecvRoomCustomMsg(roomid, userid, userName, userAvatar, cmd, msg);
        if (!roomid.equalsIgnoreCase(hostRoomId)) {
            return;
        }

        switch (cmd) {
            // A guest entered. While the viewer is on the mic the message is ignored. Otherwise
            // the profile decides the seat, the old side player is destroyed, and
            // setupAnchorViewForAudience starts the FLV player, picking its view again by isMale
            // on the id.
            case "[OP_ANCHOR_ENTER]": {
                // 接收到嘉宾进入的消息，此时判断是否需要更新自己的界面
                AnchorInfo anchorInfo = ZhiBoDataConverter.cmdMsgToAnchorInfo(msg);
                if (anchorInfo == null) {
                    break;
                }

                if (isLocalPreviewing) {
                    // 自己在麦上，这个消息不处理
                    break;
                }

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
                                    if (response.data.sex == 1) {
                                        // 如果已经存在左边的播放器，则释放一下
                                        destroyLivePlayer(lLivePlayer);
                                        activeAnchorList.set(1, anchorInfo);
                                    } else {
                                        // 如果已经存在右边的播放器，则释放一下
                                        destroyLivePlayer(rLivePlayer);
                                        activeAnchorList.set(2, anchorInfo);
                                    }

                                    reloadContributionList(anchorInfo.userID);
                                    setupAnchorViewForAudience(anchorInfo.userID);

                                    // 同步嘉宾画面的静音状态
                                    int sex;
                                    // Profile sex maps to the seat for mute sync: 1 to seat 1, 2
                                    // to seat 2, and any other value to -1, which skips setMute.
                                    if (response.data.sex == 1) {
                                        sex = 1;
                                    } else if (response.data.sex == 2) {
                                        sex = 2;
                                    } else {
                                        sex = -1;
                                    }
                                    if (sex > 0) {
                                        setMute(sex, anchorInfo.userID, response.data.muteAudio);
                                    }
                                } else {
                                    ToastUtil.showToast(CYApplication.getInstance(),
                                            "嘉宾信息异常：" + response.errorMsg);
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
                break;
            }
            case "[OP_ANCHOR_EXIT]": {
                AnchorInfo anchorInfo = ZhiBoDataConverter.cmdMsgToAnchorInfo(msg);
                if (anchorInfo == null) {
                    break;
                }

                // A message without a user id cannot be matched to a seat and is dropped.
                if (anchorInfo.userID == null) {
                    break;
                }

                // 嘉宾下麦，
                // 1. 如果是自己就关闭房间，
                // 2. 如果是别人就清空画面
                if (isLocalPreviewing) {
                    // While on the mic, an exit for the viewer's own id closes the room; an exit
                    // for another guest only stops that guest's remote view and clears their seat.
                    if (selfInfo.txUserId.equals(anchorInfo.userID)) {
                        onErrorCloseRoom("状态异常，即将退出房间");
                        return;
                    }

                    // 别人下麦
                    int anchorIndex = getAnchorPos(anchorInfo.userID);
                    if (anchorIndex == 1) {
                        liveRoom.stopRemoteView(anchorInfo);

                        hideMaleControlPanel();

                        activeAnchorList.set(anchorIndex, null);
                    } else if (anchorIndex == 2) {
                        liveRoom.stopRemoteView(anchorInfo);

                        hideFemaleControlPanel();

                        activeAnchorList.set(anchorIndex, null);
                    }

                } else {
                    synchronized (this) {
                        // Off the mic, an exit for the viewer's own id restarts players for the
                        // guests still seated; for example, with seat 1 held and seat 2 empty only
                        // the left player restarts.
                        if (anchorInfo.userID.equals(selfInfo.txUserId)) {
                            // 自己不在麦上，重新加载麦上嘉宾的画面
                            AnchorInfo maleAnchor = activeAnchorList.get(1);
                            if (maleAnchor != null) {
                                Log.w(TAG, "OP_ANCHOR_EXIT -> [maleAnchor] setupAnchorViewForAudience");
                                setupAnchorViewForAudience(maleAnchor.userID);
                            }
                            AnchorInfo femaleAnchor = activeAnchorList.get(2);
                            if (femaleAnchor != null) {
                                Log.w(TAG, "OP_ANCHOR_EXIT -> [femaleAnchor] setupAnchorViewForAudience");
                                setupAnchorViewForAudience(femaleAnchor.userID);
                            }
                            break;
                        }

                        // Another guest left: the seat is cleared and that side's FLV player
                        // destroyed.
                        int anchorIndex = getAnchorPos(anchorInfo.userID);
                        if (anchorIndex == 1) {
                            activeAnchorList.set(anchorIndex, null);
                            destroyLivePlayer(lLivePlayer);
                            hideMaleControlPanel();
                        } else if (anchorIndex == 2) {
                            activeAnchorList.set(anchorIndex, null);
                            destroyLivePlayer(rLivePlayer);
                            hideFemaleControlPanel();
                        }

                    }
                }
                break;
            }
            case "[OP_FORBID_SPEAK]": {
                ZhiBoForbidSpeakMsg zhiBoForbidSpeakMsg = ConvertUtil.fromJson(msg, ZhiBoForbidSpeakMsg.class);
                if (zhiBoForbidSpeakMsg == null) {
                    break;
                }

                // String.valueOf turns a null txUserId into "null" rather than throwing, and only
                // a message for the viewer's own id is acted on.
                if (!String.valueOf(selfInfo.txUserId).equals(zhiBoForbidSpeakMsg.userID)) {
                    break;
                }

                // A forbid value of 1 bans chat, takes the viewer off the mic if previewing and
                // disables the input; any other value lifts the ban and restores the input hint.
                if (zhiBoForbidSpeakMsg.forbid == 1) {
                    // 被当前主播禁言
                    Log.w(TAG, "forbid speak by host");
                    ToastUtil.showToast(this, "你已被禁言");
                    CYApplication.getInstance().setAccountStatus(11);
                    if (isLocalPreviewing) {
                        quitAnchor();
                    }
                    msgEditView.setEnabled(false);
                    msgEditView.setHint("你已被禁言");
                } else {
                    //解除当前主播禁言
                    msgEditView.setEnabled(true);
                    msgEditView.setHint("说点什么吧...");
                }
                break;
            }
            case "[OP_KICK_AS_BLACKLIST]": {
                // The message body is the kicked account id as text; only a match with the
                // viewer's account id closes the room.
                if (!String.valueOf(selfInfo.accountId).equals(msg)) {
                    break;
                }

                // 被主播踢出房间
                onErrorCloseRoom("你被主播踢出房间");
                break;
            }
            default:
                break;
        }
    }
}
