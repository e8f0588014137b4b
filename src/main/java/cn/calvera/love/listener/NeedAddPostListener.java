/*
 * Parameterless signal; the implementer decides how and where to navigate.
 */
package cn.calvera.love.listener;

/**
 * 需要跳转添加评论界面
 */
public interface NeedAddPostListener {
    void needAddPost();
}
