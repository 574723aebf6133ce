/*
 * Reads the host application's label, package name and version data from the PackageManager, using
 * the context that AppEnv supplies. Each public getter catches failures and returns null instead
 * of throwing, so callers must handle a null result.
 */
package cn.m4399.operate.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

class AppInfo {

    public static String getAppName() {
        try {
            Context c = AppEnv.getContext();
            PackageManager pm = c.getPackageManager();
            ApplicationInfo ai = c.getApplicationInfo();
            // getApplicationLabel returns a CharSequence, so toString turns it into a String.
            return pm.getApplicationLabel(ai).toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Shared lookup for the three package getters; NameNotFoundException is left to those callers,
     * which turn it into a null return.
     */
    private static PackageInfo getPackageInfo()
            throws PackageManager.NameNotFoundException {
        Context context = AppEnv.getContext();
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        return pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
    }

    // 获取应用的包名
    public static String getPackageName() {
        try {
            return getPackageInfo().packageName;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    // 返回当前程序版本号
    public static Integer getVersionCode() {
        try {
            // The return type is a boxed Integer so that a failed lookup can return null rather
            // than a made-up version number.
            return getPackageInfo().versionCode;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    // 返回当前程序版本名
    public static String getVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
