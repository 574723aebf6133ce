package cn.m4399.operate.helper;

import android.app.Activity;
import android.content.Context;

public class ActivityChecker {
    public static boolean isAlive(Activity activity) {
        return null != activity && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * An activity must be alive; any other context only has to exist.
     */
    public static boolean isValid(Context context) {
        return context instanceof Activity ? isAlive((Activity) context) : null != context;
    }
}
