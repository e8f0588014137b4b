/*
 * Stand-in for the Qiniu cloud storage service (qiniu-android-sdk): syncPut sends the file, its key
 * and the upload token as a form to the Qiniu upload host through the app's HTTP client, whose
 * outside_api_hosts setting sends it to the backend stand-in. That one keeps the file, serves it
 * under the upload token's domain and answers {"key": ...}.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import cn.calvera.love.utils.HttpRequestUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {

    /**
     * The same host is used for every upload, where the SDK picks the upload host for the bucket's
     * region from the token.
     */
    private static final String UPLOAD_HOST = "upload.qiniup.com";

    private final Configuration configuration;

    public UploadManager(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Blocking upload of a local file.
     *
     * @param key     the name to store it under; null lets the service choose one
     * @param options upload options; none are used
     */
    public ResponseInfo syncPut(String filePath, String key, String token, Object options) {
        File file = new File(filePath);
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        Request request = new Request.Builder()
                .url((configuration.useHttps ? "https://" : "http://") + UPLOAD_HOST + "/")
                .post(form.build())
                .build();
        try (Response response = HttpRequestUtil.getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? null : body.string();
            JSONObject json = null;
            if (text != null && !text.isEmpty()) {
                try {
                    json = new JSONObject(text);
                } catch (JSONException ignored) {
                    // not JSON: no response object
                }
            }
            return new ResponseInfo(response.code(), json);
        } catch (Exception e) {
            // Any failure gives status -1 with no body here, while the SDK reports a distinct
            // negative code for each kind of network failure.
            return new ResponseInfo(-1, null);
        }
    }
}
