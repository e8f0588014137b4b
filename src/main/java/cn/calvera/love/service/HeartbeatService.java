/*
 * Retrofit endpoints that post a request map as an account-status heartbeat or a room heartbeat,
 * each emitting one CommonResponse.
 */
package cn.calvera.love.service;

import cn.calvera.love.data.CommonResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HeartbeatService {
    @POST("ping/heartbeat")
    Single<CommonResponse> accountStatusHeartbeat(@Body Map<String, Object> req);

    @POST("ping/room/heartbeat")
    Single<CommonResponse> roomHeartbeat(@Body Map<String, Object> req);
}
