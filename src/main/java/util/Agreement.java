/*
 * Shows an agreement page in a full-screen WebView, choosing the page from the "type" string extra
 * of the launching intent. The layout and views are looked up by resource name through
 * PayBaseActivity's hooks: loadViewLayout sets the layout, findViewById configures the WebView,
 * processLogic loads the chosen URL, and setListener wires the close text and in-view link
 * handling. Back presses step through the page history before leaving, and onDestroy tears the
 * WebView down.
 */
package util;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 协议
 */
public class Agreement extends PayBaseActivity {

    private WebView mWebView;
    private String gameID, userName, body, total_fee, extra_info, game, server;
    private TextView mTxtClose;
    @Override
    public void onClick(View v) {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//透明导航栏
    }

    @Override
    protected void findViewById() {

        // Views are found by resource-name strings through the base class helper, not by R ids.
        mWebView = (WebView) findViewById("web_agreement");
        mTxtClose = (TextView) findViewById("txt_agreement_close");

        WebSettings webSettings = mWebView.getSettings();
        //在进行load url之前就需要进行设置 页面自动适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        /* 支援js */
        webSettings.setJavaScriptEnabled(true);
        /* 设置定位的数据库路径 */
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        /* 启用DomStorage缓存 */
        webSettings.setDomStorageEnabled(true);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webSettings.setAllowFileAccess(true); //设置可以访问文件

        webSettings.setAppCacheEnabled(true);//是否使用缓存

        webSettings.setDatabaseEnabled(true);   //开启数据库存储

        // Cached copies are served even when stale, and the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存模式

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    protected void loadViewLayout() {

        setContentView("cs_webview_agreement");
    }

    @Override
    protected void processLogic() {

        String type = getIntent().getStringExtra("type");
        // The default matches the "yhxy" case, so a missing or unrecognised type shows that same
        // page.
        String url = "https://www.agreement.example/tg/zscy_yhxy.html?1644913959";
        if ("yhxy".equals(type)){
            url = "https://www.agreement.example/tg/zscy_yhxy.html?1644913959";
        } else if ("ysxy".equals(type)){
            url = "https://www.agreement.example/tg/test_zscywf.html?1638786043";
        } else if ("etyx".equals(type)){
            url = "https://www.agreement.example/tg/zscy_etycbhzy.html?1644914067";
        }
        mWebView.loadUrl(url);
        // Keeps the keyboard hidden on entry and resizes the window when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//隐藏键盘
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels that load instead of showing the page.
                handler.cancel();
            }
        });
    }

    @Override
    protected void setListener() {

        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A WebView holds a single WebViewClient, so whichever of this client and the one set in
        // processLogic is installed last is the one in effect, depending on the order
        // PayBaseActivity calls the two hooks.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in the same WebView rather than another app; returning true tells the
                // WebView the navigation was handled here.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 响应back按键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks back through pages visited inside the WebView; only when there is no
        // history does the normal back behaviour close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Child views are removed before destroy so the WebView releases its resources once the
        // activity is gone.
        mWebView.removeAllViews();
        mWebView.destroy();
    }

}
