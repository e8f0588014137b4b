package cn.calvera.love.makeup.listener;

/**
 * 摄像头预览回调。The calls come on the main thread, inside the GL context handed to
 * AYCameraPreviewWrap.startPreview, so the beauty handler can be made and fed there.
 */
public interface AYCameraPreviewListener {

    /**
     * 摄像头的GL环境已创建（名称保持原拼写）
     */
    void cameraCrateGLEnvironment();

    /**
     * 每一帧摄像头画面
     *
     * @param textureID  holds the frame, already turned by the wrap's rotate mode
     * @param width      frame width after turning
     * @param height     frame height after turning
     * @param timestampe frame time in nanoseconds
     */
    void cameraVideoOutput(int textureID, int width, int height, long timestampe);

    /**
     * 摄像头的GL环境即将销毁
     */
    void cameraDestroyGLEnvironment();
}
