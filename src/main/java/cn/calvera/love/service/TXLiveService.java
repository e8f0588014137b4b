/*
 * Asks a cloud live-streaming service to start or cancel mixing a room's video streams into one
 * output stream. Both public methods take a timestamp a fixed time ahead and sign it in calcSign.
 * They put the app id, timestamp and sign into the request URL and post a nested JSON body built
 * by prepareMixParams or cancelMixParams. The reply is parsed into TXMixStreamResponse. A non-200
 * reply or an unparsable body becomes a locally built response with code 1 or 2, so callers always
 * get an object back instead of an exception. The posts return their result directly, so these
 * methods wait on the network.
 */
package cn.calvera.love.service;

import cn.calvera.love.constants.TXZhiBoConstant;
import cn.calvera.love.data.TXMixStreamResponse;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.HexUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;

import com.google.gson.JsonSyntaxException;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TXLiveService {

    private static final int ZHIBO_APP_ID = 0;
    private static final String ZHIBO_KEY = "YOUR_ZHIBO_KEY";
    /**
     * Size of each single-person tile in the mix; the tile positions below are derived from these
     * two values.
     */
    private static final int SEP_STREAM_WIDTH = 399;
    private static final int SEP_STREAM_HEIGHT = 532;
    /**
     * Size of the full mixed frame, used only for the background layer.
     */
    private static final int MIX_STREAM_WIDTH = 810;
    private static final int MIX_STREAM_HEIGHT = 1080;

    /**
     * The format slots are filled in order with the app id, the signing timestamp t and the sign
     * string.
     */
    private static String url = "http://fcgi.video.qcloud.com/common_access?appid=%d&interface=Mix_StreamV2&t=%d&sign=%s";


    /**
     * The sign is the MD5 of the key text followed by the decimal timestamp, encoded as UTF-8 and
     * turned into hex by HexUtil. For t = 1000018000, the bytes hashed are the key followed by the
     * characters 1000018000. If MD5 is unavailable this returns null, and String.format then
     * writes the text null into the URL.
     */
    private String calcSign(long timestamp) {
        StringBuilder sb = new StringBuilder();
        sb.append(ZHIBO_KEY);
        sb.append(timestamp);
        String str = sb.toString();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes(StandardCharsets.UTF_8));
            return HexUtil.byteArrayToHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the start-mix request. The top level holds timestamp and eventId, both the current
     * time in seconds. An interface object names Mix_StreamV2 and holds a para object with the
     * session id accountId_room_session, the output stream id and input_stream_list. Layers go in
     * numbered order, and guest layers keep the numbers 3 and 4 even when the other guest is
     * absent.
     */
    private Map<String, Object> prepareMixParams(String accountId, String anchorUserId, String guestUserId) {
        Map<String, Object> txReq = new HashMap<>();
        txReq.put("timestamp", System.currentTimeMillis() / 1000);
        txReq.put("eventId", System.currentTimeMillis() / 1000);
        Map<String, Object> interfaceObj = new HashMap<>();
        interfaceObj.put("interfaceName", "Mix_StreamV2");
        txReq.put("interface", interfaceObj);
        Map<String, Object> paraObj = new HashMap<>();
        paraObj.put("app_id", ZHIBO_APP_ID);
        paraObj.put("interface", "mix_streamv2.start_mix_stream_advanced");
        paraObj.put("output_stream_type", 1);
        paraObj.put("mix_stream_session_id", accountId + "_room_session");
        paraObj.put("output_stream_id", TXZhiBoConstant.getRoomMixStreamId(accountId));
        interfaceObj.put("para", paraObj);
        List<Map<String, Object>> inputStreams = new ArrayList<>();
        // The list is attached before it is filled; entries added below still appear because
        // paraObj holds this same list object.
        paraObj.put("input_stream_list", inputStreams);

        // 1. 增加房间背景画布
        Map<String, Object> roomStreamInfo = new HashMap<>();
        roomStreamInfo.put("input_stream_id", accountId + "_room_bg");
        Map<String, Object> layout_params = new HashMap<>();
        // Layer 1 spans the full 810 by 1080 frame with colour 0xFFFFFF and has no location, so it
        // sits under every person tile.
        layout_params.put("image_layer", 1);
        layout_params.put("input_type", 3);
        layout_params.put("image_width", MIX_STREAM_WIDTH);
        layout_params.put("image_height", MIX_STREAM_HEIGHT);
        layout_params.put("color", "0xFFFFFF");

        roomStreamInfo.put("layout_params", layout_params);
        inputStreams.add(roomStreamInfo);

        // 2. 增加主播的流
        Map<String, Object> anchorStreamInfo = new HashMap<>();
        anchorStreamInfo.put("input_stream_id", TXZhiBoConstant.getUserStreamId(accountId));
        layout_params = new HashMap<>();
        layout_params.put("image_layer", 2);
        layout_params.put("image_width", SEP_STREAM_WIDTH);
        layout_params.put("image_height", SEP_STREAM_HEIGHT);
        // The anchor tile sits at the top-left corner, covering 0..399 across and 0..532 down.
        layout_params.put("location_x", 0);
        layout_params.put("location_y", 0);

        anchorStreamInfo.put("layout_params", layout_params);
        inputStreams.add(anchorStreamInfo);

        // 3. 增加嘉宾1的流
        if (!StringUtil.isEmpty(anchorUserId)) {
            Map<String, Object> guest1StreamInfo = new HashMap<>();
            guest1StreamInfo.put("input_stream_id", TXZhiBoConstant.getUserStreamId(anchorUserId));
            layout_params = new HashMap<>();
            layout_params.put("image_layer", 3);
            layout_params.put("image_width", SEP_STREAM_WIDTH);
            layout_params.put("image_height", SEP_STREAM_HEIGHT);
            layout_params.put("location_x", 0);
            // Placed under the anchor tile with a 16-unit gap: y = 532 + 16 = 548.
            layout_params.put("location_y", SEP_STREAM_HEIGHT + 16);

            guest1StreamInfo.put("layout_params", layout_params);
            inputStreams.add(guest1StreamInfo);
        }

        // 4. 增加嘉宾2的流
        if (!StringUtil.isEmpty(guestUserId)) {
            Map<String, Object> guest2StreamInfo = new HashMap<>();
            guest2StreamInfo.put("input_stream_id", TXZhiBoConstant.getUserStreamId(guestUserId));
            layout_params = new HashMap<>();
            layout_params.put("image_layer", 4);
            layout_params.put("image_width", SEP_STREAM_WIDTH);
            layout_params.put("image_height", SEP_STREAM_HEIGHT);
            // Placed to the right of the first guest on the same row: x = 399 + 12 = 411 and y =
            // 548. Its right edge is 411 + 399 = 810, exactly the mix width.
            layout_params.put("location_x", SEP_STREAM_WIDTH + 12);
            layout_params.put("location_y", SEP_STREAM_HEIGHT + 16);

            guest2StreamInfo.put("layout_params", layout_params);
            inputStreams.add(guest2StreamInfo);
        }

        return txReq;
    }

    /**
     * Uses the same session id and output stream id that prepareMixParams builds for the same
     * accountId, but carries no input list.
     */
    private Map<String, Object> cancelMixParams(String accountId) {
        Map<String, Object> txReq = new HashMap<>();
        txReq.put("timestamp", System.currentTimeMillis() / 1000);
        txReq.put("eventId", System.currentTimeMillis() / 1000);
        Map<String, Object> interfaceObj = new HashMap<>();
        interfaceObj.put("interfaceName", "Mix_StreamV2");
        txReq.put("interface", interfaceObj);
        Map<String, Object> paraObj = new HashMap<>();
        paraObj.put("app_id", ZHIBO_APP_ID);
        paraObj.put("interface", "mix_streamv2.cancel_mix_stream");
        paraObj.put("output_stream_type", 1);
        paraObj.put("mix_stream_session_id", accountId + "_room_session");
        paraObj.put("output_stream_id", TXZhiBoConstant.getRoomMixStreamId(accountId));
        interfaceObj.put("para", paraObj);
        return txReq;
    }

    public TXMixStreamResponse reqMixLiveStreams(String anchorAccountId, String anchorUserId, String guestUserId) {
        // t is five hours past now, in seconds; now = 1000000000 gives 1000018000. The same value
        // feeds both the sign and the URL so the two agree.
        long timestamp = (System.currentTimeMillis() / 1000) + 5 * 3600;
        String sign = calcSign(timestamp);
        HttpRequestUtil.HttpResult httpResult = HttpRequestUtil.postAsJson(
                String.format(url, ZHIBO_APP_ID, timestamp, sign), prepareMixParams(anchorAccountId, anchorUserId, guestUserId));
        TXMixStreamResponse txMixStreamResponse;
        // Only a 200 is parsed. Code 1 marks a failed or non-200 request and code 2 a body that
        // Gson cannot read as TXMixStreamResponse, so callers should inspect code.
        if (httpResult.getCode() == HttpURLConnection.HTTP_OK) {
            try {
                txMixStreamResponse = ConvertUtil.fromJson(httpResult.getContent(), TXMixStreamResponse.class);
            } catch (JsonSyntaxException e) {
                txMixStreamResponse = new TXMixStreamResponse();
                txMixStreamResponse.code = 2;
                txMixStreamResponse.message = "返回参数格式化异常";
            }
        } else {
            txMixStreamResponse = new TXMixStreamResponse();
            txMixStreamResponse.code = 1;
            txMixStreamResponse.message = "网络请求异常";
        }
        return txMixStreamResponse;
    }

    public TXMixStreamResponse cancelMixLiveStreams(String anchorAccountId) {
        // Same flow as reqMixLiveStreams, but t is one hour ahead: now = 1000000000 gives
        // 1000003600.
        long timestamp = (System.currentTimeMillis() / 1000) + 3600;
        String sign = calcSign(timestamp);
        HttpRequestUtil.HttpResult httpResult = HttpRequestUtil.postAsJson(
                String.format(url, ZHIBO_APP_ID, timestamp, sign), cancelMixParams(anchorAccountId));
        TXMixStreamResponse txMixStreamResponse;
        if (httpResult.getCode() == HttpURLConnection.HTTP_OK) {
            try {
                txMixStreamResponse = ConvertUtil.fromJson(httpResult.getContent(), TXMixStreamResponse.class);
            } catch (JsonSyntaxException e) {
                txMixStreamResponse = new TXMixStreamResponse();
                txMixStreamResponse.code = 2;
                txMixStreamResponse.message = "返回参数格式化异常";
            }
        } else {
            txMixStreamResponse = new TXMixStreamResponse();
            txMixStreamResponse.code = 1;
            txMixStreamResponse.message = "网络请求异常";
        }
        return txMixStreamResponse;
    }
}
