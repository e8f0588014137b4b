/*
 * Lets the user pick a province on a wheel picker and, on confirm, reports the chosen name and its
 * position to the callback listener before closing.
 */
package cn.calvera.love.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.listener.FragmentCallbackListener;
import cn.calvera.love.widgets.WheelPicker;

import java.util.Arrays;
import java.util.List;

public class ChooseLocationDialog extends DialogFragment {
    private List<String> provList;

    @BindView(R.id.locationChooser)
    WheelPicker locationChooser;

    @BindView(R.id.confirmBtn)
    TextView confirmBtn;

    private FragmentCallbackListener callbackListener;

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_location_dialog, container, false);
        ButterKnife.bind(this, view);
        // The names come from the province string array on each view creation. The picker's
        // position is used directly as an index into this list, so it must stay within the array's
        // length.
        provList = Arrays.asList(getResources().getStringArray(R.array.province));
        confirmBtn.setOnClickListener((clickedView) -> {
            int choosePos = locationChooser.getCurrentItemPosition();
            // Without a listener the choice is dropped and the dialog only closes. The listener
            // gets the name first and its index second.
            if (callbackListener != null) {
                callbackListener.callback(provList.get(choosePos), choosePos);
            }
            dismiss();
        });
        return view;
    }

}
