/*
 * Opens the customer service page as a cancelable web dialog. The one-argument open first asks
 * ShareConfig.conf for the "customer" entry. Only when one comes back does it call the
 * three-argument open with its enter_url and config; otherwise nothing is shown.
 */
package cn.m4399.operate.component;

import android.app.Activity;

import cn.m4399.operate.ShareConfig;
import cn.m4399.operate.helper.Callback;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.Result;
import cn.m4399.operate.helper.ui.BaseDialog;
import cn.m4399.operate.helper.ui.WebDialog;

import org.json.JSONObject;

/**
 * 客服页面
 */
public class ServiceDialog {
    /**
     * 先取客服配置（func=customer），有配置时打开客服页面
     */
    public void open(final Activity activity) {
        ShareConfig.conf("customer", new Callback<JSONObject>() {
            @Override
            public void onFinished(Result<JSONObject> response) {
                JSONObject customer = response.getData();
                if (null != customer) {
                    open(activity, customer.optString("enter_url"), customer.optJSONObject("config"));
                }
            }
        });
    }

    public void open(Activity activity, String url, JSONObject config) {
        // A null config gives a null title.
        new WebDialog(activity, url, 0, new BaseDialog.DialogBuilder()
                .layout(ResUtil.getLayoutId("m4399_ope_support_dialog_web"))
                .titleText(null != config ? config.optString("title") : null)
                .cancelable(true)).show();
    }
}
