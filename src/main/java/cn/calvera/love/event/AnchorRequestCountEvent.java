/*
 * Holds a single int count, passed in at construction.
 */
package cn.calvera.love.event;

/**
 * 用户端收到"推流加入连麦请求数"的EventBus
 */
public class AnchorRequestCountEvent {
    public int count;

    public AnchorRequestCountEvent(int count) {
        this.count = count;
    }
}
