/*
 * Notice bar view that inflates its own layout, exposes the main and extra text views for callers
 * to fill, and sends clicks on the extra text to a listener. The alwaysShow flag is shared by
 * setVisibility and alwaysShow: while it is set, every visibility request becomes VISIBLE, so
 * callers can pin the bar on screen.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.INoticeLayout;

public class NoticeAddFriendLayout extends RelativeLayout implements INoticeLayout {

    private TextView        contentText;
    private TextView        contentExtraText;
    private boolean         alwaysShow;

    public NoticeAddFriendLayout(Context context) {
        super(context);
        init();
    }

    public NoticeAddFriendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeAddFriendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so the child references are set before any getter or listener
     * method runs.
     */
    private void init() {
        inflate(getContext(), R.layout.chat_notice_add_friend_layout, this);
        contentText = findViewById(R.id.notice_content);
        contentExtraText = findViewById(R.id.notice_content_extra);
    }


    @Override
    public TextView getContent() {
        return contentText;
    }

    @Override
    public TextView getContentExtra() {
        return contentExtraText;
    }

    @Override
    public void setOnNoticeClickListener(OnClickListener listener) {
        // Only the extra text receives the listener; taps on the rest of the bar are not routed to
        // it.
        contentExtraText.setOnClickListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {

        // For example, with alwaysShow true a call with View.GONE still ends as VISIBLE.
        if (alwaysShow) {
            super.setVisibility(View.VISIBLE);
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        // Passing false only clears the flag and does not hide the bar; it keeps its current
        // visibility until the next setVisibility call.
        if (alwaysShow) {
            super.setVisibility(View.VISIBLE);
        }
    }

}
