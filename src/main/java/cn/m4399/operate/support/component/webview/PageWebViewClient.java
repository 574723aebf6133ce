/*
 * Keeps AlWebView's failedUrls in step with loading. A url leaves the set when it starts loading
 * again and enters it on an error, and each error is passed on to the view's handler when one is
 * set.
 */
package cn.m4399.operate.support.component.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Records the urls that failed to load and tells the web view's error handler.
 */
public class PageWebViewClient extends WebViewClient {
    private final AlWebView webView;

    public PageWebViewClient(Context context, AlWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Clearing the url on start means a reload that succeeds does not leave the old error
        // behind for hasError.
        webView.failedUrls.remove(url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webView.failedUrls.add(failingUrl);
        if (null != webView.errorHandler) {
            webView.errorHandler.onError(failingUrl, description);
        }
    }
}
