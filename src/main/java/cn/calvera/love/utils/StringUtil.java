/*
 * Static string helpers with no per-call state: emptiness checks, URI and URL shape checks,
 * timestamped random IDs, Chinese relative-time labels, view-count abbreviation, masking of names,
 * phone numbers and ID numbers, character filtering, and minute:second formatting. Most methods
 * stand alone. isEmpty(Object) delegates to isEmpty(String), and formatDateTimeWithRandomSuffix
 * builds on getRandomNumberAlphaStr. NUMBER_ALPHA and YUAN are the only shared constants.
 */
package cn.calvera.love.utils;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return (str == null || str.length() <= 0);
    }

    /**
     * True for null or for an object whose toString() is empty. A call with a declared String type
     * picks the String overload at compile time.
     */
    public static boolean isEmpty(Object str) {
        return (str == null || isEmpty(str.toString()));
    }

    public static boolean isListEmpty(List list) {
        return (list == null || list.size() <= 0);
    }

    public static boolean checkUri(String uri) {
        // Rejects null, blank text and the literal text "null" in any letter case before the
        // scheme test.
        if (TextUtils.isEmpty(uri) || uri.trim().length() == 0 || uri.equalsIgnoreCase("null")) {
            return false;
        }
        return uri.toLowerCase().contains("://");
    }

    public static boolean checkUrl(String url) {
        if (TextUtils.isEmpty(url) || url.trim().length() == 0 || url.equalsIgnoreCase("null")) {
            return false;
        }
        return url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://");
    }

    @SuppressLint("ConstantLocale")
    public static String formatDateTimeWithRandomSuffix() {
        // The pattern gives 17 digits (through milliseconds); with the 6 random characters the
        // result is 23 characters long.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        return sdf.format(new Date()) + getRandomNumberAlphaStr(6);
    }

    public static final String NUMBER_ALPHA = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    // 纯随机数和字母的ID
    public static String getRandomNumberAlphaStr(int len) {
        // Uses a default-seeded generator, so calls within the same millisecond still differ.
        Random random = new Random();
        // Each of the len characters is drawn on its own from the 62 symbols of NUMBER_ALPHA; a
        // len of 0 or less returns "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            int number = random.nextInt(NUMBER_ALPHA.length());
            sb.append(NUMBER_ALPHA.charAt(number));
        }
        return sb.toString();
    }


    public static String commentTimeConvert(long time) {
        // A time in the future gives a negative difference and so falls into the first branch.
        long outTime = System.currentTimeMillis() - time;
        // Up to 10 minutes gives "刚刚", up to 30 gives "10分钟以前", up to 60 gives "30分钟以前". For
        // example, 45 minutes ago gives "30分钟以前".
        if (outTime <= (long) 10 * 60 * 1000) {// 如果小于等于十分钟
            return "刚刚";
        } else if (outTime <= (long) 30 * 60 * 1000) {// 如果小于等于三十分钟
            return "10分钟以前";
        } else if (outTime <= (long) 60 * 60 * 1000) {// 如果小于等于一小时
            return "30分钟以前";
        }
        // y是time这一毫秒时间的年月日
        Calendar y = Calendar.getInstance();
        y.setTimeInMillis(time);
        // t是当前毫秒时间的年月日
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(System.currentTimeMillis());
        int t_day = t.get(Calendar.DAY_OF_YEAR);
        int y_day = y.get(Calendar.DAY_OF_YEAR);

        int t_year = t.get(Calendar.YEAR);
        int y_year = y.get(Calendar.YEAR);
        String commentTime;

        // The year is compared first because DAY_OF_YEAR alone would match the same date in
        // different years. A different year gets a full date, the same day gets HH:mm, and any
        // other day gets month and day.
        if (t_year != y_year) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            commentTime = dateFormat.format(y.getTime());
        } else {
            if (t_day == y_day) {
                // 如果是同一天
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                commentTime = dateFormat.format(y.getTime());
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                commentTime = dateFormat.format(y.getTime());
            }
        }
        return commentTime;
    }

    /**
     * 计算浏览量
     *
     * @param viewNum
     * @return
     */
    public static String formatPostViewNum(int viewNum) {
        String viewNumStr;
        // 12345 gives 1.2345, formatted as "1.2", so the result is "1.2万+". 20000 gives "2.0",
        // trimmed to "2", so "2万+". 99999 rounds up to "10.0", so "10万+". Anything below 10000 is
        // returned as plain digits.
        if (viewNum >= 10000) {
            viewNumStr = String.format(Locale.CHINA, "%1.1f", (float) viewNum / 10000);
            if (viewNumStr.endsWith(".0")) {
                viewNumStr = viewNumStr.substring(0, viewNumStr.length() - 2);
            }
            viewNumStr = String.format(Locale.CHINA, "%s万+", viewNumStr);
        } else {
            viewNumStr = "" + viewNum;
        }
        return viewNumStr;
    }

    /**
     * 显示 *
     * 用户名脱敏
     */
    public static String desensitizedName(String name) {
        // Every character except the last becomes '*', so "abc" gives "**c" and a one-character
        // name is returned unchanged. Null or empty input gives "".
        StringBuffer stringBuffer = new StringBuffer();
        if (!isEmpty(name)) {
            for (int i = 0; i < name.length(); i++) {
                if (i < name.length() - 1) {
                    stringBuffer.append("*");
                } else {
                    stringBuffer.append(name.substring(name.length() - 1));
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 手机号脱敏
     */
    public static String settingPhone(String phone) {
        // Every run of 11 digits keeps its first 3 and last 4, so "13812345678" gives
        // "138****5678". A null phone throws.
        phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        return phone;
    }

    /**
     * 身份证脱敏
     */
    public static String desensitizedIdNumber(String idNumber) {
        if (!isEmpty(idNumber)) {
            // A 15-character value keeps its first 6 and last 1 with 8 stars between them, so its
            // length stays 15 and the 18-character branch below cannot also fire. Other lengths
            // are returned as they are.
            if (idNumber.length() == 15) {
                idNumber = idNumber.replaceAll("(\\w{6})\\w*(\\w{1})", "$1********$2");
            }
            if (idNumber.length() == 18) {
                idNumber = idNumber.replaceAll("(\\w{6})\\w*(\\w{1})", "$1***********$2");
            }
        }
        return idNumber;
    }


    public static String stringFilter(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        // Removes every ASCII or full-width punctuation mark in the class, then trims. A null str
        // throws.
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 过滤名字，只保留英文字母、汉字、数字；有字符被去掉时结果前加 "?"
     *
     * @param name
     * @return String
     */
    public static String filterName(String name) {
        String str = null;

        if (name == null) {
            return null;
        }
        if ("".equals(name.trim())) {
            return "";
        }
        String regEx = "[a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(name);

        StringBuffer buffer = new StringBuffer();
        // Collects only Latin letters, digits and CJK ideographs in their original order.
        while (matcher.find()) {
            buffer.append(matcher.group());
        }

        // If any character was dropped, a "?" is put in front, so "ab-c" gives "?abc".
        if (!name.equals(buffer.toString())) {
            str = "?" + buffer.toString();
        } else {
            str = buffer.toString();
        }
        return str;
    }

    public static String countdown(long strTime) {
        StringBuffer stringBuffer = new StringBuffer();
        //分
        int minuteTime = (int) (strTime / 60);
        //秒
        int secondTime = (int) (strTime % 60);
        // Takes whole seconds. Minutes are not zero-padded: 65 gives "1:05", 5 gives "00:05", 0
        // gives "00:00", and 45 gives "0:45" because the branch for ten or more seconds appends
        // the zero minute as it is.
        if (minuteTime == 0) {
            if (0 < secondTime && secondTime < 10) {
                stringBuffer.append("00:0").append(secondTime);
            } else if (secondTime >= 10) {
                stringBuffer.append(minuteTime).append(":").append(secondTime);
            } else {
                stringBuffer.append("00:00");
            }
        } else {
            if (0 < secondTime && secondTime < 10) {
                stringBuffer.append(minuteTime).append(":0").append(secondTime);
            } else if (secondTime >= 10) {
                stringBuffer.append(minuteTime).append(":").append(secondTime);
            } else {
                stringBuffer.append(minuteTime).append(":00");
            }
        }
        return stringBuffer.toString();
    }


    public static final Spanned YUAN = Html.fromHtml("&yen");

    /***
     * 把毫秒格式化为 分:秒
     */
    public static String formatCountdown(long millis) {
        // Rounds to the nearest whole second first, so 59500 ms becomes 60 s and gives "01:00".
        // Minutes are padded to at least two digits, and 3600000 ms gives "60:00".
        long sec = Math.round(millis / 1000d);
        long seconds = sec % 60;
        long minutes = sec / 60;
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

}
