/*
 * Runs a bottom-sheet recharge dialog that shows the user's current balance, a three-column grid
 * of price items and the payment channels listed in channelList. Three server calls start when the
 * view is built: the first-recharge check creates the adapter once it answers, the balance call
 * fills balanceNumView, and recharge runs only after the user taps confirm. pay() checks that the
 * items are loaded and a channel is picked, then recharge() creates a server order and passes its
 * payment data to the shared PaymentService for Alipay or WeChat. A success result posts
 * BalanceChangedEvent and closes the dialog.
 */
package cn.calvera.love.lvs.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.account.FirstRechargeResponse;
import cn.calvera.love.data.account.RechargeResponse;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.entity.UMengEventEnum;
import cn.calvera.love.event.BalanceChangedEvent;
import cn.calvera.love.listener.RecyclerViewItemClickedListener;
import cn.calvera.love.lvs.adapter.PayItemListAdapter;
import cn.calvera.love.mine.fragment.FirstRechargeDialog;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.service.PaymentService;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RechargeBalanceFragment extends DialogFragment {

    public static final String TAG = "RechargeBalanceFragment";

    @BindView(R.id.balanceNumView)
    TextView balanceNumView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.aliPayPanel)
    View aliPayPanel;
    @BindView(R.id.aliPayTextView)
    TextView aliPayTextView;
    @BindView(R.id.wxPayPanel)
    View wxPayPanel;
    @BindView(R.id.wxPayTextView)
    TextView wxPayTextView;
    @BindView(R.id.payConfirmBtn)
    TextView payConfirmBtn;

    private FragmentActivity activity;
    private PayItemListAdapter adapter;
    /**
     * Selected channel: -1 means nothing picked yet, 1 is Alipay and 2 is WeChat; only the two
     * panel click handlers change it and pay() reads it.
     */
    private int payType = -1;
    /**
     * Result of initWechatPay; when it is not empty, pay() shows it and blocks the WeChat channel.
     */
    private String errMsg;
    private List<String> channelList;
    private AccountService accountService;
    private PaymentService paymentService;

    /**
     * The framework re-creates the dialog through the no-arg constructor; onCreate then takes the
     * activity from the fragment tree and the channels from the arguments.
     */
    public RechargeBalanceFragment() { }

    /**
     * The activity reference is not stored in the arguments, so onCreate fetches it again after
     * recreation; a copy of the channel list goes into the Bundle only when the list is non-null.
     */
    public RechargeBalanceFragment(FragmentActivity activity, List<String> channelList) {
        this.activity = activity;
        this.channelList = channelList;
        if (channelList != null) {
            Bundle args = new Bundle();
            args.putStringArrayList("channelList", new ArrayList<>(channelList));
            setArguments(args);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A framework-recreated instance comes through the no-arg constructor with a null
        // activity; FirstRechargeDialog later needs it for its fragment manager.
        if (activity == null) {
            activity = getActivity();
        }
        // A list set by the constructor wins; otherwise the saved arguments restore it, and it
        // stays null if there were none.
        if (channelList == null && getArguments() != null) {
            channelList = getArguments().getStringArrayList("channelList");
        }
        setStyle(STYLE_NORMAL, R.style.BaseDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_balance, container, false);

        ButterKnife.bind(this, view);

        // The services are created here, not in onCreate, so every network method below depends on
        // the view having been built first.
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        paymentService = PaymentService.getInstance();
        errMsg = paymentService.initWechatPay(getContext(), "YOUR_WECHAT_APP_ID");

        // Only the exact strings ALI_APP and WX_APP make a panel visible; any other entry is
        // ignored, and a null or empty list changes no panel.
        if (channelList != null && channelList.size() > 0) {
            for (String channel: channelList) {
                if ("ALI_APP".equals(channel)) {
                    aliPayPanel.setVisibility(View.VISIBLE);
                } else if ("WX_APP".equals(channel)) {
                    wxPayPanel.setVisibility(View.VISIBLE);
                }
            }
        }

        // Asynchronous: the adapter does not exist until this call succeeds, so pay() does nothing
        // before then.
        judgFirstRecharge();

        initPayChannels();

        getRoseBalance();

        payConfirmBtn.setOnClickListener((v) -> pay());

        MobclickAgent.onEvent(getContext(), UMengEventEnum.Android_000020.name());

        return view;
    }

    /**
     * Sends an empty parameter map; a non-zero resultCode or a network error only shows a toast,
     * and no item grid is built in either case.
     */
    private void judgFirstRecharge() {
        Map<String, Object> params = new HashMap<>();
        accountService.firstRecharge(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FirstRechargeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(FirstRechargeResponse response) {
                if (response.resultCode != 0) {
                    ToastUtil.showToast(getContext(), "请求服务器失败：" + response.errorMsg);
                    return;
                }

                // The server's rechargeFirstly flag decides how the adapter presents the items for
                // a user who has or has not recharged before.
                initPayItems(response.data.rechargeFirstly);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(getContext(), "请求服务器失败");
                Log.e(TAG, "error: ", e);
            }
        });
    }

    /**
     * A new adapter is built on every call and set before the layout manager, replacing any
     * earlier one.
     */
    private void initPayItems(boolean rechargeFirstly) {
        adapter = new PayItemListAdapter();
        adapter.setRechargeFirstly(rechargeFirstly);
        adapter.setListener(new RecyclerViewItemClickedListener() {
            @Override
            public void onItemClicked(int resId, int pos, View view) {
                // Relabels the confirm button with the price now selected; for a selected price of
                // 6 the text becomes "充值（¥6）".
                payConfirmBtn.setText(String.format(Locale.CHINA, "充值（¥%d）", adapter.getSelectedPrice()));
            }
        });
        adapter.setClickListener(v -> {
            FirstRechargeDialog firstRechargeDialog = new FirstRechargeDialog();
            // Uses the activity field, not this dialog's child manager, so the first-recharge
            // dialog opens on the host activity.
            firstRechargeDialog.showNow(activity.getSupportFragmentManager(), "firstRechargeDialog");
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The two handlers mirror each other: the tapped panel gets the purple stroke and purple text,
     * the other goes back to the grey background with black text, so only one channel looks
     * selected.
     */
    private void initPayChannels() {
        // 支付宝被点击
        aliPayPanel.setOnClickListener(v -> {
            aliPayPanel.setBackground(ContextCompat.getDrawable(CYApplication.getInstance(), R.drawable.round_rect_radius_8_purple_stroke_white_bg));
            aliPayTextView.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.purple));
            wxPayPanel.setBackground(ContextCompat.getDrawable(CYApplication.getInstance(), R.drawable.round_rect_radius_8_light_grey_bg));
            wxPayTextView.setTextColor(Color.BLACK);
            payType = 1;
        });
        // 微信被点击
        wxPayPanel.setOnClickListener(v -> {
            aliPayPanel.setBackground(ContextCompat.getDrawable(CYApplication.getInstance(), R.drawable.round_rect_radius_8_light_grey_bg));
            aliPayTextView.setTextColor(Color.BLACK);
            wxPayPanel.setBackground(ContextCompat.getDrawable(CYApplication.getInstance(), R.drawable.round_rect_radius_8_purple_stroke_white_bg));
            wxPayTextView.setTextColor(ContextCompat.getColor(CYApplication.getInstance(), R.color.purple));
            payType = 2;
        });
    }

    /**
     * Validates the choice in order: items loaded, channel picked, and for WeChat a successful SDK
     * init; a failed check stops at its toast.
     */
    private void pay() {
        if (adapter == null) return;

        String channel = null;
        if (payType == 1) {
            channel = "ALI_APP";
        } else if (payType == 2) {
            channel = "WX_APP";
            // The WeChat init error is checked only when WeChat is chosen, so Alipay still works
            // when that init failed.
            if (!StringUtil.isEmpty(errMsg)) {
                ToastUtil.showToast(getContext(), errMsg);
                return;
            }
        } else {
            ToastUtil.showToast(CYApplication.getInstance(), "请先选择支付类型");
            return;
        }

        // Passes the selected price as the adapter reports it; recharge() scales it into the
        // request fields.
        recharge(adapter.getSelectedPrice(), channel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume so the window keeps its bottom-popup layout after the dialog
        // returns to the foreground.
        DialogFragmentUtil.setPopupFromBottomAttributes(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // PaymentService comes from getInstance and lives longer than this fragment, so the WeChat
        // link and the result callback are released here.
        paymentService.detachWechat();
        paymentService.removeCallback();
    }

    /**
     * Uses a new thread, not the io pool, for the request; a non-zero resultCode and a network
     * error show different toasts, and the balance text stays unchanged in both cases.
     */
    private void getRoseBalance() {
        Map<String, Object> params = new HashMap<>();
        accountService.getRoseBaseBalance(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<RoseBalanceResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(RoseBalanceResponse response) {
                if (response.resultCode != 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "无法获取用户余额");
                    return;
                }

                balanceNumView.setText(String.valueOf(response.data.roseNum));
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(CYApplication.getInstance(), "网络异常，无法获取用户余额");
            }
        });
    }

    private void recharge(int amount, String channel) {
        Map<String, Object> params = new HashMap<>();
        // The amount is sent multiplied by 100; for a price of 6 this sends 600.
        params.put("amount", amount * 100);
        params.put("rechargeChannel", channel);
        params.put("rechargeType", "NORMAL");
        params.put("source", "app");
        // The order title counts ten roses per unit of price, so a price of 6 gives "充值玫瑰60朵".
        params.put("title", "充值玫瑰" + (amount * 10) + "朵");

        // This analytics event fires when the request is sent, before the server answers.
        MobclickAgent.onEvent(getContext(), UMengEventEnum.Android_000021.name());

        accountService.recharge(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<RechargeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(RechargeResponse response) {
                if (response.resultCode != 0) {
                    ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败：" + response.errorMsg);
                    return;
                }

                RechargeResponse.Recharge recharge = response.data;
                // The channel names are compared without case here, though pay() only ever passes
                // the exact upper-case strings.
                if ("ALI_APP".equalsIgnoreCase(channel)) {
                    // An empty order string skips the Alipay call with no message to the user.
                    if (!StringUtil.isEmpty(recharge.content.order_string)) {
                        paymentService.reqAliPaymentViaAPP(activity, recharge.content.order_string, result -> {
                            // Success is detected only by an exact match on the result text; every
                            // result, success or not, is shown as a toast.
                            if (result.getResult().equals("充值成功")) {
                                // 余额有变化，发送广播
                                EventBus.getDefault().post(new BalanceChangedEvent());
                                // Android_000022 充值成功
                                MobclickAgent.onEvent(getContext(), UMengEventEnum.Android_000022.name());
                                // The payment result can arrive after the fragment's state is
                                // saved, and this dismiss does not throw in that case.
                                dismissAllowingStateLoss();
                            }
                            ToastUtil.showToast(CYApplication.getInstance(), result.getResult());
                        });
                    }
                } else if ("WX_APP".equalsIgnoreCase(channel)) {
                    // Every WeChat request field comes straight from the order content, in the
                    // order reqWXPaymentViaAPP takes them; the result handling matches the Alipay
                    // branch.
                    paymentService.reqWXPaymentViaAPP(recharge.content.app_id, recharge.content.partner_id, recharge.content.prepay_id, recharge.content.package_str, recharge.content.nonce_str, recharge.content.timestamp, recharge.content.pay_sign, result -> {
                        if (result.getResult().equals("充值成功")) {
                            // 余额有变化，发送广播
                            EventBus.getDefault().post(new BalanceChangedEvent());
                            // Android_000022 充值成功
                            MobclickAgent.onEvent(getContext(), UMengEventEnum.Android_000022.name());
                            dismissAllowingStateLoss();
                        }
                        ToastUtil.showToast(CYApplication.getInstance(), result.getResult());
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(CYApplication.getInstance(), "请求服务器失败");
            }
        });
    }
}
