package cn.calvera.love.rtc.callback;

/**
 * <p>
 * RTC 层面的 IM 回调，即 IM 事件处理结果捋平成接口
 * </p>
 */
public interface RtcIMCallback {

    /**
     * IM 事件处理成功
     */
    void onSuccess();

    /**
     * IM 事件处理失败
     *
     * @param errorCode {int} 错误码
     * @param errorDesc {String} 错误描述
     */
    void onError(int errorCode, String errorDesc);
}
