// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): a notice bar shown above the chat's messages.
package com.tencent.qcloud.tim.uikit.base;

import android.view.View;
import android.widget.TextView;

public interface INoticeLayout {
    TextView getContent();

    TextView getContentExtra();

    void setOnNoticeClickListener(View.OnClickListener listener);

    /**
     * While set, the bar stays visible whatever visibility is asked for.
     */
    void alwaysShow(boolean alwaysShow);
}
