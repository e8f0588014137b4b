// Stand-in for the Tencent IM service (com.tencent.imsdk): receives the messages the service hands out.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /**
     * @return true to stop the messages reaching the listeners registered after this one
     */
    boolean onNewMessages(List<TIMMessage> msgs);
}
