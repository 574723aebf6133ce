package cn.m4399.operate.component;

import android.app.Activity;

import cn.m4399.operate.JsonResult;
import cn.m4399.operate.helper.Callback;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.Result;
import cn.m4399.operate.helper.ui.BaseDialog;
import cn.m4399.operate.helper.ui.WebDialog;
import cn.m4399.operate.provider.ProviderHub;
import cn.m4399.operate.support.network.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服页面
 */
public class ServiceDialog {
    /**
     * 先取客服配置（func=customer），有配置时打开客服页面
     */
    public void open(final Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("device", ProviderHub.instance().getDeviceId());
        params.put("func", "customer");
        params.put("state", ProviderHub.instance().getUser().state);

        HttpRequest.create().url("https://m.sdk-api.example/openapiv2/conf.html")
                .params(params).execute(JsonResult.class, new Callback<JsonResult>() {
            @Override
            public void onFinished(Result<JsonResult> response) {
                JSONObject customer = response.isSuccess() && 200 == response.getCode()
                        ? response.getData().getJson().optJSONObject("customer") : null;
                if (null != customer) {
                    open(activity, customer.optString("enter_url"), customer.optJSONObject("config"));
                }
            }
        });
    }

    public void open(Activity activity, String url, JSONObject config) {
        new WebDialog(activity, url, 0, new BaseDialog.DialogBuilder()
                .layout(ResUtil.getLayoutId("m4399_ope_support_dialog_web"))
                .titleText(null != config ? config.optString("title") : null)
                .cancelable(true)).show();
    }
}
