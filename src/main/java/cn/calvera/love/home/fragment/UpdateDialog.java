/*
 * Shows an update prompt that the user cannot dismiss with the back key or an outside tap. It
 * displays a description, an update button and a close icon that is hidden for forced updates.
 * onCreateView reads the "forceUpdate" and "updateDesc" arguments, so they must be set before the
 * dialog is shown. The update button only calls the confirm listener, the close icon dismisses the
 * dialog, and every dismissal calls the dismiss listener. show and showNow refuse to display once
 * the FragmentManager has saved its state or been destroyed, and show a toast instead.
 */
package cn.calvera.love.home.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.listener.DialogDismissListener;
import cn.calvera.love.listener.OnViewClickListener;
import cn.calvera.love.utils.ToastUtil;

public class UpdateDialog extends DialogFragment {
    private String updateDesc;
    /**
     * Stays false when there are no arguments or "forceUpdate" is absent, which keeps the close
     * icon visible.
     */
    private boolean isForced;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.updateText)
    TextView updateText;
    /**
     * Read only when the update button is clicked, so it may be set any time before that click.
     * With none set, the button does nothing.
     */
    private OnViewClickListener<View> onConfirmClickListener;
    private DialogDismissListener dismissListener;

    public void setDismissListener(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    public void setOnConfirmClickListener(OnViewClickListener<View> onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_update_dialog, root);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            isForced = getArguments().getBoolean("forceUpdate", false);
            updateDesc = getArguments().getString("updateDesc");
        }
        if (isForced) {
            ivClose.setVisibility(View.GONE);
        }
        if (updateDesc != null) {
            // Turns the two-character sequence backslash-n from the argument text into real line
            // breaks; for example, "Fixes\nSpeed" becomes two lines.
            updateText.setText(updateDesc.replace("\\n", "\n"));
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A transparent window background means only the inflated layout's own drawing is
            // visible, not the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // With cancel disabled, the close icon is the only built-in way out. In a forced update
        // that icon is gone, so the dialog stays until the confirm listener acts.
        setCancelable(false);
        return dialog;
    }

    @OnClick(R.id.tv_update)
    void tvUpdate() {
        if (onConfirmClickListener != null) {
            // Passes null, so the listener cannot rely on receiving the clicked view.
            onConfirmClickListener.onItemClick(null);
        }
    }

    @OnClick(R.id.iv_close)
    void ivClose() {
        // Allowing state loss avoids the exception a normal dismiss would throw if the activity
        // state had already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal path, including the close icon, so listeners hear about it
        // however the dialog ends.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Committing a fragment transaction after state is saved throws IllegalStateException, so the
     * check stops that crash and tells the user to update through another channel.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        //如果已经保存了Activity的State则不进行显示操作
        if (!manager.isStateSaved() && !manager.isDestroyed()) {
            super.show(manager, tag);
        } else {
            ToastUtil.showToast(CYApplication.getInstance(), "无法启动更新组件，请通过官网或APP商城更新");
        }
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        if (!manager.isStateSaved() && !manager.isDestroyed()) {
            super.showNow(manager, tag);
        } else {
            ToastUtil.showToast(CYApplication.getInstance(), "无法启动更新组件，请通过官网或APP商城更新");
        }
    }

}
