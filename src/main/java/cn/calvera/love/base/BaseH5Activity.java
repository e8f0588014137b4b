/*
 * Shows the web page named by the "url" intent extra in a WebView, under a title bar with a close
 * button and a progress bar, and finishes at once when that extra is empty. The WebChromeClient
 * copies the page title into the bar and drives the progress bar. The WebViewClient loads every
 * link in this same view. Back and close both end the activity.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.StringUtil;

public class BaseH5Activity extends BaseActivity {

    private static final String TAG = "BaseH5Activity";

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_h5);
        // Binding must follow setContentView so the four annotated views can be found.
        ButterKnife.bind(this);

        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        url = getIntent().getStringExtra("url");
        // Returns right after finish so initWebView and loadUrl never run without a URL.
        if (StringUtil.isEmpty(url)) {
            finish();
            return;
        }
        initWebView();

        closeBtn.setOnClickListener(v -> finish());
        webView.loadUrl(url);
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d(TAG, String.valueOf(view.getTitle()));
                // A null title leaves the previous text in place.
                if (title != null) titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Example: 40 shows the bar at 40; 100 hides it until the next load reports under
                // 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for every page this view loads.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "开始加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "结束加载");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "Url：" + url);
                // Loading the URL here and returning true keeps link clicks inside this WebView
                // rather than handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen rather than stepping back through the page history.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
