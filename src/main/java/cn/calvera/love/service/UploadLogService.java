/*
 * Uploads client error logs to the backend in the background and keeps them on the device when
 * upload keeps failing. offerUploadLogTask hands each LogToUpload to a three-thread pool. There,
 * MultiTrySyncTask posts the log up to three times and, after the third failure, writes it into
 * Realm as an UploadLogItem row. reUploadStoredLogs later reads up to five stored rows, deletes
 * them and queues them through the same path, so a log that fails again is stored again under a
 * new id. The service is a singleton whose pool is shut down by destroyInstance.
 */
package cn.calvera.love.service;

import android.util.Log;

import cn.calvera.love.db.RealmUtil;
import cn.calvera.love.db.UploadLogItem;
import cn.calvera.love.entity.LogToUpload;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.HttpRequestUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadLogService {

    /**
     * Success means only a 200 from the addlog endpoint. Each failure is followed by a 500 ms wait
     * before the next of the three attempts.
     */
    public static class MultiTrySyncTask implements Runnable {

        private LogToUpload logToUpload;

        public MultiTrySyncTask(LogToUpload logToUpload) {
            this.logToUpload = logToUpload;
        }

        @Override
        public void run() {
            for (int i = 0; i < 3; i++) {
                if (uploadLog()) {
                    Log.i(TAG, "upload log success");
                    return;
                } else {
                    Log.w(TAG, "wait 500 ms to retry sync, counter: " + (i + 1));
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Log.w(TAG, "sleep interrupted...");
                    }
                }
            }
            // Reached only after three failed uploads; every field is copied so reUploadStoredLogs
            // can rebuild the same LogToUpload later.
            Log.e(TAG, "fail to upload log for 3 times, store into db for next sync");
            // The Realm opened here belongs to this pool thread and is closed by
            // try-with-resources. Any failure while opening or writing it drops the log after one
            // error line.
            try (Realm realm = RealmUtil.getRealmInstance()) {
                UploadLogItem uploadLogItem = new UploadLogItem();
                // A new random id per stored row, so a log that fails on several rounds becomes a
                // separate row each time.
                uploadLogItem.realmSet$id(UUID.randomUUID().toString());
                uploadLogItem.realmSet$accountId(logToUpload.accountId);
                uploadLogItem.realmSet$appVersion(logToUpload.appVersion);
                uploadLogItem.realmSet$deviceType(logToUpload.deviceType);
                uploadLogItem.realmSet$error(logToUpload.error);
                uploadLogItem.realmSet$eventType(logToUpload.eventType);
                uploadLogItem.realmSet$networkType(logToUpload.networkType);
                uploadLogItem.realmSet$osVersion(logToUpload.osVersion);
                uploadLogItem.realmSet$platform(logToUpload.platform);
                uploadLogItem.realmSet$role(logToUpload.role);
                uploadLogItem.realmSet$roomId(logToUpload.roomId);
                uploadLogItem.realmSet$sequenceId(logToUpload.sequenceId);
                uploadLogItem.realmSet$time(logToUpload.time);
                realm.beginTransaction();
                realm.insert(uploadLogItem);
                realm.commitTransaction();
            } catch (Exception e) {
                Log.e(TAG, "fail to store failed upload log info");
            }
        }

        /**
         * Sends the single log wrapped as a one-element appExceptionLogList, serialized by
         * ConvertUtil, and reports success only for a 200.
         */
        private boolean uploadLog() {
            String addLogUrl = HttpRequestUtil.getBackendBaseUrl() + "log_manager/addlog";
            List<LogToUpload> logToUploadList = new ArrayList<>();
            logToUploadList.add(logToUpload);
            Map<String, Object> body = new HashMap<>();
            body.put("appExceptionLogList", logToUploadList);
            HttpRequestUtil.HttpResult httpResult = HttpRequestUtil.postJsonString(addLogUrl, ConvertUtil.toJson(body));
            return httpResult.getCode() == HttpURLConnection.HTTP_OK;
        }
    }

    private static final String TAG = "UploadLogService";

    // 上传日志任务线程池
    private ExecutorService executorService;

    private static UploadLogService instance;

    private UploadLogService() {
        // Three threads bound how many uploads run together; the rest wait in the queue.
        executorService = Executors.newFixedThreadPool(3);
    }

    public static UploadLogService getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UploadLogService.class) {
            if (instance == null) {
                instance = new UploadLogService();
            }
            return instance;
        }
    }

    /**
     * Queued uploads still run after shutdown, but instance is cleared, so the next getInstance
     * builds a new pool.
     */
    public static void destroyInstance() {
        if (instance != null) {
            try {
                instance.executorService.shutdown();
            } catch (Exception e) {
                Log.e(TAG, "fail to shut down upload log service", e);
            }
        }
        instance = null;
    }

    public void offerUploadLogTask(LogToUpload logToUpload) {
        // 提交最多重试3次的上传日志任务，失败后存入数据库
        try {
            executorService.submit(new MultiTrySyncTask(logToUpload));
        } catch (Exception e) {
            Log.e(TAG, "fail to add sync task", e);
        }
    }

    /**
     * Moves at most five stored logs per call back into the upload queue. For example, twelve
     * stored rows need three calls to drain, taking five, five and two.
     */
    public void reUploadStoredLogs() {
        List<LogToUpload> logToUploadList = new ArrayList<>();
        try (Realm realm = RealmUtil.getRealmInstance()) {
            // limit(5L) caps the batch, and these same results are what deleteAllFromRealm removes
            // later, so exactly the copied rows are deleted.
            RealmResults<UploadLogItem> uploadLogRealmResults = realm.where(UploadLogItem.class).limit(5L).findAll();
            if (uploadLogRealmResults != null) {
                Log.w(TAG, "find stored logs, size: " + uploadLogRealmResults.size());
                for (UploadLogItem uploadLogItem : uploadLogRealmResults) {
                    LogToUpload logToUpload = new LogToUpload();
                    logToUpload.accountId = uploadLogItem.realmGet$accountId();
                    logToUpload.appVersion = uploadLogItem.realmGet$appVersion();
                    logToUpload.deviceType = uploadLogItem.realmGet$deviceType();
                    logToUpload.error = uploadLogItem.realmGet$error();
                    logToUpload.eventType = uploadLogItem.realmGet$eventType();
                    logToUpload.networkType = uploadLogItem.realmGet$networkType();
                    logToUpload.osVersion = uploadLogItem.realmGet$osVersion();
                    logToUpload.platform = uploadLogItem.realmGet$platform();
                    logToUpload.role = uploadLogItem.realmGet$role();
                    logToUpload.roomId = uploadLogItem.realmGet$roomId();
                    logToUpload.sequenceId = uploadLogItem.realmGet$sequenceId();
                    logToUpload.time = uploadLogItem.realmGet$time();
                    logToUploadList.add(logToUpload);
                }
                // Rows are deleted before any upload runs; a copy that fails three more times is
                // written back as a new row by the task.
                realm.beginTransaction();
                uploadLogRealmResults.deleteAllFromRealm();
                realm.commitTransaction();
            }
        }
        // Offering happens after the Realm is closed and passes plain LogToUpload copies, because
        // Realm-managed objects cannot be used on the pool's other threads.
        for (LogToUpload logToUpload : logToUploadList) {
            offerUploadLogTask(logToUpload);
        }
    }
}
