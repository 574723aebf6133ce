/*
 * Shows a web page in a dialog and registers itself with page scripts under two names. It also
 * adds a navigation bar with back, customer-service and return-to-game items. initViews hides the
 * service item and starts loadServiceConfig. If the config request succeeds with a "customer"
 * object, the callback shows the item and stores the URL and config that its click passes to
 * ServiceDialog. arg() gives the page the game key, the user state and any extra params, and
 * onCommitSuccess closes the dialog.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.JsonResult;
import cn.m4399.operate.component.ServiceDialog;
import cn.m4399.operate.helper.Callback;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.Result;
import cn.m4399.operate.helper.ui.NavigationBar;
import cn.m4399.operate.helper.ui.WebDialog;
import cn.m4399.operate.provider.ProviderHub;
import cn.m4399.operate.support.network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ReportViolationDialog extends WebDialog {
    private String title;
    /**
     * May be null; arg() then sends only game_key and state.
     */
    private Map<String, String> extraParams;
    /**
     * Stays null until the config callback finds a customer object; the service button remains
     * hidden until then.
     */
    private String serviceUrl;
    private JSONObject serviceConfig;

    private void loadServiceConfig() {
        // The request sends the device id, the fixed func value "customer" and the current user
        // state.
        Map<String, String> params = new HashMap<>();
        params.put("device", ProviderHub
                .instance()
                .getDeviceId());
        params.put("func", "customer");
        params.put("state", ProviderHub
                .instance()
                .getUser().state);

        HttpRequest.create()
                .url("https://m.sdk-api.example/openapiv2/conf.html")
                .params(params)
                .execute(JsonResult.class, new Callback<JsonResult>() {
                    @Override
                    public void onFinished(Result<JsonResult> response) {
                        // Both a successful result and code 200 are required; any other outcome
                        // leaves the service button hidden and the service fields unset.
                        if (!response.isSuccess() || 200 != response.getCode()) {
                            return;
                        }
                        // optJSONObject returns null when "customer" is absent or is not an
                        // object, and that case changes nothing.
                        JSONObject customer = response.getData().getJson().optJSONObject("customer");
                        if (null != customer) {
                            setVisibleIf(ResUtil.getViewId("m4399_ope_id_iv_service"), true);
                            serviceUrl = customer.optString("enter_url");
                            serviceConfig = customer.optJSONObject("config");
                        }
                    }
                });
    }

    @JavascriptInterface
    @Keep
    public String arg() {
        try {
            // Builds a flat object such as {"game_key":"k","state":"s","lang":"zh"}, where each
            // extraParams entry adds one more key after the first two.
            JSONStringer stringer = new JSONStringer()
                    .object()
                    .key("game_key").value(ProviderHub.instance().getConfig().getGameKey())
                    .key("state").value(ProviderHub.instance().getUser().state);
            if (null != extraParams) {
                for (String key : extraParams.keySet()) {
                    stringer.key(key).value(extraParams.get(key));
                }
            }
            stringer.endObject();
            return stringer.toString();
        } catch (JSONException e) {
            // If serialization fails, the page receives an empty string rather than an exception.
            return "";
        }
    }

    @JavascriptInterface
    @Keep
    public void onCommitSuccess() {
        closeDialog();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The same object is registered under both names, so page scripts can call arg and
        // onCommitSuccess through either one.
        addJsInterface(this, "reportViolationNatives");
        addJsInterface(this, "CommitComplaintsSuccess");

        // The service button is shown only if this request's callback finds a customer object.
        loadServiceConfig();

        new NavigationBar(findViewById(ResUtil.getViewId("m4399_ope_id_ll_container")))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .setTitle(title)
                .addItems(ResUtil.getLayoutId("m4399_ope_extension_nav_tools_iv_text"),
                        // 给“客服”添加点击事件
                        new NavigationBar.NavigationItem(
                                ResUtil.getViewId("m4399_ope_id_iv_service"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Clicks do nothing while the service feature is disabled
                                        // in the config.
                                        if (ProviderHub.instance().getConfig().service.enabled) {
                                            new ServiceDialog().open(getOwnerActivity(), serviceUrl, serviceConfig);
                                        }
                                    }
                                }),
                        // 给“返回游戏”添加点击事件
                        new NavigationBar.NavigationItem(
                                ResUtil.getViewId("m4399_ope_id_tv_to_game"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeDialog();
                            }
                        }));
        // 先让客服按钮隐藏
        setVisibleIf(ResUtil.getViewId("m4399_ope_id_iv_service"), false);
    }

    public ReportViolationDialog(Activity activity, String title, String url, Map<String, String> extraParams) {
        super(activity, url, 2, new DialogBuilder()
                .layout(ResUtil.getLayoutId("m4399_ope_report_violation_dialog"))
                .cancelable(true));
        // The title is read later by initViews when it builds the navigation bar.
        this.title = title;
        this.extraParams = extraParams;
        // 客服按钮用 getOwnerActivity 打开客服页面
        setOwnerActivity(activity);
    }
}
