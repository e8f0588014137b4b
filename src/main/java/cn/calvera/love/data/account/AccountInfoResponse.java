/*
 * Holds one account's full profile from a response in data, with helpers on the nested Account
 * that turn stored fields into Chinese display text. getCondition builds a sentence about the
 * wanted partner from spouseProvince, minAge and maxAge, getSimpleInfo joins age, height and the
 * account's own province, the education and marital helpers map codes to labels, and getTagsAll
 * merges the two tag groups. The helpers only read fields and change none of them.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.chat.GroupListResponse;
import cn.calvera.love.entity.account.AccountPic;
import cn.calvera.love.entity.account.GiftGuard;
import cn.calvera.love.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountInfoResponse extends CommonResponse {

    public Account data;

    public static class Account implements Serializable {
        public Long accountId;
        public String txUserId;
        public String account; // 帐号
        public String currentDeviceType; // 当前设备类型
        public String currentDeviceId; // 当前设备系列号
        public Long lastLoginTime; // 最后一次登录时间
        public Long continuityLoginDays; //连续登录天数
        public String invitationCode; //邀请码

        public String nickname;
        public String headwear; // 头像框相对路径
        public String mobile;
        public String openid;
        public String unionid;
        public String type;
        public String umToken; // 友盟Token
        public String umType; // 友盟Type

        public String avatar;
        public String friendship;
        public int relationship; //关系 0---未匹配|好友|徒弟|师傅
        public float latitude; // 纬度坐标
        public float longitude; // 经度坐标
        public String country;
        public String province;
        public String city;
        public String county;

        public int age;
        public String birthday; // 出生日期
        public int black; // 本人是不是被对方加入黑名单（0不是，1是）
        public String income; // 收入范围
        public String height;
        public int sex; // 性别
        public String education; // 学历 ENUM('', 'JUNIOR','HIGH','TECHNICAL','BACHELOR','MASTER')
        public String maritalStatus; // '未婚:0|已婚:1|离异:2|丧偶:3',
        public int likeship;
        public boolean realnameVerifyStatus; // 实名认证状态
        public boolean mobileVerifyStatus; // 手机号认证状态
        public String avatarVerifyStatus; // 头像认证状态
        public String idcardVerifyStatus; // 身份证认证状态
        public String matchmakerVerifyStatus; // 媒婆认证状态
        public String status; // 'ENABLE' | 'DISABLE'

        public boolean vip;
        /**
         * Together with maxAge, 0 means the range is unset and -1 means no limit on that side, as
         * read by getCondition.
         */
        public int minAge;
        public int maxAge;
        public String spouseProvince; // 配偶所在的省份，空或'不限'代表不限地区
        public boolean spouseCriteriaStatus; // 是否已设置配偶选择条件

        public List<GiftGuard> giftGuardRankList; // 守护排行榜
        public GiftGuard guardian; // 守护者
        public int roseNum; // 玫瑰数量
        public int zoneNum; // 缘分圈角标数量
        public int rtcUid; // 语音匹配用的uid

        public boolean basicInfoStatus; // 基本信息认证（创建匹配条件需要的认证）
        public ArrayList<AccountPic> homePics; // 主页照片
        public List<GroupListResponse.Group> groups;
        public TagResponse.Tags tags;
        public boolean tagsStatus;

        // 开关相关（真实数据，已过滤过按钮显示开关）
        public boolean showWallet; // 显示钱包
        public boolean showRecMatchmaker; // 显示指定媒婆
        public boolean showApprentice; // 显示徒弟
        public int showBeauty; // 显示美颜 0-不显示 1-显示直播间结束后显示 2-全都显示
        public boolean showMasterRecommend; // 显示师傅推介

    /**
     * Builds the partner-criteria sentence from a province prefix, an optional age part and the
     * fixed ending 的异性。.
     */
    public String getCondition() {
        // Returns empty only when StringUtil.isEmpty finds no province and the age range is
        // incomplete; a zero on either age side counts as unset.
        if (StringUtil.isEmpty(spouseProvince) && (minAge == 0 || maxAge == 0)) {
            return "";
        }

        String province = "";
        if ("不限".equals(spouseProvince)) {
            province = "我想找全国";
        } else if (!StringUtil.isEmpty(spouseProvince)) {
            province = "我想找" + spouseProvince;
        } else {
            province = "我想找";
        }

        String ageStr = "";
        if (minAge == 0 || maxAge == 0) {
            // 未设置年龄范围
        } else if (minAge == maxAge) {
            // Equal bounds print a single age, and both -1 print 不限; e.g. 25 and 25 give 年龄25.
            ageStr = "年龄" + (minAge == -1 ? "不限" : minAge);
        } else {
            // A -1 bound is shown as 18 or 75, so minAge -1 and maxAge 30 give 年龄18～30.
            ageStr = "年龄" + (minAge == -1 ? 18 : minAge) + "～" + (maxAge == -1 ? 75 : maxAge);
        }

        String condition = "";
        // The bare prefix means no province was set, so no comma follows it; e.g. no province with
        // ages 20 to 30 gives 我想找年龄20～30的异性。.
        if ("我想找".equals(province)) {
            condition = province + ageStr;
        } else {
            condition = province + "，" + ageStr;
        }
        return condition + "的异性。";
    }

    /**
     * Appends height in cm and the account's own province after the age, each only when non-empty;
     * e.g. age 28, height 170 and no province give 28岁 | 170cm.
     */
    public String getSimpleInfo() {
        String info = age + "岁";
        if (!StringUtil.isEmpty(height)) {
            info += " | " + height + "cm";
        }
        if (!StringUtil.isEmpty(province)) {
            info += " | " + province;
        }

        return info;
    }

    /**
     * Static so any field holding the same education codes can use it; codes StringUtil.isEmpty
     * treats as empty, and unknown codes, give an empty string.
     */
    public static String getEducationName(String enumStr) {
        if (StringUtil.isEmpty(enumStr)) {
            return "";
        }
        switch (enumStr) {
            case "JUNIOR":
                return "初中及以下";
            case "HIGH":
                return "高中及中专";
            case "TECHNICAL":
                return "大专";
            case "BACHELOR":
                return "本科";
            case "MASTER":
                return "硕士及以上";
        }
        return "";
    }

    public String getEducationName() {
        return getEducationName(education);
    }

    /**
     * maritalStatus is a digit string; anything but 0 to 3 gives an empty string.
     */
    public String getMaritalName() {
        if (StringUtil.isEmpty(maritalStatus)) {
            return "";
        }
        switch (maritalStatus) {
            case "0":
                return "未婚";
            case "1":
                return "已婚";
            case "2":
                return "离异";
            case "3":
                return "丧偶";
        }
        return "";
    }

    // 获取全部兴趣爱好
    public List<TagResponse.Tag> getTagsAll() {
        List<TagResponse.Tag> list = new ArrayList<>();
        if( tags != null ) {
            if( tags.性格 != null ) list.addAll(tags.性格);
            if( tags.爱好 != null ) list.addAll(tags.爱好);
        }
        return list;
    }
}
}
