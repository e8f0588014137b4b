/*
 * Dialog that reveals a new-user reward. The amount comes from the "reward" argument and is shown
 * divided by 100 with two decimals: for example, 1250 becomes ¥12.50. On resume the image flips
 * in: it turns edge-on while growing, swaps to the reward picture, turns back to face front, and
 * only then shows the amount. Tapping the image opens `RedPacketActivity` and closes the dialog;
 * the close button only closes it. Any dismissal notifies the optional `DialogDismissListener`.
 */
package cn.calvera.love.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.listener.DialogDismissListener;
import cn.calvera.love.mine.activity.RedPacketActivity;

import java.util.Locale;

public class NewUserRewardFragment extends DialogFragment {

    private DialogDismissListener dismissListener;
    /**
     * Optional; called from `onDismiss` if set.
     */
    public void setDismissListener(DialogDismissListener dismissListener) {this.dismissListener = dismissListener;}

    /**
     * Raw amount from the arguments. It defaults to 0 when the key is absent.
     */
    private int reward;

    @BindView(R.id.newUserReward)
    ImageView newUserReward;
    @BindView(R.id.rewardNumView)
    TextView rewardNumView;
    @BindView(R.id.closeBtn)
    ImageView closeBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_user_reward, container, false);
        ButterKnife.bind(this, rootView);

        // With no arguments the amount text is left as the layout defines it.
        if (getArguments() != null) {
            this.reward = getArguments().getInt("reward", 0);
            rewardNumView.setText(String.format(Locale.CHINA,"¥%.2f", reward / 100f));
        }
        // A large camera distance flattens the perspective of the `rotationY` flip, so the image
        // does not appear to stretch toward the viewer.
        newUserReward.setCameraDistance(60000);
        closeBtn.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        // The dialog closes even if it is detached and no activity can be started.
        newUserReward.setOnClickListener(v -> { if (getActivity() != null) {
            getActivity().startActivity(new Intent(getActivity(), RedPacketActivity.class));
        }
        dismissAllowingStateLoss();});

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // First half of the flip: turns from 0° to 90° (edge-on) while scaling from 0.1 to full
        // size, accelerating over 500 ms.
        ObjectAnimator firstAnimator=ObjectAnimator.ofFloat(newUserReward,"rotationY",0f,90f).setDuration(500);
        ObjectAnimator scaleXAnimator=ObjectAnimator.ofFloat(newUserReward,"scaleX",0.1f,1f).setDuration(500);
        ObjectAnimator scaleYAnimator=ObjectAnimator.ofFloat(newUserReward,"scaleY",0.1f,1f).setDuration(500);
        AnimatorSet firstAnimatorSet = new AnimatorSet();
        // 添加动画集合
        firstAnimatorSet.playTogether(firstAnimator,scaleXAnimator,scaleYAnimator);
        // 设置插值器
        firstAnimatorSet.setInterpolator(new AccelerateInterpolator());

        // Second half: starts from the opposite edge at -90° and decelerates to face front over
        // 500 ms.
        ObjectAnimator rotateOb2=ObjectAnimator.ofFloat(newUserReward,"rotationY",-90f,0f).setDuration(500);
        rotateOb2.setInterpolator(new DecelerateInterpolator());

        firstAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The image is swapped while edge-on, at 90°, so the change is not visible.
                newUserReward.setImageResource(R.mipmap.new_user_reward);
                // 启动第二个动画
                rotateOb2.start();
            }
        });
        firstAnimatorSet.start();
        // This listener is attached after the set starts, but `rotateOb2` only starts when the
        // first half ends, so it is registered in time.
        rotateOb2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The amount appears only once the flip has finished.
                rewardNumView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
