/*
 * Declares the backend calls for the zone feed, comments, likes, topics, reminders and upload
 * tokens as a Retrofit interface. Every method is a POST whose map argument is serialized as the
 * JSON body. Each returns an RxJava Single that emits the parsed response once or fails. Paths are
 * relative and resolve against the base URL of the Retrofit instance that creates the
 * implementation. No request is sent until the Single is subscribed.
 */
package cn.calvera.love.service;

import cn.calvera.love.data.account.PostListResponse;
import cn.calvera.love.data.account.QiNiuTokenResponse;
import cn.calvera.love.data.account.TopicListResponse;
import cn.calvera.love.data.account.ZoneCommentPostResponse;
import cn.calvera.love.data.account.ZoneDetailResponse;
import cn.calvera.love.data.account.ZonePostResponse;
import cn.calvera.love.data.chat.PostReminderResponse;
import cn.calvera.love.data.post.TopicPostsResponse;
import cn.calvera.love.data.post.TopicsPostsResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ZoneService {
    /**
     * zone/list, zone/contactszones and zone/friendszones all parse into PostListResponse;
     * zone/topiczones uses TopicPostsResponse and zone/recommend uses TopicsPostsResponse.
     */
    @POST("zone/list")
    Single<PostListResponse> zoneList(@Body Map<String, Object> zoneList);

    @POST("comment/post")
    Single<ZoneCommentPostResponse> commentPost(@Body Map<String, Object> zoneCommentPost);

    /**
     * Comment removal, posting, removal, visit counting, liking, disliking and complaints all
     * share ZonePostResponse as their reply type.
     */
    @POST("comment/remove")
    Single<ZonePostResponse> commentRemove(@Body Map<String, Object> zoneCommentRemove);

    @POST("zone/post")
    Single<ZonePostResponse> zonePost(@Body Map<String, Object> zonePost);

    @POST("zone/remove")
    Single<ZonePostResponse> zoneRemove(@Body Map<String, Object> zoneRemove);

    @POST("zone/visitNum")
    Single<ZonePostResponse> increasePostVisitNum(@Body Map<String, Object> zoneVisitNum);

    @POST("zone/like")
    Single<ZonePostResponse> zoneLike(@Body Map<String, Object> zoneLike);

    @POST("zone/dislike")
    Single<ZonePostResponse> zoneDislike(@Body Map<String, Object> zoneDisLike);

    @POST("zone/complaint")
    Single<ZonePostResponse> zoneComplaint(@Body Map<String, Object> zoneComplaint);

    @POST("zone/detail")
    Single<ZoneDetailResponse> zoneDetail(@Body Map<String, Object> zoneDetail);

    @POST("topic/list")
    Single<TopicListResponse> getTopics(@Body Map<String, Object> topicList);

    @POST("zone/recommend")
    Single<TopicsPostsResponse> getRecommendTopicsAndPosts(@Body Map<String, Object> zoneRecommend);

    @POST("zone/contactszones")
    Single<PostListResponse> getContactPosts(@Body Map<String, Object> zoneContactsZones);

    @POST("zone/friendszones")
    Single<PostListResponse> getFriendPosts(@Body Map<String, Object> zoneFriendsZones);

    /**
     * Returns a QiNiuTokenResponse built from whatever the map argument carries.
     */
    @POST("zone/upToken")
    Single<QiNiuTokenResponse> getQiNiuToken(@Body Map<String, Object> qiNiuToken);

    /**
     * Uses the im/ path prefix rather than zone/, though it is declared with the zone calls.
     */
    @POST("im/zonereminders")
    Single<PostReminderResponse> getReminders(@Body Map<String, Object> zoneReminders);

    @POST("zone/topiczones")
    Single<TopicPostsResponse> getTopicPosts(@Body Map<String, Object> topicZones);
}
