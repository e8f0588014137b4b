/*
 * Shows the page named by the intent's "url" extra in a script-bridged web view, with a title
 * header, a load progress bar and a close button; an empty extra closes the activity at once.
 * onCreate binds the views, configures the web view and only then loads the URL. A page's file
 * request parks its callback in mUploadCallbackAboveL and opens a GalleryCameraFragment dialog; a
 * pick, a capture, a dismiss or onResume answers it once and clears it. The close button and the
 * back key both step back through web history before leaving.
 */
package cn.calvera.love.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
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
import cn.calvera.love.account.fragment.GalleryCameraFragment;
import cn.calvera.love.account.listener.GalleryCameraListener;
import cn.calvera.love.utils.AppUtil;
import cn.calvera.love.utils.DialogFragmentUtil;
import cn.calvera.love.utils.DisplayUtil;
import cn.calvera.love.utils.StringUtil;
import cn.calvera.love.utils.ToastUtil;

import wendu.dsbridge.DWebView;

public class AuthH5Activity extends BaseActivity {

    private static final String TAG = "AuthH5Activity";

    @BindView(R.id.closeBtn)
    FrameLayout closeBtn;

    @BindView(R.id.titleView)
    TextView titleView;

    @BindView(R.id.webView)
    DWebView webView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private String url;

    /**
     * File chooser callback waiting for an answer; null means none is pending, and each path that
     * answers it sets it back to null so it is never called twice.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Latest picker dialog, also read by shouldShowLvsInvitation to tell whether it is showing.
     */
    private GalleryCameraFragment galleryCameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_h5);
        ButterKnife.bind(this);
        DisplayUtil.setStatusBarBackground(this, Color.WHITE);
        DisplayUtil.setStatusBarTheme(this, true);

        url = getIntent().getStringExtra("url");
        // Without a URL there is nothing to load, so the activity ends before any web view setup.
        if (StringUtil.isEmpty(url)) {
            finish();
            return;
        }

        initWebView();

        // The close button acts as back: it leaves the activity only when the web view has no page
        // to return to.
        closeBtn.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });

        webView.loadUrl(url);
    }

    private void initWebView() {
        // JavaScript has to be on for the bridge object added at the end; file and content access
        // let the page load local and content URIs.
        WebSettings webSettings = webView.getSettings();
        //设置webview属性
        webSettings.setUserAgentString(getCustomUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    titleView.setText(title);
                }
            }

            //监听进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the load is done and the bar hides; any lower value shows it at that
                // value, so 40 sets the bar to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);//获得 进度条的进度
                }

                super.onProgressChanged(view, newProgress);
            }

            // Returning true tells WebView the app handles the request and will answer the
            // callback; it is stored and the picker opened.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                //调用摄像头
                takePhoto();
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets every link load inside this web view rather than being
                // handed elsewhere.
                return false;
            }

        });

        // Methods of AuthH5JsInterface marked @JavascriptInterface become callable from page
        // script; the null namespace exposes them without a prefix.
        webView.addJavascriptObject(new AuthH5JsInterface(this), null);
    }

    private String getCustomUserAgent() {
        String versionName = AppUtil.getAppVersionName(this);
        long versionCode = AppUtil.getAppVersionCode(this);
        // With version code 12 and name 1.2.0 this gives
        // app/calvera&device:Android&version_code:12&version_name:1.2.0.
        return "app/calvera&device:Android&version_code:" + versionCode + "&version_name:" + versionName;
    }

    private void takePhoto() {

        // A fresh dialog is built for every request; cropping is turned off, and onPictureCropped
        // does nothing here.
        galleryCameraFragment = new GalleryCameraFragment();
        //是否启动裁剪
        galleryCameraFragment.setCrop(false);
        //图库，相机回调
        galleryCameraFragment.setGalleryCameraListener(new GalleryCameraListener() {
            @Override
            public void onImagePicked(Uri uri) {
                // A null URI leaves the callback and dialog untouched; otherwise the URI goes back
                // as a one-element array and the callback is cleared before the dialog closes.
                if (uri != null) {
                    Log.i(TAG, uri.toString());
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                        mUploadCallbackAboveL = null;
                    }
                    // The callback is cleared first, so the dismiss listener below has nothing
                    // left to answer if it runs.
                    galleryCameraFragment.dismiss();
                }
            }

            @Override
            public void onPhotoCaptured(Uri uri) {
                // Handled the same way as a picked image.
                if (uri != null) {
                    Log.i(TAG, uri.toString());
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                        mUploadCallbackAboveL = null;
                    }
                    galleryCameraFragment.dismiss();
                }
            }

            @Override
            public void onError(String meg) {
                // The message is shown as a toast and the dialog closed; the callback is not
                // answered in this method.
                ToastUtil.showToast(AuthH5Activity.this, meg);
                galleryCameraFragment.dismiss();
            }

            @Override
            public void onPictureCropped(Uri uri) {
            }
        });
        //当dialog cancel时回调
        galleryCameraFragment.setDismissListener(dialog -> {
            // A dialog closed with no result gives the page an empty array, ending its pending
            // request.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                mUploadCallbackAboveL = null;
            }
        });
        galleryCameraFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    protected boolean shouldShowLvsInvitation() {
        if (!super.shouldShowLvsInvitation()) {
            return false;
        }
        // The invitation is held back while the picker dialog is on screen.
        return !DialogFragmentUtil.isShowing(this.galleryCameraFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A request still pending when the activity resumes is answered with an empty array and
        // cleared.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //webview 监听back返回事件
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Back moves through web history and is consumed; with no history the default handling
            // runs.
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    public void refresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
