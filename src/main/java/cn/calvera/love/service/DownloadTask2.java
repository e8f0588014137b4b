/*
 * Downloads a URL into a file in one pass, with no resume, and reports progress by intercepting
 * the response. A network interceptor on a per-run OkHttpClient wraps the body in
 * ProgressResponseBody. Its forwarding source counts bytes on each read and calls a
 * ProgressListener, which forwards the count to the FileDownloadListener. run() simply copies the
 * body to the file, and those reads are what trigger the progress calls on the same thread.
 * pause() cancels the stored Call, so the blocked execute or read fails and the failure comes out
 * through onError.
 */
package cn.calvera.love.service;

import android.util.Log;

import cn.calvera.love.listener.FileDownloadListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadTask2 implements Runnable{
    private static final String TAG = "DownloadTask2";

    private String url;
    private String fileFullPath;

    private FileDownloadListener listener;


    /**
     * Assigned in run() just before execute; until then it is null and pause() does nothing.
     */
    private Call call;


    public DownloadTask2(String url, String fileFullPath) {
        this.url = url;
        this.fileFullPath = fileFullPath;
    }

    public void setListener(FileDownloadListener listener){
        this.listener = listener;
    }

    /**
     * @apiNote 只是直接取消网络请求
     */
    public void pause() {
        // A cancel makes the pending execute or the current read throw IOException, which run()
        // reports as a generic error; the partly written file stays on disk.
        if (call != null) call.cancel();
    }

    @Override
    public void run() {
        final File file = new File(fileFullPath);
        File outDir = file.getParentFile();
        // getParentFile returns null for a bare file name, which leaves no directory to create.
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

        // 准备request
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Called on every read of the wrapped body; only the first call checks for an unknown
        // length, so it is logged at most once from here.
        ProgressListener progressListener = new ProgressListener() {
            // Per-listener flag, so the length check and its log happen on the first read of this
            // response only.
            boolean firstUpdate = true;
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                if (done) {
                    Log.w(TAG, "download file complete");
                }
                else {
                    if (firstUpdate) {
                        firstUpdate = false;
                        if (contentLength == -1) {
                            Log.w(TAG, "cannot determine content-length");
                        } else {
                            Log.i(TAG, "content-length: %d" + contentLength);
                        }
                    }
                    // 下面进行实际操作，
                    if (contentLength != -1) {
                        // Progress goes to the listener only when the length is known; with -1
                        // nothing is reported until onComplete.
                        if(listener != null) listener.onProgressChanged(bytesRead, contentLength);
                        // Integer percentage, e.g. 512 bytes of 2048 gives 25.
                        Log.i(TAG, bytesRead * 100L / contentLength + "done");
                    }
                }
            }
        };

        // 准备httpclient
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    // The request goes through unchanged, and only the body of the returned
                    // response is swapped for the counting wrapper.
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), progressListener))
                            .build();
                })
                .build();
        OutputStream outputStream = null;
        try {
            // Opened without append before the request runs, so the file is truncated even when
            // the request then fails.
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            call = client.newCall(request);
            Response response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody resBody = response.body();
                if (resBody != null) {
                    InputStream inputStream = new BufferedInputStream(resBody.byteStream());
                    byte[] b = new byte[1024 * 4];
                    int readBytes;
                    // Each read pulls from ProgressResponseBody's source, which fires
                    // ProgressListener.update and through it onProgressChanged.
                    while((readBytes = inputStream.read(b)) != -1)
                        outputStream.write(b, 0, readBytes);
                    outputStream.flush();
                    resBody.close(); // 关闭资源
                    // Fired after end of stream without comparing the byte count with the content
                    // length.
                    if (listener != null) listener.onComplete();
                } else {
                    if (listener != null) listener.onError(new NullPointerException("response body is null"));
                }
            }
            else {
                if (listener != null) listener.onError(new IOException("fail to download file"));
            }
        }
        catch (IOException e) {
            // The original exception is replaced by a fixed message, so a pause-triggered cancel
            // and a network failure look the same to the listener.
            if (listener != null) listener.onError(new IOException("error on download file"));
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    if (listener != null) listener.onError(e);
                }
            }
        }
    }

    /**
     * Receives the running byte total, the body's declared length (-1 if unknown) and whether end
     * of stream was reached.
     */
    interface ProgressListener
    {
        void update(long bytesRead, long contentLength, boolean done);
    }

    /**
     * Delegates type and length to the wrapped body and adds byte counting to its source.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener){
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and cached, so every read goes through the same counting source and its
            // total keeps accumulating.
            if(bufferedSource == null) bufferedSource = Okio.buffer(source(responseBody.source()));
            return bufferedSource;
        }

        private Source source(Source source){
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // The final read returns -1, which adds nothing to the total and is reported
                    // with done set to true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
