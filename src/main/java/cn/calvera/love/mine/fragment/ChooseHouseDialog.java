/*
 * Shows a wheel of four fixed housing options. On confirm it sends the selected label to the
 * FragmentCallbackListener and dismisses. onCreateView binds the views, copies the option array
 * into houseList and gives that list to the wheel. onClick reads the wheel position back as an
 * index into houseList.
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

public class ChooseHouseDialog extends DialogFragment {
    /**
     * Array order is wheel order: position 0 is "与父母同住" and position 3 is "其他".
     */
    private String[] house = {"与父母同住", "已购房", "租房", "其他"};
    @BindView(R.id.houseChooser)
    WheelPicker houseChooser;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    private FragmentCallbackListener callbackListener;
    private List<String> houseList;

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_house, container, false);
        ButterKnife.bind(this, view);
        // The list has to exist before setData below, and houseChooser is only non-null after the
        // bind call above.
        initHouseList();
        houseChooser.setData(houseList);
        return view;
    }

    @OnClick(R.id.confirmBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                String houseTypeName = houseList.get(houseChooser.getCurrentItemPosition());
                if (callbackListener != null) {
                    // -1 is passed as the second argument. A missing listener only skips the call;
                    // the dialog is still dismissed.
                    callbackListener.callback(houseTypeName, -1);
                }
                dismiss();
                break;
        }
    }

    private void initHouseList() {
        houseList = new ArrayList<>();
        for (int i = 0; i < house.length; i++) {
            houseList.add(house[i]);
        }
    }
}
