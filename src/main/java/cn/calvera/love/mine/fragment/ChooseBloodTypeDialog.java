/*
 * Shows a dialog with a wheel of five fixed blood-type labels. When the user confirms, it hands
 * the selected label to the registered FragmentCallbackListener and dismisses. onCreateView copies
 * the label array into bloodTypeList and gives that list to the wheel. onClick reads the wheel
 * position back as an index into the same list.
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

public class ChooseBloodTypeDialog extends DialogFragment {
    /**
     * Array order is wheel order: position 0 is "A型" and position 4 is "其他".
     */
    private String[] bloodType={"A型","B型","AB型","O型","其他"};
    @BindView(R.id.bloodChooser)
    WheelPicker bloodChooser;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    private FragmentCallbackListener callbackListener;
    private List<String> bloodTypeList;

    public void setCallbackListener(FragmentCallbackListener callbackListener){
        this.callbackListener=callbackListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dialog_blood_type,container,false);
        // The bind has to come before setData below, because bloodChooser is null until
        // ButterKnife assigns it.
        ButterKnife.bind(this,view);
        initBloodTypeList();
        bloodChooser.setData(bloodTypeList);
        return view;
    }

    @OnClick(R.id.confirmBtn)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.confirmBtn:
                String bloodTypeName=bloodTypeList.get(bloodChooser.getCurrentItemPosition());
                if(callbackListener!=null){
                    // The label is sent as the first argument with -1 as the second. A null
                    // listener only skips this call; the dialog still closes.
                    callbackListener.callback(bloodTypeName,-1);
                }
                dismiss();
                break;
        }
    }

    private void initBloodTypeList(){
        bloodTypeList=new ArrayList<>();
        for(int i=0;i<bloodType.length;i++){
            bloodTypeList.add(bloodType[i]);
        }
    }
}
