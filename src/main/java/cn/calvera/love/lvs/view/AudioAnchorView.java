/*
 * Bottom badge for one voice seat in a live room, built by inflating audio_anchor_view into
 * itself. Callers fill a seat through the avatar, nickname, headwear, flower and mute setters, and
 * reset returns it to the empty look. startSpeakAnimation and stopSpeakAnimation toggle a speaking
 * indicator apart from the seat content.
 */
package cn.calvera.love.lvs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

/**
 * 直播间语音主播下标控件
 */
public class AudioAnchorView extends RelativeLayout {
    private ImageView addBtn;
    private View animView;
    private RoundedImageView avatarView;
    private ImageView headWearView;
    private ImageView muteStatusView;
    private TextView nicknameView;
    private LinearLayout flowerCntPanel;
    private TextView flowerCntView;

    public AudioAnchorView(Context context) {
        super(context);
        initView(context);
    }

    public AudioAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioAnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AudioAnchorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot true, so the layout's views become children of this view;
        // every setter relies on these lookups having run in the constructor.
        LayoutInflater.from(context).inflate(R.layout.audio_anchor_view, this, true);
        animView = findViewById(R.id.animView);
        addBtn = findViewById(R.id.addBtn);
        avatarView = findViewById(R.id.avatarView);
        headWearView = findViewById(R.id.headWearView);
        muteStatusView = findViewById(R.id.muteStatusView);
        nicknameView = findViewById(R.id.nicknameView);
        flowerCntPanel = findViewById(R.id.flowerCntPanel);
        flowerCntView = findViewById(R.id.flowerCntView);
    }

    /**
     * Makes the avatar visible again after reset hid it. A URL that StringUtil.isEmpty rejects
     * shows the img_kong placeholder instead of loading, and addBtn is left as it is.
     */
    public void setAvatar(String avatarUrl) {
        avatarView.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(avatarUrl)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), avatarUrl, avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.img_kong);
        }
    }

    /**
     * An empty URL leaves any earlier headwear image in place; only removeHeadWear clears it.
     */
    public void setHeadWear(String headWearUrl) {
        if (!StringUtil.isEmpty(headWearUrl)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), headWearUrl, headWearView);
        }
    }

    public void removeHeadWear() {
        headWearView.setImageDrawable(null);
    }

    public void setNickname(String nickname) {
        nicknameView.setText(nickname);
    }

    public void setAvatarBorderColor(int color) {
        avatarView.setBorderColor(color);
    }

    public void setMuteStatusImage(int resId) {
        muteStatusView.setImageResource(resId);
    }

    public void setMuteStatusVisibility(int visibility) {
        muteStatusView.setVisibility(visibility);
    }

    public void setFlowerCntPanelVisibility(int visibility) {
        flowerCntPanel.setVisibility(visibility);
    }

    /**
     * Below 10000, negative counts included, the exact number is shown. From 10000 up it is
     * divided by 10000 and shown with one decimal and the 万 suffix: 12345 gives 1.2345, shown as
     * "1.2万". Locale.CHINA keeps the decimal separator a dot.
     */
    public void setFlowerCount(int flowerCount) {
        String count = null;
        if (flowerCount < 10000) {
            count = String.valueOf(flowerCount);
        } else {
            count = String.format(Locale.CHINA, "%1.1f万", flowerCount / 10000.0d);
        }
        flowerCntView.setText(count);
    }

    /**
     * Shows the add button, hides the avatar, mute icon and flower panel, clears headwear and puts
     * defaultDesc in the nickname; click listeners and a running speaking animation are not
     * touched.
     */
    public void reset(String defaultDesc) {
        addBtn.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.GONE);
        muteStatusView.setVisibility(View.GONE);
        nicknameView.setText(defaultDesc);
        flowerCntPanel.setVisibility(View.GONE);
        removeHeadWear();
    }

    public void setAddBtnClickListener(OnClickListener addBtnClickListener) {
        addBtn.setOnClickListener(addBtnClickListener);
    }

    /**
     * One listener serves both the avatar and the nickname, so taps on either reach the same
     * handler.
     */
    public void setAvatarNicknameClickListener(OnClickListener avatarNicknameClickListener) {
        avatarView.setOnClickListener(avatarNicknameClickListener);
        nicknameView.setOnClickListener(avatarNicknameClickListener);
    }

    public void setFlowerPanelClickListener(OnClickListener flowerPanelClickListener) {
        flowerCntPanel.setOnClickListener(flowerPanelClickListener);
    }

    /**
     * 说话动画
     */
    public void startSpeakAnimation() {
        // A new Animation is loaded on every call, and the indicator is made visible only after it
        // starts.
        Animation speak = AnimationUtils.loadAnimation(CYApplication.getInstance(), R.anim.lvs_audio_speaking);
        animView.startAnimation(speak);
        animView.setVisibility(VISIBLE);
    }

    public void stopSpeakAnimation() {
        // Cancels the animation started in startSpeakAnimation before hiding the indicator.
        animView.clearAnimation();
        animView.setVisibility(GONE);
    }
}
