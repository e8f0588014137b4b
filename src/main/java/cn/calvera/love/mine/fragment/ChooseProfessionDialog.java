/*
 * Shows a wheel of fixed profession names and reports the one the user picks. onCreateView
 * inflates the layout, binds the views through ChooseProfessionDialog_ViewBinding, copies the
 * profession array into professionList and gives that list to the wheel. Tapping confirmBtn reads
 * the wheel's current position, looks that index up in the same list and passes the string to the
 * callback before dismissing. The callback has to be set with setCallbackListener before the tap,
 * or the choice is dropped while the dialog still closes.
 */
package cn.calvera.love.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.R;
import cn.calvera.love.listener.FragmentCallbackListener;
import cn.calvera.love.widgets.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职业的弹窗
 */
public class ChooseProfessionDialog extends DialogFragment {
    private FragmentCallbackListener callbackListener;
    /**
     * Display order of the wheel: index i here is index i in professionList, so reordering entries
     * changes which name a given wheel position returns.
     */
    private String[] profession = {"在校学生", "人力资源/行政/后勤", "高级管理" , "生产/加工/制造", "质控/安检",
            "工程机械", "技工", "财会/审计/统计", "金融/证券/投资/保险", "房地产/装修/物业",
            "仓储/物流", "计算机/互联网/IT", "普通劳动力/家政服务", "普通服务业", "航空服务业",
            "教育/培训", "咨询/顾问", "学术/科研", "法律", "设计/创意",
            "文学/传媒/影视", "餐饮/旅游", "电子/半导体/仪表仪器", "化工", "能源/地质勘查",
            "医疗/护理", "保健/美容", "生物/制药/医疗器械", "体育工作者", "翻译",
            "公务员/国家干部", "私营业主", "农/林/牧/渔业", "通信技术", "自由职业者",
            "其他", "交通/运储", "销售", "市场拓展", "公关/商务", "采购/贸易", "客户服务/技术支持"};
    /**
     * Built fresh in each onCreateView, so a recreated view never appends duplicates to an old
     * list.
     */
    private List<String> professionList;

    @BindView(R.id.professionChooser)
    WheelPicker professionChooser;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;

    public ChooseProfessionDialog() {
    }

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_profession, container, false);
        ButterKnife.bind(this, view);
        // Has to run before setData, since professionList is still null until initProList fills
        // it.
        initProList();
        professionChooser.setData(professionList);
        return view;
    }

    @OnClick(R.id.confirmBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                // For example, position 0 yields "在校学生". The lookup only works because the wheel
                // holds exactly professionList, as set in onCreateView.
                String pro = professionList.get(professionChooser.getCurrentItemPosition());
                if (callbackListener != null) {
                    callbackListener.callback(pro, -1);
                }
                dismiss();
                break;
        }
    }

    private void initProList() {
        professionList = new ArrayList<>();
        for (int i = 0; i < profession.length; i++) {
            professionList.add(profession[i]);
        }

    }

}
