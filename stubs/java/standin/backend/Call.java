/*
 * Stand-in for the app's backend server: one request as a handler in Routes sees it.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Call {

    /** A refusal: answered with HTTP 200, resultCode and errorMsg, as the app's CommonResponse reads it. */
    static final class Fail extends RuntimeException {
        final int code;
        /** The answer's data where the app reads some with the refusal, else null. */
        final Object data;

        Fail(int code, String message) {
            this(code, message, null);
        }

        Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** No known login token where the path needs one: answered with HTTP 401. */
    static final class Unauthorized extends RuntimeException {
    }

    final Store st;
    /** The table key of the path. */
    final String route;
    /** The variable part of the path ("auth/sms/{mobile}"), else null. */
    final String pathVar;
    final JsonObject body;
    final Map<String, String> query;
    final byte[] raw;
    final String contentType;
    final int socketPort;
    private final String token;
    private final Pusher pusher;

    Call(Store st, String route, String pathVar, JsonObject body, Map<String, String> query, byte[] raw,
         String contentType, String token, int socketPort, Pusher pusher) {
        this.st = st;
        this.route = route;
        this.pathVar = pathVar;
        this.body = body;
        this.query = query;
        this.raw = raw;
        this.contentType = contentType;
        this.token = token;
        this.socketPort = socketPort;
        this.pusher = pusher;
    }

    /** Has the socket stand-in push a notify (ExchangeDataType) to the account, if it is connected. */
    void push(long accountId, int type, JsonObject fields) {
        if (pusher != null) pusher.push(accountId, type, fields);
    }

    String token() {
        return token;
    }

    /** The caller's accountId, from the token header. */
    long me() {
        JsonElement id = token == null ? null : st.db.getAsJsonObject("tokens").get(token);
        if (id == null || st.acc(id.getAsLong()) == null) throw new Unauthorized();
        return id.getAsLong();
    }

    JsonObject meAcc() {
        return st.acc(me());
    }

    /** A body field (or query parameter) as a string. */
    String s(String key) {
        String v = Store.str(body, key);
        return v != null ? v : query.get(key);
    }

    long l(String key) {
        String v = s(key);
        if (v == null || v.isEmpty()) return 0;
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int i(String key) {
        return (int) l(key);
    }

    /** Keeps the uploaded file (the first file part of a multipart body, else the whole body) and returns its key. */
    String upload() {
        Multipart m = Multipart.parse(raw, contentType);
        byte[] data = m.file != null ? m.file : raw;
        String name = m.fileName != null ? m.fileName : "upload.jpg";
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String key = m.fields.containsKey("key") ? new String(m.fields.get("key"), StandardCharsets.UTF_8) : "up/" + st.id() + ext;
        st.files.put(key, data);
        return key;
    }
}
