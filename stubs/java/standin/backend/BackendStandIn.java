/*
 * Stand-in for the app's backend server (and the outside HTTP APIs and file hosts the app calls): a
 * plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver). Paths:
 *   /<path of the Retrofit services, pusher/url, room/notify, ...>  the backend (table in Routes)
 *   /files/<key>          uploaded files, seed avatars and pictures (a plain picture when not uploaded),
 *                         gift animations (*.svga: a placeholder SVGA 1.x animation in a colour of its own)
 *   /ext/<host>/<path>    outside APIs: Baidu IP location and reverse geocoding, the cloud mix-stream
 *                         call, the Qiniu upload, and any other host as the update download
 *   /standin/...          control for tests: ping, state, sms?mobile=, records?path=, fixed?path=
 *                         (POST data), merge?coll=&field=&value= (POST object), login?accountId=, reset,
 *                         push?accountId=&type= (POST the notify's fields; the socket stand-in sends it),
 *                         connected?accountId= (whether the account's socket is registered),
 *                         socket-close?accountId= (the socket stand-in drops the account's connection),
 *                         im (the custom IM messages the server sent, which the IM stand-in reads),
 *                         rtc?event=audience|leave&channel=&uid= (the RTC stand-in's channel events:
 *                         the user went back to the audience or left, so is no guest of the room)
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendStandIn {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The request log keeps the latest requests only. */
    private static final int MAX_RECORDS = 5000;

    private final String seedText;
    private final int port;
    private final int socketPort;
    private volatile Store st;
    /** The socket stand-in, once it runs. */
    private volatile Pusher pusher;

    private BackendStandIn(String seedText, int port, int socketPort) {
        this.seedText = seedText;
        this.port = port;
        this.socketPort = socketPort;
        this.st = new Store(seedText, "http://127.0.0.1:" + port);
    }

    /**
     * Starts the server on 127.0.0.1:port with the state seeded from seedText; pusher/url answers
     * 127.0.0.1:socketPort. Its threads are daemons, so it never keeps the JVM alive.
     */
    public static BackendStandIn start(int port, int socketPort, String seedText) throws IOException {
        BackendStandIn backend = new BackendStandIn(seedText, port, socketPort);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return backend;
    }

    /** Hands server notifies (standin/push and the paths that change what another account sees) to the socket stand-in. */
    public void setPusher(Pusher pusher) {
        this.pusher = pusher;
    }

    /** The login tokens the account holds (the socket stand-in checks and signs with them). */
    public List<String> tokens(long accountId) {
        Store store = st;
        List<String> out = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<String, JsonElement> e : store.db.getAsJsonObject("tokens").entrySet()) {
                if (e.getValue().getAsLong() == accountId) out.add(e.getKey());
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            if (path.startsWith("files/")) {
                // "?vframe/..." asks for a frame of a video, as the Qiniu storage answers it.
                String rawQuery = ex.getRequestURI().getRawQuery();
                // Any vframe query gets the one frame picture stored for the key, whatever offset,
                // size or format it asks for, unlike Qiniu, whose vframe operation cuts the frame
                // the parameters name.
                boolean frame = rawQuery != null && rawQuery.startsWith("vframe/");
                file(ex, path.substring("files/".length()) + (frame ? ".frame.png" : ""));
            } else if (path.startsWith("ext/")) {
                outside(ex, path.substring("ext/".length()), query, raw);
            } else if (path.startsWith("standin/")) {
                control(ex, path.substring("standin/".length()), query, raw);
            } else {
                backend(ex, path, query, raw);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void backend(HttpExchange ex, String path, Map<String, String> query, byte[] raw) throws IOException {
        String route = path, pathVar = null;
        if (path.startsWith("auth/sms/")) {
            route = "auth/sms/{mobile}";
            pathVar = path.substring("auth/sms/".length());
        }
        Routes.Handler handler = Routes.TABLE.get(route);
        if (handler == null) {
            sendJson(ex, 404, o("resultCode", 404, "errorMsg", "no such path: " + path));
            return;
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject body = new JsonObject();
        if (raw.length > 0 && (contentType == null || !contentType.startsWith("multipart/"))) {
            JsonElement parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
        }
        String token = ex.getRequestHeaders().getFirst("token");
        Store store = st;
        synchronized (store) {
            Call c = new Call(store, route, pathVar, body, query, raw, contentType, token, socketPort, pusher);
            JsonObject record = o("path", path, "time", Store.now(), "body", body, "query", GSON.toJsonTree(query));
            JsonElement account = token == null ? null : store.db.getAsJsonObject("tokens").get(token);
            if (account != null) record.add("accountId", account);
            store.add("records", record);
            JsonArray records = store.db.getAsJsonArray("records");
            while (records.size() > MAX_RECORDS) records.remove(0);
            JsonObject answer;
            int status = 200;
            try {
                Object data = handler.handle(c);
                answer = o("resultCode", 0, "errorMsg", null, "resultMsg", "success");
                answer.add("data", GSON.toJsonTree(data));
            } catch (Call.Fail f) {
                answer = o("resultCode", f.code, "errorMsg", f.getMessage());
                if (f.data != null) answer.add("data", GSON.toJsonTree(f.data));
            } catch (Call.Unauthorized u) {
                status = 401;
                answer = o("resultCode", 401, "errorMsg", "登录已失效，请重新登录");
            }
            record.add("answer", answer);
            sendJson(ex, status, answer);
        }
    }

    /**
     * Uploaded files by key; anything else is a small picture, animation (or page) made from its name.
     * A room's pictures (backgrounds, logo) are dark, as the white words of a room lie over them.
     */
    private void file(HttpExchange ex, String key) throws IOException {
        byte[] data = st.files.get(key);
        String lower = key.toLowerCase();
        if (data != null) {
            send(ex, 200, lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".png") ? "image/png" : "image/jpeg", data);
        } else if (lower.matches(".*\\.(png|jpg|jpeg|webp|gif)$") || lower.startsWith("avatar/")) {
            int rgb = lower.startsWith("room/") ? 0x101010 | (key.hashCode() & 0x272727) : 0x404040 | (key.hashCode() & 0xbfbfbf);
            send(ex, 200, "image/png", png(64, 64, rgb));
        } else if (lower.endsWith(".svga")) {
            // The name's hash spread over the hues, so each gift's animation has a colour of its own.
            send(ex, 200, "application/octet-stream", svga(java.awt.Color.HSBtoRGB(((key.hashCode() * 0x9E3779B9) >>> 24) / 256f, 0.75f, 0.9f)));
        } else {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + key + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The outside APIs; answers come from the seed's "outside" object, keyed by host + path. */
    private void outside(HttpExchange ex, String hostPath, Map<String, String> query, byte[] raw) throws IOException {
        String host = hostPath.contains("/") ? hostPath.substring(0, hostPath.indexOf('/')) : hostPath;
        Store store = st;
        synchronized (store) {
            store.add("records", o("path", "ext/" + hostPath, "time", Store.now(), "query", GSON.toJsonTree(query),
                    "body", new String(raw, StandardCharsets.UTF_8).length() > 4000 ? "(" + raw.length + " bytes)" : new String(raw, StandardCharsets.UTF_8)));
        }
        JsonObject outside = store.db.getAsJsonObject("outside");
        // Seeded answers are fixed per host and path, so query parameters such as the IP or the
        // coordinates never change them, unlike the Baidu location services, whose answers depend
        // on those parameters.
        if (outside.has(hostPath)) {
            JsonObject answer = outside.getAsJsonObject(hostPath).deepCopy();
            if (hostPath.startsWith("fcgi.video.qcloud.com")) {
                JsonElement req = raw.length > 0 ? JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)) : null;
                answer.addProperty("event_id", req != null && req.isJsonObject() && req.getAsJsonObject().has("eventId")
                        ? req.getAsJsonObject().get("eventId").getAsString() : "");
                answer.addProperty("timestamp", Store.now() / 1000);
            }
            sendJson(ex, 200, answer);
        } else if (host.equals("upload.qiniup.com")) {
            Multipart m = Multipart.parse(raw, ex.getRequestHeaders().getFirst("Content-Type"));
            // The upload token field is never checked, so any form upload that carries a file is
            // stored, unlike Qiniu, which refuses a form upload without a valid token.
            if (m.file == null) {
                sendJson(ex, 400, o("error", "no file"));
                return;
            }
            String key = m.fields.containsKey("key") ? new String(m.fields.get("key"), StandardCharsets.UTF_8)
                    : "qn/" + UUID.randomUUID().toString().replace("-", "");
            store.files.put(key, m.file);
            // The hash is the hex of Arrays.hashCode over the bytes, not Qiniu's etag, which is
            // built from SHA-1 digests of the file, so it will not match an etag computed on the
            // device.
            sendJson(ex, 200, o("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(m.file))));
        } else {
            download(ex);
        }
    }

    /** The update package: 64 KiB of fixed bytes, honouring "Range: bytes=N-" for a resumed download. */
    private void download(HttpExchange ex) throws IOException {
        byte[] all = new byte[64 * 1024];
        for (int i = 0; i < all.length; i++) all[i] = (byte) (i * 31);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of the range is read: for bytes=100-199 the answer still runs from
            // byte 100 to the end (65436 bytes, Content-Range bytes 100-65535/65536), whereas an
            // HTTP server honours the range's end.
            from = Math.min(all.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        }
        byte[] part = java.util.Arrays.copyOfRange(all, from, all.length);
        send(ex, range != null ? 206 : 200, "application/vnd.android.package-archive", part);
    }

    private void control(HttpExchange ex, String what, Map<String, String> query, byte[] raw) throws IOException {
        Store store = st;
        JsonElement answer;
        synchronized (store) {
            switch (what) {
                case "ping":
                    answer = o("standin", "backend", "port", port);
                    break;
                case "state":
                    answer = store.db;
                    break;
                case "sms":
                    answer = o("code", Store.str(store.db.getAsJsonObject("sms"), query.get("mobile")));
                    break;
                case "records": {
                    JsonArray out = new JsonArray();
                    for (JsonObject r : store.all("records")) {
                        if (query.get("path") == null || query.get("path").equals(Store.str(r, "path"))) out.add(r);
                    }
                    answer = out;
                    break;
                }
                case "im":
                    answer = store.db.has("im") ? store.db.get("im") : new JsonArray();
                    break;
                case "rtc": {
                    // The channel is the room's sequence id and the user its RTC uid, as the rooms join.
                    JsonObject room = store.first("rooms", "roomSeqId", query.get("channel"));
                    JsonObject user = store.first("accounts", "rtcUid", query.get("uid"));
                    if (room != null && user != null) {
                        String roomId = Store.str(room, "roomId");
                        store.roomRole(roomId, Store.lng(user, "accountId"), "guest", false);
                        if ("audience".equals(query.get("event"))) store.roomRole(roomId, Store.lng(user, "accountId"), "audience", true);
                    }
                    answer = o("ok", true);
                    break;
                }
                case "fixed":
                    store.db.getAsJsonObject("fixed").add(query.get("path"), JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)));
                    answer = o("ok", true);
                    break;
                case "merge": {
                    String coll = query.get("coll"), field = query.get("field"), value = query.get("value");
                    JsonObject target = store.first(coll, field, value);
                    if (target == null) {
                        target = store.add(coll, new JsonObject());
                        target.add(field, JsonParser.parseString(value));
                    }
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                        target.add(e.getKey(), e.getValue());
                    }
                    answer = target;
                    break;
                }
                case "login": {
                    String token = "t" + UUID.randomUUID().toString().replace("-", "");
                    store.db.getAsJsonObject("tokens").addProperty(token, Long.parseLong(query.get("accountId")));
                    answer = o("token", token);
                    break;
                }
                case "push": {
                    Pusher p = pusher;
                    JsonObject fields = raw.length == 0 ? new JsonObject() : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                    answer = o("delivered", p != null && p.push(Long.parseLong(query.get("accountId")), Integer.parseInt(query.get("type")), fields));
                    break;
                }
                case "connected": {
                    Pusher p = pusher;
                    answer = o("connected", p != null && p.connected(Long.parseLong(query.get("accountId"))));
                    break;
                }
                case "socket-close": {
                    Pusher p = pusher;
                    answer = o("closed", p != null && p.close(Long.parseLong(query.get("accountId"))));
                    break;
                }
                case "reset":
                    st = new Store(seedText, store.base);
                    answer = o("ok", true);
                    break;
                default:
                    sendJson(ex, 404, o("error", "no such control: " + what));
                    return;
            }
            sendJson(ex, 200, answer);
        }
    }

    // ---- plumbing ----

    private static JsonObject o(Object... kv) {
        return Store.o(kv);
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    /** An SVGA 1.x animation (a zip holding movie.spec) of one rect sprite in one colour, 20 frames at 20 fps. */
    static byte[] svga(int rgb) throws IOException {
        String frame = String.format(Locale.ROOT, "{\"alpha\":1.0,\"shapes\":[{\"type\":\"rect\",\"args\":{\"x\":10,\"y\":10,"
                + "\"width\":80,\"height\":80,\"cornerRadius\":0},\"styles\":{\"fill\":[%.3f,%.3f,%.3f,1.0]}}]}",
                (rgb >> 16 & 0xff) / 255f, (rgb >> 8 & 0xff) / 255f, (rgb & 0xff) / 255f);
        String spec = "{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":100,\"height\":100},\"fps\":20,\"frames\":20},"
                + "\"images\":{},\"sprites\":[{\"imageKey\":\"shape\",\"frames\":[" + String.join(",", Collections.nCopies(20, frame)) + "]}]}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(spec.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] rows = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            rows[i++] = 0;
            for (int x = 0; x < w; x++) {
                rows[i++] = (byte) (rgb >> 16);
                rows[i++] = (byte) (rgb >> 8);
                rows[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }
}
