/*
 * Builds and checks MD5-based signatures for numbered request messages, with one method per
 * message kind. Each method copies the shared header fields (seq, type, userId) and that kind's
 * body fields from an ExchangeData.Request into a new map. It hands that map, together with the
 * token read from the CacheData singleton, to HashUtil.md5Sign. The verify methods then compare
 * the result with the sign carried in the request body through signMatches. calcRequest5Sign is
 * the one method that returns the computed value instead of checking it.
 */
package cn.calvera.love.netty;

import cn.calvera.love.data.CacheData;
import cn.calvera.love.netty.model.ExchangeData;
import cn.calvera.love.utils.HashUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every method is static and builds its own map per call, so calls share nothing except the token
 * they read from CacheData.
 */
public class SignUtil {
    private static final String TAG = "SignUtil";

    /**
     * Keys for the header fields that every method puts into its map. Editing one of these strings
     * changes the map handed to md5Sign for every message kind.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SEQ = "seq";

    /**
     * Keys for body fields. Several of them, such as roomId, sequenceId and audienceId, are used
     * by many message kinds, so a change here reaches every method that puts them.
     */
    private static final String KEY_SEQUENCE_ID = "sequenceId";
    private static final String KEY_HOST_ID = "hostId";
    private static final String KEY_HOST_TX_ID = "hostTxId";
    private static final String KEY_HOST_SEX = "hostSex";
    private static final String KEY_HOST_AVATAR = "hostAvatar";
    private static final String KEY_HOST_NICK_NAME = "hostNickname";
    private static final String KEY_HOST_GROUP_NO = "hostGroupNo";
    private static final String KEY_HOST_AGE = "hostAge";
    private static final String KEY_HOST_PROVINCE = "hostProvince";
    private static final String KEY_AUDIENCE_ID = "audienceId";
    private static final String KEY_ROOM_ID = "roomId";
    private static final String KEY_AUDIENCE_TX_ID = "audienceTxId";
    private static final String KEY_APPLY_NUM = "applyNum";
    private static final String KEY_ABNORMAL_EXIT_TYPE = "abnormalExitType";
    private static final String KEY_NICK_NAME = "nickname";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_USER_TX_ID = "userTxId";
    private static final String KEY_CLOSE_REASON = "closeReason";
    private static final String KEY_BROADCAST_MSG = "broadcastMsg";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_FORCE_UPDATE = "forceUpdate";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_DOWNLOAD_URL = "downloadURL";
    private static final String KEY_UPDATE_DESC = "updateDesc";
    private static final String KEY_REJECT_REASON = "rejectReason";
    private static final String KEY_ACCEPTED = "accepted";
    private static final String KEY_AUDIENCE_SEX = "audienceSex";
    private static final String KEY_AUDIENCE_AVATAR = "audienceAvatar";
    private static final String KEY_AUDIENCE_NICKNAME = "audienceNickname";
    private static final String KEY_NOTIFY_TYPE = "notifyType";
    private static final String KEY_ROOM_TYPE = "roomType";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_HEAD_WEAR = "headwear";
    private static final String KEY_RESPONSE_TYPE = "responseType";
    private static final String KEY_PK_ID = "pkId";
    private static final String KEY_PK_ROOM_ID = "pkRoomId";
    private static final String KEY_PK_SEQUENCE_ID = "pkSequenceId";
    private static final String KEY_PK_NICK_NAME = "pkNickname";
    private static final String KEY_PK_USER_TX_ID = "pkUserTxId";
    private static final String KEY_PK_ACC_URL = "pkAcceleratedURL";
    private static final String KEY_PK_END_TIME = "pkEndTime";
    private static final String KEY_PK_RESULT = "pkResult";
    private static final String KEY_ANCHOR_AVATAR = "anchorAvatar";
    private static final String KEY_ANCHOR_NICKNAME = "anchorNickname";
    private static final String KEY_ANCHOR_AGE = "anchorAge";
    private static final String KEY_ANCHOR_PROVINCE = "anchorProvince";
    private static final String KEY_ANCHOR_SEX = "anchorSex";
    private static final String KEY_CONTRIBUTION_DETAILS = "contributionDetails";

    /**
     * Computes the sign for a kind-5 request instead of checking one. The three header fields plus
     * the body's message text go to md5Sign, and its result is returned unchanged for the caller
     * to use. A null getReq5() throws NullPointerException before any hashing.
     */
    public static String calcRequest5Sign(ExchangeData.Request request) {
        // HashMap keeps no insertion order, so here and in every method below the order of the put
        // calls carries no meaning; only the set of key/value pairs does.
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_USER_ID, request.getUserId());
        map.put(KEY_TYPE, request.getType());
        // Only the message text is taken from the kind-5 body; unlike the verify methods, no sign
        // is read from it.
        map.put(KEY_MESSAGE, request.getReq5().getMessage());
        // The token is read from the CacheData singleton on every call rather than kept here, so a
        // token replaced there is used from the next call onward.
        return HashUtil.md5Sign(map, CacheData.getInstance().getToken());
    }

    /**
     * Kind-7 check over the header plus the room id, the audience id and tx id, and hostSex. It
     * returns true only when the body's sign equals the computed one, ignoring letter case. A null
     * getReq7() throws NullPointerException instead of returning false.
     */
    public static boolean verifyRequest7Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_ROOM_ID, request.getReq7().getRoomId());
        map.put(KEY_AUDIENCE_ID, request.getReq7().getAudienceId());
        map.put(KEY_AUDIENCE_TX_ID, request.getReq7().getAudienceTxId());
        map.put(KEY_HOST_SEX, request.getReq7().getHostSex());

        // The body's own sign field is never put into the map; it is read separately, after
        // hashing, for the comparison.
        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        // The received value goes first; a body with a null sign yields false through signMatches
        // rather than an exception.
        return signMatches(request.getReq7().getSign(), sign);
    }

    /**
     * Kind-8 check over the host id and tx id, the room id and applyNum. applyNum goes into the
     * Object-valued map as whatever getApplyNum returns, boxed if it is primitive.
     */
    public static boolean verifyRequest8Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_HOST_ID, request.getReq8().getHostId());
        map.put(KEY_HOST_TX_ID, request.getReq8().getHostTxId());
        map.put(KEY_ROOM_ID, request.getReq8().getRoomId());
        map.put(KEY_APPLY_NUM, request.getReq8().getApplyNum());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq8().getSign(), sign);
    }

    /**
     * Kind-9 check over twelve body fields: the audience id and tx id, the room id, sequenceId and
     * roomType, the accept/reject pair, applyNum, and four host profile fields (sex, nickname,
     * group number, avatar).
     */
    public static boolean verifyRequest9Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_AUDIENCE_ID, request.getReq9().getAudienceId());
        map.put(KEY_AUDIENCE_TX_ID, request.getReq9().getAudienceTxId());
        map.put(KEY_ROOM_ID, request.getReq9().getRoomId());
        map.put(KEY_SEQUENCE_ID, request.getReq9().getSequenceId());
        map.put(KEY_ROOM_TYPE, request.getReq9().getRoomType());
        // rejectReason and accepted are put regardless of each other's value. Each must therefore
        // reach this point exactly as it was when signed, including a null, because HashMap stores
        // a null value as an ordinary entry.
        map.put(KEY_REJECT_REASON, request.getReq9().getRejectReason());
        map.put(KEY_ACCEPTED, request.getReq9().getAccepted());
        map.put(KEY_APPLY_NUM, request.getReq9().getApplyNum());
        map.put(KEY_HOST_SEX, request.getReq9().getHostSex());
        map.put(KEY_HOST_NICK_NAME, request.getReq9().getHostNickname());
        map.put(KEY_HOST_GROUP_NO, request.getReq9().getHostGroupNo());
        map.put(KEY_HOST_AVATAR, request.getReq9().getHostAvatar());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq9().getSign(), sign);
    }

    /**
     * Kind-11 check over abnormalExitType, the room id, the user tx id and sequenceId.
     */
    public static boolean verifyRequest11Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_ABNORMAL_EXIT_TYPE, request.getReq11().getAbnormalExitType());
        map.put(KEY_ROOM_ID, request.getReq11().getRoomId());
        map.put(KEY_USER_TX_ID, request.getReq11().getUserTxId());
        map.put(KEY_SEQUENCE_ID, request.getReq11().getSequenceId());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq11().getSign(), sign);
    }

    /**
     * Kind-12 check over the user tx id, avatar and nickname. It uses the plain nickname and
     * avatar keys, not the host- or audience-prefixed ones, so these values are signed under
     * different names than in kinds 9 or 17.
     */
    public static boolean verifyRequest12Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_USER_TX_ID, request.getReq12().getUserTxId());
        map.put(KEY_AVATAR, request.getReq12().getAvatar());
        map.put(KEY_NICK_NAME, request.getReq12().getNickname());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq12().getSign(), sign);
    }

    /**
     * Kind-13 check over the user tx id, the room id, sequenceId and closeReason.
     */
    public static boolean verifyRequest13Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_USER_TX_ID, request.getReq13().getUserTxId());
        map.put(KEY_ROOM_ID, request.getReq13().getRoomId());
        map.put(KEY_SEQUENCE_ID, request.getReq13().getSequenceId());
        map.put(KEY_CLOSE_REASON, request.getReq13().getCloseReason());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq13().getSign(), sign);
    }

    /**
     * Kind-14 check, laid out like kind 13 except that broadcastMsg takes the place of
     * closeReason. The type header value in the map is what separates the two kinds.
     */
    public static boolean verifyRequest14Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_USER_TX_ID, request.getReq14().getUserTxId());
        map.put(KEY_ROOM_ID, request.getReq14().getRoomId());
        map.put(KEY_SEQUENCE_ID, request.getReq14().getSequenceId());
        map.put(KEY_BROADCAST_MSG, request.getReq14().getBroadcastMsg());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq14().getSign(), sign);
    }

    /**
     * Kind-15 check over six body fields: the user tx id, content, forceUpdate, versionName,
     * downloadURL and updateDesc.
     */
    public static boolean verifyRequest15Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_USER_TX_ID, request.getReq15().getUserTxId());
        map.put(KEY_CONTENT, request.getReq15().getContent());
        map.put(KEY_FORCE_UPDATE, request.getReq15().getForceUpdate());
        map.put(KEY_VERSION_NAME, request.getReq15().getVersionName());
        map.put(KEY_DOWNLOAD_URL, request.getReq15().getDownloadURL());
        map.put(KEY_UPDATE_DESC, request.getReq15().getUpdateDesc());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq15().getSign(), sign);
    }

    /**
     * Kind-16 check, the smallest verify input: the three header fields plus the user tx id. Kind
     * 30 signs the same four keys and differs only in which body getter supplies the values.
     */
    public static boolean verifyRequest16Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_USER_TX_ID, request.getReq16().getUserTxId());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq16().getSign(), sign);
    }

    /**
     * Kind-17 check over the user tx id, the audience's id, tx id, avatar and nickname,
     * notifyType, the room id and roomType.
     */
    public static boolean verifyRequest17Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_USER_TX_ID, request.getReq17().getUserTxId());
        map.put(KEY_AUDIENCE_ID, request.getReq17().getAudienceId());
        map.put(KEY_AUDIENCE_TX_ID, request.getReq17().getAudienceTxId());
        map.put(KEY_AUDIENCE_AVATAR, request.getReq17().getAudienceAvatar());
        map.put(KEY_AUDIENCE_NICKNAME, request.getReq17().getAudienceNickname());
        map.put(KEY_NOTIFY_TYPE, request.getReq17().getNotifyType());
        map.put(KEY_ROOM_ID, request.getReq17().getRoomId());
        map.put(KEY_ROOM_TYPE, request.getReq17().getRoomType());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq17().getSign(), sign);
    }

    /**
     * Kind-18 check over the audience id, the room id and sequenceId.
     */
    public static boolean verifyRequest18Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_AUDIENCE_ID, request.getReq18().getAudienceId());
        map.put(KEY_ROOM_ID, request.getReq18().getRoomId());
        map.put(KEY_SEQUENCE_ID, request.getReq18().getSequenceId());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq18().getSign(), sign);
    }



    /**
     * Kind-30 check over the same four keys as kind 16, read from getReq30.
     */
    public static boolean verifyRequest30Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_USER_TX_ID, request.getReq30().getUserTxId());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq30().getSign(), sign);
    }

    /**
     * Kind-31 check over the host id and the room element type and data.
     */
    public static boolean verifyRequest31Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_HOST_ID, request.getReq31().getHostId());
        // The two element keys are inline literals with no matching constant above, so any change
        // to them has to be made here directly.
        map.put("roomElementType", request.getReq31().getRoomElementType());
        map.put("roomElementData", request.getReq31().getRoomElementData());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq31().getSign(), sign);
    }

    /**
     * Kind-32 check over the user tx id and two profiles of four fields each: the audience's (id,
     * nickname, avatar, sex) and the guard's (id, nickname, avatar, sex).
     */
    public static boolean verifyRequest32Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_USER_TX_ID, request.getReq32().getUserTxId());
        map.put(KEY_AUDIENCE_ID, request.getReq32().getAudienceId());
        // This literal equals the value of KEY_AUDIENCE_NICKNAME, so both spellings produce the
        // same map key. The guard keys below exist only as literals.
        map.put("audienceNickname", request.getReq32().getAudienceNickname());
        map.put(KEY_AUDIENCE_AVATAR, request.getReq32().getAudienceAvatar());
        map.put(KEY_AUDIENCE_SEX, request.getReq32().getAudienceSex());
        map.put("guardId", request.getReq32().getGuardId());
        map.put("guardNickname", request.getReq32().getGuardNickname());
        map.put("guardAvatar", request.getReq32().getGuardAvatar());
        map.put("guardSex", request.getReq32().getGuardSex());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq32().getSign(), sign);
    }

    /**
     * Kind-33 check over the user tx id, the audience id and headwear.
     */
    public static boolean verifyRequest33Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_USER_TX_ID, request.getReq33().getUserTxId());
        map.put(KEY_AUDIENCE_ID, request.getReq33().getAudienceId());
        map.put(KEY_HEAD_WEAR, request.getReq33().getHeadwear());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq33().getSign(), sign);
    }

    /**
     * Kind-34 check over sourceId, targetId and actionType, all keyed by literals. It carries no
     * room or sequence field.
     */
    public static boolean verifyRequest34Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put("sourceId", request.getReq34().getSourceId());
        map.put("targetId", request.getReq34().getTargetId());
        map.put("actionType", request.getReq34().getActionType());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq34().getSign(), sign);
    }

    /**
     * Kind-35 check over the host id and targetId. targetId is spelled here exactly as in kind 34.
     */
    public static boolean verifyRequest35Sign(ExchangeData.Request request) {
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());

        map.put(KEY_HOST_ID, request.getReq35().getHostId());
        map.put("targetId", request.getReq35().getTargetId());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq35().getSign(), sign);
    }

    /**
     * 信令36校验签名
     */
    public static boolean verifyRequest36Sign(ExchangeData.Request request) {
        // Signs the header plus fourteen body fields: the room id, roomType and sequenceId, five
        // host profile fields, five anchor profile fields and the audience id. Host and anchor
        // values use distinct key prefixes, so the same profile attribute for the two parties
        // never overwrites itself in the map.
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());
        map.put(KEY_ROOM_ID, request.getReq36().getRoomId());
        map.put(KEY_ROOM_TYPE, request.getReq36().getRoomType());
        map.put(KEY_SEQUENCE_ID, request.getReq36().getSequenceId());
        map.put(KEY_HOST_AGE, request.getReq36().getHostAge());
        map.put(KEY_HOST_AVATAR, request.getReq36().getHostAvatar());
        map.put(KEY_HOST_NICK_NAME, request.getReq36().getHostNickname());
        map.put(KEY_HOST_SEX, request.getReq36().getHostSex());
        map.put(KEY_HOST_PROVINCE, request.getReq36().getHostProvince());
        map.put(KEY_ANCHOR_AVATAR, request.getReq36().getAnchorAvatar());
        map.put(KEY_ANCHOR_NICKNAME, request.getReq36().getAnchorNickname());
        map.put(KEY_ANCHOR_AGE, request.getReq36().getAnchorAge());
        map.put(KEY_ANCHOR_PROVINCE, request.getReq36().getAnchorProvince());
        map.put(KEY_ANCHOR_SEX, request.getReq36().getAnchorSex());
        map.put(KEY_AUDIENCE_ID, request.getReq36().getAudienceId());
        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq36().getSign(), sign);
    }

    /**
     * 信令37校验签名
     */
    public static boolean verifyRequest37Sign(ExchangeData.Request request) {
        // Signs the room id, sequenceId and contributionDetails. Kind 41 uses these same keys plus
        // audienceId.
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());
        map.put(KEY_ROOM_ID, request.getReq37().getRoomId());
        map.put(KEY_SEQUENCE_ID, request.getReq37().getSequenceId());
        // contributionDetails goes in as whatever object the getter returns; how it becomes signed
        // input is decided inside HashUtil.md5Sign.
        map.put(KEY_CONTRIBUTION_DETAILS, request.getReq37().getContributionDetails());
        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq37().getSign(), sign);
    }

    /**
     * 信令38校验签名
     */
    public static boolean verifyRequest38Sign(ExchangeData.Request request) {
        // Signs thirteen body fields: the host id, tx id, sex, avatar and nickname, the room id,
        // sequenceId, responseType and audience id, invitationExpireTime, and the pk id, room id
        // and sequence id.
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());
        map.put(KEY_HOST_ID, request.getReq38().getHostId());
        map.put(KEY_HOST_TX_ID, request.getReq38().getHostTxId());
        map.put(KEY_HOST_SEX, request.getReq38().getHostSex());
        map.put(KEY_HOST_AVATAR, request.getReq38().getHostAvatar());
        map.put(KEY_HOST_NICK_NAME, request.getReq38().getHostNickname());
        map.put(KEY_ROOM_ID, request.getReq38().getRoomId());
        map.put(KEY_SEQUENCE_ID, request.getReq38().getSequenceId());
        map.put(KEY_RESPONSE_TYPE, request.getReq38().getResponseType());
        map.put(KEY_AUDIENCE_ID, request.getReq38().getAudienceId());
        // invitationExpireTime is the only key in this method without a constant.
        map.put("invitationExpireTime", request.getReq38().getInvitationExpireTime());
        map.put(KEY_PK_ID, request.getReq38().getPkId());
        map.put(KEY_PK_ROOM_ID, request.getReq38().getPkRoomId());
        map.put(KEY_PK_SEQUENCE_ID, request.getReq38().getPkSequenceId());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq38().getSign(), sign);
    }

    /**
     * 信令39校验签名
     */
    public static boolean verifyRequest39Sign(ExchangeData.Request request) {
        // Signs fourteen body fields: the pk id, room id, sequenceId, responseType and audience
        // id, four end times, and the pk room id, sequence id, accelerated URL, nickname and user
        // tx id.
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());
        map.put(KEY_PK_ID, request.getReq39().getPkId());
        map.put(KEY_ROOM_ID, request.getReq39().getRoomId());
        map.put(KEY_SEQUENCE_ID, request.getReq39().getSequenceId());
        map.put(KEY_RESPONSE_TYPE, request.getReq39().getResponseType());
        map.put(KEY_AUDIENCE_ID, request.getReq39().getAudienceId());
        // Of the four end-time keys, only pkEndTime has a constant; countdownEndTime,
        // resultShowEndTime and penaltyEndTime are literals.
        map.put("countdownEndTime", request.getReq39().getCountdownEndTime());
        map.put(KEY_PK_END_TIME, request.getReq39().getPkEndTime());
        map.put("resultShowEndTime", request.getReq39().getResultShowEndTime());
        map.put("penaltyEndTime", request.getReq39().getPenaltyEndTime());
        map.put(KEY_PK_ROOM_ID, request.getReq39().getPkRoomId());
        map.put(KEY_PK_SEQUENCE_ID, request.getReq39().getPkSequenceId());
        map.put(KEY_PK_ACC_URL, request.getReq39().getPkAcceleratedURL());
        map.put(KEY_PK_NICK_NAME, request.getReq39().getPkNickname());
        map.put(KEY_PK_USER_TX_ID, request.getReq39().getPkUserTxId());

        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq39().getSign(), sign);
    }

    /**
     * 信令40校验签名
     */
    public static boolean verifyRequest40Sign(ExchangeData.Request request) {
        // Signs the room id, sequenceId, pkResult and the audience id.
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());
        map.put(KEY_ROOM_ID, request.getReq40().getRoomId());
        map.put(KEY_SEQUENCE_ID, request.getReq40().getSequenceId());
        map.put(KEY_PK_RESULT, request.getReq40().getPkResult());
        map.put(KEY_AUDIENCE_ID, request.getReq40().getAudienceId());
        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq40().getSign(), sign);
    }

    /**
     * 信令41校验签名
     */
    public static boolean verifyRequest41Sign(ExchangeData.Request request) {
        // Uses the same keys as kind 37 plus audienceId, all read from getReq41.
        Map<String, Object> map = new HashMap();
        map.put(KEY_SEQ, request.getSeq());
        map.put(KEY_TYPE, request.getType());
        map.put(KEY_USER_ID, request.getUserId());
        map.put(KEY_ROOM_ID, request.getReq41().getRoomId());
        map.put(KEY_SEQUENCE_ID, request.getReq41().getSequenceId());
        map.put(KEY_CONTRIBUTION_DETAILS, request.getReq41().getContributionDetails());
        map.put(KEY_AUDIENCE_ID, request.getReq41().getAudienceId());
        String sign = HashUtil.md5Sign(map, CacheData.getInstance().getToken());
        return signMatches(request.getReq41().getSign(), sign);
    }

    /**
     * Compares a received sign with a computed one, ignoring letter case. It returns false when
     * either side is null, so every verify method gets a boolean from here and never an exception.
     */
    private static boolean signMatches(String received, String expected) {
        // A null received sign means the body carried none. A null expected value would come from
        // md5Sign, and both cases are rejected before any conversion.
        if (received == null || expected == null) {
            return false;
        }
        // Both sides are lowered with Locale.ROOT so the result does not depend on the device's
        // default locale. For example, "9F3A" and "9f3a" both become "9f3a" and match, while
        // "9f3a" against "9f3" yields arrays of different length and false.
        byte[] a = received.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
        byte[] b = expected.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
        // MessageDigest.isEqual compares the whole arrays, and its running time does not depend on
        // where the first differing byte lies.
        return MessageDigest.isEqual(a, b);
    }

}
