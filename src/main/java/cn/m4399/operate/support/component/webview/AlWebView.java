/*
 * Wraps a platform WebView that fills a FrameLayout and carries a fixed view id, so pages and
 * tests can look it up. The constructor installs PageWebViewClient, which writes failed urls into
 * failedUrls, and hasError reads that set. init stores the error handler that the client calls,
 * then adds every JsBridge object before loading, so the page's first script already sees them.
 */
package cn.m4399.operate.support.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.m4399.operate.helper.ResUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 包装系统 WebView 的容器
 */
public class AlWebView extends FrameLayout {
    private final WebView webView;
    /**
     * Package-visible so PageWebViewClient can add a url on error and remove it when the url
     * starts loading again.
     */
    final Set<String> failedUrls = new HashSet<>();
    WebViewErrorHandler errorHandler;

    @SuppressLint("SetJavaScriptEnabled")
    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.setId(ResUtil.getViewId("m4399_native_webview"));
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new PageWebViewClient(context, this));
        // 页面都通过 JS 对象与 SDK 交互
        webView.getSettings().setJavaScriptEnabled(true);
        onInitSettings();
    }

    public void onInitSettings() {
        webView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Attaches every bridge's objects, then loads the url.
     */
    public void init(String url, WebViewErrorHandler errorHandler, JsBridge... bridges) {
        this.errorHandler = errorHandler;
        for (JsBridge bridge : bridges) {
            // The map key is the name the page uses in JS; the value is the object exposed under
            // it.
            for (Map.Entry<String, Object> e : bridge.interfaces.entrySet()) {
                addJsInterface(e.getValue(), e.getKey());
            }
        }
        // A null url only attaches the bridges, and loadUrl can be called later.
        if (null != url) {
            loadUrl(url);
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    /**
     * Replacing the client drops PageWebViewClient, so failedUrls and errorHandler are no longer
     * updated.
     */
    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public boolean hasError(String url) {
        return failedUrls.contains(url);
    }
}
