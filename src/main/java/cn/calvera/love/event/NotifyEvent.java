/*
 * Carries a single operateType string, set at construction.
 */
package cn.calvera.love.event;

/**
 * 公共EventBus
 */
public class NotifyEvent {
    public String operateType;

    public NotifyEvent(String operateType) {
        this.operateType = operateType;
    }
}
