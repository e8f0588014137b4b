// Stand-in for the Tencent IM service (com.tencent.imsdk): the kind of a message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Custom,
    Image,
    Sound
}
