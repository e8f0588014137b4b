/*
 * Creates the shared OkHttpClient and Retrofit lazily, on the first call under a class lock, from
 * resource settings read only then. Each request passes two interceptors in order: the first adds
 * the token for backend URLs, the second rewrites outside hosts. The blocking helpers run a
 * request on the calling thread and fold any answer or failure into an HttpResult.
 */
package cn.calvera.love.utils;

import android.content.res.Resources;
import android.util.Log;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one HTTP client of the app. Every Retrofit service is created from getRetrofit(), whose base
 * URL is the backend_base_url setting; the blocking calls (get, postAsJson, postJsonString) serve
 * the services that read the raw answer. The login token kept in CacheData goes with every
 * backend request in the "token" header; the backend answers 401 when it does not know it.
 * Requests to the hosts of the outside_api_hosts setting are sent to outside_api_base_url + host
 * + path instead.
 */
public class HttpRequestUtil {

    private static final String TAG = "HttpRequestUtil";

    private static final String TOKEN_HEADER = "token";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built once and reused by Retrofit and the blocking calls, so they share the same connection
     * pool and interceptors.
     */
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;

    /**
     * Status code and body of a blocking call. A call that got no answer at all has code -1 and a
     * null content.
     */
    public static class HttpResult {
        private final int code;
        private final String content;

        public HttpResult(int code, String content) {
            this.code = code;
            this.content = content;
        }

        public int getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * @return the backend's base URL, ending with "/", so a relative path can be appended
     */
    public static String getBackendBaseUrl() {
        return CYApplication.getInstance().getString(R.string.backend_base_url);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            Resources resources = CYApplication.getInstance().getResources();
            final String backendBaseUrl = getBackendBaseUrl();
            // Settings are read once, when the client is built; later changes to them are not
            // seen.
            final Set<String> outsideHosts = new HashSet<>(Arrays.asList(resources.getStringArray(R.array.outside_api_hosts)));
            // HttpUrl.get throws IllegalArgumentException if the setting is not a valid http or
            // https URL.
            final HttpUrl outsideBaseUrl = HttpUrl.get(resources.getString(R.string.outside_api_base_url));
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    // The token only goes to the backend, never to an outside host.
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String token = CacheData.getInstance().getToken();
                        // Tested on the URL as it is before the rewrite below, because this
                        // interceptor runs first. The token is read on every request, so a new
                        // login applies at once.
                        if (!StringUtil.isEmpty(token) && request.url().toString().startsWith(backendBaseUrl)) {
                            request = request.newBuilder().header(TOKEN_HEADER, token).build();
                        }
                        return chain.proceed(request);
                    })
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        HttpUrl url = request.url();
                        if (outsideHosts.contains(url.host())) {
                            HttpUrl.Builder builder = outsideBaseUrl.newBuilder().addPathSegment(url.host());
                            for (String segment : url.pathSegments()) {
                                builder.addPathSegment(segment);
                            }
                            request = request.newBuilder().url(builder.encodedQuery(url.encodedQuery()).build()).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return okHttpClient;
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // Retrofit requires the base URL to end with "/", which getBackendBaseUrl provides.
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBackendBaseUrl())
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Blocking GET; call it off the main thread.
     */
    public static HttpResult get(String url) {
        // A malformed url throws from Request.Builder here, before execute runs, so it is not
        // turned into code -1.
        return execute(new Request.Builder().url(url).get().build());
    }

    /**
     * Blocking POST of the map as a JSON body; call it off the main thread.
     */
    public static HttpResult postAsJson(String url, Map<String, Object> params) {
        return postJsonString(url, ConvertUtil.toJson(params));
    }

    /**
     * Blocking POST of a JSON string; call it off the main thread.
     */
    public static HttpResult postJsonString(String url, String json) {
        return execute(new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json)).build());
    }

    private static HttpResult execute(Request request) {
        // The response is closed by the try block once its body has been read into a string.
        try (Response response = getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // Error statuses such as 401 are returned with their code and body, not as failures.
            return new HttpResult(response.code(), body == null ? null : body.string());
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "request failed: " + request.url(), e);
            return new HttpResult(-1, null);
        }
    }
}
