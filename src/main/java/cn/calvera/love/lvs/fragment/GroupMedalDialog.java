/*
 * Lets the user enter a short medal label, switches the confirm button's background whenever the
 * text becomes empty or non-empty, and on confirm passes the text to the registered callback only
 * if EditTextFilter.isChinese accepts it. Call setCallbackListener before showing the dialog; if
 * no listener is set, an accepted entry just closes the dialog.
 */
package cn.calvera.love.lvs.fragment;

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

public class GroupMedalDialog extends DialogFragment {
    @BindView(R.id.signEt)
    EditText signEt;
    @BindView(R.id.confirmBtn)
    LinearLayout confirmBtn;

    private FragmentCallbackListener callbackListener;

    /**
     * The listener is a plain field, not a fragment argument, so a recreated fragment starts
     * without it. It receives the label with -1 as the second argument.
     */
    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_group_notice, container, false);
        ButterKnife.bind(this, root);
        signEt.setHint("勋章显示（限3个汉字）…");
        // setMaxEms limits the field's width in ems, not the number of characters; any length
        // limit comes from the filters set next.
        signEt.setMaxEms(3);
        // Filters run in array order on each edit: emoji rejection, then special-character
        // rejection, then EditTextFilter.setLength(8).
        InputFilter[] filters = {EditTextFilter.getInputFilterProhibitEmoji(), EditTextFilter.getInputFilterProhibitSP(), EditTextFilter.setLength(8)};
        signEt.setFilters(filters);
        signEt.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringUtil.stringFilter(s.toString());
                // One typed character is enough to switch to live_btn_changeable_2, and clearing
                // the field back to length 0 restores img_b6. The button stays clickable in both
                // states; the content is only checked in onClick.
                if(s.length()>0){
                    confirmBtn.setBackground(getResources().getDrawable(R.drawable.live_btn_changeable_2));
                }else{
                    confirmBtn.setBackgroundResource(R.mipmap.img_b6);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return root;
    }

    @OnClick({R.id.confirmBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                // 仅允许中文
                boolean isChinese = EditTextFilter.isChinese(signEt.getText().toString());
                // If the text is rejected, the dialog stays open with the text intact so the user
                // can correct it.
                if(isChinese){
                    if (callbackListener != null) {
                        callbackListener.callback(signEt.getText().toString(), -1);
                    }
                    // The dialog is dismissed only after the callback has received the text.
                    this.dismiss();
                }else {
                    ToastUtil.showToast(getContext(), "只支持中文");
                }
                break;
        }
    }
}
