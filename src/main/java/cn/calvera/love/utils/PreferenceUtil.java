/*
 * Keeps app and user state in one private SharedPreferences file, through pairs of store and
 * retrieve methods that each use one key constant. Object values are turned into JSON with
 * ConvertUtil on store and parsed back on retrieve, while tokens, flags, counters and timestamps
 * are stored as plain values. Each public accessor first checks the context for null and then
 * either does nothing or returns a fixed fallback. Writes use apply(), so the in-memory value
 * changes at once and the disk write happens later. A single lazily created instance is shared
 * through getInstance.
 */
package cn.calvera.love.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calvera.love.data.RecommendInfo;
import cn.calvera.love.data.home.RemindAvatarInfo;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.LocationInfo;
import cn.calvera.love.entity.account.MakeupConfig;
import cn.calvera.love.entity.config.GlobalConfig;
import cn.calvera.love.entity.lvs.AudioRoomConfig;

import java.util.Date;

public class PreferenceUtil {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static PreferenceUtil instance;

    /**
     * Returns an existing instance without locking. Otherwise it takes the class lock and checks
     * for null again before creating one, so two threads that both pass the first check do not
     * each build an instance.
     */
    public static PreferenceUtil getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (PreferenceUtil.class) {
            if (instance == null) {
                instance = new PreferenceUtil();
            }
        }

        return instance;
    }

    /**
     * All keys below live in this one file. Renaming SP_NAME or a key hides earlier stored values,
     * because the reads then fall back to their defaults.
     */
    private static final String SP_NAME = "SP_CHENG_YU";
    private static final String TOKEN = "TOKEN";
    private static final String ACCOUNT_INFO = "ACCOUNT_INFO";
    private static final String LOCATION_INFO = "LOCATION_INFO";
    private static final String RECOMMEND_INFO = "RECOMMEND_INFO";
    private static final String AVATAR_STAMP = "AVATAR_STAMP";
    private static final String UPDATE_SHOW_TIME = "UPDATE_SHOW_TIME";
    private static final String INSTALLED = "INSTALLED";
    private static final String GLOBAL_CONFIG = "GLOBAL_CONFIG";
    private static final String MAKEUP_CONFIG = "MAKEUP_CONFIG";
    private static final String ADVERTISE_STAMP = "ADVERTISE_STAMP";
    private static final String AMMARK = "AMMARK";
    private static final String PMMARK = "PMMARK";
    private static final String PUSH_PARAM = "PUSH_PARAM";
    private static final String AUDIO_ROOM_CONFIG = "AUDIO_ROOM_CONFIG";
    private static final String THIRD_PARTY_MAKEUP_ENABLED = "THIRD_PARTY_MAKEUP_ENABLED";
    private static final String SYS_SERVER_CLOCK_SPAN = "SYS_SERVER_CLOCK_SPAN";

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PreferenceUtil() {
    }

    /**
     * Has no null check of its own, so every caller checks context before calling it.
     */
    private SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return null 没存过值
     */
    public String retrieveToken(Context context) {
        // A null context gives the same null result as a token that was never stored.
        if (context == null) {
            return null;
        }

        return getSp(context).getString(TOKEN, null);
    }

    /**
     * On the Android editor, putString with a null value removes the key, so storing a null token
     * makes retrieveToken return null again.
     */
    public void storeToken(Context context, String token) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(TOKEN, token);
        // apply() updates the in-memory map at once, so a retrieve made right after this already
        // sees the new token even before it reaches disk.
        editor.apply();
    }

    /**
     * @return null 没有存储过信息
     */
    public AccountInfo retrieveAccountInfo(Context context) {
        if (context == null) {
            return null;
        }
        String str = getSp(context).getString(ACCOUNT_INFO, null);
        // StringUtil.isEmpty covers both a missing key (null) and an empty string, so neither one
        // reaches the JSON parser.
        if (!StringUtil.isEmpty(str)) {
            return ConvertUtil.fromJson(str, AccountInfo.class);
        }
        return null;
    }

    public void storeAccountInfo(Context context, AccountInfo accountInfo) {
        if (context == null) {
            return;
        }

        // A null account is written as "{}" instead of removing the key, so a later
        // retrieveAccountInfo passes "{}" to ConvertUtil.fromJson rather than taking its null
        // branch.
        String str = (accountInfo == null) ? "{}" : ConvertUtil.toJson(accountInfo);

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(ACCOUNT_INFO, str);
        editor.apply();
    }

    public LocationInfo retrieveLocationInfo(Context context) {
        if (context == null) {
            return null;
        }
        String str = getSp(context).getString(LOCATION_INFO, null);
        if (!StringUtil.isEmpty(str)) {
            return ConvertUtil.fromJson(str, LocationInfo.class);
        }
        return null;
    }

    public void storeLocationInfo(Context context, LocationInfo locationInfo) {
        if (context == null) {
            return;
        }

        // Uses the same "{}" convention for null as storeAccountInfo. The location, recommend,
        // global config, makeup and avatar-stamp writers below all follow it too.
        String str = (locationInfo == null) ? "{}" : ConvertUtil.toJson(locationInfo);

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(LOCATION_INFO, str);
        editor.apply();
    }

    public RecommendInfo retrieveRecommendInfo(Context context) {
        if (context == null) {
            return null;
        }
        String str = getSp(context).getString(RECOMMEND_INFO, null);
        if (!StringUtil.isEmpty(str)) {
            return ConvertUtil.fromJson(str, RecommendInfo.class);
        }
        return null;
    }

    public void storeRecommendInfo(Context context, RecommendInfo recommendInfo) {
        if (context == null) {
            return;
        }

        String str = (recommendInfo == null) ? "{}" : ConvertUtil.toJson(recommendInfo);

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(RECOMMEND_INFO, str);
        editor.apply();
    }

    @Nullable
    public GlobalConfig retrieveGlobalConfig(Context context) {
        if (context == null) {
            return null;
        }
        String str = getSp(context).getString(GLOBAL_CONFIG, null);
        if (!StringUtil.isEmpty(str)) {
            return ConvertUtil.fromJson(str, GlobalConfig.class);
        }
        return null;
    }


    public void storeGlobalConfig(Context context, GlobalConfig globalConfig) {
        if (context == null) {
            return;
        }

        String str = (globalConfig == null) ? "{}" : ConvertUtil.toJson(globalConfig);

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(GLOBAL_CONFIG, str);
        editor.apply();
    }

    @Nullable
    public MakeupConfig retrieveMakeupConfig(Context context) {
        if (context == null) {
            return null;
        }
        String str = getSp(context).getString(MAKEUP_CONFIG, null);
        if (!StringUtil.isEmpty(str)) {
            return ConvertUtil.fromJson(str, MakeupConfig.class);
        }
        return null;
    }

    public void storeMakeupConfig(Context context, MakeupConfig makeupConfig) {
        if (context == null) {
            return;
        }

        String str = (makeupConfig == null) ? "{}" : ConvertUtil.toJson(makeupConfig);

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(MAKEUP_CONFIG, str);
        editor.apply();
    }

    @Nullable
    public RemindAvatarInfo getRemindAvatarStamp(Context context) {
        if (context == null) {
            return null;
        }

        String str = getSp(context).getString(AVATAR_STAMP, null);
        if (!StringUtil.isEmpty(str)) {
            return ConvertUtil.fromJson(str, RemindAvatarInfo.class);
        }

        return null;
    }

    public void storeRemindAvatarStamp(Context context, RemindAvatarInfo remindAvatarInfo) {
        if (context == null) {
            return;
        }

        String str = (remindAvatarInfo == null) ? "{}" : ConvertUtil.toJson(remindAvatarInfo);

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(AVATAR_STAMP, str);
        editor.apply();
    }

    /**
     * Returns a boxed Long: null for a null context, -1 if storeRemindAdverStamp was never called,
     * otherwise the stored epoch milliseconds.
     */
    public Long getRemindAdverStamp(Context context) {
        if (context == null) {
            return null;
        }
        return getSp(context).getLong(ADVERTISE_STAMP, -1L);
    }

    public void storeRemindAdverStamp(Context context, Date date) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSp(context).edit();
        // date must not be null; getTime() gives milliseconds since the epoch, which
        // getRemindAdverStamp later returns unchanged.
        editor.putLong(ADVERTISE_STAMP, date.getTime());
        editor.apply();
    }

    public void storeUpdateShowTime(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putLong(UPDATE_SHOW_TIME, time);
        editor.apply();
    }

    /**
     * The unset default here is 0, not -1 as for the advertise stamp. A never-stored value
     * therefore reads as the epoch start, and any elapsed-time check against it comes out very
     * large.
     */
    public Long getUpdateShowTime(Context context) {
        if (context == null) {
            return null;
        }
        return getSp(context).getLong(UPDATE_SHOW_TIME, 0L);
    }

    //  记录用户是否安装
    public void storeInstalled(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putBoolean(INSTALLED, true);
        editor.apply();
    }

    /**
     * Returns null for a null context, so a caller that unboxes this into a boolean must make sure
     * the context is present.
     */
    public Boolean isInstalled(Context context) {
        if (context == null) {
            return null;
        }
        // Stays false until storeInstalled has run once; nothing here sets it back to false.
        return getSp(context).getBoolean(INSTALLED, false);
    }

    public void storeAmMark(Context context, int remindMessageNum) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putInt(AMMARK, remindMessageNum);
        editor.apply();
    }

    /**
     * -1 stands for both a null context and a count that was never stored; getPmMarkNum uses the
     * same convention.
     */
    public int getAmMarkNum(Context context) {
        if (context == null) {
            return -1;
        }

        return getSp(context).getInt(AMMARK, -1);
    }

    public void storePmMark(Context context, int remindMessageNum) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putInt(PMMARK, remindMessageNum);
        editor.apply();
    }

    public int getPmMarkNum(Context context) {
        if (context == null) {
            return -1;
        }

        return getSp(context).getInt(PMMARK, -1);
    }

    //  记录推送参数
    public void storePushParam(Context context, String pushParamData) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(PUSH_PARAM, pushParamData);
        editor.apply();
    }

    @Nullable
    public String retrievePushParam(Context context) {
        if (context == null) {
            return null;
        }

        return getSp(context).getString(PUSH_PARAM, null);
    }

    /**
     * A null config returns early and leaves any earlier stored config in place, unlike the "{}"
     * convention of the other object writers.
     */
    public void storeAudioRoomConfig(@NonNull Context context,
                                     @Nullable AudioRoomConfig audioRoomConfig) {
        // @NonNull is only a lint hint with no runtime effect, so this check still guards calls
        // that pass null.
        if (context == null) {
            return;
        }
        if (audioRoomConfig == null) {
            return;
        }

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(AUDIO_ROOM_CONFIG, ConvertUtil.toJson(audioRoomConfig));
        editor.apply();
    }

    @Nullable
    public AudioRoomConfig retrieveAudioRoomConfig(@NonNull Context context) {
        if (context == null) {
            return null;
        }

        String str = getSp(context).getString(AUDIO_ROOM_CONFIG, null);
        if (!StringUtil.isEmpty(str)) {
            return ConvertUtil.fromJson(str, AudioRoomConfig.class);
        }
        return null;

    }

    public void setThirdPartyMakeupEnabled(@NonNull Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putBoolean(THIRD_PARTY_MAKEUP_ENABLED, enabled);
        editor.apply();
    }

    /**
     * Defaults to enabled: a null context or a value that was never set both return true.
     */
    public boolean isThirdPartyMakeupEnabled(@NonNull Context context) {
        if (context == null) {
            return true;
        }

        return getSp(context).getBoolean(THIRD_PARTY_MAKEUP_ENABLED, true);
    }

    public void storeSysServerClockSpan(@NonNull Context context, long clockSpan) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putLong(SYS_SERVER_CLOCK_SPAN, clockSpan);
        editor.apply();
    }

    /**
     * After removal, retrieveSysServerClockSpan falls back to -1 again.
     */
    public void removeSysServerClockSpan(@NonNull Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = getSp(context).edit();
        editor.remove(SYS_SERVER_CLOCK_SPAN);
        editor.apply();
    }

    /**
     * -1 is returned both for a null context and for no stored span, so a span that was stored as
     * exactly -1 reads the same as none.
     */
    public long retrieveSysServerClockSpan(@NonNull Context context) {
        if (context == null) {
            return -1L;
        }

        return getSp(context).getLong(SYS_SERVER_CLOCK_SPAN, -1L);
    }
}
