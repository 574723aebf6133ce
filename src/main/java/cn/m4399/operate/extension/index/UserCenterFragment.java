/*
 * Runs the user-center page on top of the corner fragment, adding two JS bridge objects after the
 * base setup. "userCenter" gives the page the device id, udid, game key, the current recharge
 * order's union id and the logged-in user as JSON. It also handles page clicks such as back
 * navigation, the service dialog, and web or report dialogs opened on the UI thread.
 * "screenRecord" reports whether screen recording is supported. The Observer callback has an empty
 * body.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.RechargeOrder;
import cn.m4399.operate.ScreenRecorder;
import cn.m4399.operate.component.ServiceDialog;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.ui.BaseDialog;
import cn.m4399.operate.helper.ui.WebDialog;
import cn.m4399.operate.provider.ProviderHub;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.recharge.RechargeManager;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 *
 * @hide
 */
public class UserCenterFragment extends BaseCornerFragment implements Observer {

    @Override
    public void update(Observable o, Object arg) {
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Added after super, so the page sees accountAction as well as these two names.
        jsBridge.addInterface(new UserCenterJsInterface(), "userCenter");
        jsBridge.addInterface(new ScreenRecordJsInterface(), "screenRecord");
    }

    @Keep
    private class UserCenterJsInterface {
        @JavascriptInterface
        public String udId() {
            // 设备唯一标识
            return ProviderHub.instance().getUdId();
        }

        @JavascriptInterface
        public String device() {
            // 设备 id
            return ProviderHub.instance().getDeviceId();
        }

        @JavascriptInterface
        public String gameKey() {
            // 游戏 game_key
            return ProviderHub.instance().getConfig().getGameKey();
        }

        @JavascriptInterface
        public String gameUnion() {
            // 游戏联运 id
            RechargeOrder order = RechargeManager.instance().currentOrder();
            // Returns an empty string when there is no current order, so the page never receives
            // null.
            return null != order ? order.unionId : "";
        }

        @JavascriptInterface
        public String user() {
            // 登陆的用户信息
            UserModel user = ProviderHub.instance().getUser();
            JSONObject json = new JSONObject();
            // A JSONException on one put is printed, and the object built so far is still
            // returned.
            try {
                json.put("uid", user.uid);
                json.put("accessToken", user.accessToken);
                json.put("state", user.state);
                json.put("avatar", user.avatar);
                json.put("nick", user.nick);
                json.put("name", user.name);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return json.toString();
        }

        @JavascriptInterface
        public boolean isNewCouponState() {
            // 是否包含新代金券
            return false;
        }

        @JavascriptInterface
        public void backPressed() {
            // Bridge calls arrive off the UI thread, so navigation is posted to it;
            // requireActivity throws if the fragment is not attached.
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }

        @JavascriptInterface
        public void personalSettingClick() {
        }

        @JavascriptInterface
        public void itemClick(String param) {
            // 参数格式错误时直接返回
            try {
                new JSONObject(param).optString("source");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            throw null;
        }

        @JavascriptInterface
        public void serviceClick() {
            // 打开客服对话框
            if (ProviderHub.instance().getConfig().service.enabled) {
                // Does nothing while the service feature is disabled in the config.
                new ServiceDialog().open(requireActivity());
            }
        }

        @JavascriptInterface
        public void vipClick() {
            throw null;
        }

        @JavascriptInterface
        public void switchAccount() {
            throw null;
        }

        @JavascriptInterface
        public void websiteClick() {
            throw null;
        }

        @JavascriptInterface
        public void circleItemClick(String param) {
            try {
                new JSONObject(param).getInt("tid");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            throw null;
        }

        @JavascriptInterface
        public void alHtmlClick(String param) {
            final String name;
            final String url;
            final boolean isReportViolationType;
            try {
                // Missing "name" or "url" becomes an empty string, and a missing
                // "isReportViolationType" defaults to false; only malformed JSON aborts.
                JSONObject json = new JSONObject(param);
                name = json.optString("name");
                url = json.optString("url");
                isReportViolationType = json.optBoolean("isReportViolationType", false);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Captured once so the posted runnable builds its dialog on the same activity.
            final Activity activity = requireActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isReportViolationType) {
                        // Passing null extra params means this dialog's arg() sends only game_key
                        // and state.
                        new ReportViolationDialog(activity, name, url, null).show();
                    } else {
                        // Other links open in a plain, cancelable web dialog titled with the name
                        // from the page.
                        new WebDialog(activity, url, 0, new BaseDialog.DialogBuilder()
                                .layout(ResUtil.getLayoutId("m4399_ope_support_dialog_web"))
                                .titleText(name)
                                .cancelable(true)).show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void recommendItemClick(String param) {
            try {
                JSONObject json = new JSONObject(param);
                json.optString("name");
                json.optString("url");
                json.optInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            throw null;
        }

        @JavascriptInterface
        public void giftClick(String param) {
            // 礼包
            try {
                new JSONObject(param).optString("action");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            throw null;
        }

        @JavascriptInterface
        public void dynamicClick() {
            throw null;
        }

        @JavascriptInterface
        public void creatorCenterClick() {
            throw null;
        }

        @JavascriptInterface
        public void qaClick() {
            throw null;
        }

        @JavascriptInterface
        public void toolItemClick(String param) {
            throw null;
        }
    }

    @Keep
    public class ScreenRecordJsInterface {
        @JavascriptInterface
        public boolean support() {
            // 是否支持录屏
            return ScreenRecorder.isSupported();
        }

        @JavascriptInterface
        public void act() {
            throw null;
        }
    }
}
