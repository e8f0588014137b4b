/*
 * Field-less marker type; only its class carries meaning to receivers.
 */
package cn.calvera.love.event;

/**
 * 签到完成
 */
public class DailySignInFinishEvent {

    public DailySignInFinishEvent() {
    }

}
