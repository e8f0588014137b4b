/*
 * Bottom-popup dialog that shows progress toward a 10-hour target, from a completeMinutes argument
 * that defaults to 0 when there are no arguments. For example, 95 minutes divided by 60 and
 * rounded up to two decimals shows "1.59", and the bar shows 95 / 60 / 10 * 100 = 15.83, rounded
 * to 16.
 */
package cn.calvera.love.lvs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.utils.DialogFragmentUtil;

import java.math.BigDecimal;
import java.util.Locale;

public class LvsTaskDialog extends DialogFragment
{
    @BindView(R.id.completeStatusTxtView)
    TextView completeStatusTxtView;
    @BindView(R.id.timeBar)
    SeekBar timeBar;

    private int completeMinutes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogStyleNoDim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lvs_task_dialog, container, false);
        ButterKnife.bind(this, root);

        if(getArguments() != null)
        {
            completeMinutes = this.getArguments().getInt("completeMinutes");
        }

        BigDecimal gotMinutes = new BigDecimal(completeMinutes);
        // ROUND_UP rounds away from zero at two decimals, so the shown hours never fall below the
        // true value: 61 minutes becomes 1.02, not 1.01.
        BigDecimal d = gotMinutes.divide(new BigDecimal(60), 2, BigDecimal.ROUND_UP);
        completeStatusTxtView.setText(String.format(Locale.CHINA, "%s小时/10小时", d.toString()));
        int progress = (int) Math.round((completeMinutes / 60d / 10d) * 100);
        // The progress is capped at the SeekBar's default maximum of 100. For example, 700 minutes
        // gives 117 before the cap, while the text still reads "11.67".
        progress = progress > 100 ? 100 : progress;
        timeBar.setProgress(progress);
        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }
}
