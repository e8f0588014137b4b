/*
 * Declares HTTP endpoints for rooms, gifts, PK, teams, headwear and lucky packets as a Retrofit
 * interface. Each method POSTs its parameter map as the request body, to a path relative to the
 * base URL, and decodes the reply into the named response type. Callers choose every key and value
 * in the map, so the interface fixes no parameter names, and Retrofit rejects a null body map when
 * it builds the request. Every method except chargeOnHostFee returns an RxJava Single, which sends
 * nothing until subscribed, makes a new request for each subscription and ends with one decoded
 * response or an error. Several paths share a reply type, such as MemberListResponse for the
 * blacklist and the three room member lists, so changing a field in that type affects all of them.
 */
package cn.calvera.love.service;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.GiftInfoResponse;
import cn.calvera.love.data.room.AccountInfoRelationResponse;
import cn.calvera.love.data.room.AccountLiveResponse;
import cn.calvera.love.data.room.AnchorCountsResponse;
import cn.calvera.love.data.room.AnchorPositionResponse;
import cn.calvera.love.data.room.AudioRoomConfigResponse;
import cn.calvera.love.data.room.BalanceOnLvsResponse;
import cn.calvera.love.data.room.BannerResponse;
import cn.calvera.love.data.room.CertifyInfoResponse;
import cn.calvera.love.data.room.CompeteAnchorResponse;
import cn.calvera.love.data.room.ContributionListResponse;
import cn.calvera.love.data.room.ContributionRoseListResponse;
import cn.calvera.love.data.room.CreateRoomResponse;
import cn.calvera.love.data.room.EnterRoomResponse;
import cn.calvera.love.data.room.FansListResponse;
import cn.calvera.love.data.room.FloatAnchorInfoListResponse;
import cn.calvera.love.data.room.FollowRoomStatusResponse;
import cn.calvera.love.data.room.GiftGroupResponse;
import cn.calvera.love.data.room.GuardRelationResponse;
import cn.calvera.love.data.room.HostRoomStatusResponse;
import cn.calvera.love.data.room.InviteMemberResponse;
import cn.calvera.love.data.room.InvitePkResponse;
import cn.calvera.love.data.room.LiveDurationResponse;
import cn.calvera.love.data.room.MemberBadgeResponse;
import cn.calvera.love.data.room.MemberCountsResponse;
import cn.calvera.love.data.room.MemberListResponse;
import cn.calvera.love.data.room.MyLevelResponse;
import cn.calvera.love.data.room.OpenPacketResponse;
import cn.calvera.love.data.room.PkContributionResponse;
import cn.calvera.love.data.room.PkInviteMemberResponse;
import cn.calvera.love.data.room.ReceivePacketListResponse;
import cn.calvera.love.data.room.RedPacketComingListResponse;
import cn.calvera.love.data.room.RedPacketConfigResponse;
import cn.calvera.love.data.room.RedPacketDetailResponse;
import cn.calvera.love.data.room.RoomDefaultTagsResponse;
import cn.calvera.love.data.room.RoomFollowCountResponse;
import cn.calvera.love.data.room.RoomListResponse;
import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.data.room.SendGiftResponse;
import cn.calvera.love.data.room.SendPacketListResponse;
import cn.calvera.love.data.room.TabResponse;
import cn.calvera.love.data.room.TeamInfoResponse;
import cn.calvera.love.entity.lvs.DefaultPicturesResponse;
import cn.calvera.love.entity.lvs.DrawerRightResponse;
import cn.calvera.love.entity.lvs.HeadWearResponse;
import cn.calvera.love.entity.lvs.PkInvitationDetail;
import cn.calvera.love.entity.lvs.TeamRuleResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the path and the
 * generic return type are the whole contract; renaming a method alone changes nothing on the wire.
 */
public interface RoomService {

    /**
     * Despite the name, the reply from account/dating/home decodes into CertifyInfoResponse, so
     * callers get only the fields that type declares.
     */
    @POST("account/dating/home")
    Single<CertifyInfoResponse> getAnchorInfo(@Body Map<String,Object> parameters);

    // 获取用户入场黑名单
    @POST("room/blacklist")
    Single<MemberListResponse> getRoomBlackMemberList(@Body Map<String,Object> parameters);

    // 获取房间列表
    @POST("room/list")
    Single<RoomListResponse> getRoomList(@Body Map<String,Object> parameters);

    // 获取房间用户数
    @POST("room/account/count")
    Single<MemberCountsResponse> getRoomMemberCounts(@Body Map<String,Object> parameters);

    // 获取最新的直播状态
    @POST("room/status")
    Single<HostRoomStatusResponse> getHostRoomStatus(@Body Map<String,Object> parameters);

    /**
     * Shares the special/visit prefix with getTabs and decodes into InviteMemberResponse, a type
     * separate from the MemberListResponse used by room member lists.
     */
    @POST("special/visit/list")
    Single<InviteMemberResponse> getInviteMemberList(@Body Map<String, Object> params);

    /**
     * Tabs for the same special/visit area, returned as TabResponse.
     */
    @POST("special/visit/tabs")
    Single<TabResponse> getTabs(@Body Map<String, Object> params);

    // 观众请求进入房间
    @POST("room/audience/entering")
    Single<EnterRoomResponse> audienceRequestEnter(@Body Map<String,Object> parameters);

    /**
     * 关注主播的语音房间 */
    @POST("room/audio/attention/apply")
    Single<CommonResponse> followHostAudioRoom(@Body Map<String,Object> parameters);
    // 当前用户是否已经关注
    @POST("room/audio/attention/status")
    Single<FollowRoomStatusResponse> getHostAudioRoomFollowStatus(
            @Body Map<String,Object> parameters
    );
    // 该房间总的关注数
    @POST("room/audio/attention/count")
    Single<RoomFollowCountResponse> getHostAudioRoomFollowCount(@Body Map<String,Object> parameters);

    /**
     * 申请开启直播 */
    @POST("room/creating")
    Single<CreateRoomResponse> requestCreateRoom(@Body Map<String,Object> parameters);

    // 发送房间指令
    @POST("room/command")
    Single<CommonResponse> sendRoomCommand(@Body Map<String,Object> parameters);

    // 获取红包配置
    @POST("lucky/config")
    Single<RedPacketConfigResponse> getRedPacketConfig(@Body Map<String, Object> params);

    /**
     * Counts pending anchor applications under room/apply/anchors/count; the list form of the same
     * data is getRoomAnchorRequestList on room/apply/anchors.
     */
    @POST("room/apply/anchors/count")
    Single<AnchorCountsResponse> getRoomAnchorCounts(@Body Map<String, Object> params);

    /**
     * room/guest/info decodes into AccountInfoRelationResponse, while its siblings room/guest/list
     * and room/guest/position return the anchor list and the anchor positions.
     */
    @POST("room/guest/info")
    Single<AccountInfoRelationResponse> getAccountInfoRelation(@Body Map<String, Object> params);

    // 获取语音房上次的配置
    @POST("room/audio/last/setting")
    Single<AudioRoomConfigResponse> getAudioRoomLastConfig(@Body Map<String,Object> parameters);

    /**
     * One fixed path and a CommonResponse reply serve both the layout and the background, so only
     * the map says what is changed.
     */
    @POST("room/audio/modify/background")
    Single<CommonResponse> changeLayoutOrBG(@Body Map<String,Object> parameters);

    /**
     * Audio and video tags use two paths that differ only in the audio/video segment; both reply
     * with CommonResponse.
     */
    @POST("room/audio/tag/update")
    Single<CommonResponse> updateAudioRoomTag(@Body Map<String,Object> parameters);

    @POST("room/video/tag/update")
    Single<CommonResponse> updateVideoRoomTag(@Body Map<String,Object> parameters);

    // 获取直播时长
    @POST("account/livetime")
    Single<LiveDurationResponse> getLiveDuration(@Body Map<String,Object> parameters);

    // 修改头饰
    @POST("headwear/modify")
    Single<CommonResponse> headwearModify(@Body Map<String,Object> parameters);

    // 购买头饰
    @POST("headwear/buy")
    Single<CommonResponse> headwearBuy(@Body Map<String,Object> parameters);

    // 加入房间黑名单
    @POST("room/joinblacklist")
    Single<CommonResponse> notifyAddBlackList(@Body Map<String,Object> parameters);

    // 从房间黑名单中移出
    @POST("room/removeblacklist")
    Single<CommonResponse> notifyRemoveFromBlackList(@Body Map<String,Object> parameters);

    // 举报并加入房间黑名单
    @POST("room/complaint/joinblacklist")
    Single<CommonResponse> notifyReportThenAddBlackList(@Body Map<String,Object> parameters);

    // 举报直播间
    @POST("room/complaint")
    Single<CommonResponse> reportLvsRoom(@Body Map<String,Object> parameters);

    // 举报语音房
    @POST("room/complaint/audioroom")
    Single<CommonResponse> reportAudioRoom(@Body Map<String,Object> parameters);

    /**
     * Shares the room/audio/background prefix with changeLayoutOrBG and decodes into
     * DefaultPicturesResponse from entity.lvs, not data.room.
     */
    @POST("room/audio/background/defaultpictures")
    Single<DefaultPicturesResponse> getDefaultPictures(@Body Map<String,Object> parameters);

    /**
     * Returns the headwear/shop listing; buying and wearing go through headwearBuy and
     * headwearModify on the same headwear/ prefix.
     */
    @POST("headwear/shop")
    Single<HeadWearResponse> headwearStore(@Body Map<String,Object> parameters);


    // 获取房间默认标签
    @POST("room/audio/defaulttags")
    Single<RoomDefaultTagsResponse> getRoomDefaultTags(@Body Map<String,Object>parameters);

    /**
     * 主播申请 */
    @POST("account/matchmaker/apply")
    Single<CommonResponse> applyAnchor(@Body Map<String, Object> params);

    /**
     * account/audio/livetime decodes into AccountLiveResponse, unlike getLiveDuration, whose
     * account/livetime reply is LiveDurationResponse, so the two results are not interchangeable.
     */
    @POST("account/audio/livetime")
    Single<AccountLiveResponse> getAudioLiveTime(@Body Map<String, Object> parameters);

    //申请连麦
    @POST("room/apply/anchor")
    Single<CommonResponse> applyJoinAnchor(@Body Map<String, Object> parameters);

    //房间横幅
    @POST("banner/room")
    Single<BannerResponse> getBanner(@Body Map<String, Object> parameters);

    //房间连麦主播列表
    @POST("room/guest/list")
    Single<MemberListResponse> getRoomAnchorList(@Body Map<String, Object> parameters);

    //房间连麦申请列表
    @POST("room/apply/anchors")
    Single<MemberListResponse> getRoomAnchorRequestList(@Body Map<String, Object> parameters);

    //房间观众列表
    @POST("room/audience/list")
    Single<MemberListResponse> getRoomAudienceList(@Body Map<String, Object> parameters);

    // 房主响应观众连麦申请
    @POST("room/anchor/response")
    Single<CommonResponse> responseAnchorRequest(@Body Map<String, Object> parameters);


    // 观众接受上麦邀请
    @POST("room/invite/accept")
    Single<CommonResponse> audienceAcceptInviteAnchor(@Body Map<String, Object> parameters);

    /**
     * Counterpart of audienceAcceptInviteAnchor: this one posts to room/invite/anchor, while the
     * acceptance goes to room/invite/accept.
     */
    @POST("room/invite/anchor")
    Single<CommonResponse> hostInviteJoinAnchor(@Body Map<String, Object> parameters);

    // 获取连麦主播位置
    @POST("room/guest/position")
    Single<AnchorPositionResponse> getRoomAnchorPosition(@Body Map<String, Object> parameters);

    // 发送礼物
    @POST("balance/consume/reward")
    Single<SendGiftResponse> sendGift(@Body Map<String, Object> parameters);

    // 发送组合礼物
    @POST("balance/group/consume")
    Single<SendGiftResponse> sendGroupGift(@Body Map<String, Object> parameters);

    // 获取礼物组
    @POST("room/gift/group")
    Single<GiftGroupResponse> getGiftGroup(@Body Map<String, Object> parameters);

    // 获取礼物列表
    @POST("gift/list")
    Single<GiftInfoResponse> getGiftList(@Body Map<String,Object>parameters);

    //房间贡献排行榜列表
    @POST("account/gift/contribution")
    Single<ContributionListResponse> getContributionList(@Body Map<String, Object> parameters);

    //房间当前用户按玫瑰数排序
    @POST("room/current/user")
    Single<ContributionListResponse> getRoomUserSortByRose(@Body Map<String, Object> parameters);

    //玫瑰房间贡献排行榜列表
    @POST("room/gift/contribution")
    Single<ContributionRoseListResponse> getRoseContributionList(@Body Map<String, Object> parameters);

    /**
     * Decodes into FloatAnchorInfoListResponse from a path under account/ rather than room/.
     */
    @POST("account/user/floating")
    Single<FloatAnchorInfoListResponse> getFloatAnchorList(@Body Map<String,Object> parameters);

    // 查询是否为守护
    @POST("guard/notice")
    Single<GuardRelationResponse> checkWhetherSelfGuard(@Body Map<String, Object> parameters);

    /**
     * One of the balance/ charge paths. It replies with BalanceOnLvsResponse, the same type
     * chargeOnHostFee uses, whereas the gift consume paths reply with SendGiftResponse.
     */
    @POST("balance/consume/privateroom")
    Single<BalanceOnLvsResponse> chargeOnPrivateRoom(@Body Map<String, Object> parameters);

    // PK模式开关
    @POST("room/pk/switch")
    Single<CommonResponse> updatePkSwitch(@Body Map<String, Object> parameters);
    /**
     * Reply decodes into RoomStaffResponse.
     */
    @POST("room/staff")
    Single<RoomStaffResponse> getRoomStaff(@Body Map<String,Object> parameters);

    // 邀请PK
    @POST("room/pk/invite")
    Single<InvitePkResponse> invitePK(@Body Map<String, Object> parameters);

    // pk邀请人取消接口
    @POST("room/pk/cancel/invite")
    Single<CommonResponse> cancelInvite(@Body Map<String, Object> parameters);

    // 接收方接受
    @POST("room/pk/invite/accept")
    Single<CommonResponse> acceptInvite(@Body Map<String, Object> parameters);

    // 接收方拒绝
    @POST("room/pk/invite/refuse")
    Single<CommonResponse> refuseInvite(@Body Map<String, Object> parameters);

    // PK结束
    @POST("room/pk/finish")
    Single<CommonResponse> finishPk(@Body Map<String, Object> parameters);

    //PK贡献值列表
    @POST("room/pk/gift/rank")
    Single<PkContributionResponse> pkContribution(@Body Map<String, Object> parameters);

    // 更新队伍信息
    @POST("team/update")
    Single<CommonResponse> updataTeamInfo(@Body Map<String, Object> parameters);

    // PK可邀请列表
    @POST("room/pk/inviting/list")
    Single<PkInviteMemberResponse> getPKInviteList(@Body Map<String, Object> parameters);

    /**
     * Unlike its neighbours, the reply type PkInvitationDetail lives in entity.lvs rather than
     * data.room, so changes to the payload of received invitations belong there.
     */
    @POST("room/pk/receive/list")
    Single<PkInvitationDetail> getReceiveInviteList(@Body Map<String, Object> parameters);

    // 获取队伍信息
    @POST("team/query")
    Single<TeamInfoResponse> getTeamInfo(@Body Map<String, Object> parameters);

    // 队伍亲密等级规则
    @POST("intimacy/level/rule")
    Single<TeamRuleResponse> getTeamRule(@Body Map<String, Object> parameters);

    // 队伍徽章信息
    @POST("team/member/badge")
    Single<MemberBadgeResponse> getMemberBadge(@Body Map<String, Object> parameters);

    // 队伍成员列表
    @POST("team/members")
    Single<FansListResponse> getFansList(@Body Map<String, Object> parameters);

    // 我的等级信息
    @POST("team/member/mylevel")
    Single<MyLevelResponse> getMyTeamLevel(@Body Map<String, Object> parameters);

    // 加入队伍
    @POST("team/member/join")
    Single<CommonResponse> joinTeam(@Body Map<String, Object> parameters);

    // 抢主播位
    @POST("room/compete/anchor")
    Single<CompeteAnchorResponse> competeAnchor(@Body Map<String, Object> parameters);

    /**
     * Returns a Retrofit Call, not a Single: nothing is sent until execute or enqueue, execute
     * blocks the calling thread, and a Call runs only once, so a retry needs clone().
     */
    @POST("balance/host/consume")
    Call<BalanceOnLvsResponse> chargeOnHostFee(@Body Map<String, Object> parameters);

    /**
     * banner/right decodes into DrawerRightResponse from entity.lvs; the room banner comes from
     * the separate banner/room path through getBanner.
     */
    @POST("banner/right")
    Single<DrawerRightResponse> drawerRight(@Body Map<String, Object> parameters);

    /**
     * The drop replies only with CommonResponse; the packet settings come from getRedPacketConfig
     * on lucky/config.
     */
    @POST("lucky/drop")
    Single<CommonResponse> sendRedPacket(@Body Map<String, Object> parameters);

    //通知红包打开状态
    @POST("lucky/notify")
    Single<CommonResponse> packetOpenReady(@Body Map<String, Object> parameters);

    /**
     * lucky/receive replies with OpenPacketResponse, whereas packetOpenReady on lucky/notify gets
     * only a CommonResponse.
     */
    @POST("lucky/receive")
    Single<OpenPacketResponse> packetOpen(@Body Map<String, Object> parameters);

    /**
     * The path segment receiveDetail is camelCase, and URL paths are case-sensitive, so it must
     * match the server exactly.
     */
    @POST("lucky/receiveDetail")
    Single<RedPacketDetailResponse> getPacketDetail(@Body Map<String, Object> parameters);

    //已领取红包列表
    @POST("lucky/receiveList")
    Single<ReceivePacketListResponse> getReceivePacketList(@Body Map<String, Object> parameters);

    /**
     * Sent-side mirror of getReceivePacketList; both use camelCase lucky/ segments and decode into
     * separate list types.
     */
    @POST("lucky/dropList")
    Single<SendPacketListResponse> getSendPacketList(@Body Map<String, Object> parameters);

    /**
     * lucky/comingList decodes into RedPacketComingListResponse.
     */
    @POST("lucky/comingList")
    Single<RedPacketComingListResponse> getComingList(@Body Map<String, Object> parameters);

    // 再次pk
    @POST("room/pk/another/round")
    Single<CommonResponse> pkAgain(@Body Map<String, Object> parameters);

    // 队伍成员签到
    @POST("team/member/signin")
    Single<CommonResponse> signIn(@Body Map<String, Object> parameters);

    //红包过期回收
    @POST("lucky/timeout")
    Single<CommonResponse> timeout(@Body Map<String, Object> parameters);

    // 退出队伍
    @POST("team/member/leave")
    Single<CommonResponse> exitTeam(@Body Map<String, Object> parameters);

    // 禁言
    @POST("room/prohibit/msg")
    Single<CommonResponse> notifyForbidSpeak(@Body Map<String, Object> parameters);
}
