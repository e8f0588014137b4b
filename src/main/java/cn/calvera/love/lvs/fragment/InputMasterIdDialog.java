/*
 * Shows a non-cancelable dialog with a transparent window that takes two optional ids and sends
 * them through RoomService.applyAnchor. It calls OnConfirmListener only when the server answers
 * with resultCode 0. The cancel button dismisses the dialog and the next button sends the request.
 * This class dismisses the dialog nowhere else, so after a success, closing it is up to the
 * listener or the cancel button.
 */
package cn.calvera.love.lvs.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class InputMasterIdDialog extends DialogFragment {
    @BindView(R.id.masterIDTv)
    EditText masterIDTv;
    @BindView(R.id.recommendIDTv)
    EditText recommendIDTv;
    @BindView(R.id.cancelTv)
    TextView cancelTv;
    @BindView(R.id.nextTv)
    TextView nextTv;

    private RoomService roomService;
    private OnConfirmListener listener;

    /**
     * Takes no arguments and is invoked only after the server accepts the application.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 设置背景色透明
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the default window background so that only the background drawn by the
            // inflated layout is visible.
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        // Back presses and outside touches no longer close the dialog, which leaves the cancel
        // button as the way this class closes it.
        setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_input_masterid, container, false);
        ButterKnife.bind(this, root);
        roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        cancelTv.setOnClickListener(v -> dismiss());
        // Each tap on next starts its own request.
        nextTv.setOnClickListener(v -> applyAnchor());
        return root;
    }

    private void applyAnchor() {
        String masterId = masterIDTv.getText().toString();
        String recommendId = recommendIDTv.getText().toString();
        Map<String, Object> paramsMap = new HashMap<>();
        // A field that StringUtil.isEmpty treats as empty is left out of the map, so if both are
        // empty the request is sent with an empty map.
        if(!StringUtil.isEmpty(masterId)){
            paramsMap.put("masterId", masterId);
        }
        if(!StringUtil.isEmpty(recommendId)){

            paramsMap.put("recommendId", recommendId);
        }
        Single<CommonResponse> single = roomService.applyAnchor(paramsMap);
        // The request runs on the io scheduler and results come back on the main thread.
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (response.resultCode == 0) {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        } else {
                            if (response.resultCode != 0) {
                                Log.e("InputMasterIdDialog", "申请红娘失败");
                                // The server's message is shown with the application context so
                                // the toast does not depend on the dialog still being attached.
                                ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network failure the error is logged and a toast is shown, and the
                        // dialog stays open so the user can tap next again.
                        Log.e("InputMasterIdDialog", "net error", e);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }
}
