/*
 * Lets the user pick a minimum and a maximum height from two wheels that share one list: "不限"
 * followed by 140cm through 200cm. On confirm it returns them as an int array {start, end} through
 * the FragmentCallbackListener. parseHeight turns the labels back into numbers, and choosing "不限"
 * on either wheel makes both values 0. A start above the end shows a toast and keeps the dialog
 * open; otherwise the array is sent and the dialog closes.
 */
package cn.calvera.love.mine.fragment;

import android.os.Bundle;
import android.util.Log;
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
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class ChooseHeightRangeDialog extends DialogFragment {
    private static final String TAG = "ChooseHeightRangeDialog";
    private List<String> newHeightRangeList;

    @BindView(R.id.startHeightChooser)
    WheelPicker startHeightChooser;
    @BindView(R.id.endHeightChooser)
    WheelPicker endHeightChooser;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    private List<String> heightRange;

    private FragmentCallbackListener callbackListener;

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_height_range, container, false);
        ButterKnife.bind(this, view);
        // ButterKnife.bind must come first, because initHeightRange sets data on
        // startHeightChooser itself. The end wheel gets the same list on the next line.
        initHeightRange();
        endHeightChooser.setData(newHeightRangeList);
        return view;
    }

    @OnClick(R.id.confirmBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                int startHeight = parseHeight(newHeightRangeList.get(startHeightChooser.getCurrentItemPosition()));
                int endHeight = parseHeight(newHeightRangeList.get(endHeightChooser.getCurrentItemPosition()));
                // Either wheel at position 0 ("不限") zeroes both bounds. So picking 175cm and then
                // "不限" sends {0, 0}, instead of failing the check below as 175 > 0.
                if (startHeightChooser.getCurrentItemPosition() == 0 || endHeightChooser.getCurrentItemPosition() == 0) {
                    startHeight = 0;
                    endHeight = 0;
                }
                // Equal bounds pass: 170cm and 170cm send {170, 170}.
                if (startHeight > endHeight) {
                    ToastUtil.showToast(getContext(), "最大身高需要大于最小身高");
                } else {
                    if (callbackListener != null) {
                        callbackListener.callback(new int[]{startHeight, endHeight}, -1);
                    }
                    dismiss();
                }
                break;
        }

    }

    private void initHeightRange() {
        heightRange = new ArrayList<>();
        for (int i = 140; i <= 200; i++) {
            heightRange.add(i + "cm");
        }
        newHeightRangeList = new ArrayList<>(heightRange);
        newHeightRangeList.add(0, "不限");
        startHeightChooser.setData(newHeightRangeList);
    }

    private int parseHeight(String textHeight) {
        // Strings shorter than two characters return 0 here, before substring could be given a
        // negative end.
        if (textHeight == null || textHeight.length() < 2) {
            return 0;
        }

        try {
            if ("不限".equals(textHeight)) {
                return 0;
            }
            // Drops the last two characters, the "cm" suffix, so "175cm" becomes "175" and parses
            // to 175. Any parse failure is logged and yields 0.
            String numberStr = textHeight.substring(0, textHeight.length() - 2);
            return Integer.parseInt(numberStr);
        } catch (Exception e) {
            Log.e(TAG, "error on parse age", e);
            return 0;
        }
    }
}
