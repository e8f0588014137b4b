/*
 * Runs the audience side of a room with a host and six guest slots. It joins the server room, then
 * the cloud room, and pulls the host's and guests' streams into their views. The user can take a
 * slot by applying or by accepting an invite; either way there is a server race in competeAnchor
 * before audienceJoinAnchor starts the local preview. Entry runs audienceRequestEnter, then
 * enterTXRoom, then proceedOnEnterTxRoom. The flags inCyRoom, inTxRoom and isLocalPreviewing
 * record which steps are done, so closeRoom undoes only those. Room changes arrive through
 * EventBus subscribers, cloud room listener callbacks and custom room messages.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.FriendActionNotifyController;
import cn.calvera.love.constants.TXZhiBoConstant;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.CompeteAnchorResponse;
import cn.calvera.love.data.room.EnterRoomResponse;
import cn.calvera.love.data.room.GuardRelationResponse;
import cn.calvera.love.data.room.MemberBadgeResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.entity.lvs.AnchorInfoWithPosition;
import cn.calvera.love.entity.lvs.GuardRelation;
import cn.calvera.love.entity.lvs.SingleGroupAccountLevel;
import cn.calvera.love.entity.lvs.TXChatMessage;
import cn.calvera.love.entity.lvs.ZhiBoForbidSpeakMsg;
import cn.calvera.love.entity.lvs.ZhiBoGiftInfo;
import cn.calvera.love.entity.lvs.ZhiBoGuardRelation;
import cn.calvera.love.entity.lvs.ZhiBoMuteMsg;
import cn.calvera.love.event.AnchorFreeJoinNotifyEvent;
import cn.calvera.love.event.AnchorRequestResponseEvent;
import cn.calvera.love.event.HostAbnormalExitEvent;
import cn.calvera.love.event.InviteJoinAnchorEvent;
import cn.calvera.love.event.TeamLevelEvent;
import cn.calvera.love.gift.GiftShownInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.PriorityLvsRoom;
import cn.calvera.love.lvs.TXLivePlayCustomListener;
import cn.calvera.love.lvs.fragment.JoinedFansFragment;
import cn.calvera.love.lvs.fragment.UnjoinFansFragment;
import cn.calvera.love.lvs.fragment.UsersSortByRoseFragment;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.makeup.CameraPreviewActivity;
import cn.calvera.love.service.SyncStatusService;
import cn.calvera.love.utils.AboveLvsActivityUtil;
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

import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.rtmp.TXLiveConstants;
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
 * @Description 七星连麦-观众端：观看房主和六个麦位的画面，申请或受邀上麦，上麦后推流到自己的麦位
 */
public class SevenAnchorAudienceActivity extends SevenAnchorRoomActivity {

    private static final String TAG = "SevenAnchorAudience";

    /**
     * The two button texts double as the mic state read by the click listener in onCreate. The
     * text "已申请", set after a successful application, matches neither, so taps do nothing in that
     * state.
     */
    private static final String APPLY_ANCHOR_TXT = "申请上麦";
    private static final String EXIT_ANCHOR_TXT = "下麦";

    /**
     * Room type of this screen, sent as "type" in the requests and matched in the events.
     */
    private static final int ROOM_TYPE = 3;

    /**
     * getAnchorPosition role for a guest whose stream is pulled by a player, and for one that is
     * shown through the link once this user is on the mic.
     */
    private static final String ROLE_PULL = "1";
    private static final String ROLE_LINKED = "2";

    @BindView(R.id.makeupBtn)
    View makeupBtn;
    @BindView(R.id.participateBtn)
    TextView participateBtn;
    @BindView(R.id.participateTipView)
    TextView participateTipView;

    /**
     * Set once the server accepts the entry. closeRoom reports EXIT_ROOM only while it is true and
     * clears it afterwards, so the exit is reported once.
     */
    private boolean inCyRoom;
    /**
     * Set only after the cloud room is joined while the screen is still alive. closeRoom calls
     * exitRoom only while it is true, and calls the close callback with success directly
     * otherwise.
     */
    private boolean inTxRoom;
    /**
     * Read by the fans button to choose between the join page and the member page. It is written
     * by the enter response, by getMemberBadge and by the join page's listener.
     */
    private boolean isTeamMember;
    // 是否处于上麦本地预览状态
    private boolean isLocalPreviewing = false;
    // 自己所在的麦位，未上麦时为 -1
    private int selfAnchorPos = -1;

    // 观众播放每个麦位嘉宾画面的播放器，下标即麦位
    private TXLivePlayer[] slotPlayers = new TXLivePlayer[7];

    /**
     * Holds the repeating heartbeat subscription from startRoomHeartbeat; disposed only in
     * onDestroy.
     */
    private Disposable heartbeatDisposable;
    /**
     * Besides timing out the join, this field's disposed state is read by the heartbeat to tell a
     * finished join from one still waiting. The join callbacks dispose it when they end.
     */
    private Disposable joinAnchorTimeoutDisposable;
    /**
     * Disposed in onDestroy. If it fires while the loading overlay is still up, the room is
     * closed.
     */
    private Disposable enterRoomTimeoutDisposable;

    // 进入房间时获取的PK状态数据
    private long pkResultShowEndTime;
    private long pkPenaltyEndTime;
    private long pkEndTime;
    /**
     * A value above zero makes proceedOnEnterTxRoom play the PK result animation on entry.
     */
    private int pkResult;
    private long pkCountdownEndTime;

    /**
     * Guests listed in the enter response, kept until the cloud room is joined, because their
     * slots are requested only then.
     */
    private List<AccountInfo> enterGuests;
    /**
     * Guests reported muted on entering; their mute icon is set once their slot is known.
     */
    private List<String> mutedGuests = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seven_anchor_audience;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The checks below finish the screen early. Each returns before any listener, request or
        // timer is set up, so nothing needs releasing on those paths.
        super.onCreate(savedInstanceState);

        // A lower-priority room must not cover a PriorityLvsRoom that is already on top.
        if (CYApplication.getInstance().getTopSecActivity() instanceof PriorityLvsRoom) {
            Log.w(TAG, "low priority lvs room is called while high priority lvs room is showing, forbid it to show...");
            finish();
            return;
        }

        // Without a host room id no request or cloud join can be built.
        hostRoomId = getIntent().getStringExtra("hostRoomId");
        if (StringUtil.isEmpty(hostRoomId)) {
            ToastUtil.showToast(this, "无法获取主播房间号");
            finish();
            return;
        }

        // selfInfo is read by the join, mute, guard and message handlers without null checks, so a
        // missing value closes the screen here.
        if (selfInfo == null) {
            ToastUtil.showToast(this, "APP状态异常，请重新打开");
            finish();
            return;
        }

        // The button starts in the apply state. Later states are written by the apply, accept,
        // compete, join and quit paths.
        participateBtn.setVisibility(View.VISIBLE);
        participateBtn.setText(APPLY_ANCHOR_TXT);
        // The button text is the state: "申请上麦" applies, "下麦" quits, anything else ("已申请") does
        // nothing.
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

        // The fee lookup returns -1 when the fee is unknown, 0 when free, and a positive rose cost
        // otherwise. For example, 30 shows "上麦30玫瑰", 0 shows "免费", and -1 shows a toast and then
        // hides the tip.
        int raiseHandAmount = LvsFeeUtil.getAccountAnchorFee(ROOM_TYPE);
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

        // 房间内用户的玫瑰榜
        membersBtn.setOnClickListener(v -> {
            // Opening is skipped while the ranking is already showing, so repeated taps don't
            // stack copies.
            if (DialogFragmentUtil.isShowing(usersSortByRoseFragment)) {
                return;
            }
            usersSortByRoseFragment = new UsersSortByRoseFragment();
            Bundle args = new Bundle();
            args.putBoolean("viewByHost", false);
            args.putString("hostRoomId", hostRoomId);
            usersSortByRoseFragment.setArguments(args);
            usersSortByRoseFragment.showNow(getSupportFragmentManager(), "usersSortByRoseFragment");
        });

        // Non-members get the join page. Its join listener sets isTeamMember, so the next tap
        // opens the member page without a new server query.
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
                bundle.putInt("roomType", ROOM_TYPE);
                bundle.putString("hostRoomId", hostRoomId);
                joinedFansFragment.setArguments(bundle);
                // 1 applies for the mic; anything else opens the gift panel for the host.
                joinedFansFragment.setOnApplyAnchorListener(position -> {
                    if (position == 1) {
                        applyJoinAnchor();
                    } else {
                        // The host is wrapped as the only recipient, so the gift panel opened from
                        // here targets only the host.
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
            // The beauty page opens in makeup-only mode. The button is hidden while the user is on
            // the mic and brought back by quitAnchor under the same config check.
            makeupBtn.setVisibility(View.VISIBLE);
            makeupBtn.setOnClickListener(v -> {
                Intent intent = new Intent(this, CameraPreviewActivity.class);
                intent.putExtra("makeupOnly", true);
                startActivity(intent);
            });
        } else {
            makeupBtn.setVisibility(View.GONE);
        }

        inputShareBtn.setOnClickListener(view -> showLvsShareFragment());

        // The loading overlay is the "still entering" flag checked by the timeout below.
        showLoading();
        audienceRequestEnter();

        // Entry timeout of 15 seconds. If hideLoading in proceedOnEnterTxRoom has not run by then,
        // the room is closed with a network message. That happens, for example, when the cloud
        // join is slow or the enter response carried no data.
        enterRoomTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    if (isLoadShowing()) {
                        onErrorCloseRoom("无法和视频服务器建立连接，请切换网络重试");
                    }
                });

        // 在房间停留两分钟后显示玫瑰提示动画
        roseTipLottieViewDisposable = Observable.timer(2, TimeUnit.MINUTES).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> roseTipLottieView.setVisibility(View.VISIBLE));
    }

    @Override
    public void onDestroy() {
        // The timers and the guests' players are released so no callback reaches the finished
        // screen.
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
        // Loops over all seven slots, whether or not they hold a player, and leaves every entry
        // null.
        for (int i = 0; i < slotPlayers.length; i++) {
            destroySlotPlayer(i);
        }
    }

    @Override
    protected void dismissFragmentOnAtSomeone() {
        // Dismisses only the dialogs that are currently showing; other fragments are left open.
        if (DialogFragmentUtil.isShowing(contributionListFragment)) {
            contributionListFragment.dismiss();
        }
        if (DialogFragmentUtil.isShowing(usersSortByRoseFragment)) {
            usersSortByRoseFragment.dismiss();
        }
    }

    /**
     * Closes the pages above the room, reports leaving the mic and the room, leaves the cloud
     * room and finishes. Each flag is cleared once acted on.
     */
    @Override
    public void closeRoom(CloseRoomCallback closeRoomCallback) {
        // Pages stacked above the room are closed first, so none stays open over a finished room.
        AboveLvsActivityUtil.finishActivitiesAboveLvs();

        // A user still on the mic reports QUIT_ANCHOR before the EXIT_ROOM report further down, so
        // the server sees the mic released before the room is left.
        if (isLocalPreviewing) {
            SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "QUIT_ANCHOR");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
            isLocalPreviewing = false;
        }

        // The PK players and timer are released whether or not a PK was running.
        destroyLivePlayer(pkHostLivePlayer);
        destroyLivePlayer(pkOtherLivePlayer);
        if (pkTimerDisposable != null) {
            pkTimerDisposable.dispose();
        }

        // The room listener is detached in both exit outcomes, so no room event reaches this
        // screen after the exit.
        if (inTxRoom) {
            liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                @Override
                public void onError(int errCode, String errMsg) {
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
            // Cleared right after the asynchronous exit is started, so a second closeRoom does not
            // exit the cloud room again.
            inTxRoom = false;
        } else if (closeRoomCallback != null) {
            closeRoomCallback.finish(true);
        }

        if (inCyRoom) {
            SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "EXIT_ROOM");
            SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
            inCyRoom = false;
        }

        // Resources are released and the screen finishes at once, without waiting for the exit
        // callback.
        cleanUpRes();
        finish();
    }

    /**
     * While the user is previewing or on the mic, this room must not be swapped for another one.
     */
    @Override
    public boolean isRoomReplaceable() {
        return !isLocalPreviewing;
    }

    /**
     * Role "2" shows the guest through the link (this user is on the mic); any other role pulls the
     * guest's stream into the slot's view.
     */
    @Override
    protected void proceedOnGetAnchorPosition(String roomRoleType, AnchorInfo anchorInfo, int anchorPos) {
        // The user's own slot is drawn by the local preview from audienceJoinAnchor, so a server
        // answer about the user never replaces it with a pulled or remote view.
        if (selfInfo.txUserId.equalsIgnoreCase(anchorInfo.userID)) {
            return;
        }
        // A guest already shown in another slot is moved to the server's slot.
        int oldPos = getAnchorPos(anchorInfo.userID);
        // The test oldPos > 0 limits this to guest slots. For example, a guest shown in slot 2 and
        // reported at slot 4 has slot 2's player or remote view torn down and its panel hidden
        // before slot 4 takes the guest.
        if (oldPos > 0 && oldPos != anchorPos) {
            removeGuestView(oldPos, anchorInfo);
        }
        // The slot record is written before drawing, so getAnchorPos finds the guest in this slot
        // while its view is still starting.
        anchorInfoList.set(anchorPos, anchorInfo);
        if (ROLE_LINKED.equals(roomRoleType)) {
            // Any player left from pull mode is destroyed, so the slot is not drawn by both a
            // player and the link view.
            destroySlotPlayer(anchorPos);
            liveRoom.startRemoteView(anchorInfo, cloudVideoViewList.get(anchorPos), new IMLVBLiveRoomListener.PlayCallback() {
                @Override
                public void onBegin() {
                    // With the link view, the panel appears only once the remote view begins; an
                    // error hides it instead.
                    showGuestControlPanel(anchorPos, anchorInfo.userID);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showToast(CYApplication.getInstance(), "无法加载连麦者画面");
                    uploadErrorLog("无法加载连麦者画面：" + msg);
                    hideAnchorControlPanel(anchorPos);
                }

                @Override
                public void onEvent(int event, Bundle param) {

                }
            });
        } else {
            // In pull mode the panel is shown right away, before the stream has started.
            playGuestStream(anchorPos, anchorInfo.userID);
            showGuestControlPanel(anchorPos, anchorInfo.userID);
        }
    }

    private void showGuestControlPanel(int anchorPos, String txUserId) {
        showAnchorControlPanel(anchorPos);
        reloadAnchorContributionList(txUserId);
        // List.remove(Object) returns whether the guest was listed and drops it, so a mute flag
        // from entry applies only once. For example, a listed guest first shows the muted icon; a
        // later redraw of that slot shows speaking unless a mute message has arrived.
        setMuteView(anchorPos, mutedGuests.remove(txUserId));
    }

    private void setMuteView(int anchorPos, boolean mute) {
        // Keeps muteStatusList and the icon in step. The self mute button reads muteStatusList to
        // choose the next state.
        muteStatusList.set(anchorPos, mute);
        ImageView muteView = muteViews.get(anchorPos);
        muteView.setVisibility(View.VISIBLE);
        muteView.setImageResource(mute ? R.mipmap.lvs_muted : R.mipmap.lvs_speaking);
    }

    // 将麦位嘉宾的画面拉流播放到对应的麦位上
    private void playGuestStream(int anchorPos, String txUserId) {
        // A player already on this slot is released first, so each slot holds at most one player.
        destroySlotPlayer(anchorPos);
        TXLivePlayer livePlayer = newLivePlayer(txUserId);
        // The listener is bound to txUserId, not to the slot, so a late failure for a guest who
        // has moved or left is ignored by the position check below.
        livePlayer.setPlayListener(new TXLivePlayCustomListener(txUserId) {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                // Only disconnection and end of play clear the slot; every other event is ignored.
                if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    Log.e(TAG, "encounter error, code: " + event + ", desc: [LivePlayer] 播放异常[" + param.getString(TXLiveConstants.EVT_MSG) + "]");
                    if (isSelfFinishing()) {
                        return;
                    }
                    // Only the slot still held by this guest is cleared.
                    if (getAnchorPos(txUserId) == anchorPos) {
                        ToastUtil.showToast(CYApplication.getInstance(), "经过多次尝试无法加载连麦者画面");
                        destroySlotPlayer(anchorPos);
                        hideAnchorControlPanel(anchorPos);
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle status) {

            }
        });
        // The stream is pulled as live FLV from the URL built from the guest's id. The player is
        // recorded in slotPlayers so that later cleanup can find it.
        livePlayer.setPlayerView(cloudVideoViewList.get(anchorPos));
        livePlayer.startPlay(TXZhiBoConstant.getUserStreamPullUrl(txUserId), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        slotPlayers[anchorPos] = livePlayer;
    }

    private void destroySlotPlayer(int anchorPos) {
        destroyLivePlayer(slotPlayers[anchorPos]);
        // A null entry is read by removeGuestView and quitAnchor as "this slot is drawn through
        // the link, not by a player".
        slotPlayers[anchorPos] = null;
    }

    /**
     * A slot is drawn either by its own player or by the link's remote view. This tears down
     * whichever is present and then hides the panel.
     */
    private void removeGuestView(int anchorPos, AnchorInfo anchorInfo) {
        if (slotPlayers[anchorPos] != null) {
            destroySlotPlayer(anchorPos);
        } else {
            liveRoom.stopRemoteView(anchorInfo);
        }
        hideAnchorControlPanel(anchorPos);
    }

    // 下麦确认弹窗
    private void quitAnchorConfirm() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("确认要下麦么？")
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
        // Back and outside touches are disabled, so only the two buttons close the dialog, and
        // only the positive one calls quitAnchor.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Button colours are set after show(), because AlertDialog creates its buttons only when
        // shown.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    // --------------- 进房 ---------------
    private void audienceRequestEnter() {
        Map<String, Object> params = new HashMap<>();
        // enterTime is the device clock in milliseconds; type is ROOM_TYPE.
        params.put("enterTime", System.currentTimeMillis());
        params.put("roomId", hostRoomId);
        params.put("type", ROOM_TYPE);
        roomService.audienceRequestEnter(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<EnterRoomResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(EnterRoomResponse response) {
                // A non-zero result closes the room before the finishing check, so it runs even on
                // a screen that is already finishing.
                if (response.resultCode != 0) {
                    onErrorCloseRoom("无法进入房间：" + response.errorMsg);
                    return;
                }
                if (isSelfFinishing()) {
                    return;
                }
                // From here the server counts the user as in the room, so closeRoom reports
                // EXIT_ROOM even if the cloud join later fails.
                inCyRoom = true;
                CYApplication.getInstance().setAccountStatus(11);
                // With no data the cloud room is never entered, and the entry timeout closes the
                // screen.
                if (response.data == null) {
                    return;
                }

                // roomSeqId is needed by every status report and by the heartbeat, which skips a
                // tick while it is empty.
                roomSeqId = response.data.roomSeqId;
                if (!StringUtil.isEmpty(response.data.watermark)) {
                    waterMarkView.setVisibility(View.VISIBLE);
                    GlideUtil.loadUnRuleWidthPic(CYApplication.getInstance(), response.data.watermark, waterMarkView);
                }

                if (response.data.host != null) {
                    hostNickName = response.data.host.nickname;
                    hostAvatar = response.data.host.avatar;
                    roomNameView.setText(hostNickName + "的房间");
                    hostNameView.setText(hostNickName);

                    // The host slot record is filled from the response, because enterRoom draws
                    // the host's video into ownerCloudView rather than through a slot player.
                    AnchorInfo hostAnchor = new AnchorInfo();
                    hostAnchor.userID = hostRoomId;
                    hostAnchor.userName = hostNickName;
                    hostAnchor.userAvatar = hostAvatar;
                    anchorInfoList.set(HOST_ANCHOR_POS, hostAnchor);
                    setMuteView(HOST_ANCHOR_POS, response.data.host.muteAudio == 1);

                    // The host's account id is the fans team id.
                    teamId = response.data.host.accountId;
                    isTeamMember = response.data.teamMember == 1;
                    expired = response.data.expired;
                    intimacyLevel = response.data.intimacyLevel;
                    badge = response.data.badge;
                    getFansList(teamId);
                }

                if (response.data.forbidSpeak) {
                    msgEditView.setEnabled(false);
                    msgEditView.setHint("你已被禁言");
                }

                // Guests are kept for proceedOnEnterTxRoom, which requests their slots only after
                // the cloud join.
                enterGuests = response.data.guests;

                // PK state is only stored here; proceedOnEnterTxRoom builds the PK layout from it.
                pkMode = (response.data.pkStart == 1);
                pkId = response.data.pkId;
                pkHostTxId = response.data.pkUserTxId;
                pkHostName = response.data.pkNickname;
                pkResult = response.data.pkResult;
                pkCountdownEndTime = response.data.countdownEndTime;
                pkEndTime = response.data.pkEndTime;
                pkResultShowEndTime = response.data.resultShowEndTime;
                pkPenaltyEndTime = response.data.penaltyEndTime;

                // The cloud join and the red-packet list start together. Entry finishes in the
                // cloud join callback, not here.
                enterTXRoom();
                getComingPacketList();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "fail to notify audience enter", e);
                onErrorCloseRoom("无法进入房间：网络异常");
            }
        });
    }

    private void enterTXRoom() {
        // The cloud room renders the host's video into ownerCloudView. An error closes the room
        // with the reason given by the SDK.
        liveRoom.enterRoom(hostRoomId, ownerCloudView, new IMLVBLiveRoomListener.EnterRoomCallback() {
            @Override
            public void onError(int code, String reason) {
                Log.e(TAG, "error on enter room: " + reason + ", error code: " + code);
                onErrorCloseRoom("无法进入房间：" + reason);
            }

            @Override
            public void onSuccess() {
                // The user may have left while the join was pending; the room is left again.
                if (isSelfFinishing()) {
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG, "error on exit room: " + s + ", error code: " + i);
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
     * Runs once both the server room and the cloud room are joined.
     */
    private void proceedOnEnterTxRoom() {
        // inTxRoom is set first, so a closeRoom triggered by any step below still exits the cloud
        // room.
        inTxRoom = true;
        hideLoading();

        // The contribution list, guard check, ENTER_ROOM report, heartbeat and top-contribution
        // polling start only after both rooms are joined.
        reloadAnchorContributionList(hostRoomId);
        checkWhetherSelfIsGuard();

        SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "ENTER_ROOM");
        SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
        startRoomHeartbeat();
        startTopContributionInterval();

        // In PK mode only the PK layout is shown, built from the times in the enter response.
        if (pkMode) {
            startPkViewForAudience(pkCountdownEndTime, pkEndTime, pkResultShowEndTime, pkPenaltyEndTime);
            // If the estimated server time is already at or past the result-show end time, the
            // result views are shrunk right after the animation starts. For example, an end time
            // of T seen at T or later shrinks them at once.
            if (pkResult > 0) {
                playPkResAnim(pkResult);
                if (EstimateServerTimeUtil.getInstance().getEstimatedServerTs() >= pkResultShowEndTime) {
                    shrinkPkResViews();
                }
            }
            return;
        }

        // 加载麦上嘉宾的画面
        if (!isRestore && enterGuests != null) {
            // Each guest's slot is asked of the server with ROLE_PULL, and the answer arrives in
            // proceedOnGetAnchorPosition. Muted guests are queued in mutedGuests first, so that
            // answer can set their icon.
            for (AccountInfo guest : enterGuests) {
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.userID = guest.txUserId;
                anchorInfo.userName = guest.nickname;
                anchorInfo.userAvatar = guest.avatar;
                if (guest.muteAudio == 1) {
                    mutedGuests.add(guest.txUserId);
                }
                getAnchorPosition(ROLE_PULL, anchorInfo);
            }
        }

        // When isRestore is set, the user goes straight to the mic race. If the account lock can't
        // be taken, JOIN_ANCHOR_CANCEL is reported instead.
        if (isRestore) {
            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                competeAnchor();
            } else {
                Toast.makeText(this, "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                SyncStatusInfo joinCancel = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                SyncStatusService.getInstance().offerSyncTask(joinCancel);
            }
        }
    }

    // 房间心跳
    private void startRoomHeartbeat() {
        // Sends one heartbeat at once and then one every 5 seconds, at 0, 5, 10 s and so on, off
        // the main thread.
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS).startWith(0L)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(aLong -> {
                    // Ticks that arrive before roomSeqId or the transmission service exist are
                    // skipped; the interval itself keeps running.
                    if (StringUtil.isEmpty(roomSeqId)) {
                        Log.e(TAG, "invalid room sequence id");
                        return;
                    }
                    if (nettyTransmissionService == null) {
                        Log.e(TAG, "netty transmission service is null, can not send heart beat!!!");
                        return;
                    }
                    String anchoring = "0";
                    // 处于上麦预览且上麦超时计时已结束时，上报为在麦上
                    if (isLocalPreviewing && joinAnchorTimeoutDisposable != null && joinAnchorTimeoutDisposable.isDisposed()) {
                        anchoring = "1";
                    }
                    nettyTransmissionService.sendRoomHeartbeat(hostRoomId, roomSeqId, anchoring);
                });
    }

    // --------------- 上麦相关 ---------------
    private void applyJoinAnchor() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("type", ROOM_TYPE);
        // applyTime is the device clock in milliseconds.
        params.put("applyTime", System.currentTimeMillis());
        roomService.applyJoinAnchor(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse response) {
                if (isSelfFinishing()) {
                    return;
                }
                // Result 0 sets "已申请", so further taps do nothing until an event or a failure
                // resets the text. Result 308 opens the dialog from showOnBalanceNotEnough, and
                // any other result shows the server message.
                if (response.resultCode == 0) {
                    participateBtn.setText("已申请");
                } else if (response.resultCode == 308) {
                    AlertDialogUtil.showOnBalanceNotEnough(SevenAnchorAudienceActivity.this);
                } else {
                    ToastUtil.showToast(SevenAnchorAudienceActivity.this, "请求失败：" + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToastNetError(SevenAnchorAudienceActivity.this);
            }
        });
    }

    // 接受主播邀请上麦
    private void acceptAnchorInvitation() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        // Unlike applyJoinAnchor, a successful accept goes straight on to the mic race. Every
        // failure path here puts the button back to apply.
        roomService.audienceAcceptInviteAnchor(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse response) {
                if (isSelfFinishing()) {
                    return;
                }
                if (response.resultCode == 0) {
                    // The account lock keeps two accepts from racing for the mic at once; when the
                    // lock can't be taken, JOIN_ANCHOR_CANCEL is reported instead.
                    if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                        competeAnchor();
                    } else {
                        Toast.makeText(CYApplication.getInstance(), "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                        SyncStatusInfo joinCancel = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                        SyncStatusService.getInstance().offerSyncTask(joinCancel);
                    }
                } else if (response.resultCode == 308) {
                    participateBtn.setText(APPLY_ANCHOR_TXT);
                    AlertDialogUtil.showOnBalanceNotEnough(SevenAnchorAudienceActivity.this);
                } else {
                    participateBtn.setText(APPLY_ANCHOR_TXT);
                    ToastUtil.showToast(SevenAnchorAudienceActivity.this, "请求失败：" + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                participateBtn.setText(APPLY_ANCHOR_TXT);
                ToastUtil.showToastNetError(SevenAnchorAudienceActivity.this);
            }
        });
    }

    private void competeAnchor() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", hostRoomId);
        params.put("sequenceId", roomSeqId);
        // Asks the server for a slot, using the room sequence id.
        roomService.competeAnchor(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CompeteAnchorResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CompeteAnchorResponse response) {
                // Every path releases the lock except a win, where audienceJoinAnchor releases it.
                if (isSelfFinishing()) {
                    CYApplication.getInstance().releaseAccountAnchorLock();
                    return;
                }
                if (response.resultCode == 0) {
                    if (response.data == null) {
                        CYApplication.getInstance().releaseAccountAnchorLock();
                        return;
                    }
                    // Only a complete answer with a position from 1 to 6 proceeds. Position 0 or
                    // 7, or an incomplete answer, counts as lost and resets the button.
                    if (response.data.complete && response.data.position > 0 && response.data.position <= 6) {
                        audienceJoinAnchor(response.data.position);
                    } else {
                        CYApplication.getInstance().releaseAccountAnchorLock();
                        participateBtn.setText(APPLY_ANCHOR_TXT);
                        ToastUtil.showToast(CYApplication.getInstance(), "已有嘉宾上麦，本次请求失效");
                    }
                } else {
                    CYApplication.getInstance().releaseAccountAnchorLock();
                    participateBtn.setText(APPLY_ANCHOR_TXT);
                    ToastUtil.showToast(CYApplication.getInstance(), "抢麦失败：" + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                CYApplication.getInstance().releaseAccountAnchorLock();
                participateBtn.setText(APPLY_ANCHOR_TXT);
                ToastUtil.showToastNetError(CYApplication.getInstance());
            }
        });
    }

    /**
     * 观众本人上麦：在分配到的麦位上本地预览并加入连麦
     */
    private void audienceJoinAnchor(int anchorPos) {
        // Pages above the room are closed so the camera preview in the slot is visible.
        AboveLvsActivityUtil.finishActivitiesAboveLvs();

        // A guest still shown in that slot gives it up to the local camera.
        AnchorInfo oldAnchor = anchorInfoList.get(anchorPos);
        if (oldAnchor != null) {
            removeGuestView(anchorPos, oldAnchor);
        }

        // The status is changed before the join. A join error sets it back to the value set on
        // entering the room.
        CYApplication.getInstance().setAccountStatus(12);
        // The lock is released here, when the join starts, not when it ends.
        CYApplication.getInstance().releaseAccountAnchorLock();
        FriendActionNotifyController.getInstance().clearNotifyItems();

        // From this point isRoomReplaceable returns false and closeRoom reports QUIT_ANCHOR, even
        // before the join result arrives.
        isLocalPreviewing = true;
        selfAnchorPos = anchorPos;
        // The camera renders into the won slot's view, and local audio starts unmuted.
        liveRoom.startLocalPreview(true, cloudVideoViewList.get(anchorPos));
        liveRoom.muteLocalAudio(false);
        liveRoom.joinAnchor(new IMLVBLiveRoomListener.JoinAnchorCallback() {
            @Override
            public void onError(int code, String s) {
                Log.w(TAG, "error on join anchor, err code: " + code + ", err info: " + s);
                // The timeout is cancelled so it does not report a second failure. The state is
                // rolled back before the room closes.
                if (joinAnchorTimeoutDisposable != null) {
                    joinAnchorTimeoutDisposable.dispose();
                }
                CYApplication.getInstance().setAccountStatus(11);
                SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_FAIL");
                SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
                liveRoom.stopLocalPreview();
                isLocalPreviewing = false;
                selfAnchorPos = -1;
                onErrorCloseRoom("连麦失败：" + s + ", 即将退出");
            }

            @Override
            public void onSuccess() {
                // If the screen finished during the join, the preview is stopped and the cloud
                // room is left directly, without reporting success.
                if (isSelfFinishing()) {
                    liveRoom.stopLocalPreview();
                    liveRoom.exitRoom(new IMLVBLiveRoomListener.ExitRoomCallback() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG, "error on exit room: " + s + ", error code: " + i);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                    return;
                }

                makeupBtn.setVisibility(View.GONE);
                participateBtn.setText(EXIT_ANCHOR_TXT);
                setupStreamMakeupConfig();

                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.userID = selfInfo.txUserId;
                anchorInfo.userAvatar = selfInfo.avatar;
                anchorInfo.userName = selfInfo.nickname;
                // The own slot is recorded with the user's id. proceedOnGetAnchorPosition uses
                // that id to leave the slot alone.
                anchorInfoList.set(anchorPos, anchorInfo);
                showAnchorControlPanel(anchorPos);
                reloadAnchorContributionList(selfInfo.txUserId);
                initSelfMuteView(anchorPos);

                // Disposing the timeout marks the join as done, so the heartbeat reports "1".
                if (joinAnchorTimeoutDisposable != null) {
                    joinAnchorTimeoutDisposable.dispose();
                }
                SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_SUCCESS");
                SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
            }
        });

        // 上麦超时计时
        joinAnchorTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    CYApplication.getInstance().releaseAccountAnchorLock();
                    SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_FAIL");
                    SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
                    onErrorCloseRoom("上麦超时，请保持网络通畅，重新进入直播间");
                });
    }

    /**
     * The guest's own mute button closes or opens the local mic and tells the room.
     */
    private void initSelfMuteView(int anchorPos) {
        // The slot starts unmuted, matching muteLocalAudio(false) in audienceJoinAnchor.
        setMuteView(anchorPos, false);
        ImageView selfMuteView = muteViews.get(anchorPos);
        selfMuteView.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                // The next state is the opposite of the stored one. For example, a stored false
                // sends mute 1 and shows the muted icon.
                boolean mute = !muteStatusList.get(anchorPos);
                ZhiBoMuteMsg msg = new ZhiBoMuteMsg();
                msg.userID = selfInfo.txUserId;
                msg.mute = mute ? 1 : 0;
                liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(msg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtil.showToast(CYApplication.getInstance(), (mute ? "闭麦失败：" : "取消闭麦失败：") + errorMessage);
                    }

                    @Override
                    public void onSuccess() {
                        // The local mic and the icon change only after the room message is sent.
                        // On a send error neither changes, so the user's state stays in step with
                        // what others were told.
                        liveRoom.muteLocalAudio(mute);
                        setMuteView(anchorPos, mute);
                    }
                });
            }
        });
    }

    /**
     * The preview stops and QUIT_ANCHOR is reported at once; the button goes back to apply when the
     * SDK call succeeds.
     */
    private void quitAnchor() {
        liveRoom.stopLocalPreview();
        isLocalPreviewing = false;

        SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "QUIT_ANCHOR");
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

        // The check selfAnchorPos > 0 skips the slot cleanup when the user held no slot (-1).
        if (selfAnchorPos > 0) {
            // The self mute listener is removed, so that slot's icon no longer toggles the local
            // mic.
            muteViews.get(selfAnchorPos).setOnClickListener(null);
            hideAnchorControlPanel(selfAnchorPos);
        }
        selfAnchorPos = -1;

        // The other guests were shown through the link; their streams are pulled again.
        for (int i = 1; i < anchorInfoList.size(); i++) {
            AnchorInfo anchorInfo = anchorInfoList.get(i);
            if (anchorInfo != null && slotPlayers[i] == null) {
                liveRoom.stopRemoteView(anchorInfo);
                playGuestStream(i, anchorInfo.userID);
            }
        }

        // The makeup button returns under the same config check used in onCreate.
        if (CacheData.getInstance().getMakeupConfig().showBeauty == 1
                && MakeupUtil.isMakeupChannelSupported(CacheData.getInstance().getMakeupConfig().beautyChannel)) {
            makeupBtn.setVisibility(View.VISIBLE);
        }
    }

    // 观众进入房间，检查自己是否是主播的守护
    private void checkWhetherSelfIsGuard() {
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
                // The enter message is always sent; without a guard relation it carries only the
                // vip flag.
                Map<String, Object> ext = new HashMap<>();
                // vip is sent as 1 or 0. It is the only field when no guard relation comes back.
                ext.put("vip", selfInfo.vip ? 1 : 0);
                if (response.resultCode == 0 && response.data != null) {
                    if (!StringUtil.isEmpty(response.data.nickname)) {
                        // A guard nickname queues the guard entry banner; a team level of 10 or
                        // more also queues the high-level entry effect.
                        guardEnterController.offerGuardRelation(new GuardRelation(response.data.nickname, selfInfo.nickname, selfInfo.sex, selfInfo.avatar));
                    }
                    // Level, expiry and badge from this response overwrite the values taken from
                    // the enter response.
                    intimacyLevel = response.data.currentLevel;
                    expired = response.data.expired;
                    badge = response.data.badge;
                    if (intimacyLevel >= 10) {
                        groupTopLevelUserEnterController.offerGuardRelation(new SingleGroupAccountLevel(selfInfo.nickname, selfInfo.avatar, intimacyLevel, badge, expired));
                    }
                    ext.put("nickname", response.data.nickname);
                    ext.put("guardedSex", selfInfo.sex);
                    ext.put("teamLevel", intimacyLevel);
                    ext.put("badge", badge);
                    ext.put("expired", expired);
                }
                String contentMsg = ConvertUtil.toJson(ext);
                liveRoom.sendRoomCustomMsg("[OP_ENTER_ROOM]", contentMsg, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                    @Override
                    public void onError(int code, String s) {
                        Log.e(TAG, "观众进入房间消息发送失败：" + s);
                        ToastUtil.showDevToast("观众进入房间消息发送失败：" + s);
                    }

                    @Override
                    public void onSuccess() {
                        // The sender does not get its own custom message back, so the entry line
                        // is added here.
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

    private void getMemberBadge() {
        Map<String, Object> params = new HashMap<>();
        // Refreshes this user's membership, level and badge for the host's team. A non-zero result
        // shows the server message, and a network error is ignored.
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
                    ToastUtil.showToast(SevenAnchorAudienceActivity.this, response.errorMsg);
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
        ToastUtil.showDevToast("收到连麦请求回应：roomType=" + event.roomType + "， room id:" + event.roomId);
        if (isSelfFinishing()) {
            return;
        }
        // Responses for other room types are ignored, as are any while the screen is finishing.
        if (event.roomType != ROOM_TYPE) {
            return;
        }
        if (pkMode) {
            // During PK no join can start, so the button is reset and the user can apply again
            // later.
            participateBtn.setText(APPLY_ANCHOR_TXT);
            return;
        }
        if (event.accepted) {
            // An acceptance that arrives while the screen is not visible is dropped, and the
            // button keeps its current text.
            if (!isVisible()) {
                return;
            }
            AboveLvsActivityUtil.finishActivitiesAboveLvs();
            Toast.makeText(this, "你的连麦已经被接受", Toast.LENGTH_LONG).show();
            if (CYApplication.getInstance().competeAccountAnchorLock(15)) {
                competeAnchor();
            } else {
                Toast.makeText(this, "连续收到连麦邀请，目前只能一个邀请生效", Toast.LENGTH_LONG).show();
                SyncStatusInfo joinCancel = new SyncStatusInfo(2, event.roomSeqId, event.roomId, "JOIN_ANCHOR_CANCEL");
                SyncStatusService.getInstance().offerSyncTask(joinCancel);
            }
        } else {
            // A refusal after the user is already on the mic is stale.
            if (isLocalPreviewing) {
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
        // Only the first invite in flight shows a dialog; each early return gives the count back.
        if (inviteDialogTag.incrementAndGet() > 1) {
            Log.w(TAG, "invite alert dialog is showing, ignore this event");
            return;
        }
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

        SpannableStringBuilder inviteMessage = new SpannableStringBuilder();
        int raiseHandAmount = LvsFeeUtil.getAccountAnchorFee(ROOM_TYPE);
        // With a fee, the message gets a second line in smaller, lighter text. For example, a fee
        // of 50 adds "（上麦需花费50玫瑰）" at 0.85 of the size.
        if (raiseHandAmount > 0) {
            inviteMessage.append("收到上麦邀请\n");
            inviteMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.fontCommonDark)), 0,
                    inviteMessage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int start = inviteMessage.length();
            inviteMessage.append(String.format(Locale.CHINA, "（上麦需花费%d玫瑰）", raiseHandAmount));
            inviteMessage.setSpan(new RelativeSizeSpan(0.85F), start, inviteMessage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            inviteMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CYApplication.getInstance(), R.color.fontCommonLight)),
                    start, inviteMessage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            inviteMessage.append("收到上麦邀请");
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(inviteMessage)
                .setPositiveButton("上麦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Either button sets the counter back to zero, so the next invite can show
                        // a dialog.
                        inviteDialogTag.set(0);
                        dialog.dismiss();
                        // PK and mic state are checked again, because either may have changed
                        // while the dialog was open.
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
                        // Declining reports JOIN_ANCHOR_CANCEL before the dialog closes.
                        SyncStatusInfo syncStatusInfo = new SyncStatusInfo(2, roomSeqId, hostRoomId, "JOIN_ANCHOR_CANCEL");
                        SyncStatusService.getInstance().offerSyncTask(syncStatusInfo);
                        inviteDialogTag.set(0);
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.fontCommonLight));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
        inviteAnchorDialog = alertDialog;
    }

    // 主播异常掉线消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHostAbnormalExit(HostAbnormalExitEvent event) {
        ToastUtil.showDevToast("收到主播异常退出消息" + "roomSeqId:" + event.roomSeqId + ", native roomSeqId:" + roomSeqId);
        // A report that carries any other sequence id than this room's is ignored.
        if (!event.roomSeqId.equals(roomSeqId)) {
            return;
        }
        onErrorCloseRoom("主播异常掉线，即将退出");
    }

    // 免费上麦通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudienceNeedEvent(AnchorFreeJoinNotifyEvent event) {
        // The notice is shown only when the mic has a fee; with a free or unknown fee nothing is
        // shown.
        if (LvsFeeUtil.getAccountAnchorFee(ROOM_TYPE) > 0) {
            ToastUtil.showToast(this, "由于网络异常波动，本次上麦不收取玫瑰，谢谢您的支持");
        }
    }

    // 粉丝团等级更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamLevelEvent(TeamLevelEvent event) {
        // The fans list is reloaded for every level change; the badge is reloaded only when the
        // event targets this account.
        getFansList(teamId);
        if (event.targetId == selfInfo.accountId) {
            getMemberBadge();
        }
    }

    // --------------- 腾讯云房间回调 ---------------
    @Override
    public void onError(int code, String err, Bundle extraInfo) {
        Log.e(TAG, "error code: " + code + ", error message: " + err);
        LogToPhoneUtil.logDevInfo("error code: " + code + ", error message: " + err);
        // Any cloud room error closes the room with the SDK's message.
        onErrorCloseRoom("房间异常，即将关闭：" + err);
    }

    @Override
    public void onWarning(int code, String msg, Bundle extraInfo) {
    }

    @Override
    public void onDebugLog(String log) {
    }

    @Override
    public void onRoomDestroy(String roomId) {
        LogToPhoneUtil.logDevInfo("主播已经解散房间，即将退出");
        onErrorCloseRoom("主播已经解散房间，即将退出");
    }

    /**
     * Called while this user is on the mic: the other guests are shown through the link.
     */
    @Override
    public void onAnchorEnter(AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦进入：" + anchorInfo);
        LogToPhoneUtil.logDevInfo("连麦进入：" + anchorInfo);
        // Guests who arrive while the user is on the mic are shown through the link, with the role
        // that makes proceedOnGetAnchorPosition call startRemoteView.
        getAnchorPosition(ROLE_LINKED, anchorInfo);
    }

    @Override
    public void onAnchorExit(AnchorInfo anchorInfo) {
        Log.w(TAG, "连麦退出：" + anchorInfo);
        // The slot is found by user id, and a guest who holds no guest slot is ignored.
        int anchorPos = getAnchorPos(anchorInfo.userID);
        if (anchorPos > 0) {
            removeGuestView(anchorPos, anchorInfo);
        }
    }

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
        Log.w(TAG, "kick out by host");
        ToastUtil.showToast(this, "你已经被下麦");
        // The status is set back even when the user is not previewing; quitAnchor runs only for a
        // user on the mic.
        CYApplication.getInstance().setAccountStatus(11);
        if (isLocalPreviewing) {
            quitAnchor();
        }
    }

    @Override
    public void onRequestRoomPK(AnchorInfo anchorInfo) {
    }

    @Override
    public void onQuitRoomPK(AnchorInfo anchorInfo) {
    }

    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {
        Log.w(TAG, "get message from: " + userName + ", cmd: " + cmd + ", message: " + message);
        // Messages for another room are dropped; the room ids are compared without regard to case.
        if (!roomID.equalsIgnoreCase(hostRoomId)) {
            return;
        }

        switch (cmd) {
            case "[OP_ENTER_ROOM]": {
                TXChatMessage enterChatMsg = new TXChatMessage();
                enterChatMsg.type = "[OP_ENTER_ROOM]";
                enterChatMsg.txUserId = userID;
                enterChatMsg.userName = userName;
                enterChatMsg.userAvatar = userAvatar;
                enterChatMsg.message = message;
                addChatMessage(enterChatMsg);
                // The payload is the ext map sent by checkWhetherSelfIsGuard. A parse failure only
                // skips the banners, because the chat line has already been added.
                try {
                    ZhiBoGuardRelation zhiBoGuardRelation = ConvertUtil.fromJson(message, ZhiBoGuardRelation.class);
                    if (zhiBoGuardRelation != null && !StringUtil.isEmpty(zhiBoGuardRelation.nickname)) {
                        guardEnterController.offerGuardRelation(new GuardRelation(zhiBoGuardRelation.nickname, userName, zhiBoGuardRelation.guardedSex, userAvatar));
                    }
                    // Unlike the local path in checkWhetherSelfIsGuard, a remote high-level entry
                    // also needs a non-empty badge.
                    if (zhiBoGuardRelation != null && zhiBoGuardRelation.teamLevel >= 10 && !StringUtil.isEmpty(zhiBoGuardRelation.badge)) {
                        groupTopLevelUserEnterController.offerGuardRelation(new SingleGroupAccountLevel(userName, userAvatar, zhiBoGuardRelation.teamLevel, zhiBoGuardRelation.badge, zhiBoGuardRelation.expired));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error on parse guard relation");
                }
                break;
            }
            case "[OP_SEND_GIFT]": {
                // Gift messages that can't be parsed are dropped before they reach the chat or the
                // gift panel.
                ZhiBoGiftInfo zhiBoGiftInfo = ZhiBoDataConverter.cmdMsgToGiftInfo(message);
                if (zhiBoGiftInfo == null) {
                    return;
                }
                TXChatMessage giftMsg = new TXChatMessage();
                giftMsg.type = "[OP_SEND_GIFT]";
                giftMsg.txUserId = userID;
                giftMsg.userName = userName;
                giftMsg.userAvatar = userAvatar;
                giftMsg.message = message;
                addChatMessage(giftMsg);
                giftPanelController.offerGift(new GiftShownInfo(userID, userName, userAvatar, zhiBoGiftInfo.receiverTxId, zhiBoGiftInfo.receiverName, zhiBoGiftInfo.type, 1));
                break;
            }
            case "[OP_SEND_RED_PACKET]":
                // The red-packet list is fetched again only when no red packet is being shown.
                if (!redPacketController.isShown()) {
                    getComingPacketList();
                }
                break;
            case "[OP_ANCHOR_ENTER]": {
                // The host announces a guest with its slot. While on the mic, guests come through
                // onAnchorEnter instead.
                AnchorInfoWithPosition anchorInfo = ConvertUtil.fromJson(message, AnchorInfoWithPosition.class);
                if (anchorInfo == null || anchorInfo.userID == null || isLocalPreviewing) {
                    break;
                }
                // A position from 1 to 6 is used directly; any other value makes the screen ask
                // the server for the slot.
                if (anchorInfo.position > 0 && anchorInfo.position <= 6) {
                    proceedOnGetAnchorPosition(ROLE_PULL, anchorInfo, anchorInfo.position);
                } else {
                    getAnchorPosition(ROLE_PULL, anchorInfo);
                }
                break;
            }
            case "[OP_ANCHOR_EXIT]": {
                AnchorInfo anchorInfo = ZhiBoDataConverter.cmdMsgToAnchorInfo(message);
                if (anchorInfo == null || anchorInfo.userID == null) {
                    break;
                }
                if (selfInfo.txUserId.equals(anchorInfo.userID)) {
                    // The host took this user off the mic while the link was still up.
                    if (isLocalPreviewing) {
                        onErrorCloseRoom("状态异常，即将退出房间");
                    }
                    break;
                }
                int anchorPos = getAnchorPos(anchorInfo.userID);
                if (anchorPos > 0) {
                    removeGuestView(anchorPos, anchorInfo);
                }
                break;
            }
            case "[OP_ANCHOR_MUTE]": {
                ZhiBoMuteMsg zhiBoMuteMsg = ZhiBoDataConverter.cmdMsgToMuteInfo(message);
                // 需要是房主或者本身
                if (zhiBoMuteMsg == null || userID == null || !(userID.equals(hostRoomId) || userID.equals(zhiBoMuteMsg.userID))) {
                    break;
                }
                // A result of -1 is skipped, so mute messages for users without a slot change
                // nothing.
                int anchorPos = getAnchorPos(zhiBoMuteMsg.userID);
                if (anchorPos == -1) {
                    break;
                }
                if (selfInfo.txUserId.equals(zhiBoMuteMsg.userID)) {
                    // When the host or the user mutes this user, the local mic follows the message
                    // as well as the icon.
                    liveRoom.muteLocalAudio(zhiBoMuteMsg.mute == 1);
                }
                setMuteView(anchorPos, zhiBoMuteMsg.mute == 1);
                break;
            }
            case "[OP_FORBID_SPEAK]": {
                ZhiBoForbidSpeakMsg zhiBoForbidSpeakMsg = ConvertUtil.fromJson(message, ZhiBoForbidSpeakMsg.class);
                // The id is compared as text, and only messages naming this user apply.
                if (zhiBoForbidSpeakMsg == null || !String.valueOf(selfInfo.txUserId).equals(zhiBoForbidSpeakMsg.userID)) {
                    break;
                }
                if (zhiBoForbidSpeakMsg.forbid == 1) {
                    Log.w(TAG, "forbid speak by host");
                    ToastUtil.showToast(this, "你已被禁言");
                    CYApplication.getInstance().setAccountStatus(11);
                    // A forbid also takes the user off the mic if they are on it, before the chat
                    // input is disabled.
                    if (isLocalPreviewing) {
                        quitAnchor();
                    }
                    msgEditView.setEnabled(false);
                    msgEditView.setHint("你已被禁言");
                } else {
                    msgEditView.setEnabled(true);
                    // Lifting the forbid enables the input again and restores the default hint.
                    msgEditView.setHint("说点什么吧...");
                }
                break;
            }
            case "[OP_KICK_AS_BLACKLIST]": {
                // The payload is the target's account id as plain text.
                if (String.valueOf(selfInfo.accountId).equals(message)) {
                    onErrorCloseRoom("你被主播踢出房间");
                }
                break;
            }
            default:
                break;
        }
    }
}
