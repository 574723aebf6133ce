/*
 * Hosts the phone-binding web page and turns what the page reports into a single BindPhoneListener
 * call when the fragment is destroyed. The page calls result to store an outcome, or onResult to
 * store it and close the fragment. The fragment forces portrait when its view is created, and
 * onDestroy restores the configured orientation after reporting.
 */
package cn.m4399.operate.main.bindphone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.BindPhoneListener;
import cn.m4399.operate.component.BaseFragment;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.provider.ProviderHub;

public class BindPhoneFragment extends BaseFragment {
    /** 结果码，回传给 {@link cn.m4399.operate.BindPhoneListener} */
    private int resultCode = -2;
    /** 结果信息 */
    private String resultMessage =
            ResUtil.getStringById(ResUtil.getStringId("m4399_ope_bind_phone_cancel_bind"));

    @Override
    public void onDestroy() {
        BindPhoneListener callback = ProviderHub.instance().getBindPhoneListener();
        // -2 means the page never reported, so this is sent as 1 with the cancel message. Codes 1
        // and 2 are sent as 0, and every other code passes through unchanged. For example, a page
        // result of 2 reaches the listener as 0, and 5 reaches it as 5.
        if (resultCode == -2) {
            callback.onResult(1, resultMessage);
        } else if (resultCode != 1 && resultCode != 2) {
            callback.onResult(resultCode, resultMessage);
        } else {
            callback.onResult(0, resultMessage);
        }
        setOrientation(ProviderHub.instance().getConfig().getOrientation());
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The page reaches result and onResult through the name bindPhoneCallback.
        webView.addJsInterface(this, "bindPhoneCallback");
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onViewCreated(view, savedInstanceState);
    }

    @JavascriptInterface
    @Keep
    public void result(int resultCode, String resultMessage) {
        // This only stores the outcome; nothing is reported until onDestroy.
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    @JavascriptInterface
    @Keep
    public void onResult(int resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        dismiss();
    }
}
