/*
 * Shows one guest's detail page in a WebView and lets the user act on that guest through a button.
 * onCreate reads the "url" and "accountId" extras, sets up the WebView, shows a loading dialog and
 * starts loading the page. The dialog is dismissed either by onPageFinished or by a 10-second
 * timer, whichever comes first, and onPageFinished also cancels the timer. The button asks the
 * server for the guest's room status and hands a successful result to
 * AppUtil.redirectHostRoomOrDetailForH5.
 */
package cn.calvera.love.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.CYApplication;
import cn.calvera.love.R;
import cn.calvera.love.data.room.UserRoomStatusResponse;
import cn.calvera.love.lvs.helper.MergeFastClickListener;
import cn.calvera.love.service.AccountService;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.HttpRequestUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;
import cn.calvera.love.widgets.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RecommendGuestH5Activity extends AppCompatActivity {
    private static final String TAG = "RecommendGuestH5";
    @BindView(R.id.closeBtn)FrameLayout closeBtn;
    @BindView(R.id.titleView) TextView titleView;
    @BindView(R.id.rightTxtView) TextView rightTxtView;
    @BindView(R.id.sepLineView) View sepLineView;
    @BindView(R.id.webView) WebView webView;
    @BindView(R.id.viewBtn)TextView viewBtn;
    private AccountService accountService;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the 10-second fallback timer; stays null when onCreate finishes early because the
     * url is empty.
     */
    private Disposable loadingDisposable;
    private String url;
    /**
     * Boxed id read from the intent; -1 means the extra was absent, and the view button then only
     * shows a toast.
     */
    private Long accountId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_guest_h5);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);
        accountService = HttpRequestUtil.getRetrofit().create(AccountService.class);
        loadingDialog = new LoadingDialog();
        titleView.setText("嘉宾详情");
        url = getIntent().getStringExtra("url");
        accountId = getIntent().getLongExtra("accountId",-1L);
        // An empty or missing url closes the screen before the WebView or timer is set up, which
        // is why onDestroy null-checks loadingDisposable.
        if (StringUtil.isEmpty(url)) {
            finish();
            return;
        }
        initWebView();
        // Fallback so the loading dialog cannot stay up forever if the page never reports
        // finished. It is assigned before loadUrl runs, so onPageFinished never disposes a null
        // handle.
        loadingDisposable = Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (DialogFragmentUtil.isShowing(loadingDialog)) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                });

        closeBtn.setOnClickListener(v -> {
            finish();
        });
        // showNow commits the dialog at once, so the isShowing checks in the timer and page
        // callbacks can see it; it must come before loadUrl, or a fast page could finish before
        // the dialog exists.
        loadingDialog.showNow(getSupportFragmentManager(), "loadingDialog");
        webView.loadUrl(url);
        viewBtn.setOnClickListener(new MergeFastClickListener() {
            @Override
            protected void onMergedClick() {
                // accountId unboxes for this comparison; with the default -1 no request is made.
                if(accountId != -1L){
                    getUserStatus();
                }else{
                    ToastUtil.showToast(CYApplication.getInstance(),"用户id为空");
                }
            }
        });
    }

    /**
     * Turns on JavaScript, sets UTF-8 as the fallback text encoding and installs the clients that
     * close the loading dialog and keep link clicks from navigating the WebView.
     */
    private void initWebView(){
        // 设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        WebSettings webSetting = webView.getSettings();
        // 使能JavaScript
        webSetting.setJavaScriptEnabled(true);
        // 默认的编码格式
        webSetting.setDefaultTextEncodingName("utf-8");
        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the pending timer so it cannot fire after the page is shown; dispose has
                // no effect if the timer already fired, and this may run once per finished page.
                loadingDisposable.dispose();
                if (DialogFragmentUtil.isShowing(loadingDialog)) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // The default WebViewClient behaviour cancels the load when the certificate check
                // fails.
                super.onReceivedSslError(webView, handler, error);
            }

            // Returning true tells the WebView not to load the clicked URL, and nothing here opens
            // it elsewhere, so links inside the page do nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 不在页面内跳转
                return true;
            }
        });
    }

    /**
     * Sends the guest id as "specifiedUserId" on an IO thread and handles the reply on the main
     * thread.
     */
    private void getUserStatus() {
        Map<String, Object> params = new HashMap<>();
        params.put("specifiedUserId", accountId);
        accountService.getGuestRoomStatus(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<UserRoomStatusResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onSuccess(UserRoomStatusResponse userRoomStatusResponse) {
                if(userRoomStatusResponse.resultCode == 0){
                    if (userRoomStatusResponse.data != null) {
                        // The reply can arrive after the user has left; redirecting from a
                        // finishing or destroyed activity is skipped.
                        if (!isFinishing() && !isDestroyed()) {
                            AppUtil.redirectHostRoomOrDetailForH5(RecommendGuestH5Activity.this, userRoomStatusResponse.data, accountId);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is only logged, so the user sees no feedback.
                Log.w(TAG, "free net reconnect processing tag");
            }
        });
    }
    @Override
    public void onDestroy() {
        // Cleanup stops the timer, destroys the WebView and drops the dialog without a state-loss
        // error if the activity is already saving state.
        super.onDestroy();
        if (loadingDisposable != null) {
            loadingDisposable.dispose();
        }
        webView.destroy();
        if (DialogFragmentUtil.isShowing(loadingDialog)) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }
}
