/*
 * Wraps DownloadTask2 under a name and a numeric id: each download call starts a new task on its
 * own thread, and pause forwards to the task started most recently.
 */
package cn.calvera.love.service;

import android.util.Log;

import cn.calvera.love.listener.FileDownloadListener;

public class FileDownloader {
    private static final String TAG = "FileDownloader";
    /**
     * Replaced on each download call, so pause reaches only the latest task.
     */
    private DownloadTask2 downloadTask;

    private FileDownloadListener listener;

    private String name;

    /**
     * -1 until setId is called.
     */
    private int id = -1;

    public FileDownloader(String name){
        this.name = name;
    }

    public void setListener(FileDownloadListener listener){
        this.listener = listener;
    }

    public synchronized void pause() {
        if (downloadTask != null) downloadTask.pause();
        Log.w(TAG, "PAUSED ");
    }

    public String getName() {return name;}

    public void setId(int id){
        Log.w(TAG, "setId:" + id);
        this.id = id;
    }
    public int getId(){return this.id;}

    public void download(String url, String filePath){
        downloadTask = new DownloadTask2(url, filePath);
        // The listener is handed over at start, so a later setListener does not reach a task
        // already running.
        downloadTask.setListener(listener);
        new Thread(downloadTask).start();
    }
}
