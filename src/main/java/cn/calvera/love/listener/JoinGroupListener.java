/*
 * Parameterless callback for a successful group join; it carries no result data.
 */
package cn.calvera.love.listener;

/**
 * 加入交友组成功回调
 */
public interface JoinGroupListener {
    void onJoinGroupSuccess();
}
