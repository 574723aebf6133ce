package cn.m4399.operate.helper;

import android.content.pm.PackageManager;

/**
 * 游戏盒
 */
public class GameCenterHelper {
    public static final String PACKAGE_NAME = "com.m4399.gamecenter";

    /**
     * The game store's versionName, "" when it isn't installed.
     */
    public static String getVersion() {
        try {
            String version = AppEnv.getContext().getPackageManager()
                    .getPackageInfo(PACKAGE_NAME, 0).versionName;
            return null != version ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
