// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): a titled dialog with up to two buttons, built in a chain.
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

public class CertifyDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView positiveView;
    private TextView negativeView;
    private float dialogWidth = 0.7f;

    public CertifyDialog(Context context) {
        this.context = context;
    }

    public CertifyDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.tuikit_certify_dialog, null, false);
        titleView = view.findViewById(R.id.tuikit_certify_title);
        positiveView = view.findViewById(R.id.tuikit_certify_positive);
        negativeView = view.findViewById(R.id.tuikit_certify_negative);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public CertifyDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CertifyDialog setCancelOutside(boolean cancelOutside) {
        dialog.setCanceledOnTouchOutside(cancelOutside);
        return this;
    }

    public CertifyDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * @param width 对话框宽度占屏幕宽度的比例
     */
    public CertifyDialog setDialogWidth(float width) {
        this.dialogWidth = width;
        return this;
    }

    /**
     * 点击按钮先回调 listener，再关闭对话框
     */
    public CertifyDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveView, text, listener);
        return this;
    }

    public CertifyDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeView, text, listener);
        return this;
    }

    private void setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
    }

    public void show() {
        dialog.show();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setLayout((int) (screenWidth * dialogWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
