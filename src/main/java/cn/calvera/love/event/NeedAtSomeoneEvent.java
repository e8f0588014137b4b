/*
 * Carries a target's RTC uid, kept as a String, and the target's display name. The empty
 * constructor leaves both null.
 */
package cn.calvera.love.event;

public class NeedAtSomeoneEvent {
    public String targetRtcUid;
    public String targetName;

    public NeedAtSomeoneEvent(){

    }

    public NeedAtSomeoneEvent(String targetRtcUid, String targetName) {
        this.targetRtcUid = targetRtcUid;
        this.targetName = targetName;
    }
}
