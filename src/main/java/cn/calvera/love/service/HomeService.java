/*
 * Retrofit endpoints for the home screen: the general and same-city recommendation lists, each
 * yielding a HomeRecommendResponse, and a like action, all sent as POSTed maps.
 */
package cn.calvera.love.service;

import cn.calvera.love.data.home.HomeRecommendResponse;
import cn.calvera.love.data.home.LikeResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HomeService {

    @POST("account/recommend")
    Single<HomeRecommendResponse> getRecommendList(@Body Map<String, Object> req);

    @POST("account/local/recommend")
    Single<HomeRecommendResponse> getLocalCityRecommendList(@Body Map<String, Object> req);

    @POST("im/likeone")
    Single<LikeResponse> likeOne(@Body Map<String, Object> req);
}
