/*
 * Shows a joined member's team panel. onCreateView binds the views with ButterKnife, reads teamId
 * and hostRoomId from the arguments and requests the member's level; showMyLevel then fills every
 * field from that one response. A successful sign-in fetches the level again, so the button and
 * the progress show the new state. Leaving the team asks for confirmation first and closes the
 * panel once the server agrees. The member-list, apply-mic and send-gift actions close this panel
 * after handing off, while the rules panel opens on top of it.
 */
package cn.calvera.love.lvs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.MyLevelResponse;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 已加入单身团的观众看到的底部面板：我的亲密等级（team/member/mylevel）、每日签到（team/member/signin）、
 * 上麦和送礼任务、团成员与规则，以及退出单身团（team/member/leave）。
 * Arguments: teamId and hostRoomId (roomType is passed too but not needed here). The apply-mic
 * and gift tasks are handed to the room through OnApplyAnchorListener: 1 asks for the mic, 2
 * opens the gift panel for the host.
 */
public class JoinedFansFragment extends DialogFragment {

    private static final String TAG = "JoinedFansFragment";

    /**
     * 上麦任务
     */
    public static final int OP_APPLY_ANCHOR = 1;

    /**
     * 送礼任务
     */
    public static final int OP_SEND_GIFT = 2;

    /**
     * These views are injected by ButterKnife.bind in onCreateView and stay null until then.
     */
    @BindView(R.id.fansLogoImv)
    FrameLayout fansLogoImv;
    @BindView(R.id.questionImv)
    FrameLayout questionImv;
    @BindView(R.id.singleGrade)
    TextView singleGrade;
    @BindView(R.id.singleNickname)
    TextView singleNickname;
    @BindView(R.id.singleProgressBar)
    ProgressBar singleProgressBar;
    @BindView(R.id.singleFirst)
    TextView singleFirst;
    @BindView(R.id.singleLast)
    TextView singleLast;
    @BindView(R.id.signTv)
    TextView signTv;
    @BindView(R.id.applyAnchorTv)
    TextView applyAnchorTv;
    @BindView(R.id.sendGiftTv)
    TextView sendGiftTv;
    @BindView(R.id.singleDisparity)
    TextView singleDisparity;
    @BindView(R.id.signTitle)
    TextView signTitle;
    @BindView(R.id.signDesc)
    TextView signDesc;
    @BindView(R.id.liveTitle)
    TextView liveTitle;
    @BindView(R.id.liveDesc)
    TextView liveDesc;
    @BindView(R.id.sendGiftTitle)
    TextView sendGiftTitle;
    @BindView(R.id.sendGiftDesc)
    TextView sendGiftDesc;

    /**
     * The key for every request here. It is read once from the arguments and stays 0 when none
     * were given.
     */
    private long teamId;
    private String hostRoomId;

    private RoomService roomService;

    private OnApplyAnchorListener onApplyAnchorListener;

    public void setOnApplyAnchorListener(OnApplyAnchorListener onApplyAnchorListener) {
        this.onApplyAnchorListener = onApplyAnchorListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_joined_fans, container, false);
        // Binding must happen before the click handlers or showMyLevel touch any annotated field.
        ButterKnife.bind(this, view);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives the Bundle defaults: 0 for teamId and null for hostRoomId.
            teamId = bundle.getLong("teamId");
            hostRoomId = bundle.getString("hostRoomId");
        }

        // These two views are not in the @OnClick list, so they are wired by hand.
        view.findViewById(R.id.closeBtn).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.exitTeamTv).setOnClickListener(v -> exitConfirm());

        getMyLevel();
        return view;
    }

    /**
     * One handler serves all the annotated clicks and dispatches on the view id, so every id in
     * the switch must also appear in the annotation.
     */
    @OnClick({R.id.fansLogoImv, R.id.questionImv, R.id.signTv, R.id.applyAnchorTv, R.id.sendGiftTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fansLogoImv: {
                // 团成员列表，点击成员后由房间弹出其名片
                FansListFragment fansListFragment = new FansListFragment();
                // The member list receives the same team and room keys that this panel received.
                Bundle bundle = new Bundle();
                bundle.putLong("teamId", teamId);
                bundle.putString("hostRoomId", hostRoomId);
                fansListFragment.setArguments(bundle);
                // The list is shown before dismiss(), so getParentFragmentManager is called while
                // this fragment is still attached.
                fansListFragment.showNow(getParentFragmentManager(), "FansListFragment");
                dismiss();
                break;
            }
            case R.id.questionImv:
                // The rules panel opens over this one, which stays open.
                new FansRuleFragment().showNow(getParentFragmentManager(), "FansRuleFragment");
                break;
            case R.id.signTv:
                signIn();
                break;
            case R.id.applyAnchorTv:
                // The room carries out the task. The panel closes even when no listener is set.
                if (onApplyAnchorListener != null) {
                    onApplyAnchorListener.onApplyAnchor(OP_APPLY_ANCHOR);
                }
                dismiss();
                break;
            case R.id.sendGiftTv:
                if (onApplyAnchorListener != null) {
                    onApplyAnchorListener.onApplyAnchor(OP_SEND_GIFT);
                }
                dismiss();
                break;
        }
    }

    /**
     * 获取我在该单身团的亲密等级
     */
    private void getMyLevel() {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        roomService.getMyTeamLevel(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MyLevelResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MyLevelResponse response) {
                        // Drops the reply if the panel has closed or the views are not bound;
                        // singleGrade stands in for all the bound views.
                        if (!isAdded() || singleGrade == null) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            // A success without data keeps the layout's default texts.
                            if (response.data != null) {
                                showMyLevel(response.data);
                            }
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to get my team level", e);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    private void showMyLevel(MyLevelResponse.MyLevel level) {
        // An expired membership shows the grey medal, as in the top-level entrance panel.
        fansLogoImv.setBackgroundResource(level.expired == 1
                ? R.mipmap.single_group_expired_bg : R.mipmap.single_group_highlight_bg);
        singleGrade.setText(String.valueOf(level.currentLevel));
        singleNickname.setText(level.teamBadge);

        // The bar covers the current level only, e.g. 30 of the range 0 to 100 is 30%.
        int range = level.currentLevelMaxIntimacy - level.currentLevelMinIntimacy;
        // When the max and min intimacy are equal or reversed, the bar is drawn full (1 of 1)
        // instead of using a maximum that is zero or below.
        if (range > 0) {
            singleProgressBar.setMax(range);
            // Progress is measured from the level's minimum. For example, with min 100, max 300
            // and current 160, the max is 200 and the progress is 60.
            singleProgressBar.setProgress(level.currentIntiMarcy - level.currentLevelMinIntimacy);
        } else {
            singleProgressBar.setMax(1);
            singleProgressBar.setProgress(1);
        }
        singleFirst.setText("Lv" + level.currentLevel);
        // At or above maxLevel, the right-hand label repeats maxLevel instead of naming a next
        // level.
        if (level.currentLevel >= level.maxLevel) {
            singleLast.setText("Lv" + level.maxLevel);
            singleDisparity.setText("已达到最高等级");
        } else {
            singleLast.setText("Lv" + (level.currentLevel + 1));
            // With max 300 and current 160 the text reads 140. Math.max shows 0 instead of a
            // negative number when current already exceeds max.
            singleDisparity.setText(String.format("距离下一级还差%d亲密度",
                    Math.max(0, level.currentLevelMaxIntimacy - level.currentIntiMarcy)));
        }

        signTitle.setText(level.signInTitle);
        signDesc.setText(level.signInIntimacy);
        // 今日已签到
        if (level.todaySignIn == 1) {
            // Disabling the button stops a second sign-in today. The flag comes from the server,
            // so it is set again on every fetch.
            signTv.setText("已签到");
            signTv.setEnabled(false);
        } else {
            signTv.setText("签到");
            signTv.setEnabled(true);
        }
        liveTitle.setText(level.liveTitle);
        liveDesc.setText(level.liveIntimacy);
        sendGiftTitle.setText(level.giftTitle);
        sendGiftDesc.setText(level.giftToIntimacy);
    }

    /**
     * 签到，成功后重新获取等级信息
     */
    private void signIn() {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        roomService.signIn(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode == 0) {
                            // The toast shows even if the panel has closed; the level is fetched
                            // again only while the fragment is attached.
                            ToastUtil.showToast(CYApplication.getInstance(), "签到成功");
                            if (isAdded()) {
                                // The level is fetched again instead of patched locally, so the
                                // button, the intimacy and the level all come from the server.
                                getMyLevel();
                            }
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "签到失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    private void exitConfirm() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage("退出单身团后亲密度将清空，确认退出么？")
                .setPositiveButton("确认", (DialogInterface d, int i) -> {
                    d.dismiss();
                    exitTeam();
                })
                .setNegativeButton("取消", (DialogInterface d, int i) -> d.dismiss())
                .create();
        dialog.show();
    }

    /**
     * 退出单身团
     */
    private void exitTeam() {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        roomService.exitTeam(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(CYApplication.getInstance(), "已退出单身团");
                            if (isAdded()) {
                                // dismissAllowingStateLoss is used because the reply can arrive
                                // after the activity has saved its state, when a plain dismiss()
                                // would throw.
                                dismissAllowingStateLoss();
                            }
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), "退出失败：" + response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is ready only after creation, so the same full-width bottom placement is
        // applied on each resume.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(layoutParams);
    }

    /**
     * 单身团任务操作，op 为 {@link #OP_APPLY_ANCHOR} 或 {@link #OP_SEND_GIFT}
     */
    public interface OnApplyAnchorListener {
        /**
         * Called on the main thread just before the panel dismisses itself.
         */
        void onApplyAnchor(int op);
    }
}
