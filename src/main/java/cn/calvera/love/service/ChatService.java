/*
 * Declares the chat, social-relationship and group endpoints as a Retrofit interface; each method
 * returns an RxJava Single that emits one parsed response or an error once subscribed. All methods
 * but one post a string-keyed map body; uploadManagerBg sends a multipart file part instead.
 * Several endpoints share response types, so the same parsing code serves different server paths.
 */
package cn.calvera.love.service;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.UploadAvatarResponse;
import cn.calvera.love.data.chat.AllowSessionResponse;
import cn.calvera.love.data.chat.AnchorRecordListResponse;
import cn.calvera.love.data.chat.ApplyFriendsNumResponse;
import cn.calvera.love.data.chat.ChatSessionResponse;
import cn.calvera.love.data.chat.ExitTimeResponse;
import cn.calvera.love.data.chat.FavorMeListResponse;
import cn.calvera.love.data.chat.FriendApplyListResponse;
import cn.calvera.love.data.chat.FriendListResponse;
import cn.calvera.love.data.chat.GroupDetailResponse;
import cn.calvera.love.data.chat.GroupListResponse;
import cn.calvera.love.data.chat.GroupMemberResponse;
import cn.calvera.love.data.chat.GroupMemberStatusResponse;
import cn.calvera.love.data.chat.MessageListResponse;
import cn.calvera.love.data.chat.MyFavorListResponse;
import cn.calvera.love.data.chat.NearbyPeopleResponse;
import cn.calvera.love.data.chat.RelationshipResponse;
import cn.calvera.love.data.chat.StaffResponse;
import cn.calvera.love.data.chat.SystemNotifyListResponse;
import cn.calvera.love.data.chat.VisitorListResponse;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Each subscription issues a fresh request, and the interface keeps nothing between calls.
 */
public interface ChatService {

    @POST("im/nearbyPeople")
    Single<NearbyPeopleResponse> getNearbyPeople(@Body Map<String, Object> body);

    @POST("im/lovechat")
    Single<AnchorRecordListResponse> getAnchorRecordList(@Body Map<String, Object> body);

    @POST("im/recentVisitors")
    Single<VisitorListResponse> getRecentVisitors(@Body Map<String, Object> body);

    @POST("im/mylike")
    Single<MyFavorListResponse> getMyFavorList(@Body Map<String, Object> body);

    @POST("im/likeme")
    Single<FavorMeListResponse> getFavorMeList(@Body Map<String, Object> body);

    /**
     * This and the next two delete calls return only the common status response, not an updated
     * list.
     */
    @POST("im/dellikeme")
    Single<CommonResponse> deleteLikeMe(@Body Map<String, Object> body);

    @POST("im/delrecentvisitors")
    Single<CommonResponse> deleteRecentVisitor(@Body Map<String, Object> body);

    @POST("im/delmylike")
    Single<CommonResponse> deleteMyLike(@Body Map<String, Object> body);

    /**
     * Shares FriendListResponse with getRecent, which posts to im/group/recentcontacts.
     */
    @POST("im/friends")
    Single<FriendListResponse> getFriendList(@Body Map<String, Object> body);

    @POST("im/sysmsg")
    Single<SystemNotifyListResponse> getSystemNotifyList(@Body Map<String, Object> body);

    @POST("im/msglist")
    Single<MessageListResponse> getMsgList(@Body Map<String, Object> body);

    /**
     * Posts to im/allowsession and parses AllowSessionResponse; getChatSession uses
     * im/allow/session with a different response type.
     */
    @POST("im/allowsession")
    Single<AllowSessionResponse> getAllowSession(@Body Map<String, Object> body);

    @POST("im/sendinvite")
    Single<CommonResponse> sendInvitationMsg(@Body Map<String, Object> body);

    /**
     * Shares FriendApplyListResponse with myApplyList, which posts to im/myapply.
     */
    @POST("im/friendApply")
    Single<FriendApplyListResponse> friendApplyList(@Body Map<String, Object> body);

    @POST("im/agreefriend")
    Single<CommonResponse> agreeAddFriend(@Body Map<String, Object> body);

    /**
     * Posts to im/withdraw, a different path from the balance and earn withdraw calls in
     * AccountService; the result is only CommonResponse.
     */
    @POST("im/withdraw")
    Single<CommonResponse> revokeMsg(@Body Map<String, Object> body);

    @POST("im/addfriend")
    Single<CommonResponse> reqAddFriend(@Body Map<String, Object> body);

    @POST("im/checkrelationship")
    Single<RelationshipResponse> checkRelationship(@Body Map<String, Object> body);

    @POST("im/refusefriend")
    Single<CommonResponse> refuseAddFriend(@Body Map<String, Object> body);

    @POST("im/delfriend")
    Single<CommonResponse> delFriend(@Body Map<String, Object> body);

    @POST("im/myapply")
    Single<FriendApplyListResponse> myApplyList(@Body Map<String, Object> body);

    @POST("im/delmsg")
    Single<CommonResponse> delMsg(@Body Map<String, Object> body);

    @POST("im/friendApplyNum")
    Single<ApplyFriendsNumResponse> getApplyNum(@Body Map<String, Object> body);

    @POST("im/query/exittime")
    Single<ExitTimeResponse> getExitTime(@Body Map<String, Object> body);

    /**
     * This status ping posts to ping/imping, outside the im/ prefix the other calls use.
     */
    @POST("ping/imping")
    Single<CommonResponse> notifyChatStatus(@Body Map<String, Object> body);

    @POST("im/group/query")
    Single<GroupListResponse> getGroupList(@Body Map<String, Object> body);

    @POST("im/group/groupdetail")
    Single<GroupDetailResponse> getGroupDetail(@Body Map<String, Object> body);

    @POST("im/group/members")
    Single<GroupMemberResponse> getMember(@Body Map<String, Object> body);

    @POST("im/group/create")
    Single<CommonResponse> createGroup(@Body Map<String, Object> body);

    @POST("im/group/delete")
    Single<CommonResponse> deleteGroup(@Body Map<String, Object> body);

    @POST("im/group/update")
    Single<CommonResponse> updateGroup(@Body Map<String, Object> body);

    @POST("im/group/addmember")
    Single<CommonResponse> addMember(@Body Map<String, Object> body);

    /**
     * The path segment is deletmember as written, and changing the string changes the URL sent.
     */
    @POST("im/group/deletmember")
    Single<CommonResponse> deleteMember(@Body Map<String, Object> body);

    /**
     * Like most group mutations here, returns only CommonResponse.
     */
    @POST("im/group/rollback")
    Single<CommonResponse> rollback(@Body Map<String, Object> body);

    @POST("im/group/recentcontacts")
    Single<FriendListResponse> getRecent(@Body Map<String, Object> body);

    @POST("im/group/sendmsg")
    Single<CommonResponse> sendmsg(@Body Map<String, Object> body);

    @POST("im/consume/reward")
    Single<CommonResponse> sendGift(@Body Map<String, Object> body);

    @POST("manage/image/upload")
    @Multipart
    Single<UploadAvatarResponse> uploadManagerBg(@Part MultipartBody.Part image);

    /**
     * Group member status has its own response type, separate from the member list returned by
     * getMember.
     */
    @POST("im/group/memberstatus")
    Single<GroupMemberStatusResponse> getGroupMemberStatus(@Body Map<String, Object> body);

    /**
     * Posts to im/delete/zonevisitor and returns only the common status.
     */
    @POST("im/delete/zonevisitor")
    Single<CommonResponse> delPostReminder(@Body Map<String, Object> body);

    @POST("im/allow/session")
    Single<ChatSessionResponse> getChatSession(@Body Map<String, Object> body);

    /**
     * Staff data comes back as StaffResponse from the im/staff path.
     */
    @POST("im/staff")
    Single<StaffResponse> getStaff(@Body Map<String, Object> body);

}
