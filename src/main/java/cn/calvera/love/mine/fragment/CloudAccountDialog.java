/*
 * Asks the user to confirm a cloud account signing and calls the server when they do. onCreateView
 * binds the close icon and the confirm button, then wires confirm to a signCloudAccount request
 * sent with an empty map; the request runs on a new thread and its result comes back on the main
 * thread. Only a zero resultCode notifies the SignSuccessListener and closes the dialog, while a
 * nonzero one is logged and the dialog stays open. onCreateDialog makes the window transparent and
 * turns off cancelling, so the close icon and a successful signing are the ways out.
 */
package cn.calvera.love.mine.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.HttpRequestUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CloudAccountDialog extends DialogFragment {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    /**
     * Set through setOnSignSuccesss; when it is null, a successful signing only closes the dialog.
     */
    public SignSuccessListener listener;

    public void setOnSignSuccesss(SignSuccessListener listener) {

        this.listener = listener;
    }


    public CloudAccountDialog() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_clound_account, container, false);
        ButterKnife.bind(this, view);
        ivClose.setOnClickListener(view1 -> dismiss());
        confirmBtn.setOnClickListener(view1 -> HttpRequestUtil.getRetrofit()
                .create(AccountService.class)
                .signCloudAccount(new HashMap<>())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse s) {
                        if (s.resultCode != 0) {
                            Log.w("CloudAccountDialog", "签约失败: " + s.resultMsg);
                        } else {
                            if (listener != null) {
                                listener.onSingSuccess();
                            }
                            // The response may arrive after the host has saved its state, where
                            // plain dismiss would throw; this variant closes the dialog anyway.
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
        return view;
    }

    @BindView(R.id.confirmBtn)
    TextView confirmBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Covers back presses and outside touches alike.
        setCancelable(false);
        return dialog;
    }

    /**
     * 签约成功监听
     */
    public interface SignSuccessListener {
        void onSingSuccess();
    }

}
