/*
 * Collects sex, nickname and birth date for a registration step, then asks the server to accept
 * the nickname before saving the values and moving on. The radio group, the nickname watcher and
 * the date picker's confirm button each write one of the fields sex, nickName and birthDate, and
 * each then calls updateNextBtnBg. onNextStep repeats the same completeness check, rejects
 * nicknames that EditTextFilter.isChinese does not accept, and then calls checkNickName. When the
 * server returns resultCode 0, the values are merged into the cached AccountInfo and stored,
 * UploadAvatarActivity starts with "from" set to 1, and this screen finishes.
 */
package cn.calvera.love.account.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.RandomNicknameResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.PreferenceUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.EditTextFilter;
import cn.qqtheme.framework.picker.DatePicker;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RegisterBasicInfoActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rgSex)
    RadioGroup rgSex;
    @BindView(R.id.rbMale)
    AppCompatRadioButton rbMale;
    @BindView(R.id.rbFeMale)
    AppCompatRadioButton rbFeMale;
    @BindView(R.id.nickNameView)
    EditText nickNameView;
    @BindView(R.id.birthView)
    TextView birthView;
    @BindView(R.id.nextBtn)
    TextView nextBtn;
    @BindView(R.id.randomNameTv)
    TextView randomNameTv;

    /**
     * -1 means nothing is chosen yet. Both updateNextBtnBg and onNextStep treat -1 as an
     * incomplete form.
     */
    private int sex = -1; // 男：1 女：2
    private String nickName;
    /**
     * Only the picker's confirm button sets this, so tapping birthView and cancelling leaves it
     * null.
     */
    private String birthDate;

    private DatePicker datePicker;

    private AccountService accountService;

    @Override
    protected void onCreate(
        Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_basic_info);
        // Binding must follow setContentView so the @BindView fields are filled before the init
        // methods below use them.
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        // Records an analytics event each time this screen is created.
        MobclickAgent.onEvent(this, UMengEventEnum.Android_00007.name());

        titleView.setText("基本资料");

        // A single service instance serves both the random-nickname request and the nickname
        // check.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);

        initSexButton();
        initEditText();
        initDatePicker();

        randomNameTv.setOnClickListener(view -> {
            getRandomNickName();
        });
    }

    private void initSexButton() {
        // Any id other than the two buttons, including the -1 a cleared group reports, resets sex
        // to -1 so the form counts as incomplete again.
        rgSex.setOnCheckedChangeListener((radioGroup, checkId) -> {
            if (checkId == R.id.rbMale) {
                sex = 1;
            } else if (checkId == R.id.rbFeMale) {
                sex = 2;
            } else {
                sex = -1;
            }
            updateNextBtnBg();
        });
    }

    private void initEditText() {
        // InputFilters run in array order, so emoji and special characters are removed before the
        // 8-character length cap is applied.
        InputFilter[] filters = new InputFilter[3];
        filters[0] = EditTextFilter.getInputFilterProhibitEmoji();
        filters[1] = EditTextFilter.getInputFilterProhibitSP();
        filters[2] = new InputFilter.LengthFilter(8) {
        };
        nickNameView.setFilters(filters);
        nickNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(
                CharSequence s, int start, int before, int count) {
                if (start == 0 && count > 1) {
                    if (nickNameView.getSelectionStart() == 0) {
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field clears the stored nickname, so the button state and
                // onNextStep see an empty value.
                if (StringUtil.isEmpty(s.toString())) {
                    // The empty check runs on the untrimmed text, but the stored value below is
                    // trimmed, so input of only spaces is kept as an empty string.
                    nickName = null;
                    updateNextBtnBg();
                    return;
                }
                nickName = s.toString().trim();
                updateNextBtnBg();
            }
        });
    }

    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; adding 1 gives the 1 to 12 month that the picker range
        // expects.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker = new DatePicker(this);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setUseWeight(true);

        // With current year Y, month M and day D, the latest selectable date is (Y-18)-M-D and the
        // earliest is January 1 of Y-75.
        datePicker.setRangeEnd(year - 18, month, day);
        datePicker.setRangeStart(year - 75, 1, 1);
        datePicker.setSelectedItem(1990, 1, 1);
        datePicker.setResetWhileWheel(false);

        datePicker.setTextColor(Color.BLACK);      //滚轮文字的颜色
        datePicker.setDividerColor(ContextCompat.getColor(this, R.color.dividerLineBg));      //分隔线的颜色
        datePicker.setLabelTextColor(Color.BLACK);

        // The inflated header's cancel and confirm buttons are the only way this screen closes the
        // picker or commits a date.
        View view = LayoutInflater.from(this).inflate(R.layout.picker_header, null);
        datePicker.setHeaderView(view);
        view.findViewById(R.id.cancelBtn).setOnClickListener((view2) -> {
            datePicker.dismiss();
        });

        view.findViewById(R.id.confirmBtn).setOnClickListener((view2) -> {
            // Hyphens join year, month and day in that order, and the result is shown in birthView
            // and later saved as the birthday.
            birthDate = datePicker.getSelectedYear() + "-"
                + datePicker.getSelectedMonth() + "-"
                + datePicker.getSelectedDay();
            birthView.setText(birthDate);
            updateNextBtnBg();
            datePicker.dismiss();
        });

        datePicker.setTopLineVisible(false);
        datePicker.setOffset(3);
        datePicker.setAnimationStyle(R.style.BottomDialogAnimation);
    }

    public void chooseDateDialog(
        View view) {
        // Opening the picker changes nothing by itself; birthDate is set only on confirm.
        datePicker.show();
    }

    /**
     * Only the background changes here. The button stays clickable, which is why onNextStep checks
     * the same three conditions again.
     */
    private void updateNextBtnBg() {
        if (sex == -1
            || StringUtil.isEmpty(nickName)
            || StringUtil.isEmpty(birthDate)) {
            nextBtn.setBackgroundResource(R.mipmap.img_button3);
        } else {
            nextBtn.setBackgroundResource(R.drawable.large_btn_changeable_bg);
        }
    }

    /**
     * An incomplete form is ignored silently, and the greyed background is the only feedback.
     */
    public void onNextStep(View view) {
        if (sex == -1
            || StringUtil.isEmpty(nickName)
            || StringUtil.isEmpty(birthDate)) {
            return;
        }
        boolean isMatch = EditTextFilter.isChinese(nickName);
        if (!isMatch) {
            ToastUtil.showToast(this, "只支持中文昵称");
            return;
        }
        checkNickName();
    }

    private void getRandomNickName() {
        // The returned name goes into nickNameView, so it passes through the input filters and
        // afterTextChanged, which updates nickName and the button state.
        accountService.getRandomNickName(new HashMap<>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<RandomNicknameResponse>() {

                @Override
                public void onSubscribe(
                    Disposable d) {

                }

                @Override
                public void onSuccess(
                    RandomNicknameResponse response) {
                    if (response.resultCode == 0) {
                        if (!StringUtil.isEmpty(response.data)) {
                            nickNameView.setText(response.data);
                            // Moves the cursor to the end of the inserted name.
                            nickNameView.setSelection(response.data.length());
                        }
                    } else {
                        ToastUtil.showToast(RegisterBasicInfoActivity.this, "昵称不合法，请重新输入");
                    }
                }

                @Override
                public void onError(
                    Throwable e) {
                    // Failures are only logged, and the nickname field keeps its current value.
                    Log.w("RegisterBasicInfoAc", "can not get user config: " + e.getMessage());
                }
            });
    }

    private void checkNickName() {
        Map<String, Object> params = new HashMap<>();
        // The trimmed nickname is sent under the key "nickName".
        params.put("nickName", nickName);
        accountService.checkNickName(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<CommonResponse>() {

                @Override
                public void onSubscribe(
                    Disposable d) {

                }

                @Override
                public void onSuccess(
                    CommonResponse response) {
                    if (response.resultCode == 0) {
                        // An existing cached AccountInfo is reused, so only sex, nickname and
                        // birthday are overwritten and any other fields already set are kept.
                        CacheData cacheData = CacheData.getInstance();
                        AccountInfo accountInfo = cacheData.getAccountInfo();
                        if (accountInfo == null) {
                            accountInfo = new AccountInfo();
                        }
                        accountInfo.sex = sex;
                        accountInfo.nickname = nickName;
                        accountInfo.birthday = birthDate;
                        cacheData.setAccountInfo(accountInfo);
                        // The merged account is both held in CacheData and persisted through
                        // PreferenceUtil before the next screen starts.
                        PreferenceUtil.getInstance().storeAccountInfo(CYApplication.getInstance(), accountInfo);

                        Intent intent = new Intent(RegisterBasicInfoActivity.this, UploadAvatarActivity.class);
                        intent.putExtra("from", 1);
                        RegisterBasicInfoActivity.this.startActivity(intent);
                        // Finishing removes this step from the back stack, so going back from the
                        // avatar screen does not return here.
                        RegisterBasicInfoActivity.this.finish();
                    } else {
                        ToastUtil.showToast(RegisterBasicInfoActivity.this, "昵称不合法，请重新输入");
                    }
                }

                @Override
                public void onError(
                    Throwable e) {
                    Log.w("RegisterBasicInfoAc", "can not get user config: " + e.getMessage());
                }
            });
    }

    /**
     * Holds the time of the last back press that showed the toast. It starts at 0, so the first
     * press always shows the toast.
     */
    long time;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Presses at t and t+2000 ms exit. A second press at t+3500 ms shows the toast again and
        // restarts the 3-second window.
        if (currentTime - time < 3000) {
            super.onBackPressed();
        } else {
            ToastUtil.showToast(this, "再按一次退出app");
            time = currentTime;
        }
    }
}
