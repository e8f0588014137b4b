/*
 * Reads user ids whose first character encodes sex, 1 for male and 2 for female, and strips that
 * character to get the numeric account id.
 */
package cn.calvera.love.constants;

import android.util.Log;

import cn.calvera.love.utils.StringUtil;

public class TXUserIdConstant {


    public static final String FEMALE_ID_PREFIX = "2";

    public static final String MALE_ID_PREFIX = "1";

    private static final String TAG = "TXUserIdConstant";

    /**
     * 当前是否 男性账号
     * */
    public static boolean isMale(String txUserId) {
        return txUserId != null && txUserId.startsWith(MALE_ID_PREFIX);
    }

    /**
     * 当前是否 女性账号
     * */
    public static boolean isFeMale(String txUserId) {
        return txUserId != null && txUserId.startsWith(FEMALE_ID_PREFIX);
    }



    /**
     * Drops the first character whatever it is and parses the rest, so 1123 gives 123. A
     * one-character id leaves an empty string, which fails to parse and gives -1; any non-digit
     * text does the same and is logged with the id.
     */
    public static long toAccountId(String txUserId) {
        if (StringUtil.isEmpty(txUserId) || txUserId.length() <= 0) {
            return -1;
        }

        // 去掉性别前缀
        String accountIdText = txUserId.substring(1);

        try {
            return Long.parseLong(accountIdText);
        } catch (Exception e) {
            Log.e(TAG, "error on parse txUserId to account Id, provided txUserId: " + txUserId);
            return -1;
        }
    }
}
