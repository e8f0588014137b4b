/*
 * Stand-in for the Qiniu cloud storage service (qiniu-android-sdk): the outcome of an upload, the
 * HTTP status and the JSON the upload host answered ({"key": ...} on success).
 */
package com.qiniu.android.http;

import org.json.JSONObject;

public final class ResponseInfo {

    public final int statusCode;
    public final JSONObject response;

    public ResponseInfo(int statusCode, JSONObject response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public boolean isOK() {
        return statusCode == 200 && response != null;
    }
}
