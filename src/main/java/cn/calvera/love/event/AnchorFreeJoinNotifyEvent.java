package cn.calvera.love.event;

/**
 * 免费上麦推送
 */
public class AnchorFreeJoinNotifyEvent {
}
