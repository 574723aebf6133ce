/*
 * Drives GameActivity end to end under Robolectric. It starts ApiServer, points the m4399.api.base
 * system property at the port it reports, and builds the activity. It then pumps the main looper
 * until the activity has started another activity, and uses that intent to build OperateActivity.
 * Finally it prints whether the host is still running and which JS objects its web view registered
 * under two names.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.helper.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ApiServer;

/**
 * Runs the example: the API stand-in on loopback, m4399.api.base pointing at it, and GameActivity
 * hosted by Robolectric (the Android stand-in). Prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        // Passing 0 and then reading port() means the base URL uses whatever port the server
        // reports.
        ApiServer server = ApiServer.start(0, "stubs/server/api-data.properties");
        System.setProperty("m4399.api.base", "http://127.0.0.1:" + server.port());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent popup = null;
        // Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each round so
        // posted callbacks run; popup stays null if nothing was started in time.
        for (int i = 0; i < 500 && null == popup; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            popup = shadowOf(game).getNextStartedActivity();
        }
        server.stop();
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class, popup).setup().get();
        WebView page = host.findViewById(ResUtil.getViewId("m4399_native_webview"));
        System.out.println("user center open: " + !host.isFinishing() + ", its JS objects: "
                + shadowOf(page).getJavascriptInterface("userCenter") + ", "
                + shadowOf(page).getJavascriptInterface("accountAction"));
    }
}
