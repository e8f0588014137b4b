/*
 * Stand-in for the app's backend server: the table of its paths. Each path reads or records the
 * state in Store; none has business rules beyond moving roses and keeping what was sent.
 */
package standin.backend;

import static standin.backend.Store.arr;
import static standin.backend.Store.lng;
import static standin.backend.Store.num;
import static standin.backend.Store.o;
import static standin.backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Path (relative to the base URL, "auth/sms/{mobile}" for the one path with a variable) → handler.
 * A handler returns the answer's "data" (null for none); a refusal throws Call.Fail, which answers
 * resultCode/errorMsg, and a request without a known login token where one is needed throws
 * Call.Unauthorized, which answers HTTP 401.
 */
final class Routes {

    interface Handler {
        Object handle(Call c);
    }

    static final Map<String, Handler> TABLE = new LinkedHashMap<>();

    private static final Random RANDOM = new Random();

    private static void on(Handler h, String... paths) {
        for (String p : paths) TABLE.put(p, h);
    }

    /** Records nothing beyond the request log and answers resultCode 0. */
    private static final Handler OK = c -> null;

    /** Answers the seed's "fixed" data for the path (settable through standin/fixed). */
    private static final Handler FIXED = c -> c.st.db.getAsJsonObject("fixed").get(c.route);

    /** The voice rooms (public, exclusive, union): guests go on the mic through an accept, not JOIN_ANCHOR_SUCCESS. */
    private static final List<Integer> VOICE_ROOMS = java.util.Arrays.asList(4, 5, 8);

    static {
        // ---------------- auth ----------------
        on(c -> {
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
            c.st.db.getAsJsonObject("sms").addProperty(c.pathVar, code);
            return null;
        }, "auth/sms/{mobile}");
        on(c -> {
            JsonObject acc;
            if (c.s("mobile") != null) {
                checkSms(c, c.s("mobile"));
                acc = c.st.findOrCreate("mobile", c.s("mobile"));
                if (c.s("unionid") != null) merge(acc, c.body, "unionid", "openid");
            } else if (c.s("unionid") != null) {
                acc = c.st.first("accounts", "unionid", c.s("unionid"));
                if (acc == null) return o("registerStatus", -1);
            } else {
                throw new Call.Fail(1, "请输入手机号");
            }
            merge(acc, c.body, "city", "province", "longitude", "latitude");
            return login(c, acc);
        }, "auth/login");
        // The carrier one-tap token stands for the phone number the carrier vouches for.
        on(c -> {
            if (c.s("token") == null) throw new Call.Fail(1, "一键登录失败");
            JsonObject acc = c.st.findOrCreate("mobile", c.s("token"));
            merge(acc, c.body, "city", "province", "longitude", "latitude");
            return login(c, acc);
        }, "auth/free/login");
        on(c -> {
            JsonObject acc = c.token() != null ? c.meAcc() : c.st.findOrCreate("mobile", c.s("mobile"));
            merge(acc, c.body, "nickname", "sex", "birthday", "avatar", "city", "province", "longitude", "latitude");
            if (c.s("authResult") != null) acc.addProperty("avatarVerifyStatus", c.s("authResult"));
            if (c.s("birthday") != null && c.s("birthday").length() >= 4) {
                acc.addProperty("age", Integer.parseInt(new SimpleDateFormat("yyyy", Locale.ROOT).format(new Date()))
                        - Integer.parseInt(c.s("birthday").substring(0, 4)));
            }
            acc.addProperty("basicInfoStatus", true);
            c.st.imId(acc);
            return login(c, acc);
        }, "auth/registerLogin");
        on(c -> {
            if (c.token() != null) c.st.db.getAsJsonObject("tokens").remove(c.token());
            return null;
        }, "auth/logout");
        on(c -> {
            JsonArray names = c.st.db.getAsJsonObject("fixed").getAsJsonArray(c.route);
            return names.get(RANDOM.nextInt(names.size()));
        }, "auth/random/nickname");
        // A file that is not a picture fails the check; the account keeps its avatar.
        on(c -> {
            String key = c.upload();
            String url = c.st.base + "/files/" + key;
            if (!picture(c.st.files.get(key))) return o("authResult", "FAIL", "url", url);
            if (c.token() != null) {
                c.meAcc().addProperty("avatar", url);
                c.meAcc().addProperty("avatarVerifyStatus", "SUCCESS");
            }
            return o("authResult", "SUCCESS", "url", url);
        }, "auth/avatar/upload");
        on(c -> o("authResult", "SUCCESS", "url", c.st.base + "/files/" + c.upload()),
                "auth/image/upload", "manage/image/upload");
        on(FIXED, "auth/query/config", "boot/page", "version", "head/version", "tags", "config",
                "earn/withdrawOption", "lucky/config", "special/visit/tabs",
                "room/audio/background/defaultpictures", "room/audio/defaulttags", "banner/room", "intimacy/level/rule",
                "room/gift/group");
        on(OK, "auth/saveDeviceInfoFlag", "account/um/bind", "config/push/bind", "manage/rewardInviter",
                "balance/sharereward", "account/complaint/add", "vip/card/receive",
                "im/group/rollback",
                "ping/heartbeat", "ping/room/heartbeat", "room/complaint",
                "room/complaint/audioroom", "room/pk/cancel/invite",
                "room/pk/finish", "room/pk/another/round",
                "lucky/notify", "lucky/timeout", "log_manager/addlog");
        on(c -> {
            if (c.s("nickName") == null || c.s("nickName").trim().isEmpty()) throw new Call.Fail(1, "昵称不合法，请重新输入");
            return null;
        }, "manage/param/check");

        // ---------------- account ----------------
        on(c -> c.st.person(c.meAcc(), c.me()), "account/homeInfo", "account/detail/query");
        on(c -> visit(c, c.st.acc(c.s("memberId"))), "account/othersHomeInfo");
        on(c -> visit(c, c.st.accTx(c.s("memberId"))), "account/txOthersHomeInfo");
        on(c -> {
            merge(c.meAcc(), c.body, (String[]) null);
            return null;
        }, "account/detail/update", "account/location");
        on(c -> {
            JsonObject cond = sub(c.meAcc(), "condition");
            merge(cond, c.body, (String[]) null);
            cond.addProperty("accountId", c.me());
            JsonObject acc = c.meAcc();
            merge(acc, c.body, "minAge", "maxAge");
            if (c.s("province") != null) acc.addProperty("spouseProvince", c.s("province"));
            acc.addProperty("spouseCriteriaStatus", true);
            return null;
        }, "account/spouse/detail/update");
        on(c -> {
            JsonObject cond = sub(c.meAcc(), "condition").deepCopy();
            cond.addProperty("accountId", c.me());
            return cond;
        }, "account/spouse/detail/query");
        on(c -> c.st.tagsOf(c.meAcc()), "account/detail/tags");
        on(c -> {
            JsonElement ids = c.body.has("tagIds") ? c.body.get("tagIds") : c.body.get("tags");
            c.meAcc().add("tagIds", ids == null ? new JsonArray() : ids);
            return null;
        }, "account/detail/tags/update");
        on(c -> {
            JsonObject acc = c.meAcc();
            if (!acc.has("homePics")) acc.add("homePics", new JsonArray());
            JsonArray pics = acc.getAsJsonArray("homePics");
            for (JsonElement url : list(c.body, "adds")) {
                pics.add(o("accountId", c.me(), "url", url.getAsString(), "type", 0, "status", "SUCCESS"));
            }
            for (JsonElement url : list(c.body, "dels")) {
                for (JsonElement p : pics.deepCopy()) {
                    if (url.getAsString().equals(str(p.getAsJsonObject(), "url"))) pics.remove(p);
                }
            }
            return null;
        }, "account/homePicture");
        on(c -> o("realname", str(c.meAcc(), "realname"), "idcard", str(c.meAcc(), "idcard")), "account/identityInfo");
        // Name and ID number certify the identity at once; the ID photos wait for a review.
        on(c -> {
            merge(c.meAcc(), c.body, "realname", "idcard");
            c.meAcc().addProperty("realnameVerifyStatus", true);
            return null;
        }, "account/identity/apply");
        on(c -> {
            merge(c.meAcc(), c.body, "realname", "idcard", "idcardFrontUrl", "idcardBackUrl", "idcardHoldUrl");
            c.meAcc().addProperty("idcardVerifyStatus", "PROCESSING");
            return null;
        }, "account/realname/apply");
        on(c -> {
            checkSms(c, c.s("mobile"));
            c.meAcc().addProperty("mobile", c.s("mobile"));
            c.meAcc().addProperty("mobileVerifyStatus", true);
            return null;
        }, "account/bind");
        on(c -> {
            JsonObject vip = sub(c.meAcc(), "vipInfo").deepCopy();
            vip.addProperty("accountId", c.me());
            return vip;
        }, "account/vipBalance");
        // The seed's cards are each of one account; everyone sees only their own.
        on(c -> {
            JsonArray mine = new JsonArray();
            for (JsonElement card : c.st.db.getAsJsonObject("fixed").getAsJsonArray(c.route)) {
                if (lng(card.getAsJsonObject(), "accountId") == c.me()) mine.add(card);
            }
            return mine;
        }, "vip/card/list");
        // The userSig here is only "sig-" followed by the account's txUserId. Tencent IM's UserSig
        // is different: it is a signed ticket computed from the app's SDKAppID and secret key, and
        // the IM service checks it at login.
        on(c -> o("userSig", "sig-" + str(c.meAcc(), "txUserId"), "rtcToken", "rtc-" + c.me()), "account/usersig");
        on(c -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : c.st.rels("relationship", "a", c.me())) {
                if (c.s("relationshipType") == null || c.s("relationshipType").equals(str(r, "relationType"))) {
                    JsonObject p = c.st.person(lng(r, "b"), c.me());
                    p.addProperty("relationType", num(r, "relationType"));
                    out.add(p);
                }
            }
            return out;
        }, "account/user/relationship");
        on(c -> {
            c.st.link("black", c.me(), c.l("relationAccountId"));
            return null;
        }, "account/blacklist/add");
        on(c -> {
            c.st.unlink("black", c.me(), c.l("relationAccountId"));
            return null;
        }, "account/blacklist/cancel");
        on(c -> page(c, people(c, c.st.rels("black", "a", c.me()), "b")), "account/blacklist/list");
        on(c -> o("accountId", c.me(), "mobileVerifyStatus", c.meAcc().get("mobileVerifyStatus"),
                "realnameVerifyStatus", c.meAcc().get("realnameVerifyStatus"),
                "idcardVerifyStatus", str(c.meAcc(), "idcardVerifyStatus"),
                "matchmakerVerifyStatus", str(c.meAcc(), "matchmakerVerifyStatus")), "account/dating/home");
        on(c -> {
            c.meAcc().addProperty("matchmakerVerifyStatus", "PROCESSING");
            return null;
        }, "account/matchmaker/apply");
        on(c -> {
            JsonObject red = sub(c.meAcc(), "redDot");
            merge(red, c.body, (String[]) null);
            return null;
        }, "account/updateRedDot");
        on(c -> sub(c.meAcc(), "redDot"), "account/redDot");
        on(c -> withAccount(c, c.st.fixedData(c.route)), "account/livetime", "account/audio/livetime");
        on(c -> {
            JsonObject beauty = sub(c.meAcc(), "beauty");
            for (JsonElement e : list(c.body, "configs")) {
                JsonObject item = e.getAsJsonObject();
                beauty.add(str(item, "kindId"), item.get("score"));
            }
            return null;
        }, "account/beauty/merge");
        on(c -> {
            JsonObject cfg = c.st.fixedData(c.route).deepCopy();
            JsonObject beauty = sub(c.meAcc(), "beauty");
            for (JsonElement e : list(cfg, "meiyan")) {
                JsonObject item = e.getAsJsonObject();
                if (beauty.has(str(item, "kindId"))) item.add("score", beauty.get(str(item, "kindId")));
            }
            return cfg;
        }, "account/myBeautyConfigs");
        on(c -> {
            String q = c.s("condition") == null ? "" : c.s("condition");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : c.st.all("accounts")) {
                if (lng(a, "accountId") != c.me() && (q.equals(str(a, "accountId")) || (!q.isEmpty() && String.valueOf(str(a, "nickname")).contains(q)))) {
                    found.add(c.st.person(a, c.me()));
                }
            }
            return page(c, found);
        }, "account/search");
        on(c -> page(c, others(c, false)), "account/recommend", "im/nearbyPeople");
        on(c -> page(c, others(c, true)), "account/local/recommend");
        on(c -> userStatus(c, c.st.acc(c.s("specifiedUserId"))), "account/user/specified/status");
        on(c -> userStatus(c, c.meAcc()), "account/user/status");
        // ---------------- cash red packet ("earn") ----------------
        // The seed's page, with what the account did: today's sign-in, the finished tasks and the
        // WeChat profile it bound as payee.
        on(c -> {
            JsonObject page = c.st.fixedData(c.route).deepCopy();
            JsonObject me = c.meAcc();
            JsonObject balance = page.getAsJsonObject("balance");
            balance.addProperty("accountId", c.me());
            balance.addProperty("balance", figure(me, "earnBalance", str(balance, "balance")));
            if (me.has("earnWechat")) balance.add("info", me.get("earnWechat"));
            JsonObject sign = page.getAsJsonObject("sign");
            if (me.has("earnSigned")) {
                sign.addProperty("already", true);
                sign.getAsJsonArray("task").get(num(sign, "day") - 1).getAsJsonObject().addProperty("finishStatus", 1);
            }
            for (JsonElement task : page.getAsJsonArray("task")) {
                if (list(me, "earnTasks").contains(task.getAsJsonObject().get("taskId"))) {
                    task.getAsJsonObject().addProperty("finishStatus", 1);
                }
            }
            return page;
        }, "earn/index");
        on(c -> {
            JsonObject flags = c.st.fixedData(c.route).deepCopy();
            flags.addProperty("signFlag", c.meAcc().has("earnSigned") ? 1 : 0);
            return flags;
        }, "earn/showFlag");
        on(c -> {
            c.meAcc().addProperty("earnSigned", true);
            return c.st.db.getAsJsonObject("fixed").get(c.route);
        }, "earn/sign");
        on(c -> {
            c.meAcc().add("earnWechat", c.body.deepCopy());
            return null;
        }, "earn/bind");
        on(c -> {
            if (!c.meAcc().has("earnTasks")) c.meAcc().add("earnTasks", new JsonArray());
            c.meAcc().getAsJsonArray("earnTasks").add(c.body.get("taskId"));
            return null;
        }, "earn/taskFinish");
        // The red packet's cash (fen; the page's balance until the first withdrawal) pays the chosen amount.
        on(c -> {
            take(c.meAcc(), "earnBalance", str(c.st.fixedData("earn/index").getAsJsonObject("balance"), "balance"), c.s("money"));
            if (!c.meAcc().has("earnWithdrawals")) c.meAcc().add("earnWithdrawals", new JsonArray());
            c.meAcc().getAsJsonArray("earnWithdrawals").add(o("id", c.st.id(), "money", c.body.get("money"),
                    "status", "PROCESSING", "dateStr", format(Store.now()), "finishTime", 0));
            return c.st.db.getAsJsonObject("fixed").get(c.route);
        }, "earn/withdraw");
        on(c -> {
            JsonArray all = c.st.db.getAsJsonObject("fixed").getAsJsonArray(c.route).deepCopy();
            all.addAll(list(c.meAcc(), "earnWithdrawals"));
            return all;
        }, "earn/withdrawList");

        // ---------------- balance ----------------
        on(c -> o("roseNum", c.st.roses(c.me())), "balance/rose");
        on(c -> {
            JsonObject wallet = c.st.fixedData(c.route).deepCopy();
            JsonObject balance = wallet.getAsJsonObject("balance");
            balance.addProperty("sign", num(c.meAcc(), "sign"));
            balance.addProperty("idcardVerifyStatus", str(c.meAcc(), "idcardVerifyStatus"));
            balance.addProperty("matchmakerVerifyStatus", str(c.meAcc(), "matchmakerVerifyStatus"));
            // Earnings in yuan: what is cashable, what withdrawals under review hold, what was withdrawn today and this month.
            BigDecimal frozen = BigDecimal.ZERO, today = BigDecimal.ZERO, month = BigDecimal.ZERO;
            String now = format(Store.now());
            for (JsonObject b : bills(c, "withdraw")) {
                BigDecimal amount = new BigDecimal(str(b, "amount"));
                if ("PROCESSING".equals(str(b, "processStatus"))) frozen = frozen.add(amount);
                if (format(lng(b, "time")).startsWith(now.substring(0, 10))) today = today.add(amount);
                if (format(lng(b, "time")).startsWith(now.substring(0, 7))) month = month.add(amount);
            }
            balance.addProperty("cashableFeeFormat", money(figure(c.meAcc(), "cashable", cashStart(c))));
            balance.addProperty("cashableFreezeFeeFormat", money(frozen));
            balance.addProperty("todayCashJournalFormat", money(today));
            balance.addProperty("currentMonthCashJournalFormat", money(month));
            return wallet;
        }, "balance/info");
        on(c -> {
            c.meAcc().addProperty("sign", 1);
            return null;
        }, "balance/sign");
        on(c -> {
            List<JsonObject> paid = new ArrayList<>();
            for (JsonObject b : bills(c, "recharge")) if ("PAID".equals(str(b, "status"))) paid.add(b);
            return page(c, paid);
        }, "balance/recharge/list");
        on(c -> page(c, bills(c, "consume")), "balance/consume/list");
        on(c -> page(c, bills(c, "income")), "account/income");
        on(c -> page(c, bills(c, "exchange")), "balance/exchange/list");
        on(c -> page(c, bills(c, "withdraw")), "balance/withdraw/list");
        // Earnings (yuan) become roses at the config's androidExchangeRate.
        on(c -> {
            take(c.meAcc(), "cashable", cashStart(c), c.s("amount"));
            long roseNum = Math.round(Double.parseDouble(c.s("amount"))
                    * num(c.st.db.getAsJsonObject("fixed").getAsJsonObject("config"), "androidExchangeRate"));
            c.st.addRoses(c.me(), roseNum);
            bill(c, "exchange", o("roseNum", roseNum, "amount", c.s("amount"), "deviceType", "ANDROID"));
            return o("roseNum", c.st.roses(c.me()), "cashableFee", figure(c.meAcc(), "cashable", cashStart(c)), "exchangeSuccess", true);
        }, "balance/app/exchange");
        on(c -> {
            take(c.meAcc(), "cashable", cashStart(c), c.s("amount"));
            bill(c, "withdraw", o("amount", c.s("amount"), "accountName", c.s("accountName"),
                    "accountNumber", c.s("accountNumber"), "processStatus", "PROCESSING",
                    "description", "审核中", "color", "#B45309"));
            return null;
        }, "balance/withdraw/apply");
        // The order is made unpaid, and paid when Alipay's notice comes. It keeps the amount in yuan (the app sends
        // fen) and, for roses, the roses it buys at the config's androidExchangeRate.
        on(c -> {
            String billNo = "bill" + c.st.id();
            BigDecimal yuan = new BigDecimal(c.s("amount")).movePointLeft(2);
            int roses = !"NORMAL".equals(c.s("rechargeType")) ? 0 : yuan.multiply(BigDecimal.valueOf(
                    num(c.st.db.getAsJsonObject("fixed").getAsJsonObject("config"), "androidExchangeRate"))).intValue();
            bill(c, "recharge", o("billNo", billNo, "amount", yuan.stripTrailingZeros().toPlainString(), "num", roses, "channel", c.s("rechargeChannel"),
                    "status", "UNPAID", "deviceType", "ANDROID", "remark", c.s("title")));
            JsonObject content = o("app_id", "standin", "partner_id", "standin", "prepay_id", billNo,
                    "package_str", "Sign=WXPay", "nonce_str", billNo, "timestamp", String.valueOf(Store.now() / 1000),
                    "pay_sign", "standin", "order_string", "billNo=" + billNo);
            return o("billNo", billNo, "productId", c.s("rechargeType"), "content", content);
        }, "balance/app/recharge");
        // Alipay's notice of a paid order (sent by the Alipay stand-in): the order is paid and, for roses, they are added.
        on(c -> {
            JsonObject b = c.st.first("bills", "billNo", c.s("billNo"));
            if (b != null && "UNPAID".equals(str(b, "status")) && "TRADE_SUCCESS".equals(c.s("trade_status"))) {
                b.addProperty("status", "PAID");
                c.st.addRoses(lng(b, "accountId"), num(b, "num"));
            }
            return null;
        }, "pay/alipay/notify");
        on(c -> {
            for (JsonObject b : bills(c, "recharge")) if ("PAID".equals(str(b, "status"))) return o("rechargeFirstly", false);
            return o("rechargeFirstly", true);
        }, "balance/recharge/first");
        on(c -> {
            JsonObject r = room(c);
            return o("balance", pay(c, lng(r, "hostAccountId"), fee(c, r), "privateroom"));
        }, "balance/consume/privateroom");
        on(c -> o("balance", pay(c, null, hostFee(c, c.st.hostedRoom(c.me())), "hostfee")), "balance/host/consume");
        on(c -> gift(c, c.s("txTargetId")), "balance/consume/reward");
        // A chat gift also goes into the conversation (the group's, else the receiver's) as the IM_SEND_GIFT message.
        on(c -> {
            JsonObject answer = gift(c, c.s("txTargetId"));
            JsonObject me = c.meAcc();
            JsonObject msg = o("type", "IM_SEND_GIFT", "memberId", c.s("txTargetId"), "nickname", str(me, "nickname"),
                    "sex", num(me, "sex"), "avatar", str(me, "avatar"), "giftType", c.s("giftType"), "fromId", str(me, "txUserId"));
            if (c.s("txGroupId") != null) im(c, "Group", c.s("txGroupId"), msg);
            else im(c, "C2C", c.s("txTargetId"), msg);
            return answer;
        }, "im/consume/reward");
        on(c -> {
            JsonObject last = null;
            for (JsonElement tx : list(c.body, "txTargetIds")) last = gift(c, tx.getAsString());
            return last;
        }, "balance/group/consume");
        on(c -> o("gift", c.st.db.get("gifts")), "gift/list");

        // ---------------- likes, visitors, friends ----------------
        // Past the day's free likes (the seed's freeLikes) a new like of a non-VIP account answers 321
        // with its friend cards and roses, from which the app offers a card, 20 roses or a recharge.
        on(c -> {
            JsonObject me = c.meAcc();
            String today = format(Store.now()).substring(0, 10);
            int likes = 0;
            for (JsonObject r : c.st.rels("like", "a", c.me())) if (format(lng(r, "time")).startsWith(today)) likes++;
            if (!c.st.has("like", c.me(), c.l("memberId")) && !"true".equals(str(me, "vip"))
                    && likes >= c.st.db.getAsJsonObject("fixed").get("freeLikes").getAsInt()) {
                throw new Call.Fail(321, "今日免费点赞已用完", o("restFriendCard", num(me, "friendCard"), "rose", c.st.roses(c.me())));
            }
            c.st.link("like", c.me(), c.l("memberId"));
            return o("restFriendCard", num(me, "friendCard"), "rose", c.st.roses(c.me()));
        }, "im/likeone");
        on(c -> page(c, people(c, c.st.rels("like", "a", c.me()), "b")), "im/mylike");
        on(c -> o("vip", c.meAcc().get("vip"), "likeme", page(c, people(c, c.st.rels("like", "b", c.me()), "a"))), "im/likeme");
        on(c -> o("vip", c.meAcc().get("vip"), "visitors", page(c, people(c, c.st.rels("visit", "b", c.me()), "a"))), "im/recentVisitors");
        on(c -> {
            c.st.unlink("like", c.l("memberId"), c.me());
            return null;
        }, "im/dellikeme");
        on(c -> {
            c.st.unlink("like", c.me(), c.l("memberId"));
            return null;
        }, "im/delmylike");
        on(c -> {
            c.st.unlink("visit", c.l("memberId"), c.me());
            return null;
        }, "im/delrecentvisitors");
        on(c -> {
            String name = c.s("nickname");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : people(c, c.st.rels("friend", "a", c.me()), "b")) {
                if (name == null || String.valueOf(str(p, "nickname")).contains(name)) out.add(p);
            }
            return out;
        }, "im/friends", "im/group/recentcontacts", "special/visit/list");
        on(c -> page(c, people(c, c.st.rels("apply", "b", c.me()), "a")), "im/friendApply");
        on(c -> page(c, people(c, c.st.rels("apply", "a", c.me()), "b")), "im/myapply");
        on(c -> c.st.rels("apply", "b", c.me()).size(), "im/friendApplyNum");
        on(c -> {
            long other = other(c, "memberTxUserId");
            if (c.st.has("friend", c.me(), other)) throw new Call.Fail(503, "你们已经是好友了");
            // A request uses a free friend card, else costs 20 roses; one that follows a gift (free: 1, or a room's sequenceId) costs nothing.
            JsonObject me = c.meAcc();
            if (c.i("free") != 1 && (c.s("sequenceId") == null || c.st.first("rooms", "roomSeqId", c.s("sequenceId")) == null)) {
                if (num(me, "friendCard") > 0) me.addProperty("friendCard", num(me, "friendCard") - 1);
                else pay(c, null, 20, "addfriend");
            }
            c.st.link("apply", c.me(), other);
            return null;
        }, "im/addfriend");
        on(c -> {
            long other = other(c, "memberTxUserId");
            c.st.unlink("apply", other, c.me());
            c.st.link("friend", c.me(), other);
            c.st.link("friend", other, c.me());
            return null;
        }, "im/agreefriend");
        on(c -> {
            c.st.unlink("apply", other(c, "memberTxUserId"), c.me());
            return null;
        }, "im/refusefriend");
        // Deleting a friend deletes the caller's chat with the other one too: its row and its messages.
        on(c -> {
            long other = other(c, "memberTxUserId");
            c.st.unlink("friend", c.me(), other);
            c.st.unlink("friend", other, c.me());
            String me = str(c.meAcc(), "txUserId"), them = str(c.st.acc(other), "txUserId");
            for (JsonObject m : c.st.all("chats")) {
                if (!m.has("group") && (lng(m, "from") == c.me() && lng(m, "to") == other || lng(m, "from") == other && lng(m, "to") == c.me())) hide(m, c.me());
            }
            for (JsonObject m : c.st.all("im")) {
                if ("C2C".equals(str(m, "type")) && (me.equals(str(m, "from")) && them.equals(str(m, "to")) || them.equals(str(m, "from")) && me.equals(str(m, "to")))) hide(m, me);
            }
            return null;
        }, "im/delfriend");
        on(c -> {
            long other = c.l("memberId");
            return c.st.has("friend", c.me(), other) ? 9 : c.st.has("apply", other, c.me()) ? 2
                    : c.st.has("apply", c.me(), other) ? 1 : 0;
        }, "im/checkrelationship");
        on(c -> true, "im/allowsession");
        // The chats left today with the target: the account's restChatNum when the seed or a test sets
        // one, else 10; no limit once the caller has sent the target a friend request or they are friends.
        on(c -> {
            long target = c.l("targetId");
            boolean open = c.st.has("friend", c.me(), target) || c.st.has("apply", c.me(), target);
            int left = open ? Integer.MAX_VALUE : c.meAcc().has("restChatNum") ? num(c.meAcc(), "restChatNum") : 10;
            return o("restChatNum", left, "restFriendCard", num(c.meAcc(), "friendCard"), "rose", c.st.roses(c.me()));
        }, "im/allow/session");
        on(c -> {
            JsonObject acc = c.meAcc();
            acc.addProperty("chatAction", c.s("action"));
            acc.addProperty("chatTarget", c.s("txTargetId"));
            acc.addProperty("chatTime", Store.now());
            return null;
        }, "ping/imping");
        on(c -> {
            JsonObject target = c.st.accTx(c.s("txTargetId"));
            return o("lastExitTime", format(lng(target, "chatTime")), "status", str(target, "chatAction"));
        }, "im/query/exittime");
        on(c -> {
            JsonObject staff = c.st.acc(c.st.fixedData("im/staff").get("accountId").getAsLong());
            return o("accountId", lng(staff, "accountId"), "nickname", str(staff, "nickname"),
                    "txUserId", str(staff, "txUserId"), "account", str(staff, "txUserId"));
        }, "im/staff");
        on(c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : c.st.all("sysmsgs")) if (!m.has("accountId") || lng(m, "accountId") == c.me()) out.add(m);
            return page(c, out);
        }, "im/sysmsg");
        // The message tab's rows for the caller: the newest system notice, who liked it, its visitors,
        // its matchmaking records, friend requests to it, its post reminders, its groups and its
        // one-to-one conversations, each with the newest text and time and what came since it last
        // opened them; a deleted row stays away until something newer comes.
        on(c -> {
            long me = c.me();
            List<JsonObject> rows = new ArrayList<>(), notices = new ArrayList<>(), reminders = new ArrayList<>();
            for (JsonObject m : c.st.all("sysmsgs")) {
                if (!m.has("accountId") || lng(m, "accountId") == me) notices.add(item(lng(m, "createTime"), str(m, "context").replace("##", ""), 0));
            }
            for (JsonObject r : reminders(c)) {
                reminders.add(item(lng(r, "updateDate"), str(r, "nickname") + (num(r, "type") == 1 ? "赞了你的动态" : "评论了你的动态"), 0));
            }
            category(c, rows, 5, "系统通知", notices, "im/sysmsg");
            category(c, rows, 2, "喜欢我的", said(c, c.st.rels("like", "b", me), "a", "喜欢了你"), "im/likeme");
            category(c, rows, 3, "最近访客", said(c, c.st.rels("visit", "b", me), "a", "看了你的资料"), "im/recentVisitors");
            category(c, rows, 4, "相亲记录", said(c, c.st.rels("date", "a", me), "b", "和你一起上麦相亲"), "im/lovechat");
            category(c, rows, 8, "好友申请", said(c, c.st.rels("apply", "b", me), "a", "想加你为好友"), "im/friendApply");
            category(c, rows, 9, "动态提醒", reminders, "im/zonereminders");
            Map<String, List<JsonObject>> chats = new LinkedHashMap<>();
            for (JsonObject m : c.st.all("chats")) {
                if (hidden(m, me)) continue;
                long from = lng(m, "from"), to = lng(m, "to");
                String key = m.has("group") ? str(m, "group") : from == me ? "6/" + to : to == me ? "6/" + from : null;
                if (key != null) chats.computeIfAbsent(key, k -> new ArrayList<>()).add(item(lng(m, "time"), str(m, "text"), from));
            }
            for (JsonObject g : c.st.all("groups")) {
                if (!c.st.isMember(g, me)) continue;
                String tx = str(g, "txGroupId");
                JsonObject row = row(c, 7, str(g, "nickName"), chats.getOrDefault(tx, new ArrayList<>()), lastAsked(c, "ping/imping", tx));
                rows.add(merged(row, o("avatar", str(g, "groupAvatar"), "accountId", lng(g, "accountId"), "txGroupId", tx)));
            }
            for (Map.Entry<String, List<JsonObject>> e : chats.entrySet()) {
                JsonObject a = e.getKey().startsWith("6/") ? c.st.acc(e.getKey().substring(2)) : null;
                if (a == null) continue;
                JsonObject row = row(c, 6, str(a, "nickname"), e.getValue(), lastAsked(c, "ping/imping", str(a, "txUserId")));
                rows.add(merged(row, o("avatar", str(a, "avatar"), "accountId", lng(a, "accountId"), "txUserId", str(a, "txUserId"))));
            }
            rows.removeIf(r -> {
                JsonObject deleted = deletion(c, rowKey(r));
                return deleted != null && lng(deleted, "time") >= lng(r, "lastUpdateDate");
            });
            rows.sort((x, y) -> Long.compare(lng(y, "lastUpdateDate"), lng(x, "lastUpdateDate")));
            return rows;
        }, "im/msglist");
        on(c -> {
            JsonObject deleted = deletion(c, rowKey(c.body));
            if (deleted == null) deleted = c.st.add("relations", o("kind", "delmsg", "a", c.me(), "b", 0, "row", rowKey(c.body)));
            deleted.addProperty("time", Store.now());
            return null;
        }, "im/delmsg");
        // Matchmaking records: whom the caller met on mic in a matchmaker's room (the "date" relations), newest first.
        on(c -> {
            List<JsonObject> dates = c.st.rels("date", "a", c.me()), out = new ArrayList<>();
            dates.sort((x, y) -> Long.compare(lng(y, "time"), lng(x, "time")));
            for (JsonObject r : dates) {
                JsonObject p = c.st.person(lng(r, "b"), c.me()), m = c.st.acc(lng(r, "matchmaker"));
                p.addProperty("updateFormat", format(lng(r, "time")));
                out.add(merged(p, o("matchmakerId", lng(m, "accountId"), "matchmakerTxUserId", str(m, "txUserId"),
                        "matchmakerAvatar", str(m, "avatar"), "matchmakerSex", num(m, "sex"))));
            }
            return page(c, out);
        }, "im/lovechat");
        // Tencent IM's after-send callback (C2C/Group.CallbackAfterSendMsg), posted by the IM stand-in
        // for each message sent: one-to-one and group messages are kept in "chats" for the rows above.
        // A one-to-one message to someone who has the sender blocked is hidden from the receiver.
        on(c -> {
            JsonObject from = c.st.accTx(c.s("From_Account")), to = c.st.accTx(c.s("To_Account"));
            JsonObject group = c.st.first("groups", "txGroupId", c.s("GroupId"));
            if (from == null || to == null && group == null) return null;
            String text = "[自定义消息]";
            JsonObject media = new JsonObject();
            for (JsonElement e : list(c.body, "MsgBody")) {
                JsonObject content = e.getAsJsonObject().getAsJsonObject("MsgContent");
                String type = str(e.getAsJsonObject(), "MsgType");
                if (content.has("Text")) text = str(content, "Text");
                else if ("TIMImageElem".equals(type)) {
                    text = "[图片]";
                    media = o("image", str(content, "Url"));
                } else if ("TIMSoundElem".equals(type)) {
                    text = "[语音]";
                    media = o("sound", str(content, "Url"), "second", lng(content, "Second"));
                }
            }
            String key = c.s("MsgKey") != null ? c.s("MsgKey") : UUID.randomUUID().toString();
            boolean blocked = group == null && c.st.has("black", lng(to, "accountId"), lng(from, "accountId"));
            JsonObject chat = c.st.add("chats", o("from", lng(from, "accountId"), "text", text, "time", Store.now(), "key", key));
            if (group != null) chat.addProperty("group", str(group, "txGroupId"));
            else chat.addProperty("to", lng(to, "accountId"));
            // The IM service holds it for the receivers' chats too (standin/im), a picture or voice
            // message as such, under its key.
            JsonObject im = c.st.add("im", merged(o("id", key, "type", group != null ? "Group" : "C2C",
                    "from", str(from, "txUserId"), "to", group != null ? str(group, "txGroupId") : str(to, "txUserId"), "text", text, "time", lng(chat, "time")), media));
            if (blocked) {
                hide(chat, lng(to, "accountId"));
                hide(im, str(to, "txUserId"));
                return null;
            }
            // The receivers' message tabs are told their rows changed (UnreadMsgUpdated).
            for (JsonElement r : group != null ? group.getAsJsonArray("members") : arr(java.util.Collections.singletonList(lng(to, "accountId")))) {
                if (r.getAsLong() != lng(from, "accountId")) c.push(r.getAsLong(), 16, o("userTxId", str(from, "txUserId")));
            }
            return null;
        }, "im/callback");
        // A revoke (C5): the IM service takes the caller's message back from every chat holding it
        // (standin/im) and from the rows.
        on(c -> {
            JsonObject m = c.st.first("im", "id", c.s("msgId"));
            if (m != null && str(m, "from").equals(str(c.meAcc(), "txUserId"))) {
                m.addProperty("revoked", true);
                c.st.remove("chats", c.st.first("chats", "key", c.s("msgId")));
            }
            return null;
        }, "im/withdraw");

        // ---------------- groups ----------------
        on(c -> {
            JsonArray mine = new JsonArray(), others = new JsonArray();
            String name = c.s("nickName");
            for (JsonObject g : c.st.all("groups")) {
                if (name != null && !String.valueOf(str(g, "nickName")).contains(name)) continue;
                (c.st.isMember(g, c.me()) ? mine : others).add(c.st.group(g, c.me()));
            }
            return o("myGroup", mine, "recommendGroup", others);
        }, "im/group/query");
        on(c -> c.st.group(group(c), c.me()), "im/group/groupdetail");
        on(c -> {
            JsonObject g = group(c);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement id : g.getAsJsonArray("members")) {
                JsonObject p = c.st.person(id.getAsLong(), c.me());
                if (p == null) continue;
                p.addProperty("nickName", str(p, "nickname"));
                p.addProperty("owner", id.getAsLong() == lng(g, "accountId"));
                if (c.s("nickName") == null || String.valueOf(str(p, "nickname")).contains(c.s("nickName"))) out.add(p);
            }
            return out;
        }, "im/group/members");
        on(c -> o("status", c.st.isMember(group(c), member(c)) ? 1 : 0), "im/group/memberstatus");
        on(c -> {
            long id = c.st.id();
            JsonObject g = Store.o("id", id, "txGroupId", c.s("txGroupId") != null ? c.s("txGroupId") : "g" + id,
                    "accountId", c.me(), "nickName", c.s("nickName"), "status", "NORMAL", "createDate", format(Store.now()));
            merge(g, c.body, "announcement", "groupAvatar", "province", "city", "area", "bgPhoto");
            g.add("members", arr(java.util.Collections.singletonList(c.me())));
            return c.st.group(c.st.add("groups", g), c.me());
        }, "im/group/create");
        on(c -> {
            c.st.remove("groups", group(c));
            return null;
        }, "im/group/delete");
        on(c -> {
            merge(group(c), c.body, "announcement", "bgPhoto", "nickName", "groupAvatar");
            return null;
        }, "im/group/update");
        on(c -> {
            JsonObject g = group(c);
            JsonArray members = g.getAsJsonArray("members");
            JsonPrimitive id = new JsonPrimitive(member(c));
            if (members.contains(id)) return null;
            // A man pays 1 rose to join.
            if (num(c.meAcc(), "sex") == 1) pay(c, null, 1, "group");
            members.add(id);
            return null;
        }, "im/group/addmember");
        // Invitations go to each user's conversation with the caller as custom IM messages.
        on(c -> {
            JsonObject me = c.meAcc();
            for (JsonElement tx : list(c.body, "txUserIds")) {
                im(c, "C2C", tx.getAsString(), o("type", c.s("type"), "memberId", tx.getAsString(), "nickname", str(me, "nickname"),
                        "sex", num(me, "sex"), "avatar", str(me, "avatar"), "groupId", c.s("txGroupId")));
            }
            return null;
        }, "im/group/sendmsg");
        on(c -> {
            JsonObject me = c.meAcc();
            for (JsonElement tx : list(c.body, "txUserIds")) {
                String to = tx.getAsString();
                im(c, c.st.first("groups", "txGroupId", to) != null ? "Group" : "C2C", to, o("type", c.s("type"),
                        "nickname", str(me, "nickname"), "sex", num(me, "sex"), "avatar", str(me, "avatar"),
                        "hostRoomId", c.s("hostRoomId"), "roomType", c.i("roomType")));
            }
            return null;
        }, "im/sendinvite");
        on(c -> {
            group(c).getAsJsonArray("members").remove(new JsonPrimitive(member(c)));
            return null;
        }, "im/group/deletmember");

        // ---------------- config ----------------
        on(c -> {
            JsonObject cfg = c.st.fixedData(c.route).deepCopy();
            merge(cfg, sub(c.meAcc(), "personalConfig"), (String[]) null);
            cfg.addProperty("accountId", c.me());
            cfg.addProperty("txUserId", str(c.meAcc(), "txUserId"));
            return cfg;
        }, "config/personal");
        on(c -> {
            merge(sub(c.meAcc(), "personalConfig"), c.body, (String[]) null);
            return null;
        }, "config/update");
        on(c -> {
            c.me();
            return o("url", "127.0.0.1", "port", c.socketPort);
        }, "pusher/url");

        // ---------------- rooms ----------------
        on(c -> {
            JsonArray types = c.st.fixedData("roomListTypes").getAsJsonArray(c.s("type"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : c.st.all("rooms")) {
                if ("ROOM_ACTIVE".equals(str(r, "status")) && (types == null || types.contains(r.get("roomType")))) out.add(c.st.room(r));
            }
            return page(c, out);
        }, "room/list");
        on(c -> {
            JsonObject r = new JsonObject();
            String roomId = "room" + c.me();
            JsonObject old = c.st.first("rooms", "roomId", roomId);
            if (old != null) c.st.remove("rooms", old);
            // A restored room keeps its sequence id and the minutes it has run; a new one gets a new id.
            boolean restored = old != null && c.s("sequenceId") != null && c.s("sequenceId").equals(str(old, "roomSeqId"));
            String seqId = restored ? c.s("sequenceId") : "seq" + roomId + "-" + c.st.id();
            long created = restored && old.has("createTime") ? lng(old, "createTime") : Store.now();
            r.addProperty("roomId", roomId);
            r.addProperty("roomType", c.i("type"));
            r.addProperty("hostAccountId", c.me());
            r.addProperty("roomSeqId", seqId);
            r.addProperty("createTime", created);
            r.addProperty("roomDesc", c.s("roomDesc"));
            r.addProperty("title", c.s("roomDesc"));
            r.addProperty("status", "ROOM_ACTIVE");
            JsonObject audio = sub(c.meAcc(), "audioRoom");
            merge(r, audio, "audioRoomBackgroundLayout", "audioRoomBackgroundPic", "tag");
            audio.addProperty("audioRoomLastRoomType", c.i("type"));
            c.st.add("rooms", r);
            return o("roomId", roomId, "roomSeqId", seqId, "validHostDuration", (Store.now() - created) / 60000, "rtcToken", "rtc-" + c.me(),
                    "logo", c.st.base + "/files/room/logo.png", "watermark", c.st.base + "/files/room/watermark.png");
        }, "room/creating");
        on(c -> {
            JsonObject r = c.st.first("rooms", "roomId", c.s("roomId"));
            if (r == null) r = hostRoom(c, c.s("roomId"));
            if (r != null && c.s("status") != null) r.addProperty("status", c.s("status"));
            return null;
        }, "room/notify");
        // Going on the mic of a video room takes the room's mic fee for the caller's sex, paid to the
        // host, where the roses are there; needFee is false only for a join that owed a fee and went
        // without it (the app then calls the join free). The exclusive rooms (2, 5, 7) charge by the
        // minute instead (balance/consume/privateroom); voice rooms take it on the accept.
        on(c -> {
            String roomId = c.s("roomId"), action = String.valueOf(c.s("status"));
            JsonObject r = roomId == null ? null : c.st.first("rooms", "roomId", roomId);
            int type = num(r, "roomType"), fee = 0;
            if (action.equals("JOIN_ANCHOR_SUCCESS") && r != null && !VOICE_ROOMS.contains(type) && type != 2 && type != 7) fee = fee(c, r);
            boolean unpaid = fee > 0 && !micFee(c, r, c.me());
            if (roomId != null) {
                boolean guest = action.equals("JOIN_ANCHOR_SUCCESS") || action.equals("LIVE_ANCHOR");
                boolean gone = action.equals("EXIT_ROOM");
                c.st.roomRole(roomId, c.me(), "guest", guest || (!gone && !action.equals("QUIT_ANCHOR") && isRole(c, roomId, "guest")));
                c.st.roomRole(roomId, c.me(), "audience", !gone && !guest);
            }
            return o("needFee", !unpaid, "success", true);
        }, "room/audience/notify");
        on(c -> {
            // A group chat asks by groupId: the room of the group's owner.
            String hostId = c.s("accountId") != null ? c.s("accountId") : str(group(c), "accountId");
            JsonObject r = c.st.first("rooms", "hostAccountId", hostId);
            if (r == null || !"ROOM_ACTIVE".equals(str(r, "status"))) return o("status", "ROOM_DESTROYED");
            JsonObject host = c.st.acc(lng(r, "hostAccountId"));
            return o("status", "ROOM_ACTIVE", "roomId", str(r, "roomId"), "nickname", str(host, "nickname"),
                    "sex", num(host, "sex"), "roomType", num(r, "roomType"));
        }, "room/status");
        on(c -> {
            JsonObject r = room(c);
            if (!"ROOM_ACTIVE".equals(str(r, "status"))) throw new Call.Fail(1, "房间已关闭");
            String roomId = str(r, "roomId");
            c.st.roomRole(roomId, c.me(), "audience", true);
            JsonObject host = c.st.acc(lng(r, "hostAccountId"));
            JsonObject v = c.st.room(r);
            v.addProperty("administrator", r.has("admins") && r.getAsJsonArray("admins").contains(new JsonPrimitive(c.me())) ? 1 : 0);
            v.addProperty("rtcToken", "rtc-" + c.me());
            v.add("host", o("accountId", lng(host, "accountId"), "nickname", str(host, "nickname"), "avatar", str(host, "avatar"),
                    "sex", num(host, "sex"), "groupNo", str(r, "groupNo"), "muteAudio", 0, "rtcUid", lng(host, "rtcUid")));
            v.add("guests", arr(people(c, c.st.roomMembers(roomId, "guest"))));
            v.addProperty("applicantsNum", c.st.roomMembers(roomId, "applicant").size());
            boolean member = c.st.has("team", c.me(), lng(host, "accountId"));
            v.addProperty("teamMember", member ? 1 : 0);
            if (member) v.addProperty("badge", str(team(c, lng(host, "accountId")), "badge"));
            v.addProperty("intimacyLevel", teamLevel(c, c.me(), lng(host, "accountId")));
            v.addProperty("forbidSpeak", isRole(c, roomId, "muted"));
            return v;
        }, "room/audience/entering");
        on(c -> {
            c.st.roomRole(str(room(c), "roomId"), other(c, "txAudienceId"), "muted", true);
            return null;
        }, "room/prohibit/msg");
        on(c -> blacklist(c), "room/blacklist");
        on(c -> members(c, "guest"), "room/guest/list");
        on(c -> members(c, "audience"), "room/audience/list");
        on(c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : members(c, "applicant")) if (c.s("sex") == null || c.s("sex").equals(str(p, "sex"))) out.add(p);
            return page(c, out);
        }, "room/apply/anchors");
        on(c -> {
            String roomId = str(room(c), "roomId");
            return o("audienceTotal", c.st.roomMembers(roomId, "audience").size(), "blackListTotal",
                    blacklist(c).size(), "guestTotal", c.st.roomMembers(roomId, "guest").size());
        }, "room/account/count");
        on(c -> {
            int female = 0, male = 0;
            for (JsonObject p : members(c, "applicant")) if (num(p, "sex") == 1) male++; else female++;
            return o("femaleTotal", female, "maleTotal", male);
        }, "room/apply/anchors/count");
        on(c -> {
            JsonObject r = room(c);
            String roomId = str(r, "roomId");
            int fee = fee(c, r);
            if (fee > 0 && c.st.roses(c.me()) < fee) throw new Call.Fail(308, "余额不足");
            c.st.roomRole(roomId, c.me(), "applicant", true);
            JsonObject host = c.st.acc(lng(r, "hostAccountId"));
            c.push(lng(host, "accountId"), 8, o("hostId", lng(host, "accountId"), "hostTxId", str(host, "txUserId"),
                    "roomId", roomId, "applyNum", String.valueOf(c.st.roomMembers(roomId, "applicant").size())));
            return null;
        }, "room/apply/anchor");
        on(c -> {
            JsonObject r = room(c);
            String roomId = str(r, "roomId");
            long audience = other(c, "txAudienceId");
            boolean accepted = "true".equals(c.s("accept")) || "1".equals(c.s("accept"));
            c.st.roomRole(roomId, audience, "applicant", false);
            c.st.roomRole(roomId, audience, "accepted", accepted);
            if (accepted && VOICE_ROOMS.contains(num(r, "roomType"))) micFee(c, r, audience);
            JsonObject host = c.st.acc(lng(r, "hostAccountId"));
            c.push(audience, 9, o("audienceId", audience, "audienceTxId", c.s("txAudienceId"), "roomId", roomId,
                    "sequenceId", str(r, "roomSeqId"), "roomType", num(r, "roomType"), "accepted", accepted,
                    "applyNum", String.valueOf(c.st.roomMembers(roomId, "applicant").size()), "hostSex", num(host, "sex"),
                    "hostNickname", str(host, "nickname"), "hostGroupNo", str(r, "groupNo"), "hostAvatar", str(host, "avatar"),
                    "hostAccountId", lng(host, "accountId"), "hostRtcUid", num(host, "rtcUid")));
            // The host's count of the requests left (0 hides the badge).
            c.push(lng(host, "accountId"), 8, o("hostId", lng(host, "accountId"), "hostTxId", str(host, "txUserId"),
                    "roomId", roomId, "applyNum", String.valueOf(c.st.roomMembers(roomId, "applicant").size())));
            return null;
        }, "room/anchor/response");
        // KICK_OUT_ANCHOR: the guest with the rtcUid goes back to the audience and is told (18).
        on(c -> {
            if (!"KICK_OUT_ANCHOR".equals(c.s("command"))) return null;
            JsonObject r = room(c), guest = c.st.first("accounts", "rtcUid", c.s("rtcUid"));
            if (guest == null) throw new Call.Fail(1, "用户不存在");
            c.st.roomRole(str(r, "roomId"), lng(guest, "accountId"), "guest", false);
            c.st.roomRole(str(r, "roomId"), lng(guest, "accountId"), "audience", true);
            c.push(lng(guest, "accountId"), 18, o("audienceId", lng(guest, "accountId"), "roomId", str(r, "roomId"),
                    "sequenceId", str(r, "roomSeqId")));
            return null;
        }, "room/command");
        on(c -> {
            JsonObject r = room(c);
            long audience = other(c, "txAudienceId");
            c.push(audience, 7, o("roomId", str(r, "roomId"), "audienceId", audience, "audienceTxId", c.s("txAudienceId"),
                    "hostSex", num(c.st.acc(lng(r, "hostAccountId")), "sex")));
            return null;
        }, "room/invite/anchor");
        on(c -> {
            JsonObject r = room(c);
            String roomId = str(r, "roomId");
            if (c.route.equals("room/invite/accept")) {
                int fee = fee(c, r);
                if (fee > 0 && c.st.roses(c.me()) < fee) throw new Call.Fail(308, "余额不足");
                if (VOICE_ROOMS.contains(num(r, "roomType"))) micFee(c, r, c.me());
            }
            c.st.roomRole(roomId, c.me(), "guest", true);
            c.st.roomRole(roomId, c.me(), "audience", false);
            return o("complete", true, "position", c.st.seat(roomId, c.me()), "rtcToken", "rtc-" + c.me());
        }, "room/compete/anchor", "room/invite/accept");
        on(c -> {
            String roomId = str(room(c), "roomId");
            long who = other(c, "txAudienceId");
            for (String role : new String[]{"audience", "guest", "applicant"}) c.st.roomRole(roomId, who, role, false);
            c.st.roomRole(roomId, who, "black", true);
            return null;
        }, "room/joinblacklist", "room/complaint/joinblacklist");
        on(c -> {
            String roomId = str(room(c), "roomId");
            long who = other(c, "txAudienceId");
            for (String role : new String[]{"black", "muted"}) c.st.roomRole(roomId, who, role, false);
            return null;
        }, "room/removeblacklist");
        on(c -> {
            JsonObject p = c.st.person(c.st.accTx(c.s("txAudienceId")), c.me());
            if (p != null) p.addProperty("friend", c.st.has("friend", c.me(), lng(p, "accountId")) ? 1 : 0);
            return p;
        }, "room/guest/info");
        on(c -> {
            JsonObject r = room(c);
            List<JsonObject> seats = c.st.roomMembers(str(r, "roomId"), "guest");
            // The host sits at 0, but the union room (8) has no host seat; each guest on the seat he was given.
            if (num(r, "roomType") != 8) seats.add(0, c.st.acc(lng(r, "hostAccountId")));
            for (JsonObject g : seats) {
                if (java.util.Objects.equals(str(g, "txUserId"), c.s("txAudienceId")) || java.util.Objects.equals(str(g, "rtcUid"), c.s("rtcUid"))) {
                    JsonObject p = c.st.person(g, c.me());
                    p.addProperty("position", lng(g, "accountId") == lng(r, "hostAccountId") ? 0 : c.st.seat(str(r, "roomId"), lng(g, "accountId")));
                    p.addProperty("muteAudio", 0);
                    return p;
                }
            }
            return null;
        }, "room/guest/position");
        on(c -> {
            JsonObject r = room(c);
            JsonArray staff = new JsonArray();
            JsonObject host = c.st.acc(lng(r, "hostAccountId"));
            staff.add(staff(host, 3));
            for (JsonObject g : c.st.roomMembers(str(r, "roomId"), "guest")) staff.add(staff(g, 2));
            return o("data", staff);
        }, "room/staff");
        on(c -> {
            // The one contributed to: the rooms name it by tx id (video) or RTC uid (voice).
            JsonObject target = c.st.accTx(c.s("rtcUid"));
            return contributors(c, target != null ? target : c.st.first("accounts", "rtcUid", c.s("rtcUid")), null);
        }, "account/gift/contribution");
        on(c -> contributors(c, null, str(room(c), "roomId")), "room/current/user");
        on(c -> {
            JsonObject target = c.s("txAudienceId") != null ? c.st.accTx(c.s("txAudienceId")) : null;
            List<JsonObject> list = contributors(c, target, str(room(c), "roomId"));
            int total = 0;
            for (JsonObject p : list) total += num(p, "totalGiftNum");
            return o("totalGiftNum", total, "contribution", arr(list));
        }, "room/gift/contribution");
        on(c -> {
            JsonArray users = new JsonArray();
            for (JsonObject r : c.st.all("rooms")) {
                if (!"ROOM_ACTIVE".equals(str(r, "status"))) continue;
                JsonObject p = c.st.person(lng(r, "hostAccountId"), c.me());
                p.addProperty("roomId", str(r, "roomId"));
                p.addProperty("roomType", num(r, "roomType"));
                p.addProperty("hostSex", num(p, "sex"));
                p.addProperty("floatType", 1);
                users.add(p);
            }
            return o("users", users);
        }, "account/user/floating");
        on(c -> {
            JsonObject host = c.st.acc(lng(room(c), "hostAccountId"));
            long owner = lng(host, "accountId");
            JsonArray guards = c.st.guards(owner);
            // The guard's fields go to the host's top guard alone; every caller gets his badge and level in the host's team, as team/member/badge gives them.
            JsonObject out = guards.size() == 0 || lng(guards.get(0).getAsJsonObject(), "sourceId") != c.me() ? new JsonObject()
                    : o("guardId", c.me(), "accountId", owner, "nickname", str(host, "nickname"),
                    "avatar", str(host, "avatar"), "sex", num(host, "sex"), "guardNickname", str(c.meAcc(), "nickname"),
                    "guardAvatar", str(c.meAcc(), "avatar"), "guardSex", num(c.meAcc(), "sex"));
            out.addProperty("badge", c.st.has("team", c.me(), owner) ? str(team(c, owner), "badge") : "");
            out.addProperty("currentLevel", teamLevel(c, c.me(), owner));
            out.addProperty("expired", 0);
            return out;
        }, "guard/notice");
        on(c -> {
            JsonObject r = room(c);
            JsonObject host = c.st.acc(lng(r, "hostAccountId"));
            return o("nickname", str(host, "nickname"), "avatar", str(host, "avatar"), "friendship", str(host, "friendship"),
                    "banners", c.st.db.getAsJsonObject("fixed").get("banner/room"));
        }, "banner/right");
        on(c -> {
            JsonObject audio = sub(c.meAcc(), "audioRoom");
            String field = c.i("roomElementType") == 1 ? "audioRoomBackgroundPic" : "audioRoomBackgroundLayout";
            audio.addProperty(field, c.s("roomElementData"));
            JsonObject r = c.st.first("rooms", "roomId", c.s("roomId"));
            if (r == null) r = c.st.hostedRoom(c.me());
            if (r != null) {
                r.addProperty(field, c.s("roomElementData"));
                // The room's audience and guests are told of the change (31).
                for (String role : new String[]{"audience", "guest"}) {
                    for (JsonObject m : c.st.roomMembers(str(r, "roomId"), role)) {
                        c.push(lng(m, "accountId"), 31, o("hostId", lng(r, "hostAccountId"), "roomElementType", c.i("roomElementType"),
                                "roomElementData", c.s("roomElementData")));
                    }
                }
            }
            return null;
        }, "room/audio/modify/background");
        on(c -> {
            sub(c.meAcc(), "audioRoom").addProperty("tag", c.s("newTag"));
            JsonObject r = c.st.hostedRoom(c.me());
            if (r != null) r.addProperty("tag", c.s("newTag"));
            return null;
        }, "room/audio/tag/update", "room/video/tag/update");
        on(c -> sub(c.meAcc(), "audioRoom"), "room/audio/last/setting");
        on(c -> {
            long host = c.l("accountId") != 0 ? c.l("accountId") : lng(room(c), "hostAccountId");
            if (c.st.has("follow", c.me(), host)) c.st.unlink("follow", c.me(), host); else c.st.link("follow", c.me(), host);
            return null;
        }, "room/audio/attention/apply");
        on(c -> {
            long host = c.l("accountId") != 0 ? c.l("accountId") : lng(room(c), "hostAccountId");
            return o("relationType", c.st.has("follow", c.me(), host) ? 1 : 0);
        }, "room/audio/attention/status");
        on(c -> {
            long host = c.l("accountId") != 0 ? c.l("accountId") : lng(room(c), "hostAccountId");
            return o("attentionCount", c.st.rels("follow", "b", host).size());
        }, "room/audio/attention/count");

        // ---------------- headwear ----------------
        on(c -> {
            JsonArray hot = new JsonArray(), mine = new JsonArray();
            JsonObject current = null;
            for (JsonObject h : c.st.all("headwears")) {
                JsonObject v = h.deepCopy();
                boolean own = c.st.has("headwear", c.me(), lng(h, "id"));
                v.addProperty("own", own ? 1 : 0);
                v.addProperty("use", str(h, "logo").equals(str(c.meAcc(), "headwear")) ? 1 : 0);
                hot.add(v);
                if (own) mine.add(v);
                if (num(v, "use") == 1) current = v;
            }
            return o("current", current, "buy", mine.size() > 0 ? 1 : 0, "hot", hot, "mine", mine);
        }, "headwear/shop");
        on(c -> {
            JsonObject h = c.st.first("headwears", "id", c.s("headwearId"));
            if (h == null) throw new Call.Fail(1, "头饰不存在");
            pay(c, null, num(h, "price"), "headwear");
            c.st.link("headwear", c.me(), lng(h, "id"));
            return null;
        }, "headwear/buy");
        on(c -> {
            JsonObject h = c.st.first("headwears", "id", c.s("headwearId"));
            c.meAcc().addProperty("headwear", h == null ? null : str(h, "logo"));
            return null;
        }, "headwear/modify");

        // ---------------- fans team ----------------
        // The member and the team's host are told of the change (35).
        on(c -> {
            long team = c.l("teamId") != 0 ? c.l("teamId") : c.l("accountId");
            if (c.route.equals("team/member/join")) c.st.link("team", c.me(), team); else c.st.unlink("team", c.me(), team);
            teamChanged(c, team);
            return null;
        }, "team/member/join", "team/member/leave");
        on(c -> {
            merge(sub(c.meAcc(), "team"), c.body, (String[]) null);
            return null;
        }, "team/update");
        on(c -> {
            long owner = c.l("teamId") > 0 ? c.l("teamId") : c.me();
            JsonObject team = team(c, owner);
            List<JsonObject> members = people(c, c.st.rels("team", "b", owner), "a");
            // Each member at his level in the team, as room/audience/entering and team/member/badge give it.
            for (JsonObject m : members) {
                m.addProperty("currentLevel", teamLevel(c, lng(m, "accountId"), owner));
                m.addProperty("totalIntimacy", num(c.st.rel("team", lng(m, "accountId"), owner), "intimacy"));
            }
            team.addProperty("count", members.size());
            // The member list starts with the team's leader, its host, then the members who joined.
            if (c.route.equals("team/members") && c.st.acc(owner) != null) members.add(0, c.st.person(owner, c.me()));
            team.add("members", arr(page(c, members)));
            return team;
        }, "team/members", "team/query");
        on(c -> {
            // teamId 0 (asked before room/audience/entering sets the team) is no team: no data, the room keeps its badge.
            if (c.l("teamId") == 0) return null;
            boolean member = c.st.has("team", c.me(), c.l("teamId"));
            // As room/audience/entering: only a member has the badge.
            return o("badge", member ? str(team(c, c.l("teamId")), "badge") : "", "expired", 0, "teamMember", member ? 1 : 0,
                    "maxLevel", 10, "intimacyLevel", teamLevel(c, c.me(), c.l("teamId")));
        }, "team/member/badge");
        // A sign-in adds 10 to a member's intimacy unless teamSignIn marks it done.
        on(c -> {
            if (!c.st.has("teamSignIn", c.me(), c.l("teamId"))) addIntimacy(c, c.l("teamId"), 10);
            c.st.link("teamSignIn", c.me(), c.l("teamId"));
            return null;
        }, "team/member/signin");
        on(c -> {
            JsonObject level = c.st.fixedData(c.route).deepCopy();
            JsonObject team = c.st.rel("team", c.me(), c.l("teamId"));
            if (team != null) {
                int at = teamLevel(c, c.me(), c.l("teamId")), width = num(level, "currentLevelMaxIntimacy") - num(level, "currentLevelMinIntimacy");
                level.addProperty("currentIntiMarcy", num(team, "intimacy"));
                level.addProperty("currentLevel", at);
                level.addProperty("currentLevelMinIntimacy", (at - 1) * width);
                level.addProperty("currentLevelMaxIntimacy", at * width);
            }
            level.addProperty("teamBadge", str(team(c, c.l("teamId")), "badge"));
            level.addProperty("todaySignIn", c.st.has("teamSignIn", c.me(), c.l("teamId")) ? 1 : 0);
            return level;
        }, "team/member/mylevel");

        // ---------------- PK ----------------
        on(c -> {
            long pkId = c.st.id();
            JsonObject r = c.st.link("pk", c.me(), c.l("accountId"));
            r.addProperty("pkId", pkId);
            long expire = Store.now() + 30000;
            JsonObject me = c.meAcc(), room = c.st.hostedRoom(c.me());
            // responseType 1: a new invitation
            c.push(c.l("accountId"), 38, o("hostId", c.me(), "hostTxId", str(me, "txUserId"), "hostSex", num(me, "sex"),
                    "hostAvatar", str(me, "avatar"), "hostNickname", str(me, "nickname"), "roomId", str(room, "roomId"),
                    "sequenceId", str(room, "roomSeqId"), "responseType", 1, "invitationExpireTime", expire, "pkId", pkId));
            return o("pkId", pkId, "invitationExpireTime", expire);
        }, "room/pk/invite");
        on(c -> {
            // The hosts of the live video rooms (voice rooms take no PK), each once.
            JsonArray list = new JsonArray();
            List<Long> listed = new ArrayList<>();
            for (JsonObject r : c.st.all("rooms")) {
                long host = lng(r, "hostAccountId");
                if (host != c.me() && "ROOM_ACTIVE".equals(str(r, "status")) && !VOICE_ROOMS.contains(num(r, "roomType"))
                        && !listed.contains(host) && pkEnable(c.st.acc(host)) == 1) {
                    listed.add(host);
                    list.add(c.st.person(host, c.me()));
                }
            }
            return o("invitingList", list, "pkEnable", pkEnable(c.meAcc()));
        }, "room/pk/inviting/list");
        on(c -> {
            c.meAcc().addProperty("pkEnable", c.i("pkEnable"));
            return null;
        }, "room/pk/switch");
        on(c -> {
            JsonArray list = new JsonArray();
            for (JsonObject inv : c.st.rels("pk", "b", c.me())) {
                JsonObject host = c.st.acc(lng(inv, "a"));
                JsonObject room = c.st.hostedRoom(lng(inv, "a"));
                list.add(o("hostId", lng(inv, "a"), "hostTxId", str(host, "txUserId"), "hostNickname", str(host, "nickname"),
                        "hostAvatar", str(host, "avatar"), "hostSex", num(host, "sex"), "roomId", str(room, "roomId"),
                        "sequenceId", str(room, "roomSeqId"), "pkId", lng(inv, "pkId"), "responseType", 1,
                        "pkSequenceId", str(inv, "pkId"), "invitationExpireTime", lng(inv, "time") + 30000));
            }
            return o("data", list);
        }, "room/pk/receive/list");
        on(c -> {
            // The invited host takes the invitation: both rooms are told the PK runs (39).
            JsonObject inv = pkInvitation(c);
            c.st.unlink("pk", lng(inv, "a"), lng(inv, "b"));
            JsonObject pk = c.st.link("pkOn", lng(inv, "a"), lng(inv, "b"));
            pk.addProperty("pkId", lng(inv, "pkId"));
            JsonObject times = c.st.fixedData("pkTimes");
            long countdown = Store.now() + num(times, "countdown") * 1000L;
            long pkEnd = countdown + num(times, "pk") * 1000L;
            long resultEnd = pkEnd + num(times, "result") * 1000L;
            long penaltyEnd = resultEnd + num(times, "penalty") * 1000L;
            long[][] sides = {{lng(inv, "a"), lng(inv, "b")}, {lng(inv, "b"), lng(inv, "a")}};
            for (long[] side : sides) {
                JsonObject room = c.st.hostedRoom(side[0]), rivalRoom = c.st.hostedRoom(side[1]);
                JsonObject rival = c.st.acc(side[1]);
                c.push(side[0], 39, o("pkId", lng(inv, "pkId"), "roomId", str(room, "roomId"), "sequenceId", str(room, "roomSeqId"),
                        "responseType", 1, "countdownEndTime", countdown, "pkEndTime", pkEnd, "resultShowEndTime", resultEnd,
                        "penaltyEndTime", penaltyEnd, "pkRoomId", str(rivalRoom, "roomId"), "pkSequenceId", str(rivalRoom, "roomSeqId"),
                        "pkAcceleratedURL", "rtmp://127.0.0.1/live/" + str(rival, "txUserId"), "pkNickname", str(rival, "nickname"),
                        "pkUserTxId", str(rival, "txUserId")));
            }
            return null;
        }, "room/pk/invite/accept");
        on(c -> {
            // The invited host refuses: the inviting room is told (39, responseType 2).
            JsonObject inv = pkInvitation(c);
            c.st.unlink("pk", lng(inv, "a"), lng(inv, "b"));
            JsonObject room = c.st.hostedRoom(lng(inv, "a"));
            c.push(lng(inv, "a"), 39, o("pkId", lng(inv, "pkId"), "roomId", str(room, "roomId"), "sequenceId", str(room, "roomSeqId"),
                    "responseType", 2));
            return null;
        }, "room/pk/invite/refuse");
        on(c -> {
            // Who sent the two PK hosts gifts in their rooms, by host txUserId.
            JsonObject pk = null;
            for (JsonObject r : c.st.all("relations")) {
                if ("pkOn".equals(str(r, "kind")) && str(r, "pkId").equals(c.s("pkId"))) pk = r;
            }
            JsonObject ranks = new JsonObject();
            if (pk == null) return ranks;
            for (String side : new String[]{"a", "b"}) {
                JsonObject host = c.st.acc(lng(pk, side));
                JsonObject room = c.st.hostedRoom(lng(pk, side));
                ranks.add(str(host, "txUserId"), arr(contributors(c, host, room == null ? null : str(room, "roomId"))));
            }
            return ranks;
        }, "room/pk/gift/rank");

        // ---------------- red packets ----------------
        on(c -> {
            int amount = c.i("amount");
            pay(c, null, amount, "redpacket");
            JsonObject p = o("id", c.st.id(), "accountId", c.me(), "roomId", c.s("roomId"), "sequenceId", c.s("sequenceId"),
                    "amount", amount, "leftAmount", amount, "num", c.i("num"), "packageType", c.i("packageType"),
                    "receiveType", c.s("receiveType"), "launcherType", c.s("launcherType"), "status", 1, "createTime", Store.now());
            p.add("receives", new JsonArray());
            c.st.add("packets", p);
            return null;
        }, "lucky/drop");
        on(c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : c.st.where("packets", "roomId", c.s("roomId"))) {
                if (num(p, "leftAmount") > 0) out.add(packet(c, p));
            }
            return page(c, out);
        }, "lucky/comingList");
        on(c -> {
            JsonObject p = c.st.first("packets", "id", c.s("id"));
            if (p == null) throw new Call.Fail(1, "红包不存在");
            JsonArray receives = p.getAsJsonArray("receives");
            for (JsonElement r : receives) if (lng(r.getAsJsonObject(), "accountId") == c.me()) return o("award", 0);
            int left = num(p, "leftAmount"), count = num(p, "num") - receives.size();
            int award = count <= 1 ? left : Math.max(1, left / count);
            if (count <= 0) award = 0;
            p.addProperty("leftAmount", left - award);
            c.st.addRoses(c.me(), award);
            receives.add(o("id", c.st.id(), "accountId", c.me(), "amount", award, "redPackageId", lng(p, "id"),
                    "redPackageType", num(p, "packageType"), "createTime", Store.now()));
            return o("award", award);
        }, "lucky/receive");
        on(c -> {
            JsonObject p = c.st.first("packets", "id", c.s("id"));
            if (p == null) throw new Call.Fail(1, "红包不存在");
            JsonObject sender = c.st.acc(lng(p, "accountId"));
            List<JsonObject> list = receives(c, p);
            return o("list", arr(list), "statis", o("amount", num(p, "amount"), "num", num(p, "num"), "packageType",
                    num(p, "packageType"), "avatar", str(sender, "avatar"), "nickname", str(sender, "nickname"), "receiveNum", list.size()));
        }, "lucky/receiveDetail");
        on(c -> {
            List<JsonObject> mine = new ArrayList<>();
            int amount = 0;
            for (JsonObject p : c.st.all("packets")) {
                for (JsonObject r : receives(c, p)) {
                    if (lng(r, "accountId") == c.me()) {
                        // The row names the packet's sender and its type.
                        JsonObject sender = c.st.acc(lng(p, "accountId"));
                        r.addProperty("nickname", str(sender, "nickname"));
                        r.addProperty("avatar", str(sender, "avatar"));
                        r.addProperty("redPackageType", num(p, "packageType"));
                        mine.add(r);
                        amount += num(r, "amount");
                    }
                }
            }
            return o("list", arr(page(c, mine)), "statis", o("bestCount", 0, "amount", amount, "count", mine.size()));
        }, "lucky/receiveList");
        on(c -> {
            List<JsonObject> mine = new ArrayList<>();
            int amount = 0;
            for (JsonObject p : c.st.where("packets", "accountId", c.me())) {
                JsonObject v = packet(c, p);
                v.addProperty("receiveNum", p.getAsJsonArray("receives").size());
                mine.add(v);
                amount += num(p, "amount");
            }
            return o("list", arr(page(c, mine)), "statis", o("bestAmount", 0, "amount", amount, "count", mine.size()));
        }, "lucky/dropList");

        // ---------------- zone ----------------
        on(c -> o("datas", arr(page(c, posts(c, c.st.where("posts", "accountId", lng(c.st.accTx(c.s("txAudienceId")), "accountId")))))), "zone/list");
        on(c -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject p : c.st.all("posts")) {
                long a = lng(p, "accountId");
                if (a == c.me() || c.st.has("friend", c.me(), a)) mine.add(p);
            }
            return o("datas", arr(page(c, posts(c, mine))));
        }, "zone/friendszones", "zone/contactszones");
        on(c -> o("topics", c.st.db.get("topics"), "datas", arr(page(c, posts(c, c.st.all("posts"))))), "zone/recommend");
        on(c -> o("topic", c.st.first("topics", "id", c.s("topicId")), "datas", arr(page(c, posts(c, c.st.where("posts", "topicId", c.s("topicId")))))), "zone/topiczones");
        on(c -> o("datas", c.st.db.get("topics")), "topic/list");
        on(c -> {
            JsonObject p = c.st.first("posts", "id", c.s("zoneId"));
            return o("datas", p == null ? null : c.st.post(p, c.me()));
        }, "zone/detail");
        on(c -> {
            JsonObject p = o("id", c.st.id(), "accountId", c.me(), "content", c.s("content"), "position", c.s("position"),
                    "video", c.s("video"), "topicId", c.i("topicId"), "createTime", Store.now(), "visitNum", 0, "complaintStatus", 0);
            p.add("images", c.body.has("images") && c.body.get("images").isJsonArray() ? c.body.get("images") : new JsonArray());
            // The video's first frame, under the storage's frame address.
            if (c.s("video") != null && !c.s("video").isEmpty()) p.addProperty("vframe", c.s("video") + "?vframe/jpg/offset/1");
            p.add("likers", new JsonArray());
            p.add("comments", new JsonArray());
            c.st.add("posts", p);
            JsonObject topic = c.st.first("topics", "id", c.i("topicId"));
            if (topic != null) topic.addProperty("useNum", num(topic, "useNum") + 1);
            return o("tip", "发布成功", "zone", c.st.post(p, c.me()));
        }, "zone/post");
        on(c -> {
            JsonObject p = post(c);
            if (lng(p, "accountId") != c.me()) throw new Call.Fail(1, "只能删除自己的动态");
            c.st.remove("posts", p);
            return o("tip", "删除成功");
        }, "zone/remove");
        on(c -> {
            JsonObject p = post(c);
            p.addProperty("visitNum", num(p, "visitNum") + 1);
            return o("tip", "", "zone", c.st.post(p, c.me()));
        }, "zone/visitNum");
        on(c -> {
            JsonObject p = post(c);
            JsonPrimitive me = new JsonPrimitive(c.me());
            if (!p.getAsJsonArray("likers").contains(me)) p.getAsJsonArray("likers").add(me);
            return o("tip", "点赞成功", "zone", c.st.post(p, c.me()));
        }, "zone/like");
        on(c -> {
            JsonObject p = post(c);
            p.getAsJsonArray("likers").remove(new JsonPrimitive(c.me()));
            return o("tip", "已取消点赞", "zone", c.st.post(p, c.me()));
        }, "zone/dislike");
        on(c -> {
            // A post, or the comment of it the app names, is marked reported.
            JsonObject p = post(c);
            JsonObject target = p;
            if (c.s("commentId") != null) {
                target = null;
                for (JsonElement e : p.getAsJsonArray("comments")) {
                    if (str(e.getAsJsonObject(), "id").equals(c.s("commentId"))) target = e.getAsJsonObject();
                }
                if (target == null) throw new Call.Fail(1, "该评论不存在");
            }
            target.addProperty("complaintStatus", 1);
            return o("tip", "举报成功", "zone", c.st.post(p, c.me()));
        }, "zone/complaint");
        on(c -> {
            JsonObject p = post(c);
            JsonObject me = c.meAcc();
            JsonObject parent = c.st.acc(c.s("parentAccountId"));
            JsonObject comment = o("id", c.st.id(), "zoneId", lng(p, "id"), "accountId", c.me(), "parentAccountId", c.l("parentAccountId"),
                    "avatar", str(me, "avatar"), "nickname", str(me, "nickname"), "sex", num(me, "sex"), "age", num(me, "age"),
                    "complaintStatus", 0, "content", c.s("content"), "createTime", Store.now(), "parentNickname", str(parent, "nickname"));
            p.getAsJsonArray("comments").add(comment);
            return o("tip", "评论成功", "comment", comment);
        }, "comment/post");
        on(c -> {
            // The app sends only the comment's id: its post is the one holding it.
            for (JsonObject p : c.st.all("posts")) {
                for (JsonElement e : p.getAsJsonArray("comments").deepCopy()) {
                    JsonObject cm = e.getAsJsonObject();
                    if (str(cm, "id").equals(c.s("commentId")) && (lng(cm, "accountId") == c.me() || lng(p, "accountId") == c.me())) {
                        p.getAsJsonArray("comments").remove(e);
                        return o("tip", "删除成功", "zone", c.st.post(p, c.me()));
                    }
                }
            }
            throw new Call.Fail(1, "该评论不存在");
        }, "comment/remove");
        on(c -> o("domain", c.st.base + "/files/", "upToken", "standin-" + c.me()), "zone/upToken");
        on(c -> o("reminders", arr(page(c, reminders(c)))), "im/zonereminders");
        on(c -> {
            JsonObject deleted = sub(c.meAcc(), "deletedReminders");
            if (!deleted.has("keys")) deleted.add("keys", new JsonArray());
            deleted.getAsJsonArray("keys").add(reminderKey(c.body));
            return null;
        }, "im/delete/zonevisitor");
    }

    // ---------------- helpers ----------------

    private static void checkSms(Call c, String mobile) {
        JsonObject sms = c.st.db.getAsJsonObject("sms");
        if (mobile == null || c.s("code") == null || !c.s("code").equals(str(sms, mobile))) {
            throw new Call.Fail(1, "验证码错误");
        }
        sms.remove(mobile);
    }

    /** LoginContent: a new token for the account, its view with userSig, registered or not. */
    private static JsonObject login(Call c, JsonObject acc) {
        String token = "t" + UUID.randomUUID().toString().replace("-", "");
        long id = lng(acc, "accountId");
        c.st.db.getAsJsonObject("tokens").addProperty(token, id);
        JsonObject account = c.st.person(acc, id);
        account.addProperty("userSig", "sig-" + str(acc, "txUserId"));
        boolean registered = acc.has("basicInfoStatus") && acc.get("basicInfoStatus").getAsBoolean();
        return o("account", account, "registerStatus", registered ? 1 : 0, "token", token);
    }

    /** Whether the file begins as a JPEG, PNG, GIF or WebP picture does. */
    private static boolean picture(byte[] data) {
        String head = new String(data, 0, Math.min(data.length, 12), java.nio.charset.StandardCharsets.ISO_8859_1);
        return head.startsWith("\u00ff\u00d8\u00ff") || head.startsWith("\u0089PNG") || head.startsWith("GIF8")
                || head.startsWith("RIFF") && head.endsWith("WEBP");
    }

    private static JsonObject visit(Call c, JsonObject acc) {
        if (acc == null) throw new Call.Fail(1, "用户不存在");
        long id = lng(acc, "accountId");
        if (id != c.me()) c.st.link("visit", c.me(), id);
        return c.st.person(acc, c.me());
    }

    /** Fields a request never changes by sending them. */
    private static final java.util.Set<String> IDS = new java.util.HashSet<>(java.util.Arrays.asList(
            "accountId", "txUserId", "rtcUid", "roseNum", "vip", "type"));

    /** Copies the listed fields (all but the ids when fields is null) that the body holds into the target. */
    private static void merge(JsonObject target, JsonObject body, String... fields) {
        if (fields == null) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (!IDS.contains(e.getKey())) target.add(e.getKey(), e.getValue());
            }
            return;
        }
        for (String f : fields) if (body.has(f) && !body.get(f).isJsonNull()) target.add(f, body.get(f));
    }

    /** The object under the key, made empty on first use. */
    private static JsonObject sub(JsonObject owner, String key) {
        if (!owner.has(key) || !owner.get(key).isJsonObject()) owner.add(key, new JsonObject());
        return owner.getAsJsonObject(key);
    }

    private static JsonArray list(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        for (String s : e.getAsString().split(",")) if (!s.trim().isEmpty()) a.add(s.trim());
        return a;
    }

    private static JsonObject withAccount(Call c, JsonObject data) {
        JsonObject d = data.deepCopy();
        d.addProperty("accountId", c.me());
        return d;
    }

    /** The account's cashable earnings (yuan) start as the wallet page's figure. */
    private static String cashStart(Call c) {
        return str(c.st.fixedData("balance/info").getAsJsonObject("balance"), "cashableFeeFormat");
    }

    /** A money figure the account keeps (the start until it has one). */
    private static BigDecimal figure(JsonObject acc, String field, String start) {
        return new BigDecimal(acc.has(field) ? str(acc, field) : start);
    }

    /** Takes the amount from the account's figure; an amount above the figure is refused. */
    private static void take(JsonObject acc, String field, String start, String amount) {
        BigDecimal left = figure(acc, field, start), wanted = new BigDecimal(amount);
        if (wanted.compareTo(left) > 0) throw new Call.Fail(1, "余额不足");
        acc.addProperty(field, left.subtract(wanted));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The PK invitation the request names by pkId. */
    private static JsonObject pkInvitation(Call c) {
        for (JsonObject r : c.st.all("relations")) {
            if ("pk".equals(str(r, "kind")) && str(r, "pkId").equals(c.s("pkId"))) return r;
        }
        throw new Call.Fail(1, "邀请已失效");
    }

    /** Whether the host takes PK invitations (room/pk/switch; on until switched off). */
    private static int pkEnable(JsonObject acc) {
        return acc != null && acc.has("pkEnable") ? num(acc, "pkEnable") : 1;
    }

    /** The owner's fans team: the seed's team data with what the owner changed through team/update. */
    private static JsonObject team(Call c, long owner) {
        JsonObject team = c.st.fixedData("team/query").deepCopy();
        JsonObject ownerAcc = c.st.acc(owner);
        if (ownerAcc != null) {
            merge(team, sub(ownerAcc, "team"), (String[]) null);
            team.addProperty("avatar", str(ownerAcc, "avatar"));
        }
        team.addProperty("accountId", owner);
        return team;
    }

    private static <T> List<T> page(Call c, List<T> list) {
        int skip = c.body.has("skip") ? c.i("skip") : 0;
        int limit = c.body.has("limit") ? c.i("limit") : list.size();
        if (skip >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(skip, Math.min(list.size(), skip + Math.max(0, limit))));
    }

    /** The accounts on the given side of the relations, as the caller sees them. */
    private static List<JsonObject> people(Call c, List<JsonObject> rels, String side) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rels) {
            JsonObject p = c.st.person(lng(r, side), c.me());
            if (p == null) continue;
            p.addProperty("updateFormat", format(lng(r, "time")));
            p.addProperty("msg", str(r, "msg"));
            out.add(p);
        }
        return out;
    }

    private static List<JsonObject> people(Call c, List<JsonObject> accounts) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : accounts) out.add(c.st.person(a, c.me()));
        return out;
    }

    /**
     * Accounts other than the caller and the ones the caller blocked, in the province ("0": any) and
     * ages the filter sends, optionally of the city sent (else the caller's).
     */
    private static List<JsonObject> others(Call c, boolean sameCity) {
        List<JsonObject> out = new ArrayList<>();
        String city = place(c.s("city") != null ? c.s("city") : str(c.meAcc(), "city"));
        String province = "0".equals(c.s("province")) ? null : place(c.s("province"));
        for (JsonObject a : c.st.all("accounts")) {
            long id = lng(a, "accountId");
            if (id == c.me() || c.st.has("black", c.me(), id) || "STAFF".equals(str(a, "type"))) continue;
            if (sameCity && (city == null || !city.equals(place(str(a, "city"))))) continue;
            if (province != null && !province.equals(place(str(a, "province")))) continue;
            if (c.l("minAge") > 0 && num(a, "age") < c.l("minAge") || c.l("maxAge") > 0 && num(a, "age") > c.l("maxAge")) continue;
            out.add(c.st.person(a, c.me()));
        }
        return out;
    }

    /** A place's name without the 省 or 市 the location service adds ("深圳市" is "深圳"). */
    private static String place(String name) {
        return name == null ? null : name.replaceAll("[省市]$", "");
    }

    private static long other(Call c, String txKey) {
        JsonObject a = c.st.accTx(c.s(txKey));
        if (a == null) throw new Call.Fail(1, "用户不存在");
        return lng(a, "accountId");
    }

    private static JsonObject userStatus(Call c, JsonObject acc) {
        if (acc == null) throw new Call.Fail(1, "用户不存在");
        long id = lng(acc, "accountId");
        for (JsonObject r : c.st.all("rooms")) {
            if (!"ROOM_ACTIVE".equals(str(r, "status"))) continue;
            String roomId = str(r, "roomId");
            String status = lng(r, "hostAccountId") == id ? "LIVE_HOST" : isRole(c, roomId, "guest", id) ? "LIVE_ANCHOR"
                    : isRole(c, roomId, "audience", id) ? "LIVE_AUDIENCE" : null;
            if (status == null) continue;
            JsonObject host = c.st.acc(lng(r, "hostAccountId"));
            return o("status", status, "hostNickName", str(host, "nickname"), "hostAvatar", str(host, "avatar"),
                    "roomSeqId", str(r, "roomSeqId"), "hostRoomId", roomId, "hostGroupNo", str(r, "groupNo"),
                    "hostSex", num(host, "sex"), "roomType", num(r, "roomType"));
        }
        return o("status", "OFFLINE");
    }

    private static boolean isRole(Call c, String roomId, String role) {
        return isRole(c, roomId, role, c.me());
    }

    private static boolean isRole(Call c, String roomId, String role, long id) {
        for (JsonObject m : c.st.roomMembers(roomId, role)) if (lng(m, "accountId") == id) return true;
        return false;
    }

    private static JsonObject room(Call c) {
        JsonObject r = c.st.first("rooms", "roomId", c.s("roomId"));
        if (r == null && c.s("sequenceId") != null) r = c.st.first("rooms", "roomSeqId", c.s("sequenceId"));
        // A host names its room by its own IM id.
        if (r == null) r = hostRoom(c, c.s("roomId"));
        if (r == null) throw new Call.Fail(1, "房间不存在");
        return r;
    }

    /** A host's screens name the room by the host's txUserId: the active room that account hosts. */
    private static JsonObject hostRoom(Call c, String hostTxId) {
        JsonObject host = hostTxId == null ? null : c.st.accTx(hostTxId);
        return host == null ? null : c.st.hostedRoom(lng(host, "accountId"));
    }

    private static List<JsonObject> members(Call c, String role) {
        return people(c, c.st.roomMembers(str(room(c), "roomId"), role));
    }

    /** The room's 禁入/言 list: each barred (roleType -1) or else muted (-2) member once. */
    private static List<JsonObject> blacklist(Call c) {
        String roomId = str(room(c), "roomId");
        List<JsonObject> barred = c.st.roomMembers(roomId, "black"), out = people(c, barred);
        for (JsonObject p : out) p.addProperty("roleType", -1);
        for (JsonObject a : c.st.roomMembers(roomId, "muted")) {
            if (barred.contains(a)) continue;
            JsonObject p = c.st.person(a, c.me());
            p.addProperty("roleType", -2);
            out.add(p);
        }
        return out;
    }

    private static JsonObject staff(JsonObject a, int roleType) {
        return o("accountId", lng(a, "accountId"), "rtcUid", num(a, "rtcUid"), "txUserId", str(a, "txUserId"),
                "avatar", str(a, "avatar"), "nickname", str(a, "nickname"), "sex", num(a, "sex"), "vipb", a.get("vip"), "roleType", roleType);
    }

    /** The per-minute (private room) or per-hour (host) fee of a room type from the global config, by the payer's sex. */
    private static int fee(Call c, JsonObject room) {
        return fee(c, room, c.meAcc());
    }

    /** The room's mic fee for the account's sex (roomFees: [man, woman] by room type). */
    private static int fee(Call c, JsonObject room, JsonObject account) {
        if (room == null) throw new Call.Fail(1, "房间不存在");
        JsonObject fees = c.st.fixedData("roomFees");
        JsonElement byType = fees.get(str(room, "roomType"));
        if (byType == null) return 0;
        return byType.getAsJsonArray().get(num(account, "sex") == 1 ? 0 : 1).getAsInt();
    }

    /**
     * Takes the room's mic fee for the guest's sex from the guest, paid to the host, where the
     * roses are there; false when a fee was owed and not taken. The exclusive voice room (5)
     * charges by the minute instead.
     */
    private static boolean micFee(Call c, JsonObject room, long guest) {
        int fee = num(room, "roomType") == 5 ? 0 : fee(c, room, c.st.acc(guest));
        if (fee == 0) return true;
        if (c.st.roses(guest) < fee) return false;
        pay(c, guest, lng(room, "hostAccountId"), fee, "anchor", null);
        return true;
    }

    private static final String[] HOST_FEES = {null, "publicVideoHostFee", "exclusiveVideoHostFee", "sevenVideoHostFee",
            "publicAudioHostFee", "exclusiveAudioHostFee", "twoPublicVideoHostFee", "twoExclusiveVideoHostFee"};

    /** The hourly fee of hosting the room, as config/personal tells the caller. */
    private static int hostFee(Call c, JsonObject room) {
        if (room == null) throw new Call.Fail(1, "房间不存在");
        int type = num(room, "roomType");
        if (type < 1 || type >= HOST_FEES.length) return 0;
        JsonObject cfg = c.st.fixedData("config/personal").deepCopy();
        merge(cfg, sub(c.meAcc(), "personalConfig"), (String[]) null);
        return num(cfg, HOST_FEES[type]);
    }

    /** The words a spending record shows for each type of payment. */
    private static final Map<String, String> CONSUME_NAMES = Map.of("gift", "送礼物", "anchor", "上麦", "headwear", "购买头饰",
            "redpacket", "红包", "addfriend", "加好友", "group", "加群", "privateroom", "私密房间", "hostfee", "开播");
    /** The words an income record shows for each type of payment that has a receiver. */
    private static final Map<String, String> PROFIT_NAMES = Map.of("gift", "礼物收入", "anchor", "上麦收入", "privateroom", "直播收入");

    /** Moves roses from the caller to the receiver (none: spent), recording both sides; 308 when short. */
    private static int pay(Call c, Long receiver, int roses, String type) {
        return pay(c, c.me(), receiver, roses, type, null);
    }

    /** The income record names the gift (giftName) and, for the private room's minute, its duration. */
    private static int pay(Call c, long payer, Long receiver, int roses, String type, String giftName) {
        if (c.st.roses(payer) < roses) throw new Call.Fail(308, "余额不足");
        c.st.addRoses(payer, -roses);
        bill(c, "consume", o("accountId", payer, "type", type, "roseNum", roses, "consumeTypeName", CONSUME_NAMES.get(type), "targetId", receiver));
        if (receiver != null) {
            c.st.addRoses(receiver, roses);
            c.st.add("bills", o("kind", "income", "accountId", receiver, "profit", String.valueOf(roses), "profitType", PROFIT_NAMES.get(type),
                    "giftType", giftName, "duration", "privateroom".equals(type) ? 1 : 0, "startTime", format(Store.now()), "time", Store.now()));
        }
        return c.st.roses(payer);
    }

    private static JsonObject gift(Call c, String txTarget) {
        JsonObject gift = c.st.first("gifts", "type", c.s("giftType"));
        if (gift == null) throw new Call.Fail(1, "礼物不存在");
        JsonObject target = c.st.accTx(txTarget);
        if (target == null) throw new Call.Fail(1, "用户不存在");
        int giftNum = Math.max(1, c.i("giftNum"));
        int cost = num(gift, "num") * giftNum;
        pay(c, c.me(), lng(target, "accountId"), cost, "gift", str(gift, "name"));
        // A member's gift to his team's host adds its roses to his intimacy with the team.
        addIntimacy(c, lng(target, "accountId"), cost);
        c.st.add("bills", o("kind", "gift", "accountId", c.me(), "targetId", lng(target, "accountId"), "roseNum", cost,
                "giftNum", giftNum, "giftName", str(gift, "name"), "roomId", c.s("roomId"), "time", Store.now()));
        int position = c.s("roomId") == null ? 0 : Math.max(0, c.st.seat(c.s("roomId"), lng(target, "accountId")));
        return o("balance", c.st.roses(c.me()), "position", position);
    }

    /** A member's intimacy with his team is kept on his "team" relation (so leaving clears it); a new level is told as join and leave are. */
    private static void addIntimacy(Call c, long owner, int add) {
        JsonObject team = c.st.rel("team", c.me(), owner);
        if (team == null) return;
        int before = teamLevel(c, c.me(), owner);
        team.addProperty("intimacy", num(team, "intimacy") + add);
        if (teamLevel(c, c.me(), owner) != before) teamChanged(c, owner);
    }

    /** Tells the member and the team's host that his place in the team changed (35). */
    private static void teamChanged(Call c, long owner) {
        for (long to : new long[]{c.me(), owner}) c.push(to, 35, o("hostId", owner, "targetId", c.me()));
    }

    /** The member's level in the owner's team (0 for no member): each level as wide as the seed's first, up to maxLevel. */
    private static int teamLevel(Call c, long member, long owner) {
        JsonObject team = c.st.rel("team", member, owner), seed = c.st.fixedData("team/member/mylevel");
        if (team == null) return 0;
        int width = num(seed, "currentLevelMaxIntimacy") - num(seed, "currentLevelMinIntimacy");
        return Math.min(num(seed, "maxLevel"), num(team, "intimacy") / width + 1);
    }

    /** Accounts that sent gifts (to the target, or in the room), most roses first, with totalGiftNum. */
    private static List<JsonObject> contributors(Call c, JsonObject target, String roomId) {
        Map<Long, Integer> totals = new LinkedHashMap<>();
        for (JsonObject b : c.st.where("bills", "kind", "gift")) {
            if (target != null && lng(b, "targetId") != lng(target, "accountId")) continue;
            if (target == null && roomId != null && !roomId.equals(str(b, "roomId"))) continue;
            Integer sum = totals.get(lng(b, "accountId"));
            totals.put(lng(b, "accountId"), (sum == null ? 0 : sum) + num(b, "roseNum"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : totals.entrySet()) {
            JsonObject p = c.st.person(e.getKey(), c.me());
            if (p == null) continue;
            p.addProperty("totalGiftNum", e.getValue());
            p.addProperty("roseNum", e.getValue());
            out.add(p);
        }
        out.sort((x, y) -> num(y, "totalGiftNum") - num(x, "totalGiftNum"));
        return page(c, out);
    }

    private static void bill(Call c, String kind, JsonObject fields) {
        fields.addProperty("kind", kind);
        if (!fields.has("accountId")) fields.addProperty("accountId", c.me());
        fields.addProperty("time", Store.now());
        String t = format(Store.now());
        for (String f : new String[]{"createTime", "updateTime", "consumeTime", "formatConsumeTime"}) fields.addProperty(f, t);
        c.st.add("bills", fields);
    }

    private static List<JsonObject> bills(Call c, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : c.st.where("bills", "accountId", c.me())) if (kind.equals(str(b, "kind"))) out.add(b);
        java.util.Collections.reverse(out);
        return out;
    }

    private static JsonObject packet(Call c, JsonObject p) {
        JsonObject sender = c.st.acc(lng(p, "accountId"));
        JsonObject v = p.deepCopy();
        v.remove("receives");
        v.addProperty("nickname", str(sender, "nickname"));
        v.addProperty("avatar", str(sender, "avatar"));
        // A packet opens 3 s after it is dropped, plus the delay chosen (launcherType, in minutes).
        long opens = lng(p, "createTime") + (3 + 60L * num(p, "launcherType")) * 1000;
        v.addProperty("leftSecond", Math.max(0, (opens - Store.now() + 999) / 1000));
        v.addProperty("createTimeStr", format(lng(p, "createTime")));
        return v;
    }

    private static List<JsonObject> receives(Call c, JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("receives")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            JsonObject a = c.st.acc(lng(r, "accountId"));
            r.addProperty("nickname", str(a, "nickname"));
            r.addProperty("avatar", str(a, "avatar"));
            r.addProperty("packageType", num(p, "packageType"));
            r.addProperty("createTimeStr", format(lng(r, "createTime")));
            out.add(r);
        }
        return out;
    }

    private static JsonObject group(Call c) {
        String id = c.s("txGroupId") != null ? c.s("txGroupId") : c.s("groupId");
        JsonObject g = c.st.first("groups", "txGroupId", id);
        if (g == null) g = c.st.first("groups", "id", id);
        if (g == null) throw new Call.Fail(1, "群不存在");
        return g;
    }

    private static long member(Call c) {
        JsonObject a = c.s("txUserId") != null ? c.st.accTx(c.s("txUserId")) : null;
        return a != null ? lng(a, "accountId") : c.me();
    }

    private static JsonObject post(Call c) {
        JsonObject p = c.st.first("posts", "id", c.s("zoneId"));
        if (p == null) throw new Call.Fail(1, "该动态不存在");
        return p;
    }

    private static List<JsonObject> posts(Call c, List<JsonObject> posts) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts) out.add(c.st.post(p, c.me()));
        out.sort((x, y) -> Long.compare(lng(y, "createTime"), lng(x, "createTime")));
        return out;
    }

    /** Likes and comments of others on the caller's posts, newest first, less the ones it deleted. */
    private static List<JsonObject> reminders(Call c) {
        List<JsonObject> reminders = new ArrayList<>();
        for (JsonObject p : c.st.where("posts", "accountId", c.me())) {
            for (JsonElement l : p.getAsJsonArray("likers")) {
                if (l.getAsLong() != c.me()) reminders.add(reminder(c, 1, l.getAsLong(), p, "赞了你的动态", lng(p, "createTime")));
            }
            for (JsonElement e : p.getAsJsonArray("comments")) {
                JsonObject cm = e.getAsJsonObject();
                if (lng(cm, "accountId") != c.me()) reminders.add(reminder(c, 2, lng(cm, "accountId"), p, str(cm, "content"), lng(cm, "createTime")));
            }
        }
        JsonArray deleted = sub(c.meAcc(), "deletedReminders").getAsJsonArray("keys");
        if (deleted != null) reminders.removeIf(r -> deleted.contains(new JsonPrimitive(reminderKey(r))));
        reminders.sort((a, b) -> Long.compare(lng(b, "updateDate"), lng(a, "updateDate")));
        return reminders;
    }

    /** An item of a message-tab row: when, the text shown and who sent it (0: the server). */
    private static JsonObject item(long time, String msg, long from) {
        return o("time", time, "msg", msg, "from", from);
    }

    /** Items saying who (the relations' side) did what, at the relations' times. */
    private static List<JsonObject> said(Call c, List<JsonObject> rels, String side, String what) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : rels) {
            JsonObject a = c.st.acc(lng(r, side));
            if (a != null) items.add(item(lng(r, "time"), str(a, "nickname") + what, 0));
        }
        return items;
    }

    /** A message-tab row: the newest item's text and time, and how many items others sent after readAt. */
    private static JsonObject row(Call c, int type, String name, List<JsonObject> items, long readAt) {
        JsonObject newest = item(0, "", 0);
        int unread = 0;
        for (JsonObject i : items) {
            if (lng(i, "time") >= lng(newest, "time")) newest = i;
            if (lng(i, "time") > readAt && lng(i, "from") != c.me()) unread++;
        }
        return o("type", type, "typeName", name, "msg", str(newest, "msg"), "lastUpdateDate", lng(newest, "time"),
                "lastUpdateDateFormat", format(lng(newest, "time")), "unreadNo", unread);
    }

    /** The row of a category with items; read up to the time the caller last opened the category's list. */
    private static void category(Call c, List<JsonObject> rows, int type, String name, List<JsonObject> items, String listPath) {
        if (!items.isEmpty()) rows.add(row(c, type, name, items, lastAsked(c, listPath, null)));
    }

    /** When the caller last sent the path (for the chat target, if given), from the request log; 0 for never. */
    private static long lastAsked(Call c, String path, String txTargetId) {
        long time = 0;
        for (JsonObject r : c.st.all("records")) {
            if (path.equals(str(r, "path")) && lng(r, "accountId") == c.me()
                    && (txTargetId == null || txTargetId.equals(str(r.getAsJsonObject("body"), "txTargetId")))) time = lng(r, "time");
        }
        return time;
    }

    /** What names a message-tab row, in the row and in im/delmsg's request: type, group and user. */
    private static String rowKey(JsonObject row) {
        return str(row, "type") + "/" + str(row, "txGroupId") + "/" + str(row, "txUserId");
    }

    /** Hides a message of "chats" (by account id) or "im" (by IM id) from one who is not to see it. */
    private static void hide(JsonObject message, Object who) {
        if (!message.has("hidden")) message.add("hidden", new JsonArray());
        message.getAsJsonArray("hidden").add(Store.json(who));
    }

    private static boolean hidden(JsonObject message, long accountId) {
        return message.has("hidden") && message.getAsJsonArray("hidden").contains(new JsonPrimitive(accountId));
    }

    /** The caller's deletion of the row, if any. */
    private static JsonObject deletion(Call c, String rowKey) {
        for (JsonObject r : c.st.rels("delmsg", "a", c.me())) if (rowKey.equals(str(r, "row"))) return r;
        return null;
    }

    private static JsonObject merged(JsonObject target, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) target.add(e.getKey(), e.getValue());
        return target;
    }

    /** A reminder is deleted by the fields that name it: post, account, type and date. */
    private static String reminderKey(JsonObject r) {
        return str(r, "zoneId") + "/" + str(r, "accountId") + "/" + str(r, "type") + "/" + lng(r, "updateDate");
    }

    private static JsonObject reminder(Call c, int type, long who, JsonObject post, String msg, long time) {
        JsonObject a = c.st.acc(who);
        return o("click", 0, "type", type, "accountId", who, "avatar", str(a, "avatar"), "nickname", str(a, "nickname"),
                "zoneId", lng(post, "id"), "msg", msg, "updateDate", time, "updateFormat", format(time));
    }

    /**
     * Sends a custom message from the caller through the IM service: kept in "im", where the IM
     * stand-in reads it (standin/im) and files it in the conversation.
     */
    private static void im(Call c, String type, String to, JsonObject data) {
        if (!c.st.db.has("im")) c.st.db.add("im", new JsonArray());
        c.st.add("im", o("id", UUID.randomUUID().toString(), "type", type, "from", str(c.meAcc(), "txUserId"),
                "to", to, "data", data.toString()));
    }

    static String format(long millis) {
        return millis == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private Routes() {
    }
}
