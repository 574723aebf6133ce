/*
 * Dialog that shows a web page in an AlWebView, with an optional navigation bar chosen by navMode.
 * initContent builds the bar and installs a PageWebViewClient whose onPageFinished rebinds the
 * bar's buttons depending on whether the page failed. It then starts loading through webView.init,
 * with this dialog as error handler and the bridges from createJsInterfaces. onError swaps in an
 * error view with retry and settings actions, and on detach the native WebView inside is
 * destroyed.
 */
package cn.m4399.operate.helper.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;

import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.JsBridge;
import cn.m4399.operate.support.component.webview.PageWebViewClient;
import cn.m4399.operate.support.component.webview.WebViewErrorHandler;

public class WebDialog extends BaseDialog implements WebViewErrorHandler {
    protected final String url;
    private final int navMode;
    private NavigationBar mNavBar;
    protected AlWebView webView;
    protected View errorView;

    public WebDialog(Activity activity, String url, int navMode,
                     DialogBuilder builder) {
        super(activity, builder);
        this.url = url;
        this.navMode = navMode;
    }

    private void bindNavClick() {
        mNavBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

    }

    /**
     * navMode 0 places the bar outside and shows the builder title in it; 1 places it inside
     * without the title. Any other value shows no bar, writes the title into the dialog's title
     * view, and returns an EmptyNavigationBar, so mNavBar is not null for later rebinding.
     */
    private NavigationBar createNavBar() {
        // 0 和 1 时显示导航栏，1 表示导航栏在内部
        final boolean isShown = navMode == 0 || navMode == 1;
        if (isShown) {
            boolean isInside = navMode == 1;

            ViewStub stub = findViewById(ResUtil.getViewId(isInside ?
                    "m4399_webview_stub_inside_nav" : "m4399_webview_stub_outside_nav"));
            stub.inflate();
            NavigationBar navBar = new NavigationBar(findViewById(ResUtil.getViewId("m4399_navigation_bar")));

            if (!isInside) {
                // The resource title is applied after the text, so it is written last when both
                // are given.
                if (builder.title != null) {
                    navBar.setTitle(builder.title);
                }
                if (builder.titleRes > 0) {
                    navBar.setTitleRes(builder.titleRes);
                }
            }
            return navBar;
        }

        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.titleRes > 0) {
            setTitle(builder.titleRes);
        }
        return new NavigationBar.EmptyNavigationBar(getContext());
    }

    protected void closeDialog() {
        dismiss();
    }

    @Override
    public void onError(String failedUrl, String description) {
        // The error view is inflated from its stub on the first error and reused on later ones,
        // because a stub can be inflated only once.
        if (null == errorView) {
            ViewStub stub = findViewById(ResUtil.getViewId("m4399_webview_stub_error_view"));
            errorView = stub.inflate();
        }

        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        // 出错时，点击关闭按钮时直接关闭，方便跳出
        bindNavClick();
        View action = errorView.findViewById(
                ResUtil.getViewId("m4399_webview_error_view_container"));
        // Retry shows the web view again and loads the dialog's original url, not failedUrl.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });

        action = errorView.findViewById(
                ResUtil.getViewId("m4399_webview_error_view_header"));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the system Settings screen from the dialog's context.
                getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 默认为系统内核时才进行 destroy
        WebView nativeWv = webView.findViewById(
                ResUtil.getViewId("m4399_native_webview"));
        if (null != nativeWv) {
            nativeWv.destroy();
        }
    }

    @Override
    protected void initViews() {
        applyWidth();
    }

    @Override
    protected void initContent() {
        mNavBar = createNavBar();

        webView = findViewById(ResUtil.getViewId("m4399_webview_parent"));
        webView.setWebViewClient(new PageWebViewClient(getContext(), webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // hasError decides the bindings again for each finished page. After a failure,
                // left reloads and right closes; after a success, left closes the dialog.
                if (webView.hasError(url)) {
                    // 出错时，点击最左端当前按钮用作重新加载
                    mNavBar.setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            webView.reload();
                        }
                    }).setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeDialog();
                        }
                    });
                } else {
                    bindNavClick();
                }

                super.onPageFinished(view, url);
            }
        });
        webView.init(url, this, createJsInterfaces());
    }

    protected void addJsInterface(Object object, String name) {
        // Looks the view up itself, so the call works even before initContent has assigned
        // webView.
        webView = findViewById(ResUtil.getViewId("m4399_webview_parent"));
        webView.addJsInterface(object, name);
    }

    /**
     * The default supplies no bridges; subclasses override this to expose objects to the page
     * through webView.init.
     */
    protected JsBridge[] createJsInterfaces() {
        return new JsBridge[0];
    }
}
