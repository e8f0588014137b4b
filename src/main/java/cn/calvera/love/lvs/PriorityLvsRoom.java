package cn.calvera.love.lvs;

/**
 * 优先级房间
 */
public interface PriorityLvsRoom extends LvsRoom {
}
