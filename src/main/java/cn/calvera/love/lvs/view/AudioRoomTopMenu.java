/*
 * Top pop-up menu for the room that slides down over a dim layer. setMenuHostMode or
 * setMenuAudienceMode records which items apply, and showFromTop reads that mode to show and
 * enable them before a 500 ms slide-down. hideToTop slides the panel back up and hides and
 * disables the dim layer and every item. The showing flag records which of the two ran last, for
 * isShowing. With no mode set, showFromTop shows only the dim layer.
 */
package cn.calvera.love.lvs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.calvera.love.R;

/**
 * 房间顶部弹出菜单
 */
public class AudioRoomTopMenu extends RelativeLayout {
    private View dimView;
    private View chatMenuReport;
    private View chatMenuMusic;
    private View chatMenuPhoto;
    private View chatMenuLayout;
    private View chatMenuTopic;
    /**
     * 0 until a mode setter runs; setMenuHostMode sets 1 and setMenuAudienceMode sets 2, and
     * showFromTop acts on no other value.
     */
    private int mode;
    /**
     * Topic visibility saved by setMenuHostMode and reapplied on each showFromTop in host mode.
     */
    private int topicVisibility;
    private boolean showing;

    public AudioRoomTopMenu(Context context) {
        super(context);
        initView(context);
    }

    public AudioRoomTopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioRoomTopMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AudioRoomTopMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_choose_menu_dialog, this, true);
        dimView = findViewById(R.id.dimView);
        chatMenuReport = findViewById(R.id.chatMenuReport);
        chatMenuMusic = findViewById(R.id.chatMenuMusic);
        chatMenuPhoto = findViewById(R.id.chatMenuPhoto);
        chatMenuLayout = findViewById(R.id.chatMenuLayout);
        chatMenuTopic = findViewById(R.id.chatMenuTopic);
    }

    public void showFromTop() {
        dimView.setVisibility(VISIBLE);
        // Enabling is needed because hideToTop disables the dim layer and items, and disabled
        // views deliver no clicks.
        dimView.setEnabled(true);

        if(mode == 2) {
            chatMenuReport.setVisibility(VISIBLE);
            chatMenuReport.setEnabled(true);

        }else if(mode == 1){
            chatMenuMusic.setVisibility(VISIBLE);
            chatMenuMusic.setEnabled(true);
            chatMenuPhoto.setVisibility(VISIBLE);
            chatMenuPhoto.setEnabled(true);
            chatMenuLayout.setVisibility(VISIBLE);
            chatMenuLayout.setEnabled(true);
            chatMenuTopic.setVisibility(topicVisibility);
            // The topic item is enabled only when shown; otherwise its enabled state is left
            // unchanged.
            if(topicVisibility == VISIBLE) {
                chatMenuTopic.setEnabled(true);
            }
        }

        // Y runs from -1 to 0 of the menu's own height, so it starts one full height above its
        // place and slides down; fillAfter holds the final position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        startAnimation(animation);
        showing = true;
    }

    public void hideToTop(boolean hasAnimation) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        // Without animation the duration stays at the default 0, so the menu jumps straight up;
        // fillAfter still leaves it moved one height above its place.
        if(hasAnimation) {
            animation.setDuration(500);
        }
        animation.setFillAfter(true);
        startAnimation(animation);
        showing = false;
        // The dim layer and items are hidden and disabled at once, as the slide starts, not when
        // it ends.
        dimView.setVisibility(GONE);
        dimView.setEnabled(false);
        chatMenuReport.setVisibility(GONE);
        chatMenuReport.setEnabled(false);
        chatMenuMusic.setVisibility(GONE);
        chatMenuMusic.setEnabled(false);
        chatMenuPhoto.setVisibility(GONE);
        chatMenuPhoto.setEnabled(false);
        chatMenuLayout.setVisibility(GONE);
        chatMenuLayout.setEnabled(false);
        chatMenuTopic.setVisibility(GONE);
        chatMenuTopic.setEnabled(false);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows every host item here, topic included, whatever topicVisibility is; the stored value
     * takes effect on the next showFromTop.
     */
    public void setMenuHostMode(int topicVisibility) {
        mode = 1;
        this.topicVisibility = topicVisibility;
        chatMenuReport.setVisibility(GONE);
        chatMenuMusic.setVisibility(VISIBLE);
        chatMenuPhoto.setVisibility(VISIBLE);
        chatMenuLayout.setVisibility(VISIBLE);
        chatMenuTopic.setVisibility(VISIBLE);
    }

    public void setMenuAudienceMode() {
        mode = 2;
        chatMenuReport.setVisibility(VISIBLE);
        chatMenuMusic.setVisibility(GONE);
        chatMenuPhoto.setVisibility(GONE);
        chatMenuLayout.setVisibility(GONE);
        chatMenuTopic.setVisibility(GONE);
    }

    public void setMenuDimViewClickListener(OnClickListener onClickListener) {
        dimView.setOnClickListener(onClickListener);
    }

    public void setMenuReportClickListener(OnClickListener onClickListener) {
        chatMenuReport.setOnClickListener(onClickListener);
    }

    public void setMenuMusicClickListener(OnClickListener onClickListener) {
        chatMenuMusic.setOnClickListener(onClickListener);
    }

    public void setMenuLayoutClickListener(OnClickListener onClickListener) {
        chatMenuLayout.setOnClickListener(onClickListener);
    }

    public void setMenuBgImgClickListener(OnClickListener onClickListener) {
        chatMenuPhoto.setOnClickListener(onClickListener);
    }

    public void setMenuTopicClickListener(OnClickListener onClickListener) {
        chatMenuTopic.setOnClickListener(onClickListener);
    }

    /**
     * Changes only the current visibility, not the stored topicVisibility, so the next showFromTop
     * in host mode restores the stored value.
     */
    public void setMenuTopicVisibility(int visibility) {
        chatMenuTopic.setVisibility(visibility);
    }
}
