/*
 * Opens a web page full screen: onCreate reads the url extra, closes at once if it is empty, and
 * otherwise loads it into a WebView whose chrome client drives a progress bar, with the title
 * extra above and a close button that finishes the screen.
 */
package cn.calvera.love.account.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.calvera.love.R;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.StringUtil;

/**
 * Shows the user agreement or the privacy policy page before login. It needs a non-empty "url"
 * extra, and shows the "title" extra above the page.
 */
public class AgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        String url = getIntent().getStringExtra("url");
        // Nothing to show without a url.
        if (StringUtil.isEmpty(url)) {
            // Returning right after finish keeps the views and the WebView from being set up for a
            // screen that is closing.
            finish();
            return;
        }
        TextView titleView = findViewById(R.id.titleView);
        titleView.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.closeBtn).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webView);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; at 40 the bar shows 40, and it hides only when the
                // page reports 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Used for pages that do not declare their own encoding.
        settings.setDefaultTextEncodingName("utf-8");
        // Links of the agreement page stay in this screen.
        webView.setWebViewClient(new WebViewClient());
        // Both clients are set before the load so that this load already reports its progress and
        // keeps its links here.
        webView.loadUrl(url);
    }
}
