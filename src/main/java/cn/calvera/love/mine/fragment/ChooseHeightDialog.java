/*
 * Shows a wheel of heights from 140cm to 200cm in 1 cm steps. On confirm it passes the selected
 * label string to the FragmentCallbackListener and dismisses.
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

public class ChooseHeightDialog extends DialogFragment {
    @BindView(R.id.heightChooser)
    WheelPicker heightChooser;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;

    private FragmentCallbackListener callbackListener;
    private List<String> heightList;

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_height, container, false);
        ButterKnife.bind(this, view);
        // initEduList fills heightList, which setData needs, so it must run before the next line.
        initEduList();
        heightChooser.setData(heightList);
        return view;
    }

    @OnClick(R.id.confirmBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                // The wheel position indexes heightList directly: position 0 is "140cm" and
                // position 35 is "175cm". The string itself, not a number, is sent, with -1 as the
                // second argument.
                String name = heightList.get(heightChooser.getCurrentItemPosition());
                if (callbackListener != null) {
                    callbackListener.callback(name, -1);
                }
                dismiss();
                break;
        }
    }

    private void initEduList() {
        heightList = new ArrayList<>();
        // Inclusive bounds give 61 entries, each the number followed by "cm".
        for (int i = 140; i <= 200; i++) {
            heightList.add(i + "cm");
        }

    }
}
