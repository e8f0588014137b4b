/*
 * Renders custom chat messages (group invites, live or voice room invites and gifts) into the row
 * containers supplied by the chat UI. onDraw decodes the first element of the message as JSON,
 * maps its "type" string to a local code and hands the decoded message to one drawing method.
 * Group invites are drawn later: a membership-status request runs first, and its reply only fills
 * the row if no newer draw has claimed that container, which drawTokens tracks. Gift rows are
 * drawn at once and also announced to giftListener the first time each message id is seen,
 * provided the message is newer than exitTime. Join requests report their result codes back
 * through CallBackListener.
 */
package cn.calvera.love.chat.im;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.GroupMemberStatusResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.chat.ChatGiftMessage;
import cn.calvera.love.entity.chat.ChatInviteToGroupMessage;
import cn.calvera.love.entity.chat.ChatInviteToLvsMessage;
import cn.calvera.love.gift.GiftInfoUtil;
import cn.calvera.love.gift.GiftShownInfo;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.activity.AudioAudienceRoomActivity;
import cn.calvera.love.lvs.activity.AudioUnionRoomActivity;
import cn.calvera.love.lvs.activity.LiveAudienceActivity;
import cn.calvera.love.lvs.activity.PublicTwoAnchorAudienceActivity;
import cn.calvera.love.lvs.activity.SevenAnchorAudienceActivity;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.service.ChatService;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.LvsFeeUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Registered as the custom-message draw hook; every draw goes through onDraw, and the setters
 * should be called before rows are drawn.
 */
public class ChatCustomMessageDraw implements IOnCustomMessageDrawListener {

    private static final String TAG = "ChatCustomMessageDraw";
    private AccountInfo accountInfo;
    /**
     * Holds the result of the most recent membership-status reply and is overwritten by each one.
     */
    private boolean isSuccess;
    private CallBackListener listener;
    private GiftListener giftListener;
    /**
     * Ids of gift messages already handled, with each id stored as both key and value, so
     * redrawing the same row does not announce its gift a second time.
     */
    private Map<String,String> map = new HashMap<>();
    // Latest draw per row container, so a late reply only fills the row it was requested for.
    private final Map<ICustomMessageViewGroup, Object> drawTokens = new WeakHashMap<>();
    /**
     * Message-time threshold for gift announcements. It is unboxed in the comparison inside
     * onSendGift, so it needs to be set before any gift row is drawn.
     */
    private Long exitTime;

    /**
     * Gifts whose message time is not greater than this value are recorded as seen but never
     * passed to giftListener.
     */
    public void setExitTime(Long exitTime) {
        this.exitTime = exitTime;
    }

    /**
     * Receives the result codes of join-group requests started from invite rows.
     */
    public void setCallBackListener(CallBackListener listener){
        this.listener = listener;
    }

    /**
     * Receives one GiftShownInfo per newly seen gift message.
     */
    public void setGiftListener(ChatCustomMessageDraw.GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    @Override
    public void onDraw(ICustomMessageViewGroup parent, MessageInfo info) {
        // Each draw stores a fresh token for this container and replaces any earlier one, so a
        // still-pending status reply for whatever the container showed before is ignored. Weak
        // keys let containers that are no longer referenced drop out of the map.
        drawTokens.put(parent, new Object());
        TIMMessage timMessage =  info.getTIMMessage();
        // Only the first element is read, and it is cast to a custom element. These steps run
        // before the try block, so any failure here propagates to the caller.
        TIMCustomElem elem = (TIMCustomElem) timMessage.getElement(0);
        byte[] data = elem.getData();
        // The String(byte[]) constructor decodes the bytes with the platform default charset.
        String json = new String(data);
        Log.w(TAG, json);
        try {
            // The payload is first parsed into a generic map only to read "type". A missing key
            // becomes the text "null", which matches no case, so type stays -1 and nothing is
            // drawn.
            Map<String, Object> maps = GsonUtil.fromJson(json, GsonUtil.MAP_STR_OBJ_TYPE);
            String typeName = String.valueOf(maps.get("type"));
            final int INVITE_TO_GROUP = 0;
            final int INVITE_TO_AUDIO_LVS = 1;
            final int INVITE_TO_LVS = 2;
            final int SEND_GIFT = 3;
            int type = -1;
            // Example: "IM_SEND_GIFT" sets type to 3, and the second switch then decodes the JSON
            // as ChatGiftMessage and calls onSendGift.
            switch (typeName) {
                case "INVITE_TO_GROUP":
                    type = INVITE_TO_GROUP;
                    break;
                case "INVITE_TO_AUDIO_LVS":
                    type = INVITE_TO_AUDIO_LVS;
                    break;
                case "INVITE_TO_LVS":
                    type = INVITE_TO_LVS;
                    break;
                case "IM_SEND_GIFT":
                    type = SEND_GIFT;
                    break;
            }

            switch (type) {
                case INVITE_TO_GROUP:
                    ChatInviteToGroupMessage message = GsonUtil.fromJson(json, ChatInviteToGroupMessage.class);
                    // No view is added here. The row is filled later by onInviteToGroup, and only
                    // if the status request succeeds and this container has not been redrawn in
                    // the meantime.
                    getGroupSelfStatus(message.groupId,message.memberId,parent,message);
                    break;
                case INVITE_TO_AUDIO_LVS:
                // Both invite kinds share one decoder and one drawing method, which branches on
                // roomType.
                case INVITE_TO_LVS:
                    onInviteToLvs(parent, GsonUtil.fromJson(json, ChatInviteToLvsMessage.class));
                    break;
                case SEND_GIFT:
                    onSendGift(parent,GsonUtil.fromJson(json, ChatGiftMessage.class),info);
                    break;
            }
        } catch (Exception e) {
            // Any parse or drawing failure is logged together with the raw JSON. A view that was
            // already added to the row stays in place.
            Log.e(TAG, "invalid custom message: " + json, e);
        }
    }

    private void onSendGift(ICustomMessageViewGroup parent, ChatGiftMessage message,MessageInfo info) {

        // The field is refreshed from the cache on every gift draw, and nothing else in this
        // method reads it.
        accountInfo = CacheData.getInstance().getAccountInfo();

        View contentView = LayoutInflater.from(CYApplication.getInstance()).inflate(R.layout.custom_msg_send_gift, null, false);
        // The content view is attached before the announcement check and before the text is filled
        // in.
        parent.addMessageContentView(contentView);

        TextView operationTxt = (TextView) contentView.findViewById(R.id.operationTv);
        TextView giftNameTxt = (TextView) contentView.findViewById(R.id.giftTv);
        ImageView giftImv = (ImageView) contentView.findViewById(R.id.giftImv);

        // Example: message "m1" with time 100 and exitTime 50 is announced on its first draw and
        // skipped on later draws. With time 40 it is marked seen and never announced, even if
        // exitTime changes later.
        if (!map.containsKey(info.getId())){
            map.put(info.getId(),info.getId());
            if (info.getMsgTime() > exitTime){
                if (giftListener != null){
                    // Built from the sender fields of the message, with null as the fifth argument
                    // and a count of 1.
                    GiftShownInfo shownInfo = new GiftShownInfo(message.fromId,message.nickname,message.avatar,
                            message.memberId,null, message.giftType,1);
                    giftListener.sendGift(shownInfo);
                }
            }
        }

        operationTxt.setText("送出礼物");
        // The name lookup runs twice. When it returns empty, the layout's own text in giftTv stays
        // unchanged.
        if (!StringUtil.isEmpty(GiftInfoUtil.getGiftName(message.giftType))) {
            giftNameTxt.setText(GiftInfoUtil.getGiftName(message.giftType));
        }
        // The icon string is passed to GlideUtil as an image source only when the lookup is
        // non-empty. Otherwise the ImageView keeps whatever the layout set.
        if (!StringUtil.isEmpty(GiftInfoUtil.getGiftIconResource(message.giftType))) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), GiftInfoUtil.getGiftIconResource(message.giftType), giftImv);
        }

    }

    //邀请你加入相亲聊天群
    private void onInviteToGroup(ICustomMessageViewGroup parent, ChatInviteToGroupMessage message,boolean isJoined) {

        // Called only from the status callback, on the main thread. isJoined is true when the
        // reported status equals 1.
        View contentView = LayoutInflater.from(CYApplication.getInstance()).inflate(R.layout.custom_msg_invite_operation, null, false);
        parent.addMessageContentView(contentView);

        TextView titleTv = (TextView) contentView.findViewById(R.id.titleView);
        LinearLayout inviteLay = (LinearLayout) contentView.findViewById(R.id.inviteLay);

        titleTv.setText("邀请加群");
        titleTv.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.chat_invite_group_txt));

        TextView desc = (TextView) contentView.findViewById(R.id.descView);
        desc.setText(String.format(Locale.CHINA, "邀请你加入%s的相亲聊天群", message.nickname));

        ImageView hostImv = (ImageView) contentView.findViewById(R.id.avatarView);
        if (!StringUtil.isEmpty(message.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), message.avatar, hostImv);
        } else {
            hostImv.setImageResource(R.mipmap.img_kong);
        }

        TextView actionView = (TextView) contentView.findViewById(R.id.actionView);
        // This reads the cached account directly and does not touch the field of the same name.
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // Only accounts with sex equal to 1 see the one-rose cost in the join label. A joined user
        // sees the success label instead.
        if (!isJoined){
            if (accountInfo.sex == 1) {
                actionView.setText("立即加群（消耗1玫瑰）");
            } else {
                actionView.setText("立即加群");
            }
        }else {
            actionView.setText("已成功加群");
        }

        // The click listener is attached whether or not the user has already joined, so tapping
        // always sends a join request when a group id is present.
        inviteLay.setOnClickListener(v -> {
            if (!StringUtil.isEmpty(message.groupId)){
                joinGroup(message.groupId);

            }else {
                ToastUtil.showToast(CYApplication.getInstance(),"群参数异常");
            }
        });

    }


    /**
     * roomType picks both the texts and the tap action. Types 1, 3 and 6 get the video title, 2
     * and 7 the video exclusive-room text, 4 and 8 the voice title, and 5 the voice exclusive-room
     * text. Any other value leaves the layout's default texts and attaches no click listener.
     */
    private void onInviteToLvs(ICustomMessageViewGroup parent, ChatInviteToLvsMessage message) {

        View contentView = LayoutInflater.from(CYApplication.getInstance()).inflate(R.layout.custom_msg_invite_operation, null, false);
        parent.addMessageContentView(contentView);

        LinearLayout inviteLay = (LinearLayout) contentView.findViewById(R.id.inviteLay);

        TextView titleTv = (TextView) contentView.findViewById(R.id.titleView);

        if (message.roomType == 1 ||
                message.roomType == 3 ||
                message.roomType == 6) {
            titleTv.setText("邀请视频交友");
            titleTv.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.purple));

            TextView desc = (TextView) contentView.findViewById(R.id.descView);
            desc.setText(String.format(Locale.CHINA, "邀请你进入%s的视频交友房间", message.nickname));
        } else if (message.roomType == 4 ||
                message.roomType == 8) {

            titleTv.setText("邀请语聊交友");
            titleTv.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.trend_topic_blue));

            TextView desc = (TextView) contentView.findViewById(R.id.descView);
            desc.setText(String.format(Locale.CHINA, "邀请你进入%s的语聊交友房间", message.nickname));


        } else if (message.roomType == 5) {
            titleTv.setText("邀请语聊交友");
            titleTv.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.trend_topic_blue));

            TextView desc = (TextView) contentView.findViewById(R.id.descView);
            desc.setText(String.format(Locale.CHINA, "邀请你进入%s的语聊交友专属房间", message.nickname));
        } else if (message.roomType == 2 ||
                message.roomType == 7) {
            titleTv.setText("邀请视频交友");
            titleTv.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.purple));

            TextView desc = (TextView) contentView.findViewById(R.id.descView);
            desc.setText(String.format(Locale.CHINA, "邀请你进入%s的视频交友专属房间", message.nickname));
        }

        ImageView hostImv = (ImageView) contentView.findViewById(R.id.avatarView);
        if (!StringUtil.isEmpty(message.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), message.avatar, hostImv);
        } else {
            hostImv.setImageResource(R.mipmap.img_kong);
        }

        TextView actionView = (TextView) contentView.findViewById(R.id.actionView);
        // The returned account is not used.
        CacheData.getInstance().getAccountInfo();
        // Types 1, 3, 4, 6 and 8 open an audience screen directly, handled in onMergedClick of
        // MergeFastClickListener. Types 2, 5 and 7 instead open a request dialog on the top
        // activity.
        if (message.roomType == 1) {
            actionView.setText("立刻去看看");
            inviteLay.setOnClickListener(new MergeFastClickListener() {
                @Override
                protected void onMergedClick() {
                    if (!StringUtil.isEmpty(message.hostRoomId)) {
                        Intent intent = new Intent(CYApplication.getInstance(), LiveAudienceActivity.class);
                        intent.putExtra("hostRoomId", message.hostRoomId);
                        intent.putExtra("roomType", message.roomType);
                        // The activity is started from the application context, which Android only
                        // allows when FLAG_ACTIVITY_NEW_TASK is set.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CYApplication.getInstance().startActivity(intent);

                    } else {
                        ToastUtil.showToast(CYApplication.getInstance(), "直播房间参数异常");
                    }
                }
            });

        } else if (message.roomType == 2) {
            // Example: a fee of 2 gives the label "申请上麦（消耗2玫瑰/分钟）". A fee of 0 or below gives the
            // plain label. The fee is looked up twice.
            if (LvsFeeUtil.getAccountAnchorFee(message.roomType) > 0) {
                actionView.setText(String.format(Locale.CHINA, "申请上麦（消耗%d玫瑰/分钟）", LvsFeeUtil.getAccountAnchorFee(message.roomType)));
            } else {
                actionView.setText("申请上麦");
            }
            inviteLay.setOnClickListener(v -> {

                if (!StringUtil.isEmpty(message.hostRoomId)) {
                    // The top activity is cast to FragmentActivity so the dialog can be shown. The
                    // room type and the value 1 are passed along with the room id.
                    AlertDialogUtil.showOnRequestJoinPrivateRoom((FragmentActivity) (CYApplication.getInstance().getTopActivity()), message.hostRoomId, 2, 1);
                } else {
                    ToastUtil.showToast(CYApplication.getInstance(), "直播房间参数异常");
                }
            });

        } else if (message.roomType == 3) {
            actionView.setText("立刻去看看");

            inviteLay.setOnClickListener(new MergeFastClickListener() {
                @Override
                protected void onMergedClick() {
                    if (!StringUtil.isEmpty(message.hostRoomId)) {
                        Intent intent = new Intent(CYApplication.getInstance(), SevenAnchorAudienceActivity.class);
                        intent.putExtra("hostRoomId", message.hostRoomId);
                        intent.putExtra("roomType", message.roomType);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CYApplication.getInstance().startActivity(intent);

                    } else {
                        ToastUtil.showToast(CYApplication.getInstance(), "直播房间参数异常");
                    }
                }
            });
        } else if (message.roomType == 4) {
            actionView.setText("立刻去看看");
            inviteLay.setOnClickListener(new MergeFastClickListener() {
                @Override
                protected void onMergedClick() {
                    if (!StringUtil.isEmpty(message.hostRoomId)) {

                        Intent intent = new Intent(CYApplication.getInstance(), AudioAudienceRoomActivity.class);
                        intent.putExtra("hostRoomId", message.hostRoomId);
                        // The literal 4 equals message.roomType in this branch.
                        intent.putExtra("roomType", 4);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CYApplication.getInstance().startActivity(intent);

                    } else {
                        ToastUtil.showToast(CYApplication.getInstance(), "语聊房间参数异常");
                    }
                }
            });
        } else if (message.roomType == 5) {
            if (LvsFeeUtil.getAccountAnchorFee(message.roomType) > 0) {
                actionView.setText(String.format(Locale.CHINA, "申请上麦（消耗%d玫瑰/分钟）", LvsFeeUtil.getAccountAnchorFee(message.roomType)));
            } else {
                actionView.setText("申请上麦");
            }
            inviteLay.setOnClickListener(v -> {
                if (!StringUtil.isEmpty(message.hostRoomId)) {
                    AlertDialogUtil.showOnRequestJoinPrivateRoom((FragmentActivity) (CYApplication.getInstance().getTopActivity()), message.hostRoomId, 5, 1);
                } else {
                    ToastUtil.showToast(CYApplication.getInstance(), "语聊房间参数异常");
                }
            });
        } else if (message.roomType == 6) {
            actionView.setText("立刻去看看");
            inviteLay.setOnClickListener(new MergeFastClickListener() {
                @Override
                protected void onMergedClick() {
                    if (!StringUtil.isEmpty(message.hostRoomId)) {
                        Intent intent = new Intent(CYApplication.getInstance(), PublicTwoAnchorAudienceActivity.class);
                        intent.putExtra("hostRoomId", message.hostRoomId);
                        // Unlike the other audience screens, this intent carries no roomType
                        // extra.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CYApplication.getInstance().startActivity(intent);

                    } else {
                        ToastUtil.showToast(CYApplication.getInstance(), "直播房间参数异常");
                    }
                }
            });
        } else if (message.roomType == 7) {
            if (LvsFeeUtil.getAccountAnchorFee(message.roomType) > 0) {
                actionView.setText(String.format(Locale.CHINA, "申请上麦（消耗%d玫瑰/分钟）", LvsFeeUtil.getAccountAnchorFee(message.roomType)));
            } else {
                actionView.setText("申请上麦");
            }

            // Unlike types 2 and 5, the room id is passed to the dialog without an emptiness
            // check.
            inviteLay.setOnClickListener(v -> AlertDialogUtil.showOnRequestJoinPrivateRoom((FragmentActivity) (CYApplication.getInstance().getTopActivity()), message.hostRoomId, 7, 1));

        } else if (message.roomType == 8) {
            actionView.setText("立刻去看看");

            inviteLay.setOnClickListener(new MergeFastClickListener() {
                @Override
                protected void onMergedClick() {
                    if (!StringUtil.isEmpty(message.hostRoomId)) {
                        // Type 8 opens AudioUnionRoomActivity, and its roomType extra is the
                        // literal 8.
                        Intent intent = new Intent(CYApplication.getInstance(), AudioUnionRoomActivity.class);
                        intent.putExtra("hostRoomId", message.hostRoomId);
                        intent.putExtra("roomType", 8);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CYApplication.getInstance().startActivity(intent);

                    } else {
                        ToastUtil.showToast(CYApplication.getInstance(), "语聊房间参数异常");
                    }
                }
            });
        }
    }

    /**
     * @param JoinGroupID 所要加入群的腾讯群id
     * @desc 加入群组，并将结果码回调给监听者
     */
    private void joinGroup(String JoinGroupID) {
        // The server request pairs the tapped group id with the current account's txUserId, not
        // with the memberId of the invite message.
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("txGroupId",JoinGroupID);
        map.put("txUserId",accountInfo.txUserId);

        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // Disposable is not kept, so this class never cancels the request.
        HttpRequestUtil.getRetrofit()
                .create(ChatService.class)
                .addMember(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // A result of 0 reports 0 to the listener and shows a success toast. 308
                        // reports 308 without a toast. Any other code, and any error, produces no
                        // feedback.
                        if (commonResponse.resultCode == 0){
                            if (listener != null){
                                listener.callBack(0);
                            }
                            ToastUtil.showToast(CYApplication.getInstance(),"加群成功");
                        }else if (commonResponse.resultCode == 308){
                            if (listener != null){
                                listener.callBack(308);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * @param groupId  所加入群id
     * @param memberId 所加入群用户id
     * @param parent 自定义消息面板容器 不可空
     * @desc 向后台查询是否已在群内
     */
    private void getGroupSelfStatus(String groupId, String memberId, ICustomMessageViewGroup parent, ChatInviteToGroupMessage message) {
        // The status query uses the memberId carried by the invite message, not the current
        // account.
        Map<String, Object> map = new HashMap<>();
        map.put("txGroupId", groupId);
        map.put("txUserId", memberId);
        // This token is the one onDraw stored for this container just before calling this method.
        // It is compared again when the reply arrives.
        final Object drawToken = drawTokens.get(parent);
        //获取群成员状态
        HttpRequestUtil.getRetrofit()
                .create(ChatService.class)
                .getGroupMemberStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GroupMemberStatusResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(GroupMemberStatusResponse response) {
                        // If the container was drawn again while the request was pending, for
                        // example after a row was recycled to show another message, the stored
                        // token differs and this stale reply is dropped.
                        if (drawTokens.get(parent) != drawToken) {
                            return;
                        }
                        // A non-zero result code, or an error, leaves the row without any invite
                        // content.
                        if (response.resultCode ==0){
                            // A status of 1 is treated as already joined and selects the "已成功加群"
                            // label.
                            isSuccess = response.data.status == 1;
                            onInviteToGroup(parent, message,isSuccess);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Called by joinGroup with 0 on success or 308. No other values are sent.
     */
    public interface CallBackListener{

        void callBack(int result);

    }

    /**
     * Called at most once per gift message id, and only for messages newer than exitTime.
     */
    public interface GiftListener{
        void sendGift(GiftShownInfo shownInfo);

    }

}
