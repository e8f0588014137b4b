/*
 * Field-less marker type whose class alone signals the request.
 */
package cn.calvera.love.event;

public class NeedSendRedPacketEvent {

    public NeedSendRedPacketEvent() {

    }
}
