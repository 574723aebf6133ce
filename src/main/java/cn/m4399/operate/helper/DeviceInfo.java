/*
 * Captures the running Android API level once, when the class loads.
 */
package cn.m4399.operate.helper;

import android.os.Build;

public class DeviceInfo {
    public static final int sdkInt = Build.VERSION.SDK_INT;
}
