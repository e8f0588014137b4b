/*
 * Stand-in for OPPO push (com.heytap.mcssdk): a pass-through data message from the push service.
 */
package com.heytap.mcssdk.mode;

public class SptDataMessage {
    private String content;

    public String getContent() {
        // content is never assigned here, so getContent always returns null, while the library's
        // message carries the pushed content.
        return content;
    }
}
