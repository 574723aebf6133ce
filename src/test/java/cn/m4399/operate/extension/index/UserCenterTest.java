/*
 * Drives the user center popup. CornerPage starts OperateActivity for a result with
 * UserCenterFragment, and the test builds that activity from the captured intent. The WebView
 * exposes userCenter, screenRecord and accountAction objects, which the tests call by reflection
 * as a page would, checking the values returned and the dialogs, toasts and finishing that follow.
 * The orientation in ProviderHub's config decides whether the panel docks to the bottom or the
 * left. Kick-out is checked through a toast, the host finishing, and one receiver fewer once the
 * host is destroyed.
 */
package cn.m4399.operate.extension.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.SdkTestBase;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.ui.CornerPage;
import cn.m4399.operate.provider.ProviderHub;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

public class UserCenterTest extends SdkTestBase {
    /**
     * Robolectric only records the started intent, so open builds and sets up the activity itself;
     * request code 7 checks that start passes its code through.
     */
    private ActivityController<OperateActivity> open() {
        CornerPage.builder().setFragment(UserCenterFragment.class).setTitle("User").setHeight(1)
                .setSubtitle("group").start(game, 7, OperateActivity.class);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        return Robolectric.buildActivity(OperateActivity.class, started.intent).setup();
    }

    /**
     * Looks up a JS object by its registered name on the host's native WebView.
     */
    private static Object js(Activity host, String name) {
        WebView wv = host.findViewById(ResUtil.getViewId("m4399_native_webview"));
        return shadowOf(wv).getJavascriptInterface(name);
    }

    /**
     * Invokes a public no-arg method reflectively, as page JS would. setAccessible lets the call
     * reach public methods declared in non-public classes.
     */
    private static Object call(Object target, String method) throws Exception {
        Method m = target.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    /** Calls the page's method from another thread, as the JS bridge does. */
    private static void callFromBridge(Object target, String method, String arg) throws Exception {
        Method m = target.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        // An exception thrown by the invoked method surfaces on the worker thread and never
        // reaches the test. join waits for the call to end, and idle then runs whatever it posted
        // to the main looper.
        Thread t = new Thread(() -> {
            try {
                m.invoke(target, arg);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String loaded(Dialog d) {
        return shadowOf((WebView) d.findViewById(ResUtil.getViewId("m4399_native_webview"))).getLastLoadedUrl();
    }

    private static String title(Dialog d) {
        return ((TextView) d.findViewById(ResUtil.getViewId("m4399_navigation_title"))).getText().toString();
    }

    private static RelativeLayout backdrop(Activity host) {
        return host.findViewById(ResUtil.getViewId("m4399_ope_id_rl_parent"));
    }

    @Test
    public void popupShowsPageWithItsJsObjects() throws Exception {
        OperateActivity host = open().get();
        // The base config's orientation value 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which
        // slides the popup in from the bottom and docks the panel to the parent's bottom edge.
        assertEquals(ResUtil.getAnimId("m4399_ope_dialog_slide_in_bottom"),
                shadowOf(host).getPendingTransitionEnterAnimationResourceId());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backdrop(host).getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        WebView wv = host.findViewById(ResUtil.getViewId("m4399_native_webview"));
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        Object userCenter = js(host, "userCenter");
        assertEquals(ProviderHub.instance().getUdId(), call(userCenter, "udId"));
        assertEquals("game-key-1", call(userCenter, "gameKey"));
        // With the base config, gameUnion is expected to be empty rather than null.
        assertEquals("", call(userCenter, "gameUnion"));
        assertEquals("bound-state-001", new JSONObject((String) call(userCenter, "user")).getString("state"));
        assertEquals(true, call(js(host, "screenRecord"), "support"));
        assertTrue(js(host, "accountAction") instanceof BaseCornerFragment.AccountActionJsInterface);

        // A back press reported by the page finishes the host activity directly.
        call(userCenter, "backPressed");
        assertTrue(host.isFinishing());
    }

    @Test
    public void backdropTapAndKickOutClosePopup() {
        // Landscape docks the panel to the parent's left edge instead of its bottom.
        ProviderHub.instance().init(game, new ProviderHub.Config("game-key-1", true,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        OperateActivity landscape = open().get();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backdrop(landscape).getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        // A tap on the backdrop outside the panel closes the popup.
        backdrop(landscape).performClick();
        assertTrue(landscape.isFinishing());

        ActivityController<OperateActivity> c = open();
        // Receiver count taken before kick-out; destroying the activity should leave exactly one
        // fewer.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        ((BaseCornerFragment.AccountActionJsInterface) js(c.get(), "accountAction")).kickOut("{\"toast\":\"bye\"}");
        // kickOut does not finish at once. It posts its work to the main looper, and only after
        // idle are the toast text taken from the JSON and the finishing visible.
        assertFalse(c.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bye", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void serviceEntryOpensCustomerPage() throws Exception {
        Object userCenter = js(open().get(), "userCenter");
        call(userCenter, "serviceClick");
        // serviceClick answers asynchronously, so the test waits until some dialog is shown.
        await(() -> null != ShadowDialog.getLatestDialog());
        Dialog service = ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1:8399/service.html", loaded(service));
        assertEquals("在线客服", title(service));

        // With false as the second config value, a click opens no new dialog. A fixed wait is used
        // because nothing is expected to happen, so there is nothing to poll for.
        ProviderHub.instance().init(game, new ProviderHub.Config("game-key-1", false, 1));
        call(userCenter, "serviceClick");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageEntryOpensReportDialogOrPlainPage() throws Exception {
        Object userCenter = js(open().get(), "userCenter");
        // isReportViolationType true makes the page entry open a ReportViolationDialog on that
        // url.
        callFromBridge(userCenter, "alHtmlClick",
                "{\"name\":\"Report\",\"url\":\"http://127.0.0.1/report.html\",\"isReportViolationType\":true}");
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof ReportViolationDialog);
        assertEquals("http://127.0.0.1/report.html", loaded(report));

        // Without that flag, a plain page dialog opens, titled by the name field.
        callFromBridge(userCenter, "alHtmlClick", "{\"name\":\"Rules\",\"url\":\"http://127.0.0.1/rules.html\"}");
        Dialog page = ShadowDialog.getLatestDialog();
        assertFalse(page instanceof ReportViolationDialog);
        assertEquals("http://127.0.0.1/rules.html", loaded(page));
        assertEquals("Rules", title(page));

        // Malformed JSON opens no dialog, so the previous page stays the latest.
        callFromBridge(userCenter, "alHtmlClick", "{");
        assertSame(page, ShadowDialog.getLatestDialog());
    }
}
