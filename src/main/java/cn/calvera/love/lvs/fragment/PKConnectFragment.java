/*
 * Shows a bottom-sheet dialog while a PK invitation waits for an answer. It draws both sides'
 * avatars and sex icons from the arguments and runs a one-second countdown toward the invitation's
 * expiry on the estimated server clock. It sends a cancel request to the room service when the
 * user taps cancel or the countdown runs out. onCreateView reads the arguments before calling
 * refreshTime, because the timer needs invitationExpireTime. The two Disposable fields are the
 * shared state: the timer is disposed on a successful cancel and again in onDismiss, and the
 * pending cancel request is disposed in onDestroy.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.EstimateServerTimeUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PKConnectFragment extends DialogFragment {
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.itemMemberIcon)
    RoundedImageView itemMemberIcon;
    @BindView(R.id.itemMemberSex)
    ImageView itemMemberSex;
    @BindView(R.id.itemMemberIcon2)
    RoundedImageView itemMemberIcon2;
    @BindView(R.id.itemMemberSex2)
    ImageView itemMemberSex2;
    @BindView(R.id.connectingImv)
    ImageView connectingImv;
    @BindView(R.id.cancelTv)
    TextView cancelTv;
    /**
     * Created in onCreateView, so cancelInvite only works after the view exists.
     */
    private RoomService roomService;
    /**
     * Sent as the only parameter of the cancel request; stays 0 when no arguments were given.
     */
    private long pkId;
    /**
     * Expiry instant compared against EstimateServerTimeUtil's estimated server timestamp; the
     * countdown treats the difference as milliseconds.
     */
    private long invitationExpireTime;
    private String hostAvatar;
    /**
     * Compared with 1 to pick the sex icon; Bundle.getInt gives 0 for a missing key, which picks
     * the other icon.
     */
    private int hostSex;
    private String inviteAvatar;
    private int inviteSex;
    /**
     * Countdown subscription; replaced by each refreshTime call and disposed on a successful
     * cancel or on dismissal.
     */
    private Disposable cancelTimerDisposable;
    /**
     * Pending cancel request, disposed in onDestroy.
     */
    private Disposable cancelInviteDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which happens after onCreate, so the
        // BaseDialogStyle theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pk_connecting, container, false);
        ButterKnife.bind(this, view);
        // This dialog shows no close button; it closes only through cancelInvite.
        closeBtn.setVisibility(View.GONE);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        // Without arguments every field keeps its default: pkId and invitationExpireTime are 0 and
        // both avatars are null. Both icons then fall back to the placeholder, and the first timer
        // tick cancels at once, since 0 minus the current timestamp is negative.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pkId = bundle.getLong("pkId");
            invitationExpireTime = bundle.getLong("invitationExpireTime");
            inviteAvatar = bundle.getString("inviteAvatar");
            inviteSex = bundle.getInt("inviteSex");
            hostAvatar = bundle.getString("hostAvatar");
            hostSex = bundle.getInt("hostSex");
        }
        // An empty or null avatar URL shows the placeholder instead of being handed to Glide.
        if (!StringUtil.isEmpty(hostAvatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), hostAvatar, itemMemberIcon);
        } else {
            itemMemberIcon.setImageResource(R.mipmap.img_kong);
        }
        if (hostSex == 1) {
            itemMemberSex.setImageResource(R.mipmap.icon_nan);
        } else {
            itemMemberSex.setImageResource(R.mipmap.icon_nv);
        }

        if (!StringUtil.isEmpty(inviteAvatar)) {
            GlideUtil.loadNormalPic(CYApplication.getInstance(), inviteAvatar, itemMemberIcon2);
        } else {
            itemMemberIcon2.setImageResource(R.mipmap.img_kong);
        }
        if (inviteSex == 1) {
            itemMemberSex2.setImageResource(R.mipmap.icon_nan);
        } else {
            itemMemberSex2.setImageResource(R.mipmap.icon_nv);
        }
        titleView.setText("PK连麦中");
        // Plays the connecting animation resource in connectingImv through Glide, tied to this
        // fragment's context.
        Glide.with(getContext()).load(R.drawable.icon_pk_connecting).into(connectingImv);
        // Runs after the arguments are read; called earlier it would count down from an expiry of
        // 0.
        refreshTime();
        cancelTv.setOnClickListener(v -> {
            cancelInvite();
        });
        return view;
    }
    /**
     * Asks the server to cancel invitation pkId on an io thread and handles the reply on the main
     * thread. Whatever the reply is (success, an error code or a network failure), the dialog is
     * dismissed, and dismissal disposes the countdown through onDismiss.
     */
    private void cancelInvite(){
        Map<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        roomService
                .cancelInvite(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cancelInviteDisposable = d;
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // resultCode 0 means the server accepted the cancel, and only then is the
                        // timer stopped here; otherwise the server's errorMsg is shown first.
                        if (response.resultCode == 0) {
                            if (cancelTimerDisposable != null) {
                                cancelTimerDisposable.dispose();
                            }
                        } else {
                            ToastUtil.showToast(getContext(), response.errorMsg);
                        }
                        // The AllowingStateLoss variant is used because the reply may arrive after
                        // the host has saved its state, when a plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Prefixed with an empty string so a null message prints as "null" instead
                        // of failing.
                        ToastUtil.showToast(getContext(), "" + e.getMessage());
                        dismissAllowingStateLoss();
                    }
                });
    }
    /**
     * Starts the countdown, first disposing any earlier one so only one timer drives the label.
     */
    private void refreshTime() {
        if (cancelTimerDisposable != null){
            cancelTimerDisposable.dispose();
        }
        // Each tick recomputes the remaining time from the estimated server clock instead of
        // counting ticks, so the label follows that clock. The number of ticks is capped at the
        // raw expiry-minus-now difference, and is at least one, so an invitation that has already
        // expired is cancelled on the first tick.
        cancelTimerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(Math.max(1, invitationExpireTime -EstimateServerTimeUtil.getInstance().getEstimatedServerTs())).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                            // The difference is in milliseconds. For example, 45300 shows "取消 45s".
                            long remainingTime = invitationExpireTime - EstimateServerTimeUtil.getInstance().getEstimatedServerTs();
                            // Worked trace: with 1800 ms left the label reads "取消 1s". One tick
                            // later, with 800 ms left, it reads "取消 0s", and the next tick, at
                            // about -200 ms, calls cancelInvite.
                            if (1 >= remainingTime) {
                                cancelInvite();
                            } else {
                                cancelTv.setText(String.format(Locale.CHINA, "取消 %ds", remainingTime / 1000));
                            }
                        }
                );
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancel answered after this would dismiss a fragment that is no longer attached.
        if (cancelInviteDisposable != null) {
            cancelInviteDisposable.dispose();
        }
    }



    /**
     * Runs for every way the dialog closes, so the countdown stops even when cancelInvite got an
     * error and did not dispose it itself.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (cancelTimerDisposable != null){
            cancelTimerDisposable.dispose();
        }
    }

    /**
     * The window layout is set in onResume, when getDialog already returns the dialog and its
     * window.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {

                WindowManager.LayoutParams layoutParams = dialog.getWindow()
                        .getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Pins the dialog to the bottom edge at full width, with the bottom-sheet enter
                // and exit animation.
                layoutParams.gravity = Gravity.BOTTOM|Gravity.FILL_HORIZONTAL;
                layoutParams.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(layoutParams);
            }
            // Together with the key listener below, this keeps outside touches and the back key
            // from closing the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Swallow the back key so the dialog can only be closed by cancelling
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
    }
}
