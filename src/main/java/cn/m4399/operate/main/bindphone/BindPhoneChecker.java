/*
 * Asks the server whether the current user has a bound phone and reports the answer to a
 * BindPhoneListener from an asynchronous HTTP callback. The request sends the user's state and the
 * device id. Each response code maps to one listener result, and AccountErrorHandler then sees
 * every response after the listener has been called.
 */
package cn.m4399.operate.main.bindphone;

import cn.m4399.operate.BindPhoneListener;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.account.AccountErrorHandler;
import cn.m4399.operate.helper.Callback;
import cn.m4399.operate.helper.Result;
import cn.m4399.operate.provider.ProviderHub;
import cn.m4399.operate.support.network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneChecker {
    public static void check(final BindPhoneListener callback) {
        Map<String, String> params = new HashMap<>();
        params.put("state", ProviderHub.instance().getUser().state);
        params.put("device", ProviderHub.instance().getDeviceId());

        HttpRequest.create().url("https://api.example/openapiv2/oauth-userInfoCheck.html")
                .params(params).execute(JsonResult.class, new Callback<JsonResult>() {
            @Override
            public void onFinished(Result<JsonResult> response) {
                if (response.getCode() == 200) {
                    // The phone counts as bound only when "bind_phone" is exactly "1"; any other
                    // value or a missing key gives false.
                    boolean hasPhone = "1".equals(response.getData().getJson().optString("bind_phone"));
                    // The mapping is: 200 with a phone gives 2, 200 without a phone gives 0, 606
                    // gives 6, and any other code gives 3.
                    callback.onResult(hasPhone ? 2 : 0, response.getMessage());
                } else if (response.getCode() == 606) {
                    callback.onResult(6, response.getMessage());
                } else {
                    callback.onResult(3, response.getMessage());
                }

                // This runs for every code, including 200, and always after the listener has been
                // called.
                AccountErrorHandler.handle(ProviderHub.instance().getActivity(), response.getCode(), response.getMessage());
            }
        });
    }
}
