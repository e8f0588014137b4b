/*
 * Drives a live room screen with two video slots: the room owner at index 0 of activeAnchorList
 * and one guest anchor at index 1. Each slot has controls for flowers, gifts, friend requests,
 * mute and a strip of its top three contributors. onCreate attaches the one-time click handlers,
 * and onResume re-attaches the header, add-friend and mute handlers. All of these handlers read
 * the anchor list, mute lists and room ids held by the base class at click time. Server lookups
 * run on the io scheduler and update views on the main thread. Room custom messages keep peers in
 * step: mute toggles are applied only after sending succeeds, and incoming gift, red packet, enter
 * and mute commands are dispatched in onRecvRoomCustomMsg.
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
import cn.calvera.love.data.room.AccountInfoRelationResponse;
import cn.calvera.love.data.room.ContributionListResponse;
import cn.calvera.love.data.room.FansListResponse;
import cn.calvera.love.data.room.GuardRelationResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.GiftInfo;
import cn.calvera.love.entity.account.AccountInfoRelation;
import cn.calvera.love.entity.lvs.AnchorContributionDetail;
import cn.calvera.love.entity.lvs.ContributionInfo;
import cn.calvera.love.entity.lvs.GuardRelation;
import cn.calvera.love.entity.lvs.SingleGroupAccountLevel;
import cn.calvera.love.entity.lvs.TXChatMessage;
import cn.calvera.love.entity.lvs.ZhiBoGiftInfo;
import cn.calvera.love.entity.lvs.ZhiBoGuardRelation;
import cn.calvera.love.entity.lvs.ZhiBoMuteMsg;
import cn.calvera.love.event.UpdateAnchorContributionEvent;
import cn.calvera.love.gift.GiftShownInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.TXLivePlayCustomListener;
import cn.calvera.love.lvs.fragment.ContributionListFragment;
import cn.calvera.love.lvs.fragment.LiveReportFragment;
import cn.calvera.love.lvs.fragment.RoomMembersPanelFragment;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.utils.AccountFriendshipUtil;
import cn.calvera.love.utils.AccountInfoFormatter;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.LogToPhoneUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.utils.ZhiBoDataConverter;

import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示两个主播的房间
 */
public abstract class TwoAnchorRoomActivity extends VideoRoomBaseActivity {

    /**
     * Log tag shared by every Log call here, including those inside the anonymous listeners and
     * observers.
     */
    private static final String TAG = "TwoAnchorRoomActivity";

    /**
     * Index of the guest slot in activeAnchorList and in the mute lists; the host is read from
     * index 0. Many handlers below use the literal 1 for this same slot, so changing this value
     * alone would not move them.
     */
    protected static final int AUDIENCE_ANCHOR_POS = 1;

    /**
     * Copied from the boolean "isRestore" intent extra in onCreate; it stays false when the intent
     * or the extra is absent.
     */
    protected boolean isRestore = false;

    /**
     * Made visible only for users who are not the owner, and opens the room report sheet.
     */
    @BindView(R.id.reportRoomBtn)
    View reportRoomBtn;

    @BindView(R.id.titleHostAvatarView)
    ImageView titleHostAvatarView;

    @BindView(R.id.titleNameView)
    TextView titleNameView;

    /**
     * Filled by getFansList with the member count returned by the server.
     */
    @BindView(R.id.titleFollowNumView)
    TextView titleFollowNumView;

    @BindView(R.id.waitPanelApplyBtn)
    TextView waitPanelApplyBtn;

    @BindView(R.id.fansLay)
    View fansLay;

    /**
     * Made visible only for the owner, and opens the room members panel.
     */
    @BindView(R.id.chatPeopleBtn)
    View chatPeopleBtn;

    @BindView(R.id.hostSendFlowerBtn)
    View hostSendFlowerBtn;

    /*-----房主信息-----*/

    @BindView(R.id.hostControlPanel)
    View hostControlPanel;

    @BindView(R.id.hostInfoPanel)
    View hostInfoPanel;

    @BindView(R.id.hostContributePanel)
    View hostContributePanel;

    @BindView(R.id.hostNameView)
    TextView hostNameView;

    @BindView(R.id.hostCrownView)
    View hostCrownView;

    @BindView(R.id.hostContribute1)
    RoundedImageView hostContribute1;

    @BindView(R.id.hostContribute2)
    RoundedImageView hostContribute2;

    @BindView(R.id.hostContribute3)
    RoundedImageView hostContribute3;

    @BindView(R.id.hostSendGiftBtn)
    View hostSendGiftBtn;

    /**
     * Added to muteViews first in onCreate, so muteViews.get(0) refers to this view.
     */
    @BindView(R.id.hostMuteView)
    ImageView hostMuteView;

    /*-----房主信息-----*/

    @BindView(R.id.anchorCloudView)
    TXCloudVideoView anchorCloudView;

    @BindView(R.id.anchorControlPanel)
    View anchorControlPanel;

    /**
     * Placeholder for an empty guest slot; it is shown and hidden opposite to anchorControlPanel.
     */
    @BindView(R.id.anchorWaitView)
    View anchorWaitView;

    @BindView(R.id.anchorInfoPanel)
    View anchorInfoPanel;

    @BindView(R.id.anchorNameView)
    TextView anchorNameView;

    @BindView(R.id.anchorInfoView)
    TextView anchorInfoView;

    /**
     * Kept disabled until contribution data arrives for the guest, and disabled again when the
     * guest panel is hidden.
     */
    @BindView(R.id.anchorContributePanel)
    View anchorContributePanel;

    @BindView(R.id.anchorCrownView)
    View anchorCrownView;

    @BindView(R.id.anchorContribute1)
    RoundedImageView anchorContribute1;

    @BindView(R.id.anchorContribute2)
    RoundedImageView anchorContribute2;

    @BindView(R.id.anchorContribute3)
    RoundedImageView anchorContribute3;

    @BindView(R.id.anchorSendFlowerBtn)
    View anchorSendFlowerBtn;

    @BindView(R.id.anchorSendGiftBtn)
    View anchorSendGiftBtn;

    /**
     * Hidden by showAnchorControlPanel and shown again only by showAnchorBottomInfo, when the
     * friendship value allows it.
     */
    @BindView(R.id.anchorAddFriendBtn)
    TextView anchorAddFriendBtn;

    /**
     * Added to muteViews second in onCreate; initMute and hideAnchorControlPanel reach it through
     * muteViews.get(1).
     */
    @BindView(R.id.anchorMuteView)
    ImageView anchorMuteView;

    /**
     * Replaced by a new instance on each chatPeopleBtn click, so it holds the members panel shown
     * most recently.
     */
    protected RoomMembersPanelFragment roomMembersPanelFragment;

    /**
     * One-time setup. The handlers attached here look up the current anchor when they are clicked
     * rather than capturing one, so they follow guests as they join and leave.
     */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Intent intent = getIntent();
        if (intent != null) {
            isRestore = intent.getBooleanExtra("isRestore", false);
        }
        // The order of these adds fixes the index mapping: the host icon is at 0 and the guest
        // icon at 1, matching the slot indexes of activeAnchorList and muteStatusList.
        muteViews.add(hostMuteView);
        muteViews.add(anchorMuteView);
        initGiftBtn();
        initContributionPanel();
        initUserInfoBtn();
    }

    /**
     * Runs on every resume. setOnClickListener keeps one listener per view, so repeated resumes
     * replace the handlers set by these calls instead of stacking them; getGiftGroup is called
     * again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initHeaderButtons();
        initAddFriendBtn();
        initMute();
        getGiftGroup();
    }

    /**
     * Each video view is stopped before its onDestroy. The null checks let teardown continue when
     * a view is absent; hostCloudView belongs to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hostCloudView != null) {
            hostCloudView.stop(true);
            hostCloudView.onDestroy();
        }
        if (anchorCloudView != null) {
            anchorCloudView.stop(true);
            anchorCloudView.onDestroy();
        }
    }

    /**
     * Decides owner versus viewer by comparing hostRoomId with the user's txUserId, ignoring case,
     * so the room id also serves as the owner's user id. The owner gets the members panel button
     * and everyone else gets the report button.
     */
    protected void initHeaderButtons() {
        if (hostRoomId.equalsIgnoreCase(selfInfo.txUserId)) {
            // 房主
            chatPeopleBtn.setVisibility(View.VISIBLE);
            chatPeopleBtn.setOnClickListener(v -> {
                roomMembersPanelFragment = new RoomMembersPanelFragment();
                Bundle b = new Bundle();
                b.putString("hostRoomId", hostRoomId);
                b.putInt("roomType", roomType);
                roomMembersPanelFragment.setArguments(b);
                // showNow commits the fragment transaction immediately rather than scheduling it.
                roomMembersPanelFragment.showNow(getSupportFragmentManager(), "MembersPanelFragment");
            });
        } else {
            // 普通用户
            reportRoomBtn.setVisibility(View.VISIBLE);
            reportRoomBtn.setOnClickListener(v -> {
                // Reads the host from slot 0 at click time and sends its userID as hostAccountId,
                // together with the room id.
                AnchorInfo info = activeAnchorList.get(0);
                LiveReportFragment f = new LiveReportFragment();
                Bundle b = new Bundle();
                b.putString("roomId", hostRoomId);
                b.putString("hostAccountId", info.userID);
                f.setArguments(b);
                f.showNow(getSupportFragmentManager(), null);
            });
        }
    }

    /**
     * Host targets are built from the stored hostRoomId, hostNickName and hostAvatar, so they do
     * not depend on slot 0. Guest targets come from slot 1; when that slot is null, the handler
     * shows a guest-left toast and calls hideAnchorControlPanel instead. Each gift panel call
     * receives a one-element staff list that names the recipient.
     */
    protected void initGiftBtn() {
        // Sends ONE_ROSE_GIFT straight to the host without opening the gift panel.
        hostSendFlowerBtn.setOnClickListener(v -> sendGift(1, GiftInfo.ONE_ROSE_GIFT, hostRoomId, hostNickName, false));
        anchorSendFlowerBtn.setOnClickListener(v -> {
            AnchorInfo info = activeAnchorList.get(1);
            if (info == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "嘉宾已退出");
                hideAnchorControlPanel();
                return;
            }
            sendGift(1, GiftInfo.ONE_ROSE_GIFT, info.userID, info.userName, false);
        });
        hostSendGiftBtn.setOnClickListener(v -> {
            List<RoomStaffResponse.RoomStaff> staffList = new ArrayList<>();
            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = hostRoomId;
            staff.nickname = hostNickName;
            staff.avatar = hostAvatar;
            staffList.add(staff);
            showGiftPanelOnCondition(staffList, false);
        });
        anchorSendGiftBtn.setOnClickListener(v -> {
            AnchorInfo info = activeAnchorList.get(1);
            if (info == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "嘉宾已退出");
                hideAnchorControlPanel();
                return;
            }
            List<RoomStaffResponse.RoomStaff> staffList = new ArrayList<>();
            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = info.userID;
            staff.nickname = info.userName;
            staff.avatar = info.userAvatar;
            staffList.add(staff);
            showGiftPanelOnCondition(staffList, false);
        });
        // Tapping the body of the host panel opens the same gift panel as hostSendGiftBtn.
        hostControlPanel.setOnClickListener(v -> {
            List<RoomStaffResponse.RoomStaff> staffList = new ArrayList<>();
            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = hostRoomId;
            staff.nickname = hostNickName;
            staff.avatar = hostAvatar;
            staffList.add(staff);
            showGiftPanelOnCondition(staffList, false);
        });
        // Tapping the body of the guest panel behaves like anchorSendGiftBtn, including the
        // guest-left handling.
        anchorControlPanel.setOnClickListener(v -> {
            AnchorInfo info = activeAnchorList.get(1);
            if (info == null) {
                ToastUtil.showToast(CYApplication.getInstance(), "嘉宾已退出");
                hideAnchorControlPanel();
                return;
            }
            List<RoomStaffResponse.RoomStaff> staffList = new ArrayList<>();
            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = info.userID;
            staff.nickname = info.userName;
            staff.avatar = info.userAvatar;
            staffList.add(staff);
            showGiftPanelOnCondition(staffList, false);
        });
    }

    /**
     * The host mute icon is made visible on each resume, but it gets a click handler only when the
     * user is the owner. The guest icon gets a handler for everyone, and the permission check
     * happens inside it. A toggle sends [OP_ANCHOR_MUTE] to the room and calls setMute locally
     * only in onSuccess, so a failed send leaves the icon unchanged and shows the error.
     */
    private void initMute() {
        hostMuteView.setVisibility(View.VISIBLE);
        if (hostRoomId.equalsIgnoreCase(selfInfo.txUserId)) {
            // 房主
            hostMuteView.setOnClickListener(new MergeFastClickListener() {
                @Override
                protected void onMergedClick() {
                    AnchorInfo anchor = activeAnchorList.get(0);
                    if (anchor == null) {
                        return;
                    }
                    ZhiBoMuteMsg muteMsg = new ZhiBoMuteMsg();
                    muteMsg.userID = anchor.userID;
                    // The new value inverts slot 0's current flag: a true flag sends 0 and a false
                    // flag sends 1. For example, if muteStatusList.get(0) is false, mute becomes
                    // 1.
                    muteMsg.mute = muteStatusList.get(0) ? 0 : 1;
                    liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(muteMsg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            ToastUtil.showToast(CYApplication.getInstance(), "操作失败：" + errorMessage);
                        }

                        @Override
                        public void onSuccess() {
                            // The sender applies the change itself here, using the userID captured
                            // in the message it sent.
                            setMute(0, muteMsg.userID, muteMsg.mute);
                        }
                    });
                }
            });
        }
        // muteViews.get(1) is anchorMuteView, because of the add order in onCreate.
        muteViews.get(1).setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                AnchorInfo anchor = activeAnchorList.get(1);
                if (anchor == null) {
                    return;
                }
                // Other viewers' taps end here silently, with no toast.
                if (selfInfo.txUserId.equals(hostRoomId) || selfInfo.txUserId.equals(anchor.userID)) {
                    // 当自己是房主 或者 自己是上麦的人时，可以操作静音
                    ZhiBoMuteMsg muteMsg = new ZhiBoMuteMsg();
                    muteMsg.userID = anchor.userID;
                    muteMsg.mute = muteStatusList.get(1) ? 0 : 1;
                    liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(muteMsg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            ToastUtil.showToast(CYApplication.getInstance(), "操作失败：" + errorMessage);
                        }

                        @Override
                        public void onSuccess() {
                            setMute(1, muteMsg.userID, muteMsg.mute);
                        }
                    });
                }
            }
        });
    }

    /**
     * The host card passes hostRoomId for both arguments. The guest card opens only while slot 1
     * is filled, so a tap on an empty slot does nothing.
     */
    protected void initUserInfoBtn() {
        hostInfoPanel.setOnClickListener(v -> showAccountInfoCard(hostRoomId, hostRoomId));
        anchorInfoPanel.setOnClickListener(v -> {
            AnchorInfo info = activeAnchorList.get(1);
            if (info != null) {
                showAccountInfoCard(info.userID, hostRoomId);
            }
        });
    }

    /**
     * Both handlers open the gift panel addressed to their slot's anchor. They do nothing when the
     * slot is empty or holds the current user. For the owner, the host button is hidden, since its
     * target would be the owner themself.
     */
    protected void initAddFriendBtn() {
        if (hostRoomId.equalsIgnoreCase(selfInfo.txUserId)) {
            hostAddFriendBtn.setVisibility(View.GONE);
        } else {
            hostAddFriendBtn.setOnClickListener(v -> {
                AnchorInfo info = activeAnchorList.get(0);
                if (info != null && !info.userID.equals(selfInfo.txUserId)) {
                    List<RoomStaffResponse.RoomStaff> staffList = new ArrayList<>();
                    RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
                    staff.txUserId = info.userID;
                    staff.nickname = info.userName;
                    staff.avatar = info.userAvatar;
                    staffList.add(staff);
                    showGiftPanelOnCondition(staffList, false);
                }
            });
        }
        anchorAddFriendBtn.setOnClickListener(v -> {
            AnchorInfo info = activeAnchorList.get(1);
            if (info != null && !info.userID.equals(selfInfo.txUserId)) {
                List<RoomStaffResponse.RoomStaff> staffList = new ArrayList<>();
                RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
                staff.txUserId = info.userID;
                staff.nickname = info.userName;
                staff.avatar = info.userAvatar;
                staffList.add(staff);
                showGiftPanelOnCondition(staffList, false);
            }
        });
    }

    /**
     * Both panels start disabled, so their handlers cannot fire until
     * onUpdateAnchorContributionEvent or reloadContributionList fills a strip and enables the
     * panel. hideAnchorControlPanel disables the guest panel again.
     */
    protected void initContributionPanel() {
        hostContributePanel.setEnabled(false);
        hostContributePanel.setOnClickListener((v) -> {
            contributionListFragment = new ContributionListFragment();
            Bundle b = new Bundle();
            b.putBoolean("viewByHost", true);
            // targetRtcUid selects whose ranking the list shows: hostRoomId for the host, or the
            // guest's userID in the handler below.
            b.putString("targetRtcUid", hostRoomId);
            b.putString("hostRoomId", hostRoomId);
            contributionListFragment.setArguments(b);
            contributionListFragment.showNow(getSupportFragmentManager(), "hostContributionList");
        });
        anchorContributePanel.setEnabled(false);
        anchorContributePanel.setOnClickListener((v) -> {
            // Returns without opening anything when slot 1 is empty at click time.
            AnchorInfo info = activeAnchorList.get(AUDIENCE_ANCHOR_POS);
            if (info == null) {
                return;
            }
            contributionListFragment = new ContributionListFragment();
            Bundle b = new Bundle();
            b.putBoolean("viewByHost", true);
            b.putString("targetRtcUid", info.userID);
            b.putString("hostRoomId", hostRoomId);
            contributionListFragment.setArguments(b);
            contributionListFragment.showNow(getSupportFragmentManager(), "maleContributionList");
        });
    }

    /**
     * Switches the guest slot from the waiting placeholder to the live controls. The name is set
     * only when slot 1 is filled. Add-friend stays hidden until showAnchorBottomInfo decides from
     * the relation data.
     */
    protected void showAnchorControlPanel() {
        Log.w(TAG, "showMaleControlPanel called");
        AnchorInfo info = activeAnchorList.get(1);
        anchorWaitView.setVisibility(View.GONE);
        if (info != null) {
            anchorNameView.setText(info.userName);
        }
        anchorSendFlowerBtn.setVisibility(View.VISIBLE);
        anchorSendGiftBtn.setVisibility(View.VISIBLE);
        anchorAddFriendBtn.setVisibility(View.GONE);
        anchorControlPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when slot 1 is already empty; otherwise it delegates to the overload with the
     * current guest.
     */
    protected void hideAnchorControlPanel() {
        AnchorInfo anchorInfo = activeAnchorList.get(1);
        if (anchorInfo != null) {
            // 有麦手下麦了
            hideAnchorControlPanel(anchorInfo);
        }
    }

    /**
     * anchorInfo must be non-null because its userID is read at once. Slot 1 is emptied only when
     * that user is found at AUDIENCE_ANCHOR_POS, so passing the host or an unknown user leaves
     * activeAnchorList untouched, while the view reset still runs. The reset clears the avatars
     * and the crown, disables the panel, and sets the guest mute icon to icon_three_speak with a
     * false flag, so the next guest starts from that state.
     */
    @Override
    protected void hideAnchorControlPanel(AnchorInfo anchorInfo) {
        int index = getAnchorPos(anchorInfo.userID);
        if (index == AUDIENCE_ANCHOR_POS) {
            activeAnchorList.set(index, null);
        }
        anchorWaitView.setVisibility(View.VISIBLE);
        anchorControlPanel.setVisibility(View.GONE);
        anchorContribute1.setImageDrawable(null);
        anchorContribute2.setImageDrawable(null);
        anchorContribute3.setImageDrawable(null);
        anchorCrownView.setVisibility(View.GONE);
        anchorContributePanel.setEnabled(false);
        muteViews.get(1).setImageResource(R.mipmap.icon_three_speak);
        muteStatusList.set(1, false);
    }

    /**
     * A null relation leaves the info line and the add-friend button as they were. Otherwise age
     * and province are formatted into the description, and the friend value decides whether
     * add-friend is visible.
     */
    protected void showAnchorBottomInfo(AccountInfoRelation relation) {
        if (relation == null) {
            return;
        }
        String desc = AccountInfoFormatter.formatDescInfo(relation.age, relation.province);
        anchorInfoView.setText(desc);
        if (AccountFriendshipUtil.shouldShowAddFriendInLvsRoom(relation.friend)) anchorAddFriendBtn.setVisibility(View.VISIBLE);
        else anchorAddFriendBtn.setVisibility(View.GONE);
    }

    /**
     * The listener is tied to txUserId. A play failure therefore clears the guest slot only when
     * that slot still holds this same user; a failure on the host's stream, or on a guest who has
     * already been replaced, only shows the toast.
     */
    protected TXLivePlayer newLivePlayerAndDefaultListener(String txUserId) {
        TXLivePlayer player = newLivePlayer();
        player.setPlayListener(new TXLivePlayCustomListener(txUserId) {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == 2004) {
                    Log.i(TAG, "start to play");
                } else if (event == 2006 || event == -2301) {
                    // 播放结束或网络断开
                    Log.e(TAG, "encounter error, code: " + event + ", desc: [LivePlayer] 播放异常[" + param.getString("EVT_MSG") + "]");
                    // Once the activity is finishing, the toast and the slot teardown are skipped.
                    if (isSelfFinishing()) return;
                    ToastUtil.showToast(TwoAnchorRoomActivity.this, "经过多次尝试无法加载连麦者画面");
                    AnchorInfo info = activeAnchorList.get(1);
                    // The ignore-case match against the current guest keeps a stale player from
                    // clearing a newer guest.
                    if (info != null && txUserId.equalsIgnoreCase(info.userID)) hideAnchorControlPanel();
                } else {
                    Log.w(TAG, "on play event, event code: " + event + ", desc: " + param.getString("EVT_MSG"));
                }
            }

            // Network status reports are ignored.
            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        return player;
    }

    /**
     * EventBus delivers this on the main thread. The event applies only when its roomSeqId matches
     * this room's, ignoring case. Its contributionDetails JSON is parsed into per-anchor entries;
     * a parse failure is logged and the whole event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAnchorContributionEvent(UpdateAnchorContributionEvent event) {
        ToastUtil.showDevToast("收到更新房间贡献榜广播");
        if (roomSeqId.equalsIgnoreCase(event.roomSeqId)) {
            List<AnchorContributionDetail> details;
            try {
                details = ConvertUtil.fromJson(event.contributionDetails, new TypeToken<List<AnchorContributionDetail>>(){}.getType());
            } catch (Exception e) {
                Log.e(TAG, "error on parse contribution details", e);
                return;
            }
            if (details == null || details.size() == 0) return;
            for (AnchorContributionDetail detail : details) {
                // Entries with no avatars are skipped, so that anchor's strip keeps its previous
                // images.
                if (detail.avatars == null || detail.avatars.size() == 0) continue;
                // The slot is resolved from the entry's txUserId; index 0 fills the host strip and
                // index 1 fills the guest strip.
                int index = getAnchorPos(detail.txUserId);
                RoundedImageView[] imageViews;
                if (index == 0) {
                    imageViews = new RoundedImageView[] {hostContribute1, hostContribute2, hostContribute3};
                    hostCrownView.setVisibility(View.VISIBLE);
                    hostContributePanel.setEnabled(true);
                } else if (index == 1) {
                    imageViews = new RoundedImageView[] {anchorContribute1, anchorContribute2, anchorContribute3};
                    anchorCrownView.setVisibility(View.VISIBLE);
                    anchorContributePanel.setEnabled(true);
                } else {
                    // An anchor that is in neither slot ends the whole method, so later entries in
                    // the list are not applied.
                    return;
                }
                // Fills at most three views, and views beyond the list's length keep what they
                // showed. Example: avatars [a, "", c, d] loads a into the first view, puts
                // img_kong into the second, loads c into the third, and ignores d.
                for (int i = 0; i < detail.avatars.size() && i < imageViews.length; ++i) {
                    String url = detail.avatars.get(i);
                    if (!StringUtil.isEmpty(url)) {
                        GlideUtil.loadNormalPic(CYApplication.getInstance(), url, imageViews[i]);
                    } else {
                        imageViews[i].setImageResource(R.mipmap.img_kong);
                    }
                    imageViews[i].setVisibility(View.VISIBLE);
                }
            }
        } else {
            Log.w(TAG, "receive update anchor contribution event, but sequence id not match, room seq id: " + roomSeqId + ", event room seq id: " + event.roomSeqId);
        }
    }

    /**
     * Fetches the relation between the user and txAudienceId for this room sequence, then fills
     * the guest's bottom info. A non-zero resultCode toasts the server's errorMsg, null data is
     * ignored, and transport errors show the generic network toast. The Disposable is not kept;
     * onSuccess checks isSelfFinishing before it touches views.
     */
    protected void getAudienceInfoThenShowBottomInfo(String txAudienceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("txAudienceId", txAudienceId);
        params.put("sequenceId", roomSeqId);
        roomService.getAccountInfoRelation(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<AccountInfoRelationResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(AccountInfoRelationResponse response) {
                    if (isSelfFinishing()) return;
                    if (response.resultCode != 0){
                        ToastUtil.showToast(CYApplication.getInstance(), "获取用户信息失败：" + response.errorMsg);
                        return;
                    }
                    if (response.data == null) return;
                    AccountInfoRelation relation = response.data;
                    showAnchorBottomInfo(relation);
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showToastNetError(CYApplication.getInstance());
                }
            });
    }

    /**
     * Requests the first page of targetTxId's contributors in this room, with skip 0 and limit 3
     * to match the three avatar views. The slot is resolved when the response arrives, so if the
     * target is no longer at slot 0 or 1 by then, nothing is drawn.
     */
    protected void reloadContributionList(final String targetTxId) {
        Map<String, Object> params = new HashMap<>();
        params.put("txAudienceId", targetTxId);
        params.put("roomId", hostRoomId);
        params.put("skip", 0);
        params.put("limit", 3);
        roomService.getContributionList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ContributionListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ContributionListResponse response) {
                        if (isSelfFinishing()) return;
                        if (response.resultCode != 0){
                            ToastUtil.showToast(CYApplication.getInstance(), "更新贡献榜失败：" + response.errorMsg);
                            return;
                        }
                        // An empty list returns before the crown or the panel is touched, so an
                        // anchor with no contributors keeps its panel disabled.
                        if (response.data == null || response.data.size() <= 0) return;
                        int index = getAnchorPos(targetTxId);
                        RoundedImageView[] imageViews;
                        if (index == 0) {
                            imageViews = new RoundedImageView[] {hostContribute1, hostContribute2, hostContribute3};
                            hostCrownView.setVisibility(View.VISIBLE);
                            hostContributePanel.setEnabled(true);
                        } else if (index == 1) {
                            imageViews = new RoundedImageView[] {anchorContribute1, anchorContribute2, anchorContribute3};
                            anchorCrownView.setVisibility(View.VISIBLE);
                            anchorContributePanel.setEnabled(true);
                        } else {
                            return;
                        }
                        // Uses the same fill rule as the event handler: up to three views, with
                        // blank avatars shown as img_kong.
                        for (int i = 0; i < response.data.size() && i < imageViews.length; ++i) {
                            ContributionInfo info = response.data.get(i);
                            if (!StringUtil.isEmpty(info.avatar)) {
                                GlideUtil.loadNormalPic(CYApplication.getInstance(), info.avatar, imageViews[i]);
                            } else {
                                imageViews[i].setImageResource(R.mipmap.img_kong);
                            }
                            imageViews[i].setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net err", e);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * Only data.count from the response is used, formatted with Locale.CHINA into the title. A
     * non-zero result or missing data toasts errorMsg, and transport errors produce no feedback.
     * teamId comes from the base class.
     */
    public void getFansList() {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", 4);
        params.put("skip", 0);
        params.put("teamId", teamId);
        roomService.getFansList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FansListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FansListResponse fansListResponse) {
                        if (isSelfFinishing()) return;
                        if(fansListResponse.resultCode==0&&fansListResponse.data!=null){
                            titleFollowNumView.setText(String.format(Locale.CHINA, "%d人已入团", fansListResponse.data.count));
                        }else {
                            ToastUtil.showToast(TwoAnchorRoomActivity.this, fansListResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Looks up the user's guard relation for this room. Whenever the lookup answers, it broadcasts
     * [OP_ENTER_ROOM] with a JSON map; without usable data, that map carries only the vip flag.
     * With data, it stores intimacyLevel, expired and badge in base-class fields and may queue the
     * user's own entrance effects. Transport errors skip the broadcast entirely.
     */
    protected void checkWhetherSelfIsGuard() {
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
                        if (isSelfFinishing()) return;
                        Map<String, Object> guardRelationMap = new HashMap<>();
                        // vip is sent as 1 or 0 rather than as a boolean.
                        guardRelationMap.put("vip", selfInfo.vip ? 1 : 0);
                        if (response.resultCode == 0 && response.data != null) {
                            if (!StringUtil.isEmpty(response.data.nickname)) {
                                guardEnterController.offerGuardRelation(new GuardRelation(response.data.nickname, selfInfo.nickname, selfInfo.sex, selfInfo.avatar));
                            }
                            intimacyLevel = response.data.currentLevel;
                            expired = response.data.expired;
                            badge = response.data.badge;
                            // Unlike the receiving side, which also needs a non-empty badge, the
                            // local top-level entrance needs only a level of 10 or more.
                            if (intimacyLevel >= 10) {
                                groupTopLevelUserEnterController.offerGuardRelation(new SingleGroupAccountLevel(selfInfo.nickname, selfInfo.avatar, intimacyLevel, badge, expired));
                            }
                            // These keys are the fields that receivers parse back into
                            // ZhiBoGuardRelation in onRecvRoomCustomMsg.
                            guardRelationMap.put("nickname", response.data.nickname);
                            guardRelationMap.put("guardedSex", selfInfo.sex);
                            guardRelationMap.put("teamLevel", intimacyLevel);
                            guardRelationMap.put("badge", badge);
                            guardRelationMap.put("expired", expired);
                        }
                        String contentMsg = ConvertUtil.toJson(guardRelationMap);
                        // 发送一条消息广播给其他人自己进入房间
                        liveRoom.sendRoomCustomMsg("[OP_ENTER_ROOM]", contentMsg, new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                Log.e(TAG, "观众进入房间消息发送失败：" + errorMessage);
                                ToastUtil.showDevToast("观众进入房间消息发送失败：" + errorMessage);
                            }

                            @Override
                            public void onSuccess() {
                                Log.i(TAG, "观众进入房间消息发送成功");
                                // After a successful send, the sender adds its own enter line to
                                // the chat, with the same type and JSON body that was sent.
                                TXChatMessage message = new TXChatMessage();
                                message.type = "[OP_ENTER_ROOM]";
                                message.txUserId = selfInfo.txUserId;
                                message.userName = selfInfo.nickname;
                                message.userAvatar = selfInfo.avatar;
                                message.message = contentMsg;
                                addChatMessage(message);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Drops messages for any other room, comparing ids ignoring case, and ignores unknown
     * commands. Gift messages add a chat line when a message editor exists and queue a gift
     * animation. Red packet notices reload the packet list only while none is on screen. Enter
     * messages add a chat line and may queue entrance effects. Mute messages are applied through
     * setMute.
     */
    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {
        Log.d(TAG, "get message from: " + userName + ", userAvatar: " + userAvatar + ", cmd: " + cmd + ", message: " + message);
        LogToPhoneUtil.logDevInfo("get message from: " + userName + ", userAvatar: " + userAvatar + ", cmd: " + cmd + ", message: " + message);
        if (!roomID.equalsIgnoreCase(hostRoomId)) return;
        switch (cmd) {
            case "[OP_SEND_GIFT]":
                ZhiBoGiftInfo zhiBoGiftInfo = ZhiBoDataConverter.cmdMsgToGiftInfo(message);
                // An unparseable gift payload ends the handler with no chat line and no animation.
                if (zhiBoGiftInfo == null) return;
                if (haveMessageEditor()) {
                    TXChatMessage chatMessage = new TXChatMessage();
                    chatMessage.type = "[OP_SEND_GIFT]";
                    chatMessage.txUserId = userID;
                    chatMessage.userName = userName;
                    chatMessage.userAvatar = userAvatar;
                    chatMessage.message = message;
                    addChatMessage(chatMessage);
                }
                String receiverName = zhiBoGiftInfo.receiverName;
                giftPanelController.offerGift(new GiftShownInfo(userID, userName, userAvatar,
                        zhiBoGiftInfo.receiverTxId, receiverName, zhiBoGiftInfo.type, 1));
                break;
            case "[OP_SEND_RED_PACKET]":
                if (!redPacketController.isShown()) {
                    getComingPacketList();
                }
                break;
            case "[OP_ENTER_ROOM]":
                if (haveMessageEditor()) {
                    TXChatMessage chatMessage = new TXChatMessage();
                    chatMessage.type = "[OP_ENTER_ROOM]";
                    chatMessage.txUserId = userID;
                    chatMessage.userName = userName;
                    chatMessage.userAvatar = userAvatar;
                    chatMessage.message = message;
                    addChatMessage(chatMessage);
                }
                try {
                    // The catch keeps a malformed enter payload from stopping the handler; the
                    // chat line added above stays.
                    ZhiBoGuardRelation guardRelation = ConvertUtil.fromJson(message, ZhiBoGuardRelation.class);
                    if (guardRelation != null && !StringUtil.isEmpty(guardRelation.nickname)) {
                        guardEnterController.offerGuardRelation(new GuardRelation(guardRelation.nickname, userName, guardRelation.guardedSex, userAvatar));
                    }
                    // The top-level entrance needs a team level of 10 or more and a non-empty
                    // badge.
                    if (guardRelation != null && guardRelation.teamLevel >= 10 && !StringUtil.isEmpty(guardRelation.badge)) {
                        groupTopLevelUserEnterController.offerGuardRelation(new SingleGroupAccountLevel(userName, userAvatar, guardRelation.teamLevel, guardRelation.badge, guardRelation.expired));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error on parse guard relation");
                }
                break;
            case "[OP_ANCHOR_MUTE]":
                ZhiBoMuteMsg muteInfo = ZhiBoDataConverter.cmdMsgToMuteInfo(message);
                // userID is the sender. The owner match ignores case, while the match against the
                // muted user is exact.
                if (muteInfo != null && userID != null
                        && (userID.equalsIgnoreCase(hostRoomId) || userID.equals(muteInfo.userID))) {
                    // 只有房主或上麦者本人可以操作静音
                    int index = getAnchorPos(muteInfo.userID);
                    // A target not found in the slots (-1), such as a guest who has already left,
                    // is ignored.
                    if (index != -1) {
                        setMute(index, muteInfo.userID, muteInfo.mute);
                    }
                }
                break;
        }
    }
}
