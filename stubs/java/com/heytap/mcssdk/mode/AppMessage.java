/*
 * Stand-in for OPPO push (com.heytap.mcssdk): an app message from the push service.
 */
package com.heytap.mcssdk.mode;

public class AppMessage {
    /**
     * Never assigned here, so getContent always gives null; the SDK fills it from the pushed
     * message.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
