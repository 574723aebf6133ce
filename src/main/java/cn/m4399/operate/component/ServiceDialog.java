package cn.m4399.operate.component;

import android.app.Activity;

import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.ui.BaseDialog;
import cn.m4399.operate.helper.ui.WebDialog;

import org.json.JSONObject;

/**
 * 客服页面
 */
public class ServiceDialog {
    public void open(Activity activity, String url, JSONObject config) {
        new WebDialog(activity, url, 0, new BaseDialog.DialogBuilder()
                .layout(ResUtil.getLayoutId("m4399_ope_support_dialog_web"))
                .titleText(null != config ? config.optString("title") : null)
                .cancelable(true)).show();
    }
}
