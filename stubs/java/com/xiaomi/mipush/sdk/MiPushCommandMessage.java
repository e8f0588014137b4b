/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): the result of a push command such as
 * "register" or "set-alias".
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Nothing here fills the fields, so every getter gives null or 0, and 0 reads as success.
 */
public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments;
    private long resultCode;
    private String reason;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    /**
     * @return 0 on success
     */
    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", arguments=" + commandArguments
                + ", resultCode=" + resultCode + ", reason=" + reason + "}";
    }
}
