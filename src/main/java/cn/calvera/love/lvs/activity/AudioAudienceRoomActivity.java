/*
 * Runs the listener side of an audio chat room: it joins the room on the server, then the audio
 * channel, then the chat group, and hides the loading view only when both channels are in. A user
 * gets on the mic in one of three ways: they apply, they accept an invitation, or, in room type 5,
 * they join as soon as they enter. Each way ends in competeAnchor, which takes a seat and switches
 * the audio role. onClientRoleChanged then updates applyAnchorStatus, the apply button, the
 * heartbeat's on-mic flag and, in type 5, the per-minute charge timer. Any fatal error, from the
 * server, the engine or a push event, goes through onErrorCloseRoom.
 */
package cn.calvera.love.lvs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.BalanceOnLvsResponse;
import cn.calvera.love.data.room.CompeteAnchorResponse;
import cn.calvera.love.data.room.EnterRoomResponse;
import cn.calvera.love.data.room.GuardRelationResponse;
import cn.calvera.love.data.room.MemberBadgeResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.AccountBasicInfo;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.entity.chat.CustomIMMessage;
import cn.calvera.love.entity.lvs.GuardRelation;
import cn.calvera.love.entity.lvs.SingleGroupAccountLevel;
import cn.calvera.love.entity.lvs.ZhiBoForbidSpeakMsg;
import cn.calvera.love.event.AnchorRequestResponseEvent;
import cn.calvera.love.event.HostAbnormalExitEvent;
import cn.calvera.love.event.InviteJoinAnchorEvent;
import cn.calvera.love.event.KickOutAnchorEvent;
import cn.calvera.love.event.TeamLevelEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.fragment.ContributionListFragment;
import cn.calvera.love.lvs.fragment.JoinedFansFragment;
import cn.calvera.love.lvs.fragment.UnjoinFansFragment;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.lvs.view.AudioAnchorView;
import cn.calvera.love.lvs.view.AudioRoomTopMenu;
import cn.calvera.love.rtc.callback.RtcIMCallback;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.LogToPhoneUtil;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;
import cn.calvera.love.widgets.ClickFilter;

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
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语聊房观众端：普通语聊房（4）的观众可申请或受邀上麦；专属语聊房（5）的观众进房即上麦，
 * 在麦上按分钟扣费，管理员（enterAsAdmin）只收听不上麦。
 */
public class AudioAudienceRoomActivity extends AudioRoomBaseActivity {

    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = "AudioAudienceRoom";

    /**
     * Toggles the top menu; while the menu is open the close button is hidden and disabled so the
     * two cannot be used together.
     */
    @BindView(R.id.chatConfigBtn)
    ImageView chatConfigBtn;
    @BindView(R.id.menuView)
    AudioRoomTopMenu menuView;
    /**
     * Shows the on-mic time of the type 5 timer; it is written on the main thread every second
     * while the timer runs.
     */
    @BindView(R.id.timerView)
    TextView timerView;
    /**
     * Its image tracks applyAnchorStatus: the apply image for 0, the applying image for 1 and the
     * quit image for 2; every path that resets the status also resets this image.
     */
    @BindView(R.id.anchorApplyBtn)
    ImageView anchorApplyBtn;
    @BindView(R.id.participateTipView)
    TextView participateTipView;
    @BindView(R.id.feeTipView)
    TextView feeTipView;
    /**
     * Recharge prompt shown when the balance after a charge cannot cover the next minute;
     * stopTimer always hides it.
     */
    @BindView(R.id.balanceAlertView)
    View balanceAlertView;
    @BindView(R.id.balanceAlertTipView)
    TextView balanceAlertTipView;
    @BindView(R.id.fansLay)
    LinearLayout fansLay;

    /**
     * inCyRoom becomes true once the server accepts the entry, inRtcRoom once the engine reports
     * the join, and inIMRoom once the chat group is entered. closeRoom uses them to decide what to
     * leave and whether to report the exit itself.
     */
    private boolean inCyRoom, inRtcRoom, inIMRoom;
    /**
     * Chooses which fans panel opens from fansLay; it is set from the enter response, the guard
     * check, the badge refresh and the join callback of UnjoinFansFragment.
     */
    private boolean isTeamMember;
    // 以管理员身份进入专属房间，只收听不上麦
    private boolean enterAsAdmin;

    /**
     * Status 1 blocks new applications from the button, the empty seats and the fans panel. Only
     * onClientRoleChanged moves it to 2, and every failure path sets it back to 0.
     */
    private int applyAnchorStatus = 0;  // 0: 未上麦   1: 申请中  2: 已上麦

    /**
     * Disposed in cleanUpRes; it sends a room heartbeat every 5 seconds, starting right after the
     * audio join succeeds.
     */
    private Disposable heartbeatDisposable;
    /**
     * One-shot 15-second guard against a join that never completes; it is disposed when the audio
     * join succeeds and in cleanUpRes.
     */
    private Disposable operationTimeoutDisposable;
    /**
     * Per-second type 5 timer; startTimer disposes the old one before starting, so at most one
     * timer charges at a time.
     */
    private Disposable timerDisposable;
    /**
     * Counts invitations that arrive while an invitation dialog may be open. Only the event that
     * raises it from 0 to 1 shows a dialog. Paths that drop the event lower it again, and both
     * dialog buttons set it back to 0.
     */
    private AtomicInteger inviteDialogTag = new AtomicInteger(0);
    /**
     * Kept in a field so that dismissFragmentOnAtSomeone can close the list that was opened last.
     */
    private ContributionListFragment contributionListFragment;

    // 专属房间的上麦资费（玫瑰/分钟）和麦上计时
    private int balanceThreshold;
    /**
     * Seconds spent on the mic since the last startTimer; the timer reads it to decide when to
     * charge and to format the display.
     */
    private long countableSeconds;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_audience_room;
    }

    /**
     * Closes the two list dialogs this screen can open, so that an @-mention action is not hidden
     * behind them.
     */
    @Override
    protected void dismissFragmentOnAtSomeone() {
        if (DialogFragmentUtil.isShowing(contributionListFragment)) {
            contributionListFragment.dismiss();
        }
        if (DialogFragmentUtil.isShowing(usersSortByRoseFragment)) {
            usersSortByRoseFragment.dismiss();
        }
    }

    /**
     * Setup order matters: the room id check and the engine start come first, then the panels,
     * then the enter request; the 15-second guard starts last, once the request is already
     * running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base closes the screen for a room type it does not know.
        if (isFinishing()) {
            return;
        }

        // hostRoomId is also the host's chat user id; it becomes the host seat's txUserId and the
        // target of the gift panel.
        hostRoomId = getIntent().getStringExtra("hostRoomId");
        enterAsAdmin = getIntent().getBooleanExtra("enterAsAdmin", false);
        // Without a room id nothing can be requested, so the screen closes before any engine is
        // started.
        if (StringUtil.isEmpty(hostRoomId)) {
            ToastUtil.showToast(this, "参数异常");
            Log.e(TAG, "hostRoomId参数异常");
            finish();
            return;
        }

        // If the audio engine fails to start, the room cannot be joined; the toast uses the
        // application context because the activity is finishing.
        boolean isOK = initRtcEngine();
        if (!isOK) {
            ToastUtil.showToast(CYApplication.getInstance(), "无法启动音频引擎");
            finish();
            return;
        }

        // The chat engine is set up here, but the group is entered only later, in enterIMRoom,
        // once the audio join call has returned 0.
        initIMEngine(hostRoomId);

        // Non-members get the join panel; members get the panel that offers the mic or a gift to
        // the host.
        fansLay.setOnClickListener(v -> {
            if (!isTeamMember) {
                UnjoinFansFragment joinFansFragment = new UnjoinFansFragment();
                Bundle args = new Bundle();
                args.putString("hostAvatar", hostAvatar);
                args.putString("hostNickName", hostNickName);
                args.putString("hostRoomId", hostRoomId);
                args.putLong("teamId", teamId);
                joinFansFragment.setArguments(args);
                // Marks the user as a member at once, so the next tap opens JoinedFansFragment
                // without waiting for a server refresh.
                joinFansFragment.setOnJoinListener(() -> isTeamMember = true);
                joinFansFragment.showNow(getSupportFragmentManager(), "UnjoinFansFragment");
            } else {
                JoinedFansFragment joinedFansFragment = new JoinedFansFragment();
                Bundle args = new Bundle();
                args.putLong("teamId", teamId);
                args.putInt("roomType", roomType);
                args.putString("hostRoomId", hostRoomId);
                joinedFansFragment.setArguments(args);
                // 1 applies for the mic; anything else opens the gift panel for the host.
                joinedFansFragment.setOnApplyAnchorListener(op -> {
                    // While the status is 1 (applying), choosing the mic does nothing, and an
                    // admin never applies.
                    if (op == 1) {
                        if (applyAnchorStatus == 2) {
                            ToastUtil.showToast(this, "您当前已在麦上！");
                        } else if (applyAnchorStatus == 0 && !enterAsAdmin) {
                            applyJoinAnchor();
                        }
                    } else {
                        // Builds a one-entry recipient list holding only the host, so the gift
                        // panel offers no other target.
                        List<RoomStaffResponse.RoomStaff> staffList = new ArrayList<>();
                        RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
                        staff.txUserId = hostRoomId;
                        staff.nickname = hostNickName;
                        staff.avatar = hostAvatar;
                        staffList.add(staff);
                        showGiftPanelOnCondition(staffList, false);
                    }
                });
                joinedFansFragment.showNow(getSupportFragmentManager(), "JoinedFansFragment");
            }
        });
        // Filters repeated taps on fansLay so that rapid taps do not open the panel twice.
        ClickFilter.setFilter(fansLay);

        // The menu and the anchor panel are set up before the enter request, because
        // setupAnchorPanel reads roomType and enterAsAdmin, both known at this point.
        setupAudienceMenu();
        setupAnchorPanel();

        // Loading stays visible until both the audio and the chat joins finish; the 15-second
        // guard below checks it.
        showLoading();
        audienceRequestEnter();
        // If loading still shows after 15 seconds, the entry is taken as failed: the account's
        // anchor lock is released and the room closes. In type 5 that lock was taken before
        // entering.
        operationTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (isLoadShowing()) {
                        CYApplication.getInstance().releaseAccountAnchorLock();
                        onErrorCloseRoom("无法和音频服务器建立连接，请切换网络重试");
                    }
                });
        // Shows the rose tip animation after two minutes in the room; cleanUpRes disposes the
        // timer if the room closes first.
        roseTipLottieViewDisposable = Observable.timer(2, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> roseTipLottieView.setVisibility(View.VISIBLE));

        // The seat listeners read activeAnchorList when clicked, so binding them before the seats
        // are filled is fine.
        initAnchorViewClickEvent();
        inputShareBtn.setOnClickListener(v -> showLvsShareFragment());
        // Starts with the menu hidden; false is passed here, while hideMenuResetBtn passes true.
        menuView.hideToTop(false);
    }

    /**
     * Type 4 shows the one-off mic fee; type 5 shows the per-minute fee and the on-mic timer. An
     * admin in an exclusive room has no mic button.
     */
    private void setupAnchorPanel() {
        // The timer and the balance alert start hidden; only going on the mic in a type 5 room
        // shows them.
        timerPanel.setVisibility(View.GONE);
        balanceAlertView.setVisibility(View.GONE);
        // The fee is -1 when it cannot be read. Stored in balanceThreshold, -1 or 0 turns off
        // charging, because startTimer charges only when balanceThreshold > 0.
        int cnt = LvsFeeUtil.getAccountAnchorFee(roomType);
        if (cnt == -1) {
            ToastUtil.showToast(this, "无法获取上麦资费信息");
        }
        balanceThreshold = cnt;
        // Example for type 5 with a fee of 10: feeTipView shows "10玫瑰/分钟". For type 4 with a fee
        // of 10, participateTipView shows "上麦10玫瑰"; with a fee of 0 it shows "免费".
        if (roomType == 5) {
            participateTipView.setVisibility(View.GONE);
            if (cnt > 0) {
                feeTipView.setVisibility(View.VISIBLE);
                feeTipView.setText(String.format(Locale.CHINA, "%d玫瑰/分钟", cnt));
            } else {
                feeTipView.setVisibility(View.GONE);
            }
            balanceAlertTipView.setText(String.format(Locale.CHINA, "专属语聊间%d玫瑰/分钟，余额不足，会自动下麦，请保持您的玫瑰余额充足", cnt));
            balanceAlertView.setOnClickListener(v -> showRechargeBalanceDialog());
            // The return skips the click listener below, so the hidden button of an admin gets no
            // handler at all.
            if (enterAsAdmin) {
                anchorApplyBtn.setVisibility(View.GONE);
                feeTipView.setVisibility(View.GONE);
                return;
            }
        } else {
            feeTipView.setVisibility(View.GONE);
            if (cnt > 0) {
                participateTipView.setVisibility(View.VISIBLE);
                participateTipView.setText(String.format(Locale.CHINA, "上麦%d玫瑰", cnt));
            } else if (cnt == 0) {
                participateTipView.setVisibility(View.VISIBLE);
                participateTipView.setText("免费");
            } else {
                participateTipView.setVisibility(View.GONE);
            }
        }
        // A status of 0 applies, 2 asks to leave the mic, and 1 (a request in flight) ignores the
        // click.
        anchorApplyBtn.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                if (applyAnchorStatus == 0) {
                    applyJoinAnchor();
                } else if (applyAnchorStatus == 2) {
                    quitAnchorConfirm();
                }
            }
        });
    }

    /**
     * Report closes the menu after the report starts. Tapping the dim area closes the menu and
     * brings back the close button.
     */
    private void setupAudienceMenu() {
        menuView.setMenuAudienceMode();
        menuView.setMenuDimViewClickListener(v -> hideMenuResetBtn());
        menuView.setMenuReportClickListener(v -> {
            reportRoom();
            hideMenuResetBtn();
        });
        // The button toggles the menu: on open it swaps the icon and disables closeBtn, and
        // hideMenuResetBtn undoes both.
        chatConfigBtn.setOnClickListener(v -> {
            if (menuView.isShowing()) {
                hideMenuResetBtn();
            } else {
                menuView.showFromTop();
                chatConfigBtn.setImageResource(R.mipmap.chat_home_more);
                closeBtn.setVisibility(View.INVISIBLE);
                closeBtn.setEnabled(false);
            }
        });
    }

    /**
     * Undoes everything the open branch did; every menu-closing path goes through here, so
     * closeBtn is never left disabled.
     */
    private void hideMenuResetBtn() {
        menuView.hideToTop(true);
        chatConfigBtn.setImageResource(R.mipmap.chat_home_catalog);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setEnabled(true);
    }

    /**
     * Seat view i and activeAnchorList entry i describe the same seat; index is captured so each
     * listener reads its own seat when clicked.
     */
    private void initAnchorViewClickEvent() {
        for (int i = 0; i < audioAnchorViewList.size(); i++) {
            AudioAnchorView anchorView = audioAnchorViewList.get(i);
            final int index = i;
            // An empty seat applies for the mic.
            anchorView.setAddBtnClickListener(v -> {
                // Only an empty seat applies, and only when no request is running and the user is
                // not an admin; tapping an occupied seat's add button does nothing.
                if (activeAnchorList.get(index) == null && applyAnchorStatus == 0 && !enterAsAdmin) {
                    applyJoinAnchor();
                }
            });
            // An empty seat's entry is null, so tapping it shows no card.
            anchorView.setAvatarNicknameClickListener(v -> {
                AccountBasicInfo accountBasicInfo = activeAnchorList.get(index);
                if (accountBasicInfo != null) {
                    showAccountInfoCard(accountBasicInfo.txUserId, hostRoomId);
                }
            });
            // Opens the contribution list of the person in that seat; it is keyed by their rtcUid
            // passed as a string.
            anchorView.setFlowerPanelClickListener(v -> {
                AccountBasicInfo accountBasicInfo = activeAnchorList.get(index);
                if (accountBasicInfo != null) {
                    // A new fragment is made on each tap and replaces the field, so
                    // dismissFragmentOnAtSomeone closes only the latest one.
                    contributionListFragment = new ContributionListFragment();
                    Bundle args = new Bundle();
                    args.putString("targetRtcUid", String.valueOf(accountBasicInfo.rtcUid));
                    args.putString("hostRoomId", hostRoomId);
                    contributionListFragment.setArguments(args);
                    contributionListFragment.showNow(getSupportFragmentManager(), "contributionList");
                }
            });
        }
    }

    /**
     * Leaving the mic only asks the engine to change role; the status, the button and the timer
     * are updated later, in onClientRoleChanged.
     */
    private void quitAnchorConfirm() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("确认要下麦么？")
                .setPositiveButton("下麦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        changeRoleAsAudience();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Neither back nor an outside tap closes it, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // AlertDialog creates its buttons only when shown, so the colors are set after show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    /**
     * Tears down in a fixed order: screens above the room, the audio channel, the chat group, the
     * exit report, the anchor lock, then the timers. The callback learns the result only after
     * finish().
     */
    @Override
    public void closeRoom(CloseRoomCallback callback) {
        // Screens opened above the room are closed first, so none stays open over a room that is
        // gone.
        AboveLvsActivityUtil.finishActivitiesAboveLvs();
        // The flags stop a leave call for a channel that was never joined, for example when the
        // entry failed early.
        if (inRtcRoom) {
            leaveRtcRoom();
        }
        if (inIMRoom) {
            leaveIMRoom(new RtcIMCallback() {
                @Override
                public void onSuccess() {
                    Log.w(TAG, "success to leave im room");
                }

                @Override
                public void onError(int errorCode, String msg) {
                    Log.e(TAG, "fail to leave im room: " + msg);
                }
            });
        }
        // Leaving the audio room tells the server; only a user who never got into it reports the
        // exit.
        if (inCyRoom && !inRtcRoom) {
            // Status type 2 with "EXIT_ROOM" goes to the sync queue, which sends it outside this
            // activity.
            SyncStatusInfo statusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "EXIT_ROOM");
            SyncStatusService.getInstance().offerSyncTask(statusInfo);
        }
        // Released on every close, so a lock taken for a seat that was never won does not outlive
        // the room.
        CYApplication.getInstance().releaseAccountAnchorLock();
        cleanUpRes();
        finish();
        if (callback != null) {
            callback.finish(true);
        }
    }

    @Override
    public boolean isRoomReplaceable() {
        // A user on the mic (2) blocks replacing this room; someone applying (1) or only listening
        // does not.
        return applyAnchorStatus != 2;
    }

    @Override
    public String getHostRoomId() {
        return hostRoomId;
    }

    /**
     * Besides the base resources, disposes all four timers of this screen so none fires into a
     * finished activity.
     */
    @Override
    protected void cleanUpRes() {
        super.cleanUpRes();
        if (operationTimeoutDisposable != null) {
            operationTimeoutDisposable.dispose();
        }
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (roseTipLottieViewDisposable != null) {
            roseTipLottieViewDisposable.dispose();
        }
    }

    /**
     * The first heartbeat is sent at once by startWith(0), then one every 5 seconds; a tick before
     * roomSeqId is known is skipped and logged, not queued.
     */
    private void startRoomHeartbeat() {
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS)
                .startWith(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(tick -> {
                    if (StringUtil.isEmpty(roomSeqId)) {
                        Log.e(TAG, "invalid room sequence id");
                        return;
                    }
                    if (nettyTransmissionService == null) {
                        Log.e(TAG, "netty transmission service is null, can not send heart beat!!!");
                        return;
                    }
                    // Reports "1" only when the status is 2; someone still applying (1) is
                    // reported as "0".
                    String anchorStatus = applyAnchorStatus == 2 ? "1" : "0";
                    nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, anchorStatus);
                });
    }

    /**
     * 专属房间在麦上每秒计时，上麦时立即扣第一分钟，此后每 60 秒扣一次
     */
    private void startTimer() {
        // Disposes any running timer first, so a second startTimer from a repeated role change
        // does not double the charges.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        // Resetting to 0 makes the first emission charge at once: the startWith(0) tick sees 0 %
        // 60 == 0.
        countableSeconds = 0;
        timerPanel.setVisibility(View.VISIBLE);
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .startWith(0L)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Ticks after the screen starts finishing neither charge nor update the view.
                    if (isSelfFinishing()) {
                        return;
                    }
                    // Example with a fee of 10: charges happen at countableSeconds 0, 60 and 120,
                    // that is right away and then once each minute. With a fee of 0 or -1 the
                    // timer only counts.
                    if (balanceThreshold > 0 && countableSeconds % 60 == 0) {
                        chargeBalanceOnLvs();
                    }
                    // The display is formatted before the increment, so the first frame shows 0
                    // seconds and the charge check and the display use the same value.
                    timerView.setText(ZhiBoDataConverter.formatTimerInfo(countableSeconds));
                    ++countableSeconds;
                });
    }

    /**
     * Nulling the field makes a second stopTimer a no-op; timerPanel and balanceAlertView are
     * hidden whether or not a timer was running.
     */
    private void stopTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            // Null here means no timer is running; startTimer and cleanUpRes both check for null
            // before disposing.
            timerDisposable = null;
        }
        timerPanel.setVisibility(View.GONE);
        balanceAlertView.setVisibility(View.GONE);
    }

    /**
     * Charges one minute on the mic. Too low a balance (308) or any other failure closes the room.
     */
    private void chargeBalanceOnLvs() {
        // The charge names the room and this user's chat id; the server takes the fee as the
        // room's current rate, since no amount is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("txSourceId", selfInfo.txUserId);
        // The result is handled on the main thread because every branch touches views or closes
        // the room.
        roomService.chargeOnPrivateRoom(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BalanceOnLvsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BalanceOnLvsResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // On success only the prompt changes. A data-less success leaves the alert
                        // as it was.
                        if (response.resultCode == 0) {
                            if (response.data != null) {
                                // 余额不足下一分钟时提醒充值
                                if (response.data.balance < balanceThreshold) {
                                    // Example with a fee of 10: a balance of 8 after a charge
                                    // shows the prompt, and the next charge a minute later may
                                    // return 308 and close the room. A balance of 10 hides it.
                                    balanceAlertView.setVisibility(View.VISIBLE);
                                } else {
                                    balanceAlertView.setVisibility(View.GONE);
                                }
                            }
                        } else if (response.resultCode == 308) {
                            // In a type 5 room, staying on the mic depends on paying, so a failed
                            // charge ends the whole room, not just the mic.
                            onErrorCloseRoom("余额不足，房间即将关闭");
                        } else {
                            onErrorCloseRoom("出现异常，房间即将关闭：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        // Skipped once the activity is destroyed; otherwise the room is closed
                        // even if only the network failed.
                        if (!isDestroyed()) {
                            onErrorCloseRoom("网路异常，房间即将关闭");
                        }
                    }
                });
    }

    /**
     * Each join callback sets its own flag and hides the loading only if the other flag is already
     * set. So the second join to finish hides it, whichever one that is.
     */
    private void enterIMRoom() {
        enterIMRoom(new RtcIMCallback() {
            @Override
            public void onSuccess() {
                // The lock here is on the callback object, while onSelfJoinRoomSuccess locks the
                // activity; the two flags are what coordinate the handoff.
                synchronized (this) {
                    inIMRoom = true;
                    if (inRtcRoom) {
                        hideLoading();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                Log.w(TAG, "IM进入聊天室失败，errCode: " + errorCode + ", errMsg: " + msg);
                // Failing to enter the chat group closes the room even though audio may already be
                // joined; closeRoom leaves the audio channel using inRtcRoom.
                onErrorCloseRoom("进入聊天室失败：" + msg);
            }
        });
    }

    /**
     * First step of entry: it asks the server to let this user in, then uses the response to fill
     * the host seat, the fan data and the mute state, and gets the token for the audio join.
     */
    private void audienceRequestEnter() {
        Map<String, Object> params = new HashMap<>();
        // The entry time is the client clock in milliseconds, sent along with the room type.
        params.put("enterTime", System.currentTimeMillis());
        params.put("roomId", hostRoomId);
        params.put("type", roomType);
        roomService.audienceRequestEnter(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<EnterRoomResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(EnterRoomResponse response) {
                        // A refused entry hides the loading itself, so the 15-second guard does
                        // not fire a second message.
                        if (response.resultCode != 0) {
                            hideLoading();
                            onErrorCloseRoom("无法进入房间：" + response.errorMsg);
                            return;
                        }
                        // Checked after the resultCode test, so a refusal is reported even while
                        // the screen is finishing.
                        if (isSelfFinishing()) {
                            return;
                        }
                        // Set before the null-data check, so closeRoom reports the exit whenever
                        // the server accepted the entry, even if nothing else followed.
                        inCyRoom = true;
                        CYApplication.getInstance().setAccountStatus(11);
                        // With no data, nothing is joined and the loading stays, so the 15-second
                        // guard later closes the room.
                        if (response.data == null) {
                            return;
                        }
                        // The background picture and the seat layout are optional; when empty, the
                        // defaults stay.
                        if (!StringUtil.isEmpty(response.data.audioRoomBackgroundPic)) {
                            GlideUtil.loadNormalPic(CYApplication.getInstance(), response.data.audioRoomBackgroundPic, chatHomeBackground);
                        }
                        if (!StringUtil.isEmpty(response.data.audioRoomBackgroundLayout)) {
                            moveAnchorsLayout(response.data.audioRoomBackgroundLayout);
                        }

                        // roomSeqId is needed by the heartbeat, the seat request, the guard check
                        // and every sync report; event handlers also use it to filter messages
                        // from other sessions.
                        roomSeqId = response.data.roomSeqId;
                        // Admin status comes only from the server's value 1; any other value means
                        // not admin.
                        isRoomAdmin = response.data.administrator == 1;
                        if (response.data.host != null) {
                            hostNickName = response.data.host.nickname;
                            hostAvatar = response.data.host.avatar;
                            hostRtcUid = response.data.host.rtcUid;
                            hostSex = response.data.host.sex;
                            hostAccountId = response.data.host.accountId;
                            setupFollowInfo();

                            // 房主固定在 0 号位
                            AccountBasicInfo hostInfo = new AccountBasicInfo();
                            // Seat 0 uses hostRoomId as the txUserId, the same id the gift panel
                            // uses for the host.
                            hostInfo.accountId = hostAccountId;
                            hostInfo.avatar = hostAvatar;
                            hostInfo.nickname = hostNickName;
                            hostInfo.rtcUid = hostRtcUid;
                            hostInfo.txUserId = hostRoomId;
                            activeAnchorList.set(0, hostInfo);
                            // muteStatusList is kept in the same order as activeAnchorList, so
                            // index 0 holds the host's mute state.
                            muteStatusList.set(0, response.data.host.muteAudio == 1);
                            setupHostInfo(response.data.host.muteAudio, null);
                            // Loads the host's contributors now; the other seats load theirs when
                            // they show up.
                            reloadAnchorContributionList(hostRtcUid);

                            // The fan team id is the host's account id; fansLay and getMemberBadge
                            // both send it.
                            teamId = response.data.host.accountId;
                            isTeamMember = response.data.teamMember == 1;
                            expired = response.data.expired;
                            intimacyLevel = response.data.intimacyLevel;
                            badge = response.data.badge;
                        }
                        // A user already muted when entering can still listen; only the message
                        // input is disabled.
                        if (response.data.forbidSpeak) {
                            msgEditView.setEnabled(false);
                            msgEditView.setHint("你已被禁言");
                        }

                        // The audio join needs the server's roomSeqId and token, so it must wait
                        // for this response.
                        int res = joinRtcRoom(roomSeqId, response.data.rtcToken, 2);
                        if (res != 0) {
                            // Only -5 triggers an explicit leave before closing; other non-zero
                            // codes go straight to onErrorCloseRoom.
                            if (res == -5) {
                                leaveRtcRoom();
                            }
                            onErrorCloseRoom("无法加入音频直播间，error code: " + res);
                        } else {
                            // The chat group is entered only after the audio join call returns 0;
                            // the join itself completes in onSelfJoinRoomSuccess.
                            enterIMRoom();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure hides the loading before closing, the same as a
                        // refused entry.
                        hideLoading();
                        Log.e(TAG, "fail to notify audience enter", e);
                        onErrorCloseRoom("无法进入房间：网络异常");
                    }
                });
    }

    /**
     * Only sends the application; being on the mic later comes through the accepted event or an
     * invitation, both of which end in competeAnchor.
     */
    private void applyJoinAnchor() {
        // The applying state is set before the request, so repeated taps during the call are
        // ignored (status 1).
        anchorApplyBtn.setImageResource(R.mipmap.audio_applying_btn);
        applyAnchorStatus = 1;
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("type", roomType);
        params.put("applyTime", System.currentTimeMillis());
        roomService.applyJoinAnchor(params)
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
                        // Success just waits for the host's answer through
                        // onAnchorRequestResponseEvent; the applying state stays.
                        if (response.resultCode == 0) {
                            return;
                        }
                        // 308 means the balance cannot pay the mic fee, so a recharge dialog is
                        // shown instead of a plain error.
                        if (response.resultCode == 308) {
                            AlertDialogUtil.showOnBalanceNotEnough(AudioAudienceRoomActivity.this);
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "请求失败：" + response.errorMsg);
                        }
                        // Any refusal resets the button and the status so the user can apply
                        // again.
                        anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                        applyAnchorStatus = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error resets the state the same way, unless the screen is
                        // already finishing.
                        if (isSelfFinishing()) {
                            return;
                        }
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                        anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                        applyAnchorStatus = 0;
                    }
                });
    }

    /**
     * Accepting an invitation tells the server first. The seat is taken only if this screen also
     * wins the account-wide anchor lock.
     */
    private void acceptAnchorInvitation() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        roomService.audienceAcceptInviteAnchor(params)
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
                        // The lock keeps two invitations from racing for a seat. Only the winner
                        // calls competeAnchor, and the loser reports JOIN_ANCHOR_CANCEL.
                        if (response.resultCode == 0) {
                            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                                competeAnchor();
                            } else {
                                // This toast uses the application context and stays long, since
                                // the user may leave the screen.
                                Toast.makeText(CYApplication.getInstance(), "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                                SyncStatusInfo statusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                                SyncStatusService.getInstance().offerSyncTask(statusInfo);
                            }
                        } else if (response.resultCode == 308) {
                            // On 308 only the button image is reset, and applyAnchorStatus is not
                            // touched on this path.
                            anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                            AlertDialogUtil.showOnBalanceNotEnough(AudioAudienceRoomActivity.this);
                        } else {
                            anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                            ToastUtil.showToast(CYApplication.getInstance(), "请求失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs with no isSelfFinishing check, unlike the success path.
                        anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * Asks the server for a seat; the seat is taken by switching to broadcaster, and the lock is
     * released once the role has changed.
     */
    private void competeAnchor() {
        // Callers must hold the account anchor lock. Every outcome except a role change releases
        // it here, and a successful role change releases it in onClientRoleChanged.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("sequenceId", roomSeqId);
        roomService.competeAnchor(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CompeteAnchorResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CompeteAnchorResponse response) {
                        // The lock is released even when the screen is finishing, so another room
                        // can still take it.
                        if (isSelfFinishing()) {
                            CYApplication.getInstance().releaseAccountAnchorLock();
                            return;
                        }
                        if (response.resultCode == 0) {
                            // A success with no data is a silent stop: the lock is released, but
                            // the status and the button stay as they were.
                            if (response.data == null) {
                                CYApplication.getInstance().releaseAccountAnchorLock();
                                return;
                            }
                            // Valid positions are 0 to 6, the same range onClientRoleChanged and
                            // onBroadcasterOffline check; complete false means the seat request
                            // did not finish.
                            if (response.data.complete && response.data.position >= 0 && response.data.position <= 6) {
                                AccountBasicInfo accountBasicInfo = new AccountBasicInfo();
                                accountBasicInfo.rtcUid = selfInfo.rtcUid;
                                accountBasicInfo.accountId = selfInfo.accountId;
                                accountBasicInfo.avatar = selfInfo.avatar;
                                accountBasicInfo.nickname = selfInfo.nickname;
                                accountBasicInfo.txUserId = selfInfo.txUserId;
                                // The seat is filled before the role switch, because
                                // onClientRoleChanged ignores the change unless it finds this
                                // user's position between 0 and 6.
                                activeAnchorList.set(response.data.position, accountBasicInfo);
                                // The lock is kept here and released when the engine reports the
                                // new role.
                                changeRoleAsBroadcaster();
                            } else {
                                // A lost race puts the user back at status 0 with the apply
                                // button.
                                CYApplication.getInstance().releaseAccountAnchorLock();
                                anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                                applyAnchorStatus = 0;
                                ToastUtil.showToast(CYApplication.getInstance(), "已有嘉宾上麦，本次请求失效");
                            }
                        } else {
                            // A refusal from the server ends the same way as a lost race, with the
                            // server's message in the toast.
                            CYApplication.getInstance().releaseAccountAnchorLock();
                            anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                            applyAnchorStatus = 0;
                            ToastUtil.showToast(CYApplication.getInstance(), "抢麦失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error also releases the lock and resets the state; it has no
                        // isSelfFinishing check.
                        CYApplication.getInstance().releaseAccountAnchorLock();
                        anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                        applyAnchorStatus = 0;
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * Sends the enter-room chat message. Guard and fan data are added when the server has them,
     * and the local guard and top-fan banners are queued.
     */
    private void checkWhetherSelfIsGuard() {
        Map<String, Object> params = new HashMap<>();
        params.put("sequenceId", roomSeqId);
        roomService.checkWhetherSelfGuard(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GuardRelationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GuardRelationResponse response) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        // The message is sent even when the check fails; then it only holds the
                        // vip flag.
                        CustomIMMessage customIMMessage = new CustomIMMessage();
                        customIMMessage.operation = "[OP_ENTER_ROOM]";
                        Map<String, Object> map = new HashMap<>();
                        map.put("vip", selfInfo.vip ? 1 : 0);
                        // A data-less or failed reply leaves isTeamMember, intimacyLevel, badge
                        // and expired as the enter response set them.
                        if (response.resultCode == 0 && response.data != null) {
                            if (!StringUtil.isEmpty(response.data.nickname)) {
                                guardEnterController.offerGuardRelation(new GuardRelation(response.data.nickname, selfInfo.nickname, selfInfo.sex, selfInfo.avatar));
                            }
                            // Membership needs both a non-empty badge and a level above 0; a badge
                            // at level 0 counts as not a member.
                            isTeamMember = !StringUtil.isEmpty(response.data.badge) && response.data.currentLevel > 0;
                            intimacyLevel = response.data.currentLevel;
                            expired = response.data.expired;
                            badge = response.data.badge;
                            // Levels of 10 and above also get the top-level entry banner, besides
                            // the guard banner.
                            if (intimacyLevel >= 10) {
                                groupTopLevelUserEnterController.offerGuardRelation(new SingleGroupAccountLevel(selfInfo.nickname, selfInfo.avatar, intimacyLevel, badge, expired));
                            }
                            map.put("nickname", response.data.nickname);
                            map.put("guardedSex", selfInfo.sex);
                            map.put("teamLevel", intimacyLevel);
                            map.put("badge", badge);
                            map.put("expired", expired);
                        }
                        // The sender info is filled last, so the message carries this user's
                        // current data.
                        customIMMessage.senderInfo = getSelfInfoAsIMSenderInfo();
                        customIMMessage.message = ConvertUtil.toJson(map);
                        sendCustomMsg(customIMMessage, new RtcIMCallback() {
                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "观众进入房间消息发送成功");
                                // The message shows in this user's own chat only after the send
                                // succeeds; a failed send shows nothing locally.
                                addChatMessage(customIMMessage);
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                Log.e(TAG, "观众进入房间消息发送失败：" + msg);
                                ToastUtil.showDevToast("观众进入房间消息发送失败：" + msg);
                            }
                        });
                    }

                    // A network failure sends no enter message at all.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Reloads this user's membership, level, badge and expiry for the team; onTeamLevelEvent
     * triggers it when the change is about this user.
     */
    private void getMemberBadge() {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        roomService.getMemberBadge(params)
                .subscribeOn(Schedulers.io())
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
                        // A success with no data changes nothing; a non-zero result only shows the
                        // server's message.
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                return;
                            }
                            // Membership here comes from teamMember == 1, while the guard check
                            // uses a badge with a level above 0.
                            isTeamMember = response.data.teamMember == 1;
                            expired = response.data.expired;
                            intimacyLevel = response.data.intimacyLevel;
                            badge = response.data.badge;
                        } else {
                            ToastUtil.showToast(AudioAudienceRoomActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    // --------------- 事件接收 ---------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestResponseEvent(AnchorRequestResponseEvent event) {
        // The debug toast fires before any filtering, so it also shows events meant for another
        // room type.
        ToastUtil.showDevToast("收到连麦请求回应：roomType=" + event.roomType + "， room id:" + event.roomId);
        if (isSelfFinishing()) {
            return;
        }
        // Events are matched by room type only, not by room id.
        if (event.roomType != roomType) {
            return;
        }
        // The host's acceptance does not put the user on the mic yet; the seat is still requested
        // through the same lock as an invitation.
        if (event.accepted) {
            // Acceptance is dropped while the screen is not visible, so a background room does not
            // take a seat; status 1 stays in that case.
            if (!isVisible()) {
                return;
            }
            Toast.makeText(CYApplication.getInstance(), "你的连麦已经被接受", Toast.LENGTH_LONG).show();
            // Losing the lock reports the cancel with the event's own roomSeqId and roomId.
            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                competeAnchor();
            } else {
                Toast.makeText(this, "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                SyncStatusInfo statusInfo = new SyncStatusInfo(2, event.roomSeqId, event.roomId, "JOIN_ANCHOR_CANCEL");
                SyncStatusService.getInstance().offerSyncTask(statusInfo);
            }
        } else {
            // A refusal that arrives while already on the mic is ignored so it cannot reset status
            // 2.
            if (applyAnchorStatus == 2) {
                return;
            }
            Toast.makeText(CYApplication.getInstance(), "你的上麦请求被拒绝", Toast.LENGTH_LONG).show();
            anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
            applyAnchorStatus = 0;
        }
    }

    /**
     * Shows one dialog for an invitation to the mic; a later invitation while one is pending is
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteJoinAnchorEvent(InviteJoinAnchorEvent event) {
        Log.w(TAG, "receive InviteJoinAnchorEvent");
        ToastUtil.showDevToast("收到连麦邀请");
        // Example: a first invite takes the counter to 1 and shows the dialog; a second one takes
        // it to 2 and is dropped; either button sets it back to 0.
        if (inviteDialogTag.incrementAndGet() > 1) {
            Log.w(TAG, "invite alert dialog is showing, ignore this event");
            return;
        }
        // The counter is lowered on each drop, so a later invite can still open a dialog.
        if (applyAnchorStatus == 2) {
            Log.w(TAG, "user is in anchor, ignore this event");
            inviteDialogTag.decrementAndGet();
            return;
        }
        // Invitations are matched by room id, unlike the request replies, which are matched by
        // room type.
        if (!event.roomId.equals(hostRoomId)) {
            Log.w(TAG, "invalid push message, room id not match");
            inviteDialogTag.decrementAndGet();
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Example with a fee of 10: two lines, the second smaller and lighter, reading
        // "（上麦需花费10玫瑰）". With 0 or -1 there is a single line.
        int cnt = LvsFeeUtil.getAccountAnchorFee(roomType);
        if (cnt > 0) {
            ssb.append("收到上麦邀请\n");
            // SPAN_INCLUSIVE_EXCLUSIVE keeps the first color from spreading onto the fee text
            // appended next.
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.fontCommonDark)), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int len = ssb.length();
            ssb.append(String.format(Locale.CHINA, "（上麦需花费%d玫瑰）", cnt));
            // len marks where the fee text starts, so the size and color spans cover only that
            // part.
            ssb.setSpan(new RelativeSizeSpan(0.85f), len, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.fontCommonLight)), len, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append("收到上麦邀请");
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(ssb)
                .setPositiveButton("上麦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The counter is reset before the dialog closes, so a new invitation can
                        // open a dialog right after this choice.
                        inviteDialogTag.set(0);
                        dialog.dismiss();
                        // Checks again because the user may have got on the mic while the dialog
                        // was open.
                        if (applyAnchorStatus == 2) {
                            ToastUtil.showToast(CYApplication.getInstance(), "已处于上麦状态");
                        } else {
                            acceptAnchorInvitation();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining tells the server through the sync queue, using the current
                        // roomSeqId.
                        SyncStatusInfo statusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                        SyncStatusService.getInstance().offerSyncTask(statusInfo);
                        inviteDialogTag.set(0);
                        dialog.dismiss();
                    }
                })
                .create();
        // Neither back nor an outside tap closes it, so the counter is always reset by a button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    /**
     * Closes the room only when the event's roomSeqId matches this session, so a drop from an
     * older session is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHostAbnormalExit(HostAbnormalExitEvent event) {
        ToastUtil.showDevToast("收到主播异常退出消息" + "roomSeqId:" + event.roomSeqId + ", native roomSeqId:" + roomSeqId);
        // A null roomSeqId in the event never matches.
        if (event.roomSeqId != null && event.roomSeqId.equals(roomSeqId)) {
            onErrorCloseRoom("主播异常掉线，即将退出");
        }
    }

    /**
     * Only a kick aimed at this account and this session (roomSeqId, compared ignoring case) takes
     * the user off the mic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutAnchorEvent(KickOutAnchorEvent event) {
        ToastUtil.showDevToast("收到踢出嘉宾通知，id：" + event.accountId + ", room seq id: " + event.roomSeqId);
        // A null roomSeqId here means the entry has not finished, so nothing is done.
        if (selfInfo.accountId == event.accountId && roomSeqId != null && roomSeqId.equalsIgnoreCase(event.roomSeqId)) {
            ToastUtil.showToast(this, "你已经被下麦");
            changeRoleAsAudience();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent event) {
        // Any team level change reloads the fans list; only a change about this user also reloads
        // the badge.
        getFansList();
        if (event.targetId == selfInfo.accountId) {
            getMemberBadge();
        }
    }

    // --------------- 音频引擎回调 ---------------
    @Override
    public void onError(int code, final String msg) {
        // Any engine error is fatal; closing is posted to the main thread because it touches
        // views.
        Log.e(TAG, "on error, code: " + code + ", msg: " + msg);
        runOnUiThread(() -> onErrorCloseRoom("房间异常，error code: " + code));
    }

    /**
     * Second half of the entry handoff: after the audio join it starts the heartbeat, loads the
     * lists, sends the enter message and, if needed, asks for a seat.
     */
    @Override
    public void onSelfJoinRoomSuccess(String channel, long uid) {
        runOnUiThread(() -> {
            // Here this is the activity, because the lambda keeps the outer this.
            synchronized (this) {
                inRtcRoom = true;
                if (inIMRoom) {
                    hideLoading();
                }
            }
            // The guard is disposed even if the chat group is still joining; the chat join error
            // path closes the room by itself.
            if (operationTimeoutDisposable != null) {
                operationTimeoutDisposable.dispose();
            }
            // The heartbeat starts only now, since it needs roomSeqId and reports the mic state on
            // the audio channel.
            startRoomHeartbeat();
            startTopContributionInterval();
            getFansList();
            getComingPacketList();
            // Sends the enter message, so it goes out only after the audio join succeeds.
            checkWhetherSelfIsGuard();

            // 专属房间的观众进房即上麦（进房前已拿到上麦锁），恢复中的房间重新抢麦
            if (roomType == 5 && !enterAsAdmin) {
                applyAnchorStatus = 1;
                competeAnchor();
            } else if (isRestore) {
                // A restored room needs the anchor lock before retaking a seat; if the lock is
                // taken elsewhere, the seat request is cancelled on the server.
                if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                    applyAnchorStatus = 1;
                    competeAnchor();
                } else {
                    Toast.makeText(this, "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                    SyncStatusInfo joinCancel = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                    SyncStatusService.getInstance().offerSyncTask(joinCancel);
                }
            }
        });
    }

    /**
     * Nothing is needed here; the flags and the lock are dealt with in closeRoom.
     */
    @Override
    public void onSelfLeaveRoomSuccess() {
        // do nothing
    }

    @Override
    public void onConnectionLost() {
        runOnUiThread(() -> {
            LogToPhoneUtil.logDevInfo("self connection lost");
            Log.e(TAG, "onConnectionLost");
            // Losing the connection always closes the room; no rejoin is tried here.
            onErrorCloseRoom("连接断开，即将退出房间");
        });
    }

    /**
     * Clears the seat of the one who left; a toast shows only for seats 1 to 6 dropped with
     * USER_OFFLINE_DROPPED, never for the host at seat 0 or for a normal leave.
     */
    @Override
    public void onBroadcasterOffline(long uid, String reason, String channel) {
        runOnUiThread(() -> {
            // removeAnchorInfo returns the seat that was cleared, and its result drives the check
            // below.
            int pos = removeAnchorInfo((int) uid);
            if (pos > 0 && pos <= 6 && "USER_OFFLINE_DROPPED".equals(reason)) {
                LogToPhoneUtil.logDevInfo("broadcaster offline, uid: " + uid);
                ToastUtil.showToast(CYApplication.getInstance(), pos + "号麦嘉宾异常掉线");
            }
        });
    }

    @Override
    public void onBroadcasterJoined(long uid) {
        runOnUiThread(() -> {
            Log.w(TAG, "joined uid: " + uid);
            // Looks up the seat of the new broadcaster before drawing it; the audio uid is cast to
            // int here.
            getAnchorPositionThenShowInfo((int) uid);
        });
    }

    /**
     * Role 1 is broadcaster (on the mic), role 2 audience. Going on the mic in an exclusive room
     * starts the per-minute charge; leaving it stops the charge.
     */
    @Override
    public void onClientRoleChanged(final int oldRole, final int newRole) {
        // Logged off the main thread; everything that touches state or views is posted below.
        LogToPhoneUtil.logDevInfo("self change role to: " + newRole);
        Log.w(TAG, "change role to: " + newRole);
        runOnUiThread(() -> {
            // A change for a user who is not in seats 0 to 6 is ignored, so competeAnchor must
            // fill the seat before switching role.
            int pos = getAnchorPos(selfInfo.rtcUid);
            if (pos < 0 || pos > 6) {
                return;
            }
            // Back to listener: the status goes to 0, the local mute is cleared for the next turn
            // on the mic, and a type 5 room stops charging.
            if (newRole == 2) {
                anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                applyAnchorStatus = 0;
                CYApplication.getInstance().setAccountStatus(11);
                removeAnchorInfo(selfInfo.rtcUid);
                // A user who muted while on the mic is not left muted the next time they get on.
                rtcStreamProxy.muteLocalAudio(false);
                if (roomType == 5) {
                    stopTimer();
                }
            } else if (newRole == 1) {
                // Status 2 means the heartbeat now reports "1" and the room is no longer
                // replaceable.
                anchorApplyBtn.setImageResource(R.mipmap.audio_quit_btn);
                applyAnchorStatus = 2;
                CYApplication.getInstance().setAccountStatus(12);
                // The lock that competeAnchor kept is released here, once the role has really
                // changed.
                CYApplication.getInstance().releaseAccountAnchorLock();
                FriendActionNotifyController.getInstance().clearNotifyItems();
                // Draws this user's seat from the audio uid, the same way as any other broadcaster
                // who joins.
                getAnchorPositionThenShowInfo(selfInfo.rtcUid);
                // In type 5, charging starts at once: startTimer charges at second 0.
                if (roomType == 5) {
                    startTimer();
                }
            }
        });
    }

    /**
     * Stream-ready, warning and network quality events are not used on this screen.
     */
    @Override
    public void onRemoteStreamReady(long uid, String streamId) {
        // do nothing
    }

    @Override
    public void onWarning(int warn, String msg) {
        // do nothing
    }

    @Override
    public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
        // do nothing
    }

    /**
     * Common operations are handled by proceedIMMessageForCommonCase; only a mute and a blacklist
     * kick aimed at this user are handled here.
     */
    @Override
    public void onGroupCustomMessage(String userId, String targetAccountId, String body) {
        Log.w(TAG, "group message: " + body);
        // A null result or a null operation means the message was not for this switch, and the
        // handler returns.
        CustomIMMessage customIMMessage = proceedIMMessageForCommonCase(body);
        if (customIMMessage == null || customIMMessage.operation == null) {
            return;
        }
        switch (customIMMessage.operation) {
            // A mute that targets this user takes them off the mic if they are on it and disables
            // input; forbid values other than 1 unmute.
            case "[OP_FORBID_SPEAK]":
                ZhiBoForbidSpeakMsg zhiBoForbidSpeakMsg = ConvertUtil.fromJson(customIMMessage.message, ZhiBoForbidSpeakMsg.class);
                // The target is matched by the chat user id taken as a string, so a message for
                // anyone else is ignored.
                if (zhiBoForbidSpeakMsg != null && String.valueOf(selfInfo.txUserId).equals(zhiBoForbidSpeakMsg.userID)) {
                    if (zhiBoForbidSpeakMsg.forbid == 1) {
                        Log.w(TAG, "forbid speak by host");
                        ToastUtil.showToast(AudioAudienceRoomActivity.this, "你已被禁言");
                        CYApplication.getInstance().setAccountStatus(11);
                        // Only users at status 2 are moved off the mic; a user still applying
                        // keeps the request.
                        if (applyAnchorStatus == 2) {
                            changeRoleAsAudience();
                        }
                        msgEditView.setEnabled(false);
                        msgEditView.setHint("你已被禁言");
                    } else {
                        msgEditView.setEnabled(true);
                        msgEditView.setHint("说点什么吧...");
                    }
                }
                break;
            // The message body is the kicked account id, compared as a string with this user's
            // account id.
            case "[OP_KICK_AS_BLACKLIST]":
                // A match closes the whole room through onErrorCloseRoom, the same path as other
                // fatal errors.
                if (String.valueOf(selfInfo.accountId).equals(customIMMessage.message)) {
                    onErrorCloseRoom("你被主播踢出房间");
                }
                break;
            default:
                break;
        }
    }
}
