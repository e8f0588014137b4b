/*
 * Bottom-sheet style picker for an income range: the dialog builds its option list, shows it in a
 * WheelPicker, and on confirm passes the chosen text to the callback listener, then closes.
 * setIncomeType must be called before the view is created, because onCreateView reads type once
 * when it builds the list.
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

public class ChooseIncomeDialog extends DialogFragment {


    /**
     * Set by the host. The confirm click still dismisses the dialog when this is null.
     */
    private FragmentCallbackListener callbackListener;
    @BindView(R.id.incomeChooser)
    WheelPicker incomeChooser;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;

    /**
     * Six fixed range labels. Their order is the order shown on the wheel.
     */
    private String [] income={"3000以下","3000~5000","5000~7000","7000~10000","10000~20000","20000以上"};

    /**
     * inComeList holds the plain labels. newIncomeList is what the wheel shows and what onClick
     * indexes, so the two must stay the same list.
     */
    private List<String> inComeList,newIncomeList;

    private int type;
    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Only the value 2 changes behaviour: it adds a leading "不限" entry. Any other value leaves the
     * six labels as they are.
     */
    public void setIncomeType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_income, container, false);
        ButterKnife.bind(this, view);
        initIncomeList();
        // The wheel receives newIncomeList, so each wheel position maps straight to an index in
        // that list.
        incomeChooser.setData(newIncomeList);
        return view;
    }
    @OnClick({R.id.confirmBtn})
    public void onClick(View view) {

        if (view.getId() == R.id.confirmBtn) {
            // The wheel position indexes newIncomeList. For example, with type 2, position 0 gives
            // "不限" and position 1 gives "3000以下".
            String selectedItem = newIncomeList.get(incomeChooser.getCurrentItemPosition());
            if (callbackListener != null) {
                // -1 is sent in place of a position, so callers can rely only on the text.
                callbackListener.callback(selectedItem, -1);
            }
            dismiss();
        }
    }

    private void initIncomeList(){
        inComeList = new ArrayList<>();
        for (int i=0;i<income.length;i++  ) {
            inComeList.add(income[i]);
        }
        newIncomeList = new ArrayList<>(inComeList);

        // With type 2 the list grows from 6 to 7 entries, and every label moves down by one
        // position.
        if(this.type == 2){
            newIncomeList.add(0, "不限");
        }
    }

}
