/*
 * Singleton holding the SDK's session: the activity and Config from init, a device id and a
 * derived udId, the signed-in user and the bind-phone listener. init must run before anything
 * reads the config, device id or context. setUser must run before requests that send the user's
 * state. Later calls overwrite earlier values.
 */
package cn.m4399.operate.provider;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import cn.m4399.operate.BindPhoneListener;
import cn.m4399.operate.helper.AppEnv;

import java.util.UUID;

/**
 * SDK 入口：init 设置上下文、当前 Activity、配置和设备标识，其余部分从这里读取
 */
public class ProviderHub {
    private static final ProviderHub INSTANCE = new ProviderHub();
    /**
     * Strong reference to the activity passed to init, kept until the next init.
     */
    private Activity activity;
    private Config config;
    private String deviceId;
    private String udId;
    private UserModel user;
    private BindPhoneListener bindPhoneListener;

    public static ProviderHub instance() {
        return INSTANCE;
    }

    public void init(Activity activity, Config config) {
        AppEnv.setContext(activity);
        this.activity = activity;
        this.config = config;
        // Settings.Secure.getString may return null, which then becomes the text "null" in the
        // udId input below.
        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A name-based (version 3) UUID over the device id plus the package name, so the same
        // device and app always yield the same udId, and different apps get different ones.
        // getBytes uses the platform charset.
        udId = UUID.nameUUIDFromBytes((deviceId + activity.getPackageName()).getBytes()).toString();
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setBindPhoneListener(BindPhoneListener listener) {
        this.bindPhoneListener = listener;
    }

    public Context getContext() {
        return AppEnv.getContext();
    }

    public Activity getActivity() {
        return activity;
    }

    public Config getConfig() {
        return config;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUdId() {
        return udId;
    }

    public UserModel getUser() {
        return user;
    }

    public BindPhoneListener getBindPhoneListener() {
        return bindPhoneListener;
    }

    /**
     * 游戏配置：game key、客服开关和屏幕方向（ActivityInfo.SCREEN_ORIENTATION_*）
     */
    public static class Config {
        /**
         * Nested holders whose fields stay public and mutable after construction.
         */
        public final Game game = new Game();
        public final Service service = new Service();
        private final int orientation;

        public Config(String gameKey, boolean serviceEnabled, int orientation) {
            game.key = gameKey;
            service.enabled = serviceEnabled;
            this.orientation = orientation;
        }

        public String getGameKey() {
            return game.key;
        }

        public int getOrientation() {
            return orientation;
        }

        /**
         * Only fixed and sensor portrait count; any other value, such as reverse portrait or
         * unspecified, gets the landscape layout in CornerHelper.
         */
        public boolean isPortrait() {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation
                    || ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == orientation;
        }

        public static class Game {
            public String key;
        }

        public static class Service {
            public boolean enabled;
        }
    }
}
