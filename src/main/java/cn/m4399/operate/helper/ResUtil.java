/*
 * Resolves Android resources by name and converts units, using the context from AppEnv. Every name
 * lookup goes through getResId, which asks getIdentifier with a type string such as "layout" or
 * "id". A name that does not exist therefore yields 0 rather than an exception.
 */
package cn.m4399.operate.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * 资源查找、转换
 */
public class ResUtil {

    /**
     * applyDimension scales by the display density and the cast truncates, so 1 dp at density 1.5
     * gives 1.5 and then 1 px.
     */
    public static int dpToPx(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                getResources().getDisplayMetrics());
    }

    public static int getAnimId(String name) {
        return getResId(name, "anim");
    }

    /**
     * The app context's package name restricts lookups to resources of the host application's own
     * package.
     */
    private static int getResId(String name, String type) {
        return getResources().getIdentifier(name, type, getAppContext().getPackageName());
    }

    private static Context getAppContext() {
        return AppEnv.getContext();
    }

    public static int getArrayId(String name) {
        return getResId(name, "array");
    }

    public static String getString(int id, Object... formatArgs) {
        return getAppContext().getString(id, formatArgs);
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static int getColorId(String name) {
        return getResId(name, "color");
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static int getDrawableId(String name) {
        return getResId(name, "drawable");
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getViewId(String name) {
        return getResId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getResId(name, "layout");
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest integer: 50 px at density 3.0 gives 16.67 +
     * 0.5 = 17.17, which becomes 17 dp.
     */
    public static int pxToDp(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getStyleId(String name) {
        return getResId(name, "style");
    }

    public static String getStringById(int id) {
        return getAppContext().getString(id);
    }

    public static int getStringId(String localName) {
        return getResId(localName, "string");
    }

    public static int getDimenId(String name) {
        return getResId(name, "dimen");
    }

    public static int getDimenPixelOffset(int id) {
        return getResources().getDimensionPixelOffset(id);
    }
}
