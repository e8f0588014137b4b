/*
 * Offers two share choices and a close button and reports the choice to a BackListener as an
 * integer. Clicks on all three icons reach Onclick. For wechatImv it passes 1 and for
 * wechatCircleImv it passes 2, then dismisses; for closeBtn it only dismisses. onCreateDialog
 * makes the window transparent and ignores outside touches, while the back key can still cancel
 * the dialog.
 */
package cn.calvera.love.mine.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;

/**
 * 分享弹窗
 */
public class ShareDialog extends DialogFragment {
    /**
     * Set with setBackListener; while it is null, the two share icons neither report nor close.
     */
    private BackListener listener;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Only outside touches are blocked; cancelability is left as it is, so the back key still
        // closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    public ShareDialog() {
    }

    @BindView(R.id.wechatImv)
    ImageView wechatImv; // 微信
    @BindView(R.id.wechatCircleImv)
    ImageView wechatCircleImv; // 朋友圈
    @BindView(R.id.closeBtn)
    ImageView closeBtn; //退出

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.wechatCircleImv, R.id.wechatImv, R.id.closeBtn})
    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.wechatImv: //微信
                if (listener != null) {
                    listener.getBackListener(1);
                    dismiss();
                }
                break;
            case R.id.wechatCircleImv: //微信朋友圈
                if (listener != null) {
                    listener.getBackListener(2);
                    dismiss();
                }
                break;
            case R.id.closeBtn: //关闭窗口
                dismiss();
                break;
        }

    }

    /**
     * 设置分享方式回调
     */
    public void setBackListener(BackListener listener) {
        this.listener = listener;
    }

    //分享方式回调接口
    public interface BackListener {
        /**
         * Receives 1 or 2 depending on the icon tapped; Onclick sends no other value.
         */
        void getBackListener(int type);
    }
}
