/*
 * Tests the bind-phone flow through the listener set on ProviderHub. BindPhoneChecker asks the
 * server about the current user state, and BindPhoneFragment shows a page whose result reaches the
 * listener when the fragment goes away. The tests fix which listener codes follow from each server
 * answer, from an unreachable server and from each page result. They also check that the page
 * requests portrait and that the game's configured orientation is requested again afterwards.
 */
package cn.m4399.operate.main.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import cn.m4399.operate.BindPhoneListener;
import cn.m4399.operate.SdkTestBase;
import cn.m4399.operate.component.BaseFragment;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.ui.BaseActivity;
import cn.m4399.operate.provider.ProviderHub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BindPhoneTest extends SdkTestBase {
    private static final String PAGE = "http://127.0.0.1/bind-phone.html";
    /**
     * Boxed so that null means no callback yet; check resets it and waits until it is set.
     */
    private Integer code;
    private String message;

    @Before
    public void listen() {
        ProviderHub.instance().setBindPhoneListener(new BindPhoneListener() {
            @Override
            public void onResult(int c, String m) {
                code = c;
                message = m;
            }
        });
    }

    /**
     * Changes the state on the user object given to ProviderHub, expecting the checker to send it.
     * The server answers by state, and await pumps the main looper until the listener fires.
     */
    private void check(String state) throws InterruptedException {
        code = null;
        user.state = state;
        BindPhoneChecker.check(ProviderHub.instance().getBindPhoneListener());
        await(() -> null != code);
    }

    @Test
    public void checkAsksTheServer() throws InterruptedException {
        check("bound-state-001");
        assertEquals(2, (int) code);
        assertEquals("ok", message);
        check("unbound-state-002");
        assertEquals(0, (int) code);
    }

    @Test
    public void checkReportsKickOutAndOtherCodes() throws InterruptedException {
        // For this state the listener gets 6, the same message appears as a toast once the looper
        // runs, and the last broadcast is the close-corner action.
        check("expired-state");
        assertEquals(6, (int) code);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("cn.m4399.operate.action.CLOSE_CORNER", sent.get(sent.size() - 1).getAction());

        String base = System.getProperty("m4399.api.base");
        // An unreachable base gives code 3; finally restores the base so later tests still reach
        // the server.
        System.setProperty("m4399.api.base", "http://127.0.0.1:1");
        try {
            check("bound-state-001");
        } finally {
            System.setProperty("m4399.api.base", base);
        }
        assertEquals(3, (int) code);
    }

    private ActivityController<OperateActivity> open() {
        BaseActivity.builder(game, OperateActivity.class).withEntryFragment(BindPhoneFragment.class)
                .putStringArg(BaseFragment.KEY_URL, PAGE).start();
        return Robolectric.buildActivity(OperateActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static BindPhoneFragment page(OperateActivity host) {
        return (BindPhoneFragment) host.getSupportFragmentManager()
                .findFragmentById(ResUtil.getViewId("m4399_fragment_container"));
    }

    @Test
    public void pageLoadsAndItsResultReachesTheListener() {
        ActivityController<OperateActivity> c = open();
        OperateActivity host = c.get();
        BindPhoneFragment page = page(host);
        WebView wv = host.findViewById(ResUtil.getViewId("m4399_native_webview"));
        assertEquals(PAGE, shadowOf(wv).getLastLoadedUrl());
        assertSame(page, shadowOf(wv).getJavascriptInterface("bindPhoneCallback"));
        // The page requests portrait while it is shown, whatever the game's orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());

        // Result 2 from the page finishes the host, but the listener hears only on destroy,
        // receiving 0 with the page's message.
        page.onResult(2, "bound");
        assertTrue(host.isFinishing());
        c.destroy();
        assertEquals(0, (int) code);
        assertEquals("bound", message);
    }

    @Test
    public void destroyRemapsCodesAndRestoresOrientation() {
        ProviderHub.instance().init(game, new ProviderHub.Config("game-key-1", true,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        // Pairs of page result and expected listener code. -2 means no result is set, which gives
        // 1 with the cancel string. 1 becomes 0, and 5 passes through unchanged.
        int[][] cases = {{-2, 1}, {1, 0}, {5, 5}};
        for (int[] c : cases) {
            OperateActivity host = open().get();
            if (-2 != c[0]) {
                page(host).result(c[0], "m");
            }
            // Replacing the page removes it, which delivers the result and makes the host request
            // the configured landscape orientation again.
            host.replaceFragment(new BaseFragment(), false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(c[1], (int) code);
            assertEquals(-2 != c[0] ? "m" : ResUtil.getStringById(
                    ResUtil.getStringId("m4399_ope_bind_phone_cancel_bind")), message);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
        }
    }
}
