/*
 * Bottom-anchored dialog for choosing a payment channel. onCreateView styles the window and makes
 * visible only the channel rows named in the list passed to the constructor. onStart then
 * stretches the window to full width with a transparent background. A tap on a row reports a
 * numeric channel code to the registered listener and closes the dialog, but only if a listener is
 * set.
 */
package cn.calvera.love.mine.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;

import java.util.List;

public class ChoosePayTypeDialog extends DialogFragment{

    @BindView(R.id.dialog_tv_select)
    TextView dialogTvSelect;
    @BindView(R.id.alipayLay)
    RelativeLayout alipayLay;
    @BindView(R.id.wxPayLay)
    RelativeLayout wxPayLay;
    /**
     * Receives 0 for the Alipay row and 1 for the WeChat row.
     */
    private getPayTypeListener listener;
    /**
     * Only the values "ALI_APP" and "WX_APP" have an effect. Other entries and duplicates are
     * ignored.
     */
    private List<String> channelList;

    public interface getPayTypeListener{
        void getPayType(int i);
    }

    /**
     * With this constructor channelList stays null, so neither row is made visible by this class.
     */
    public ChoosePayTypeDialog(){
    }

    /**
     * The list is only stored, and it is read when onCreateView runs.
     */
    public ChoosePayTypeDialog(List<String> list){
        channelList = list;
    }

    public void setPayTypeListener(getPayTypeListener listener){
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pick_paytype, container, false);
        ButterKnife.bind(this, view);
        if(getDialog()!= null){
            Window window = getDialog().getWindow();
            if (window!=null){
                // requestFeature has to run before content is added to the window. That is why it
                // is called here, ahead of the dialog showing the view.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.BottomDialogAnimation);
            }
        }
        // Each matching string shows its row, so a list holding both "ALI_APP" and "WX_APP" shows
        // both rows, while an empty list changes nothing.
        if(channelList != null && channelList.size()>0){
            for(String str:channelList){
                if("ALI_APP".equals(str)){
                    alipayLay.setVisibility(View.VISIBLE);
                }else if("WX_APP".equals(str)){
                    wxPayLay.setVisibility(View.VISIBLE);
                }
            }
        }


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null) {
            Window window = getDialog().getWindow();
            if(window!=null){
                // Setting the size in onStart, after the dialog's window exists and is showing,
                // makes the sheet span the full width and wrap its height.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The transparent background means only the inflated layout is drawn, with no
                // default dialog frame around it.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @OnClick({R.id.alipayLay,R.id.wxPayLay})
    public void onClick(View view) {

        // The row id picks the code: alipayLay sends 0 and wxPayLay sends 1.
        switch (view.getId()) {
            case R.id.alipayLay:
                // Without a listener the tap does nothing and the dialog stays open, because
                // dismiss is inside this check.
                if(listener != null){
                    listener.getPayType(0);
                    dismiss();
                }
                break;
            case R.id.wxPayLay:
                if(listener != null){
                    listener.getPayType(1);
                    dismiss();
                }
                break;
        }
    }
}
