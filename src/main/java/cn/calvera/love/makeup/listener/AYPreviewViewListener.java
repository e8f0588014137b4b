package cn.calvera.love.makeup.listener;

/**
 * 预览视图GL环境回调。Both calls come on the main thread, after the view's GL context has been made
 * and before it is released, so the camera can be opened and closed with it.
 */
public interface AYPreviewViewListener {

    /**
     * 预览视图的GL环境已创建，此时可以打开摄像头
     */
    void createGLEnvironment();

    /**
     * 预览视图的GL环境即将销毁，此时需要关闭摄像头
     */
    void destroyGLEnvironment();
}
