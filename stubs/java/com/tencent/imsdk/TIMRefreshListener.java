// Stand-in for the Tencent IM service (com.tencent.imsdk): told of conversations whose messages changed.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    /**
     * The conversations whose messages changed (one revoked, or deleted at the server).
     */
    void onRefreshConversation(List<TIMConversation> conversations);
}
