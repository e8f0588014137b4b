/*
 * Replacement for Luban (top.zibin.luban): the callback of an image compression.
 */
package top.zibin.luban;

import java.io.File;

/**
 * Progress of one image compression.
 */
public interface OnCompressListener {

    /** Compression is about to start. */
    void onStart();

    /** Compression ended; file holds the compressed image. */
    void onSuccess(File file);

    /** Compression failed. */
    void onError(Throwable e);
}
