/*
 * Process-wide in-memory cache of session values: token, account, location, recommend info, global
 * config, makeup config, audio room config and a device token. Each getter except the device-token
 * getter fills its field from PreferenceUtil on the first read and then keeps it. After that,
 * preferences are read again only once the field is null again. Setters change memory only and
 * never persist anything.
 */
package cn.calvera.love.data;

import cn.calvera.love.CYApplication;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.entity.account.MakeupConfig;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.entity.lvs.AudioRoomConfig;
import cn.calvera.love.utils.PreferenceUtil;

public class CacheData {

    private static CacheData instance;

    private String token;

    private AccountInfo accountInfo;
    private LocationInfo locationInfo;

    private RecommendInfo recommendInfo;

    // deviceToken
    private String umDeviceToken;

    private CacheData() {
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops a thread
     * that waited on the lock from replacing the instance just built.
     */
    public static CacheData getInstance() {
        if (CacheData.instance == null) {
            synchronized (CacheData.class) {
                if (CacheData.instance == null) {
                    CacheData.instance = new CacheData();
                }
            }
        }
        return CacheData.instance;
    }


    public String getToken() {
        // If preferences also hold no token, the field stays null and the next call reads
        // preferences again; the other lazy getters behave the same way.
        if (token == null) {
            token = PreferenceUtil.getInstance().retrieveToken(CYApplication.getInstance());
        }
        return token;
    }

    /**
     * Writes through CacheData.instance, which is the same object as this because the constructor
     * is private and only getInstance creates one.
     */
    public void setToken(String token) {
        CacheData.instance.token = token;
    }

    public AccountInfo getAccountInfo() {
        if (accountInfo == null) {
            accountInfo = PreferenceUtil.getInstance().retrieveAccountInfo(CYApplication.getInstance());
        }
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        CacheData.instance.accountInfo = accountInfo;
    }

    public LocationInfo getLocationInfo() {
        if (locationInfo == null) {
            locationInfo = PreferenceUtil.getInstance().retrieveLocationInfo(CYApplication.getInstance());
        }
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        CacheData.instance.locationInfo = locationInfo;
    }

    /**
     * Has no preference fallback, so it returns null until setUmDeviceToken has been called.
     */
    public String getUmDeviceToken() {
        return umDeviceToken;
    }

    public void setUmDeviceToken(String umDeviceToken) {
        CacheData.instance.umDeviceToken = umDeviceToken;
    }

    /**
     * Drops only the token and account, so the next getToken and getAccountInfo reload them from
     * preferences. Location, recommend info, configs and the device token stay cached.
     */
    public void clearAccountCache() {
        token = null;
        accountInfo = null;
    }

    public RecommendInfo getRecommendInfo() {
        if (recommendInfo == null) {
            recommendInfo = PreferenceUtil.getInstance().retrieveRecommendInfo(CYApplication.getInstance());
        }
        return recommendInfo;
    }

    public void setRecommendInfo(RecommendInfo recommendInfo) {
        CacheData.instance.recommendInfo = recommendInfo;
    }

    private GlobalConfig config;

    public GlobalConfig getConfig() {
        if (config == null) {
            config = PreferenceUtil.getInstance().retrieveGlobalConfig(CYApplication.getInstance());
        }
        return config;
    }

    public void setConfig(GlobalConfig config) {
        CacheData.instance.config = config;
    }

    private MakeupConfig makeupConfig;

    /**
     * Falls back from the field to preferences and then to a new MakeupConfig, so it never returns
     * null. That default is kept in memory but not saved.
     */
    public MakeupConfig getMakeupConfig() {
        if (makeupConfig == null) {
            makeupConfig = PreferenceUtil.getInstance().retrieveMakeupConfig(CYApplication.getInstance());
        }
        if (makeupConfig == null) {
            makeupConfig = new MakeupConfig();
        }
        return makeupConfig;
    }

    public void setMakeupConfig(MakeupConfig makeupConfig) {
        this.makeupConfig = makeupConfig;
    }

    private AudioRoomConfig audioRoomConfig;

    public AudioRoomConfig getAudioRoomConfig() {
        if (audioRoomConfig == null) {
            audioRoomConfig = PreferenceUtil.getInstance().retrieveAudioRoomConfig(CYApplication.getInstance());
        }
        return audioRoomConfig;
    }

    public void setAudioRoomConfig(AudioRoomConfig audioRoomConfig) {
        this.audioRoomConfig = audioRoomConfig;
    }
}
