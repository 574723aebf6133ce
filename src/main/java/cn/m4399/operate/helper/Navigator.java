/*
 * Static UI shortcuts: start an activity and show toasts through the application context, short
 * for tips and long for errors.
 */
package cn.m4399.operate.helper;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

public class Navigator {
    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void showTip(int resId) {
        showTipText(ResUtil.getStringById(resId));
    }

    public static void showTipText(String text) {
        Toast.makeText(AppEnv.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the resource id directly to Toast, unlike showTip, which looks the string up first.
     */
    public static void showError(int resId) {
        Toast.makeText(AppEnv.getContext(), resId, Toast.LENGTH_LONG).show();
    }
}
