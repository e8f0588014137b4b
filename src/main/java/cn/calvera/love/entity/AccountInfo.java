/*
 * Extends the basic account fields with profile, location, verification and room-related data for
 * a user. All fields are public and set directly, and only avatarVerifyStatus has an initial value
 * other than the Java default.
 */
package cn.calvera.love.entity;

/**
 * 用户信息
 */

public class AccountInfo extends AccountBasicInfo {

    public String frontCover;//封面图
    public String type;//状态
    public String mobile;
    public int sex;
    public String birthday;
    public int age;
    public String city;
    public String province;
    public String latitude;//纬度
    public String longitude;//经度
    public boolean vip;
    public int height;
    public int muteAudio;//1 全员禁麦；默认关闭状态
    public int adminLevel;//管理员等级
    public int position;//默认位置，固定不动
    public String groupId;//所在的虎团ID
    public int roleType;//0 用户， 1 艺人， 2 运营人员， 4 大乔公会长，5经纪人，6虎团官方
    public String headwear;//头像挂件地址，暂无
    public String userSig;//V2TXLive的签名
    public String authResult;
    public boolean mobileVerifyStatus;
    public boolean realnameVerifyStatus;
    public String idcardVerifyStatus;
    /**
     * Starts as "NA" rather than null, so a record that never sets it still reports a status
     * string.
     */
    public String avatarVerifyStatus = "NA";

    @Override
    public String toString() {
        // Lists only part of the fields. The room, role, verification and signature fields are
        // left out, so logging this object shows identity, profile and location data only.
        return "AccountInfo{" +
                "accountId=" + accountId +
                ", avatar='" + avatar + '\'' +
                ", frontCover='" + frontCover + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sex=" + sex +
                ", birthday=" + birthday +
                ", age=" + age +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", nickname='" + nickname + '\'' +
                ", txUserId='" + txUserId + '\'' +
                ", vip=" + vip +
                ", height=" + height +
                ", type='" + type + '\'' +
                '}';
    }
}
