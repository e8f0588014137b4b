/*
 * Single-method callback passing two int ids: the user id first, then the account id.
 */
package cn.calvera.love.listener;

/**
 * 点头像回调
 */
public interface AvatarClickedListener {
    void onAvatarClicked(int userId, int accountId);
}
