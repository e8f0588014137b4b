/*
 * Drives the multi-seat audio room screen: onCreate sends an HTTP enter request, whose success
 * sets up the menus and seat panels and joins the RTC channel, after which the IM chat room is
 * joined. On the success path the loading view is hidden only after both the RTC and IM joins have
 * reported success, and a 15-second timer closes the room if loading is still showing by then.
 * applyAnchorStatus is the seat state read by the heartbeat, seat buttons, invitation handlers and
 * isRoomReplaceable; onClientRoleChanged is what finally marks the user seated or unseated.
 * EventBus events and IM custom messages drive kicks, mutes, forced closes and music stops.
 */
package cn.calvera.love.lvs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import cn.calvera.love.data.account.QiNiuTokenResponse;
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
import cn.calvera.love.event.AnchorRequestCountEvent;
import cn.calvera.love.event.AnchorRequestResponseEvent;
import cn.calvera.love.event.ForceCloseRoomEvent;
import cn.calvera.love.event.HostAbnormalExitEvent;
import cn.calvera.love.event.InviteJoinAnchorEvent;
import cn.calvera.love.event.KickOutAnchorEvent;
import cn.calvera.love.event.RoomInnerForbidSpeakEvent;
import cn.calvera.love.event.RoomInnerKickAsBlackListEvent;
import cn.calvera.love.event.RoomInnerKickOutAnchorEvent;
import cn.calvera.love.event.TeamLevelEvent;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.fragment.AnchorRequestsPanelFragment;
import cn.calvera.love.lvs.fragment.ChooseCompositionTypeDialog;
import cn.calvera.love.lvs.fragment.ChooseMusicTypeDialog;
import cn.calvera.love.lvs.fragment.ChoosePhotoTypeDialog;
import cn.calvera.love.lvs.fragment.ContributionListFragment;
import cn.calvera.love.lvs.fragment.JoinedFansFragment;
import cn.calvera.love.lvs.fragment.RoomMembersPanelFragment;
import cn.calvera.love.lvs.fragment.ShareLvsFragment;
import cn.calvera.love.lvs.fragment.UnjoinFansFragment;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.lvs.view.AudioAnchorView;
import cn.calvera.love.lvs.view.AudioRoomTopMenu;
import cn.calvera.love.rtc.callback.RtcIMCallback;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.service.ZoneService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ImageUtil;
import cn.calvera.love.utils.LogToPhoneUtil;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import top.zibin.luban.OnCompressListener;

public class AudioUnionRoomActivity extends AudioRoomBaseActivity {

    private static final String TAG = "AudioUnionRoomActivity";

    @BindView(R.id.menuView)
    AudioRoomTopMenu menuView;
    /**
     * Badge panel for pending seat requests; onAnchorRequestCountEvent only changes it when the
     * user is a room admin, hiding it at a count of 0.
     */
    @BindView(R.id.anchorReqCntPanel)
    View anchorReqCntPanel;
    @BindView(R.id.anchorReqCntView)
    TextView anchorReqCntView;
    /**
     * Exactly one of this panel and audienceApplyAnchorPanel is made visible by setupAnchorPanel,
     * depending on isRoomAdmin from the enter response.
     */
    @BindView(R.id.adminAnchorListPanel)
    View adminAnchorListPanel;
    @BindView(R.id.audienceApplyAnchorPanel)
    View audienceApplyAnchorPanel;
    @BindView(R.id.anchorListBtn)
    ImageView anchorListBtn;
    @BindView(R.id.anchorApplyBtn)
    ImageView anchorApplyBtn;
    @BindView(R.id.participateTipView)
    TextView participateTipView;
    @BindView(R.id.chatConfigBtn)
    ImageView chatConfigBtn;
    /**
     * Visible only to admins, and hidden while the admin top menu is open; hideMenuResetBtn brings
     * it back for admins.
     */
    @BindView(R.id.chatPeopleBtn)
    View chatPeopleBtn;
    @BindView(R.id.fansLay)
    LinearLayout fansLay;

    /**
     * Retrofit service used here only to fetch upload tokens for admin background images.
     */
    private ZoneService zoneService;
    /**
     * inCyRoom becomes true when the HTTP enter call succeeds, inRtcRoom in onSelfJoinRoomSuccess
     * and inIMRoom in the IM join callback; closeRoom reads all three to decide what to leave and
     * whether to queue an EXIT_ROOM sync task.
     */
    private boolean inCyRoom, inRtcRoom, inIMRoom;
    /**
     * Chooses which fans panel fansLay opens; it is refreshed by the enter response,
     * getMemberBadge, checkWhetherSelfIsGuard and the join listener of UnjoinFansFragment.
     */
    private boolean isTeamMember;
    /**
     * Five-second heartbeat subscription started in startRoomHeartbeat and disposed in cleanUpRes.
     */
    private Disposable heartbeatDisposable;

    /**
     * Moves to 1 when a seat request is sent, back to 0 on rejection, failure or a role change to
     * 2, and to 2 only in onClientRoleChanged, so a successful competeAnchor call alone does not
     * mark the user seated.
     */
    private int applyAnchorStatus = 0;  // 0: 未上麦   1: 申请中  2: 已上麦

    /**
     * Fifteen-second entry timeout from onCreate; it is disposed once the RTC join succeeds and
     * again in cleanUpRes.
     */
    private Disposable operationTimeoutDisposable;
    private AnchorRequestsPanelFragment anchorRequestsPanelFragment;
    private RoomMembersPanelFragment roomMembersPanelFragment;
    private ShareLvsFragment shareLvsFragment;

    /**
     * Created only for admins in setupUploadManagerForAdmin, together with the token below that
     * compressThenUploadImg reads.
     */
    private UploadManager uploadManager;
    /**
     * Pending 55-minute token reload timer; loadQiNiuToken disposes it before scheduling the next
     * one.
     */
    private Disposable qiniuTokenDisposable;
    private QiNiuTokenResponse.QiNiuToken qiNiuToken;

    /**
     * The three dialogs are kept so that a tap while one is still added or showing is ignored
     * instead of opening a second copy.
     */
    private ChoosePhotoTypeDialog photoTypeDialog;
    private ChooseCompositionTypeDialog compositionTypeDialog;
    private ChooseMusicTypeDialog musicTypeDialog;
    /**
     * Lets only one invitation dialog exist at a time: the first event raises it to 1 and shows
     * the dialog, later events raise it further and return, and either dialog button resets it to
     * 0. For example, with a dialog open and two more invitations arriving the value is 3, and
     * tapping a button sets it back to 0.
     */
    private AtomicInteger inviteDialogTag = new AtomicInteger(0);

    /**
     * Last background URL and layout confirmed by the server or read from the enter response; both
     * are handed to their dialogs as the preselected value.
     */
    private String selectedPhoto;
    private String selectedLayout;
    /**
     * Path of the track currently mixed into the stream, empty after a successful stop;
     * stopMixBGAudio uses an empty value to skip stopping.
     */
    String preSelectedMusic;
    /**
     * Volume handed to the music dialog and to every mix call, starting at 20 until the dialog
     * reports a change.
     */
    int selectedVolume = 20;
    /**
     * Pause flag handed back to the music dialog; onChoosePlay stores 1 after pausing and any
     * other value after resuming.
     */
    int musicSuspend = 0;

    private ContributionListFragment contributionListFragment;

    /**
     * Dismisses whichever of the members, seat-request, contribution and rose-ranking panels is
     * currently showing, so that none stays on top of the screen.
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

    /**
     * Order matters here: the RTC engine and IM engine are initialised before the enter request,
     * because the enter response immediately joins the RTC channel and then the IM room.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        hostRoomId = intent.getStringExtra("hostRoomId");
        getMemberBadge();
        // Without a room id nothing below can run, so the screen closes before the engine is
        // started.
        if (StringUtil.isEmpty(hostRoomId)) {
            ToastUtil.showToast(this, "参数异常");
            Log.e(TAG, "hostRoomId参数异常");
            finish();
            return;
        }

        // If the audio engine cannot start, the activity finishes before any room request is sent.
        boolean isOK = initRtcEngine();
        if (!isOK) {
            ToastUtil.showToast(CYApplication.getInstance(), "无法启动音频引擎");
            finish();
            return;
        }

        zoneService = HttpRequestUtil.getRetrofit().create(ZoneService.class);

        initIMEngine(hostRoomId);

        // Three cases: the host opens SingleGroupActivity, a non-member gets UnjoinFansFragment,
        // and a member gets JoinedFansFragment.
        fansLay.setOnClickListener(v -> {
            if (selfInfo.rtcUid == hostRtcUid) {
                Intent i = new Intent(AudioUnionRoomActivity.this, SingleGroupActivity.class);
                i.putExtra("teamId", teamId);
                i.putExtra("hostRoomId", hostRoomId);
                i.putExtra("roomType", roomType);
                startActivity(i);
            } else if (!isTeamMember) {
                //入队
                UnjoinFansFragment joinFansFragment = new UnjoinFansFragment();
                Bundle args = new Bundle();
                args.putString("hostAvatar", hostAvatar);
                args.putString("hostNickName", hostNickName);
                args.putString("hostRoomId", hostRoomId);
                args.putLong("teamId", teamId);
                joinFansFragment.setArguments(args);
                // Flipping isTeamMember here makes the next tap open JoinedFansFragment without
                // waiting for a server refresh.
                joinFansFragment.setOnJoinListener(() -> isTeamMember = true);
                joinFansFragment.showNow(getSupportFragmentManager(), "UnjoinFansFragment");
            } else {
                JoinedFansFragment joinedFansFragment = new JoinedFansFragment();
                Bundle args = new Bundle();
                args.putLong("teamId", teamId);
                args.putInt("roomType", roomType);
                args.putString("hostRoomId", hostRoomId);
                joinedFansFragment.setArguments(args);
                // op 1 follows the same rules as an empty seat's add button: only from status 0,
                // admins compete for a seat directly, others send an application and show the
                // applying icon; any other op opens the gift panel.
                joinedFansFragment.setOnApplyAnchorListener(op -> {
                    if (op == 1) {
                        if (applyAnchorStatus == 0) {
                            if (isRoomAdmin) {
                                competeAnchor();
                                applyAnchorStatus = 1;
                            } else {
                                applyJoinAnchor();
                                anchorApplyBtn.setImageResource(R.mipmap.audio_applying_btn);
                                applyAnchorStatus = 1;
                            }
                        }
                    } else {
                        // A one-entry staff list built from the host's fields, so the gift panel
                        // offers only the host as the recipient.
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
        // Applies ClickFilter to fansLay so that rapid taps do not open the panels several times.
        ClickFilter.setFilter(fansLay);

        // The loading view stays up until both the RTC and IM joins succeed or an error path hides
        // it; the timer below uses it as the sign that entry is unfinished.
        showLoading();
        audienceRequestEnter();
        // If loading is still showing after 15 seconds, the room is closed with a connection
        // error; onSelfJoinRoomSuccess disposes this timer earlier.
        operationTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (isLoadShowing()) {
                        onErrorCloseRoom("无法和音频服务器建立连接，请切换网络重试");
                    }
                });
        // Shows the rose tip animation once, two minutes after the screen opens.
        roseTipLottieViewDisposable = Observable.timer(2, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> roseTipLottieView.setVisibility(View.VISIBLE));

        initAnchorViewClickEvent();
        inputShareBtn.setOnClickListener(v -> showLvsShareFragment());

        menuView.hideToTop(false);
        // Seat labels are 1-based: the view at index 0 gets the label formatted with 1, index 1
        // with 2, and so on.
        for (int i = 0; i < audioAnchorViewList.size(); i++) {
            AudioAnchorView anchorView = audioAnchorViewList.get(i);
            anchorView.setNickname(String.format(Locale.CHINA, "%d号麦", (i + 1)));
        }
    }

    /**
     * Handles the answer to the user's own seat application; events for any roomType other than 8
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestResponseEvent(AnchorRequestResponseEvent event) {
        ToastUtil.showDevToast("收到连麦请求回应：roomType=" + event.roomType + "， room id:" + event.roomId);
        if (isSelfFinishing()) {
            return;
        }
        if (event.roomType != 8) {
            return;
        }
        if (event.accepted) {
            // An accepted request is only acted on while the screen is visible.
            if (!isVisible()) {
                return;
            }
            Toast.makeText(CYApplication.getInstance(), "你的连麦已经被接受", Toast.LENGTH_LONG).show();
            // When the application-level lock call returns false, this acceptance is withdrawn by
            // queuing a JOIN_ANCHOR_CANCEL sync task with the event's own sequence and room ids.
            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                competeAnchor();
            } else {
                Toast.makeText(this, "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                SyncStatusInfo statusInfo = new SyncStatusInfo(2, event.roomSeqId, event.roomId, "JOIN_ANCHOR_CANCEL");
                SyncStatusService.getInstance().offerSyncTask(statusInfo);
            }
        } else {
            // A rejection that arrives after the user is already seated is ignored so it cannot
            // reset the seated state.
            if (applyAnchorStatus == 2) {
                return;
            }
            Toast.makeText(CYApplication.getInstance(), "你的上麦请求被拒绝", Toast.LENGTH_LONG).show();
            anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
            applyAnchorStatus = 0;
        }
    }

    /**
     * Shows a confirm dialog for an invitation to take a seat, with the fee shown to non-admins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteJoinAnchorEvent(InviteJoinAnchorEvent event) {
        Log.w(TAG, "receive InviteJoinAnchorEvent");
        ToastUtil.showDevToast("收到连麦邀请");
        // The gate counter is raised before any other check, so the early returns below must lower
        // it again to let the next invitation through.
        if (inviteDialogTag.incrementAndGet() > 1) {
            Log.w(TAG, "invite alert dialog is showing, ignore this event");
            return;
        }
        // Already seated: the invitation is dropped and the counter restored.
        if (applyAnchorStatus == 2) {
            Log.w(TAG, "user is in anchor, ignore this event");
            inviteDialogTag.decrementAndGet();
            return;
        }
        // Invitations for another room are dropped the same way.
        if (!event.roomId.equals(hostRoomId)) {
            Log.w(TAG, "invalid push message, room id not match");
            inviteDialogTag.decrementAndGet();
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Admins always see a fee of 0. With a positive fee, for example 10, the message is the
        // dark first line followed by the fee sentence with 10 inserted; len marks where that
        // sentence starts so it alone gets the 0.85 size and lighter colour.
        int cnt = LvsFeeUtil.getAccountAnchorFee(roomType);
        if (isRoomAdmin) {
            cnt = 0;
        }
        if (cnt > 0) {
            ssb.append("收到上麦邀请\n");
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.fontCommonDark)), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int len = ssb.length();
            ssb.append(String.format(Locale.CHINA, "（上麦需花费%d玫瑰）", cnt));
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
                        // The counter is reset before anything else so that a new invitation can
                        // be shown even if the acceptance request fails.
                        inviteDialogTag.set(0);
                        dialog.dismiss();
                        // Re-checks the seat state, because the user may have been seated while
                        // the dialog was open.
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
                        // Declining tells the server through a JOIN_ANCHOR_CANCEL sync task with
                        // the current sequence id.
                        SyncStatusInfo statusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                        SyncStatusService.getInstance().offerSyncTask(statusInfo);
                        inviteDialogTag.set(0);
                        dialog.dismiss();
                    }
                })
                .create();
        // With back and outside taps disabled, only the two buttons can close the dialog, and both
        // reset the gate counter; otherwise a dismissal would leave it above 0 and block later
        // invitations.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Button colours are set after show(), because AlertDialog.getButton returns null before
        // the dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHostAbnormalExit(HostAbnormalExitEvent event) {
        ToastUtil.showDevToast("收到主播异常退出消息" + "roomSeqId:" + event.roomSeqId + ", native roomSeqId:" + roomSeqId);
        Log.w(TAG, "receive HostAbnormalExitEvent, roomSeqId:" + event.roomSeqId + ", native roomSeqId:" + roomSeqId);
        // Only an event for the current room sequence closes the room; a null local sequence id
        // means entry has not finished, so the event is ignored.
        if (roomSeqId != null && roomSeqId.equals(event.roomSeqId)) {
            onErrorCloseRoom("主播异常掉线，即将退出");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutAnchorEvent(KickOutAnchorEvent event) {
        ToastUtil.showDevToast("收到踢出嘉宾通知，id：" + event.accountId + ", room seq id: " + event.roomSeqId);
        // Only a kick aimed at this account in this room sequence (case-insensitive match)
        // applies; music is stopped before the role change so the mixed track does not keep
        // playing.
        if (selfInfo.accountId == event.accountId && roomSeqId.equalsIgnoreCase(event.roomSeqId)) {
            stopMixBGAudio();
            changeRoleAsAudience();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent event) {
        // The fans list is refreshed for every level change, but the badge is reloaded only when
        // the change concerns this account.
        getFansList();
        if (event.targetId == selfInfo.accountId) {
            getMemberBadge();
        }
    }

    /**
     * Applies only to admins. A count of 0 hides the panel, counts up to 99 are shown as digits,
     * and larger ones as a dot run; for example 5 shows "5" and 120 shows the dots.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorRequestCountEvent(AnchorRequestCountEvent event) {
        ToastUtil.showDevToast("收到上麦更新通知：" + event.count);
        if (!isRoomAdmin) {
            return;
        }
        if (event.count == 0) {
            anchorReqCntPanel.setVisibility(View.GONE);
        } else {
            anchorReqCntPanel.setVisibility(View.VISIBLE);
            String displayCnt = String.valueOf(event.count);
            if (event.count > 99) {
                displayCnt = "···";
            }
            anchorReqCntView.setText(displayCnt);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceCloseRoomEvent(ForceCloseRoomEvent event) {
        ToastUtil.showDevToast("收到强制关房通知");
        // A forced close for another sequence id is only logged, so a stale push cannot close a
        // room entered later.
        if (roomSeqId.equalsIgnoreCase(event.sequenceId)) {
            onErrorCloseRoom("房间即将关闭：" + event.closeReason);
        } else {
            Log.w(TAG, "receive force close room event, but sequence id not match, room seq id: " + roomSeqId + ", event room seq id: " + event.sequenceId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInnerKickOutAnchorEvent(RoomInnerKickOutAnchorEvent event) {
        sendKickOutCommand(event.txUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInnerKickAsBlackListEvent(RoomInnerKickAsBlackListEvent event) {
        // Broadcasts the kick to the room as an IM custom message carrying the target account id
        // as plain text; each receiver compares it with its own id in onGroupCustomMessage. Only a
        // send failure is reported.
        CustomIMMessage customIMMessage = new CustomIMMessage();
        customIMMessage.operation = "[OP_KICK_AS_BLACKLIST]";
        customIMMessage.senderInfo = getSelfInfoAsIMSenderInfo();
        customIMMessage.message = String.valueOf(event.accountId);

        sendCustomMsg(customIMMessage, new RtcIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.showToast(CYApplication.getInstance(), "发送踢出房间消息失败：" + msg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInnerForbidSpeakEvent(RoomInnerForbidSpeakEvent event) {
        // Broadcasts a mute or unmute as JSON with the target IM user id and the forbid flag; the
        // target applies it in onGroupCustomMessage, where a flag of 1 mutes.
        CustomIMMessage customIMMessage = new CustomIMMessage();
        customIMMessage.operation = "[OP_FORBID_SPEAK]";
        customIMMessage.senderInfo = getSelfInfoAsIMSenderInfo();
        ZhiBoForbidSpeakMsg zhiBoForbidSpeakMsg = new ZhiBoForbidSpeakMsg();
        zhiBoForbidSpeakMsg.userID = event.txUserId;
        zhiBoForbidSpeakMsg.forbid = event.forbid;
        customIMMessage.message = ConvertUtil.toJson(zhiBoForbidSpeakMsg);

        sendCustomMsg(customIMMessage, new RtcIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.showToast(CYApplication.getInstance(), "发送禁言消息失败：" + msg);
            }
        });
    }

    /**
     * Tears down in order: close activities stacked above this one, leave RTC if joined, leave IM
     * unless the user is the host, queue EXIT_ROOM, release the anchor lock, dispose resources and
     * finish.
     */
    @Override
    public void closeRoom(CloseRoomCallback callback) {
        AboveLvsActivityUtil.finishActivitiesAboveLvs();
        if (inRtcRoom) {
            leaveRtcRoom();
        }
        if (inIMRoom) {
            if (selfInfo.accountId != hostAccountId) {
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
        }
        // EXIT_ROOM is queued only when the HTTP enter succeeded and inRtcRoom is false.
        if (inCyRoom && !inRtcRoom) {
            SyncStatusInfo statusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "EXIT_ROOM");
            SyncStatusService.getInstance().offerSyncTask(statusInfo);
        }
        CYApplication.getInstance().releaseAccountAnchorLock();
        cleanUpRes();
        finish();
        // The callback is reported as finished with true after finish() has been requested.
        if (callback != null) {
            callback.finish(true);
        }
    }

    /**
     * A room can be swapped for another only while the user is not seated.
     */
    @Override
    public boolean isRoomReplaceable() {
        return applyAnchorStatus != 2;
    }

    @Override
    public String getHostRoomId() {
        return hostRoomId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_union_room;
    }

    /**
     * Each subscription is null-checked because onCreate can finish early, and the token timer
     * only exists for admins.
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
        if (qiniuTokenDisposable != null) {
            qiniuTokenDisposable.dispose();
        }
    }

    /**
     * Must run after the enter response, since isRoomAdmin is only known from it.
     */
    private void setupAnchorPanel() {
        if (isRoomAdmin) {
            adminAnchorListPanel.setVisibility(View.VISIBLE);
            audienceApplyAnchorPanel.setVisibility(View.GONE);
            setupAdminAnchorPanel();
        } else {
            adminAnchorListPanel.setVisibility(View.GONE);
            audienceApplyAnchorPanel.setVisibility(View.VISIBLE);
            setupAudienceAnchorPanel();
        }
    }

    private void setupAdminAnchorPanel() {
        // Each tap builds a fresh requests panel; the field keeps the latest one so
        // dismissFragmentOnAtSomeone can close it.
        anchorListBtn.setOnClickListener(v -> {
            anchorRequestsPanelFragment = new AnchorRequestsPanelFragment();
            Bundle args = new Bundle();
            args.putString("hostRoomId", hostRoomId);
            args.putInt("roomType", roomType);
            anchorRequestsPanelFragment.setArguments(args);
            anchorRequestsPanelFragment.showNow(getSupportFragmentManager(), null);
        });
    }

    private void setupAudienceAnchorPanel() {
        // Fee tip: -1 toasts that the fee is unknown and hides the tip, a positive value shows the
        // priced label, 0 shows the free label, and any other negative value also hides it.
        int cnt = LvsFeeUtil.getAccountAnchorFee(roomType);
        if (cnt == -1) {
            ToastUtil.showToast(this, "无法获取上麦资费信息");
        }
        if (cnt > 0) {
            participateTipView.setVisibility(View.VISIBLE);
            participateTipView.setText(String.format(Locale.CHINA, "上麦%d玫瑰", cnt));
        } else if (cnt == 0) {
            participateTipView.setVisibility(View.VISIBLE);
            participateTipView.setText("免费");
        } else {
            participateTipView.setVisibility(View.GONE);
        }
        // Status 0 sends an application, 2 asks to leave the seat, and taps while an application
        // is pending (1) do nothing.
        anchorApplyBtn.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                if (applyAnchorStatus == 0) {
                    applyJoinAnchor();
                    anchorApplyBtn.setImageResource(R.mipmap.audio_applying_btn);
                    applyAnchorStatus = 1;
                } else if (applyAnchorStatus == 2) {
                    quitAnchorConfirm();
                }
            }
        });
    }

    /**
     * Uploads go over HTTPS; the first token request is made straight away so an image can be
     * uploaded soon after entry.
     */
    private void setupUploadManagerForAdmin() {
        Configuration config = new Configuration.Builder()
                .useHttps(true)
                .build();
        uploadManager = new UploadManager(config);
        loadQiNiuToken();
    }

    private void setupMenu() {
        if (isRoomAdmin) {
            chatPeopleBtn.setVisibility(View.VISIBLE);
            chatPeopleBtn.setOnClickListener(v -> {
                roomMembersPanelFragment = new RoomMembersPanelFragment();
                Bundle args = new Bundle();
                args.putString("hostRoomId", hostRoomId);
                args.putInt("roomType", roomType);
                roomMembersPanelFragment.setArguments(args);
                roomMembersPanelFragment.showNow(getSupportFragmentManager(), "roomMembersPanelFragment");
            });
            setupAdminMenu();
        } else {
            chatPeopleBtn.setVisibility(View.GONE);
            setupAudienceMenu();
        }
        // The mode shows its rows; the menu stays closed, as the audience room hides it after its mode.
        menuView.hideToTop(false);
    }

    /**
     * Host-mode menu with music, background image and layout entries, plus the toggle on
     * chatConfigBtn.
     */
    private void setupAdminMenu() {
        menuView.setMenuHostMode(8);
        menuView.setMenuDimViewClickListener(v -> hideMenuResetBtn());
        menuView.setMenuMusicClickListener(v -> {
            // Background music needs the user to be seated.
            if (applyAnchorStatus != 2) {
                ToastUtil.showToast(CYApplication.getInstance(), "播放背景音乐需要先成功上麦");
                return;
            }
            if (musicTypeDialog != null && (DialogFragmentUtil.isShowing(musicTypeDialog) || musicTypeDialog.isAdded())) {
                return;
            }
            musicTypeDialog = new ChooseMusicTypeDialog();
            Bundle args = new Bundle();
            args.putInt("selectedVolume", selectedVolume);
            // The last mixed path, volume and pause flag are passed in so the dialog opens in the
            // current state.
            if (!StringUtil.isEmpty(preSelectedMusic)) {
                args.putString("preSelectedPath", preSelectedMusic);
            }
            args.putInt("suspend", musicSuspend);
            musicTypeDialog.setArguments(args);
            musicTypeDialog.setMusicSelectedListener(new ChooseMusicTypeDialog.MusicSelectedListener() {
                @Override
                public void onMusicSelected(String path) {
                    // Before mixing, an OP_STOP_MIX_AUDIO message is broadcast; receivers that are
                    // admins stop their own music in onGroupCustomMessage. Mixing then proceeds
                    // whether the send succeeds or fails, and the path is stored only when the mix
                    // call returns 0.
                    CustomIMMessage customIMMessage = new CustomIMMessage();
                    customIMMessage.senderInfo = getSelfInfoAsIMSenderInfo();
                    customIMMessage.message = "{}";
                    customIMMessage.operation = "[OP_STOP_MIX_AUDIO]";
                    sendCustomMsg(customIMMessage, new RtcIMCallback() {
                        @Override
                        public void onSuccess() {
                            int code = mixBackgroundAudio(path, selectedVolume);
                            if (code != 0) {
                                ToastUtil.showToast(CYApplication.getInstance(), "混合背景音乐失败");
                                uploadErrorLog("混合背景音乐失败，error code：" + code);
                            } else {
                                preSelectedMusic = path;
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            ToastUtil.showToast(CYApplication.getInstance(), "发送IM消息失败：" + msg);
                            int code = mixBackgroundAudio(path, selectedVolume);
                            if (code != 0) {
                                ToastUtil.showToast(CYApplication.getInstance(), "混合背景音乐失败");
                                uploadErrorLog("混合背景音乐失败，error code：" + code);
                            } else {
                                preSelectedMusic = path;
                            }
                        }
                    });
                }

                @Override
                public void onCancelMusic() {
                    // The stored path is cleared only on a successful stop, so a failed stop
                    // leaves the dialog showing the track as still selected.
                    int code = stopMixBackgroundAudio();
                    if (code != 0) {
                        ToastUtil.showToast(CYApplication.getInstance(), "取消背景音乐失败");
                        uploadErrorLog("取消背景音乐失败，error code：" + code);
                    } else {
                        preSelectedMusic = "";
                    }
                }

                @Override
                public void onChoosePlay(int suspend) {
                    // A suspend value of 1 pauses and any other value resumes; the value is kept
                    // for the next time the dialog opens.
                    if (suspend == 1) {
                        pauseMixBackgroundAudio();
                    } else {
                        resumeMixBackgroundAudio();
                    }
                    musicSuspend = suspend;
                }

                @Override
                public void onVolume(int volume) {
                    // Stored first so that later mixes start at the same volume.
                    selectedVolume = volume;
                    adjustMixAudioVolume(selectedVolume);
                }
            });
            musicTypeDialog.showNow(getSupportFragmentManager(), "musicTypeDialog");
            // Opening a dialog closes the top menu and restores the buttons it hid.
            hideMenuResetBtn();
        });
        menuView.setMenuBgImgClickListener(v -> {
            if (photoTypeDialog != null && (DialogFragmentUtil.isShowing(photoTypeDialog) || photoTypeDialog.isAdded())) {
                return;
            }
            photoTypeDialog = new ChoosePhotoTypeDialog();
            if (!StringUtil.isEmpty(selectedPhoto)) {
                Bundle args = new Bundle();
                args.putString("preSelectedPhoto", selectedPhoto);
                photoTypeDialog.setArguments(args);
            }
            // op 0 is a local image that is compressed and uploaded first, op 1 a remote URL sent
            // straight to the server, and any other op resets to the default drawable locally and
            // sends an empty value. Loading is shown only for the first two and hidden by the
            // upload or update callbacks.
            photoTypeDialog.setItemClickedListener((op, imgPath, imgUrl) -> {
                if (op == 0) {
                    if (!StringUtil.isEmpty(imgPath)) {
                        showLoading();
                        Log.w(TAG, "selected image full path: " + imgPath);
                        compressThenUploadImg(imgPath);
                    }
                } else if (op == 1) {
                    if (!StringUtil.isEmpty(imgUrl)) {
                        Log.w(TAG, "selected image remote url: " + imgUrl);
                        showLoading();
                        updateRoomLayoutOrBG(1, imgUrl);
                    }
                } else {
                    GlideUtil.loadNormalPic(CYApplication.getInstance(), R.drawable.chat_defult_image, chatHomeBackground);
                    updateRoomLayoutOrBG(1, "");
                }
            });
            photoTypeDialog.showNow(getSupportFragmentManager(), "photoTypeDialog");
            hideMenuResetBtn();
        });
        menuView.setMenuLayoutClickListener(v -> {
            if (compositionTypeDialog != null && (DialogFragmentUtil.isShowing(compositionTypeDialog) || compositionTypeDialog.isAdded())) {
                return;
            }
            compositionTypeDialog = new ChooseCompositionTypeDialog();
            if (!StringUtil.isEmpty(selectedLayout)) {
                Bundle args = new Bundle();
                args.putString("preSelected", selectedLayout);
                compositionTypeDialog.setArguments(args);
            }
            // The seats are moved locally only for a non-empty layout, but the server is updated
            // in every case, including with an empty one.
            compositionTypeDialog.setItemClickedListener(layout -> {
                if (!StringUtil.isEmpty(layout)) {
                    moveAnchorsLayout(layout);
                }
                updateRoomLayoutOrBG(2, layout);
            });
            compositionTypeDialog.showNow(getSupportFragmentManager(), "compositionTypeDialog");
            hideMenuResetBtn();
        });
        // Opening the menu hides the members button and disables the close button, so the room
        // cannot be closed while the menu is over the screen; hideMenuResetBtn undoes both.
        chatConfigBtn.setOnClickListener(v -> {
            if (menuView.isShowing()) {
                hideMenuResetBtn();
            } else {
                menuView.showFromTop();
                chatConfigBtn.setImageResource(R.mipmap.chat_home_more);
                chatPeopleBtn.setVisibility(View.GONE);
                closeBtn.setVisibility(View.INVISIBLE);
                closeBtn.setEnabled(false);
            }
        });
    }

    /**
     * Audience-mode menu offering only the report entry besides the toggle.
     */
    private void setupAudienceMenu() {
        menuView.setMenuAudienceMode();
        menuView.setMenuDimViewClickListener(v -> hideMenuResetBtn());
        menuView.setMenuReportClickListener(v -> {
            reportRoom();
            hideMenuResetBtn();
        });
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

    private void hideMenuResetBtn() {
        menuView.hideToTop(true);
        chatConfigBtn.setImageResource(R.mipmap.chat_home_catalog);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setEnabled(true);
        // The members button is restored only for admins, matching its visibility in setupMenu.
        if (isRoomAdmin) {
            chatPeopleBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each seat view captures its own index so its listeners read the matching entry of
     * activeAnchorList.
     */
    private void initAnchorViewClickEvent() {
        for (int i = 0; i < audioAnchorViewList.size(); i++) {
            AudioAnchorView anchorView = audioAnchorViewList.get(i);
            final int index = i;
            anchorView.setAddBtnClickListener(v -> {
                // The add button acts only on an empty seat: from status 0 it sends a seat request
                // (direct competition for admins, an application for others); otherwise admins get
                // the share panel and others nothing.
                if (activeAnchorList.get(index) == null) {
                    if (applyAnchorStatus == 0) {
                        if (isRoomAdmin) {
                            // Admins set status 1 before competeAnchor, which is why competeAnchor
                            // resets it to 0 for admins on failure.
                            applyAnchorStatus = 1;
                            competeAnchor();
                        } else {
                            applyJoinAnchor();
                            anchorApplyBtn.setImageResource(R.mipmap.audio_applying_btn);
                            applyAnchorStatus = 1;
                        }
                    } else {
                        if (isRoomAdmin) {
                            showLvsShareFragment();
                        }
                    }
                }
            });
            anchorView.setAvatarNicknameClickListener(v -> {
                AccountBasicInfo accountBasicInfo = activeAnchorList.get(index);
                if (accountBasicInfo != null) {
                    showAccountInfoCard(accountBasicInfo.txUserId, hostRoomId);
                }
            });
            // The contribution list is keyed by the seat holder's RTC uid passed as a string.
            anchorView.setFlowerPanelClickListener(v -> {
                AccountBasicInfo accountBasicInfo = activeAnchorList.get(index);
                if (accountBasicInfo != null) {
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
     * Confirmation before leaving the seat; the seat state itself is updated later by
     * onClientRoleChanged, not here.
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
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    private void startRoomHeartbeat() {
        // startWith(0L) sends the first heartbeat at once, then one every five seconds (0 s, 5 s,
        // 10 s...), off the main thread.
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS)
                .startWith(0L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(tick -> {
                    // Ticks are skipped, not stopped, while the sequence id or transport is
                    // missing, so heartbeats resume once both exist.
                    if (StringUtil.isEmpty(roomSeqId)) {
                        Log.e(TAG, "invalid room sequence id");
                        return;
                    }
                    if (nettyTransmissionService == null) {
                        Log.e(TAG, "netty transmission service is null, can not send heart beat!!!");
                        return;
                    }
                    // The seat flag sent is "1" only while seated (status 2), otherwise "0".
                    String anchorStatus = "0";
                    if (applyAnchorStatus == 2) {
                        anchorStatus = "1";
                    }
                    nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, anchorStatus);
                });
    }

    private void enterIMRoom() {
        enterIMRoom(new RtcIMCallback() {
            @Override
            public void onSuccess() {
                // Whichever of this callback and onSelfJoinRoomSuccess runs second sees the other
                // flag set and hides the loading view.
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
                // Failing to join IM closes the whole room.
                onErrorCloseRoom("进入聊天室失败：" + msg);
            }
        });
    }

    /**
     * Stops the mixed track only when one is recorded, clears the path on success, then closes the
     * music dialog; dismissAllowingStateLoss is used because this runs from event and message
     * handlers that may arrive after state is saved.
     */
    private void stopMixBGAudio() {
        if (!StringUtil.isEmpty(preSelectedMusic)) {
            int code = stopMixBackgroundAudio();
            if (code != 0) {
                ToastUtil.showToast(CYApplication.getInstance(), "取消背景音乐失败");
                uploadErrorLog("取消背景音乐失败，error code：" + code);
            } else {
                preSelectedMusic = "";
            }
        }
        if (DialogFragmentUtil.isShowing(musicTypeDialog)) {
            musicTypeDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Entry request; its success path drives everything else: room setup, RTC join, then IM join.
     */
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
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(EnterRoomResponse response) {
                        if (response.resultCode == 0) {
                            // Result code 0 but finishing: the result is discarded before any
                            // state is touched.
                            if (isSelfFinishing()) {
                                return;
                            }
                            inCyRoom = true;
                            CYApplication.getInstance().setAccountStatus(11);
                            // With no data the loading view stays up, so the 15-second timer in
                            // onCreate closes the room.
                            if (response.data == null) {
                                return;
                            }
                            if (!StringUtil.isEmpty(response.data.audioRoomBackgroundPic)) {
                                selectedPhoto = response.data.audioRoomBackgroundPic;
                                GlideUtil.loadNormalPic(CYApplication.getInstance(), response.data.audioRoomBackgroundPic, chatHomeBackground);
                            }
                            if (!StringUtil.isEmpty(response.data.audioRoomBackgroundLayout)) {
                                selectedLayout = response.data.audioRoomBackgroundLayout;
                                moveAnchorsLayout(response.data.audioRoomBackgroundLayout);
                            }

                            roomSeqId = response.data.roomSeqId;
                            isRoomAdmin = response.data.administrator == 1;
                            if (response.data.host != null) {
                                hostNickName = response.data.host.nickname;
                                hostAvatar = response.data.host.avatar;
                                hostRtcUid = response.data.host.rtcUid;
                                hostSex = response.data.host.sex;
                                hostAccountId = response.data.host.accountId;
                                setupFollowInfo();
                                reloadAnchorContributionList(hostRtcUid);
                                teamId = response.data.host.accountId;
                                isTeamMember = response.data.teamMember == 1;
                                expired = response.data.expired;
                                // The host gets a fixed intimacy level of 100 and no badge;
                                // everyone else takes both from the response.
                                if (selfInfo.rtcUid == hostRtcUid) {
                                    intimacyLevel = 100;
                                    badge = "";
                                } else {
                                    intimacyLevel = response.data.intimacyLevel;
                                    badge = response.data.badge;
                                }
                            }
                            // A user muted before entering starts with the input disabled.
                            if (response.data.forbidSpeak) {
                                msgEditView.setEnabled(false);
                                msgEditView.setHint("你已被禁言");
                            }
                            if (isRoomAdmin) {
                                setupUploadManagerForAdmin();
                                // Posting the initial applicant count as an event lets the badge
                                // update through the same handler as pushed counts.
                                if (response.data.applicantsNum > 0) {
                                    EventBus.getDefault().post(new AnchorRequestCountEvent(response.data.applicantsNum));
                                }
                            }
                            setupMenu();
                            setupAnchorPanel();

                            // The room sequence id is used as the RTC channel together with the
                            // token from the response.
                            int res = joinRtcRoom(roomSeqId, response.data.rtcToken, 2);
                            if (res != 0) {
                                // For a result of -5 the RTC room is left before closing; any
                                // non-zero result closes the room, and only 0 goes on to the IM
                                // join.
                                if (res == -5) {
                                    leaveRtcRoom();
                                }
                                onErrorCloseRoom("无法加入音频直播间，error code: " + res);
                            } else {
                                enterIMRoom();
                            }
                        } else {
                            hideLoading();
                            onErrorCloseRoom("无法进入房间：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Log.e(TAG, "fail to notify audience enter", e);
                        onErrorCloseRoom("无法进入房间：网络异常");
                    }
                });
    }

    /**
     * Seat application for non-admins; a result of 0 leaves the status at 1 until
     * onAnchorRequestResponseEvent or a role change settles it.
     */
    private void applyJoinAnchor() {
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
                        if (response.resultCode == 0) {

                        } else if (response.resultCode == 308) {
                            AlertDialogUtil.showOnBalanceNotEnough(AudioUnionRoomActivity.this);
                            anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                            applyAnchorStatus = 0;
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "请求失败：" + response.errorMsg);
                            anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                            applyAnchorStatus = 0;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
     * Refreshes membership, expiry, intimacy level and badge from the server; network errors are
     * ignored.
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
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                return;
                            }
                            isTeamMember = response.data.teamMember == 1;
                            expired = response.data.expired;
                            intimacyLevel = response.data.intimacyLevel;
                            badge = response.data.badge;
                        } else {
                            ToastUtil.showToast(AudioUnionRoomActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Tells the server the invitation was accepted, then takes the anchor lock and competes for a
     * seat as onAnchorRequestResponseEvent does.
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
                        if (response.resultCode == 0) {
                            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                                competeAnchor();
                            } else {
                                Toast.makeText(CYApplication.getInstance(), "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                                SyncStatusInfo statusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                                SyncStatusService.getInstance().offerSyncTask(statusInfo);
                            }
                        } else if (response.resultCode == 308) {
                            anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                            AlertDialogUtil.showOnBalanceNotEnough(AudioUnionRoomActivity.this);
                        } else {
                            anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                            ToastUtil.showToast(CYApplication.getInstance(), "请求失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * Claims a seat for this room sequence; the lock taken by the callers is released on every
     * path except a granted seat, where onClientRoleChanged releases it.
     */
    private void competeAnchor() {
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
                        if (isSelfFinishing()) {
                            CYApplication.getInstance().releaseAccountAnchorLock();
                            return;
                        }
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                CYApplication.getInstance().releaseAccountAnchorLock();
                                return;
                            }
                            // A seat is granted only when complete is true and the position is
                            // within 0 to 6. Self is written into activeAnchorList before the role
                            // change, so onClientRoleChanged can find self via getAnchorPos.
                            if (response.data.complete && response.data.position >= 0 && response.data.position <= 6) {
                                AccountBasicInfo accountBasicInfo = new AccountBasicInfo();
                                accountBasicInfo.rtcUid = selfInfo.rtcUid;
                                accountBasicInfo.accountId = selfInfo.accountId;
                                accountBasicInfo.avatar = selfInfo.avatar;
                                accountBasicInfo.nickname = selfInfo.nickname;
                                accountBasicInfo.txUserId = selfInfo.txUserId;
                                activeAnchorList.set(response.data.position, accountBasicInfo);
                                changeRoleAsBroadcaster();
                            } else {
                                CYApplication.getInstance().releaseAccountAnchorLock();
                                ToastUtil.showToast(CYApplication.getInstance(), "已有嘉宾上麦，本次请求失效");
                                // Only admins set status 1 themselves before calling this, so only
                                // they are reset to 0 here.
                                if (isRoomAdmin) {
                                    applyAnchorStatus = 0;
                                }
                            }
                        } else {
                            CYApplication.getInstance().releaseAccountAnchorLock();
                            ToastUtil.showToast(CYApplication.getInstance(), "抢麦失败：" + response.errorMsg);
                            if (isRoomAdmin) {
                                applyAnchorStatus = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CYApplication.getInstance().releaseAccountAnchorLock();
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                        if (isRoomAdmin) {
                            applyAnchorStatus = 0;
                        }
                    }
                });
    }

    /**
     * Announces the user's entry to the room, enriched with guard and team data when the server
     * returns it.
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
                        CustomIMMessage customIMMessage = new CustomIMMessage();
                        customIMMessage.operation = "[OP_ENTER_ROOM]";
                        Map<String, Object> map = new HashMap<>();
                        // The vip flag is always included, as 1 or 0; the other fields are added
                        // only for a successful response with data.
                        map.put("vip", selfInfo.vip ? 1 : 0);

                        if (response.resultCode == 0 && response.data != null) {
                            if (!StringUtil.isEmpty(response.data.nickname)) {
                                // A non-empty guard nickname queues the guard entry effect.
                                guardEnterController.offerGuardRelation(new GuardRelation(response.data.nickname, selfInfo.nickname, selfInfo.sex, selfInfo.avatar));
                            }

                            // Membership needs both a non-empty badge and a level above 0; for
                            // example a badge with level 12 counts and is also queued below (12 is
                            // at least 10), while an empty badge with level 5 is neither a member
                            // nor queued.
                            isTeamMember = !StringUtil.isEmpty(response.data.badge) && response.data.currentLevel > 0;
                            intimacyLevel = response.data.currentLevel;
                            expired = response.data.expired;
                            badge = response.data.badge;

                            if (intimacyLevel >= 10) {
                                groupTopLevelUserEnterController.offerGuardRelation(new SingleGroupAccountLevel(selfInfo.nickname, selfInfo.avatar, intimacyLevel, badge, expired));
                            }

                            map.put("nickname", response.data.nickname);
                            map.put("guardedSex", selfInfo.sex);
                            map.put("teamLevel", intimacyLevel);
                            map.put("badge", badge);
                            map.put("expired", expired);
                        }
                        customIMMessage.senderInfo = getSelfInfoAsIMSenderInfo();
                        customIMMessage.message = ConvertUtil.toJson(map);
                        sendCustomMsg(customIMMessage, new RtcIMCallback() {
                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "观众进入房间消息发送成功");
                                // The entry message is added to the local chat only after the send
                                // succeeds.
                                addChatMessage(customIMMessage);
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                Log.e(TAG, "观众进入房间消息发送失败：" + msg);
                                ToastUtil.showDevToast("观众进入房间消息发送失败：" + msg);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Fetches an upload token; on a non-zero result the previous token is kept, and the reload
     * timer is rescheduled either way, but not after a network error.
     */
    private void loadQiNiuToken() {
        zoneService.getQiNiuToken(new HashMap<>())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<QiNiuTokenResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(QiNiuTokenResponse qiNiuTokenResponse) {
                        if (qiNiuTokenResponse.resultCode == 0 && qiNiuTokenResponse.data != null) {
                            qiNiuToken = qiNiuTokenResponse.data;
                        }
                        if (qiniuTokenDisposable != null && !qiniuTokenDisposable.isDisposed()) {
                            qiniuTokenDisposable.dispose();
                        }
                        delayReloadQiniuToken();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "" + e.getMessage());
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    private void delayReloadQiniuToken() {
        // Runs on RxJava's default timer scheduler and calls loadQiNiuToken again, which schedules
        // the next reload, forming a refresh every 55 minutes.
        qiniuTokenDisposable = Observable.timer(55, TimeUnit.MINUTES)
                .subscribe(tick -> loadQiNiuToken());
    }

    /**
     * Compresses the image, uploads it synchronously on a background thread, then sends the
     * resulting URL to the server as the room background.
     */
    private void compressThenUploadImg(Uri imgPath) {
        ImageUtil.compress(this, imgPath, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                if (isSelfFinishing()) {
                    return;
                }
                Observable.create((ObservableOnSubscribe<ResponseInfo>) emitter -> {
                    // Upload key is the account id and the current time in milliseconds; account
                    // 42 at 1700000000000 gives "42_1700000000000".
                    String key = selfInfo.accountId + "_" + System.currentTimeMillis();
                    ResponseInfo info = uploadManager.syncPut(file.getAbsolutePath(), key, qiNiuToken.upToken, null);
                    emitter.onNext(info);
                    emitter.onComplete();
                })
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(e -> {
                            hideLoading();
                            ToastUtil.showToast(CYApplication.getInstance(), "上传失败");
                        })
                        .subscribe(new Observer<ResponseInfo>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseInfo responseInfo) {
                                if (isSelfFinishing()) {
                                    return;
                                }
                                // A failed upload or a missing response body ends with a toast and
                                // the loading view hidden.
                                if (!responseInfo.isOK() || responseInfo.response == null) {
                                    hideLoading();
                                    ToastUtil.showToast(CYApplication.getInstance(), "上传图片失败");
                                    return;
                                }
                                try {
                                    String key = responseInfo.response.getString("key");
                                    if (!StringUtil.isEmpty(key)) {
                                        // The public URL is the token's domain followed by the
                                        // returned key; the loading view is hidden by
                                        // updateRoomLayoutOrBG.
                                        String url = qiNiuToken.domain + key;
                                        updateRoomLayoutOrBG(1, url);
                                    }
                                } catch (JSONException e) {
                                    hideLoading();
                                    ToastUtil.showToast(CYApplication.getInstance(), "上传图片失败");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isSelfFinishing()) {
                                    return;
                                }
                                hideLoading();
                                ToastUtil.showToast(CYApplication.getInstance(), "上传图片失败");
                                Log.e(TAG, "上传图片失败", e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                if (isSelfFinishing()) {
                    return;
                }
                hideLoading();
                ToastUtil.showToast(CYApplication.getInstance(), "图片压缩失败");
                Log.e(TAG, "图片压缩失败", e);
            }
        });
    }

    /**
     * eleType 1 carries a background URL and 2 a layout value; local state changes only after the
     * server accepts the update.
     */
    private void updateRoomLayoutOrBG(int eleType, String eleData) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomElementData", eleData);
        params.put("roomElementType", eleType);
        params.put("roomId", hostRoomId);
        roomService.changeLayoutOrBG(params)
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
                        hideLoading();
                        if (response.resultCode != 0) {
                            if (eleType == 1) {
                                ToastUtil.showToast(CYApplication.getInstance(), "同步房间背景图片失败：" + response.errorMsg);
                            } else if (eleType == 2) {
                                ToastUtil.showToast(CYApplication.getInstance(), "同步房间布局失败：" + response.errorMsg);
                            }
                        } else {
                            if (eleType == 1) {
                                // An empty background value is stored but not loaded, since the
                                // default image was already set by the caller.
                                if (!StringUtil.isEmpty(eleData)) {
                                    GlideUtil.loadNormalPic(CYApplication.getInstance(), eleData, chatHomeBackground);
                                }
                                selectedPhoto = eleData;
                            } else if (eleType == 2) {
                                selectedLayout = eleData;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSelfFinishing()) {
                            return;
                        }
                        hideLoading();
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    @Override
    public void onError(int code, final String msg) {
        Log.e(TAG, "on error, code: " + code + ", msg: " + msg);
        // RTC error callbacks are moved to the UI thread before closing the room.
        runOnUiThread(() -> onErrorCloseRoom("房间异常，error code: " + code));
    }

    @Override
    public void onSelfJoinRoomSuccess(String channel, long uid) {
        // Everything that touches views and room state runs on the UI thread; the entry timeout is
        // no longer needed once RTC has joined.
        runOnUiThread(() -> {
            synchronized (this) {
                inRtcRoom = true;
                if (inIMRoom) {
                    hideLoading();
                }
            }
            if (operationTimeoutDisposable != null) {
                operationTimeoutDisposable.dispose();
            }
            startRoomHeartbeat();
            startTopContributionInterval();
            getFansList();
            getComingPacketList();
            checkWhetherSelfIsGuard();
        });
        // On a restore, the user tries to reclaim a seat right after joining; if the lock call
        // returns false, a JOIN_ANCHOR_CANCEL sync task is queued instead.
        if (isRestore) {
            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                competeAnchor();
            } else {
                runOnUiThread(() -> Toast.makeText(this, "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show());
                SyncStatusInfo statusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                SyncStatusService.getInstance().offerSyncTask(statusInfo);
            }
        }
    }

    @Override
    public void onSelfLeaveRoomSuccess() {
        // do nothing
    }

    @Override
    public void onConnectionLost() {
        runOnUiThread(() -> {
            LogToPhoneUtil.logDevInfo("self connection lost");
            Log.e(TAG, "onConnectionLost");
            onErrorCloseRoom("连接断开，即将退出房间");
        });
    }

    @Override
    public void onBroadcasterOffline(long uid, String reason, String channel) {
        runOnUiThread(() -> {
            // removeAnchorInfo returns the freed position; only a seat in 0 to 6 whose owner
            // dropped out reports it, 1-based, so position 2 is announced as seat 3.
            int pos = removeAnchorInfo((int) uid);
            if (pos >= 0 && pos <= 6) {
                if ("USER_OFFLINE_DROPPED".equals(reason)) {
                    LogToPhoneUtil.logDevInfo("broadcaster offline, uid: " + uid);
                    ToastUtil.showToast(CYApplication.getInstance(), (pos + 1) + "号麦嘉宾异常掉线");
                }
            }
        });
    }

    @Override
    public void onBroadcasterJoined(long uid) {
        runOnUiThread(() -> {
            Log.w(TAG, "joined uid: " + uid);
            // The seat position of a new broadcaster is looked up before its info is shown.
            getAnchorPositionThenShowInfo((int) uid);
        });
    }

    @Override
    public void onClientRoleChanged(final int oldRole, final int newRole) {
        LogToPhoneUtil.logDevInfo("self change role to: " + newRole);
        Log.w(TAG, "change role to: " + newRole);
        runOnUiThread(() -> {
            // Changes are applied only when self holds a seat in 0 to 6, which competeAnchor
            // ensures before changeRoleAsBroadcaster.
            int pos = getAnchorPos(selfInfo.rtcUid);
            if (pos >= 0 && pos <= 6) {
                // Role 2 resets the seat state: status 0, account status 11, self removed from the
                // seat, local audio unmuted.
                if (newRole == 2) {
                    anchorApplyBtn.setImageResource(R.mipmap.audio_apply_btn);
                    applyAnchorStatus = 0;
                    CYApplication.getInstance().setAccountStatus(11);
                    removeAnchorInfo(selfInfo.rtcUid);
                    rtcStreamProxy.muteLocalAudio(false);
                } else if (newRole == 1) {
                    anchorApplyBtn.setImageResource(R.mipmap.audio_quit_btn);
                    applyAnchorStatus = 2;
                    CYApplication.getInstance().setAccountStatus(12);
                    CYApplication.getInstance().releaseAccountAnchorLock();
                    FriendActionNotifyController.getInstance().clearNotifyItems();
                    getAnchorPositionThenShowInfo(selfInfo.rtcUid);
                }
            }
        });
    }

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

    @Override
    public void onGroupCustomMessage(String userId, String targetAccountId, String body) {
        Log.w(TAG, "group message: " + body);
        // Messages handled by the shared path come back as null and stop here; the switch below
        // covers only this screen's operations.
        CustomIMMessage customIMMessage = proceedIMMessageForCommonCase(body);
        if (customIMMessage == null) {
            return;
        }
        if (customIMMessage.operation == null) {
            return;
        }
        switch (customIMMessage.operation) {
            case "[OP_FORBID_SPEAK]":
                ZhiBoForbidSpeakMsg zhiBoForbidSpeakMsg = ConvertUtil.fromJson(customIMMessage.message, ZhiBoForbidSpeakMsg.class);
                // Only a message whose userID equals this user's IM id, compared as text, applies.
                if (zhiBoForbidSpeakMsg != null && String.valueOf(selfInfo.txUserId).equals(zhiBoForbidSpeakMsg.userID)) {
                    // A flag of 1 mutes: account status goes to 11, a seated user stops music and
                    // leaves the seat, and the input is disabled; any other value re-enables
                    // input.
                    if (zhiBoForbidSpeakMsg.forbid == 1) {
                        Log.w(TAG, "forbid speak by host");
                        ToastUtil.showToast(AudioUnionRoomActivity.this, "你已被禁言");
                        CYApplication.getInstance().setAccountStatus(11);
                        if (applyAnchorStatus == 2) {
                            stopMixBGAudio();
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
            case "[OP_KICK_AS_BLACKLIST]":
                String receiverAccountId = customIMMessage.message;
                // The target account id travels as plain text, so it is compared with this
                // account's id turned into a string.
                if (!String.valueOf(selfInfo.accountId).equals(receiverAccountId)) {
                    return;
                }
                onErrorCloseRoom("你被主播踢出房间");
                break;
            case "[OP_STOP_MIX_AUDIO]":
                // Stops music only for admins, the only users who can start it from the menu.
                if (isRoomAdmin) {
                    stopMixBGAudio();
                }
                break;
            default:
                break;
        }
    }
}
