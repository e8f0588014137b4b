/*
 * Shows the advert's target page in an in-app WebView and returns to MainActivity when the user
 * closes or backs out of it. onCreate reads the URL from the goUrl extra that AdvertiseActivity
 * sets. initWebView then configures the view and starts loading the page, and a WebViewClient
 * keeps followed links inside the same view while logging page start and finish. The close button
 * and the back key both lead to toMainActivity.
 */
package cn.calvera.love;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.base.BaseActivity;
import cn.calvera.love.utils.DisplayUtil;

public class AdvertiseWebActivity extends BaseActivity {

    private static final String TAG = "AdvertiseWebActivity";
    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.rightTxtView)
    TextView rightTxtView;
    @BindView(R.id.sepLineView)
    View sepLineView;
    @BindView(R.id.advWeb)
    WebView advWeb;

    /**
     * Target page URL. It is null when the launching Intent carries no goUrl extra.
     */
    private String goUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_web);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        goUrl = getIntent().getStringExtra("goUrl");
        initWebView();

        advWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "开始加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "加载结束");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "Url：" + url);
                // Loading the link here and returning true keeps navigation inside advWeb instead
                // of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认处理：证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }
        });

        closeBtn.setOnClickListener(view -> toMainActivity());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        advWeb.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = advWeb.getSettings();
        //设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        //支持自适应分辨率
        webSettings.setUseWideViewPort(true);
        // Wide viewport plus overview mode lays the page out at its declared width and then zooms
        // out so it fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        //支持文件读取
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        // Lets page scripts call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //加载页面
        advWeb.loadUrl(goUrl);
    }

    /**
     * Both exits come through here. AdvertiseActivity finished itself when it opened this screen,
     * so MainActivity has to be started explicitly rather than returned to.
     */
    private void toMainActivity() {
        startActivity(new Intent(AdvertiseWebActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Whatever the base class does on back, this screen still ends by starting MainActivity
        // and finishing.
        toMainActivity();
    }
}
