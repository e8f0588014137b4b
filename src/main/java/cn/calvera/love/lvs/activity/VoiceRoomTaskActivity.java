/*
 * Shows the user's progress toward opening their own voice chat room. Two minute counts from the
 * launching intent become an hours requirement, a percentage on a read-only seek bar, and the
 * hours completed so far; the close button finishes the activity.
 */
package cn.calvera.love.lvs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.utils.DisplayUtil;

import java.math.BigDecimal;

public class VoiceRoomTaskActivity extends BaseActivity {

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.tipTv)
    TextView tipTv;
    @BindView(R.id.timeBar)
    SeekBar timeBar;
    @BindView(R.id.completeStatusTxtView)
    TextView completeStatusTxtView;

    private int audioMissionTimes;
    private int avLiveTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_room_task);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        titleView.setText("开启语聊房间任务");
        // Both counts default to 0 when the extra is absent; audioMissionTimes must be nonzero
        // because it is the divisor of the progress ratio below.
        audioMissionTimes = getIntent().getIntExtra("audioMissionTimes", 0);
        avLiveTimes = getIntent().getIntExtra("avLiveTimes", 0);
        // Rounded down to two places with trailing zeros dropped: 120 gives 2 and 90 gives 1.5.
        BigDecimal ok = new BigDecimal(audioMissionTimes).divide(new BigDecimal(60), 2, BigDecimal.ROUND_DOWN).stripTrailingZeros();
        tipTv.setText("完成" + ok.toPlainString() + "小时上麦时间，即可开启自己的语聊房间");
        // Ratio rounded half-up to two places, then scaled to a percent: 45 of 120 gives 0.375,
        // rounded to 0.38, so progress 38; a zero audioMissionTimes makes divide throw
        // ArithmeticException.
        int progress = new BigDecimal(avLiveTimes).divide(new BigDecimal(audioMissionTimes), 2, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal(100))
                .intValue();
        timeBar.setProgress(progress);
        // Not stripped, so the text keeps two places: 90 minutes shows as 1.50.
        BigDecimal progressComplete = new BigDecimal(avLiveTimes).divide(new BigDecimal(60), 2, BigDecimal.ROUND_DOWN);
        completeStatusTxtView.setText("已上麦时间" + progressComplete + "小时");

        // The progress bar is display-only
        timeBar.setOnTouchListener((v, event) -> true);
        closeBtn.setOnClickListener(v -> finish());
    }
}
