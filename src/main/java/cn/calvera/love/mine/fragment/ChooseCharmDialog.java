/*
 * Shows a two-column grid of eight fixed charm names that the user can tick, optionally pre-ticked
 * from a list given through setCharmList. On confirm it returns the ticked names through
 * CallbackListener and dismisses. onCreateView builds fresh unticked CharmBean objects, marks
 * those whose names appear in the preset list, and hands that same bean list to CharmingAdapter.
 * onClick later collects the names of those beans whose isCheck is true. setCharmList must be
 * called before the view is created, and setOnCallListener before confirm, for either to take
 * effect.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.data.account.CharmBean;
import cn.calvera.love.mine.adapter.CharmingAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseCharmDialog extends DialogFragment {
    @BindView(R.id.charmingRcv)
    RecyclerView charmingRcv;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    private List<CharmBean> charmList;
    private String[] charm={"眼睛","嘴唇","笑容","头发","胸部","腰部","臀部","腿部"};
    private CharmingAdapter charmingAdapter;
    private CallbackListener callbackListener;
    /**
     * Starts as an empty list, so without a setCharmList call no bean is pre-ticked.
     */
    private List<String> charmingList=new ArrayList<>();
    /**
     * 设置默认的魅力list
     */
    public void setCharmList(List<String> charmingList){
        this.charmingList=charmingList;
    }

    public void setOnCallListener(CallbackListener callbackListener){
        this.callbackListener=callbackListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_charming, container, false);
        ButterKnife.bind(this, view);
        // initCharmList must run first, because intiCharmList walks charmList, which is null until
        // it is built.
        initCharmList();
        intiCharmList();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        charmingRcv.setLayoutManager(gridLayoutManager);
        charmingAdapter = new CharmingAdapter(getContext(), charmList);
        charmingRcv.setAdapter(charmingAdapter);
        charmingAdapter.notifyDataSetChanged();

        return view;
    }

    /**
     * 设置默认魅力值
     */
    private void intiCharmList(){
        // A null or empty preset leaves every bean unticked. Names not in the charm array match
        // nothing and are ignored, and a repeated name just sets the same flag again.
        if(charmingList!=null&&charmingList.size()>0){
            for(String charmingName:charmingList){
                for(CharmBean bean:charmList){

                    if(charmingName.equals(bean.charmName)){
                        bean.isCheck=true;
                    }
                }
            }
        }
    }

    @OnClick(R.id.confirmBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                List<String> hasChecked = new ArrayList<>();
                // Result order follows the charm array, not the preset: a preset of ["笑容","眼睛"],
                // left ticked, yields ["眼睛","笑容"].
                for (CharmBean charmBean : charmList) {
                    if (charmBean.isCheck) {
                        hasChecked.add(charmBean.charmName);
                    }
                }
                if(callbackListener!=null){
                    callbackListener.onCallBack(hasChecked);
                }
                dismiss();
                break;
        }
    }

    private void initCharmList() {
        charmList = new ArrayList<>();
        for (int i = 0; i < charm.length; i++) {
            CharmBean charmBean = new CharmBean();
            charmBean.charmName=charm[i];
            charmBean.isCheck=false;
            charmList.add(charmBean);
        }
    }

    public interface CallbackListener{
        void onCallBack(List<String> hasChecked);
    }
}
