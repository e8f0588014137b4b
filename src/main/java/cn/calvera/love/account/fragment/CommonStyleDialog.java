/*
 * Shows a notice dialog whose title, body and confirm-button text come from the three-argument
 * constructor and are copied into the bound TextViews when the view is built. The cancel button
 * only dismisses. The confirm button first hands the dialog to the listener set through
 * setOnConfirmClickListener, if there is one, and then dismisses.
 */
package cn.calvera.love.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.listener.OnViewClickListener;

public class CommonStyleDialog extends DialogFragment {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_sure)
    TextView tv_sure;

    String title;
    String content;
    String sure;

    /**
     * When the framework recreates the fragment it uses this constructor, so the three texts stay
     * null and the TextViews show empty text.
     */
    public CommonStyleDialog() {
    }

    public CommonStyleDialog(String title, String content, String sure) {
        this.title = title;
        this.content = content;
        this.sure = sure;
    }

    OnViewClickListener onConfirmClickListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_notice, container, false);
        // Fills tv_title, tv_content and tv_sure, and the setText calls below need them bound
        // first.
        ButterKnife.bind(this, view);
        tv_title.setText(title);
        tv_content.setText(content);
        tv_sure.setText(sure);
        return view;
    }

    public void setOnConfirmClickListener(OnViewClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    @OnClick(R.id.tv_cancel)
    void tv_cancel() {
        dismiss();
    }

    @OnClick(R.id.tv_sure)
    void tv_sure() {
        if (onConfirmClickListener != null) {
            onConfirmClickListener.onItemClick(this);
        }
        dismiss();
    }
}
