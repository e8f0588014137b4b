/*
 * Turns incoming ExchangeData.MSG objects on a Netty channel into EventBus events. Type 1 messages
 * are requests pushed by the peer. Each known request sub-type is checked with its own SignUtil
 * method, and only on success are its fields copied into a matching event object and posted. Type
 * 2 messages are responses, and only sub-type 4 is used: it feeds server-clock estimation together
 * with the local arrival time. One registered ChannelInactiveListener is told when the channel
 * goes inactive, and the read path ends by releasing the message.
 */
package cn.calvera.love.netty;

import android.os.SystemClock;
import android.util.Log;

import cn.calvera.love.entity.FriendActionNotify;
import cn.calvera.love.event.AnchorRequestCountEvent;
import cn.calvera.love.event.AnchorRequestResponseEvent;
import cn.calvera.love.event.AudienceAbnormalExitEvent;
import cn.calvera.love.event.AudioRoomElementChangeEvent;
import cn.calvera.love.event.ChatSessionEvent;
import cn.calvera.love.event.ForceCloseRoomEvent;
import cn.calvera.love.event.FriendActionNotifyEvent;
import cn.calvera.love.event.GiftUpdateEvent;
import cn.calvera.love.event.GuardChangedEvent;
import cn.calvera.love.event.HeadWearChangedEvent;
import cn.calvera.love.event.HostAbnormalExitEvent;
import cn.calvera.love.event.InviteJoinAnchorEvent;
import cn.calvera.love.event.KickOutAnchorEvent;
import cn.calvera.love.event.PkContributionEvent;
import cn.calvera.love.event.PkInvitationEvent;
import cn.calvera.love.event.PkRespondInvitationEvent;
import cn.calvera.love.event.PkResultEvent;
import cn.calvera.love.event.RecommendRoomEvent;
import cn.calvera.love.event.RiskUserAlertEvent;
import cn.calvera.love.event.RoomBroadcastMsgEvent;
import cn.calvera.love.event.TeamLevelEvent;
import cn.calvera.love.event.TxAvatarRequestEvent;
import cn.calvera.love.event.UnreadMsgUpdatedEvent;
import cn.calvera.love.event.UpdateAnchorContributionEvent;
import cn.calvera.love.netty.model.ExchangeData;
import cn.calvera.love.utils.EstimateServerTimeUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Sharable lets Netty add this same instance to more than one pipeline. The listener field is then
 * shared by all of them, and it is the only state the handler keeps beyond its log tag.
 */
@ChannelHandler.Sharable
public class ExchangeDataHandler extends ChannelInboundHandlerAdapter {

    private final static String TAG = "ExchangeDataHandler";

    /**
     * Single listener slot. Setting a new one replaces the previous one, and null means inactivity
     * is only logged.
     */
    private ChannelInactiveListener channelInactiveListener;

    /**
     * May be called before or after the handler is in a pipeline. channelInactive reads the field
     * when the event fires, so a listener set later still receives later events.
     */
    public void setChannelInactiveListener(ChannelInactiveListener channelInactiveListener) {
        this.channelInactiveListener = channelInactiveListener;
    }

    /**
     * Does not call ctx.fireChannelInactive, so handlers after this one in the pipeline do not see
     * the inactive event; the listener is its only consumer here.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Log.w(TAG, "channel inactive");
        // Copying the field to a local first means the null check and the call use the same
        // reference, even if the field is reassigned between them.
        ChannelInactiveListener listener = this.channelInactiveListener;
        if (listener != null) {
            listener.onChannelInactive();
        }
    }

    /**
     * Consumes each message: it is never forwarded with ctx.fireChannelRead, so later inbound
     * handlers do not see it.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Arrival time is taken before any cast or logging, so the local receive timestamp used
        // for clock estimation is as close to the read as possible. elapsedRealtime counts
        // milliseconds since boot and is not affected when the wall clock is changed.
        long T4 = SystemClock.elapsedRealtime();
        // The cast assumes an earlier handler in the pipeline has already built an
        // ExchangeData.MSG. Any other object throws ClassCastException here, before any dispatch.
        ExchangeData.MSG message = (ExchangeData.MSG) msg;
        int type = message.getType();
        Log.w(TAG, "type: " + type);

        // The outer type picks the payload: 1 reads getRequest and 2 reads getResponse. Any other
        // type matches no case and goes straight to the release at the end.
        switch (type) {
            case 1:
                int reqType = message.getRequest().getType();
                Log.w(TAG, "reqType: " + reqType);
                // Each handled sub-type follows the same pattern. Its own SignUtil method checks
                // the whole request, and only when that returns true is the matching getReqN
                // payload read and one event posted. On failure the message is only logged and
                // nothing is posted.
                switch (reqType) {
                    case 7:
                        if (SignUtil.verifyRequest7Sign(message.getRequest())) {
                            Log.w(TAG, "request7 sign pass...");
                            // Posted through the default EventBus. Subscribers using the default
                            // POSTING thread mode run synchronously on this Netty event-loop
                            // thread, so slow work there holds up later reads on the channel.
                            EventBus.getDefault().post(new InviteJoinAnchorEvent(message.getRequest().getReq7().getAudienceTxId(), message.getRequest().getReq7().getRoomId()));
                        } else {
                            Log.w(TAG, "request7 sign NOT pass...");
                        }
                        break;
                    case 8:
                        if (SignUtil.verifyRequest8Sign(message.getRequest())) {
                            Log.w(TAG, "request8 sign pass...");
                            // Defaults to 0, so an event is still posted when the apply number
                            // cannot be parsed.
                            int anchorRequestCount = 0;
                            try {
                                // The apply number arrives as a string. For example, "5" posts a
                                // count of 5, while "abc", an empty string or null throws, is
                                // caught below, and leaves the count at 0.
                                anchorRequestCount = Integer.parseInt(message.getRequest().getReq8().getApplyNum());
                            } catch (Exception e) {
                                Log.e(TAG, "unable to parse apply number", e);
                            }
                            EventBus.getDefault().post(new AnchorRequestCountEvent(anchorRequestCount));
                        } else {
                            Log.w(TAG, "request8 sign NOT pass...");
                        }
                        break;
                    case 9:
                        if (SignUtil.verifyRequest9Sign(message.getRequest())) {
                            Log.w(TAG, "request9 sign pass...");
                            ExchangeData.Request9 req9 = message.getRequest().getReq9();
                            // All seventeen fields are passed by position, so their order here
                            // must match the AnchorRequestResponseEvent constructor's parameter
                            // order, and any reordering has to be mirrored there.
                            EventBus.getDefault().post(new AnchorRequestResponseEvent(req9.getAudienceId(),
                                    req9.getAudienceTxId(), req9.getRoomId(), req9.getRoomType(),
                                    req9.getAccepted(), req9.getRejectReason(), req9.getHostSex(),
                                    req9.getHostNickname(), req9.getHostGroupNo(), req9.getHostAvatar(),
                                    req9.getSequenceId(), req9.getWatermark(), req9.getAudioRoomBackgroundPic(),
                                    req9.getAudioRoomBackgroundLayout(), req9.getHostAccountId(),
                                    req9.getHostRtcUid(), req9.getHostMuteAudio()));
                        } else {
                            Log.w(TAG, "request9 sign NOT pass...");
                        }
                        break;
                    case 11:
                        if (SignUtil.verifyRequest11Sign(message.getRequest())) {
                            Log.w(TAG, "request11 sign pass...");
                            ExchangeData.Request11 req11 = message.getRequest().getReq11();
                            // One request sub-type covers two cases. Exit type 1 posts a host exit
                            // event, and 2 posts an audience exit event carrying the user and RTC
                            // ids. Any other value passes the sign check but posts nothing.
                            if (req11.getAbnormalExitType() == 1) {
                                EventBus.getDefault().post(new HostAbnormalExitEvent(req11.getRoomId(), req11.getSequenceId()));
                            } else if (req11.getAbnormalExitType() == 2) {
                                EventBus.getDefault().post(new AudienceAbnormalExitEvent(req11.getRoomId(),
                                        req11.getSequenceId(), req11.getUserTxId(), req11.getRtcUid()));
                            }
                        } else {
                            Log.w(TAG, "request11 sign NOT pass...");
                        }
                        break;
                    case 12:
                        if (SignUtil.verifyRequest12Sign(message.getRequest())) {
                            Log.w(TAG, "request12 sign pass...");
                            ExchangeData.Request12 req12 = message.getRequest().getReq12();
                            EventBus.getDefault().post(new TxAvatarRequestEvent(req12.getUserTxId(), req12.getNickname(), req12.getAvatar(), req12.getVip()));
                        } else {
                            Log.w(TAG, "request12 sign NOT pass...");
                        }
                        break;
                    case 13:
                        if (SignUtil.verifyRequest13Sign(message.getRequest())) {
                            Log.w(TAG, "request13 sign pass...");
                            ExchangeData.Request13 req13 = message.getRequest().getReq13();
                            EventBus.getDefault().post(new ForceCloseRoomEvent(req13.getRoomId(), req13.getSequenceId(), req13.getCloseReason()));
                        } else {
                            Log.w(TAG, "request13 sign NOT pass...");
                        }
                        break;
                    case 14:
                        if (SignUtil.verifyRequest14Sign(message.getRequest())) {
                            Log.w(TAG, "request14 sign pass...");
                            ExchangeData.Request14 req14 = message.getRequest().getReq14();
                            EventBus.getDefault().post(new RoomBroadcastMsgEvent(req14.getUserTxId(), req14.getRoomId(), req14.getSequenceId(), req14.getBroadcastMsg()));
                        } else {
                            Log.w(TAG, "request14 sign NOT pass...");
                        }
                        break;
                    case 15:
                        if (SignUtil.verifyRequest15Sign(message.getRequest())) {
                            Log.w(TAG, "request15 sign pass...");
                            ExchangeData.Request15 req15 = message.getRequest().getReq15();
                            // Besides the alert content, this request carries update fields (force
                            // flag, version name, download URL and description), all forwarded
                            // unchanged in one event.
                            EventBus.getDefault().post(new RiskUserAlertEvent(req15.getUserTxId(), req15.getContent(),
                                    req15.getForceUpdate(), req15.getVersionName(), req15.getDownloadURL(),
                                    req15.getUpdateDesc()));
                        } else {
                            Log.w(TAG, "request15 sign NOT pass...");
                        }
                        break;
                    case 16:
                        // From this sub-type on, a passing sign check is not logged; only a
                        // failing one is.
                        if (SignUtil.verifyRequest16Sign(message.getRequest())) {
                            ExchangeData.Request16 req16 = message.getRequest().getReq16();
                            EventBus.getDefault().post(new UnreadMsgUpdatedEvent(req16.getUserTxId()));
                        } else {
                            Log.w(TAG, "request16 sign NOT pass...");
                        }
                        break;
                    case 17:
                        if (SignUtil.verifyRequest17Sign(message.getRequest())) {
                            ExchangeData.Request17 req17 = message.getRequest().getReq17();
                            // The request fields are first wrapped in a FriendActionNotify entity,
                            // and the event carries that entity rather than the raw fields.
                            EventBus.getDefault().post(new FriendActionNotifyEvent(new FriendActionNotify(req17.getAudienceId(), req17.getAudienceTxId(),
                                    req17.getAudienceAvatar(), req17.getAudienceNickname(), req17.getNotifyType(), req17.getRoomId(), req17.getRoomType())));
                        } else {
                            Log.w(TAG, "request17 sign NOT pass...");
                        }
                        break;
                    case 18:
                        if (SignUtil.verifyRequest18Sign(message.getRequest())) {
                            ExchangeData.Request18 req18 = message.getRequest().getReq18();
                            EventBus.getDefault().post(new KickOutAnchorEvent(req18.getAudienceId(), req18.getRoomId(), req18.getSequenceId()));
                        } else {
                            Log.w(TAG, "request18 sign NOT pass...");
                        }
                        break;
                    case 30:
                        if (SignUtil.verifyRequest30Sign(message.getRequest())) {
                            ExchangeData.Request30 req30 = message.getRequest().getReq30();
                            EventBus.getDefault().post(new GiftUpdateEvent(req30.getUserTxId(), req30.getNotifyType()));
                        } else {
                            Log.w(TAG, "request30 sign NOT pass...");
                        }
                        break;
                    case 31:
                        if (SignUtil.verifyRequest31Sign(message.getRequest())) {
                            ExchangeData.Request31 req31 = message.getRequest().getReq31();
                            // Element type and data are forwarded as they arrive; this handler
                            // does not interpret the data according to its type.
                            EventBus.getDefault().post(new AudioRoomElementChangeEvent(req31.getRoomElementType(), req31.getRoomElementData()));
                        } else {
                            Log.w(TAG, "request31 sign NOT pass...");
                        }
                        break;
                    case 32:
                        if (SignUtil.verifyRequest32Sign(message.getRequest())) {
                            ExchangeData.Request32 req32 = message.getRequest().getReq32();
                            EventBus.getDefault().post(new GuardChangedEvent(req32.getAudienceAvatar(),
                                    req32.getAudienceSex(), req32.getGuardAvatar(), req32.getGuardSex()));
                        } else {
                            Log.w(TAG, "request32 sign NOT pass...");
                        }
                        break;
                    case 33:
                        if (SignUtil.verifyRequest33Sign(message.getRequest())) {
                            ExchangeData.Request33 req33 = message.getRequest().getReq33();
                            EventBus.getDefault().post(new HeadWearChangedEvent(req33.getAudienceId(), req33.getHeadwear()));
                        } else {
                            Log.w(TAG, "request33 sign NOT pass...");
                        }
                        break;
                    case 34:
                        if (SignUtil.verifyRequest34Sign(message.getRequest())) {
                            ExchangeData.Request34 req34 = message.getRequest().getReq34();
                            EventBus.getDefault().post(new ChatSessionEvent(req34.getSourceId(), req34.getTargetId(), req34.getActionType()));
                        } else {
                            Log.w(TAG, "request34 sign NOT pass...");
                        }
                        break;
                    case 35:
                        if (SignUtil.verifyRequest35Sign(message.getRequest())) {
                            ExchangeData.Request35 req35 = message.getRequest().getReq35();
                            EventBus.getDefault().post(new TeamLevelEvent(req35.getHostId(), req35.getTargetId()));
                        } else {
                            Log.w(TAG, "request35 sign NOT pass...");
                        }
                        break;
                    case 36:
                        if (SignUtil.verifyRequest36Sign(message.getRequest())) {
                            ExchangeData.Request36 req36 = message.getRequest().getReq36();
                            // Thirteen positional arguments: three room values, then host fields,
                            // then anchor fields. The two groups are ordered differently (host sex
                            // comes before age, anchor sex comes last), so keep the order aligned
                            // with the RecommendRoomEvent constructor.
                            EventBus.getDefault().post(new RecommendRoomEvent(req36.getRoomId(), req36.getRoomType(),
                                    req36.getSequenceId(), req36.getHostAvatar(), req36.getHostNickname(),
                                    req36.getHostSex(), req36.getHostAge(), req36.getHostProvince(),
                                    req36.getAnchorAvatar(), req36.getAnchorNickname(), req36.getAnchorAge(),
                                    req36.getAnchorProvince(), req36.getAnchorSex()));
                        } else {
                            Log.w(TAG, "request36 sign NOT pass...");
                        }
                        break;
                    case 37:
                        if (SignUtil.verifyRequest37Sign(message.getRequest())) {
                            ExchangeData.Request37 req37 = message.getRequest().getReq37();
                            EventBus.getDefault().post(new UpdateAnchorContributionEvent(req37.getRoomId(),
                                    req37.getSequenceId(), req37.getContributionDetails()));
                        } else {
                            Log.w(TAG, "request37 sign NOT pass...");
                        }
                        break;
                    case 38:
                        if (SignUtil.verifyRequest38Sign(message.getRequest())) {
                            ExchangeData.Request38 req38 = message.getRequest().getReq38();
                            // Two room/sequence pairs travel in this event,
                            // getRoomId/getSequenceId and getPkRoomId/getPkSequenceId, in
                            // different argument positions.
                            EventBus.getDefault().post(new PkInvitationEvent(req38.getHostId(), req38.getHostTxId(),
                                    req38.getHostSex(), req38.getHostAvatar(), req38.getHostNickname(),
                                    req38.getRoomId(), req38.getSequenceId(), req38.getResponseType(), req38.getAudienceId(),
                                    req38.getInvitationExpireTime(), req38.getPkId(), req38.getPkRoomId(),
                                    req38.getPkSequenceId()));
                        } else {
                            Log.w(TAG, "request38 sign NOT pass...");
                        }
                        break;
                    case 39:
                        if (SignUtil.verifyRequest39Sign(message.getRequest())) {
                            ExchangeData.Request39 req39 = message.getRequest().getReq39();
                            // The four end times (countdown, pk, result show, penalty) are
                            // forwarded in that order without conversion; no time arithmetic is
                            // done on them here.
                            EventBus.getDefault().post(new PkRespondInvitationEvent(req39.getPkId(), req39.getRoomId(), req39.getSequenceId(),
                                    req39.getResponseType(), req39.getCountdownEndTime(), req39.getPkEndTime(), req39.getResultShowEndTime(),
                                    req39.getPenaltyEndTime(), req39.getPkRoomId(), req39.getPkSequenceId(), req39.getPkAcceleratedURL(), req39.getPkNickname(), req39.getPkUserTxId()));
                        } else {
                            Log.w(TAG, "request39 sign NOT pass...");
                        }
                        break;
                    case 40:
                        if (SignUtil.verifyRequest40Sign(message.getRequest())) {
                            ExchangeData.Request40 req40 = message.getRequest().getReq40();
                            EventBus.getDefault().post(new PkResultEvent(req40.getRoomId(), req40.getSequenceId(), req40.getPkResult()));
                        } else {
                            Log.w(TAG, "request40 sign NOT pass...");
                        }
                        break;
                    case 41:
                        if (SignUtil.verifyRequest41Sign(message.getRequest())) {
                            ExchangeData.Request41 req41 = message.getRequest().getReq41();
                            EventBus.getDefault().post(new PkContributionEvent(req41.getRoomId(), req41.getSequenceId(), req41.getContributionDetails()));
                        } else {
                            Log.w(TAG, "request41 sign NOT pass...");
                        }
                        break;
                    // Unhandled request sub-types, such as 10 or 19, are dropped with no log
                    // beyond the reqType line above.
                    default:
                        break;
                }
                break;
            case 2:
                int respType = message.getResponse().getType();
                Log.w(TAG, "respType: " + respType);
                switch (respType) {
                    // Only response sub-type 4 is used. Any other response type is logged and
                    // dropped.
                    case 4:
                        ExchangeData.Response4 res4 = message.getResponse().getRes4();
                        // Passes the server's two timestamps from the response together with T4,
                        // the local arrival time captured at the top of this method. T4 is on the
                        // elapsedRealtime clock, not wall-clock time.
                        EstimateServerTimeUtil.getInstance().setupSpan(res4.getT2(), res4.getT3(), T4);
                        // Both log lines read the estimate after setupSpan has stored this
                        // response's values, so they show its effect next to the device's wall
                        // clock for comparison.
                        Log.d(TAG, "get estimated server timestamp: " + EstimateServerTimeUtil.getInstance().getEstimatedServerTs());
                        Log.d(TAG, "get app timestamp: " + System.currentTimeMillis());
                        break;
                }
                break;
        }
        // Release runs after every switch path, including unknown types and failed sign checks,
        // because the message is consumed here rather than passed on. ReferenceCountUtil.release
        // does nothing for objects that are not reference counted.
        ReferenceCountUtil.release(msg);
    }
}
