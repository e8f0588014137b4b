// Stand-in for the Tencent IM service (com.tencent.imsdk): the kind of a conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
