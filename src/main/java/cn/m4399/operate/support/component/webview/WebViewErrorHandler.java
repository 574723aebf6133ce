/*
 * Receives the failing url and its description from PageWebViewClient.
 */
package cn.m4399.operate.support.component.webview;

public interface WebViewErrorHandler {
    void onError(String failedUrl, String description);
}
