/*
 * Shows and edits a user's basic profile. On creation it fetches the stored profile through
 * AccountService and fills the labelled rows from it. Each row then opens a chooser dialog or date
 * picker that writes its pick back into that row's text. Saving reads every row's text back into a
 * request map with getBaseInfoParams and posts it. Leaving compares that same map against the
 * fetched baseInfo in judgBack and asks whether to save if any field differs. Apart from the charm
 * list, the row TextViews hold the edited values, so the label-to-code mappings in initView's
 * helpers and in getBaseInfoParams must stay inverse to each other.
 */
package cn.calvera.love.mine.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.calvera.love.R;
import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.BaseInfoResponse;
import cn.calvera.love.listener.FragmentCallbackListener;
import cn.calvera.love.mine.fragment.ChooseBloodTypeDialog;
import cn.calvera.love.mine.fragment.ChooseCharmDialog;
import cn.calvera.love.mine.fragment.ChooseEducationDialog;
import cn.calvera.love.mine.fragment.ChooseHeightDialog;
import cn.calvera.love.mine.fragment.ChooseHouseDialog;
import cn.calvera.love.mine.fragment.ChooseIncomeDialog;
import cn.calvera.love.mine.fragment.ChooseLiveWithParentDialog;
import cn.calvera.love.mine.fragment.ChooseMarriedStatusDialog;
import cn.calvera.love.mine.fragment.ChooseProfessionDialog;
import cn.calvera.love.mine.fragment.PersonalSignDialog;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.ClickFilter;
import cn.calvera.love.widgets.DatePickerWindow;
import cn.calvera.love.widgets.EditTextFilter;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础资料
 */
public class BaseInfoActivity extends BaseActivity {
    private static final String TAG = "BaseInfoActivity";
    /**
     * The views below are injected by ButterKnife.bind in onCreate and stay bound until
     * unbinder.unbind runs in onDestroy.
     */
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;

    @BindView(R.id.moreNickNameImv)
    ImageView moreNickNameImv;
    @BindView(R.id.moreBirthdayImv)
    ImageView moreBirthdayImv;
    @BindView(R.id.educationImv)
    ImageView educationImv;
    @BindView(R.id.marriedStatusImv)
    ImageView marriedStatusImv;
    @BindView(R.id.heightImv)
    ImageView heightImv;
    @BindView(R.id.incomeImv)
    ImageView incomeImv;
    @BindView(R.id.professionImv)
    ImageView professionImv;
    @BindView(R.id.houseImv)
    ImageView houseImv;
    @BindView(R.id.bloodTypeImv)
    ImageView bloodTypeImv;
    @BindView(R.id.cohabitationImv)
    ImageView cohabitationImv;
    @BindView(R.id.liveWithParentImv)
    ImageView liveWithParentImv;
    @BindView(R.id.charmingImv)
    ImageView charmingImv;

    /**
     * Value TextViews: each holds the displayed label for one field, and getBaseInfoParams turns
     * these labels back into request values, so their text doubles as edit state.
     */
    @BindView(R.id.nickNameTv)
    TextView nickNameTv;
    @BindView(R.id.finishNickNameTv)
    TextView finishNickNameTv;
    @BindView(R.id.finishBirthdayTv)
    TextView finishBirthdayTv;
    @BindView(R.id.educationTv)
    TextView educationTv;
    @BindView(R.id.heightTv)
    TextView heightTv;
    @BindView(R.id.marriedStatusTv)
    TextView marriedStatusTv;
    @BindView(R.id.incomeTv)
    TextView incomeTv;
    @BindView(R.id.professionTv)
    TextView professionTv;
    @BindView(R.id.houseTv)
    TextView houseTv;
    @BindView(R.id.bloodTypeTv)
    TextView bloodTypeTv;
    @BindView(R.id.cohabitationTv)
    TextView cohabitationTv;
    @BindView(R.id.liveWithParentTv)
    TextView liveWithParentTv;
    @BindView(R.id.charmingTv)
    TextView charmingTv;
    @BindView(R.id.titleView)
    TextView titleView;

    @BindView(R.id.nickNameLay)
    RelativeLayout nickNameLay;
    @BindView(R.id.birthDayLay)
    RelativeLayout birthDayLay;
    @BindView(R.id.educationLay)
    RelativeLayout educationLay;
    @BindView(R.id.heightLay)
    RelativeLayout heightLay;
    @BindView(R.id.marriedStatusLay)
    RelativeLayout marriedStatusLay;
    @BindView(R.id.incomeLay)
    RelativeLayout incomeLay;
    @BindView(R.id.professionLay)
    RelativeLayout professionLay;
    @BindView(R.id.houseLay)
    RelativeLayout houseLay;
    @BindView(R.id.bloodTypeLay)
    RelativeLayout bloodTypeLay;
    @BindView(R.id.cohabitationLay)
    RelativeLayout cohabitationLay;
    @BindView(R.id.liveWithParentLay)
    RelativeLayout liveWithParentLay;
    @BindView(R.id.charmingLay)
    RelativeLayout charmingLay;

    /**
     * Free-text sign field whose text is sent as friendship; the filters set in onCreate limit
     * what can be typed.
     */
    @BindView(R.id.singelSignTv)
    EditText singelSignTv;

    /**
     * The profile as last fetched; it stays null until getBaseInfo succeeds with data, and
     * judgBack compares the rows against it.
     */
    private BaseInfoResponse.BaseInfo baseInfo;

    /**
     * Result slot for judgBack: true when some field differs from baseInfo, and read right after
     * each judgBack call.
     */
    boolean isBack;
    /**
     * Kept from ButterKnife.bind so onDestroy can release the view bindings.
     */
    private Unbinder unbinder;

    /**
     * Created from the shared Retrofit instance in onCreate; both network calls go through it.
     */
    private AccountService accountService;

    /**
     * The layout is set before binding so ButterKnife can find the views; the header is styled,
     * the sign input is prepared, and the profile fetch starts last because its callback writes
     * into the bound views.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        unbinder = ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        titleView.setText("基本资料");
        // The header's right text becomes the save button; clicks on it reach applyInfo through
        // onClick.
        rightTxtView.setVisibility(View.VISIBLE);
        rightTxtView.setText("保存");
        rightTxtView.setTextColor(getResources().getColor(R.color.text_black));
        ClickFilter.setFilter(rightTxtView);

        //初始化“单身签名”输入框
        InputFilter[] filters = {EditTextFilter.getInputFilterProhibitEmoji(), EditTextFilter.getInputFilterProhibitSP(),EditTextFilter.setLength(40)};
        // Filters are set as an array, so together they replace any filters the layout defined on
        // this field.
        singelSignTv.setFilters(filters);
        singelSignTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getBaseInfo();

    }

    /**
     * One handler for all rows. Each case opens a chooser whose callback writes the chosen label
     * into that row's TextView, and nothing is sent until save. A null result from a chooser means
     * no pick and leaves the row unchanged.
     */
    @OnClick({R.id.nickNameLay, R.id.birthDayLay, R.id.educationLay, R.id.heightLay,
            R.id.marriedStatusLay, R.id.incomeLay, R.id.professionLay, R.id.houseLay,
            R.id.bloodTypeLay, R.id.cohabitationLay, R.id.liveWithParentLay, R.id.charmingLay,
            R.id.rightTxtView, R.id.closeBtn,R.id.singelSignTv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.singelSignTv:
                // Lets the sign field take focus when tapped.
                singelSignTv.setFocusable(true);
                break;
            case R.id.nickNameLay://昵称
                if (rightTxtView.isCursorVisible() == false) {
                    rightTxtView.setVisibility(View.VISIBLE);
                }
                // The nickname chooser's result goes to finishNickNameTv; unlike the other rows,
                // its text color is not changed here.
                PersonalSignDialog dialog = new PersonalSignDialog();
                dialog.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int errorCode) {
                        if (data == null) {
                            return;
                        }
                        finishNickNameTv.setText(data.toString());
                    }
                });

                dialog.show(getSupportFragmentManager(), "personalSignFragment");
                break;
            case R.id.birthDayLay://生日
                Calendar calendar = Calendar.getInstance(); //得到日历
                int currentYear = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1; the month and day are not
                // zero-padded in maxTime.
                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // The allowed range covers ages 18 to 75. With the current year Y, month 3 and day
                // 5, min is Y-75 followed by -01-01 and max is Y-18 followed by -3-5, so anyone
                // born after that day is excluded.
                String minTime = (currentYear - 75) + "-01-01 00:00:00";
                String maxTime = (currentYear - 18) + "-" + currentMonth + "-" + currentDay + " 00:00:00";
                DatePickerWindow datePickerWindow = new DatePickerWindow(this, new DatePickerWindow.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // The picker's string is written as-is; getBaseInfoParams sends that text
                        // unchanged, and judgBack compares it directly with baseInfo.birthday.
                        finishBirthdayTv.setText(time);
                    }
                }, minTime, maxTime);
                datePickerWindow.showSpecificTime(false);
                datePickerWindow.setIsLoop(false);
                datePickerWindow.show("1990-01-01");
                break;
            case R.id.educationLay://教育
                ChooseEducationDialog chooseEducationFragment = new ChooseEducationDialog();
                chooseEducationFragment.setEduChooserType(1);
                chooseEducationFragment.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int errorCode) {
                        if (data == null) {
                            return;
                        }
                        // The chosen label must be one of the five strings getBaseInfoParams maps
                        // back; any other label is sent as MASTER.
                        educationTv.setText(data.toString());
                        // The vip_room_txt color marks a row as filled, the same color initView
                        // uses for loaded values.
                        educationTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
                    }
                });
                chooseEducationFragment.show(getSupportFragmentManager(), "chooseEducationFragment");
                break;
            case R.id.heightLay://身高
                ChooseHeightDialog chooseHeightDialog = new ChooseHeightDialog();
                chooseHeightDialog.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int errorCode) {
                        if (data == null) {
                            return;
                        }
                        // The label needs a two-character suffix such as cm, because
                        // getBaseInfoParams strips the last two characters before parsing the
                        // number.
                        heightTv.setText(data.toString());
                        heightTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
                    }
                });
                chooseHeightDialog.show(getSupportFragmentManager(), "chooseHeightFragment");
                break;
            case R.id.marriedStatusLay://婚姻
                ChooseMarriedStatusDialog chooseMarriedStatusDialog = new ChooseMarriedStatusDialog();
                chooseMarriedStatusDialog.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int errorCode) {
                        if (data == null) {
                            return;
                        }
                        // Only 未婚, 离异 and 丧偶 map back to codes 0, 1 and 2; any other label makes
                        // getBaseInfoParams put a null maritalStatus.
                        marriedStatusTv.setText(data.toString());
                        marriedStatusTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
                    }
                });
                chooseMarriedStatusDialog.show(getSupportFragmentManager(), "chooseMarriedStatusFragment");
                break;
            case R.id.incomeLay://收入
                ChooseIncomeDialog chooseIncomeDialog = new ChooseIncomeDialog();
                chooseIncomeDialog.setIncomeType(1);
                chooseIncomeDialog.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int errorCode) {
                        if (data == null) {
                            return;
                        }
                        // Income is sent as the label text itself, with no code mapping.
                        incomeTv.setText(data.toString());
                        incomeTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
                    }
                });
                chooseIncomeDialog.show(getSupportFragmentManager(), "chooseIncomeDialog");
                break;
            case R.id.professionLay://职业
                ChooseProfessionDialog chooseProfessionDialog = new ChooseProfessionDialog();
                chooseProfessionDialog.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int errorCode) {
                        if (data == null) {
                            return;
                        }
                        // Occupation is likewise sent as the raw label.
                        professionTv.setText(data.toString());
                        professionTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
                    }
                });
                chooseProfessionDialog.show(getSupportFragmentManager(), "chooseProfessionDialog");
                break;
            case R.id.houseLay://房产
                ChooseHouseDialog chooseHouseDialog = new ChooseHouseDialog();
                chooseHouseDialog.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int errorCode) {
                        if (data == null) {
                            return;
                        }
                        // Labels other than 已购房, 与父母同住 and 租房 are sent as OTHER.
                        houseTv.setText(data.toString());
                        houseTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
                    }
                });
                chooseHouseDialog.show(getSupportFragmentManager(), "chooseHouseDialog");
                break;
            case R.id.bloodTypeLay:
                ChooseBloodTypeDialog chooseBloodTypeDialog = new ChooseBloodTypeDialog();
                chooseBloodTypeDialog.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int errorCode) {
                        if (data == null) {
                            return;
                        }
                        // The blood type label goes through the last-two-characters rule in
                        // getBaseInfoParams unless it is 其他.
                        bloodTypeTv.setText(data.toString());
                        bloodTypeTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
                    }
                });
                chooseBloodTypeDialog.show(getSupportFragmentManager(), "chooseBloodTypeDialog");
                break;
            case R.id.liveWithParentLay:
                ChooseLiveWithParentDialog chooseLiveWithParentDialog = new ChooseLiveWithParentDialog();
                // The same dialog class serves two rows and only the title differs; the TextView
                // that receives the result decides whether it is sent as liveTogether or
                // cohabition.
                chooseLiveWithParentDialog.setTitle("婚后与父母同住");
                chooseLiveWithParentDialog.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int errorCode) {
                        if (data == null) {
                            return;
                        }
                        // On save, 愿意 becomes 1, 不愿意 becomes 0 and any other label becomes -1.
                        liveWithParentTv.setText(data.toString());
                        liveWithParentTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
                    }
                });
                chooseLiveWithParentDialog.show(getSupportFragmentManager(), "chooseLiveWithParentDialog");
                break;
            case R.id.cohabitationLay:
                ChooseLiveWithParentDialog chooseLiveWithParentDialog2 = new ChooseLiveWithParentDialog();
                chooseLiveWithParentDialog2.setTitle("婚前同居");
                chooseLiveWithParentDialog2.setCallbackListener(new FragmentCallbackListener() {
                    @Override
                    public void callback(Object data, int errorCode) {
                        if (data == null) {
                            return;
                        }
                        // Uses the same mapping as the parents row, but the value is sent under
                        // the cohabition key.
                        cohabitationTv.setText(data.toString());
                        cohabitationTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
                    }
                });
                chooseLiveWithParentDialog2.show(getSupportFragmentManager(), "chooseLiveWithParentDialog2");
                break;
            case R.id.charmingLay:
                ChooseCharmDialog chooseCharmDialog = new ChooseCharmDialog();
                // The dialog is handed the activity's charmingList, which holds the parts loaded
                // by initView or picked earlier.
                chooseCharmDialog.setCharmList(charmingList);
                chooseCharmDialog.setOnCallListener(new ChooseCharmDialog.CallbackListener() {
                    @Override
                    public void onCallBack(List<String> charmList) {
                        // A non-empty result replaces the list contents and marks the row done. A
                        // null or empty result clears the list and shows the unfilled hint, so
                        // getBaseInfoParams then omits charmingParts.
                        if (charmList != null && charmList.size() > 0) {
                            charmingList.clear();
                            charmingList.addAll(charmList);
                            charmingTv.setText("已完善");
                            charmingTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
                        } else {
                            charmingList.clear();
                            charmingTv.setText("");
                            charmingTv.setHint("未完善");
                            charmingTv.setHintTextColor(getResources().getColor(R.color.mine_text_yellow));
                        }
                    }
                });
                chooseCharmDialog.show(getSupportFragmentManager(), "chooseCharmDialog");
                break;
            case R.id.rightTxtView:
                // Saves immediately without checking for changes; the screen closes only when the
                // server reports success.
                applyInfo();
                break;
            case R.id.closeBtn:
                // Same exit path as onBackPressed: judgBack decides whether to ask before leaving.
                judgBack();
                if (isBack) {
                    back();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Selected charm parts, the only edited value not held in a TextView; initView fills it and
     * the charm dialog callback replaces its contents.
     */
    private List<String> charmingList = new ArrayList<>();

    /**
     * Copies the fetched baseInfo into the rows, touching only fields that have a value, so empty
     * fields keep their layout text and hints. Coded fields go through the get helpers, which turn
     * server codes into labels.
     */
    private void initView() {
        if (!StringUtil.isEmpty(baseInfo.friendship)) {
            singelSignTv.setText(baseInfo.friendship);
            singelSignTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        }
        if (!StringUtil.isEmpty(baseInfo.nickname)) {
            finishNickNameTv.setText(baseInfo.nickname);
            finishNickNameTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        }
        if (!StringUtil.isEmpty(baseInfo.birthday)) {
            finishBirthdayTv.setText(baseInfo.birthday);
        }
        // A height of 0 means unset; otherwise it is shown with a cm suffix, so 170 becomes 170cm,
        // which getBaseInfoParams later cuts back to 170.
        if (baseInfo.height != 0) {
            heightTv.setText(baseInfo.height + "cm");
            heightTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        }
        if (!StringUtil.isEmpty(baseInfo.income)) {
            incomeTv.setText(baseInfo.income);
            incomeTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        }
        if (!StringUtil.isEmpty(baseInfo.occupation)) {
            professionTv.setText(baseInfo.occupation);
            professionTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        }
        if (baseInfo.charmingParts != null && baseInfo.charmingParts.size() > 0) {
            charmingTv.setText("已完善");
            charmingTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        }
        if (!StringUtil.isEmpty(baseInfo.bloodGroup)) {
            // The server code OTHER is shown as 其他; other blood groups are shown as received.
            if ("OTHER".equals(baseInfo.bloodGroup)) {
                bloodTypeTv.setText("其他");
            } else {
                bloodTypeTv.setText(baseInfo.bloodGroup);
            }
            bloodTypeTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        }

        // String fields are checked for emptiness, while the Integer codes are only checked for
        // null before conversion.
        if (!StringUtil.isEmpty(baseInfo.housingStatus)) {
            getHouseStatus(baseInfo.housingStatus);
        }
        if (!StringUtil.isEmpty(baseInfo.education)) {
            getEducation(baseInfo.education);
        }
        if (baseInfo.maritalStatus != null) {
            getMarriedStatus(baseInfo.maritalStatus);
        }
        if (baseInfo.liveTogether != null) {
            getLiveTogether(baseInfo.liveTogether);
        }
        if (baseInfo.cohabition != null) {
            getCohabition(baseInfo.cohabition);
        }
        if (baseInfo.charmingParts != null) {
            // initView runs only from a successful getBaseInfo, which onCreate calls once, so
            // these parts are appended to the list once.
            charmingList.addAll(baseInfo.charmingParts);
            charmingTv.setText("已完善");
            charmingTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        }
    }

    /**
     * Turns a server education code into its label in two steps, code to index and then index to
     * label; an unknown code keeps the current text but still sets the filled color. For example,
     * BACHELOR gives 3 and shows 本科.
     */
    private void getEducation(String education) {
        educationTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        int educationType = -1;
        switch (education) {
            case "JUNIOR":
                educationType = 0; //初中及以下
                break;
            case "HIGH":
                educationType = 1; //高中及中专
                break;
            case "TECHNICAL":
                educationType = 2; //大专
                break;
            case "BACHELOR":
                educationType = 3; //本科
                break;
            case "MASTER":
                educationType = 4; //硕士及以上
                break;
            default:
                educationType = -1;
        }
        switch (educationType) {
            case 0:
                educationTv.setText("初中及以下");
                break;
            case 1:
                educationTv.setText("高中及中专");
                break;
            case 2:
                educationTv.setText("大专");
                break;
            case 3:
                educationTv.setText("本科");
                break;
            case 4:
                educationTv.setText("硕士及以上");
                break;
            default:
                break;
        }
    }

    /**
     * Maps marital code 0, 1 or 2 to its label; other codes leave the text unchanged but set the
     * filled color.
     */
    private void getMarriedStatus(int marriedStatus) {
        marriedStatusTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        switch (marriedStatus) {
            case 0:
                marriedStatusTv.setText("未婚");
                break;
            case 1:
                marriedStatusTv.setText("离异");
                break;
            case 2:
                marriedStatusTv.setText("丧偶");
                break;
            default:
                break;
        }
    }

    /**
     * Same two-step mapping as getEducation, applied to housing codes; for example, PARENT gives 1
     * and shows 与父母同住.
     */
    private void getHouseStatus(String houseStatus) {
        houseTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        int houseType = -1;
        switch (houseStatus) {
            case "PURCHASED":
                houseType = 0; //已购房
                break;
            case "PARENT":
                houseType = 1; //与父母同住
                break;
            case "RENTING":
                houseType = 2; //租房
                break;
            case "OTHER":
                houseType = 3; //其他
                break;
            default:
                houseType = -1;
        }
        switch (houseType) {
            case 0:
                houseTv.setText("已购房");
                break;
            case 1:
                houseTv.setText("与父母同住");
                break;
            case 2:
                houseTv.setText("租房");
                break;
            case 3:
                houseTv.setText("其他");
                break;
            default:
                break;
        }
    }

    /**
     * Codes -1, 0 and 1 map to 看情况, 不愿意 and 愿意, the inverse of the liveTogether mapping in
     * getBaseInfoParams.
     */
    private void getLiveTogether(int type) {
        liveWithParentTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        switch (type) {
            case -1:
                liveWithParentTv.setText("看情况");
                break;
            case 0:
                liveWithParentTv.setText("不愿意");
                break;
            case 1:
                liveWithParentTv.setText("愿意");
                break;
            default:
                break;
        }
    }

    /**
     * Same mapping as getLiveTogether, applied to the cohabitationTv row.
     */
    private void getCohabition(int type) {
        cohabitationTv.setTextColor(getResources().getColor(R.color.vip_room_txt));
        switch (type) {
            case -1:
                cohabitationTv.setText("看情况");
                break;
            case 0:
                cohabitationTv.setText("不愿意");
                break;
            case 1:
                cohabitationTv.setText("愿意");
                break;
            default:
                break;
        }
    }


    /**
     * Fetches the profile on the io scheduler and handles the reply on the main thread, because
     * the handlers touch views.
     */
    @SuppressLint("CheckResult")
    private void getBaseInfo() {
        // The request carries an empty parameter map.
        Map<String, Object> params = new HashMap<>();
        accountService.getBaseInfo(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseInfoResponse>() {
                    @Override public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseInfoResponse response) {
                        // The reply can arrive after the screen has started closing; returning
                        // here avoids writing into views that are being torn down.
                        if (BaseInfoActivity.this.isSelfFinishing()) {
                            return;
                        }
                        // resultCode 0 means success. If a successful reply has no data, baseInfo
                        // stays null, and judgBack then treats any filled row as a change.
                        if (response.resultCode == 0) {
                            if (response.data == null) {
                                return;
                            }
                            baseInfo = response.data;
                            initView();
                        } else if (response.resultCode != 0) {
                            Log.e(TAG, "获取基础资料失败");
                            // The server's error text is shown, and the rows keep their layout
                            // defaults.
                            ToastUtil.showToastSyncServerErr(BaseInfoActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        // A network failure only shows a toast; baseInfo stays null.
                        ToastUtil.showToastNetError(BaseInfoActivity.this);
                    }
                });
    }

    /**
     * Sends the current rows as built by getBaseInfoParams, running the request on the io
     * scheduler and the reply on the main thread. On resultCode 0 the screen closes; on a server
     * or network error it stays open with the edits intact, so the user can save again.
     */
    @SuppressLint("CheckResult")
    private void applyInfo() {
        Map<String, Object> map = getBaseInfoParams();
        accountService.applyBaseInfo(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        if (BaseInfoActivity.this.isSelfFinishing()) {
                            return;
                        }
                        if (response.resultCode == 0) {
                            ToastUtil.showToast(BaseInfoActivity.this, "保存成功");
                            finish();
                        } else {
                            Log.e(TAG, "保存基础资料失败");
                            ToastUtil.showToastSyncServerErr(BaseInfoActivity.this, response.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(BaseInfoActivity.this);
                    }
                });
    }

    /**
     * Reads each row's displayed text back into request values, adding a key only when its row has
     * text, and converts labels to the server codes that initView's helpers display. An empty map
     * means nothing is filled, which judgBack relies on when baseInfo is null.
     */
    private Map<String, Object> getBaseInfoParams() {
        Map<String, Object> params = new HashMap<>();
        // 生日
        if (!StringUtil.isEmpty(finishBirthdayTv.getText().toString())) {
            // Sent exactly as shown, in whatever format the picker or the server produced.
            params.put("birthday", finishBirthdayTv.getText().toString());
        }
        // 血型
        if (!StringUtil.isEmpty(bloodTypeTv.getText().toString())) {
            // "其他" maps back to OTHER, the reverse of initView. Any other label is cut to at most its
            // last two characters before it is sent.
            String bloodType = "其他".equals(bloodTypeTv.getText().toString()) ? "OTHER" : bloodTypeTv.getText().toString().substring(Math.max(0, bloodTypeTv.getText().length() - 2));
            params.put("bloodGroup", bloodType);
        }
        // 魅力部位
        if (charmingList != null && charmingList.size() > 0){
            // The list itself is put, not a copy, so later changes to charmingList show through
            // this map's value.
            params.put("charmingParts", charmingList);
        }
        // 婚前同居
        if (!StringUtil.isEmpty(cohabitationTv.getText().toString())) {
            // For example, 不愿意 gives 0, while 看情况 or any other text gives -1.
            int cohabitation = "愿意".equals(cohabitationTv.getText().toString()) ? 1 : "不愿意".equals(cohabitationTv.getText().toString()) ? 0 : -1;
            params.put("cohabition", cohabitation);
        }

        // 教育程度
        if (!StringUtil.isEmpty(educationTv.getText().toString())) {
            Log.e("education", educationTv.getText().toString());
            // Any label not matched above, including 硕士及以上, becomes MASTER.
            String education = "初中及以下".equals(educationTv.getText().toString()) ? "JUNIOR" :
                    "高中及中专".equals(educationTv.getText().toString()) ? "HIGH" :
                            "大专".equals(educationTv.getText().toString()) ? "TECHNICAL" :
                                    "本科".equals(educationTv.getText().toString()) ? "BACHELOR" : "MASTER";
            params.put("education", education);
        }

        //单身签名
        if (!StringUtil.isEmpty(singelSignTv.getText().toString())) {
            // The sign text is sent as typed, within the limits of the filters set in onCreate.
            params.put("friendship", singelSignTv.getText().toString());
        }

        // 身高
        if (!StringUtil.isEmpty(heightTv.getText().toString())) {
            String hei = heightTv.getText().toString();
            // Drops the last two characters, so 170cm gives 170; the text must be a number
            // followed by a two-character suffix, or parseInt throws.
            String height = hei.substring(0, hei.length() - 2);
            params.put("height", Integer.parseInt(height));
        }

        // 住房情况
        if (!StringUtil.isEmpty(houseTv.getText().toString())) {
            // Defaults to OTHER, which also covers the 其他 label.
            String house = "OTHER";
            if ("已购房".equals(houseTv.getText().toString())) {
                house = "PURCHASED";
            } else if ("与父母同住".equals(houseTv.getText().toString())) {
                house = "PARENT";
            } else if ("租房".equals(houseTv.getText().toString())) {
                house = "RENTING";
            }
            params.put("housingStatus", house);
        }

        // 收入
        if (!StringUtil.isEmpty(incomeTv.getText().toString())) {
            params.put("income", incomeTv.getText().toString());
        }

        // 婚后与父母同住
        if (!StringUtil.isEmpty(liveWithParentTv.getText().toString())) {
            int lives = "愿意".equals(liveWithParentTv.getText().toString()) ? 1 : "不愿意".equals(liveWithParentTv.getText().toString()) ? 0 : -1;
            params.put("liveTogether", lives);
        }
        // 婚否
        if (!StringUtil.isEmpty(marriedStatusTv.getText().toString())) {
            // Left null for an unknown label, and the key is still put, so the map then holds
            // maritalStatus with a null value, which judgBack reads as absent.
            Integer marriedStatus = null;
            if ("未婚".equals(marriedStatusTv.getText().toString())) {
                marriedStatus = 0;
            } else if ("离异".equals(marriedStatusTv.getText().toString())) {
                marriedStatus = 1;
            } else if ("丧偶".equals(marriedStatusTv.getText().toString())) {
                marriedStatus = 2;
            }
            params.put("maritalStatus", marriedStatus);
        }

        // 昵称
        if (!StringUtil.isEmpty(finishNickNameTv.getText().toString())) {
            params.put("nickname", finishNickNameTv.getText().toString());
        }
        // 职业
        if (!StringUtil.isEmpty(professionTv.getText().toString())) {
            params.put("occupation", professionTv.getText().toString());
        }
        return params;
    }

    /**
     * Asks whether to save before leaving. 保存 calls applyInfo, which closes the screen only if
     * saving succeeds; 取消 discards the edits and finishes.
     */
    private void back() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("资料已修改，是否需要保存？")
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        applyInfo();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).create();
        // Not cancelable by the back key or an outside touch, so the user must pick one of the two
        // buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The buttons are recolored after show because AlertDialog creates them only when the
        // dialog is shown.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_gray));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btnBlue));
    }

    /**
     * Sets isBack to whether the rows differ from the fetched profile. It rebuilds the request map
     * and compares it field by field against baseInfo, returning at the first difference. A field
     * counts as changed when one side has a value and the other does not, or when both have
     * differing values. The comparison uses server codes, so 本科 in the row becomes BACHELOR and
     * matches a fetched BACHELOR.
     */
    private void judgBack() {
        isBack = false;
        Map<String, Object> map = getBaseInfoParams();
        // Without a fetched profile, any filled row counts as a change, and an empty map means
        // there is nothing to save.
        if (baseInfo == null) {
            if (map.size() == 0) {
                return;
            } else {
                isBack = true;
                return;
            }
        } else {
            // friendship comes from the sign input rather than from a chooser, and it is compared
            // first.
            String friendShip = (String) map.get("friendship");
            if (baseInfo.friendship != null && friendShip != null) {
                if (!baseInfo.friendship.equals(friendShip)) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.friendship == null && friendShip != null) {
                isBack = true;
                return;
            } else if (baseInfo.friendship != null && friendShip == null) {
                isBack = true;
                return;
            }

            String nickName = (String) map.get("nickname");
            if (baseInfo.nickname != null && nickName != null) {
                if (!nickName.equals(baseInfo.nickname)) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.nickname == null && nickName != null) {
                isBack = true;
                return;
            } else if (baseInfo.nickname != null && nickName == null) {
                isBack = true;
                return;
            }
            String birthday = (String) map.get("birthday");
            if (baseInfo.birthday != null && birthday != null) {
                if (!birthday.equals(baseInfo.birthday)) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.birthday == null && birthday != null) {
                isBack = true;
                return;
            } else if (baseInfo.birthday != null && birthday == null) {
                isBack = true;
                return;
            }
            String education = (String) map.get("education");
            if (baseInfo.education != null && education != null) {
                if (!education.equals(baseInfo.education)) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.education == null && education != null) {
                isBack = true;
                return;
            } else if (baseInfo.education != null && education == null) {
                isBack = true;
                return;
            }
            //婚否
            Integer maritalStatus = null;
            if (map.get("maritalStatus") == null) {
                maritalStatus = null;
            } else {
                maritalStatus = (Integer) map.get("maritalStatus");
            }

            if (baseInfo.maritalStatus != null && maritalStatus != null) {
                if (maritalStatus != baseInfo.maritalStatus) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.maritalStatus == null && maritalStatus != null) {
                isBack = true;
                return;
            } else if (baseInfo.maritalStatus != null && maritalStatus == null) {
                isBack = true;
                return;
            }
            //身高
            Integer height = null;
            if (map.get("height") == null) {
                height = null;
            } else {
                height = (Integer) map.get("height");
            }

            // The fetched side uses 0 rather than null for an unset height, matching initView.
            if (baseInfo.height != 0 && height != null) {
                if (height != baseInfo.height) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.height == 0 && height != null) {
                isBack = true;
                return;
            } else if (baseInfo.height != 0 && height == null) {
                isBack = true;
                return;
            }

            //收入
            String income = (String) map.get("income");
            if (baseInfo.income != null && income != null) {
                if (!income.equals(baseInfo.income)) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.income == null && income != null) {
                isBack = true;
                return;
            } else if (baseInfo.income != null && income == null) {
                isBack = true;
                return;
            }

            //职业
            String occupation = (String) map.get("occupation");
            if (baseInfo.occupation != null && occupation != null) {
                if (!occupation.equals(baseInfo.occupation)) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.occupation == null && occupation != null) {
                isBack = true;
                return;
            } else if (baseInfo.occupation != null && occupation == null) {
                isBack = true;
                return;
            }

            //房产
            String housingStatus = (String) map.get("housingStatus");
            if (baseInfo.housingStatus != null && housingStatus != null) {
                if (!housingStatus.equals(baseInfo.housingStatus)) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.housingStatus == null && housingStatus != null) {
                isBack = true;
                return;
            } else if (baseInfo.housingStatus != null && housingStatus == null) {
                isBack = true;
                return;
            }

            //血型
            String bloodGroup = (String) map.get("bloodGroup");
            if (baseInfo.bloodGroup != null && bloodGroup != null) {
                if (!bloodGroup.equals(baseInfo.bloodGroup)) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.bloodGroup == null && bloodGroup != null) {
                isBack = true;
                return;
            } else if (baseInfo.bloodGroup != null && bloodGroup == null) {
                isBack = true;
                return;
            }
            //魅力部位
            List<String> charmingParts = (List<String>) map.get("charmingParts");
            // Charm parts match when the sizes are equal and every current part is in the fetched
            // list; order is ignored.
            if (baseInfo.charmingParts != null && charmingParts != null) {
                if (charmingParts.size() != baseInfo.charmingParts.size()) {
                    isBack = true;
                    return;
                } else {
                    for (String charmingPart : charmingParts) {
                        if (!baseInfo.charmingParts.contains(charmingPart)) {
                            isBack = true;
                            return;
                        }
                    }
                }
            } else if (baseInfo.charmingParts == null && charmingParts != null) {
                isBack = true;
                return;
            } else if (baseInfo.charmingParts != null && charmingParts == null) {
                isBack = true;
                return;
            }

            //婚后与父母同住
            Integer live = null;
            if (map.get("liveTogether") == null) {
                live = null;
            } else {
                live = (Integer) map.get("liveTogether");
            }

            if (baseInfo.liveTogether != null && live != null) {
                if (live != baseInfo.liveTogether) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.liveTogether == null && live != null) {
                isBack = true;
                return;
            } else if (baseInfo.liveTogether != null) {
                isBack = true;
                return;
            }


            //婚前同居
            Integer cohabition = null;
            if (map.get("cohabition") == null) {
                cohabition = null;
            } else {
                cohabition = (Integer) map.get("cohabition");
            }

            if (baseInfo.cohabition != null && cohabition != null) {
                if (cohabition != baseInfo.cohabition) {
                    isBack = true;
                    return;
                }
            } else if (baseInfo.cohabition == null && cohabition != null) {
                isBack = true;
                return;
            } else if (baseInfo.cohabition != null) {
                isBack = true;
                return;
            }
        }
    }


    /**
     * Replaces the default back behavior with the same check as the close button: ask to save if
     * something changed, otherwise finish.
     */
    @Override
    public void onBackPressed() {
        judgBack();
        if (isBack) {
            back();
        } else {
            finish();
        }
    }

    /**
     * Releases the ButterKnife bindings after the base class cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Overrides the BaseActivity hook so it returns false for this screen.
     */
    @Override
    protected boolean shouldShowLvsInvitation() {
        return false;
    }

}
