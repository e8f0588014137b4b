/*
 * Drives a three-seat video room screen: the host sits at seat 0, a male guest at seat 1 and a
 * female guest at seat 2, and each seat has its own flower, gift, mute, profile and contribution
 * controls. onCreate registers the three mute icons in seat order and then wires every click
 * handler. Each handler looks up the current occupant in activeAnchorList by seat index at click
 * time and does nothing, or resets the seat, when the slot is null. Room custom messages,
 * contribution update events and two server queries feed back into the same views: each maps a
 * user id to a seat with getAnchorPos or TXUserIdConstant.isMale, then fills that seat's avatars,
 * crown, info text or mute state. The hide panel methods reset a seat's views and mute flag, while
 * the callers that empty a seat null its activeAnchorList slot themselves.
 */
package cn.calvera.love.lvs.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.constants.TXUserIdConstant;
import cn.calvera.love.data.room.AccountInfoRelationResponse;
import cn.calvera.love.data.room.ContributionListResponse;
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
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract base for the three-seat room; subclasses inherit all seat wiring and may override the
 * protected init, panel and hook methods such as playGuestEnterAudioIfNeed.
 */
public abstract class ThreeAnchorRoomActivity extends VideoRoomBaseActivity {
    protected static final String TAG = "ThreeAnchorRoomActivity";

    /**
     * The views below are injected by ButterKnife and grouped per seat (host, male, female); they
     * must already be bound when super.onCreate returns, because onCreate uses them right after
     * that call.
     */
    @BindView(R.id.hostNameView)
    TextView hostNameView;
    @BindView(R.id.roomNameView)
    TextView roomNameView;
    @BindView(R.id.hostSendGiftBtn)
    View hostSendGiftBtn;
    @BindView(R.id.hostSendFlowerBtn)
    View hostSendFlowerBtn;
    @BindView(R.id.hostControlPanel)
    View hostControlPanel;
    @BindView(R.id.maleSendGiftBtn)
    View maleSendGiftBtn;
    @BindView(R.id.maleSendFlowerBtn)
    View maleSendFlowerBtn;
    @BindView(R.id.maleControlPanel)
    RelativeLayout maleControlPanel;
    @BindView(R.id.femaleSendGiftBtn)
    View femaleSendGiftBtn;
    @BindView(R.id.femaleSendFlowerBtn)
    View femaleSendFlowerBtn;
    @BindView(R.id.femaleControlPanel)
    RelativeLayout femaleControlPanel;

    @BindView(R.id.maleCloudView)
    TXCloudVideoView maleCloudView;                 // 男嘉宾画面，可能为空
    @BindView(R.id.femaleCloudView)
    TXCloudVideoView femaleCloudView;               // 女嘉宾画面，可能为空
    /**
     * Three avatar slots per seat, filled left to right with the top contributors; index 0 of the
     * arrays built in the contribution code is slot 1.
     */
    @BindView(R.id.hostContribute1)
    RoundedImageView hostContribute1;
    @BindView(R.id.hostContribute2)
    RoundedImageView hostContribute2;
    @BindView(R.id.hostContribute3)
    RoundedImageView hostContribute3;
    @BindView(R.id.maleContribute1)
    RoundedImageView maleContribute1;
    @BindView(R.id.maleContribute2)
    RoundedImageView maleContribute2;
    @BindView(R.id.maleContribute3)
    RoundedImageView maleContribute3;
    @BindView(R.id.femaleContribute1)
    RoundedImageView femaleContribute1;
    @BindView(R.id.femaleContribute2)
    RoundedImageView femaleContribute2;
    @BindView(R.id.femaleContribute3)
    RoundedImageView femaleContribute3;
    /**
     * The contribution panels start disabled in initContributionPanel and are enabled only once
     * their seat has contributor avatars to show.
     */
    @BindView(R.id.hostContributePanel)
    View hostContributePanel;
    @BindView(R.id.maleContributePanel)
    View maleContributePanel;
    @BindView(R.id.femaleContributePanel)
    View femaleContributePanel;
    /**
     * The mute icons are put into muteViews in onCreate in host, male, female order, so a list
     * index equals the seat index.
     */
    @BindView(R.id.hostMuteView)
    ImageView hostMuteView;
    @BindView(R.id.maleMuteView)
    ImageView maleMuteView;
    @BindView(R.id.maleInfoPanel)
    View maleInfoPanel;
    @BindView(R.id.maleNameView)
    TextView maleNickNameView;
    @BindView(R.id.maleInfoView)
    TextView maleInfoView;
    /**
     * Each wait text is shown while its seat is empty and hidden when the seat's control panel is
     * shown.
     */
    @BindView(R.id.maleWaitView)
    TextView maleWaitView;
    @BindView(R.id.maleKickBtn)
    ImageView maleKickBtn;
    @BindView(R.id.femaleMuteView)
    ImageView femaleMuteView;
    @BindView(R.id.femaleInfoPanel)
    View femaleInfoPanel;
    @BindView(R.id.femaleNameView)
    TextView femaleNickNameView;
    @BindView(R.id.femaleInfoView)
    TextView femaleInfoView;
    @BindView(R.id.femaleWaitView)
    TextView femaleWaitView;
    @BindView(R.id.femaleKickBtn)
    ImageView femaleKickBtn;
    @BindView(R.id.femaleAddFriendBtn)
    TextView femaleAddFriendBtn;

    @BindView(R.id.waterMarkView)
    ImageView waterMarkView;

    /**
     * A crown appears once its seat gets contributors; hideMaleControlPanel and
     * hideFemaleControlPanel hide the guest crowns again, and the host crown is never hidden here.
     */
    @BindView(R.id.hostCrownView)
    View hostCrownView;
    @BindView(R.id.maleCrownView)
    View maleCrownView;
    @BindView(R.id.femaleCrownView)
    View femaleCrownView;

    @BindView(R.id.maleAddFriendBtn)
    TextView maleAddFriendBtn;

    /**
     * Copied from the launching Intent's "isRestore" boolean extra; stays false when the intent or
     * the extra is absent.
     */
    protected boolean isRestore = false;


    /**
     * Seat indexes shared by activeAnchorList, muteStatusList and muteViews; the host uses index
     * 0, written as the literal 0 in the contribution code.
     */
    protected static final int FEMALE_ANCHOR_POS = 2;
    protected static final int MALE_ANCHOR_POS = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These adds must stay in host, male, female order and run before initMute, which reads
        // muteViews by index 1 and 2; the hide panel methods also index muteViews by the seat
        // constants.
        muteViews.add(hostMuteView);
        muteViews.add(maleMuteView);
        muteViews.add(femaleMuteView);

        Intent intent = getIntent();
        if (intent != null) {
            this.isRestore = intent.getBooleanExtra("isRestore", false);
        }

        // The listeners are installed once; each resolves the seat occupant when clicked, so they
        // keep working as guests join and leave.
        initGiftBtn();
        initContributionPanel();
        initUserInfoBtn();
        initAddFriendBtn();
        initMute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 更新礼物窗口
        getGiftGroup();
    }


    @Override
    public void onDestroy() {
        // The base teardown runs first, then each video view that exists is stopped and released;
        // the null checks cover layouts that lack a guest view.
        super.onDestroy();
        if (hostCloudView != null) {
            hostCloudView.stop(true);
            hostCloudView.onDestroy();
        }

        if (maleCloudView != null) {
            maleCloudView.stop(true);
            maleCloudView.onDestroy();
        }

        if (femaleCloudView != null) {
            femaleCloudView.stop(true);
            femaleCloudView.onDestroy();
        }
    }

    protected void initGiftBtn() {
        // Flower buttons send one rose at once without opening the gift panel; the host target is
        // hostRoomId and hostNickName, a guest target is whoever holds the seat at click time.
        hostSendFlowerBtn.setOnClickListener(v -> {
            sendGift(1, GiftInfo.ONE_ROSE_GIFT, hostRoomId, hostNickName, false);
        });

        maleSendFlowerBtn.setOnClickListener(v -> {
            // A null slot means the guest left after the panel was shown, so the user is told and
            // the panel is reset instead of sending.
            AnchorInfo userInfo = activeAnchorList.get(MALE_ANCHOR_POS);
            if (userInfo == null) {
                Application application = CYApplication.getInstance();
                ToastUtil.showToast(application, "嘉宾已退出");
                hideMaleControlPanel();
                return;
            }
            sendGift(1, GiftInfo.ONE_ROSE_GIFT, userInfo.userID, userInfo.userName, false);
        });

        femaleSendFlowerBtn.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(FEMALE_ANCHOR_POS);
            if (userInfo == null) {
                Application application = CYApplication.getInstance();
                ToastUtil.showToast(application, "嘉宾已退出");
                hideFemaleControlPanel();
                return;
            }
            sendGift(1, GiftInfo.ONE_ROSE_GIFT, userInfo.userID, userInfo.userName, false);
        });

        // Gift buttons build a one-element receiver list so the gift panel opens aimed at that
        // seat's occupant; the host entry is built from the hostRoomId, hostNickName and
        // hostAvatar fields rather than from an AnchorInfo.
        hostSendGiftBtn.setOnClickListener(v -> {
            List<RoomStaffResponse.RoomStaff> receiverList = new ArrayList<>();

            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = hostRoomId;
            staff.nickname = hostNickName;
            staff.avatar = hostAvatar;
            receiverList.add(staff);

            showGiftPanelOnCondition(receiverList, false);
        });

        maleSendGiftBtn.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(MALE_ANCHOR_POS);
            if (userInfo == null) {
                Application application = CYApplication.getInstance();
                ToastUtil.showToast(application, "嘉宾已退出");
                hideMaleControlPanel();
                return;
            }
            List<RoomStaffResponse.RoomStaff> receiverList = new ArrayList<>();

            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = userInfo.userID;
            staff.nickname = userInfo.userName;
            staff.avatar = userInfo.userAvatar;
            receiverList.add(staff);

            showGiftPanelOnCondition(receiverList, false);
        });

        femaleSendGiftBtn.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(FEMALE_ANCHOR_POS);
            if (userInfo == null) {
                Application application = CYApplication.getInstance();
                ToastUtil.showToast(application, "嘉宾已退出");
                hideFemaleControlPanel();
                return;
            }
            List<RoomStaffResponse.RoomStaff> receiverList = new ArrayList<>();

            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = userInfo.userID;
            staff.nickname = userInfo.userName;
            staff.avatar = userInfo.userAvatar;

            receiverList.add(staff);

            showGiftPanelOnCondition(receiverList, false);
        });

        // 整拦区域也能触发送礼物
        hostControlPanel.setOnClickListener(v -> {
            List<RoomStaffResponse.RoomStaff> receiverList = new ArrayList<>();

            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = hostRoomId;
            staff.nickname = hostNickName;
            staff.avatar = hostAvatar;
            receiverList.add(staff);

            showGiftPanelOnCondition(receiverList, false);
        });

        // A tap anywhere on a guest panel acts like that guest's gift button, including the
        // empty-seat toast and panel reset.
        maleControlPanel.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(MALE_ANCHOR_POS);
            if (userInfo == null) {
                Application application = CYApplication.getInstance();
                ToastUtil.showToast(application, "嘉宾已退出");
                hideMaleControlPanel();
                return;
            }
            List<RoomStaffResponse.RoomStaff> receiverList = new ArrayList<>();

            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = userInfo.userID;
            staff.nickname = userInfo.userName;
            staff.avatar = userInfo.userAvatar;
            receiverList.add(staff);

            showGiftPanelOnCondition(receiverList, false);
        });

        femaleControlPanel.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(FEMALE_ANCHOR_POS);
            if (userInfo == null) {
                Application application = CYApplication.getInstance();
                ToastUtil.showToast(application, "嘉宾已退出");
                hideFemaleControlPanel();
                return;
            }
            List<RoomStaffResponse.RoomStaff> receiverList = new ArrayList<>();

            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = userInfo.userID;
            staff.nickname = userInfo.userName;
            staff.avatar = userInfo.userAvatar;
            receiverList.add(staff);

            showGiftPanelOnCondition(receiverList, false);
        });
    }


    private void initMute() {
        // Index 1 and 2 give the male and female icons because of the add order in onCreate; the
        // host icon at index 0 gets no listener here.
        final ImageView maleMuteView = muteViews.get(1);
        final ImageView femaleMuteView = muteViews.get(2);

        // One message object is shared by both listeners and rewritten on every click; each
        // success callback reads its userID at the moment the callback fires.
        final ZhiBoMuteMsg muteMsg = new ZhiBoMuteMsg();
        maleMuteView.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                AnchorInfo guest = activeAnchorList.get(MALE_ANCHOR_POS);
                if (guest == null) {
                    return;
                }
                // 需要是房主或者本身
                if (!selfInfo.txUserId.equals(hostRoomId) && !selfInfo.txUserId.equals(guest.userID)) {
                    return;
                }
                muteMsg.userID = guest.userID;
                // The toggle direction comes from muteStatusList, not from the icon: true sends
                // mute 0 to unmute, false sends mute 1. Local state changes only in onSuccess, so
                // a failed send leaves flag and icon unchanged and shows the error text.
                boolean currentlyMute = muteStatusList.get(MALE_ANCHOR_POS);
                if (currentlyMute) {
                    muteMsg.mute = 0;
                    // The same [OP_ANCHOR_MUTE] command is handled in onRecvRoomCustomMsg with the
                    // same host-or-self rule.
                    liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(muteMsg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errInfo) {
                            ToastUtil.showToast(CYApplication.getInstance(), "取消闭麦失败：" + errInfo);
                        }

                        @Override
                        public void onSuccess() {
                            setMute(MALE_ANCHOR_POS, muteMsg.userID, 0);
                        }
                    });
                } else {
                    muteMsg.mute = 1;
                    liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(muteMsg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errInfo) {
                            ToastUtil.showToast(CYApplication.getInstance(), "闭麦失败：" + errInfo);
                        }

                        @Override
                        public void onSuccess() {
                            setMute(MALE_ANCHOR_POS, muteMsg.userID, 1);
                        }
                    });
                }
            }
        });
        femaleMuteView.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                // Seat 2 counterpart of the male handler above, with the same permission rule and
                // toggle logic.
                AnchorInfo guest = activeAnchorList.get(FEMALE_ANCHOR_POS);
                if (guest == null) {
                    return;
                }
                // 需要是房主或者本身
                if (!selfInfo.txUserId.equals(hostRoomId) && !selfInfo.txUserId.equals(guest.userID)) {
                    return;
                }
                muteMsg.userID = guest.userID;
                boolean currentlyMute = muteStatusList.get(FEMALE_ANCHOR_POS);
                if (currentlyMute) {
                    muteMsg.mute = 0;
                    liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(muteMsg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errInfo) {
                            ToastUtil.showToast(CYApplication.getInstance(), "取消闭麦失败：" + errInfo);
                        }

                        @Override
                        public void onSuccess() {
                            setMute(FEMALE_ANCHOR_POS, muteMsg.userID, 0);
                        }
                    });
                } else {
                    muteMsg.mute = 1;
                    liveRoom.sendRoomCustomMsg("[OP_ANCHOR_MUTE]", ConvertUtil.toJson(muteMsg), new IMLVBLiveRoomListener.SendRoomCustomMsgCallback() {
                        @Override
                        public void onError(int errorCode, String errInfo) {
                            ToastUtil.showToast(CYApplication.getInstance(), "闭麦失败：" + errInfo);
                        }

                        @Override
                        public void onSuccess() {
                            setMute(FEMALE_ANCHOR_POS, muteMsg.userID, 1);
                        }
                    });
                }
            }
        });
    }

    protected void initUserInfoBtn() {
        // The host name opens the host's card; a guest info panel opens the seated guest's card
        // and ignores taps on an empty seat. hostRoomId is passed as the second argument in every
        // case.
        hostNameView.setOnClickListener(v -> {
            showAccountInfoCard(hostRoomId, hostRoomId);
        });
        maleInfoPanel.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(MALE_ANCHOR_POS);
            if (userInfo == null) {
                return;
            }
            showAccountInfoCard(userInfo.userID, hostRoomId);
        });
        femaleInfoPanel.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(FEMALE_ANCHOR_POS);
            if (userInfo == null) {
                return;
            }
            showAccountInfoCard(userInfo.userID, hostRoomId);
        });
    }

    protected void initAddFriendBtn() {
        // These add-friend buttons open the gift panel aimed at the seated guest, and ignore taps
        // when the seat is empty or holds the current user.
        maleAddFriendBtn.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(MALE_ANCHOR_POS);
            if (userInfo == null) {
                return;
            }
            // 不能加自己为好友
            if (userInfo.userID.equals(selfInfo.txUserId)) {
                return;
            }
            List<RoomStaffResponse.RoomStaff> receiverList = new ArrayList<>();

            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = userInfo.userID;
            staff.nickname = userInfo.userName;
            staff.avatar = userInfo.userAvatar;
            receiverList.add(staff);

            showGiftPanelOnCondition(receiverList, false);
        });
        femaleAddFriendBtn.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(FEMALE_ANCHOR_POS);
            if (userInfo == null) {
                return;
            }
            // 不能加自己为好友
            if (userInfo.userID.equals(selfInfo.txUserId)) {
                return;
            }
            List<RoomStaffResponse.RoomStaff> receiverList = new ArrayList<>();

            RoomStaffResponse.RoomStaff staff = new RoomStaffResponse.RoomStaff();
            staff.txUserId = userInfo.userID;
            staff.nickname = userInfo.userName;
            staff.avatar = userInfo.userAvatar;
            receiverList.add(staff);

            showGiftPanelOnCondition(receiverList, false);
        });
    }

    protected void initContributionPanel() {

        // Disabled until avatars arrive from onUpdateAnchorContributionEvent or
        // reloadContributionList, so a tap on an empty board does nothing.
        hostContributePanel.setEnabled(false);
        // Each tap creates a new ContributionListFragment, stores it in contributionListFragment
        // and shows it at once with showNow; the arguments name the seat's user in targetRtcUid
        // and always pass viewByHost true and roomType 1.
        hostContributePanel.setOnClickListener(v -> {
            // 房主观察，显示房主
            contributionListFragment = new ContributionListFragment();
            Bundle b = new Bundle();
            b.putBoolean("viewByHost", true);
            b.putString("targetRtcUid", hostRoomId);
            b.putString("hostRoomId", hostRoomId);
            b.putInt("roomType", 1);
            contributionListFragment.setArguments(b);
            contributionListFragment.showNow(getSupportFragmentManager(), "hostContributionList");
        });

        maleContributePanel.setEnabled(false);
        // A guest list opens only while the seat is occupied; each seat shows it under its own
        // fragment tag.
        maleContributePanel.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(MALE_ANCHOR_POS);
            if (userInfo == null) {
                return;
            }

            // 房主观察，显示 male
            contributionListFragment = new ContributionListFragment();
            Bundle b = new Bundle();
            b.putBoolean("viewByHost", true);
            b.putString("targetRtcUid", userInfo.userID);
            b.putString("hostRoomId", hostRoomId);
            b.putInt("roomType", 1);
            contributionListFragment.setArguments(b);
            contributionListFragment.showNow(getSupportFragmentManager(), "maleContributionList");
        });

        femaleContributePanel.setEnabled(false);
        femaleContributePanel.setOnClickListener(v -> {
            AnchorInfo userInfo = activeAnchorList.get(FEMALE_ANCHOR_POS);
            if (userInfo == null) {
                return;
            }

            // 房主观察，显示 female
            contributionListFragment = new ContributionListFragment();
            Bundle b = new Bundle();
            b.putBoolean("viewByHost", true);
            b.putString("targetRtcUid", userInfo.userID);
            b.putString("hostRoomId", hostRoomId);
            b.putInt("roomType", 1);
            contributionListFragment.setArguments(b);
            contributionListFragment.showNow(getSupportFragmentManager(), "femaleContributionList");
        });
    }


    protected void showMaleControlPanel() {
        // Moves the male seat from waiting to active: hides the wait text, shows the guest name
        // when the slot is filled, and shows the flower and gift buttons. Add-friend starts hidden
        // and is turned on later by showAnchorBottomInfo or getAudienceInfoThenShowBottomInfo,
        // which act only while this panel is visible.
        Log.w(TAG, "showMaleControlPanel called");
        AnchorInfo userInfo = activeAnchorList.get(MALE_ANCHOR_POS);
        maleWaitView.setVisibility(View.GONE);
        if (userInfo != null) {
            maleNickNameView.setText(userInfo.userName);
        }
        maleSendFlowerBtn.setVisibility(View.VISIBLE);
        maleSendGiftBtn.setVisibility(View.VISIBLE);
        maleAddFriendBtn.setVisibility(View.GONE);
        maleControlPanel.setVisibility(View.VISIBLE);
    }

    protected void showFemaleControlPanel() {
        // Same steps as showMaleControlPanel, applied to seat 2.
        Log.w(TAG, "showFemaleControlPanel called");
        AnchorInfo userInfo = activeAnchorList.get(FEMALE_ANCHOR_POS);
        femaleWaitView.setVisibility(View.GONE);
        if (userInfo != null) {
            femaleNickNameView.setText(userInfo.userName);
        }
        femaleSendFlowerBtn.setVisibility(View.VISIBLE);
        femaleSendGiftBtn.setVisibility(View.VISIBLE);
        femaleAddFriendBtn.setVisibility(View.GONE);
        femaleControlPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideAnchorControlPanel(AnchorInfo anchorInfo) {
        // Only guest seats are cleared; an anchor at seat 0 or at no seat (negative position)
        // changes nothing. For a guest the slot is nulled before the reset, so click handlers see
        // an empty seat at once.
        int pos = getAnchorPos(anchorInfo.userID);
        if (pos < 0) {
            // 不在任何位置上
            return;
        }

        if (pos == MALE_ANCHOR_POS) {
            activeAnchorList.set(pos, null);
            hideMaleControlPanel();
        } else if (pos == FEMALE_ANCHOR_POS) {
            activeAnchorList.set(pos, null);
            hideFemaleControlPanel();
        }
    }


    protected void hideMaleControlPanel() {
        // Returns the male seat to waiting and wipes per-guest state so the next guest starts
        // clean: contributor avatars, crown, board tap, and the mute flag and icon.
        // activeAnchorList is left as is; callers that empty the seat null the slot themselves.
        maleWaitView.setVisibility(View.VISIBLE);
        maleControlPanel.setVisibility(View.GONE);
        // 隐藏皇冠和贡献榜
        maleContribute1.setImageDrawable(null);
        maleContribute2.setImageDrawable(null);
        maleContribute3.setImageDrawable(null);
        maleCrownView.setVisibility(View.GONE);
        maleContributePanel.setEnabled(false);
        // 重置闭麦按钮
        muteViews.get(MALE_ANCHOR_POS).setImageResource(R.mipmap.icon_three_speak);
        muteStatusList.set(MALE_ANCHOR_POS, false);
    }

    protected void hideFemaleControlPanel() {
        // Seat 2 counterpart of hideMaleControlPanel.
        femaleWaitView.setVisibility(View.VISIBLE);
        femaleControlPanel.setVisibility(View.GONE);
        // 隐藏皇冠和贡献榜
        femaleContribute1.setImageDrawable(null);
        femaleContribute2.setImageDrawable(null);
        femaleContribute3.setImageDrawable(null);
        femaleCrownView.setVisibility(View.GONE);
        femaleContributePanel.setEnabled(false);
        // 重置闭麦按钮
        muteViews.get(FEMALE_ANCHOR_POS).setImageResource(R.mipmap.icon_three_speak);
        muteStatusList.set(FEMALE_ANCHOR_POS, false);
    }

    /**
     * Chooses the seat by relation.sex: 1 selects the male seat, any other value the female seat.
     * Nothing changes while that seat's panel is hidden, so a late answer for a guest who already
     * left is dropped. Add-friend visibility follows
     * AccountFriendshipUtil.shouldShowAddFriendInLvsRoom for relation.friend.
     */
    protected void showAnchorBottomInfo(AccountInfoRelation relation) {
        if (relation == null) {
            return;
        }
        if (relation.sex == 1) {
            if (maleControlPanel.getVisibility() != View.VISIBLE) {
                return;
            }
            maleInfoView.setText(AccountInfoFormatter.formatDescInfo(relation.age, relation.province));
            if (AccountFriendshipUtil.shouldShowAddFriendInLvsRoom(relation.friend)) {
                maleAddFriendBtn.setVisibility(View.VISIBLE);
            } else {
                maleAddFriendBtn.setVisibility(View.GONE);
            }
        } else {
            if (femaleControlPanel.getVisibility() != View.VISIBLE) {
                return;
            }
            femaleInfoView.setText(AccountInfoFormatter.formatDescInfo(relation.age, relation.province));
            if (AccountFriendshipUtil.shouldShowAddFriendInLvsRoom(relation.friend)) {
                femaleAddFriendBtn.setVisibility(View.VISIBLE);
            } else {
                femaleAddFriendBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates a player through newLivePlayer and attaches a listener bound to txUserId. Play begin
     * is only logged; a network disconnect or play end tells the user and empties that guest's
     * seat; other events are logged as warnings, and onNetStatus ignores status.
     */
    protected TXLivePlayer newLivePlayerAndDefaultListener(final String txUserId) {
        TXLivePlayer livePlayer = newLivePlayer();

        livePlayer.setPlayListener(new TXLivePlayCustomListener(txUserId) {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    Log.i(TAG, "start to play");
                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT
                        || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    Log.e(TAG, "encounter error, code: " + event + ", desc: [LivePlayer] 播放异常[" + param.getString(TXLiveConstants.EVT_MSG) + "]");
                    // No toast or seat reset while the activity is finishing.
                    if (isSelfFinishing()) {
                        return;
                    }
                    ToastUtil.showToast(CYApplication.getInstance(), "经过多次尝试无法加载连麦者画面");
                    // The seat comes from the id alone, not from getAnchorPos, so any id that
                    // isMale rejects clears seat 2; the slot is nulled before the panel reset, as
                    // in hideAnchorControlPanel.
                    if (TXUserIdConstant.isMale(txUserId)) {
                        activeAnchorList.set(MALE_ANCHOR_POS, null);
                        hideMaleControlPanel();
                    } else {
                        activeAnchorList.set(FEMALE_ANCHOR_POS, null);
                        hideFemaleControlPanel();
                    }
                } else {
                    Log.w(TAG, "on play event, event code: " + event + ", desc: " + param.getString(TXLiveConstants.EVT_MSG));
                }
            }

            @Override
            public void onNetStatus(Bundle status) {

            }
        });

        return livePlayer;
    }

    /**
     * Runs on the main thread via EventBus because it updates views. Events for another room
     * sequence id are only logged; the comparison ignores case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAnchorContributionEvent(UpdateAnchorContributionEvent event) {
        ToastUtil.showDevToast("收到更新房间贡献榜广播");

        if (roomSeqId.equalsIgnoreCase(event.roomSeqId)) {
            List<AnchorContributionDetail> contributionDetails;
            try {
                // The details arrive as a JSON string; a parse failure is logged and the whole
                // event is ignored.
                contributionDetails = ConvertUtil.fromJson(event.contributionDetails, new TypeToken<List<AnchorContributionDetail>>() {
                }.getType());
            } catch (Exception e) {
                Log.e(TAG, "error on parse contribution details", e);
                return;
            }

            // A null or empty list draws nothing, so existing avatars stay as they were.
            if (contributionDetails == null || contributionDetails.size() == 0) {
                return;
            }

            for (AnchorContributionDetail contributionDetail : contributionDetails) {
                // An entry without avatars is skipped and leaves that seat's board unchanged.
                if (contributionDetail.avatars == null || contributionDetail.avatars.size() == 0) {
                    continue;
                }
                int pos = getAnchorPos(contributionDetail.txUserId);
                RoundedImageView[] views;

                // A position other than 0, 1 or 2 ends the handler with return, so entries after
                // one for an unseated user are not applied.
                if (pos == 0) {
                    views = new RoundedImageView[]{hostContribute1, hostContribute2, hostContribute3};
                    hostCrownView.setVisibility(View.VISIBLE);
                    hostContributePanel.setEnabled(true);
                } else if (pos == MALE_ANCHOR_POS) {
                    views = new RoundedImageView[]{maleContribute1, maleContribute2, maleContribute3};
                    maleCrownView.setVisibility(View.VISIBLE);
                    maleContributePanel.setEnabled(true);
                } else if (pos == FEMALE_ANCHOR_POS) {
                    views = new RoundedImageView[]{femaleContribute1, femaleContribute2, femaleContribute3};
                    femaleCrownView.setVisibility(View.VISIBLE);
                    femaleContributePanel.setEnabled(true);
                } else {
                    return;
                }

                // Fills at most three slots. Example: avatars [a, an empty entry, c, d] loads a
                // into slot 1, shows the img_kong placeholder in slot 2, loads c into slot 3 and
                // drops d; with only two avatars slot 3 keeps whatever it showed before.
                for (int i = 0; i < contributionDetail.avatars.size() && i < views.length; ++i) {
                    String avatarUrl = contributionDetail.avatars.get(i);
                    if (!StringUtil.isEmpty(avatarUrl)) {
                        GlideUtil.loadNormalPic(CYApplication.getInstance(), avatarUrl, views[i]);
                    } else {
                        views[i].setImageResource(R.mipmap.img_kong);
                    }
                    views[i].setVisibility(View.VISIBLE);
                }
            }
        } else {
            Log.w(TAG, "receive update anchor contribution event, but sequence id not match, room seq id: " + roomSeqId + ", event room seq id: " + event.roomSeqId);
        }
    }

    /**
     * Asks the room service for the account relation of txAudienceId within the current room
     * sequence, on an IO thread with the answer on the main thread. A resultCode of 0 with data
     * fills the info line and add-friend button of the seat chosen by TXUserIdConstant.isMale;
     * other codes toast the server errorMsg and transport errors toast a network error.
     */
    protected void getAudienceInfoThenShowBottomInfo(final String txAudienceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("txAudienceId", txAudienceId);
        params.put("sequenceId", roomSeqId);

        roomService.getAccountInfoRelation(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<AccountInfoRelationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AccountInfoRelationResponse accountInfoRelationResponse) {
                        // The answer can arrive after the screen started closing; views are left
                        // alone then.
                        if (isSelfFinishing()) {
                            return;
                        }
                        // Same visibility rule as showAnchorBottomInfo: a hidden panel means the
                        // guest left, so the answer is dropped.
                        if (accountInfoRelationResponse.resultCode == 0) {
                            if (accountInfoRelationResponse.data == null) {
                                return;
                            }
                            AccountInfoRelation data = accountInfoRelationResponse.data;

                            // 男
                            if (TXUserIdConstant.isMale(txAudienceId)) {
                                if (maleControlPanel.getVisibility() != View.VISIBLE) {
                                    return;
                                }
                                maleInfoView.setText(AccountInfoFormatter.formatDescInfo(data.age, data.province));
                                if (AccountFriendshipUtil.shouldShowAddFriendInLvsRoom(data.friend)) {
                                    maleAddFriendBtn.setVisibility(View.VISIBLE);
                                } else {
                                    maleAddFriendBtn.setVisibility(View.GONE);
                                }
                            } else {
                                if (femaleControlPanel.getVisibility() != View.VISIBLE) {
                                    return;
                                }
                                femaleInfoView.setText(AccountInfoFormatter.formatDescInfo(data.age, data.province));
                                if (AccountFriendshipUtil.shouldShowAddFriendInLvsRoom(data.friend)) {
                                    femaleAddFriendBtn.setVisibility(View.VISIBLE);
                                } else {
                                    femaleAddFriendBtn.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Application application = CYApplication.getInstance();
                            ToastUtil.showToast(application, "获取用户信息失败：" + accountInfoRelationResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Application application = CYApplication.getInstance();
                        ToastUtil.showToastNetError(application);
                    }
                });
    }


    /**
     * Requests the first page of contributors for targetTxId in this room with skip 0 and limit 3,
     * matching the three avatar slots per seat. On success that seat gets its crown, a clickable
     * board and up to three avatars; an empty list, an unseated user or a finishing activity
     * change nothing.
     */
    protected void reloadContributionList(final String targetTxId) {
        Map<String, Object> params = new HashMap<>();
        params.put("txAudienceId", targetTxId);
        params.put("roomId", hostRoomId);
        params.put("skip", 0);
        params.put("limit", 3);


        // (skip, limit)
        roomService.getContributionList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ContributionListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ContributionListResponse contributionListResponse) {
                        if (isSelfFinishing()) {
                            return;
                        }

                        if (contributionListResponse.resultCode == 0) {
                            // An empty list leaves the board disabled and any old avatars in
                            // place.
                            if (contributionListResponse.data == null || contributionListResponse.data.size() <= 0) {
                                return;
                            }

                            int pos = getAnchorPos(targetTxId);
                            RoundedImageView[] views;

                            // Seat mapping is the same as in onUpdateAnchorContributionEvent: 0
                            // host, 1 male, 2 female, anything else returns.
                            if (pos == 0) {
                                views = new RoundedImageView[]{hostContribute1, hostContribute2, hostContribute3};
                                hostCrownView.setVisibility(View.VISIBLE);
                                hostContributePanel.setEnabled(true);
                            } else if (pos == MALE_ANCHOR_POS) {
                                views = new RoundedImageView[]{maleContribute1, maleContribute2, maleContribute3};
                                maleCrownView.setVisibility(View.VISIBLE);
                                maleContributePanel.setEnabled(true);
                            } else if (pos == FEMALE_ANCHOR_POS) {
                                views = new RoundedImageView[]{femaleContribute1, femaleContribute2, femaleContribute3};
                                femaleCrownView.setVisibility(View.VISIBLE);
                                femaleContributePanel.setEnabled(true);
                            } else {
                                return;
                            }

                            // Same fill rule as the event handler: an avatar that
                            // StringUtil.isEmpty rejects shows img_kong, and slots past the
                            // returned count keep their previous image.
                            for (int i = 0; i < contributionListResponse.data.size() && i < views.length; ++i) {
                                ContributionInfo contributionInfo = contributionListResponse.data.get(i);
                                if (!StringUtil.isEmpty(contributionInfo.avatar)) {
                                    GlideUtil.loadNormalPic(CYApplication.getInstance(), contributionInfo.avatar, views[i]);
                                } else {
                                    views[i].setImageResource(R.mipmap.img_kong);
                                }
                                views[i].setVisibility(View.VISIBLE);
                            }
                        } else {
                            Application application = CYApplication.getInstance();
                            ToastUtil.showToast(application, "更新贡献榜失败：" + contributionListResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net err", e);
                        Application application = CYApplication.getInstance();
                        ToastUtil.showToastNetError(application);
                    }
                });
    }

    /**
     * Dispatches room custom commands by type after dropping those for another room, with the room
     * id compared ignoring case. Every message is logged locally and through LogToPhoneUtil before
     * that filter; unknown types fall through to default and do nothing.
     */
    @Override
    public void onRecvRoomCustomMsg(String roomId, final String userId, final String name, final String avatar, final String type, final String message) {
        // 收到房间自定义消息
        Log.d(TAG, "get message from: " + name + ", userAvatar: " + avatar + ", cmd: " + type + ", message: " + message);
        LogToPhoneUtil.logDevInfo("get message from: " + name + ", userAvatar: " + avatar + ", cmd: " + type + ", message: " + message);
        if (!roomId.equalsIgnoreCase(hostRoomId)) {
            // 不是本房间
            return;
        }

        switch (type) {
            case "[OP_ENTER_ROOM]":
                // Entry notices reach the chat list only when a message editor exists; the entry
                // hook runs either way.
                if (haveMessageEditor()) {
                    TXChatMessage chatMessage = new TXChatMessage();
                    chatMessage.type = "[OP_ENTER_ROOM]";
                    chatMessage.txUserId = userId;
                    chatMessage.userName = name;
                    chatMessage.userAvatar = avatar;
                    chatMessage.message = message;
                    addChatMessage(chatMessage);
                }

                playGuestEnterAudioIfNeed();

                // An entry payload may carry a guard relation. A non-empty nickname is offered to
                // guardEnterController, and a qualifying team level with a badge to
                // groupTopLevelUserEnterController; both can fire for one entry. Parse failures
                // are logged and skipped, after the chat line was already added.
                try {
                    ZhiBoGuardRelation guardRelation = ConvertUtil.fromJson(message, ZhiBoGuardRelation.class);
                    if (guardRelation != null) {
                        if (!StringUtil.isEmpty(guardRelation.nickname)) {
                            guardEnterController.offerGuardRelation(new GuardRelation(guardRelation.nickname, name, guardRelation.guardedSex, avatar));
                        }
                        // Example: teamLevel 10 with a non-empty badge qualifies, teamLevel 9 does
                        // not, independent of the nickname check above.
                        if (guardRelation.teamLevel >= 10 && !StringUtil.isEmpty(guardRelation.badge)) {
                            groupTopLevelUserEnterController.offerGuardRelation(new SingleGroupAccountLevel(name, avatar, guardRelation.teamLevel, guardRelation.badge, guardRelation.expired));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error on parse guard relation");
                }
                break;
            case "[OP_SEND_GIFT]":
                // A payload that does not convert stops handling, so nothing reaches the chat list
                // or giftPanelController.
                ZhiBoGiftInfo zhiBoGiftInfo = ZhiBoDataConverter.cmdMsgToGiftInfo(message);
                if (zhiBoGiftInfo == null) {
                    return;
                }

                if (haveMessageEditor()) {
                    TXChatMessage chatMessage = new TXChatMessage();
                    chatMessage.type = "[OP_SEND_GIFT]";
                    chatMessage.txUserId = userId;
                    chatMessage.userName = name;
                    chatMessage.userAvatar = avatar;
                    chatMessage.message = message;
                    addChatMessage(chatMessage);
                }

                // 上礼物控制。先记录上道具的 uid 和 礼物 id，然后发给上礼物控制类
                String receiverName = zhiBoGiftInfo.receiverName;
                // The sender id, name and avatar come from the message envelope; receiver id,
                // receiver name and gift type come from the parsed payload.
                giftPanelController.offerGift(new GiftShownInfo(userId, name, avatar, zhiBoGiftInfo.receiverTxId, receiverName, zhiBoGiftInfo.type, 1));
                break;
            case "[OP_ANCHOR_MUTE]":
                // Applied only when the sender is the host or the target user, the same rule
                // initMute enforces, and only when the target holds a seat (getAnchorPos not -1).
                // The mute value is passed through unchanged to setMute, 1 to mute and 0 to
                // unmute.
                ZhiBoMuteMsg zhiBoMuteMsg = ZhiBoDataConverter.cmdMsgToMuteInfo(message);
                // 需要是房主或者本身
                if (zhiBoMuteMsg != null && userId != null
                        && (userId.equals(hostRoomId) || userId.equals(zhiBoMuteMsg.userID))) {
                    int anchorPos = getAnchorPos(zhiBoMuteMsg.userID);
                    if (anchorPos != -1) {
                        setMute(anchorPos, zhiBoMuteMsg.userID, zhiBoMuteMsg.mute);
                    }
                }
                break;
            case "[OP_SEND_RED_PACKET]":
                // Without a packet area red packet commands are ignored.
                if (packetLay == null) {
                    return;
                }

                // 红包未在显示时重新获取红包列表
                if (!redPacketController.isShown()) {
                    getComingPacketList();
                }
                break;
            default:
        }
    }

    /**
     * Empty by default; called for every [OP_ENTER_ROOM] message in this room, so an override runs
     * once per entry.
     */
    protected void playGuestEnterAudioIfNeed() {
        // 供子类覆写
    }
}
