/*
 * Stand-in for the app's backend server: its in-memory state. Seeded from stubs/data/backend-seed.json
 * and changed only by what the app sends, so every answer is computed from the seed and the input.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state is one JSON tree: the seed's collections (accounts, rooms, gifts, posts, groups,
 * relations, bills, ...), "tokens" (token → accountId), "sms" (mobile → code), "fixed" (path →
 * the data a read-only path answers) and "records" (every request the app sent). Uploaded files
 * are kept apart as bytes.
 */
final class Store {

    final JsonObject db;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** http://127.0.0.1:port of the stand-in, what the seed's "{base}" stands for. */
    final String base;
    private long nextId = 200000;

    Store(String seedText, String base) {
        this.base = base;
        this.db = JsonParser.parseString(seedText.replace("{base}", base)).getAsJsonObject();
        for (String coll : new String[]{"accounts", "rooms", "gifts", "giftGroups", "topics", "posts", "groups",
                "relations", "bills", "packets", "records", "sysmsgs", "headwears"}) {
            if (!db.has(coll)) db.add(coll, new JsonArray());
        }
        for (String map : new String[]{"tokens", "sms", "fixed"}) {
            if (!db.has(map)) db.add(map, new JsonObject());
        }
        // The seed's chats went through the IM service too: its conversations hold them as text
        // messages (read by the IM stand-in, standin/im) as the message tab's rows show them, under their key.
        if (!db.has("im")) db.add("im", new JsonArray());
        if (!db.has("chats")) db.add("chats", new JsonArray());
        List<JsonObject> chats = all("chats");
        for (JsonObject m : chats) {
            boolean group = m.has("group");
            m.addProperty("key", "chat-" + chats.indexOf(m));
            add("im", o("id", str(m, "key"), "type", group ? "Group" : "C2C", "from", str(acc(lng(m, "from")), "txUserId"),
                    "to", group ? str(m, "group") : str(acc(lng(m, "to")), "txUserId"), "text", str(m, "text"), "time", lng(m, "time")));
        }
    }

    long id() {
        return nextId++;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // ---- collections ----

    List<JsonObject> all(String coll) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(coll)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Objects whose field, read as a string, equals the value. */
    List<JsonObject> where(String coll, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        if (value == null) return out;
        for (JsonObject o : all(coll)) if (value.toString().equals(str(o, field))) out.add(o);
        return out;
    }

    JsonObject first(String coll, String field, Object value) {
        List<JsonObject> l = where(coll, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject add(String coll, JsonObject o) {
        db.getAsJsonArray(coll).add(o);
        return o;
    }

    void remove(String coll, JsonObject o) {
        db.getAsJsonArray(coll).remove(o);
    }

    // ---- accounts ----

    JsonObject acc(Object accountId) {
        return first("accounts", "accountId", accountId);
    }

    /**
     * The account with this IM id. The app names a room by its host's IM id (hostRoomId), so a
     * room id stands for the room's host.
     */
    JsonObject accTx(Object txUserId) {
        JsonObject a = first("accounts", "txUserId", txUserId);
        JsonObject r = a == null ? first("rooms", "roomId", txUserId) : null;
        return r != null ? acc(r.get("hostAccountId").getAsLong()) : a;
    }

    /** The account with the field's value, made with only that field (and ids) when there is none. */
    JsonObject findOrCreate(String field, String value) {
        JsonObject a = first("accounts", field, value);
        if (a != null) return a;
        long id = id();
        a = o("accountId", id, "rtcUid", id, "nickname", "", "sex", 0, "roseNum", 0,
                "basicInfoStatus", false, "avatarVerifyStatus", "NA", "idcardVerifyStatus", "NA",
                "matchmakerVerifyStatus", "NA", "status", "NORMAL", "type", "NORMAL");
        a.addProperty(field, value);
        imId(a);
        return add("accounts", a);
    }

    /** The IM id as TXUserIdConstant reads it: the sex digit (0 while registration has not set it), then the account id. */
    void imId(JsonObject a) {
        a.addProperty("txUserId", num(a, "sex") + str(a, "accountId"));
    }

    int roses(long accountId) {
        return num(acc(accountId), "roseNum");
    }

    void addRoses(long accountId, long delta) {
        JsonObject a = acc(accountId);
        if (a != null) a.addProperty("roseNum", num(a, "roseNum") + delta);
    }

    // ---- relations: {kind, a, b, time, ...}; a did it to b ----

    JsonObject rel(String kind, long a, long b) {
        for (JsonObject r : all("relations")) {
            if (kind.equals(str(r, "kind")) && num(r, "a") == a && num(r, "b") == b) return r;
        }
        return null;
    }

    boolean has(String kind, long a, long b) {
        return rel(kind, a, b) != null;
    }

    JsonObject link(String kind, long a, long b) {
        JsonObject r = rel(kind, a, b);
        if (r == null) r = add("relations", o("kind", kind, "a", a, "b", b));
        r.addProperty("time", now());
        return r;
    }

    void unlink(String kind, long a, long b) {
        JsonObject r = rel(kind, a, b);
        if (r != null) remove("relations", r);
    }

    /** Relations of the kind, newest first, whose field "a" (or "b") is the id. */
    List<JsonObject> rels(String kind, String side, long id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all("relations")) {
            if (kind.equals(str(r, "kind")) && num(r, side) == id) out.add(r);
        }
        Collections.reverse(out);
        return out;
    }

    // ---- views ----

    /** What the account's own settings paths keep on it, never part of an account's answer. */
    private static final String[] KEPT_APART = {"condition", "personalConfig", "beauty", "redDot", "audioRoom",
            "vipInfo", "team", "chatAction", "chatTarget", "chatTime", "earnSigned"};
    /** Shown to the account itself only. */
    private static final String[] OWN_ONLY = {"mobile", "unionid", "openid", "realname", "idcard", "idcardFrontUrl",
            "idcardBackUrl", "idcardHoldUrl"};

    /** An account as another account (viewer) sees it: the stored fields plus the relation fields. */
    JsonObject person(JsonObject acc, long viewer) {
        if (acc == null) return null;
        JsonObject p = acc.deepCopy();
        long id = num(acc, "accountId");
        boolean friend = has("friend", viewer, id);
        boolean like = has("like", viewer, id);
        p.addProperty("relationship", friend ? 9 : 0);
        p.addProperty("friend", friend ? 1 : 0);
        p.addProperty("like", like);
        p.addProperty("likeship", like && has("like", id, viewer) ? 1314 : like ? 11 : 0);
        p.addProperty("black", has("black", viewer, id) ? 1 : 0);
        p.addProperty("zoneNum", where("posts", "accountId", id).size());
        if (!p.has("homePics")) p.add("homePics", new JsonArray());
        JsonObject room = hostedRoom(id);
        if (room != null) {
            int type = num(room, "roomType");
            p.addProperty("currentStatus", type == 4 || type == 5 || type == 8 ? "VOICE_LIVE" : "LIVE");
            p.addProperty("roomId", str(room, "roomId"));
            p.addProperty("roomType", type);
            p.addProperty("hoseSex", num(acc, "sex"));
        }
        JsonArray groups = new JsonArray();
        for (JsonObject g : all("groups")) if (isMember(g, id)) groups.add(group(g, viewer));
        p.add("groups", groups);
        p.add("tags", tagsOf(acc));
        p.addProperty("tagsStatus", acc.has("tagIds") && acc.getAsJsonArray("tagIds").size() > 0);
        JsonArray guards = guards(id);
        p.add("giftGuardRankList", guards);
        if (guards.size() > 0) p.add("guardian", guards.get(0));
        p.remove("tagIds");
        for (String kept : KEPT_APART) p.remove(kept);
        if (id != viewer) for (String own : OWN_ONLY) p.remove(own);
        return p;
    }

    JsonObject person(long accountId, long viewer) {
        return person(acc(accountId), viewer);
    }

    /** The account's tags, split by category as TagResponse.Tags reads them. */
    JsonObject tagsOf(JsonObject acc) {
        JsonObject tags = new JsonObject();
        JsonObject all = fixedData("tags");
        for (Map.Entry<String, JsonElement> cat : all.entrySet()) {
            JsonArray mine = new JsonArray();
            for (JsonElement t : cat.getValue().getAsJsonArray()) {
                if (acc.has("tagIds") && acc.getAsJsonArray("tagIds").contains(t.getAsJsonObject().get("id"))) mine.add(t);
            }
            tags.add(cat.getKey(), mine);
        }
        return tags;
    }

    /** Who sent the account roses as gifts, most roses first (GiftGuard), each gift by count and type (giftUnit). */
    JsonArray guards(long accountId) {
        Map<Long, JsonObject> bySender = new LinkedHashMap<>();
        for (JsonObject b : where("bills", "kind", "gift")) {
            if (num(b, "targetId") != accountId) continue;
            long from = num(b, "accountId");
            JsonObject g = bySender.get(from);
            if (g == null) {
                JsonObject sender = acc(from);
                g = o("sourceId", from, "nickName", str(sender, "nickname"), "avatar", str(sender, "avatar"),
                        "sex", num(sender, "sex"), "total", 0);
                g.add("gitUnits", new JsonArray());
                bySender.put(from, g);
            }
            g.addProperty("total", num(g, "total") + num(b, "roseNum"));
            // One entry per gift type, its count added up.
            String type = str(first("gifts", "name", str(b, "giftName")), "type");
            JsonObject unit = null;
            for (JsonElement u : g.getAsJsonArray("gitUnits")) if (java.util.Objects.equals(type, str(u.getAsJsonObject(), "giftUnit"))) unit = u.getAsJsonObject();
            if (unit == null) g.getAsJsonArray("gitUnits").add(unit = o("count", 0, "giftUnit", type));
            unit.addProperty("count", num(unit, "count") + num(b, "giftNum"));
        }
        List<JsonObject> list = new ArrayList<>(bySender.values());
        list.sort((x, y) -> num(y, "total") - num(x, "total"));
        return arr(list);
    }

    JsonObject hostedRoom(long accountId) {
        for (JsonObject r : where("rooms", "hostAccountId", accountId)) {
            if ("ROOM_ACTIVE".equals(str(r, "status"))) return r;
        }
        return null;
    }

    /** A room as the room lists show it (LvsItemInfo), with its host's fields. */
    JsonObject room(JsonObject r) {
        JsonObject v = r.deepCopy();
        JsonObject host = acc(num(r, "hostAccountId"));
        if (host != null) {
            v.addProperty("hostNickname", str(host, "nickname"));
            v.addProperty("hostNickName", str(host, "nickname"));
            v.addProperty("hostAvatar", str(host, "avatar"));
            v.addProperty("hostSex", num(host, "sex"));
            v.addProperty("hostAge", num(host, "age"));
            v.addProperty("city", str(host, "city"));
        }
        String roomId = str(r, "roomId");
        JsonArray avatars = new JsonArray();
        for (JsonObject m : roomMembers(roomId, "guest")) avatars.add(str(m, "avatar"));
        v.add("guestAvatars", avatars);
        v.addProperty("audienceNum", num(r, "audienceNum") + roomMembers(roomId, "audience").size());
        v.addProperty("hostRoomId", roomId);
        return v;
    }

    /** Accounts with the given role in a room: relations of kind "room:" + role with b = room. */
    List<JsonObject> roomMembers(String roomId, String role) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all("relations")) {
            if (("room:" + role).equals(str(r, "kind")) && roomId.equals(str(r, "room"))) {
                JsonObject a = acc(num(r, "a"));
                if (a != null) out.add(a);
            }
        }
        return out;
    }

    void roomRole(String roomId, long accountId, String role, boolean on) {
        for (JsonObject r : all("relations")) {
            if (("room:" + role).equals(str(r, "kind")) && roomId.equals(str(r, "room")) && num(r, "a") == accountId) {
                if (!on) remove("relations", r);
                return;
            }
        }
        if (!on) return;
        JsonObject rel = o("kind", "room:" + role, "a", accountId, "b", 0, "room", roomId, "time", now());
        // A new guest takes the lowest free seat, which he keeps until he leaves the mic.
        if ("guest".equals(role)) rel.addProperty("seat", freeSeat(roomId));
        add("relations", rel);
        if ("guest".equals(role)) dated(roomId, accountId);
    }

    /** The lowest seat no guest of the room holds: guests sit from 1 after the host's 0, but from 0 in the union room (8). */
    private int freeSeat(String roomId) {
        List<Integer> taken = new ArrayList<>();
        for (JsonObject r : where("relations", "room", roomId)) if ("room:guest".equals(str(r, "kind"))) taken.add(num(r, "seat"));
        int seat = num(first("rooms", "roomId", roomId), "roomType") == 8 ? 0 : 1;
        while (taken.contains(seat)) seat++;
        return seat;
    }

    /** The seat the guest was given in the room, -1 when he is no guest there. */
    int seat(String roomId, long accountId) {
        for (JsonObject r : where("relations", "room", roomId)) {
            if ("room:guest".equals(str(r, "kind")) && num(r, "a") == accountId) return num(r, "seat");
        }
        return -1;
    }

    /**
     * A guest going on mic in a certified matchmaker's room meets each guest of the other sex on mic
     * there: a "date" relation each way, with the matchmaker (the matchmaking records).
     */
    private void dated(String roomId, long guest) {
        JsonObject room = first("rooms", "roomId", roomId);
        JsonObject matchmaker = room == null ? null : acc(num(room, "hostAccountId"));
        if (!"SUCCESS".equals(str(matchmaker, "matchmakerVerifyStatus"))) return;
        int sex = num(acc(guest), "sex");
        for (JsonObject other : roomMembers(roomId, "guest")) {
            if (sex + num(other, "sex") != 3) continue;
            link("date", guest, lng(other, "accountId")).addProperty("matchmaker", lng(matchmaker, "accountId"));
            link("date", lng(other, "accountId"), guest).addProperty("matchmaker", lng(matchmaker, "accountId"));
        }
    }

    /** A post (ZoneData) as the viewer sees it. */
    JsonObject post(JsonObject p, long viewer) {
        JsonObject v = p.deepCopy();
        JsonObject author = acc(num(p, "accountId"));
        if (author != null) {
            for (String f : new String[]{"txUserId", "nickname", "avatar", "sex", "age"}) {
                if (author.has(f)) v.add(f, author.get(f));
            }
        }
        JsonArray likers = p.has("likers") ? p.getAsJsonArray("likers") : new JsonArray();
        JsonArray members = new JsonArray();
        for (JsonElement l : likers) {
            JsonObject a = acc(l.getAsLong());
            if (a != null) members.add(o("accountId", l.getAsLong(), "avatar", str(a, "avatar")));
        }
        v.add("likeMembers", members);
        v.addProperty("likeNum", likers.size());
        // like: the viewer likes the author; likeZoneStatus: the viewer likes the post (1) or not (2).
        v.addProperty("like", has("like", viewer, num(p, "accountId")));
        v.addProperty("likeZoneStatus", likers.contains(new JsonPrimitive(viewer)) ? 1 : 2);
        JsonArray comments = p.has("comments") ? p.getAsJsonArray("comments") : new JsonArray();
        v.addProperty("commentNum", comments.size());
        boolean commented = false;
        for (JsonElement e : comments) commented |= num(e.getAsJsonObject(), "accountId") == viewer;
        v.addProperty("commentStatus", commented ? 1 : 0);
        v.remove("likers");
        JsonObject topic = first("topics", "id", num(p, "topicId"));
        if (topic != null) v.addProperty("topicTitle", str(topic, "title"));
        return v;
    }

    JsonObject group(JsonObject g, long viewer) {
        JsonObject v = g.deepCopy();
        v.addProperty("memberNumber", g.getAsJsonArray("members").size());
        v.addProperty("owner", num(g, "accountId") == viewer);
        v.remove("members");
        return v;
    }

    boolean isMember(JsonObject group, long accountId) {
        return group.getAsJsonArray("members").contains(new JsonPrimitive(accountId));
    }

    JsonObject fixedData(String path) {
        JsonElement e = db.getAsJsonObject("fixed").get(path);
        return e == null || !e.isJsonObject() ? new JsonObject() : e.getAsJsonObject();
    }

    // ---- JSON helpers ----

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) return arr((List<?>) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(List<?> list) {
        JsonArray a = new JsonArray();
        for (Object x : list) a.add(json(x));
        return a;
    }

    static String str(JsonObject o, String f) {
        if (o == null) return null;
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String f) {
        return (int) lng(o, f);
    }

    static long lng(JsonObject o, String f) {
        String s = str(o, f);
        if (s == null || s.isEmpty()) return 0;
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
