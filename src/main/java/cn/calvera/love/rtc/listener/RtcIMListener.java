/*
 * Receives custom group and one-to-one message strings along with their group and user ids.
 */
package cn.calvera.love.rtc.listener;

public interface RtcIMListener {
    void onGroupCustomMessage(String groupId, String userId, String customMessage);

    void onC2CCustomMessage(String userId, String customMessage);
}
