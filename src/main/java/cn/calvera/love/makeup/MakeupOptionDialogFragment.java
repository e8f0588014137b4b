/*
 * Seek bar index i is effect type i throughout getVal, updateVal and the listeners. When the view
 * is created, the switch takes its state from PreferenceUtil and each bar takes its level from
 * MakeupConfigCache. Three actions notify the listener: a user drag reports one type, a switch
 * toggle reports all five types, and reset reports all five while the switch is on. Closing the
 * dialog always calls the DismissListener.
 */
package cn.calvera.love.makeup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.MakeupConfigCache;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.PreferenceUtil;

/**
 * 美颜调节面板：美颜开关、磨皮、大眼、瘦脸、美白、红润五个滑杆和重置按钮。
 * 滑杆的值（0~100）直接写入 MakeupConfigCache，再以类型 0~4 通知监听者；
 * 关闭美颜时每个类型都以 -1 通知，监听者据此把效果设为 0。
 */
public class MakeupOptionDialogFragment extends DialogFragment {

    /**
     * 类型 0 磨皮，1 大眼，2 瘦脸，3 美白，4 红润；value 为负表示关闭该效果
     */
    public interface OnItemValueChangedListener {
        void onItemValueChanged(int type, int value);
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Size of seekBars and the number of types that getVal and updateVal handle.
     */
    private static final int TYPE_COUNT = 5;

    private OnItemValueChangedListener itemValueChangedListener;
    private DismissListener dismissListener;

    private CompoundButton makeupSwitch;
    private SeekBar[] seekBars = new SeekBar[TYPE_COUNT];

    public void setOnItemValueChanged(OnItemValueChangedListener listener) {
        this.itemValueChangedListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-dim style keeps the camera preview behind the panel fully visible while levels
        // are adjusted.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyleNoDim);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_makeup_option_dialog, container, false);
        makeupSwitch = view.findViewById(R.id.makeupSwitch);
        // The order must match the type numbers in getVal and updateVal: 0 smooth, 1 big eye, 2
        // slim face, 3 white, 4 saturation.
        seekBars[0] = view.findViewById(R.id.smoothSeekBar);
        seekBars[1] = view.findViewById(R.id.bigEyeSeekBar);
        seekBars[2] = view.findViewById(R.id.slimFaceSeekBar);
        seekBars[3] = view.findViewById(R.id.whiteSeekBar);
        seekBars[4] = view.findViewById(R.id.saturationSeekBar);

        // The switch state is saved in preferences, so it persists between openings.
        boolean enabled = PreferenceUtil.getInstance().isThirdPartyMakeupEnabled(CYApplication.getInstance());
        makeupSwitch.setChecked(enabled);
        for (int i = 0; i < TYPE_COUNT; i++) {
            final int type = i;
            SeekBar seekBar = seekBars[i];
            seekBar.setMax(100);
            // Setting the progress from code reports fromUser false, so the listener below neither
            // writes it back nor notifies.
            seekBar.setProgress(getVal(type));
            // With the effect turned off, the bars are shown but cannot be dragged.
            seekBar.setEnabled(enabled);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Changes made from code, at start and on reset, stop here; reset sends its
                    // own notifications.
                    if (!fromUser) {
                        return;
                    }
                    // 先更新缓存，监听者从缓存中读取新的强度
                    updateVal(type, progress);
                    notifyValueChanged(type, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {

                }
            });
        }

        // Every type is reported: the cached level when turned on, -1 when turned off. For
        // example, turning off sends (0,-1) through (4,-1).
        makeupSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceUtil.getInstance().setThirdPartyMakeupEnabled(CYApplication.getInstance(), isChecked);
            for (int i = 0; i < TYPE_COUNT; i++) {
                seekBars[i].setEnabled(isChecked);
                notifyValueChanged(i, isChecked ? getVal(i) : -1);
            }
        });

        view.findViewById(R.id.resetBtn).setOnClickListener(v -> {
            // After the cache returns to its defaults, setProgress only redraws the bars, because
            // fromUser is false. The loop therefore notifies by hand, and only while the switch is
            // on, because a disabled effect must stay at 0.
            MakeupConfigCache.getInstance().resetAllVal();
            for (int i = 0; i < TYPE_COUNT; i++) {
                seekBars[i].setProgress(getVal(i));
                if (makeupSwitch.isChecked()) {
                    notifyValueChanged(i, getVal(i));
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismiss, including back presses and taps outside the panel.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void notifyValueChanged(int type, int value) {
        if (itemValueChangedListener != null) {
            itemValueChangedListener.onItemValueChanged(type, value);
        }
    }

    private int getVal(int type) {
        MakeupConfigCache cache = MakeupConfigCache.getInstance();
        // Types other than 0 to 3 all read saturation, so a type out of range never throws.
        switch (type) {
            case 0:
                return cache.getSmoothVal();
            case 1:
                return cache.getBigEyeVal();
            case 2:
                return cache.getSlimFaceVal();
            case 3:
                return cache.getWhiteVal();
            default:
                return cache.getSaturationVal();
        }
    }

    private void updateVal(int type, int value) {
        MakeupConfigCache cache = MakeupConfigCache.getInstance();
        // As in getVal, any type other than 0 to 3 updates saturation.
        switch (type) {
            case 0:
                cache.updateSmoothVal(value);
                break;
            case 1:
                cache.updateBigEyeVal(value);
                break;
            case 2:
                cache.updateSlimFaceVal(value);
                break;
            case 3:
                cache.updateWhiteVal(value);
                break;
            default:
                cache.updateSaturationVal(value);
                break;
        }
    }
}
