/*
 * Builds a one-line profile summary from an optional age, height and description. Parts that are
 * present are joined with bar separators, and one trailing bar is trimmed.
 */
package cn.calvera.love.utils;

/**
 * 用户帐号描述信息的格式如下：
 *
 * 岁数 | 身高cm | 个人描述
 *
 * 末尾的 | 会被去掉
 */
public class AccountInfoFormatter {

    /**
     *
     * @param age   年龄 大于0才被格式化
     * @param height    身高 大于0才被格式化
     * @param desc  个人描述
     */
    public static String formatDescInfo(int age, int height, String desc) {
        StringBuilder sb = new StringBuilder();

        if (age > 0) {
            sb.append(age);
            sb.append("岁");
            sb.append(" |");
        }

        if (height > 0) {
            sb.append(" ");
            sb.append(height);
            sb.append("cm |");
        }

        if (!StringUtil.isEmpty(desc)) {
            sb.append(" ");
            sb.append(desc);
        }

        // Only the final bar is removed, and the space before it stays. For example,
        // formatDescInfo(25, 170, "") builds "25岁 | 170cm |" and returns "25岁 | 170cm ".
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '|') {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * 不含身高
     */
    public static String formatDescInfo(int age, String desc) {
        StringBuilder sb = new StringBuilder();

        if (age > 0) {
            sb.append(age);
            sb.append("岁");
            sb.append(" |");
        }

        if (!StringUtil.isEmpty(desc)) {
            sb.append(" ");
            sb.append(desc);
        }

        // Uses the same trim as above: age 30 with no description returns "30岁 ", and age 0 with
        // no description returns an empty string.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '|') {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }
}
