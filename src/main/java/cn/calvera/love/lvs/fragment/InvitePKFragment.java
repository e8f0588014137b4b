/*
 * Builds the PK bottom sheet. onCreateView binds the views, sets up the list and fetches the
 * inviting list at once; the same reply also carries the server's PK switch state. The switch
 * listener is taken off while that state, or a rollback, is written, so only the user's own taps
 * reach updatePkSwitch. itemList is the one list given to the adapter and is refilled in place on
 * each load, and a row tap reads it by position. Both host listeners are null-checked, so an unset
 * one just drops its event.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.room.PkInviteMemberResponse;
import cn.calvera.love.lvs.adapter.InvitePKAdapter;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请PK面板：列出可邀请PK的主播（room/pk/inviting/list），并提供PK模式开关（room/pk/switch）。
 * Choosing a host hands it to the InviteCallBackListener, which sends the invitation, and closes
 * the panel. Switching PK off tells the OnClosePkListener, so pending invitations are dropped.
 */
public class InvitePKFragment extends DialogFragment {

    private static final String TAG = "InvitePKFragment";

    private View closeBtn;
    private TextView titleView;
    private SwitchCompat pkSwitch;
    private View emptyLay;
    private RecyclerView recycleView;

    private RoomService roomService;

    private InvitePKAdapter adapter;

    /**
     * Filled only by getInviteList, and cleared and refilled rather than reassigned, because this
     * exact list is the one handed to the adapter in initRecycleView.
     */
    private List<PkInviteMemberResponse.InviteMemberInfo> itemList = new ArrayList<>();

    private InviteCallBackListener inviteCallBackListener;

    private OnClosePkListener onClosePkListener;

    public void setInviteCallBackListener(InviteCallBackListener inviteCallBackListener) {
        this.inviteCallBackListener = inviteCallBackListener;
    }

    public void setOnClosePkListener(OnClosePkListener onClosePkListener) {
        this.onClosePkListener = onClosePkListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because setStyle has to run before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_invite_pk, container, false);
        closeBtn = view.findViewById(R.id.closeBtn);
        titleView = view.findViewById(R.id.titleView);
        pkSwitch = view.findViewById(R.id.pkSwitch);
        emptyLay = view.findViewById(R.id.emptyLay);
        recycleView = view.findViewById(R.id.recycleView);

        // The service must exist before getInviteList below runs.
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        titleView.setText("PK连麦");
        initRecycleView();
        closeBtn.setOnClickListener(v -> dismiss());

        // The list is fetched every time the view is created, so reopening the panel always shows
        // current hosts and the current switch state.
        getInviteList();
        return view;
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new InvitePKAdapter();
        adapter.setList(itemList);
        // pos indexes itemList directly. The panel closes after any tap, even when no
        // InviteCallBackListener is set.
        adapter.setOnClickListener(pos -> {
            if (inviteCallBackListener != null) {
                inviteCallBackListener.onInvite(itemList.get(pos));
            }
            dismiss();
        });
        recycleView.setAdapter(adapter);
    }

    /**
     * The switch listener is set only after the server's state is shown, so showing it sends
     * nothing back.
     */
    private final CompoundButton.OnCheckedChangeListener switchListener =
            (buttonView, isChecked) -> updatePkSwitch(isChecked);

    private void getInviteList() {
        Map<String, Object> params = new HashMap<>();
        roomService.getPKInviteList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PkInviteMemberResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PkInviteMemberResponse response) {
                        // Skips the update once the fragment is no longer attached, for example
                        // when the panel was closed before the reply came.
                        if (!isAdded()) {
                            return;
                        }
                        if (response.resultCode == 0 && response.data != null) {
                            // The listener is taken off while the server value is written;
                            // otherwise setChecked would call updatePkSwitch and send the same
                            // state back. A pkEnable of 1 shows on, and any other value shows off.
                            pkSwitch.setOnCheckedChangeListener(null);
                            pkSwitch.setChecked(response.data.pkEnable == 1);
                            pkSwitch.setOnCheckedChangeListener(switchListener);

                            itemList.clear();
                            if (response.data.invitingList != null) {
                                itemList.addAll(response.data.invitingList);
                            }
                            adapter.notifyDataSetChanged();
                            // The empty state shows both when the server sends no list and when it
                            // sends an empty one.
                            emptyLay.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // The switch and the list keep their previous state; only the server's
                            // message is shown.
                            ToastUtil.showToast(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "fail to get pk inviting list", e);
                        // A network failure leaves the list as it was, and nothing retries.
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    /**
     * A refused change puts the switch back without sending again.
     */
    private void updatePkSwitch(boolean enable) {
        Map<String, Object> params = new HashMap<>();
        // The server takes 1 or 0 here, not a boolean.
        params.put("pkEnable", enable ? 1 : 0);
        roomService.updatePkSwitch(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode == 0) {
                            // Only a confirmed turn-off notifies the host; a confirmed turn-on
                            // needs no follow-up.
                            if (!enable && onClosePkListener != null) {
                                onClosePkListener.onClosePk();
                            }
                        } else {
                            ToastUtil.showToast(CYApplication.getInstance(), response.errorMsg);
                            revertSwitch(enable);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                        revertSwitch(enable);
                    }
                });
    }

    /**
     * enable is the value that was requested, so the switch is set to its opposite. For example, a
     * failed request for true leaves the switch unchecked. The isAdded check covers replies that
     * arrive after the panel closed.
     */
    private void revertSwitch(boolean enable) {
        if (!isAdded()) {
            return;
        }
        pkSwitch.setOnCheckedChangeListener(null);
        pkSwitch.setChecked(!enable);
        pkSwitch.setOnCheckedChangeListener(switchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists only once the dialog has been created, so the full-width bottom
        // placement and the bottom animation are applied here, on every resume.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
                layoutParams.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * 选中被邀请的主播
     */
    public interface InviteCallBackListener {
        /**
         * Called on the main thread from a row tap, just before the panel dismisses itself.
         */
        void onInvite(PkInviteMemberResponse.InviteMemberInfo inviteInfo);
    }

    /**
     * 关闭PK模式
     */
    public interface OnClosePkListener {
        void onClosePk();
    }
}
