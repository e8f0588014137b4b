/*
 * Shows a bottom-popup dialog with three composition choices, DEFAULT, ANNULAR and CIRCLE, plus a
 * close control. On creation it highlights the choice passed in the preSelected argument. Each
 * later tap highlights the chosen layout, stores it in preSelected and reports the string to the
 * listener set through setItemClickedListener. The close control only dismisses the dialog, and
 * the unbinder saved in onCreateView releases the bindings in onDestroy.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.R;
import cn.calvera.love.utils.DialogFragmentUtil;

public class ChooseCompositionTypeDialog extends DialogFragment {

    /**
     * Falls back to DEFAULT when there are no arguments or no key. An unknown string leaves all
     * three backgrounds as inflated.
     */
    private String preSelected = "DEFAULT";
    private Unbinder unbinder;
    /**
     * May be null; every tap checks it before the call, so without a listener a tap only changes
     * the highlight.
     */
    private ChooseTypeClickedListener onItemClicked;

    @BindView(R.id.standardLay)
    RelativeLayout standardLay;
    @BindView(R.id.moonLay)
    RelativeLayout moonLay;
    @BindView(R.id.centerLay)
    RelativeLayout centerLay;
    @BindView(R.id.compositionTypeClose)
    RelativeLayout compositionTypeClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyleNoDim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_composition_type_dialog, container, false);
        // Binding has to come before the highlight helpers below, which use the bound layouts.
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            preSelected = getArguments().getString("preSelected", "DEFAULT");
        }

        // Highlights without calling the listener, so opening the dialog reports no choice.
        switch (preSelected) {
            case "DEFAULT":
                onClickDefaultLayout();
                break;
            case "ANNULAR":
                onClickAnnularLayout();
                break;
            case "CIRCLE":
                onClickCircleLayout();
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    /** 设置监听器 */
    public void setItemClickedListener(ChooseTypeClickedListener onItemClicked){
        this.onItemClicked = onItemClicked;
    }

    @OnClick({R.id.standardLay, R.id.moonLay, R.id.centerLay, R.id.compositionTypeClose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.standardLay:
                onClickDefaultLayout();
                preSelected = "DEFAULT";
                if (onItemClicked != null) {
                    onItemClicked.onChooseListener("DEFAULT");
                }
                break;
            case R.id.moonLay:
                onClickAnnularLayout();
                preSelected = "ANNULAR";
                if (onItemClicked != null) {
                    onItemClicked.onChooseListener("ANNULAR");
                }
                break;
            case R.id.centerLay:
                onClickCircleLayout();
                preSelected = "CIRCLE";
                if (onItemClicked != null) {
                    onItemClicked.onChooseListener("CIRCLE");
                }
                break;
            case R.id.compositionTypeClose:
                // Closing leaves preSelected as it is and does not call the listener.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Each helper gives one layout the selected background and the other two the unselected one,
     * so only one stays highlighted.
     */
    private void onClickDefaultLayout() {
        standardLay.setBackground(getResources().getDrawable(R.drawable.choose_composition_bg));
        moonLay.setBackground(getResources().getDrawable(R.drawable.unchoose_composition_bg));
        centerLay.setBackground(getResources().getDrawable(R.drawable.unchoose_composition_bg));
    }

    private void onClickAnnularLayout() {
        moonLay.setBackground(getResources().getDrawable(R.drawable.choose_composition_bg));
        standardLay.setBackground(getResources().getDrawable(R.drawable.unchoose_composition_bg));
        centerLay.setBackground(getResources().getDrawable(R.drawable.unchoose_composition_bg));
    }

    private void onClickCircleLayout() {
        centerLay.setBackground(getResources().getDrawable(R.drawable.choose_composition_bg));
        moonLay.setBackground(getResources().getDrawable(R.drawable.unchoose_composition_bg));
        standardLay.setBackground(getResources().getDrawable(R.drawable.unchoose_composition_bg));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind throws IllegalStateException if the bindings were already cleared.
        unbinder.unbind();
    }

    /** 监听选项变化接口 */
    public interface ChooseTypeClickedListener{
        /**
         * Receives DEFAULT, ANNULAR or CIRCLE.
         */
        void onChooseListener(String type);
    }
}
