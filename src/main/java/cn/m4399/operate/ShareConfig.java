/*
 * Fetches per-feature configuration objects from the conf.html endpoint and turns the share entry
 * into a Rule. conf sends the device id, the feature name and the user's state, then passes on the
 * answer's JSON object under that feature name. load wraps conf for the share entry. Both need
 * ProviderHub to be initialised and to hold a user, because conf reads both before sending.
 */
package cn.m4399.operate;

import cn.m4399.operate.helper.Callback;
import cn.m4399.operate.helper.Result;
import cn.m4399.operate.provider.ProviderHub;
import cn.m4399.operate.support.network.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享到游戏盒的规则，来自服务端配置（func=share）
 */
public class ShareConfig {
    public static void load(final Callback<Rule> callback) {
        conf("share", new Callback<JSONObject>() {
            @Override
            public void onFinished(Result<JSONObject> response) {
                JSONObject share = response.getData();
                // optInt and optString fall back to default values for absent keys, so any share
                // object yields a Rule.
                Rule rule = null != share ? new Rule(share.optInt("minDuration"), share.optString("tip")) : null;
                // Success here means a rule was built; the code and message pass through
                // unchanged.
                callback.onFinished(new Result<>(response.getCode(), null != rule, response.getMessage(), rule));
            }
        });
    }

    /**
     * conf.html 中 func 对应的配置对象，请求失败或没有时为 null
     */
    public static void conf(final String func, final Callback<JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", ProviderHub.instance().getDeviceId());
        params.put("func", func);
        params.put("state", ProviderHub.instance().getUser().state);

        HttpRequest.create().url("https://m.sdk-api.example/openapiv2/conf.html")
                .params(params).execute(JsonResult.class, new Callback<JsonResult>() {
            @Override
            public void onFinished(Result<JsonResult> response) {
                // The answer is read only when it both succeeded and carries code 200. For func
                // "share" the result's "share" member is taken; anything else yields null.
                JSONObject conf = response.isSuccess() && 200 == response.getCode()
                        ? response.getData().getJson().optJSONObject(func) : null;
                // As in load, success means a config object was found, whatever the HTTP outcome.
                callback.onFinished(new Result<>(response.getCode(), null != conf, response.getMessage(), conf));
            }
        });
    }

    public static class Rule {
        /** 最短时长，秒 */
        public final int minDuration;
        public final String tip;

        Rule(int minDuration, String tip) {
            this.minDuration = minDuration;
            this.tip = tip;
        }
    }
}
