// Stand-in for the Tencent IM service (com.tencent.imsdk): only passed through TIMUserConfig.
package com.tencent.imsdk.friendship;

public interface TIMFriendshipListener {
}
