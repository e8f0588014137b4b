/*
 * Manages its own EGL context for drawing camera frames. On attach, the context is made current on
 * a 1×1 pbuffer and a textured-quad program is built. Once the holder's surface exists, the
 * context switches to a window surface, and render draws a 2D texture there and swaps. As the
 * window surface comes and goes, the context moves between it and the pbuffer, so it stays current
 * on the main thread as long as it exists.
 */
package cn.calvera.love.makeup.tool;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.calvera.love.makeup.listener.AYPreviewViewListener;

import com.aiyaapp.aiya.gpuImage.AYGPUImageConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 摄像头预览视图。It owns an EGL context (eglContext) from the moment it is attached to a window
 * until it is detached, and tells its listener about both, so the camera is opened and closed
 * with it. Frames handed to render are drawn on the view's surface once that surface exists.
 * All GL work happens on the main thread.
 */
public class AYPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "AYPreviewView";

    /**
     * Passes position and texture coordinate straight through; positions are already in clip space
     * as computed by fitVertices.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "}\n";

    /**
     * Samples the texture unit named by inputImageTexture, which render sets to unit 0.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    /**
     * The first row of a frame is its top, so the texture is sampled upside down in GL terms.
     */
    private static final float[] TEXTURE_COORDINATES = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * 预览视图的GL上下文，摄像头画面在这个上下文中生成纹理。Null while the view is not attached.
     */
    public EGLContext eglContext;

    /**
     * pbufferSurface keeps the context current when there is no window. windowSurface is render's
     * target and is null between surfaceDestroyed and the next surfaceCreated.
     */
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLSurface pbufferSurface;
    private EGLSurface windowSurface;

    /**
     * Filled by createGLEnvironment while the context is current, and used by render.
     */
    private int program;
    private int positionAttribute;
    private int coordinateAttribute;
    private int textureUniform;

    /**
     * Set only by surfaceChanged and 0 until then. render treats 0 as not ready, which also keeps
     * fitVertices from dividing by zero.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    private AYPreviewViewListener listener;

    /**
     * With any other mode, fitVertices keeps both scales at 1 and the frame is stretched over the
     * whole view.
     */
    private AYGPUImageConstants.AYGPUImageContentMode contentMode =
            AYGPUImageConstants.AYGPUImageContentMode.kAYGPUImageScaleAspectFill;

    public AYPreviewView(Context context) {
        this(context, null);
    }

    public AYPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setListener(AYPreviewViewListener listener) {
        this.listener = listener;
    }

    public void setContentMode(AYGPUImageConstants.AYGPUImageContentMode contentMode) {
        this.contentMode = contentMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context exists before the listener is told, so the camera can start in it. If setup
        // failed, eglContext is still null when the listener runs.
        createGLEnvironment();
        if (listener != null) {
            listener.createGLEnvironment();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener closes the camera first, while the context that holds its textures still
        // exists.
        if (eglContext != null && listener != null) {
            listener.destroyGLEnvironment();
        }
        destroyGLEnvironment();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without a context the surface is ignored. createGLEnvironment calls this method itself
        // when it finds a surface that is already valid.
        if (eglContext == null) {
            return;
        }
        int[] surfaceAttributes = {EGL14.EGL_NONE};
        // Moving the context from the pbuffer to the window surface makes this surface the draw
        // target for later GL calls on this thread, the camera's uploads included.
        windowSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, holder.getSurface(), surfaceAttributes, 0);
        EGL14.eglMakeCurrent(eglDisplay, windowSurface, windowSurface, eglContext);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The size arrives after surfaceCreated, and render waits for both.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (windowSurface == null) {
            return;
        }
        // The context stays current on its off-screen surface, so the camera keeps working.
        EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext);
        // The surface is destroyed only after the context has moved off it, so it is never current
        // when destroyed.
        EGL14.eglDestroySurface(eglDisplay, windowSurface);
        windowSurface = null;
    }

    /**
     * 将纹理绘制到预览视图上。Frames that arrive before the surface exists are dropped.
     */
    public void render(int textureId, int width, int height) {
        if (eglContext == null || windowSurface == null || width <= 0 || height <= 0
                || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        // The viewport is set on every frame because surfaceChanged may have changed the size.
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);

        // New direct buffers are built for each frame, with the vertices recomputed from the
        // current frame and view sizes.
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0,
                toBuffer(fitVertices(width, height)));
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glVertexAttribPointer(coordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                toBuffer(TEXTURE_COORDINATES));
        GLES20.glEnableVertexAttribArray(coordinateAttribute);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUniform, 0);
        // The four strip vertices are bottom-left, bottom-right, top-left and top-right, paired in
        // order with TEXTURE_COORDINATES.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(coordinateAttribute);
        EGL14.eglSwapBuffers(eglDisplay, windowSurface);
    }

    /**
     * Scales the full-screen quad so the frame fills the view with its aspect ratio kept; the
     * overflowing side is cropped.
     */
    private float[] fitVertices(int width, int height) {
        // Example: a 480×640 frame (ratio 0.75) in a 1080×1920 view (ratio 0.5625) takes the first
        // branch with scaleX ≈ 1.333. Only 1/1.333 = 75% of the width is visible, so 12.5% is
        // cropped on each side.
        float frameRatio = width / (float) height;
        float viewRatio = surfaceWidth / (float) surfaceHeight;
        float scaleX = 1f;
        float scaleY = 1f;
        if (contentMode == AYGPUImageConstants.AYGPUImageContentMode.kAYGPUImageScaleAspectFill) {
            if (frameRatio > viewRatio) {
                scaleX = frameRatio / viewRatio;
            } else {
                scaleY = viewRatio / frameRatio;
            }
        }
        return new float[]{-scaleX, -scaleY, scaleX, -scaleY, -scaleX, scaleY, scaleX, scaleY};
    }

    /**
     * Floats take 4 bytes in native order, and the position is reset so that GL reads from the
     * first value.
     */
    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private void createGLEnvironment() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The version array receives the major version at index 0 and the minor at index 1.
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            Log.e(TAG, "unable to initialize EGL");
            return;
        }
        // The config is 8-bit RGBA for GLES 2.0. It must support both window and pbuffer surfaces
        // because the same config makes both.
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        // At most one config is requested. A zero count is a failure even when the call returns
        // true.
        if (!EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, 1, configCount, 0)
                || configCount[0] == 0) {
            Log.e(TAG, "no EGL config for the preview");
            return;
        }
        eglConfig = configs[0];
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // EGL_NO_CONTEXT means nothing is shared, so textures made in this context can be used
        // only in it. This is why the camera's textures are made while it is current.
        EGLContext context = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        if (context == null) {
            Log.e(TAG, "unable to create EGL context");
            return;
        }
        // The 1×1 pbuffer exists only to give the context a surface to be current on.
        int[] pbufferAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        pbufferSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, pbufferAttributes, 0);
        EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, context);
        // eglContext is assigned only after the context is current, and the other methods read
        // non-null as "set up".
        eglContext = context;

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionAttribute = GLES20.glGetAttribLocation(program, "position");
        coordinateAttribute = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");

        // The window surface may already exist when the view is attached again.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            surfaceCreated(getHolder());
        }
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile is only logged; the shader is still returned and attached.
        if (compiled[0] == 0) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private void destroyGLEnvironment() {
        if (eglContext == null) {
            return;
        }
        // The program is deleted while the context is still current, because deleting it needs the
        // context.
        GLES20.glDeleteProgram(program);
        program = 0;
        // Everything is released from the thread first, so neither surface nor the context is
        // current when destroyed.
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (windowSurface != null) {
            EGL14.eglDestroySurface(eglDisplay, windowSurface);
            windowSurface = null;
        }
        EGL14.eglDestroySurface(eglDisplay, pbufferSurface);
        pbufferSurface = null;
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        eglContext = null;
    }
}
