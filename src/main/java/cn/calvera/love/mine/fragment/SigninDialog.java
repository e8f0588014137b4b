/*
 * Shows a seven-day sign-in dialog built from a RedPacketSign passed in the arguments under the
 * key "sign", and lets the user sign in for the current day. onCreateView counts the finished
 * tasks into day, sets the title and button through showTitle, and styles the seven day slots
 * through getSignStatus, showLayout and ShowStatus. The button's text doubles as state: while it
 * shows the sign-in label a tap calls getEarnSign, otherwise the tap dismisses. A successful
 * request marks the task for sign.day finished, redraws the same views, notifies the
 * SignInCallBack and closes the dialog after two seconds.
 */
package cn.calvera.love.mine.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.account.EarnSignResponse;
import cn.calvera.love.entity.account.RedPacketSign;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.ToastUtil;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;

public class SigninDialog extends DialogFragment {

    @BindView(R.id.signInTitle)
    TextView signInTitle;
    @BindView(R.id.signInDay)
    TextView signInDay;
    @BindView(R.id.signInBtn)
    TextView signInBtn;
    @BindView(R.id.signInFulfilDay)
    TextView signInFulfilDay;
    @BindView(R.id.signInOneIv)
    ImageView signInOneIv;
    @BindView(R.id.signInOneReward)
    TextView signInOneReward;
    @BindView(R.id.signInOneDot)
    View signInOneDot;
    @BindView(R.id.signInOneDay)
    TextView signInOneDay;
    @BindView(R.id.signInTwoIv)
    ImageView signInTwoIv;
    @BindView(R.id.signInTwoReward)
    TextView signInTwoReward;
    @BindView(R.id.signInTwoDot)
    View signInTwoDot;
    @BindView(R.id.signInTwoDay)
    TextView signInTwoDay;
    @BindView(R.id.signInThreeIv)
    ImageView signInThreeIv;
    @BindView(R.id.signInThreeReward)
    TextView signInThreeReward;
    @BindView(R.id.signInThreeDot)
    View signInThreeDot;
    @BindView(R.id.signInThreeDay)
    TextView signInThreeDay;
    @BindView(R.id.signInFourIv)
    ImageView signInFourIv;
    @BindView(R.id.signInFourReward)
    TextView signInFourReward;
    @BindView(R.id.signInFourDot)
    View signInFourDot;
    @BindView(R.id.signInFourDay)
    TextView signInFourDay;
    @BindView(R.id.signInFiveIv)
    ImageView signInFiveIv;
    @BindView(R.id.signInFiveReward)
    TextView signInFiveReward;
    @BindView(R.id.signInFiveDot)
    View signInFiveDot;
    @BindView(R.id.signInFiveDay)
    TextView signInFiveDay;
    @BindView(R.id.signInSixIv)
    ImageView signInSixIv;
    @BindView(R.id.signInSixReward)
    TextView signInSixReward;
    @BindView(R.id.signInSixDot)
    View signInSixDot;
    @BindView(R.id.signInSixDay)
    TextView signInSixDay;
    @BindView(R.id.signInSevenIv)
    ImageView signInSevenIv;
    @BindView(R.id.signInSevenReward)
    TextView signInSevenReward;
    @BindView(R.id.signInSevenDot)
    View signInSevenDot;
    @BindView(R.id.signInSevenDay)
    TextView signInSevenDay;


    /**
     * Created in onCreateView and used only by getEarnSign.
     */
    private AccountService accountService;
    /**
     * Filled from the arguments; when no "sign" parcelable was passed it stays null and the views
     * keep their layout defaults. sign.day is used as a 1-based position in sign.task.
     */
    private RedPacketSign sign;
    /**
     * Number of tasks whose finishStatus is 1, shown in signInFulfilDay; getEarnSign adds one more
     * after a successful sign-in.
     */
    private int day = 0;
    /**
     * Must be set through setSignInCallBack before the user can sign in, because onSuccess calls
     * it directly.
     */
    private SignInCallBack signInCallBack;

    public void setSignInCallBack(SignInCallBack signInCallBack){
        this.signInCallBack = signInCallBack;
    }

    /**
     * Called once for each sign-in response with resultCode 0, before the dialog updates its own
     * views.
     */
    public interface SignInCallBack{
        void onSuccess();
    }

    /**
     * DialogFragment needs a public no-argument constructor so the system can recreate it; the
     * data travels through the arguments instead.
     */
    public SigninDialog(){

    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_dialog, container, false);
        // Binding must happen before showTitle and getSignStatus, which write to the bound views.
        ButterKnife.bind(this, view);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        if(getArguments() != null) {
            sign = getArguments().getParcelable("sign");
        }
        if(sign != null){
            showTitle();

            // Only finishStatus 1 counts; for example statuses 1, 1, 0, -1, -1, -1, -1 give day =
            // 2.
            for (int i = 0; i < sign.task.size(); i++) {
                if(sign.task.get(i).finishStatus == 1){
                    day++;
                }
            }
            signInFulfilDay.setText("已完成签到"+day+"天");
            //根据获取的信息判断需要显示的layout
            getSignStatus();
        }

        return view;
    }

    /**
     * Picks the button label and the title from sign.already and sign.day; a day outside 1 to 7
     * leaves the title unchanged. The label set here is what onViewClicked compares against to
     * choose between signing in and dismissing.
     */
    private void showTitle(){
        if(sign.already){
            signInBtn.setText("好的");
            switch (sign.day){
                case 1:
                case 4:
                    signInTitle.setText("明日签到 + 交友卡x1");
                    break;
                case 2:
                    signInTitle.setText("明日签到 + 现金红包");
                    break;
                case 3:
                    signInTitle.setText("明日签到 + 相亲卡x1");
                    break;
                case 5:
                    signInTitle.setText("明日签到 + 7天VIP");
                    break;
                case 6:
                    signInTitle.setText("明日签到 + 现金大红包");
                    break;
                case 7:
                    signInTitle.setText("今日签到 + 现金大红包");
                    break;
            }
        }else{
            signInBtn.setText("立即签到");
            switch (sign.day){
                case 1:
                case 4:
                    signInTitle.setText("今日签到 + 相亲卡x1");
                    break;
                case 2:
                case 5:
                    signInTitle.setText("今日签到 + 交友卡x1");
                    break;
                case 3:
                    signInTitle.setText("今日签到 + 现金红包");
                    break;
                case 6:
                    signInTitle.setText("今日签到 + 7天VIP");
                    break;
                case 7:
                    signInTitle.setText("今日签到 + 现金大红包");
                    break;
            }
        }
    }

    /**
     * Reads the first seven entries of sign.task in order, so the list must hold at least seven
     * items or get throws IndexOutOfBoundsException.
     */
    private void getSignStatus(){
        showLayout(sign.task.get(0).finishStatus,
                sign.task.get(1).finishStatus,
                sign.task.get(2).finishStatus,
                sign.task.get(3).finishStatus,
                sign.task.get(4).finishStatus,
                sign.task.get(5).finishStatus,
                sign.task.get(6).finishStatus);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A transparent window background lets only the layout's own shape show, and outside taps
        // do not close the dialog, so the close view and the button are the on-screen exits.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Each status goes to its own slot's four views, day one through day seven.
     */
    private void showLayout(int oneStatus, int twoStatus, int threeStatus, int fourStatus,
                            int fiveStatus, int sixStatus, int sevenStatus){
        ShowStatus(oneStatus, signInOneIv, signInOneReward, signInOneDot, signInOneDay);
        ShowStatus(twoStatus, signInTwoIv, signInTwoReward, signInTwoDot, signInTwoDay);
        ShowStatus(threeStatus, signInThreeIv, signInThreeReward, signInThreeDot, signInThreeDay);
        ShowStatus(fourStatus, signInFourIv, signInFourReward, signInFourDot, signInFourDay);
        ShowStatus(fiveStatus, signInFiveIv, signInFiveReward, signInFiveDot, signInFiveDay);
        ShowStatus(sixStatus, signInSixIv, signInSixReward, signInSixDot, signInSixDay);
        ShowStatus(sevenStatus, signInSevenIv, signInSevenReward, signInSevenDot, signInSevenDay);
    }

    /**
     * Statuses -1 and 1 dim the icon to 0.59 alpha, while 0 and 2 keep it opaque; each case also
     * picks its own text color and dot drawable. Any value outside -1 to 2 leaves the views as
     * they were. Colors are resolved through the application instance, not the dialog's context.
     */
    private void ShowStatus(int status, ImageView iv, TextView reward, View dot, TextView day){
        switch (status){
            case -1:
                iv.setAlpha(0.59f);
                reward.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.dialog_cancel_color));
                dot.setBackgroundResource(R.drawable.sign_in_dot_white);
                day.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.dialog_cancel_color));
                break;
            case 0:
                iv.setAlpha(1.0f);
                reward.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.sign_in_text));
                dot.setBackgroundResource(R.drawable.sign_in_dot);
                day.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.sign_in_text));
                break;
            case 1:
                iv.setAlpha(0.59f);
                reward.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.sign_in_text59));
                dot.setBackgroundResource(R.drawable.sign_in_dot_alpha);
                day.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.sign_in_text59));
                break;
            case 2:
                iv.setAlpha(1.0f);
                reward.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.text_black33));
                dot.setBackgroundResource(R.drawable.sign_in_dot_white);
                day.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.text_black33));
                break;
        }
    }

    /**
     * Both the button and the close view are routed here by the binding class.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.signInclose, R.id.signInBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.signInBtn:
                // The label is the only state check: after a successful sign-in the label no
                // longer matches, so a second tap dismisses instead of signing in again.
                if("立即签到".equals(signInBtn.getText())) {
                    getEarnSign();
                }else{
                    this.dismiss();
                }
                break;
            case R.id.signInclose:
                this.dismiss();
                break;
        }
    }


    private void getEarnSign(){
        // The request runs on the io scheduler and the result is observed on the main thread so
        // the callbacks can touch views; the request map is empty.
        accountService.getEarnSign(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<EarnSignResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull EarnSignResponse response) {
                        // Only resultCode 0 counts as success; any other code, like onError,
                        // leaves the dialog unchanged, so the user can tap the button again.
                        if(response.resultCode == 0){
                            signInCallBack.onSuccess();
                            day++;
                            signInFulfilDay.setText("已完成签到"+day+"天");
                            signInBtn.setText("好的");

                            // sign.day - 1 turns the 1-based day into a list index; for day 3,
                            // index 2 is set to 1 and getSignStatus redraws slot three as
                            // finished. Setting already before showTitle makes it take its
                            // already-signed branch.
                            sign.task.get(sign.day-1).setFinishStatus(1);
                            sign.already = true;
                            showTitle();
                            getSignStatus();
                            // response.data is divided by 100.0 and shown with two decimals; a
                            // value of 150 is shown as 1.50.
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            switch (sign.day){
                                case 1:
                                case 4:
                                    ToastUtil.showToast(getContext(), "签到成功，获得相亲卡X1");
                                    break;
                                case 2:
                                case 5:
                                    ToastUtil.showToast(getContext(), "签到成功，获得交友卡X1");
                                    break;
                                case 3:
                                case 7:
                                    ToastUtil.showToast(getContext(), "签到成功，获得"+decimalFormat.format(response.data / 100.0)+"元");
                                    break;
                                case 6:
                                    ToastUtil.showToast(getContext(), "签到成功，获得7天VIP");
                                    break;
                            }
                            // Closes the dialog 2000 ms after success; onTick does nothing.
                            // dismissAllowingStateLoss is used because the timer can fire after
                            // the host has saved its state, when dismiss would throw.
                            new CountDownTimer(2000, 1000) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    SigninDialog.this.dismissAllowingStateLoss();
                                }
                            }.start();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                });
    }

}
