/*
 * Screen showing how far the user is toward the 50 hours of mic time that the tip text asks for.
 * onCreate binds the views and sets the status and title texts from the intent extra and the
 * cached account. It then calls getLiveTime, whose single request fills the progress bar and the
 * hours label on the main thread. The fetched record is kept in durationData, and the binder
 * created in onCreate is released in onDestroy.
 */
package cn.calvera.love.lvs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.room.LiveDurationResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.service.RoomService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 主播申请任务页
 */
public class AnchorTaskActivity extends BaseActivity {

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;

    @BindView(R.id.titleView)
    TextView titleView;

    @BindView(R.id.rightTxtView)
    TextView rightTxtView;

    @BindView(R.id.completeStatusTxtView)
    TextView completeStatusTxtView;

    @BindView(R.id.timeBar)
    SeekBar timeBar;

    @BindView(R.id.tipTv)
    TextView tipTv;

    @BindView(R.id.sepLineView)
    View sepLineView;

    @BindView(R.id.statusTv)
    TextView statusTv;

    /**
     * Cached account, read once in onCreate. Its sex field picks the title, so an account must be
     * cached before this screen opens.
     */
    private AccountInfo accountInfo;

    private Unbinder unbinder;

    private RoomService roomService;

    /**
     * Last duration record received; it is written only when a successful response carries data.
     */
    private LiveDurationResponse.LiveDuration durationData;

    /**
     * Intent extra. Only the exact value REVIEWING switches the label; anything else, including a
     * missing extra, shows the applying text.
     */
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_task);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        // Binding has to come after setContentView so the views exist, and before statusTv and the
        // other fields are used below.
        unbinder = ButterKnife.bind(this);
        this.roomService = HttpRequestUtil.getRetrofit().create(RoomService.class);
        this.accountInfo = CacheData.getInstance().getAccountInfo();
        this.status = getIntent().getStringExtra("status");
        if("REVIEWING".equals(status)) {
            statusTv.setText("审核中");
        }
        else {
            statusTv.setText("申请中");
        }
        // sex 1 selects the 月老 wording; every other value selects the 红娘 wording.
        if (accountInfo.sex == 1) {
            titleView.setText("申请成为月老中");
            tipTv.setText("完成50小时的上麦时间，即可成为月老");
        } else {
            titleView.setText("申请成为红娘中");
            tipTv.setText("完成50小时的上麦时间，即可成为红娘");
        }
        getLiveTime();
        // 进度条仅用于展示，屏蔽拖动
        timeBar.setOnTouchListener((v, event) -> true);
    }

    @OnClick({R.id.closeBtn})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.closeBtn:
                finish();
                break;
        }
    }

    /**
     * 查询直播时长
     */
    private void getLiveTime() {
        // The parameter map is sent empty.
        HashMap<String, Object> parameter = new HashMap<>();
        roomService.getLiveDuration(parameter).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LiveDurationResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LiveDurationResponse response) {
                        // Returns early when isSelfFinishing() is true, so views are not touched
                        // on a closing screen.
                        if (isSelfFinishing())
                            return;
                        if (response.resultCode == 0) {
                            if (null != response.data) {
                                durationData = response.data;
                                // Only types 1 and 3 update the views. Other types leave the bar
                                // and label at their layout defaults, although durationData is
                                // still stored.
                                if (durationData.type == 1 || durationData.type == 3) {
                                    // applyLiveTimes counts minutes (it is divided by 60 for hours
                                    // below). Each 30 minutes is one progress step, so 90 gives 3,
                                    // and the 3000 minutes of 50 hours gives 100.
                                    int currentProcess = (int) Math.ceil(durationData.applyLiveTimes / 30);
                                    timeBar.setProgress(currentProcess);
                                    BigDecimal sumTime = new BigDecimal(durationData.applyLiveTimes);
                                    // Hours to two decimals, rounded down: 90 minutes gives 1.50
                                    // and 100 minutes gives 1.66.
                                    BigDecimal sumTimeHour = sumTime.divide(new BigDecimal(60), 2, BigDecimal.ROUND_DOWN);
                                    completeStatusTxtView.setText("已上麦时间" + sumTimeHour + "小时");
                                }
                            }
                        } else {
                            // A nonzero resultCode shows the server's message; transport failures
                            // go to onError instead.
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields and detaches the close listener; a second call
        // would throw.
        unbinder.unbind();
    }
}
