/*
 * Process-wide static holder for the application context, the mutable AppConfig of animations and
 * immersive mode, and SdkInfo. getContext returns null until setContext has run, which
 * ProviderHub.init does.
 */
package cn.m4399.operate.helper;

import android.content.Context;

/**
 * 运行环境：应用上下文与界面配置
 */
public class AppEnv {
    private static Context context;
    private static final AppConfig config = new AppConfig();
    private static final SdkInfo sdkInfo = new SdkInfo();

    public static void setContext(Context c) {
        // Storing the application context rather than the activity keeps this static field from
        // holding an activity after it closes.
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static AppConfig getConfig() {
        return config;
    }

    /**
     * 0 keeps the manifest theme.
     */
    public static int getDefaultTheme() {
        return 0;
    }

    public static SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    /**
     * Transition animations and immersive mode; 0 means no animation.
     */
    public static class AppConfig {
        /**
         * These fields are public and mutable, so any caller's change is seen by every later
         * reader.
         */
        public int enterAnim;
        public int exitAnim;
        public int popEnterAnim;
        public int popExitAnim;
        public int dialogAnim;
        public boolean immersive;
    }

    public static class SdkInfo {
        public final String name = "operate";
    }
}
