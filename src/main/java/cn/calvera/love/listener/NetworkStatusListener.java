/*
 * Three parameterless callbacks for connectivity: mobile, Wi-Fi, or no network.
 */
package cn.calvera.love.listener;

/**
 * 网络状态变更的回调接口
 */
public interface NetworkStatusListener {
    void onNetChangeToMobile();

    void onNetChangeToWifi();

    void onNetUnavailable();
}
