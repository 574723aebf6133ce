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

    /**
     * Compares the game store's version with the given one part by part as numbers: below 0 when
     * older or not installed, 0 when equal, above 0 when newer.
     */
    public static int compareVersion(String version) {
        String[] own = getVersion().split("\\.");
        String[] other = version.split("\\.");
        for (int i = 0; i < Math.max(own.length, other.length); i++) {
            int diff = Long.compare(versionPart(own, i), versionPart(other, i));
            if (0 != diff) {
                return diff;
            }
        }
        return 0;
    }

    // The leading digits of a part, 0 when it has none or is missing
    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
