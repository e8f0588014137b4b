/*
 * Sends status-sync notices to the backend without blocking the caller. A process-wide singleton
 * owns a fixed pool of five threads. offerSyncTask wraps each SyncStatusInfo in a MultiTrySyncTask
 * and submits it to that pool. The task picks the room or audience endpoint by syncType, posts the
 * info as JSON, and tries up to three times with 500 ms waits, stopping early on 200 or 401.
 * destroyInstance shuts the pool down and clears the singleton, so a later getInstance builds a
 * fresh pool.
 */
package cn.calvera.love.service;

import android.util.Log;

import cn.calvera.love.data.room.SyncAccountStatusResponse;
import cn.calvera.love.entity.SyncStatusInfo;
import cn.calvera.love.event.AnchorFreeJoinNotifyEvent;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.LogToPhoneUtil;

import com.google.gson.JsonSyntaxException;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class SyncStatusService {

    /**
     * Carries one SyncStatusInfo through up to three attempts; the outcome is only logged and
     * nothing is reported back to whoever submitted it.
     */
    public static class MultiTrySyncTask implements Runnable {

        private SyncStatusInfo syncStatusInfo;

        public MultiTrySyncTask(SyncStatusInfo syncStatusInfo) {
            this.syncStatusInfo = syncStatusInfo;
        }

        @Override
        public void run() {
            // Each pass makes one request and sleeps after every failure, the third included.
            // Example: 500, 500, 200 logs success on the third pass, while three 500s reach the
            // error log below after about 1.5 s of waiting.
            for (int i = 0; i < 3; i++) {
                int code = -1;
                // syncType 1 posts to room/notify and 2 to room/audience/notify; any other value
                // ends the task at once with no request and no log line.
                if (syncStatusInfo.syncType == 1) {
                    code = syncRoomStatus();
                } else if (syncStatusInfo.syncType == 2) {
                    code = syncAccountStatus();
                } else {
                    return;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    LogToPhoneUtil.logDevInfo("sync status success: " + syncStatusInfo.status);
                    Log.i(TAG, "sync status success: " + syncStatusInfo.status);
                    return;
                } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    LogToPhoneUtil.logDevInfo("sync status encounter 401, exit");
                    Log.w(TAG, "sync status encounter 401, exit");
                    return;
                } else {
                    Log.w(TAG, "wait 500 ms to retry sync, counter: " + (i + 1));
                    LogToPhoneUtil.logDevInfo("wait 500 ms to retry sync, counter: " + (i + 1));
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Log.w(TAG, "sleep interrupted...");
                    }
                }
            }
            Log.e(TAG, "fail to sync status for 3 times, status: " + syncStatusInfo.status);
            LogToPhoneUtil.logInfo("fail to sync status for 3 times, status: " + syncStatusInfo.status);
        }

        private int syncRoomStatus() {
            return HttpRequestUtil.postAsJson(
                    HttpRequestUtil.getBackendBaseUrl() + "room/notify",
                    syncStatusInfo.toMapForSync()).getCode();
        }

        /**
         * Besides returning the HTTP code, parses the body into SyncAccountStatusResponse and
         * posts AnchorFreeJoinNotifyEvent on the default EventBus when data is present and needFee
         * is false. The body is parsed whatever the code, and a parse failure is only logged.
         */
        private int syncAccountStatus() {
            HttpRequestUtil.HttpResult httpResult = HttpRequestUtil.postAsJson(
                    HttpRequestUtil.getBackendBaseUrl() + "room/audience/notify",
                    syncStatusInfo.toMapForSync());
            SyncAccountStatusResponse syncAccountStatusResponse = null;
            try {
                syncAccountStatusResponse = ConvertUtil.fromJson(httpResult.getContent(), SyncAccountStatusResponse.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "error on parse sync result content");
            }
            if (syncAccountStatusResponse != null && syncAccountStatusResponse.data != null) {
                if (!syncAccountStatusResponse.data.needFee) {
                    EventBus.getDefault().post(new AnchorFreeJoinNotifyEvent());
                }
            }
            return httpResult.getCode();
        }
    }

    private static final String TAG = "SyncStatusService";

    // 同步任务线程池
    private ExecutorService executorService;

    private static SyncStatusService instance;

    private SyncStatusService() {
        // Five threads let up to five sync tasks run together; further submissions wait in the
        // pool's queue.
        executorService = Executors.newFixedThreadPool(5);
    }

    /**
     * Double-checked lazy creation: the unlocked check serves the common path, and the check
     * inside the class lock keeps two first callers from each building a pool.
     */
    public static SyncStatusService getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (SyncStatusService.class) {
            if (instance == null) {
                instance = new SyncStatusService();
            }
            return instance;
        }
    }

    public void offerSyncTask(SyncStatusInfo syncStatusInfo) {
        // 提交最多重试3次的同步状态任务
        try {
            // A caller still holding an instance after destroyInstance gets a rejection from the
            // shut-down pool here, and that rejection is only logged.
            executorService.submit(new MultiTrySyncTask(syncStatusInfo));
        } catch (Exception e) {
            Log.e(TAG, "fail to add sync task", e);
        }
    }

    /**
     * shutdown lets queued and running tasks finish but refuses new ones; instance is cleared
     * either way, so the next getInstance starts a new pool.
     */
    public static void destroyInstance() {
        if (instance != null) {
            try {
                instance.executorService.shutdown();
            } catch (Exception e) {
                Log.e(TAG, "fail to shut down sync service", e);
            }
        }
        instance = null;
    }
}
