/*
 * Field-less marker; receivers learn everything from its class alone.
 */
package cn.calvera.love.event;

/**
 * 推流服务已销毁
 */
public class TransmissionServiceDestroyEvent {

    public TransmissionServiceDestroyEvent() {
    }

}
