/*
 * Marital-status picker: it shows three fixed labels in a WheelPicker, and on confirm it passes
 * the selected label to the callback listener and closes the dialog. The list is built in
 * onCreateView before it is handed to the wheel, and onClick indexes that same list with the
 * wheel's position.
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

public class ChooseMarriedStatusDialog extends DialogFragment {

    @BindView(R.id.marriedChooser)
    WheelPicker marriedChooser;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;

    /**
     * Filled by initEduList. It is both the wheel's data and the list onClick reads by position.
     */
    private List<String> statusList;

    /**
     * Three fixed labels, shown in this order.
     */
    private String [] status={"未婚","离异","丧偶"};

    private FragmentCallbackListener callbackListener;

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_married_status, container, false);
        ButterKnife.bind(this, view);
        // The wheel receives statusList, so the list must be filled before setData is called.
        initEduList();
        marriedChooser.setData(statusList);
        return view;
    }

    @OnClick({R.id.confirmBtn})
    public void onClick(View view) {

        if (view.getId() == R.id.confirmBtn) {
            // Wheel position maps directly to the list index. For example, position 1 gives "离异".
            String selectedItem = statusList.get(marriedChooser.getCurrentItemPosition());
            if (callbackListener != null) {
                // -1 takes the place of a position. Callers get only the label.
                callbackListener.callback(selectedItem, -1);
            }
            // The dialog closes even when no listener is set.
            dismiss();
        }
    }

    private void initEduList(){
        statusList = new ArrayList<>();
        for (int i=0;i<status.length;i++  ) {
            statusList.add(status[i]);
        }
    }
}
