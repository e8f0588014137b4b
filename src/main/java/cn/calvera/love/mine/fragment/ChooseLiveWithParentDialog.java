/*
 * Three-choice picker (willing, depends, unwilling) with a title the caller can change.
 * onCreateView fills the wheel and applies the title. Confirm passes the selected label to the
 * callback listener and closes the dialog. setTitle and setCallbackListener are read when the view
 * is built and when confirm is clicked, so the host should set them before showing the dialog.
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
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.widgets.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class ChooseLiveWithParentDialog extends DialogFragment {
    private FragmentCallbackListener callbackListener;
    @BindView(R.id.confirmBtn)
    TextView confirmBtn;
    @BindView(R.id.liveChooser)
    WheelPicker liveChooser;
    @BindView(R.id.titleTv)
    TextView titleTv;

    /**
     * Fixed option labels. Their array order is the wheel order that onClick indexes.
     */
    private String[] live = {"愿意", "看情况", "不愿意"};

    private List<String> liveList;

    /**
     * Null or empty leaves whatever text the layout gives titleTv.
     */
    private String title;

    public void setCallbackListener(FragmentCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Only stored. It takes effect the next time onCreateView runs.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_livewithparent, container, false);
        ButterKnife.bind(this, view);
        initLiveList();
        // Filling the list first matters: setData receives the same liveList that onClick later
        // indexes.
        liveChooser.setData(liveList);
        // StringUtil.isEmpty guards both null and an empty title, so titleTv is overwritten only
        // with real text.
        if(!StringUtil.isEmpty(title)){
            titleTv.setText(title);
        }
        return view;
    }

    @OnClick({R.id.confirmBtn})
    public void onClick(View view) {

        if (view.getId() == R.id.confirmBtn) {
            // The wheel position maps one to one onto liveList. For example, position 2 gives
            // "不愿意".
            String selectedItem = liveList.get(liveChooser.getCurrentItemPosition());
            if (callbackListener != null) {
                // Position is not passed on; -1 fills that argument.
                callbackListener.callback(selectedItem, -1);
            }
            // Runs whether or not a listener is set, so confirm always closes the dialog.
            dismiss();
        }
    }

    private void initLiveList() {
        liveList = new ArrayList<>();
        for (int i = 0; i < live.length; i++) {
            liveList.add(live[i]);
        }

    }

}
