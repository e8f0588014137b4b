/*
 * Receives WeChat Pay's result and turns it into a PaymentResult passed to the callback registered
 * with PaymentService. The SDK handle is created in onCreate and fed the launching intent. Later
 * intents are fed to it in onNewIntent, and the SDK calls onResp with the outcome. Each path that
 * reports a result, success, failure or a setup exception, also finishes the activity, and
 * onDestroy detaches the handle.
 */
package cn.calvera.love.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.calvera.love.entity.payment.PaymentResult;
import cn.calvera.love.service.PaymentService;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Null if creation failed, so onNewIntent and onDestroy check it before use.
     */
    private IWXAPI wxAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.i(TAG, "into weixin return activity");

        try {
            wxAPI = WXAPIFactory.createWXAPI(this, WxConfig.WX_APP_ID);
            wxAPI.handleIntent(getIntent(), this);
        } catch (Exception e){
            Log.e(TAG, e.getMessage() == null ? "未知错误，初始化回调入口失败" : e.getMessage());
            // The callback may be unset, so each report is guarded; a setup failure is reported
            // with code -13 and status FAIL_EXCEPTION.
            if(PaymentService.getInstance().getPayCallback() != null){
                PaymentService.getInstance().getPayCallback().done(new PaymentResult("充值失败", -13, "FAIL_EXCEPTION", "微信回调入口初始化失败"));
            }
            finish();
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

        try {
            setIntent(intent);
            if(wxAPI != null){
                wxAPI.handleIntent(intent, this);
            }
        }catch (Exception e){
            if(PaymentService.getInstance().getPayCallback() != null){
                PaymentService.getInstance().getPayCallback().done(new PaymentResult("充值失败", -13, "FAIL_EXCEPTION", "微信回调入口初始化失败"));
            }
            finish();
        }

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onPayFinish, result code = " + resp.errCode);

        // Defaults used unless a case overrides them: status stays FAIL_ERR_FROM_CHANNEL for every
        // error code, and code stays -1 unless a case sets it.
        String msg = "", status = "FAIL_ERR_FROM_CHANNEL", result = "";
        int code = -1;
        switch (resp.errCode) {
            case 0: //支付成功
                code = 0;
                msg = "用户支付已成功";
                // Success is the only case that sets code 0 and gives result and status the same
                // success text.
                result = status = "充值成功";
                break;
            case -1: //一般错误
                msg = "一般错误，微信Debug版本常见错误，请查看工单http://help.beecloud.cn/hc/kb/article/157111";
                result = "充值失败";
                code = -12;
                break;
            case -2: //用户取消
                msg = "用户取消";
                result = "取消充值";
                // Cancellation (errCode -2) keeps code -1 but sets status equal to result, so a
                // caller can tell it apart from failures, which all carry code -12.
                status = result;
                break;
            case -3: //发送失败
                msg = "发送失败";
                result = "充值失败";
                code = -12;
                break;
            case -4: //发送被拒绝
                msg = "发送被拒绝";
                result = "充值失败";
                code = -12;
                break;
            case -5: //不支持
                msg = "不支持错误";
                result = "充值失败";
                code = -12;
                break;
            default: //支付失败
                msg = "支付失败";
                result = "充值失败";
                code = -12;
                break;
        }
        // Prefixed so the message shows which channel produced it.
        msg = "WECHAT_PAY: " + msg;

        if(PaymentService.getInstance().getPayCallback() != null){
            PaymentService.getInstance().getPayCallback().done(new PaymentResult(result, code, status, msg));
        }
        // Finishes even without a registered callback, so this screen never lingers after a
        // payment returns.
        finish();

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded because onCreate can fail before the handle is assigned.
        if (wxAPI != null) {
            wxAPI.detach();
        }
    }
}
