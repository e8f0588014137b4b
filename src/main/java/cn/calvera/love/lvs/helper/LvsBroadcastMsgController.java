/*
 * Scrolls a one-line broadcast message across the screen from right to left inside a
 * HorizontalScrollView. initWidgets pads the text with blank prefix and suffix views, each one
 * screen width wide, so the text enters from just beyond the right edge and fully leaves on the
 * left. startMsgAnim sets the text and animates scrollX by the screen width plus the text width at
 * a constant speed, then hides the view. initWidgets must run before startMsgAnim.
 */
package cn.calvera.love.lvs.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import cn.calvera.love.R;
import cn.calvera.love.utils.DisplayUtil;

public class LvsBroadcastMsgController {

    private static final String TAG = "LvsBroadcastMsgControl";

    private Activity resideActivity;

    private int screenW;

    /**
     * Pixels per second; every message moves at this speed whatever its length.
     */
    private float scrollRate;

    private HorizontalScrollView scrollView;

    private TextView tipView;

    private View prefixView;

    private View suffixView;

    private ObjectAnimator scrollAnim;

    public LvsBroadcastMsgController(Activity resideActivity) {
        this.resideActivity = resideActivity;
    }

    public void initWidgets() {
        scrollView = resideActivity.findViewById(R.id.scrollView);
        tipView = resideActivity.findViewById(R.id.tipView);
        prefixView = resideActivity.findViewById(R.id.prefixView);
        suffixView = resideActivity.findViewById(R.id.suffixView);

        // Consuming every touch event stops the user from dragging the scroll position by hand.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        screenW = DisplayUtil.getScreenPXWidth(resideActivity);
        // one screen width takes 5 seconds, calculate the scrollRate
        scrollRate = (screenW + 0f) / 5f;
        // One screen width of blank prefix means that at scrollX 0 the text sits just off the
        // right edge.
        ViewGroup.LayoutParams layoutParams = prefixView.getLayoutParams();
        layoutParams.width = screenW;
        prefixView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = suffixView.getLayoutParams();
        layoutParams2.width = screenW;
        suffixView.setLayoutParams(layoutParams2);
    }

    public void startMsgAnim(String msg) {
        tipView.setText(msg);
        float msgTextW = tipView.getPaint().measureText(msg);

        // Example: with screenW 1080 and a 540 px text, moveLen is 1620 and scrollRate is 216
        // px/s, so duration is 1620 / 216 * 1000 = 7500 ms.
        int moveLen = screenW + (int) msgTextW;
        long duration = Math.round(moveLen / scrollRate * 1000f);
        // A running animation is cancelled first so that two animators never fight over scrollX.
        if (scrollAnim != null) {
            // Cancelling a started animator also fires its onAnimationEnd, which sets the view
            // GONE. That is why VISIBLE has to be set after this call.
            scrollAnim.cancel();
        }
        scrollView.scrollTo(0, 0);
        scrollView.setVisibility(View.VISIBLE);
        // With a single target value, the animator starts from the current scrollX, which was just
        // reset to 0.
        scrollAnim = ObjectAnimator.ofInt(scrollView, "scrollX", moveLen);
        scrollAnim.setDuration(duration);
        scrollAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scrollAnim.start();
    }

    public void detach() {
        resideActivity = null;
    }
}
