/*
 * Queries the environment through the stored application context: whether a connected network is
 * active, and whether QQ or WeChat is installed. Each method needs AppEnv's context to be set
 * first.
 */
package cn.m4399.operate.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Checker {
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppEnv.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = null != cm ? cm.getActiveNetworkInfo() : null;
        return null != info && info.isConnected();
    }

    public static boolean isQqInstalled() {
        return isInstalled("com.tencent.mobileqq");
    }

    public static boolean isWechatInstalled() {
        return isInstalled("com.tencent.mm");
    }

    static boolean isInstalled(String packageName) {
        try {
            AppEnv.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
