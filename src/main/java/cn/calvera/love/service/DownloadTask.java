/*
 * Downloads a URL into a file, either from scratch (truncating the file) or by resuming: it
 * appends to the file and asks the server only for the bytes after its current length. Both entry
 * points build the request, make sure the parent directory exists and open an output stream, then
 * pass everything to queryResponseToFile. That method runs the call synchronously and streams the
 * body in 4 KB chunks, reporting progress after each one. Before every chunk it checks the shared
 * status under the object's lock, so pause() called from another thread stops the loop. run()
 * picks the path from the isResume flag.
 */
package cn.calvera.love.service;

import android.util.Log;

import cn.calvera.love.listener.FileDownloadListener;
import cn.calvera.love.utils.HttpRequestUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable{
    private static final String TAG = "DownloadTask";
    /**
     * Lifecycle of a task: NONE until a transfer starts, DOWNLOADING while streaming, then
     * COMPLETED, PAUSED or NET_INTERRUPT.
     */
    public enum Status{
        NONE, DOWNLOADING, PAUSED, COMPLETED, NET_INTERRUPT
    }
    /**
     * Read by the transfer loop and written by pause() from other threads; the loop reads it
     * inside synchronized (this).
     */
    private Status status = Status.NONE;
    private String url;
    private String fileFullPath;
    /**
     * Chosen at construction and read only by run() to pick between resumeFromFile and download.
     */
    private boolean isResume;

    private FileDownloadListener listener;


    public DownloadTask(String url, String fileFullPath, boolean isResume) {
        this.url = url;
        this.fileFullPath = fileFullPath;
        this.isResume = isResume;
    }

    public void setListener(FileDownloadListener listener){
        this.listener = listener;
    }

    public Status getStatus(){return this.status;}

    /**
     * The transfer loop sees PAUSED before its next read and breaks out, leaving the partial file
     * on disk for a later resumeFromFile; onComplete is not fired because the written offset falls
     * short of the total.
     */
    public void pause() {
        this.status = Status.PAUSED;
    }

    /**
     * Fresh download: the stream opens without append, so any existing file is truncated, and an
     * offset of 0 means no 206 status is required.
     */
    public void download(){
        Request request;
        try{
            // Request.Builder.url throws on a malformed or unsupported URL, so the failure is
            // reported to the listener instead of propagating.
            request = new Request.Builder().url(url).build();
        }catch (Exception e){
            Log.w(TAG, "cannot create request", e);
            if(listener != null) listener.onError(e);
            return;
        }
        final File file = new File(fileFullPath);
        File outDir = file.getParentFile();
        // getParentFile returns null for a bare file name such as "a.bin", which leaves no
        // directory to create.
        if(outDir == null){
            if(listener != null) listener.onError(new IOException("invalid file path, cannot find parent dir"));
            return;
        }
        else if(!outDir.exists()){
            if(!outDir.mkdirs()){
                if(listener != null) listener.onError(new IOException("cannot create parent directory"));
                return;
            }
        }

        try{
            final OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // Ownership of the stream passes here: queryResponseToFile closes it in its finally
            // block.
            queryResponseToFile(request, outputStream, 0);
        }catch (FileNotFoundException e){
            if(listener != null) listener.onError(e);
        }
    }

    /**
     * Resume: the existing file length becomes the start offset, e.g. a 1000-byte file sends the
     * header "Range: bytes=1000-".
     */
    public void resumeFromFile(){
        Request.Builder requestBuilder;
        try{
            requestBuilder = new Request.Builder().url(url);
        }catch (Exception e){
            Log.w(TAG, "cannot create request", e);
            if (listener != null) listener.onError(e);
            return;
        }
        long currentOffset = 0;
        File file = new File(fileFullPath);
        if(file.exists()) {
            currentOffset = file.length();
            requestBuilder.addHeader("Range", "bytes=" + currentOffset + "-");
        }
        else{
            File outDir = file.getParentFile();
            if(!outDir.exists()){
                if(!outDir.mkdirs()){
                    if (listener!=null) listener.onError(new IOException("cannot create parent directory"));
                    return;
                }
            }
            try {
                if(!file.createNewFile()){
                    if(listener!=null) listener.onError(new IOException("cannot create file"));
                    return;
                }
            } catch (IOException e) {
                if (listener != null) listener.onError(e);
                return;
            }
        }
        Request request = requestBuilder.build();
        try{
            // Append mode, so the ranged bytes land after the data already on disk.
            final OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file, true));
            queryResponseToFile(request, outputStream, currentOffset);
        }
        catch (FileNotFoundException e){
            if (listener != null) listener.onError(e);
        }
    }

    /**
     * Expects the stream to be open and currentOffset to match the bytes already in the file;
     * every exit path closes the stream.
     */
    private void queryResponseToFile(Request request, OutputStream outputStream, long currentOffset) {
        synchronized (this) {
            status = Status.DOWNLOADING;
        }
        long contentLength;
        try{
            OkHttpClient client = HttpRequestUtil.getOkHttpClient();
            Call call = client.newCall(request);
            Response response = call.execute();
            // While resuming, only 206 Partial Content is accepted; a 200 would resend the whole
            // file, and appending it would duplicate the first currentOffset bytes.
            if(!response.isSuccessful() || (currentOffset > 0 && response.code() != 206)){
                int code = response.code();
                response.close();
                if(listener != null) listener.onError(new IOException("unexpected response code " + code));
                return;
            }
            ResponseBody resBody = response.body();
            if(resBody != null){
                // contentLength() covers only the bytes still to come, so the offset is added to
                // get the file total, e.g. 1000 on disk + 4000 remaining = 5000, and progress is
                // reported against 5000. An unknown length is -1, so a fresh download ends at -1
                // and is rejected.
                contentLength = resBody.contentLength() + currentOffset;
                Log.i(TAG, "totalBytes: " + contentLength);
                if(contentLength < 0){
                    if(listener != null) listener.onError(new Exception("Unsupported download type, cannot get content length"));
                    return;
                }
                InputStream inputStream = new BufferedInputStream(resBody.byteStream());
                byte[] b = new byte[1024 * 4];
                int readBytes;
                while(true){
                    // Checked once per chunk, so a pause takes effect within one 4 KB read.
                    synchronized (this) {
                        if(status != Status.DOWNLOADING){
                            break;
                        }
                    }

                    if((readBytes = inputStream.read(b)) != -1){

                        Log.i(TAG, "readBytes: " + readBytes);
                        outputStream.write(b, 0, readBytes);
                        currentOffset += readBytes;
                        if(listener != null) listener.onProgressChanged(currentOffset, contentLength);
                    }
                    else{
                        break;
                    }
                }
                resBody.close();
                outputStream.flush();
                // Only a transfer that reaches exactly the expected total is marked COMPLETED;
                // after a pause or a short stream the status is left as PAUSED or DOWNLOADING.
                if(currentOffset == contentLength){
                    Log.w(TAG, "COMPLETED");
                    synchronized (this) {status = Status.COMPLETED;}
                    if(listener != null) listener.onComplete();
                }
            }
            else if(listener != null) listener.onError(new NullPointerException("response body is null"));
        }
        catch (IOException e){
            // Status is set to NET_INTERRUPT here, on the same path that notifies the listener.
            if(listener != null) {
                status = Status.NET_INTERRUPT;
                listener.onError(e);
            }
        }
        finally {
            // Runs on every exit, including the early returns for a bad response code or an
            // unknown length.
            try {
                outputStream.close();
            } catch (IOException e) {
                if(listener != null) listener.onError(e);
            }
        }
    }


    /**
     * Blocks the calling thread for the whole transfer, so it is meant to be started on a worker
     * thread.
     */
    @Override
    public void run() {
        if(isResume) resumeFromFile();
        else download();
    }
}
