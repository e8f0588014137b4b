/*
 * Shows a wheel of five education levels and, on confirm, passes the selected label to the
 * FragmentCallbackListener and dismisses. An extra "不限" entry is added at the top when
 * setEduChooserType(2) was called. The type is read only inside initEduList during onCreateView,
 * so it must be set before the dialog is shown. A later change has no effect on the list already
 * built.
 */
package cn.calvera.love.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.listener.FragmentCallbackListener;
import cn.calvera.love.widgets.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class ChooseEducationDialog extends DialogFragment {
    private String[] edu = {"初中及以下", "高中及中专", "大专", "本科", "硕士及以上"};
    @BindView(R.id.eduChooser)
    WheelPicker eduChooser;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    private List<String> eduList;
    private List<String> newEduList;
    private FragmentCallbackListener callbackListener;
    private int type;

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * 选择条类型，为 2 时列表开头加入“不限”
     */
    public void setEduChooserType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_education, container, false);
        ButterKnife.bind(this, view);
        initEduList();
        eduChooser.setData(newEduList);
        return view;
    }

    @OnClick(R.id.confirmBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                String name = newEduList.get(eduChooser.getCurrentItemPosition());
                if (callbackListener != null) {
                    // -1 goes as the second argument. With no listener the dialog still dismisses.
                    callbackListener.callback(name, -1);
                }
                dismiss();
                break;
        }
    }

    private void initEduList() {
        eduList = new ArrayList<>();
        for (int i = 0; i < edu.length; i++) {
            eduList.add(edu[i]);
        }
        // newEduList is the list the wheel shows and onClick indexes, so the "不限" insert shifts
        // every level down one. Position 3 is "大专" with type 2 and "本科" otherwise.
        newEduList = new ArrayList<>(eduList);
        if (type == 2) {
            newEduList.add(0, "不限");
        }

    }
}
