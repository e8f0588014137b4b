/*
 * Top-of-screen banner for a single friend event, read from the "friendActionNotify" argument.
 * `actionType` 1 shows an online message that opens a chat; `actionType` 2 shows a joined-mic
 * message that opens the friend's room, or a join request for room types 2, 5 and 7. If any
 * `LvsRoom` activity is active, the click first asks it to close and navigates only from its close
 * callback. `onResume` pins the window full-width at the top, slides the panel down and starts a
 * 2300 ms auto-dismiss timer, which `onDismiss` cancels.
 */
package cn.calvera.love.base;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.chat.activity.ChatActivity;
import cn.calvera.love.entity.FriendActionNotify;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.lvs.CloseRoomCallback;
import cn.calvera.love.lvs.LvsRoom;
import cn.calvera.love.lvs.activity.AudioAudienceRoomActivity;
import cn.calvera.love.lvs.activity.AudioUnionRoomActivity;
import cn.calvera.love.lvs.activity.LiveAudienceActivity;
import cn.calvera.love.lvs.activity.PublicTwoAnchorAudienceActivity;
import cn.calvera.love.lvs.activity.SevenAnchorAudienceActivity;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.utils.AlertDialogUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.StringUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FriendActionNotifyDialog extends DialogFragment {

    @BindView(R.id.notifyPanel)
    View notifyPanel;
    @BindView(R.id.avatarView)
    RoundedImageView avatarView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.forwardTxtView)
    TextView forwardTxtView;
    @BindView(R.id.forwardImgView)
    ImageView forwardImgView;

    /**
     * Read from the arguments in `onCreateView`. The click handlers, `startChat` and
     * `startLvsRoom` all read it.
     */
    private FriendActionNotify friendActionNotify;
    /**
     * Auto-dismiss timer started in `onResume`.
     */
    private Disposable countdownDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set dialog style with NoDim style
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyleNoDim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend_action_notify, container, false);
        // Binding happens before the argument checks, so the early-exit paths still return a bound
        // view.
        ButterKnife.bind(this, rootView);

        final Bundle args = getArguments();
        // Missing or unusable arguments dismiss the dialog at once; a view is still returned, as
        // `onCreateView` requires.
        if (args == null) {
            dismissAllowingStateLoss();
            return rootView;
        }
        friendActionNotify = args.getParcelable("friendActionNotify");
        // An `accountId` of zero or below is treated as an invalid event.
        if (friendActionNotify == null || friendActionNotify.accountId <= 0) {
            dismissAllowingStateLoss();
            return rootView;
        }

        // 加载头像
        if (!StringUtil.isEmpty(friendActionNotify.avatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), friendActionNotify.avatar, avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.img_kong);
        }

        // 用户名（过长的部分截取）
        String nickname = friendActionNotify.nickname;
        // Names over 7 characters keep their first 6 plus "...". For example, "abcdefgh" (8)
        // becomes "abcdef...", while a 7-character name is kept whole.
        if (nickname.length() > 7) {
            nickname = nickname.substring(0, 6) + "...";
        }

        /* 上线通知 */
        if (friendActionNotify.actionType == 1) {
            contentView.setText(String.format(Locale.CHINA,"%s上线了", nickname));
            forwardTxtView.setText("去聊天");
            forwardTxtView.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.notify_green));
            forwardImgView.setImageResource(R.mipmap.icon_inter2);
            // Online event: the tap opens a chat with the friend.
            notifyPanel.setOnClickListener(view -> {
                List<Activity> activityList = CYApplication.getInstance().getActiveActivityList();
                // A null activity list makes the tap do nothing; the banner then closes on its
                // timer.
                if (activityList == null) {
                    return;
                }

                /* 有正在进行的直播：关闭直播间后跳转 */
                for (Activity activity : activityList) {
                    if (activity instanceof LvsRoom) {
                        ((LvsRoom) activity).closeRoom(new CloseRoomCallback() {
                            @Override
                            public void finish(boolean noFinishOnError) {
                                startChat();
                                dismissAllowingStateLoss();
                            }
                        });
                        return;
                    }
                }

                /* 无LVS：跳转到聊天页面 */
                startChat();
                dismissAllowingStateLoss();
            });
        }
        /* 上麦通知 */
        else if (friendActionNotify.actionType == 2) {
            contentView.setText(String.format(Locale.CHINA,"%s上麦了", nickname));
            forwardTxtView.setText("去看看");
            forwardTxtView.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.notify_purple));
            forwardImgView.setImageResource(R.mipmap.icon_inter1);
            // Join-mic event: the tap goes through `MergeFastClickListener`, whose `onMergedClick`
            // holds the action.
            notifyPanel.setOnClickListener(new MergeFastClickListener() {
                @Override
                protected void onMergedClick() {
                    /* 私密房：弹出申请加入私密房的提示 */
                    if (friendActionNotify.roomType == 2
                            || friendActionNotify.roomType == 7
                            || friendActionNotify.roomType == 5) {
                        if (getActivity() != null) {
                            AlertDialogUtil.showOnRequestJoinPrivateRoom(getActivity(), friendActionNotify.hostRoomId, friendActionNotify.roomType, 2);
                        }
                        dismissAllowingStateLoss();
                        return;
                    }

                    List<Activity> activityList = CYApplication.getInstance().getActiveActivityList();
                    if (activityList == null) {
                        return;
                    }

                    /* 有正在进行的直播：关闭直播间后跳转 */
                    for (Activity activity : activityList) {
                        // As for online events, an active room is closed first, and `startLvsRoom`
                        // runs from its callback.
                        if (activity instanceof LvsRoom) {
                            ((LvsRoom) activity).closeRoom(new CloseRoomCallback() {
                                @Override
                                public void finish(boolean noFinishOnError) {
                                    startLvsRoom();
                                    dismissAllowingStateLoss();
                                }
                            });
                            return;
                        }
                    }

                    /* 无LVS：直接跳转到相关直播间 */
                    startLvsRoom();
                    dismissAllowingStateLoss();
                }
            });
        }

        return rootView;
    }

    /**
     * Opens `ChatActivity` for the friend, passing `conversationType` 1 and the friend's ids, name
     * and avatar. Nothing happens if the fragment is detached.
     */
    final void startChat() {
        if (getActivity() != null) {
            final Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
            chatIntent.putExtra("conversationType", 1);
            chatIntent.putExtra("targetTxId", friendActionNotify.txUserId);
            chatIntent.putExtra("conversationName", friendActionNotify.nickname);
            chatIntent.putExtra("targetId", friendActionNotify.accountId);
            chatIntent.putExtra("avatar", friendActionNotify.avatar);
            startActivity(chatIntent);
        }
    }

    /**
     * Picks the audience screen by `roomType`: 1 is live, 6 is public two-anchor, 3 is
     * seven-anchor, 4 is audio and 8 is audio union. Any other type does nothing. Type 3 forwards
     * `roomType`, while 4 and 8 pass their constant.
     */
    private void startLvsRoom() {
        if (friendActionNotify.roomType == 1) {
            if (getActivity() != null) {
                final Intent intent = new Intent(getActivity(), LiveAudienceActivity.class);
                intent.putExtra("hostRoomId", friendActionNotify.hostRoomId);
                startActivity(intent);
            }
        } else if (friendActionNotify.roomType == 6) {
            if (getActivity() != null) {
                final Intent publicTwoIntent = new Intent(getActivity(), PublicTwoAnchorAudienceActivity.class);
                publicTwoIntent.putExtra("hostRoomId", friendActionNotify.hostRoomId);
                startActivity(publicTwoIntent);
            }
        } else if (friendActionNotify.roomType == 3) {
            if (getActivity() != null) {
                final Intent intent = new Intent(getActivity(), SevenAnchorAudienceActivity.class);
                intent.putExtra("hostRoomId", friendActionNotify.hostRoomId);
                intent.putExtra("roomType", friendActionNotify.roomType);
                startActivity(intent);
            }
        } else if (friendActionNotify.roomType == 4) {
            // Like the branches above, types 4 and 8 check getActivity() for null.
            if (getActivity() != null) {
                final Intent intent = new Intent(getActivity(), AudioAudienceRoomActivity.class);
                intent.putExtra("hostRoomId", friendActionNotify.hostRoomId);
                intent.putExtra("roomType", 4);
                startActivity(intent);
            }
        } else if (friendActionNotify.roomType == 8) {
            if (getActivity() != null) {
                final Intent intent = new Intent(getActivity(), AudioUnionRoomActivity.class);
                intent.putExtra("hostRoomId", friendActionNotify.hostRoomId);
                intent.putExtra("roomType", 8);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Window settings are applied on every resume: full width, content height, top gravity and
        // the banner's window animation.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
                layoutParams.windowAnimations = R.style.FriendActionNotifyDialogAnimation;
                window.setAttributes(layoutParams);
            }
        }

        // The slide-in replays on each resume, and so does the timer below.
        slideInAnim();

        // The dismiss timer runs on the main thread and fires after 2300 ms, before the
        // controller's 2800 ms tick, so the controller usually finds no banner showing.
        countdownDisposable = Observable
                .timer(2300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(param -> {
                    // Skips the dismiss if the banner has already closed, for example after a tap.
                    if (DialogFragmentUtil.isShowing(this)) {
                        dismissAllowingStateLoss();
                    }
                });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Detaching the click handler stops a tap from navigating once dismissal has started. The
        // null check covers dismissal before binding.
        if (notifyPanel != null) {
            notifyPanel.setOnClickListener(null);
        }
        // Cancels the auto-dismiss so it cannot fire after the dialog has closed.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * 下移进入动画
     */
    private void slideInAnim() {
        // Moves the panel from 0 to 40dp down over 300 ms. The offset is rounded down to whole
        // pixels.
        final float distance = getResources().getDimensionPixelOffset(R.dimen.dp_40);
        final ObjectAnimator valueAnim = ObjectAnimator.ofFloat(notifyPanel, "translationY", 0, distance);
        valueAnim.setDuration(300).start();
    }

}
