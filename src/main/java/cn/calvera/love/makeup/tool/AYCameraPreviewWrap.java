/*
 * Connects an opened camera to the preview view's GL context by converting frames on the CPU.
 * startPreview makes two textures in the current context, sizes an RGBA buffer from the camera's
 * preview size and registers this object as the preview callback. Each onPreviewFrame turns the
 * NV21 bytes into RGBA through fillRgba, uploads them into the second texture and passes its id to
 * the listener. stopPreview undoes these steps in reverse. startPreview must run with the context
 * current and before any frame, since frames are dropped while eglContext is null.
 */
package cn.calvera.love.makeup.tool;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import cn.calvera.love.makeup.listener.AYCameraPreviewListener;

import com.aiyaapp.aiya.gpuImage.AYGPUImageConstants;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 摄像头预览封装。Starts the preview of an opened camera inside the GL context of the preview view,
 * turns every NV21 preview frame into an RGBA texture of that context (turned by the rotate mode)
 * and hands it to the listener. The caller keeps owning the camera: it is released by the caller
 * after stopPreview. Everything runs on the thread that opened the camera, the main thread.
 */
public class AYCameraPreviewWrap implements Camera.PreviewCallback {

    private static final String TAG = "AYCameraPreviewWrap";

    private final Camera camera;

    private AYCameraPreviewListener previewListener;

    /**
     * Null keeps the frames as the camera delivers them.
     */
    private AYGPUImageConstants.AYGPUImageRotationMode rotateMode;

    /**
     * Set by startPreview and cleared by stopPreview. It is only tested for null, as the gate for
     * frames and for deleting textures, and is never made current here.
     */
    private EGLContext eglContext;

    /**
     * The camera needs a preview target to deliver frames; its own texture is not read.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * [0] the camera's preview texture, [1] the RGBA texture handed to the listener.
     */
    private final int[] textures = new int[2];

    /**
     * Read once in startPreview from the camera parameters. fillRgba and the frame length check
     * rely on them matching the delivered frames, so the preview size must not change while
     * previewing.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Holds one output frame of width × height × 4 bytes, so 640×480 needs 1,228,800. Turning
     * swaps width and height but keeps the product, so one buffer serves every rotate mode.
     */
    private ByteBuffer rgbaBuffer;

    public AYCameraPreviewWrap(Camera camera) {
        this.camera = camera;
    }

    public void setPreviewListener(AYCameraPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setRotateMode(AYGPUImageConstants.AYGPUImageRotationMode rotateMode) {
        this.rotateMode = rotateMode;
    }

    /**
     * 开始预览
     *
     * @param eglContext the preview view's context, current on this thread; without it no frames
     *                   are produced
     */
    public void startPreview(EGLContext eglContext) {
        if (eglContext == null) {
            Log.e(TAG, "no GL context, camera preview not started");
            return;
        }
        this.eglContext = eglContext;

        // The textures are made before the listener is told, so the listener's GL setup runs in
        // the same context that owns them.
        GLES20.glGenTextures(2, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // textures[1] stays bound for the parameters below. Linear filtering without mipmaps and
        // edge clamping let GLES 2.0 sample a texture whose sides are not powers of two.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        if (previewListener != null) {
            previewListener.cameraCrateGLEnvironment();
        }

        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        rgbaBuffer = ByteBuffer.allocateDirect(previewWidth * previewHeight * 4).order(ByteOrder.nativeOrder());

        // A failed setPreviewTexture is only logged, and the callback and preview are still
        // started below.
        try {
            surfaceTexture = new SurfaceTexture(textures[0]);
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            Log.e(TAG, "cannot set camera preview texture", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /**
     * 停止预览。The listener is told before the textures go, while the context is still current.
     */
    public void stopPreview() {
        // The callback is removed first so that no frame arrives after the textures it writes to
        // have been deleted.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // A stop without a successful start skips the listener and the deletion. Clearing
        // eglContext makes a second stop do nothing here.
        if (eglContext != null) {
            if (previewListener != null) {
                previewListener.cameraDestroyGLEnvironment();
            }
            GLES20.glDeleteTextures(2, textures, 0);
            eglContext = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A frame must hold the whole NV21 image: a luma plane and a half-size chroma plane.
        if (eglContext == null || data == null || data.length < previewWidth * previewHeight * 3 / 2) {
            return;
        }
        // Only turning right swaps the sides: a 640×480 preview gives a 480×640 output, while
        // flipping or a null mode keeps 640×480.
        boolean turned = rotateMode == AYGPUImageConstants.AYGPUImageRotationMode.kAYGPUImageRotateRight;
        int outWidth = turned ? previewHeight : previewWidth;
        int outHeight = turned ? previewWidth : previewHeight;
        fillRgba(data, outWidth, outHeight);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        // The texture storage is respecified every frame from rgbaBuffer, which fillRgba leaves at
        // position 0.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outWidth, outHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuffer);

        if (previewListener != null) {
            // The timestamp is taken at upload, not at camera capture.
            previewListener.cameraVideoOutput(textures[1], outWidth, outHeight, System.nanoTime());
        }
    }

    /**
     * Converts the NV21 frame to RGBA, row by row of the output. Turning right puts the camera's
     * left column on top; flipping vertically puts its last row on top.
     */
    private void fillRgba(byte[] nv21, int outWidth, int outHeight) {
        rgbaBuffer.clear();
        for (int outY = 0; outY < outHeight; outY++) {
            for (int outX = 0; outX < outWidth; outX++) {
                int x = outX;
                int y = outY;
                // For turning right, output (outX, outY) reads camera pixel (outY, previewHeight -
                // 1 - outX). With a 640×480 preview, output (0, 0) reads camera (0, 479), the
                // bottom-left pixel.
                if (rotateMode == AYGPUImageConstants.AYGPUImageRotationMode.kAYGPUImageRotateRight) {
                    x = outY;
                    y = previewHeight - 1 - outX;
                } else if (rotateMode == AYGPUImageConstants.AYGPUImageRotationMode.kAYGPUImageFlipVertical) {
                    y = previewHeight - 1 - outY;
                }
                int luma = nv21[y * previewWidth + x] & 0xFF;
                // After the luma plane, NV21 stores one interleaved V,U pair per 2×2 block, and
                // each chroma row is previewWidth bytes. y >> 1 picks the chroma row and x & ~1
                // rounds down to the pair's V byte. For 640×480 and pixel (5, 3) this gives 307200
                // + 640 + 4 = 307844.
                int chroma = previewWidth * previewHeight + (y >> 1) * previewWidth + (x & ~1);
                int v = (nv21[chroma] & 0xFF) - 128;
                int u = (nv21[chroma + 1] & 0xFF) - 128;
                // Writes R, G, B, A in the order GL_RGBA expects. For example, luma 100 with v =
                // 20 gives red 100 + 28.04, which rounds to 128.
                rgbaBuffer.put(clamp(luma + 1.402f * v));
                rgbaBuffer.put(clamp(luma - 0.344f * u - 0.714f * v));
                rgbaBuffer.put(clamp(luma + 1.772f * u));
                rgbaBuffer.put((byte) 0xFF);
            }
        }
        // The puts left the position at the end, so it is reset for glTexImage2D to read from the
        // start.
        rgbaBuffer.position(0);
    }

    private static byte clamp(float value) {
        // Rounds the value and limits it to 0..255 before the narrowing cast, so 300 becomes 255
        // rather than wrapping. Bytes above 127 read as negative in Java, but GL takes them as
        // unsigned.
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
