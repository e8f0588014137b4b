/*
 * Shows and edits the saved partner conditions. onCreate wires the title bar and five rows, shows
 * the defaults, then loads the stored values. Each picker callback sets its fields and redraws
 * every row through showCondition, and 保存 sends all fields in one request. The fields are the only
 * state: the load, the pickers and the save all read or write them, using the same 不限 values.
 */
package cn.calvera.love.mine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.ConditionResponse;
import cn.calvera.love.home.fragment.ChooseAgeRangeDialog;
import cn.calvera.love.mine.fragment.ChooseEducationDialog;
import cn.calvera.love.mine.fragment.ChooseHeightRangeDialog;
import cn.calvera.love.mine.fragment.ChooseIncomeDialog;
import cn.calvera.love.mine.fragment.ChooseLocationsDialog;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 择偶条件: age, height, province, minimum education and income of the wanted partner, loaded from
 * account/spouse/detail/query and saved with account/spouse/detail/update. Each row opens its
 * picker, all of which offer "不限".
 */
public class ConditionActivity extends BaseActivity {

    private static final String TAG = "ConditionActivity";

    /**
     * These are parallel arrays: index i pairs a code with its label, and chooseEducation and
     * showCondition map between them, so their order and length must match.
     */
    private static final String[] EDUCATION_CODES = {"JUNIOR", "HIGH", "TECHNICAL", "BACHELOR", "MASTER"};
    private static final String[] EDUCATION_NAMES = {"初中及以下", "高中及中专", "大专", "本科", "硕士及以上"};

    private TextView ageTv;
    private TextView heightTv;
    private TextView locationTv;
    private TextView educationTv;
    private TextView incomeTv;

    private AccountService accountService;

    /**
     * The values sent on save. "不限" is -1 for the ages (as ChooseAgeRangeDialog gives it), 0 for
     * the heights (as ChooseHeightRangeDialog gives it), "0" for the province (as HomeFragment
     * reads it) and "" for education and income.
     */
    private int minAge = -1;
    private int maxAge = -1;
    private int minHeight;
    private int maxHeight;
    private String province = "0";
    private String minEducation = "";
    private String minIncome = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        ((TextView) findViewById(R.id.titleView)).setText("择偶条件");
        TextView rightTxtView = findViewById(R.id.rightTxtView);
        rightTxtView.setVisibility(View.VISIBLE);
        rightTxtView.setText("保存");
        rightTxtView.setTextColor(getResources().getColor(R.color.text_black));
        ClickFilter.setFilter(rightTxtView);

        ageTv = findViewById(R.id.ageTv);
        heightTv = findViewById(R.id.heightTv);
        locationTv = findViewById(R.id.locationTv);
        educationTv = findViewById(R.id.educationTv);
        incomeTv = findViewById(R.id.incomeTv);

        // Both requests below use this one service instance.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        rightTxtView.setOnClickListener(v -> applyCondition());
        findViewById(R.id.ageLay).setOnClickListener(v -> chooseAge());
        findViewById(R.id.heightLay).setOnClickListener(v -> chooseHeight());
        findViewById(R.id.locationLay).setOnClickListener(v -> chooseLocation());
        findViewById(R.id.educationLay).setOnClickListener(v -> chooseEducation());
        findViewById(R.id.incomeLay).setOnClickListener(v -> chooseIncome());

        // The rows show 不限 until the load answers. If the load fails they stay that way, and a
        // save then sends the defaults.
        showCondition();
        getConditionInfo();
    }

    private void chooseAge() {
        ChooseAgeRangeDialog dialog = new ChooseAgeRangeDialog();
        dialog.setCallbackListener((data, request) -> {
            // The picker returns an int array with the minimum at [0] and the maximum at [1].
            int[] ages = (int[]) data;
            minAge = ages[0];
            maxAge = ages[1];
            showCondition();
        });
        dialog.show(getSupportFragmentManager(), "chooseAgeRangeDialog");
    }

    private void chooseHeight() {
        ChooseHeightRangeDialog dialog = new ChooseHeightRangeDialog();
        dialog.setCallbackListener((data, request) -> {
            int[] heights = (int[]) data;
            minHeight = heights[0];
            maxHeight = heights[1];
            showCondition();
        });
        dialog.show(getSupportFragmentManager(), "chooseHeightRangeDialog");
    }

    private void chooseLocation() {
        ChooseLocationsDialog dialog = new ChooseLocationsDialog();
        // Position 0 is "不限".
        dialog.setCallbackListener((data, position) -> {
            // Any other position stores the chosen label from data.toString(), which is also what
            // the row shows.
            province = position == 0 ? "0" : data.toString();
            showCondition();
        });
        dialog.show(getSupportFragmentManager(), "chooseLocationsDialog");
    }

    private void chooseEducation() {
        ChooseEducationDialog dialog = new ChooseEducationDialog();
        dialog.setEduChooserType(2);
        dialog.setCallbackListener((data, request) -> {
            // The field is reset first, so a label not in EDUCATION_NAMES, such as 不限, is saved as
            // "". Labels are distinct, so at most one index matches.
            minEducation = "";
            for (int i = 0; i < EDUCATION_NAMES.length; i++) {
                if (EDUCATION_NAMES[i].equals(data)) {
                    minEducation = EDUCATION_CODES[i];
                }
            }
            showCondition();
        });
        dialog.show(getSupportFragmentManager(), "chooseEducationDialog");
    }

    private void chooseIncome() {
        ChooseIncomeDialog dialog = new ChooseIncomeDialog();
        dialog.setIncomeType(2);
        dialog.setCallbackListener((data, request) -> {
            // 不限 becomes "". Any other label is stored as given and shown as given.
            minIncome = "不限".equals(data) ? "" : data.toString();
            showCondition();
        });
        dialog.show(getSupportFragmentManager(), "chooseIncomeDialog");
    }

    /**
     * Writes the held values into the rows, e.g. ages 20 and -1 show "20岁-不限".
     */
    private void showCondition() {
        // Two -1 values show a single 不限 rather than 不限-不限. One -1 shows on its side only, so 20
        // and -1 gives 20岁-不限.
        if (minAge == -1 && maxAge == -1) {
            ageTv.setText("不限");
        } else {
            ageTv.setText((minAge == -1 ? "不限" : minAge + "岁") + "-" + (maxAge == -1 ? "不限" : maxAge + "岁"));
        }
        // Only two zeros show 不限. Otherwise both values print, so 160 and 175 gives 160cm-175cm.
        heightTv.setText(minHeight == 0 && maxHeight == 0 ? "不限" : minHeight + "cm-" + maxHeight + "cm");
        // Both an empty province and "0" show as 不限.
        locationTv.setText(StringUtil.isEmpty(province) || "0".equals(province) ? "不限" : province);
        String education = "不限";
        // This loop is the reverse of the lookup in chooseEducation; an unknown or empty code
        // shows 不限.
        for (int i = 0; i < EDUCATION_CODES.length; i++) {
            if (EDUCATION_CODES[i].equals(minEducation)) {
                education = EDUCATION_NAMES[i];
            }
        }
        educationTv.setText(education);
        incomeTv.setText(StringUtil.isEmpty(minIncome) ? "不限" : minIncome);
    }

    private void getConditionInfo() {
        // The query sends an empty map. The request runs on the io scheduler and the result is
        // handled on the main thread, where the views can be touched.
        accountService.getConditionInfo(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ConditionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(ConditionResponse response) {
                        // The response is ignored once the activity is finishing, so no views are
                        // written after it goes away.
                        if (isSelfFinishing()) {
                            return;
                        }
                        // A non-zero resultCode is a server error. The fields keep their current
                        // values and only a toast is shown.
                        if (response.resultCode != 0) {
                            Log.e(TAG, "无法获取择偶条件");
                            ToastUtil.showToastSyncServerErr(ConditionActivity.this, response.errorMsg);
                            return;
                        }
                        ConditionResponse.Condition condition = response.data;
                        if (condition == null) {
                            return;
                        }
                        // Null ages from the server become -1, the same 不限 value that the age
                        // picker and showCondition use.
                        minAge = condition.minAge == null ? -1 : condition.minAge;
                        maxAge = condition.maxAge == null ? -1 : condition.maxAge;
                        minHeight = condition.minHeight;
                        maxHeight = condition.maxHeight;
                        // An empty province is stored as "0", so both forms save the same way.
                        province = StringUtil.isEmpty(condition.province) ? "0" : condition.province;
                        minEducation = condition.minEducation == null ? "" : condition.minEducation;
                        minIncome = condition.minIncome == null ? "" : condition.minIncome;
                        showCondition();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only shows a toast; the rows keep what they showed.
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(ConditionActivity.this);
                    }
                });
    }

    private void applyCondition() {
        // All seven values are sent on every save. A cleared condition is saved explicitly as -1,
        // 0, "0" or "".
        Map<String, Object> params = new HashMap<>();
        params.put("minAge", minAge);
        params.put("maxAge", maxAge);
        params.put("minHeight", minHeight);
        params.put("maxHeight", maxHeight);
        params.put("province", province);
        params.put("minEducation", minEducation);
        params.put("minIncome", minIncome);
        accountService.applyCondition(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // A resultCode of 0 is success. RESULT_OK is set before finish so that the
                        // starting activity can tell the conditions changed.
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(ConditionActivity.this, "保存成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On a server error the activity stays open with the edits kept, so
                            // the user can retry.
                            ToastUtil.showToastSyncServerErr(ConditionActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the activity also stays open with the edits kept.
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(ConditionActivity.this);
                    }
                });
    }
}
