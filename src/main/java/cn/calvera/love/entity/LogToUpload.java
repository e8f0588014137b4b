/*
 * Holds one log event with device, app, account and room context; every field, including time and
 * account id, is kept as a string.
 */
package cn.calvera.love.entity;

public class LogToUpload {
    public String time;
    public String platform;
    public String role;
    public String eventType;
    public String error;
    public String accountId;
    public String deviceType;
    public String networkType;
    public String appVersion;
    public String osVersion;
    public String sequenceId;
    public String roomId;
}
