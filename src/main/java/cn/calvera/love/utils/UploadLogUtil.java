/*
 * Both public methods funnel into upload. It fills a LogToUpload from the cached account, the
 * device build, the network type and the application's account status. It then stamps the log with
 * the local time and hands it to UploadLogService.
 */
package cn.calvera.love.utils;

import android.os.Build;

import cn.calvera.love.CYApplication;
import cn.calvera.love.constants.CommonConstant;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.LogToUpload;
import cn.calvera.love.service.UploadLogService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reports login results and gift animation failures to the backend log
 * (log_manager/addlog) through UploadLogService, which retries and keeps failed logs for a later
 * upload. The fields are filled as the rooms fill their error logs; room and sequence ids stay
 * empty here.
 */
public class UploadLogUtil {

    /**
     * @param eventType the login way, e.g. "login_mob" or "login_mobile"
     * @param error     "success" or the reason of the failure
     */
    public static void uploadLoginLog(String eventType, String error) {
        upload(eventType, error);
    }

    public static void uploadGiftLog(String error) {
        upload("gift", error);
    }

    private static void upload(String eventType, String error) {
        CYApplication application = CYApplication.getInstance();
        LogToUpload log = new LogToUpload();
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // With no cached account, the id is sent as an empty string rather than left out.
        log.accountId = accountInfo == null ? "" : String.valueOf(accountInfo.accountId);
        log.appVersion = CYApplication.versionName;
        log.deviceType = Build.MANUFACTURER;
        log.error = error;
        log.eventType = eventType;
        // Anything other than a connected cellular network is reported as WIFI, even when there is
        // no network at all.
        log.networkType = NetworkUtil.isMobileNet(application) ? "Mobile" : "WIFI";
        log.osVersion = Build.VERSION.RELEASE;
        log.platform = "Android";
        log.role = CommonConstant.AccountStatus.getDesc(application.getAccountStatus());
        // The time is built on each call from the local clock as a fourteen-digit string.
        log.time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        UploadLogService.getInstance().offerUploadLogTask(log);
    }
}
