/*
 * Each call logs to logcat at once and queues a file append on a single-thread executor, so lines
 * reach the file in call order without blocking the caller. The file path and timestamp are taken
 * on the calling thread. A line logged just before midnight therefore lands in that day's file
 * even if it is written later. Nothing reaches a file while CYApplication has no instance.
 */
package cn.calvera.love.utils;

import android.util.Log;

import cn.calvera.love.CYApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes log lines to the logcat and to a daily file on the phone ("log/app-yyyyMMdd.log" in
 * the app's files directory), so problems on a user's phone can be read back later. Lines are
 * appended in call order on one background thread.
 */
public class LogToPhoneUtil {
    private static final String TAG = "LogToPhoneUtil";

    /**
     * This single worker is shared by all writes. Because it has one thread, two appends never run
     * at the same time.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    /**
     * Developer details; written only in debug mode.
     */
    public static void logDevInfo(String msg) {
        CYApplication application = CYApplication.getInstance();
        if (application == null || !application.isDebugMode()) {
            return;
        }
        Log.d(TAG, msg);
        writeToFile("DEV", msg);
    }

    /**
     * Always written.
     */
    public static void logInfo(String msg) {
        Log.i(TAG, msg);
        writeToFile("INFO", msg);
    }

    private static void writeToFile(String level, String msg) {
        CYApplication application = CYApplication.getInstance();
        if (application == null) {
            return;
        }
        Date now = new Date();
        File filesDir = application.getExternalFilesDir(null);
        // The external files directory is preferred. When getExternalFilesDir returns null, the
        // internal files directory is used instead.
        File dir = new File(filesDir != null ? filesDir : application.getFilesDir(), "log");
        File file = new File(dir, "app-" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + ".log");
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now) + " " + level + " " + msg + "\n";
        writer.execute(() -> {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The true argument opens the file for appending. An IOException loses only this one
            // line and is logged as a warning.
            try (FileWriter fileWriter = new FileWriter(file, true)) {
                fileWriter.write(line);
            } catch (IOException e) {
                Log.w(TAG, "fail to write log file", e);
            }
        });
    }
}
