/*
 * Carries a source id, audience id and int action type, all assigned once by the constructor with
 * no validation.
 */
package cn.calvera.love.event;

public class ChatSessionEvent {
    public long sourceId;
    public long audienceId;
    public int actionType;

    public ChatSessionEvent(long sourceId, long audienceId, int actionType) {
        this.sourceId = sourceId;
        this.audienceId = audienceId;
        this.actionType = actionType;
    }
}
