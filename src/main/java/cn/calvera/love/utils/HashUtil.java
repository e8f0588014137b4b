/*
 * Builds the MD5 signature used on socket messages. Parameters are sorted and filtered, joined
 * into one string with the secret key, and hashed. The digest is turned into hex by HexUtil.
 */
package cn.calvera.love.utils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class HashUtil {
    private static final String TAG = "HashUtil";

    /**
     * Signs a parameter map: the entries with a value, sorted by key, are joined as
     * "k1=v1&k2=v2", then "&key=" and the secret key are appended, and the MD5 of the UTF-8
     * bytes is returned as 32 lowercase hex digits. For example {type=5, seq=1} with key "t"
     * signs "seq=1&type=5&key=t". Both sides of the socket sign this way, so the rule must not
     * change.
     */
    public static String md5Sign(Map<String, Object> params, String key) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts keys in String order, where uppercase comes before
        // lowercase. A null key throws NullPointerException there.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            // Null values and values whose toString is empty are left out entirely, key included.
            if (entry.getValue() == null || StringUtil.isEmpty(entry.getValue().toString())) {
                continue;
            }
            // Values are written through toString, so the number 5 and the string "5" sign the
            // same.
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        return md5(sb.toString());
    }

    private static String md5(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return HexUtil.byteArrayToHexString(messageDigest.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "md5 not available", e);
            // The caller then gets null instead of a signature.
            return null;
        }
    }
}
