/*
 * Shows a dialog with one text field and a confirm button. The button's background follows whether
 * the field has text, and confirming hands the entered text to the registered callback and closes
 * the dialog. ButterKnife binds the views in onCreateView, so signEt and confirmBtn can be used
 * only after that runs.
 */
package cn.calvera.love.chat.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.listener.FragmentCallbackListener;
import cn.calvera.love.utils.StringUtil;

public class GroupNoticeDialog extends DialogFragment {

    @BindView(R.id.signEt)
    EditText signEt;
    @BindView(R.id.confirmBtn)
    LinearLayout confirmBtn;

    /**
     * Optional; when it is null, the confirm click just dismisses the dialog without reporting the
     * text.
     */
    private FragmentCallbackListener callbackListener;

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_group_notice, container, false);
        ButterKnife.bind(this, view);
        signEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringUtil.stringFilter(s.toString());
                // Any non-empty text, even a single space, switches to the active background;
                // clearing the field restores img_b6.
                if (s.length() > 0) {
                    confirmBtn.setBackground(getResources().getDrawable(R.drawable.live_btn_changeable_2));
                }else {
                    confirmBtn.setBackgroundResource(R.mipmap.img_b6);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        return view;
    }

    @OnClick(R.id.confirmBtn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
                if (callbackListener != null) {
                    // The second argument is always -1. The text may be empty, because the click
                    // handler does not check for empty input.
                    callbackListener.callback(signEt.getText().toString(), -1);
                }
                this.dismiss();
                break;
        }
    }
}
