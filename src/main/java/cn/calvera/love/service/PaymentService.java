/*
 * Starts in-app payments through the WeChat and Alipay SDKs and reports each outcome to a
 * PaymentCallback as a PaymentResult. The WeChat path keeps state: initWechatPay creates and
 * registers the shared IWXAPI, reqWXPaymentViaAPP sends a PayReq through it and stores the
 * callback for later code to read through getPayCallback, and detachWechat and removeCallback
 * clear that state. The Alipay path keeps none: it runs PayTask on an IO thread and maps the
 * returned resultStatus to a PaymentResult on the main thread.
 */
package cn.calvera.love.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.calvera.love.entity.payment.PaymentCallback;
import cn.calvera.love.entity.payment.PaymentResult;
import cn.calvera.love.utils.StringUtil;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PaymentService {

    private static final String TAG = "PaymentService";
    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares the
     * wxAPI and payCallback fields.
     */
    private static PaymentService instance = new PaymentService();

    /**
     * Set only by initWechatPay and cleared by detachWechat; reqWXPaymentViaAPP reads null as "not
     * initialised".
     */
    private IWXAPI wxAPI = null;
    private PaymentCallback payCallback;

    public static PaymentService getInstance(){
        return instance;
    }

    public PaymentCallback getPayCallback() {
        return payCallback;
    }

    /**
     * Returns null on success and an error message otherwise, so callers must test for null rather
     * than for a flag.
     */
    public String initWechatPay(
            Context context,
            String appId
    ) {

        if (context == null){
            String msg = "Error: initWechatPay里，context参数不能为null.";
            Log.e(TAG, msg);
            return msg;
        }

        // Preset to the generic failure text so that an exception thrown by the SDK calls below
        // ends in this message.
        String result = "无法注册到微信";
        if (appId == null || appId.length() == 0){
            Log.e(TAG, result);
            return result;
        }

        // Assigned before the install check, so wxAPI stays non-null even when WeChat is missing
        // or registration throws.
        wxAPI = WXAPIFactory.createWXAPI(context, null);
        try {
            if (wxAPI.isWXAppInstalled()){
                wxAPI.registerApp(appId);
                result = null;
            }else {
                result = "安装的微信版本不支持支付";
                Log.e(TAG, result);
            }
        }catch (Exception e){
            Log.e(TAG, "无法注册到微信");
        }

        return result;
    }

    /**
     * None of these fields is checked here; the payment outcome arrives later, outside this
     * method, to whatever code reads getPayCallback.
     */
    public void reqWXPaymentViaAPP(
            String appId,
            String partnerId,
            String prepayId,
            String packageValue,
            String nonceStr,
            String timeStamp,
            String sign,
            PaymentCallback payCallback
    ) {
        Log.i(TAG, "request wechat app payment");

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;

        if (wxAPI != null){
            // The callback is stored before sendReq, so it is already in place by the time sendReq
            // runs.
            this.payCallback = payCallback;
            wxAPI.sendReq(req);
        }else {
            Log.e(TAG, "wx api is null, cannot proceed app payment");
            // Without an initialised API the caller is told at once, with result -13 and code
            // FAIL_EXCEPTION.
            if (payCallback != null){
                payCallback.done(new PaymentResult(
                        "充值失败", -13,
                        "FAIL_EXCEPTION",
                        "Error: 微信API为空, 请确认已经在需要调起微信支付的Activity中[成功]调用了BCPay.initWechatPay"
                ));
            }else {
                Log.e(TAG, "callback is null, can NOT notify result");
            }
        }
    }

    /**
     * Returns at once; the outcome reaches callback later on the main thread, and is dropped if
     * callback is null.
     */
    public void reqAliPaymentViaAPP(
            Activity activity,
            String orderInfo,
            PaymentCallback callback
    ){
        // payV2 blocks until the payment flow finishes, hence subscribeOn(io);
        // observeOn(mainThread) lets the callback touch views.
        Observable.create((ObservableEmitter<Map<String,String>> e)-> e.
                onNext(new PayTask(activity).payV2(orderInfo, true))).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Map<String,String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, String> stringStringMap) {
                        String resultStatus = stringStringMap.get("resultStatus");
                        if (StringUtil.isEmpty(resultStatus)){  // an empty status is treated as 8000
                            resultStatus ="8000";
                        }
                        // These defaults describe a channel failure and each case overrides only
                        // what it needs: for example, 4000 keeps this title and
                        // FAIL_ERR_FROM_CHANNEL and changes only msg and result (-12).
                        String title = "充值失败";
                        // Only 9000 keeps 0. 6001 sets -1, and every other status, including an
                        // empty one mapped to 8000, sets -12.
                        int result = 0;
                        String resultCode = "FAIL_ERR_FROM_CHANNEL";
                        String msg = "网络连接出错";
                        switch (resultStatus) {
                            case "9000":
                                title = "充值成功";
                                msg = "充值成功";
                                resultCode = "充值成功";
                                break;
                            case "8000":
                                title = "正在充值中";
                                msg = "订单正在处理中，无法获取成功确认信息";
                                resultCode = "支付中，未获取确认信息";
                                result = -12;
                                break;
                            case "4000":
                                msg = "订单支付失败";
                                result = -12;
                                break;
                            // 用户中途取消
                            case "6001":
                                msg = "取消充值";
                                title = "取消充值";
                                result = -1;
                                resultCode = "取消充值";
                                break;
                            // 网络连接出错
                            case "6002":
                            // 6002 falls into the default branch, so an unknown status is reported
                            // exactly like it.
                            default:
                                msg = "网络连接出错";
                                result = -12;
                                break;
                        }
                        if (callback != null){
                            callback.done(new PaymentResult(
                                    title,
                                    result,
                                    resultCode,
                                    msg
                            ));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * payCallback is left as it is, and reqWXPaymentViaAPP takes its -13 path until initWechatPay
     * runs again.
     */
    public void detachWechat(){
        Log.i(TAG, "detachWechat called");
        if (wxAPI != null){
            wxAPI.detach();
            wxAPI = null;
        }
    }

    /**
     * Touches only the stored WeChat callback; reqAliPaymentViaAPP never reads this field.
     */
    public void removeCallback(){
        this.payCallback = null;
    }
}
