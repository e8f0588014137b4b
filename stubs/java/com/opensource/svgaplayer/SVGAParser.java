/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), an SVGA vector-animation renderer that is
 * not rebuilt: the parser reads the animation's asset, stream or URL and parses it.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads an animation completely and calls {@link ParseCompletion#onComplete} with it, or
 * {@link ParseCompletion#onError} when it cannot be read or is not an SVGA 1.x zip that
 * SVGAVideoEntity can parse. Callbacks come on the main thread: at once when the call was made
 * there, otherwise posted to it. URLs are read on a background thread.
 */
public class SVGAParser {

    private static final String TAG = "SVGAParser";

    /** Result of a parse. */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        byte[] data;
        // The asset is read and parsed on the calling thread, so a call from the main thread
        // blocks it, whereas the library decodes assets on its own worker threads.
        try (InputStream in = context.getAssets().open(name)) {
            data = readAll(in);
        } catch (IOException e) {
            Log.w(TAG, "cannot read asset " + name, e);
            data = null;
        }
        deliver(name, data, callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        new Thread(() -> {
            byte[] data;
            try (InputStream in = url.openStream()) {
                data = readAll(in);
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + url, e);
                data = null;
            }
            deliver(url.toString(), data, callback);
        }, "SVGAParser").start();
    }

    /**
     * The stream is read on the calling thread, and cacheKey only names it in the log here, while
     * the library decodes on worker threads and uses the key to cache the parsed animation.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream) {
        byte[] data;
        try {
            data = readAll(inputStream);
        } catch (IOException e) {
            Log.w(TAG, "cannot read stream " + cacheKey, e);
            data = null;
        } finally {
            if (closeInputStream) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // nothing left to do with it
                }
            }
        }
        deliver(cacheKey, data, callback);
    }

    private void deliver(String source, byte[] data, ParseCompletion callback) {
        SVGAVideoEntity videoItem = null;
        if (data != null) {
            try {
                videoItem = new SVGAVideoEntity(data);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "not an SVGA animation: " + source, e);
            }
        }
        SVGAVideoEntity parsed = videoItem;
        Runnable result = () -> {
            if (parsed == null) {
                callback.onError();
            } else {
                callback.onComplete(parsed);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            result.run();
        } else {
            mainHandler.post(result);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
