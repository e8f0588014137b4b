// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): the place in a message row where a custom message draws itself.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
