/*
 * Notice bar view like the friend-request one, but it also exposes its inner notice container, and
 * its extra part is a plain View, so it need not hold text. The alwaysShow flag is shared by
 * setVisibility and alwaysShow: while it is set, every visibility request becomes VISIBLE.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

public class NoticeLvsLayout extends RelativeLayout {

    private RelativeLayout  noticeLay;
    private TextView        contentText;
    private View            contentExtraText;
    private boolean         alwaysShow;

    public NoticeLvsLayout(Context context) {
        super(context);
        init();
    }

    public NoticeLvsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeLvsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so the three child references are set before any getter runs.
     */
    private void init() {
        inflate(getContext(), R.layout.chat_notice_lvs_layout, this);
        contentText = findViewById(R.id.notice_content);
        contentExtraText = findViewById(R.id.notice_content_extra);
        noticeLay = findViewById(R.id.notice_lay);
    }


    public TextView getContent() {
        return contentText;
    }

    public View getContentExtra() {
        return contentExtraText;
    }

    public View getNoticeLay() {
        return noticeLay;
    }

    public void setOnNoticeClickListener(OnClickListener listener) {
        // Only the extra view gets the listener; the container and main text do not.
        contentExtraText.setOnClickListener(listener);
    }


    @Override
    public void setVisibility(int visibility) {

        // For example, with alwaysShow true a call with View.INVISIBLE still ends as VISIBLE.
        if (alwaysShow) {
            super.setVisibility(View.VISIBLE);
        } else {
            super.setVisibility(visibility);
        }
    }

    public void alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        // Passing false only clears the flag and does not hide the bar until setVisibility is
        // called again.
        if (alwaysShow) {
            super.setVisibility(View.VISIBLE);
        }
    }

}
