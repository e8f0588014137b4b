/*
 * Shows download progress as a whole percentage in a CircleProgress widget, with a cancel button
 * hidden when the "forceUpdate" argument is true. Back key and outside taps cannot close it.
 * Cancel notifies the listener, then dismisses. setCircleProgress uses the bound widget, so it
 * must only be called after onCreateView has run. showNow shows a toast instead of the dialog when
 * the FragmentManager has saved its state or been destroyed.
 */
package cn.calvera.love.home.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.CircleProgress;

public class UpdateProcessDialog extends DialogFragment {
    @BindView(R.id.circleProgress)
    CircleProgress circleProgress;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    /**
     * Defaults to false when there are no arguments, leaving cancel visible.
     */
    boolean isForced;
    OnViewClickListener onCancelClickListener;


    public void setOnCancelClickListener(OnViewClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_update_process_dialog, root);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            isForced = getArguments().getBoolean("forceUpdate", false);
        }
        if (isForced){
            tv_cancel.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Non-cancelable, so in a forced update, where cancel is hidden, the dialog closes only
        // when other code dismisses it.
        setCancelable(false);
        return dialog;
    }

    @OnClick(R.id.tv_cancel)
    void tv_cancel() {
        if (onCancelClickListener != null) {
            // The listener runs before dismiss, so it can still stop the download while the dialog
            // is on screen.
            onCancelClickListener.onItemClick(null);
        }
        dismiss();
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        // Prevents the IllegalStateException a transaction commit would throw after state is
        // saved, for example while the app is in the background.
        if (!manager.isStateSaved() && !manager.isDestroyed()) {
            super.showNow(manager, tag);
        } else {
            ToastUtil.showToast(CYApplication.getInstance(), "APP处于后台，无法显示下载进度");
        }
    }

    /**
     * Before onCreateView binds circleProgress the field is null and this call throws.
     */
    public void setCircleProgress(long progress, long total) {
        // Multiplying before dividing keeps integer precision, and long arithmetic holds large
        // byte counts. For example, 512 of 2048 gives 51200 / 2048 = 25, shown as "25%". A total
        // of 0 throws ArithmeticException.
        int percent = (int) ((progress * 100) / total);
        circleProgress.setProgress(percent, percent + "%");
    }
}
