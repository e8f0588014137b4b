// Stand-in for the Tencent IM service (com.tencent.imsdk): one part of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
