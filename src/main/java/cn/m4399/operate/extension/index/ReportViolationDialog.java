package cn.m4399.operate.extension.index;

import android.support.annotation.Keep;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.ConfigResult;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.component.ServiceDialog;
import cn.m4399.operate.helper.HttpCallback;
import cn.m4399.operate.helper.HttpResponse;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.ui.NavigationBar;
import cn.m4399.operate.provider.ProviderHub;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ReportViolationDialog extends ExtensionDialog {
    private String title;
    private Map<String, String> extraParams;
    private String serviceUrl;
    private JSONObject serviceConfig;

    private void loadServiceConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("device", ProviderHub
                .instance()
                .getDeviceId());
        params.put("func", "customer");
        params.put("state", ProviderHub
                .instance()
                .getUser().state);

        HttpClient.instance()
                .get("https://m.sdk-api.example/openapiv2/conf.html")
                .params(params)
                .request(ConfigResult.class, new HttpCallback<ConfigResult>() {
                    @Override
                    public void onResult(HttpResponse<ConfigResult> response) {
                        if (!response.isSuccess() || 200 != response.getCode()) {
                            return;
                        }
                        JSONObject share = response.getData().getJson().optJSONObject("customer");
                        if (null != share) {
                            setViewVisible(ResUtil.getViewId("m4399_ope_id_iv_service"), true);
                            serviceUrl = share.optString("enter_url");
                            serviceConfig = share.optJSONObject("config");
                        }
                    }
                });
    }

    @JavascriptInterface
    @Keep
    public String arg() {
        try {
            JSONStringer stringer = new JSONStringer()
                    .object()
                    .key("game_key").value(SdkContext.instance().getConfig().getGameKey())
                    .key("state").value(ProviderHub.instance().getUser().state);
            if (null != extraParams) {
                for (String key : extraParams.keySet()) {
                    stringer.key(key).value(extraParams.get(key));
                }
            }
            stringer.endObject();
            return stringer.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @JavascriptInterface
    @Keep
    public void onCommitSuccess() {
        dismissDialog();
    }

    @Override
    protected void initViews() {
        super.initViews();
        jsBridge.addInterface(this, "reportViolationNatives");
        jsBridge.addInterface(this, "CommitComplaintsSuccess");

        loadServiceConfig();

        new NavigationBar(findViewById(ResUtil.getViewId("m4399_ope_id_ll_container")))
                .setBackClick(new View.OnClickListener() {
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
                                dismissDialog();
                            }
                        }));
        // 先让客服按钮隐藏
        setViewVisible(ResUtil.getViewId("m4399_ope_id_iv_service"), false);
    }

    protected ReportViolationDialog() {
        super(null, false, null, 0);
    }
}
