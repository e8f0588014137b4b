/*
 * Download callbacks for progress against a total, completion, or failure with an exception.
 */
package cn.calvera.love.listener;

/**
 * 文件下载的回调接口
 */
public interface FileDownloadListener {
    void onProgressChanged(long progress, long total);

    void onComplete();

    void onError(Exception e);
}
