/*
 * A WebView subclass whose onInitSettings is empty, so AlWebView's own settings setup never runs
 * for it.
 */
package cn.m4399.operate.extension.index;

import android.content.Context;
import android.util.AttributeSet;

import cn.m4399.operate.support.component.webview.AlWebView;

/**
 * @hide
 */
public class UCWebView extends AlWebView {
    public UCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInitSettings() {
        // 有意不调用父类实现
    }
}
