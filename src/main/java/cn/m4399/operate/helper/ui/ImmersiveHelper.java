/*
 * Hides the status and navigation bars on an activity's or dialog's window with sticky immersive
 * flags, so the bars show briefly on a swipe and hide again. A null window is ignored.
 */
package cn.m4399.operate.helper.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * 沉浸式：隐藏状态栏和导航栏
 */
public class ImmersiveHelper {
    public static void setImmersive(Activity activity) {
        setImmersive(activity.getWindow());
    }

    public static void setImmersive(Dialog dialog) {
        setImmersive(dialog.getWindow());
    }

    private static void setImmersive(Window window) {
        if (null != window) {
            // The value replaces any system UI flags already set on the decor view.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
