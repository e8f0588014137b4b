/*
 * Lowercase identifiers for the distribution channels an app build can come from, plus dev and
 * local entries. Each value is the exact text to compare, so case matters.
 */
package cn.calvera.love.constants;

public class DispatchChannel {

            public static final String JRTT = "jrtt"; // 今日头条
            public static final String HUAWEI = "huawei"; // 华为
            public static final String XIAOMI = "xiaomi"; // 小米
            public static final String KUAI_SHOU = "kuaishou"; // 快手
            public static final String WB = "wb"; // 微博
            public static final String QQ_ZONE = "qzone"; // QQ空间
            public static final String YING_YONG_BAO = "yingyongbao"; // 应用宝
            public static final String OPPO = "oppo"; // OPPO
            public static final String VIVO = "vivo"; // VIVO
            /**
             * Same text as CommonConstant.ReleaseType.DEV, so a string test for dev cannot tell
             * the two constants apart.
             */
            public static final String DEV = "dev"; // 开发坏境
            public static final String LOCAL = "local"; // 本地
            public static final String DOU_YIN = "douyin"; // 抖音
            public static final String APP_CHINA = "appchina"; // appchina
            public static final String BAIDU = "baidu"; // 百度
            public static final String SAMSUNG = "samsung"; // samsung
            public static final String QU_TOU_TIAO = "qutoutiao"; // 趣头条
            public static final String SMARTISAN = "smartisan"; // 锤子手机
            public static final String MEIZU = "meizu"; // 魅族
            public static final String QH360 = "qh360"; // 360

}
