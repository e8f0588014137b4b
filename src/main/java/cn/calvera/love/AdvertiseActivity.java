/*
 * Shows a full-screen advert image for a set number of seconds, then moves on to MainActivity,
 * with a skip label and a tap-through to a web page. onCreate reads the image URL, the countdown
 * length and the target URL from the launching Intent. When the image URL is empty or the count is
 * zero, it goes straight to MainActivity. Otherwise an RxJava one-second timer drives the
 * countdown on the main thread. toMainActivity and toAdverWebActivity each dispose that timer
 * before starting the next screen and finishing, and onDestroy disposes it again so no tick
 * outlives the activity.
 */
package cn.calvera.love;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.glide.GlideUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.widgets.CropBottomImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AdvertiseActivity extends AppCompatActivity {
    @BindView(R.id.advertiseView)
    CropBottomImageView advertiseView;
    @BindView(R.id.skipTv)
    TextView skipTv;

    private String advertiseUrl;
    private int skipTime;
    private String goUrl;
    /**
     * Handle to the countdown subscription. It stays null when onCreate exits early, which is why
     * every dispose call checks it first.
     */
    private Disposable autoSubmitDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise);
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackgroundTranslate(this);
        DisplayUtil.setStatusBarTheme(this, true);

        advertiseUrl = getIntent().getStringExtra("advertiseUrl");
        skipTime = getIntent().getIntExtra("skipTime", 0);
        goUrl = getIntent().getStringExtra("goUrl");

        if (StringUtil.isEmpty(advertiseUrl) || skipTime == 0) {
            toMainActivity();
            return;
        }

        // 加载 广告图片
        GlideUtil.loadNormalPicNoCrop(AdvertiseActivity.this, advertiseUrl, advertiseView);

        // 转入mainActivity 的定时任务
        autoSubmitDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(skipTime)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Ticks count from 0, so with skipTime 3 the label reads 3s, 2s and then 1s at
                    // one, two and three seconds. The third tick navigates. The label is only made
                    // visible on the first tick, one second in.
                    long remain = skipTime - aLong;
                    String skipWaitText = String.format(Locale.CHINA, "%ds跳过", remain);
                    skipTv.setText(skipWaitText);
                    skipTv.setVisibility(View.VISIBLE);
                    // The tick with remain 1 is the last one take(skipTime) lets through, so this
                    // is the only place the countdown can navigate.
                    if (remain <= 1) {
                        //跳转到主页面
                        toMainActivity();
                    }
                });

        skipTv.setOnClickListener(view -> toMainActivity());

        advertiseView.setOnClickListener(view -> {
            // 点击 则去广告的web页
            if (StringUtil.isEmpty(goUrl)) {
                return;
            }
            toAdverWebActivity();
        });
    }

    private void toMainActivity() {
        // Disabling the skip label and disposing the timer keep a click and a pending tick from
        // both starting MainActivity.
        skipTv.setEnabled(false);
        if (null != autoSubmitDisposable) {
            autoSubmitDisposable.dispose();
        }
        startActivity(new Intent(AdvertiseActivity.this, MainActivity.class));
        finish();
    }

    private void toAdverWebActivity() {
        // Same guard for the advert tap: further clicks are ignored, and the countdown can no
        // longer send the user to MainActivity once the web page is opening.
        advertiseView.setEnabled(false);
        if (null != autoSubmitDisposable) {
            autoSubmitDisposable.dispose();
        }
        Intent intent = new Intent(AdvertiseActivity.this, AdvertiseWebActivity.class);
        intent.putExtra("goUrl", goUrl);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (null != autoSubmitDisposable) {
            autoSubmitDisposable.dispose();
        }
        super.onDestroy();
    }
}
