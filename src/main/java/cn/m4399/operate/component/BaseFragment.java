/*
 * Web page fragment shown as a corner popup. initViews finds the AlWebView, and onActivityCreated
 * starts it, after the superclass call, with the KEY_URL argument and the shared JsBridge.
 * Subclasses swap the layout through getLayoutResId and react in onShow. They may close the host
 * with dismiss.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.ui.CornerPage;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.JsBridge;

/**
 * 网页页面：布局中的 AlWebView 在所有 onViewCreated 添加完 JS 对象之后加载 url 参数
 */
public class BaseFragment extends CornerPage {
    public static final String KEY_URL = "BaseFragment.KEY_URL";
    protected AlWebView webView;
    /**
     * One bridge per fragment, created with the object so that subclasses can register objects on
     * it before the web view is initialised.
     */
    protected final JsBridge jsBridge = new JsBridge();

    protected int getLayoutResId() {
        return ResUtil.getLayoutId("m4399_ope_support_fragment_web");
    }

    @Override
    protected final int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    protected void initViews() {
        webView = findView(ResUtil.getViewId("m4399_webview_parent"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A layout without the web view id leaves webView null and skips loading; missing
        // arguments pass a null url.
        if (null != webView) {
            webView.init(null != getArguments() ? getArguments().getString(KEY_URL) : null, null, jsBridge);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onShow runs on every resume, not only the first.
        onShow();
    }

    public void onShow() {
    }

    protected boolean isNoAnimation() {
        return false;
    }

    /**
     * Finishes the host on the main thread (the page may call from its JS thread).
     */
    public void dismiss() {
        final Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    if (isNoAnimation()) {
                        // Called right after finish, so passing 0, 0 suppresses the exit
                        // animation.
                        activity.overridePendingTransition(0, 0);
                    }
                }
            });
        }
    }

    /**
     * 宿主窗口透明，弹窗显示在游戏之上
     */
    protected void bindActivity(Activity activity) {
        if (null != activity) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
