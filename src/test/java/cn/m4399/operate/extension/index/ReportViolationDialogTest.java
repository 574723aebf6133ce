/*
 * Checks ReportViolationDialog against the local server. The dialog loads its url, shows its
 * title, exposes itself to the page under two JS names, and builds the page's argument from the
 * game key, the user state and the extra params. A service icon appears only after a server answer
 * and opens a service page dialog. The back-to-game button, the left navigation button and the
 * page's commit-success call each close the dialog.
 */
package cn.m4399.operate.extension.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.m4399.operate.SdkTestBase;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.provider.ProviderHub;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class ReportViolationDialogTest extends SdkTestBase {
    private static final String URL = "http://127.0.0.1/report.html";

    private static View view(Dialog d, String id) {
        return d.findViewById(ResUtil.getViewId(id));
    }

    private static WebView nativeView(Dialog d) {
        return (WebView) view(d, "m4399_native_webview");
    }

    /**
     * Each call makes and shows a fresh dialog titled Report with one extra param, type=chat,
     * which the page argument is expected to carry.
     */
    private ReportViolationDialog show() {
        ReportViolationDialog d = new ReportViolationDialog(game, "Report", URL,
                Collections.singletonMap("type", "chat"));
        d.show();
        return d;
    }

    @Test
    public void reportDialogLoadsPageAndAnswersIt() throws Exception {
        ReportViolationDialog d = show();
        WebView wv = nativeView(d);
        assertEquals(URL, shadowOf(wv).getLastLoadedUrl());
        assertEquals("Report", ((TextView) view(d, "m4399_navigation_title")).getText().toString());
        // The dialog object registered as reportViolationNatives produces the JSON argument that
        // the page reads.
        JSONObject arg = new JSONObject(
                ((ReportViolationDialog) shadowOf(wv).getJavascriptInterface("reportViolationNatives")).arg());
        assertEquals("game-key-1", arg.getString("game_key"));
        assertEquals("bound-state-001", arg.getString("state"));
        assertEquals("chat", arg.getString("type"));

        // The icon turns visible only once the background request answers, so the test pumps the
        // main looper until then.
        await(() -> View.VISIBLE == view(d, "m4399_ope_id_iv_service").getVisibility());
        view(d, "m4399_ope_id_iv_service").performClick();
        // The click opens a second dialog, so the latest dialog is the service page rather than
        // the report dialog.
        Dialog service = ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1:8399/service.html", shadowOf(nativeView(service)).getLastLoadedUrl());

        view(d, "m4399_ope_id_tv_to_game").performClick();
        assertFalse(d.isShowing());
        ReportViolationDialog back = show();
        view(back, "m4399_navigation_left").performClick();
        assertFalse(back.isShowing());
        // A fresh dialog, since the previous two were closed; the page's commit-success object is
        // the dialog itself.
        ReportViolationDialog done = show();
        ((ReportViolationDialog) shadowOf(nativeView(done)).getJavascriptInterface("CommitComplaintsSuccess"))
                .onCommitSuccess();
        assertFalse(done.isShowing());
    }

    @Test
    public void serviceIconStaysHiddenOrClosedUntilConfigured() throws Exception {
        String base = System.getProperty("m4399.api.base");
        // Port 1 on loopback is expected to refuse the connection, so the service lookup fails.
        // The property is restored right after show, which works only if the request url is built
        // during show.
        System.setProperty("m4399.api.base", "http://127.0.0.1:1");
        ReportViolationDialog failed = show();
        System.setProperty("m4399.api.base", base);
        // A fixed wait and one looper pass replace await here, because the expected state is the
        // icon staying GONE, which gives nothing to poll for.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(failed, "m4399_ope_id_iv_service").getVisibility());

        // With false as the second config value, the icon still appears, but a click on it opens
        // no new dialog.
        ProviderHub.instance().init(game, new ProviderHub.Config("game-key-1", false, 1));
        ReportViolationDialog d = show();
        await(() -> View.VISIBLE == view(d, "m4399_ope_id_iv_service").getVisibility());
        view(d, "m4399_ope_id_iv_service").performClick();
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
