/*
 * Gates recording on the running Android version, checked on each call.
 */
package cn.m4399.operate;

import android.os.Build;

public class ScreenRecorder {
    /**
     * 录屏需要 API 21（MediaProjection）
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
