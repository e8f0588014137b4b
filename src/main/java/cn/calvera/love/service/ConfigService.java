/*
 * Declares four configuration endpoints as Retrofit POST calls with map bodies; each returns an
 * RxJava Single that emits the parsed response once subscribed.
 */
package cn.calvera.love.service;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.config.GlobalConfigResponse;
import cn.calvera.love.data.config.PersonalConfigResponse;
import cn.calvera.love.netty.model.ServerInfoResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ConfigService {

    @POST("config")
    Single<GlobalConfigResponse> getConfig(@Body Map<String, Object> body);

    @POST("config/personal")
    Single<PersonalConfigResponse> getPersonalConfig(@Body Map<String, Object> body);

    @POST("config/update")
    Single<CommonResponse> updateConfig(@Body Map<String, Object> body);

    /**
     * Posts to pusher/url but parses the reply as ServerInfoResponse from the netty model package.
     */
    @POST("pusher/url")
    Single<ServerInfoResponse> getNettyConfig(@Body Map<String, Object> body);

}
