/*
 * Shows a dialog with two wheel pickers over the same list of age labels, a no-limit entry
 * followed by 18 through 75, and on confirm turns the two picked labels back into numbers. The
 * pair goes to the callback listener as an int array of start and end age. If a bounded end lies
 * below the start, a toast is shown and the dialog stays open.
 */
package cn.calvera.love.home.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.listener.FragmentCallbackListener;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class ChooseAgeRangeDialog extends DialogFragment {
    private static final String TAG = "ChooseAgeRangeDialog";
    private List<String> ageRange;

    @BindView(R.id.startAgeChooser)
    WheelPicker startAgeChooser;

    @BindView(R.id.endAgeChooser)
    WheelPicker endAgeChooser;

    @BindView(R.id.confirmBtn)
    TextView confirmBtn;

    private FragmentCallbackListener callbackListener;

    /**
     * Picker data shared by both wheels: index 0 is the no-limit label and index i for i >= 1 is
     * age 17 + i, so there are 59 entries in all (index 1 is 18, index 58 is 75).
     */
    private List<String> newAgeRangeList;

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_age_range, container, false);
        ButterKnife.bind(this, view);
        // Must run before setData so that both pickers receive the filled list.
        initAgeRange();
        startAgeChooser.setData(newAgeRangeList);
        endAgeChooser.setData(newAgeRangeList);
        confirmBtn.setOnClickListener((clickedView) -> {
            int startAge = parseAge(newAgeRangeList.get(startAgeChooser.getCurrentItemPosition()));
            int endAge = parseAge(newAgeRangeList.get(endAgeChooser.getCurrentItemPosition()));
            // -1 means no limit
            if (endAge != -1 &&
                    startAge > endAge) {
                // A no-limit start parses to -1 and so never exceeds an end. Only a bounded end
                // below the start, e.g. start 30 with end 25, is rejected, with a toast saying the
                // start age must be less than the end age.
                ToastUtil.showToast(getContext(), "起始年龄需要小于结束年龄");
                return;
            }
            if (callbackListener != null) {
                // For example, no-limit start with end 30 sends {-1, 30}. Without a listener the
                // choice is dropped and the dialog simply closes.
                callbackListener.callback(new int[]{startAge, endAge}, -1);
            }
            dismiss();
        });
        return view;
    }

    private void initAgeRange() {
        ageRange = new ArrayList<>();
        for (int i = 18; i <= 75; i++) {
            ageRange.add(i + "岁");
        }
        newAgeRangeList = new ArrayList<>(ageRange);
        newAgeRangeList.add(0, "不限");
    }

    /**
     * Drops the one-character suffix and parses the rest, so "25岁" gives 25. The no-limit label
     * gives -1. Null, a string shorter than two characters, or text that fails to parse gives 0,
     * and a parse failure is logged.
     */
    private int parseAge(String ageStr) {
        if (ageStr == null || ageStr.length() < 2) return 0;
        try {
            if ("不限".equals(ageStr)) {
                return -1;
            }
            int age = Integer.parseInt(ageStr.substring(0, ageStr.length() - 1));
            return age;
        } catch (Exception ex) {
            Log.e(TAG, "error on parse age", ex);
        }
        return 0;
    }

}
