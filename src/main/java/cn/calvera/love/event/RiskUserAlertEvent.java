/*
 * Carries a user id and alert content together with update details: force-update flag, version
 * name, download URL and description. Every field, forceUpdate included, is a String, so any test
 * of it compares text rather than a boolean.
 */
package cn.calvera.love.event;

public class RiskUserAlertEvent {
    public String userTxId;
    public String content;
    public String forceUpdate;
    public String versionName;
    public String downloadURL;
    public String updateDesc;

    public RiskUserAlertEvent(String userTxId, String content, String forceUpdate, String versionName, String downloadURL, String updateDesc) {
        this.userTxId = userTxId;
        this.content = content;
        this.forceUpdate = forceUpdate;
        this.versionName = versionName;
        this.downloadURL = downloadURL;
        this.updateDesc = updateDesc;
    }
}
