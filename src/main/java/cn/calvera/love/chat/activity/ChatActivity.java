/*
 * Runs a one-to-one (type 1) or group (type 2) chat screen on top of the IM UI kit's ChatLayout,
 * taking the conversation ids, name and avatar from the launching Intent. onCreate checks those
 * values, wires the input bar, message clicks, the custom message drawer and the gift panel, then
 * starts Retrofit/RxJava requests whose results come back on the main thread. Those results fill
 * shared fields such as chatSessionData, exitTime, relation, membeData and giftGroupList, which
 * later handlers read. In one-to-one chats a server-side message quota gates chatting: when it is
 * used up, a dialog offers a friend card, a 20-rose friend request or a recharge, and cancelling
 * closes the screen. Gifts arrive through NeedSendGiftEvent, go to the server, and on success
 * trigger a free friend request. onStart reports entering the conversation to the server and
 * onDestroy reports leaving it.
 */
package cn.calvera.love.chat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.account.activity.AccountDetailsActivity;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.chat.im.ChatCustomMessageDraw;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.PushMessage;
import cn.calvera.love.data.chat.ChatSessionResponse;
import cn.calvera.love.data.chat.ExitTimeResponse;
import cn.calvera.love.data.chat.GroupMemberResponse;
import cn.calvera.love.data.chat.RelationshipResponse;
import cn.calvera.love.data.room.GiftGroupResponse;
import cn.calvera.love.data.room.HostRoomStatusResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.GiftInfo;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.event.AddFriendEvent;
import cn.calvera.love.event.ChatSessionEvent;
import cn.calvera.love.event.GiftUpdateEvent;
import cn.calvera.love.event.NeedSendGiftEvent;
import cn.calvera.love.gift.GiftPanelController;
import cn.calvera.love.lvs.activity.LiveAudienceActivity;
import cn.calvera.love.lvs.activity.SevenAnchorAudienceActivity;
import cn.calvera.love.lvs.fragment.GiftPanelFragment;
import cn.calvera.love.lvs.fragment.RechargeBalanceFragment;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.component.NoticeAddFriendLayout;
import com.tencent.qcloud.tim.uikit.component.NoticeLvsLayout;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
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
 * Expects the Intent extras conversationType (1 or 2), targetId, targetTxId, conversationName and
 * avatar. A missing or invalid type, id or tx id makes onCreate show a toast and finish.
 */
public class ChatActivity extends BaseActivity {
    private static final String TAG = "ChatActivity";

    @BindView(R.id.chatLayout) ChatLayout chatLayout;
    @BindView(R.id.closeBtn) View closeBtn;
    @BindView(R.id.moreBtn) View moreBtn;
    @BindView(R.id.titleView) TextView titleView;
    @BindView(R.id.accountStatusView) View accountStatusView;

    private InputLayout inputLayout;
    private ChatService chatService;
    private RoomService roomService;
    private AccountInfo accountInfo;
    private ChatCustomMessageDraw chatCustomMessageDraw;
    private GiftPanelController giftPanelController;
    private GiftPanelFragment giftPanelFragment;

    private String targetTxId; // 通讯Id
    /**
     * -1 means the extra was not supplied, and onCreate finishes in that case. In one-to-one chats
     * this numeric account id is sent to the profile screen, the quota request, the relationship
     * check and the revoke request.
     */
    private long targetId = -1; // 用户Id
    private String conversationName;
    private String avatar;
    private NoticeAddFriendLayout addFriendLayout;

    /**
     * 1 selects a one-to-one (C2C) conversation and 2 a group. Most methods branch on this value,
     * and any other value finishes the activity in onCreate.
     */
    public int conversationType;
    /**
     * Relation code from checkRelation, used by setNotifyLayoutOnRelation. 9 and 1 hide the
     * add-friend bar, 2 and 10 mean the peer asked to be friends, and every other value shows a
     * request bar. A server value of 8 is rewritten to 0.
     */
    private int relation = 0; // 关系
    /**
     * Controls whether reqAddFriend shows its "request sent" toast. It is set to true only when
     * the user taps the notice bar, and to false before requests from the dialogs and after a
     * gift.
     */
    boolean isShowToast;
    /**
     * Peer's last exit time in epoch seconds. It starts at the current time and is replaced by
     * getExitTime, which also passes the new value to chatCustomMessageDraw.
     */
    private Long exitTime = System.currentTimeMillis() / 1000;
    /**
     * Group owner, filled by queryGroupMembers. Until that response arrives it is an empty
     * instance, and it serves as gift receiver and friend-request target in group chats.
     */
    private GroupMemberResponse.GroupMember membeData = new GroupMemberResponse.GroupMember(); // 本群群主信息
    /**
     * Last quota response, read by the input operate listener. getChatSession replaces it only
     * when restChatNum is nonzero, so an exhausted-quota response leaves the earlier values in
     * place.
     */
    private ChatSessionResponse.ChatSession chatSessionData = new ChatSessionResponse.ChatSession();
    /**
     * Filled by getGiftGroup and passed to the gift panel each time the gift action opens it.
     */
    protected List<GiftGroupResponse.GiftGroupData> giftGroupList = new ArrayList<>(); // 礼物分组

    private static final String ENTER_CONVERSATION = "ENTER_CONVERSATION";
    private static final String EXIT_CONVERSATION = "EXIT_CONVERSATION";

    /**
     * Kept so onDestroy can stop the one-minute room-status polling started for group chats.
     */
    private Disposable roomStatusDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, -1);
        DisplayUtil.setStatusBarTheme(this, true);
        chatService = HttpRequestUtil.getRetrofit().create(ChatService.class);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        accountInfo = CacheData.getInstance().getAccountInfo();

        Intent sourceIntent = getIntent();
        // Missing extras default to -1 or null, so the checks below catch them.
        this.conversationType = sourceIntent.getIntExtra("conversationType", -1);
        this.targetId = sourceIntent.getLongExtra("targetId", -1);
        this.targetTxId = sourceIntent.getStringExtra("targetTxId");
        this.conversationName = sourceIntent.getStringExtra("conversationName");
        this.avatar = sourceIntent.getStringExtra("avatar");
        inputLayout = chatLayout.getInputLayout();

        // Only one-to-one chats ask the server for a message quota. Groups get a fixed count of
        // 10000 instead.
        if (conversationType == 1) {
            getChatSession();
        } else {
            inputLayout.setMsgNum(10000L);
        }

        // Operation type 1 from the input layout leads to the same three-way choice as an
        // exhausted quota in getChatSession, but reads the stored chatSessionData. A spare friend
        // card wins first, then at least 20 roses, else recharge. For example, restFriendCard 0
        // and rose 15 shows the recharge dialog.
        inputLayout.setOperateListener(type -> {
            if (type == 1) {
                if (chatSessionData.restFriendCard > 0) {
                    showrRestFriendCardDialog();
                } else if (chatSessionData.rose >= 20) {
                    showAddFriendDialog();
                } else {
                    showRechargeDialog();
                }
            }
        });

        // Group chats hide the peer online dot and load the group owner, who later becomes the
        // gift receiver and friend-request target.
        if (conversationType == 2) {
            accountStatusView.setVisibility(View.GONE);
            queryGroupMembers();
        }

        // Each failed check shows a toast, finishes and returns, so none of the setup below runs.
        if (conversationType != 1 &&
                conversationType != 2) {
            ToastUtil.showToast(this, "聊天类型参数异常");
            finish();
            return;
        }

        if (StringUtil.isEmpty(targetTxId)) {
            ToastUtil.showToast(this, "聊天Id参数异常");
            finish();
            return;
        }

        if (targetId == -1) {
            ToastUtil.showToast(this, "对方用户Id参数异常");
            finish();
            return;
        }

        // Both requests run in the background. Until they finish, exitTime keeps its default and
        // giftGroupList stays empty.
        getExitTime();
        getGiftGroup();

        // The panel is created once here and shown again each time the gift action in
        // initInputLayout is tapped.
        giftPanelFragment = new GiftPanelFragment(this, true, 0);
        giftPanelController = new GiftPanelController(this);
        giftPanelController.initWidgetsAndWorker();

        closeBtn.setOnClickListener(view -> {
            finish();
        });

        titleView.setText(conversationName);
        // For groups this opens the group details screen keyed by the tx group id. For one-to-one
        // chats it opens the peer's profile keyed by the numeric account id.
        moreBtn.setOnClickListener(view -> {
            if (conversationType == 2) {
                // 跳转到群聊设置页面
                Intent intent = new Intent();
                intent.putExtra("groupId", targetTxId);
                intent.putExtra("isGroup", true);
                intent.setClass(this, GroupDetailActivity.class);
                startActivity(intent);

            }else if (conversationType == 1){
               // 跳转至个人信息
                Intent intent = new Intent(this, AccountDetailsActivity.class);
                intent.putExtra("accountId", this.targetId);
                startActivity(intent);
            }
        });

        chatLayout.initDefault();
        chatLayout.setTxUserId(accountInfo.txUserId);
        // Read receipts are shown only to VIP accounts. Because this is a shared global config, it
        // is set explicitly in both branches.
        if (accountInfo.vip) {
            TUIKitConfigs.getConfigs().getGeneralConfig().setShowRead(true);
        } else {
            TUIKitConfigs.getConfigs().getGeneralConfig().setShowRead(false);
        }

        // The kit's own title bar is hidden because this layout supplies titleView, closeBtn and
        // moreBtn.
        chatLayout.getTitleBar().setVisibility(View.GONE);

        initMessageLayoutStyle();
        initInputLayout();

        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // Items without an underlying IM message are ignored. Otherwise the sender's
                // profile opens by tx user id.
                if (null == messageInfo || null == messageInfo.getTIMMessage()) {
                    return;
                }

                Intent intent = new Intent(ChatActivity.this, AccountDetailsActivity.class);
                intent.putExtra("txUserId", messageInfo.getFromUser());
                intent.putExtra("from", 1);
                ChatActivity.this.startActivity(intent);
            }
        });

        // 这里替换定制的状态消息
        MessageLayout messageLayout = chatLayout.getMessageLayout();
        chatCustomMessageDraw = new ChatCustomMessageDraw();
        chatCustomMessageDraw.setExitTime(this.exitTime);
        // A free count of 0 rebuilds the ChatInfo the same way onStart does and sets it on the
        // layout again. Any other count shows the balance-not-enough dialog.
        chatCustomMessageDraw.setCallBackListener(freeCount -> {
            if (freeCount == 0) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setChatName(conversationName);
                chatInfo.setId(targetTxId);
                if (conversationType == 1) {
                    chatInfo.setType(TIMConversationType.C2C);
                } else {
                    chatInfo.setType(TIMConversationType.Group);
                }
                chatInfo.setTopChat(false);
                chatLayout.setChatInfo(chatInfo);

            } else {
                AlertDialogUtil.showOnBalanceNotEnough(ChatActivity.this);
            }
        });
        // Before the gift is offered, the receiver is filled in. In a group the owner is always
        // the receiver. In a one-to-one chat the name is your own nickname when the receiver id is
        // yours, otherwise the conversation name.
        chatCustomMessageDraw.setGiftListener(giftInfo -> {
            if (conversationType == 2) {
                giftInfo.receiverRtcUid = membeData.txUserId;
                giftInfo.receiverName = membeData.nickName;
            } else {
                if (giftInfo.receiverRtcUid.equals(accountInfo.txUserId)) {
                    giftInfo.receiverName = accountInfo.nickname;
                } else {
                    giftInfo.receiverName = conversationName;
                }
            }

            giftPanelController.offerGift(giftInfo);
        });

        // Registering the drawer makes the message layout use it for custom messages, including
        // the exit-time and gift callbacks set above.
        messageLayout.setOnCustomMessageDrawListener(chatCustomMessageDraw);

        // One-to-one chats check the friendship once. Group chats poll the room status instead.
        if (conversationType == 1) {
            checkRelation(targetId);
        } else if ((conversationType == 2)) {
            // startWith(0) queries immediately, then interval repeats every minute. Results are
            // observed on the main thread, where checkHostRoomStatus runs. Polling lasts until
            // onDestroy disposes it.
            roomStatusDisposable =
                    Observable.interval(1, TimeUnit.MINUTES)
                        .startWith((long) 0)    // 立即查询一次
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                checkHostRoomStatus();
                            }
                        });
        }
    }

    public String getChatTargetTxId() {
        return targetTxId;
    }

    private void getChatSession() {
        // Sends the peer's numeric id and gets the remaining message count, friend cards and rose
        // balance.
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", this.targetId);
        chatService.getChatSession(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ChatSessionResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(ChatSessionResponse response) {
                if (response.resultCode == 0) {
                    // Stops a dialog or input update from reaching an activity that is already
                    // finishing.
                    if (isSelfFinishing() || response.data == null) {
                        return;
                    }

                    // When the quota is 0, the dialog is chosen from this response and nothing is
                    // stored. Otherwise the data is kept and the input layout is told how many
                    // messages remain.
                    if (response.data.restChatNum == 0) {
                        if (response.data.restFriendCard > 0) {
                            showrRestFriendCardDialog();
                        } else if (response.data.rose >= 20) {
                            showAddFriendDialog();
                        } else {
                            showRechargeDialog();
                        }

                    } else {
                        chatSessionData = response.data;
                        inputLayout.setMsgNum(response.data.restChatNum);
                    }

                } else {
                    // Toasts use the application context so they still work if this activity has
                    // closed.
                    ToastUtil.showToast(CYApplication.getInstance(), "无法获取剩余聊天数：" + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToastNetError(CYApplication.getInstance());
            }
        });
    }

    private void getExitTime() {
        Map<String, Object> params = new HashMap<>();
        // Asks for the peer's last exit time and online status by tx id.
        params.put("txTargetId", this.targetTxId);
        chatService.getExitTime(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ExitTimeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(ExitTimeResponse response) {
                if (response.resultCode == 0) {
                    if (isSelfFinishing() || response.data == null) {
                        return;
                    }

                    ExitTimeResponse.ExitTime data = response.data;
                    // lastExitTime is a string in epoch seconds. If it is empty or cannot be
                    // parsed (for example "abc"), the current time is used.
                    if (StringUtil.isEmpty(data.lastExitTime)) {
                        exitTime = System.currentTimeMillis() / 1000;
                    } else {
                        try {
                            exitTime = Long.parseLong(data.lastExitTime);
                        } catch (Exception e) {
                            exitTime = System.currentTimeMillis() / 1000;
                        }
                    }
                    // The drawer was created with the default exitTime, so the server value must
                    // be passed to it here.
                    chatCustomMessageDraw.setExitTime(exitTime);

                    // Only status "A" shows the green online dot. Every other status shows gray.
                    if ("A".equals(data.status)) { // ONLINE
                        accountStatusView.setBackgroundResource(R.drawable.online_status_green_round);
                    } else {
                        accountStatusView.setBackgroundResource(R.drawable.online_status_gray_round);
                    }

                } else {
                    ToastUtil.showToast(CYApplication.getInstance(), "无法获取对方离开时间：" + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToastNetError(CYApplication.getInstance());
            }
        });
    }

    private void initMessageLayoutStyle() {
        MessageLayout messageLayout = chatLayout.getMessageLayout();
        messageLayout.setBackground(new ColorDrawable(0xFFF9F9F9));
        messageLayout.setAvatarSize(new int[] {40, 40});
        // The radius of 20 is half the 40 avatar size.
        messageLayout.setAvatarRadius(20);
    }

    private void initInputLayout() {
        // Video recording and file sending are removed from the input "more" panel. A gift action
        // is then added to it.
        inputLayout.disableVideoRecordAction(true);
        inputLayout.disableSendFileAction(true);

        // 添加送礼物扩展菜单
        InputMoreActionUnit action = new InputMoreActionUnit();
        action.setIconResId(R.mipmap.img_liwu);
        action.setTitleId(R.string.send_gift_text);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiver list always holds one entry built from the conversation target. In
                // a group that entry's txUserId is the group's tx id, not a member's.
                List<RoomStaffResponse.RoomStaff> receiveList = new ArrayList<>();

                if (conversationType == 1) {
                    RoomStaffResponse.RoomStaff peerAccountData = new RoomStaffResponse.RoomStaff();
                    peerAccountData.txUserId = targetTxId;
                    peerAccountData.nickname = conversationName;
                    peerAccountData.avatar = avatar;
                    receiveList.add(peerAccountData);
                }

                if (conversationType == 2) {
                    RoomStaffResponse.RoomStaff receiveInfo = new RoomStaffResponse.RoomStaff();
                    receiveInfo.txUserId = targetTxId;
                    receiveInfo.nickname = conversationName;
                    receiveInfo.avatar = avatar;
                    receiveList.add(receiveInfo);

                    giftPanelFragment.setReceiverInfo("NA", 0, giftGroupList, receiveList, false);
                } else {
                    giftPanelFragment.setReceiverInfo("NA", 0, giftGroupList, receiveList, false);
                }

                // The isAdded check stops the same fragment from being shown twice when the action
                // is tapped again while the panel is open.
                if (giftPanelFragment != null && !giftPanelFragment.isAdded()) {
                    giftPanelFragment.showNow(getSupportFragmentManager(), "giftPanelFragment");
                }
            }
        });
        inputLayout.addAction(action);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The conversation is rebuilt and its messages reloaded on every start, so returning from
        // another screen refreshes the view.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setChatName(conversationName);
        chatInfo.setId(targetTxId);
        if (conversationType == 1) {
            chatInfo.setType(TIMConversationType.C2C);
        } else {
            chatInfo.setType(TIMConversationType.Group);
        }
        chatInfo.setTopChat(false);

        chatLayout.setChatInfo(chatInfo);
        chatLayout.loadMessages();
        // Message revokes are also reported to the server through reovkeMsg.
        chatLayout.getChatManager().setOnRevokeListener(msgId -> reovkeMsg(msgId));

        // This runs on every onStart, while EXIT_CONVERSATION is sent only from onDestroy, so
        // coming back from another screen sends ENTER again.
        notifyChatRoomStatus(ENTER_CONVERSATION);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling is stopped first so no room-status callback touches the layout after exitChat.
        if (roomStatusDisposable != null) {
            roomStatusDisposable.dispose();
        }
        if (giftPanelController != null) {
            giftPanelController.stopGiftPanelController();
        }
        chatLayout.exitChat();

        // Tells the server this conversation has been left. It pairs with the ENTER notice sent in
        // onStart.
        notifyChatRoomStatus(EXIT_CONVERSATION);
    }

    @Override
    protected boolean shouldShowLvsInvitation() {
        return false;
    }

    private void checkRelation(long memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        // The relationship decides which notice bar appears. If the server errors or the network
        // fails, the chat closes.
        chatService.checkRelationship(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RelationshipResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(RelationshipResponse response) {
                if (response.resultCode == 0) {
                    relation = response.data;
                    // Code 8 is handled like 0, so the add-friend request bar is shown.
                    if (relation == 8) {
                        relation = 0;
                    }
                    setNotifyLayoutOnRelation();

                } else {
                    ToastUtil.showToast(CYApplication.getInstance(), "无法获取好友关系信息：" + response.errorMsg);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToastNetError(CYApplication.getInstance());
                finish();
            }
        });
    }

    private void checkHostRoomStatus() {
        Map<String, Object> params = new HashMap<>();
        // The group id is sent when polling a group chat. The accountId branch covers conversation
        // type 1.
        if (conversationType == 1) {
            params.put("accountId", targetId);
        } else {
            params.put("groupId", targetTxId);
        }
        roomService.getHostRoomStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<HostRoomStatusResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(HostRoomStatusResponse response) {
                        if (response.resultCode == 0) {
                            NoticeLvsLayout noticeLvsLayout = chatLayout.getNoticeLvsLayout();
                            HostRoomStatusResponse.HostRoomStatus status = response.data;
                            // ROOM_ACTIVE shows the live banner with the host's nickname. Any
                            // other status hides it. The click listener is replaced on each poll,
                            // so it always uses the latest room id and type.
                            if ("ROOM_ACTIVE".equals(status.status)) {
                                noticeLvsLayout.setVisibility(View.VISIBLE);
                                noticeLvsLayout.getContent()
                                        .setText(String.format(Locale.CHINA, "%s已开启相亲直播间", status.nickname));
                                noticeLvsLayout.getNoticeLay().setOnClickListener(new MergeFastClickListener() {
                                    @Override
                                    protected void onMergedClick() {
                                        // Room type 1 opens the free room, 2 asks to join the VIP
                                        // room, 3 opens the seven-anchor room, and other types do
                                        // nothing.
                                        if (status.roomType == 1) {
                                            onFreeRoomItemClicked(status.roomId);
                                        } else if (status.roomType == 2) {
                                            onVipRoomClicked(status.roomId, status.sex);
                                        } else if (status.roomType == 3) {
                                            onSevenRoomClicked(status.roomId);
                                        }
                                    }
                                });
                            } else {
                                noticeLvsLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Failures are ignored, so the banner keeps its last state until the next
                    // successful poll.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void reqAddFriend(int free) {
        Map<String, Object> params = new HashMap<>();
        // In one-to-one chats the request targets the peer. In groups it targets the owner taken
        // from membeData.
        if (conversationType == 1) {
            params.put("memberTxUserId", this.targetTxId);
        } else {
            params.put("memberTxUserId", membeData.txUserId);
        }
        // The free flag is sent only for free == 1, which is the value sendGift uses. The dialogs
        // and the notice bar send 0 and leave the flag out.
        if (free == 1) {
            params.put("free", free);
        }

        chatService.reqAddFriend(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(CommonResponse response) {
                if (response.resultCode == 0) {
                    if (isShowToast) {
                        ToastUtil.showToast(CYApplication.getInstance(), "好友请求已发送");
                    }
                    // On success the relation becomes 1 (bar hidden), and the quota is fetched
                    // again because the request can change the remaining chats.
                    relation = 1;

                    getChatSession();
                    setNotifyLayoutOnRelation();

                } else if (response.resultCode == 308) {
                    AlertDialogUtil.showOnBalanceNotEnough(ChatActivity.this);
                } else if (response.resultCode == 503) {
                    Log.i(TAG, "already friend, not need to show add result");
                } else {
                    ToastUtil.showToast(CYApplication.getInstance(), "好友请求失败: " + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(CYApplication.getInstance(), "网络异常");
                Log.w(TAG, "net error", e);
            }
        });
    }

    private void setNotifyLayoutOnRelation() {
        addFriendLayout = chatLayout.getNoticeAddFriendLayout();      // 未添加好友添加提示栏
        // Example: relation 0 falls to the last branch, which shows the bar. Tapping it sets
        // isShowToast and sends reqAddFriend(0). Relation 2 or 10 instead offers to accept the
        // peer's request.
        if (relation == 9) {
            addFriendLayout.setVisibility(View.GONE);

        } else if (relation == 1) {
            addFriendLayout.setVisibility(View.GONE);

        } else if (relation == 2 || relation == 10) {  // 对方请求加自己好友
            TextView contentExtra = addFriendLayout.getContentExtra();
            addFriendLayout.getContent().setText("对方请求加你好友");
            contentExtra.setText("同意好友请求");
            addFriendLayout.setOnNoticeClickListener(view -> {
                agreeFriendApply();
            });

            addFriendLayout.setVisibility(View.VISIBLE);

        }else {
            addFriendLayout.setOnNoticeClickListener(view -> {
                isShowToast = true;
                reqAddFriend(0);
            });
            addFriendLayout.setVisibility(View.VISIBLE);
        }
    }

    private void notifyChatRoomStatus(String action) {
        Map<String, Object> data = new HashMap<>();
        data.put("txTargetId", targetTxId);
        data.put("action", action);
        // Reports ENTER_CONVERSATION or EXIT_CONVERSATION for this tx target. Only a non-zero
        // result code shows a toast. Network errors are ignored.
        chatService.notifyChatStatus(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse response) {
                if (response.resultCode != 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "通知聊天状态异常：" + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * 获取群成员信息
     */
    private void queryGroupMembers() {
        // Every member flagged as owner overwrites membeData, so the last one in the list wins. If
        // none is flagged, the empty default stays.
        Map<String, Object> groupMemberParams = new HashMap<>();
        groupMemberParams.put("txGroupId", targetTxId);
        chatService.getMember(groupMemberParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GroupMemberResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(GroupMemberResponse groupMemberResponse) {
                if (groupMemberResponse.resultCode == 0 && groupMemberResponse.data != null) {
                    for (GroupMemberResponse.GroupMember memberData : groupMemberResponse.data) {
                        if (memberData.owner) {
                            membeData = memberData;
                        }
                    }
                } else {
                    ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + groupMemberResponse.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
                Log.e(TAG, "error: ",  e);
            }
        });
    }

    private void onFreeRoomItemClicked(String hostRoomId) {
        // The free room opens directly in the audience screen with room type 1.
        Intent intent = new Intent(this, LiveAudienceActivity.class);
        intent.putExtra("hostRoomId", hostRoomId);
        intent.putExtra("roomType", 1);
        startActivity(intent);
    }

    private void onVipRoomClicked(String hostRoomId, int sex) {
        // Unlike the other two room types, this does not start an activity. It shows the
        // join-request dialog for the private room.
        AlertDialogUtil.showOnRequestJoinPrivateRoom(ChatActivity.this, hostRoomId, 2, 2);
    }

    private void onSevenRoomClicked(String hostRoomId) {
        Intent intent = new Intent(this, SevenAnchorAudienceActivity.class);
        intent.putExtra("hostRoomId", hostRoomId);
        intent.putExtra("roomType", 3);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedSendGift(NeedSendGiftEvent event) {
        Log.w(TAG, "receive NeedSendGiftEvent");
        // The event is handled only when this activity is on top, so a chat screen lower in the
        // back stack does not send the gift as well. Only the first receiver is used, with a count
        // of 1.
        if (checkIsTopActivity()) {
            boolean needAddReceiverFriend = event.needAddReceiverFriend;
            if (conversationType == 2) {
                sendGift(1, event.giftInfo, event.receivers.get(0).txUserId, event.receivers.get(0).nickname, needAddReceiverFriend);
            } else {
                sendGift(1, event.giftInfo, event.receivers.get(0).txUserId, event.receivers.get(0).nickname, needAddReceiverFriend);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatSessionEvent(ChatSessionEvent event) {
        Log.w(TAG, "receive ChatSessionEvent");
        // Another part of the app asked for a quota refresh. This reruns getChatSession, which may
        // show the exhausted-quota dialog.
        getChatSession();
    }

    /**
     * 接收发送加好友消息推送
     * @param event 推送信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFriend(AddFriendEvent event) {
        PushMessage pushMessage = event.getPushMessage();
        // Only one-to-one chats react, and only to a push from this peer aimed at the current
        // user. The bar is set up as for relation 2, reusing the addFriendLayout assigned in
        // setNotifyLayoutOnRelation.
        if (conversationType == 1) {
            if (pushMessage.txSourceId.equals(this.targetTxId)
                    && pushMessage.txTargetId.equals(accountInfo.txUserId)) {
                Log.w(TAG, "receive AddFriendEvent");
                TextView contentExtra = addFriendLayout.getContentExtra();
                addFriendLayout.getContent().setText("对方请求加你好友");
                contentExtra.setText("同意好友请求");
                addFriendLayout.setOnNoticeClickListener(view -> {
                    agreeFriendApply();
                });
                addFriendLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void sendGift(int num, GiftInfo.Gift giftInfo, String receiverTxId, String nickname, boolean needAddFriend) {
        Map<String, Object> params = new HashMap<>();
        // Sends a count, the gift type, and the sender and receiver tx ids. In a group, the
        // group's tx id is added.
        params.put("giftNum", num);
        params.put("giftType", giftInfo.type);
        params.put("txSourceId", accountInfo.txUserId);
        params.put("txTargetId", receiverTxId);
        if (conversationType == 2) {
            params.put("txGroupId", targetTxId);
        }

        chatService.sendGift(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse response) {
                if (response.resultCode == 0) {
                    isShowToast = false;
                    // After a successful gift, a free friend request follows. It is sent in every
                    // one-to-one chat, and in a group only when you are not the owner, whose
                    // accountId would otherwise match your own.
                    if ((conversationType == 2 && accountInfo.accountId != membeData.accountId.longValue())
                            || conversationType == 1) {
                        reqAddFriend(1);
                    }
                } else if (response.resultCode == 308) {
                    AlertDialogUtil.showOnBalanceNotEnough(ChatActivity.this);
                } else {
                    ToastUtil.showToast(CYApplication.getInstance(), "送礼失败：" + response.errorMsg);
                }
            }

            // Network failures are ignored, so no message appears.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void getGiftGroup() {
        Map<String, Object> data = new HashMap<>();
        // Scene 0 selects the gift groups for this screen. An empty or missing list keeps the
        // groups already loaded.
        data.put("sceneId", 0);
        roomService.getGiftGroup(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GiftGroupResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(GiftGroupResponse response) {
                        if (response.resultCode == 0) {
                            if (response.data != null && response.data.size() > 0) {
                                giftGroupList.clear();
                                giftGroupList.addAll(response.data);
                            }
                        } else {
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * 显示添加好友对话框
     */
    private void showAddFriendDialog() {
        // The dialog cannot be dismissed by back or an outside touch, so the user must either send
        // the request or press cancel, which closes the chat.
        AlertDialog addFriendDialog = new AlertDialog.Builder(this)
                .setMessage("继续聊天需要消耗20玫瑰发送好友请求，请确认是否发送请求")
                .setPositiveButton("消耗20玫瑰，加好友", ((di, i) -> {
                    di.dismiss();
                    isShowToast = false;
                    reqAddFriend(0);
                }))
                .setNegativeButton("取消", (di, i) -> {
                    di.dismiss();
                    finish();
                })
                .create();
        addFriendDialog.setCancelable(false);
        addFriendDialog.setCanceledOnTouchOutside(false);
        addFriendDialog.show();

        // getButton returns the buttons only after show(), so the colours are set last.
        addFriendDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        addFriendDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    private void showrRestFriendCardDialog() {
        // The positive button sends the same reqAddFriend(0) as the rose dialog. Only its label
        // differs.
        AlertDialog addFriendDialog = new AlertDialog.Builder(this)
                .setMessage("继续聊天需要消耗20玫瑰发送好友请求，请确认是否发送请求")
                .setPositiveButton("使用免费好友申请卡", ((di, i) -> {
                    di.dismiss();
                    isShowToast = false;
                    reqAddFriend(0);
                }))
                .setNegativeButton("取消", (di, i) -> {
                    di.dismiss();
                    finish();
                })
                .create();
        addFriendDialog.setCancelable(false);
        addFriendDialog.setCanceledOnTouchOutside(false);
        addFriendDialog.show();

        addFriendDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        addFriendDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    private void showRechargeDialog() {
        AlertDialog addFriendDialog = new AlertDialog.Builder(this)
                .setMessage("继续聊天需要消耗20玫瑰发送好友请求，请确认是否发送请求")
                .setPositiveButton("余额不足，去充值", ((di, i) -> {
                    di.dismiss();

                    // Recharge is offered only when the cached config lists at least one pay
                    // channel, otherwise a toast is shown. Choosing recharge keeps the chat open.
                    // Only cancel closes it.
                    GlobalConfig globalConfig = CacheData.getInstance().getConfig();
                    if (globalConfig.payChannel != null && globalConfig.payChannel.size() > 0) {
                        RechargeBalanceFragment rechargeFragment = new RechargeBalanceFragment(this, globalConfig.payChannel);
                        rechargeFragment.showNow(getSupportFragmentManager(), "RechargeBalanceFragment");
                    } else {
                        ToastUtil.showToast(this, "暂未开放支付渠道");
                    }
                }))
                .setNegativeButton("取消", (di, i) -> {
                    di.dismiss();
                    finish();
                })
                .create();
        addFriendDialog.setCancelable(false);
        addFriendDialog.setCanceledOnTouchOutside(false);
        addFriendDialog.show();

        addFriendDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        addFriendDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    private void agreeFriendApply() {
        Map<String, Object> params = new HashMap<>();
        // Accepts the peer's pending request by their tx id. Success hides the bar but leaves
        // relation unchanged.
        params.put("memberTxUserId", this.targetTxId);

        chatService.agreeAddFriend(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse response) {
                if (response.resultCode == 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "操作成功");
                    addFriendLayout.setVisibility(View.GONE);
                } else {
                    ToastUtil.showToast(CYApplication.getInstance(), "操作失败：" + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "net error", e);
                ToastUtil.showToast(CYApplication.getInstance(), "操作失败：网络异常");
            }
        });
    }

    private void reovkeMsg(String msgID) {
        Map<String, Object> params = new HashMap<>();
        params.put("msgId", msgID);
        // source carries the conversation type. toId is the numeric account id in one-to-one chats
        // and the tx group id in groups.
        params.put("source", conversationType);

        if (conversationType == 1) {
            params.put("toId", this.targetId);
        } else {
            params.put("toId", this.targetTxId);
        }

        chatService.revokeMsg(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(CommonResponse response) {
                // The revoke has already happened in the kit. A server error is only reported with
                // a toast.
                if (response.resultCode != 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "操作失败：" + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "net error", e);
                ToastUtil.showToast(CYApplication.getInstance(), "操作失败：网络异常");
            }
        });
    }

    /**
     * 收到礼物更新通知
     */
    @Subscribe
    public void onGiftUpdateEvent(GiftUpdateEvent event) {
        // No threadMode is given, so the handler runs on the posting thread. getGiftGroup still
        // applies its result on the main thread.
        if (event != null) {
            if ("GIFT_GROUP_UPDATE".equals(event.notifyType)) {
                getGiftGroup();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 checks the relationship again, so the notice bar follows any friend
        // change made on the returned screen.
        if (requestCode == 1) {
            checkRelation(targetId);
        }
    }
}
