/*
 * Edits the recommendation filter held in three fields. The screen first draws the defaults, then
 * getCondition fills the fields from the server's stored conditions; the two picker dialogs
 * overwrite them, and applyCondition sends them back. Only after the server accepts the values are
 * they turned into a RecommendInfo, with -1 becoming null. That RecommendInfo is written to
 * CacheData and preferences, and the screen finishes. Every change to a field is followed by
 * updateView, which shows -1, "0" or an empty province as "不限".
 */
package cn.calvera.love.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.RecommendInfo;
import cn.calvera.love.data.account.ConditionResponse;
import cn.calvera.love.home.fragment.ChooseAgeRangeDialog;
import cn.calvera.love.home.fragment.ChooseLocationDialog;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * The home recommendation filter: an age range and a province, read from and saved to the
 * account's partner conditions. Saving ends with RESULT_OK; the home screen reloads the conditions
 * whenever this screen closes.
 */
public class RecommendOptionalsActivity extends BaseActivity {

    private static final String TAG = "RecommendOptionalsActivity";

    private TextView ageTextView;
    private TextView locationTextView;

    /**
     * Created in onCreate from the shared Retrofit instance and used for both reading and saving.
     */
    private AccountService accountService;

    /**
     * -1 means no limit, as ChooseAgeRangeDialog reports it.
     */
    private int minAge = -1;
    /**
     * Each bound is independent, so a range such as 20 to -1 means at least 20 with no upper
     * limit.
     */
    private int maxAge = -1;
    /**
     * "0" means any province, as HomeFragment reads it.
     */
    private String province = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_optionals);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        ageTextView = findViewById(R.id.ageTextView);
        locationTextView = findViewById(R.id.locationTextView);
        // Both service calls below go through this one Retrofit-built service.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        findViewById(R.id.ageLayout).setOnClickListener(v -> {
            ChooseAgeRangeDialog dialog = new ChooseAgeRangeDialog();
            dialog.setCallbackListener((data, request) -> {
                // The age dialog's data is an int array with the minimum first and the maximum
                // second.
                int[] ages = (int[]) data;
                minAge = ages[0];
                maxAge = ages[1];
                updateView();
            });
            dialog.show(getSupportFragmentManager(), "chooseAgeRangeDialog");
        });
        findViewById(R.id.locationLayout).setOnClickListener(v -> {
            ChooseLocationDialog dialog = new ChooseLocationDialog();
            dialog.setCallbackListener((data, request) -> {
                // Stored exactly as the dialog gives it, either a province name or "0".
                province = (String) data;
                updateView();
            });
            dialog.show(getSupportFragmentManager(), "chooseLocationDialog");
        });
        findViewById(R.id.confirmBtn).setOnClickListener(v -> applyCondition());

        // Drawing once with the defaults keeps the rows from being blank while the server call
        // runs. The answer then replaces only the fields it carries.
        updateView();
        getCondition();
    }

    private void updateView() {
        // For example, minAge 20 and maxAge -1 show as "20岁 - 不限".
        ageTextView.setText(formatAge(minAge) + " - " + formatAge(maxAge));
        // An empty province also shows as "不限", even though only "0" is the default.
        locationTextView.setText((StringUtil.isEmpty(province) || "0".equals(province)) ? "不限" : province);
    }

    private String formatAge(int age) {
        return age == -1 ? "不限" : age + "岁";
    }

    private void getCondition() {
        // Sent with an empty parameter map. The work runs on the io scheduler and the answer comes
        // back on the main thread so it can update views. The Disposable is not kept, so the call
        // is not cancelled when the screen closes.
        accountService.getConditionInfo(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ConditionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ConditionResponse response) {
                        // The answer can arrive after the user has closed the screen, and then
                        // nothing is updated.
                        if (isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            ConditionResponse.Condition condition = response.data;
                            if (condition == null) return;
                            // Null fields keep the current value. A stored condition with only
                            // minAge set leaves maxAge at -1.
                            if (condition.minAge != null) minAge = condition.minAge;
                            if (condition.maxAge != null) maxAge = condition.maxAge;
                            // An empty province from the server keeps the current one, "0" at
                            // first.
                            if (!StringUtil.isEmpty(condition.province)) province = condition.province;
                            updateView();
                        } else {
                            ToastUtil.showToastSyncServerErr(RecommendOptionalsActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(RecommendOptionalsActivity.this);
                    }
                });
    }

    private void applyCondition() {
        // All three values are always sent, including -1 and "0". RecommendListFragment, by
        // contrast, leaves missing bounds out of its request.
        Map<String, Object> params = new HashMap<>();
        params.put("minAge", minAge);
        params.put("maxAge", maxAge);
        params.put("province", province);
        // hideLoading runs on both the success and the error path, so the indicator never stays
        // up.
        showLoading();
        accountService.applyCondition(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        hideLoading();
                        if (response.resultCode == 0) {
                            // The saved filter becomes the cached one, as HomeFragment stores it; "不限"
                            // (-1) is no bound, which HomeFragment, keeping a cached age for -1, cannot set.
                            RecommendInfo recommendInfo = new RecommendInfo();
                            recommendInfo.province = province;
                            recommendInfo.minAge = minAge == -1 ? null : minAge;
                            recommendInfo.maxAge = maxAge == -1 ? null : maxAge;
                            CacheData.getInstance().setRecommendInfo(recommendInfo);
                            // The in-memory cache is what the list reads on its next load; the
                            // preference copy keeps the filter across app restarts.
                            PreferenceUtil.getInstance().storeRecommendInfo(CYApplication.getInstance(), recommendInfo);
                            // RESULT_OK marks a saved change. Closing with the close button
                            // finishes without setting a result.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On a server error the screen stays open with the chosen values, so
                            // the user can try again.
                            ToastUtil.showToastSyncServerErr(RecommendOptionalsActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(RecommendOptionalsActivity.this);
                    }
                });
    }
}
