/*
 * Gives page script in AuthH5Activity's bridged web view a set of calls, each answering through
 * the CompletionHandler it is passed. Requests arrive as loosely typed objects, are turned to
 * strings and parsed from JSON with ConvertUtil; bad input usually ends the call with a message
 * string. Sharing goes through a Umeng ShareAction to WeChat and may then report to the server,
 * while the room-status lookup asks the server before redirecting. Server calls use one
 * AccountService, run on the io scheduler and deliver on the main thread, where the activity is
 * checked before use.
 */
package cn.calvera.love.base;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.account.RecommendGuestResponse;
import cn.calvera.love.data.room.UserRoomStatusResponse;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.account.JsShareItem;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.wxapi.WechatUtil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

public class AuthH5JsInterface {

    private static final String TAG = "AuthH5JsInterface";

    /**
     * Context for the share action, activity launches and redirects.
     */
    private FragmentActivity activity;

    private AccountService accountService;

    public AuthH5JsInterface(FragmentActivity activity) {
        this.activity = activity;
        // Built once per bridge object and shared by the share report and the room-status request.
        this.accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
    }

    @JavascriptInterface
    public void getUserInfo(Object msg, CompletionHandler<String> handler) {
        // Answers with a flat JSON object of deviceType, deviceId, accountId, nickname and token,
        // read from cached data on every call.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceType", "ANDROID");
        map.put("deviceId", CYApplication.androidId);

        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        map.put("accountId", accountInfo.accountId);
        map.put("nickname", accountInfo.nickname);
        map.put("token", CacheData.getInstance().getToken());
        handler.complete(ConvertUtil.toJson(map));
    }


    @JavascriptInterface
    public void share(Object jsonObj, CompletionHandler<String> handler) {
        // Every rejection below completes the handler with a message and shows the same text as a
        // toast before returning.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (!WechatUtil.isWechatInstalled(activity)) {
                handler.complete("未安装微信或微信版本太低");
                ToastUtil.showToast(CYApplication.getInstance(), "未安装微信或微信版本太低");
                return;
            }
            JsShareItem shareItem;
            try {
                // String.valueOf turns the argument into text first; text that is not valid JSON
                // ends the call.
                shareItem = ConvertUtil.fromJson(String.valueOf(jsonObj), JsShareItem.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "invalid json string: " + jsonObj);
                handler.complete("无效的请求数据格式");
                ToastUtil.showToast(CYApplication.getInstance(), "无效的请求数据格式");
                return;
            }

            // An empty share url is rejected before the scene is checked.
            if (StringUtil.isEmpty(shareItem.url)) {
                handler.complete("无效的请求数据格式，分享链接为空");
                ToastUtil.showToast(CYApplication.getInstance(), "无效的请求数据格式，分享链接为空");
                return;
            }

            SHARE_MEDIA platform;
            // The scene is matched ignoring case: session maps to WEIXIN, timeline to
            // WEIXIN_CIRCLE, and anything else, null included, is rejected.
            if ("session".equalsIgnoreCase(shareItem.scene)) {
                platform = SHARE_MEDIA.WEIXIN;
            } else if ("timeline".equalsIgnoreCase(shareItem.scene)) {
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else {
                handler.complete("无效的请求数据格式，分享类型不支持");
                ToastUtil.showToast(CYApplication.getInstance(), "无效的请求数据格式，分享类型不支持");
                return;
            }

            UMWeb web = new UMWeb(shareItem.url);
            web.setTitle(shareItem.title);//标题

            // With no thumbnail URL the app's launcher icon is used.
            if (StringUtil.isEmpty(shareItem.thumbImage)) {
                web.setThumb(new UMImage(activity, R.mipmap.ic_launcher_app));  //缩略图
            } else {
                web.setThumb(new UMImage(activity, shareItem.thumbImage));  //缩略图
            }
            web.setDescription(shareItem.description);//描述

            UMShareListener shareListener = new UMShareListener() {

                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    //分享成功的回调、通知服务器
                    if (shareItem.haveAward == 1) {
                        // When haveAward is 1 the page hears SUCCESS only after the server accepts
                        // the report; any other value completes right away.
                        notifyServerShareWxSuccess(handler);
                    } else {
                        handler.complete("SUCCESS");
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    //分享失败的回调
                    if (t.getMessage() != null && t.getMessage().contains("2008")) {
                        ToastUtil.showToast(CYApplication.getInstance(), "分享失败，未安装微信");
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    //分享取消的回调
                    ToastUtil.showToast(CYApplication.getInstance(), "分享取消了");
                }
            };

            // The handler is completed later from the share listener, not here.
            ShareAction mShareAction = new ShareAction(activity);
            mShareAction
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share();

        } else {
            // Reached when the activity is null, finishing or destroyed, so nothing is shared.
            handler.complete("无法获取页面上下文");
            ToastUtil.showToast(CYApplication.getInstance(), "无法获取页面上下文");
        }
    }

    private void notifyServerShareWxSuccess(CompletionHandler<String> handler) {
        // The report is sent with an empty parameter map.
        HashMap<String, Object> param = new HashMap<>();
        this.accountService.share(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(CommonResponse response) {
                        // A nonzero resultCode shows the server's errorMsg; only code 0 completes
                        // the handler with SUCCESS.
                        if (response.resultCode != 0) {
                            Log.e(TAG, "分享失败");
                            ToastUtil.showToastSyncServerErr(CYApplication.getInstance(), response.errorMsg);
                        } else {
                            handler.complete("SUCCESS");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "net error", e);
                        ToastUtil.showToastNetError(CYApplication.getInstance());
                    }

                });
    }


    @JavascriptInterface
    public void jsLoadWPUrl(Object jsonString, CompletionHandler<String> handler) {
        // A null argument returns without completing the handler.
        if (jsonString == null) {
            return;
        }
        try {
            // The parsed url and accountId go on as intent extras; an empty url skips the launch
            // but still completes the handler, and any parse or launch exception is only logged.
            RecommendGuestResponse response = ConvertUtil.fromJson(String.valueOf(jsonString), RecommendGuestResponse.class);
            if (!StringUtil.isEmpty(response.url)) {
                Intent i = new Intent(activity, RecommendGuestH5Activity.class);
                i.putExtra("url", response.url);
                i.putExtra("accountId", response.accountId);
                activity.startActivity(i);
            }
            handler.complete();
        } catch (Exception e) {
            Log.e(TAG, "error on parse PushResponse", e);
        }
    }

    /**
     * 根据用户的狀態跳轉对应的host web view
     */
    @JavascriptInterface
    public void redirectOnUserStatus(Object msg, CompletionHandler<String> handler) {
        // Final and assigned once on every path, so the anonymous observer below can capture it.
        final long aid;
        try {
            // The TypeToken keeps Map<String, Long> so accountId parses as a Long, e.g.
            // {"accountId":42} gives 42; a missing key falls back to -1.
            Type type = new TypeToken<Map<String, Long>>() {
            }.getType();
            Map<String, Long> map = ConvertUtil.fromJson(String.valueOf(msg), type);
            if (map.get("accountId") != null) {
                aid = map.get("accountId");
            } else {
                aid = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "error on parse user account info, msg: " + msg);
            handler.complete("invalid account id");
            return;
        }
        // Zero, negatives and the -1 fallback all stop here, so only positive ids reach the
        // server.
        if (aid <= 0) {
            Log.e(TAG, "error on parse user account info");
            handler.complete("invalid account id");
            return;
        }
        Map<String, Object> queryParams = new HashMap<>();
        // The id goes to the server as specifiedUserId.
        queryParams.put("specifiedUserId", aid);
        accountService.getGuestRoomStatus(queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserRoomStatusResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(UserRoomStatusResponse response) {
                        // The redirect needs resultCode 0, non-null data and a live activity; only
                        // then is the handler completed.
                        if (response.resultCode == 0 && response.data != null) {
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                AppUtil.redirectHostRoomOrDetailForH5(activity, response.data, aid);
                                handler.complete();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "free net reconnect processing tag");
                        // Failure completes with an error string only while the activity is still
                        // alive.
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            handler.complete("can not get user status info");
                        }
                    }

                });
    }


}
