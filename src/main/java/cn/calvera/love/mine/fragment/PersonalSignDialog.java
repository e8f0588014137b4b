/*
 * Lets the user type a personal signature and hands it back through FragmentCallbackListener.
 * onCreateView binds the views, installs three EditTextFilter input filters and watches the text
 * to switch confirmBtn's background between a filled look and an empty look. A tap on confirmBtn
 * reads the text and ignores it if it is empty. Otherwise the text is sent on only if
 * EditTextFilter.isChinese accepts it, and a toast is shown if it does not.
 */
package cn.calvera.love.mine.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.listener.FragmentCallbackListener;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.EditTextFilter;

/**
 * 个性签名弹窗
 */
public class PersonalSignDialog extends DialogFragment {
    private FragmentCallbackListener callbackListener;

    @BindView(R.id.signEt)
    EditText signEt;
    @BindView(R.id.confirmBtn)
    LinearLayout confirmBtn;

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign, container, false);
        ButterKnife.bind(this, view);
        // The filters run in array order on each edit; the last one is built with length 8.
        InputFilter[] inputFilters = {EditTextFilter.getInputFilterProhibitEmoji(), EditTextFilter.getInputFilterProhibitSP(), EditTextFilter.setLength(8)};
        signEt.setFilters(inputFilters);

        signEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 光标在开头且从开头一次插入多个字符时不处理
                if (start == 0 && count > 1) {
                    // For example, text placed at position 0 with the cursor left at 0 gives start
                    // 0, count 2 or more and selection 0, so the background is not refreshed for
                    // that change. Typing a single character gives count 1 and always reaches the
                    // switch below.
                    if (signEt.getSelectionStart() == 0) {
                        return;
                    }
                }
                // 根据输入内容切换按钮背景
                if (s.length() > 0) {
                    confirmBtn.setBackground(getResources().getDrawable(R.drawable.live_btn_changeable_2));
                } else {
                    // An empty field, for example after the last character is deleted, restores
                    // img_b6.
                    confirmBtn.setBackgroundResource(R.mipmap.img_b6);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @OnClick(R.id.confirmBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                String sign = signEt.getText().toString();
                // Empty text leaves the dialog open and shows no message.
                if (StringUtil.isEmpty(sign)) {
                    return;
                }
                if (EditTextFilter.isChinese(sign)) {
                    if (callbackListener != null) {
                        callbackListener.callback(signEt.getText().toString(), -1);
                        // The dismissal sits inside the listener check, so without a listener the
                        // dialog stays open after a valid entry.
                        dismiss();
                    }
                } else {
                    ToastUtil.showToast(getContext(), "只支持中文昵称");
                }
                break;
        }
    }
}
