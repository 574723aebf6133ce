/*
 * Checks MessageDialog and WebDialog built from BaseDialog.DialogBuilder. For each mix of title,
 * message and buttons, it checks which views are inflated, hidden or left as stubs, and which
 * button index the shared listener receives. It also checks how WebDialog's navigation mode places
 * the bar and the title. The last test walks a WebDialog through a load error, the settings
 * shortcut, a reload and closing.
 */
package cn.m4399.operate.helper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.m4399.operate.SdkTestBase;
import cn.m4399.operate.helper.ResUtil;

import org.junit.Test;

public class DialogsTest extends SdkTestBase {
    private static final String URL = "http://127.0.0.1/page.html";
    /**
     * Last button index the listener received, so each click can be checked after it happens.
     */
    private int clicked;

    private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicked = which;
        }
    };

    private static View view(Dialog d, String id) {
        return d.findViewById(ResUtil.getViewId(id));
    }

    private static CharSequence text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText();
    }

    @Test
    public void messageDialogShowsTitleMessageAndButtons() {
        MessageDialog d = new MessageDialog(game, new BaseDialog.DialogBuilder().titleText("Title")
                .positiveButton("OK", listener)
                .negativeButtonRes(ResUtil.getStringId("m4399_ope_close"), listener), "Message");
        d.show();
        assertEquals("Title", text(d, "m4399_id_tv_dialog_title").toString());
        assertEquals("Message", text(d, "m4399_component_tv_message").toString());
        assertEquals("OK", text(d, "m4399_id_tv_positive").toString());
        assertEquals(ResUtil.getStringById(ResUtil.getStringId("m4399_ope_close")),
                text(d, "m4399_id_tv_negative").toString());
        // With both buttons present, the vertical divider stub has been inflated, so its stub id
        // no longer resolves.
        assertNull(view(d, "m4399_id_stub_vertical_divider"));

        view(d, "m4399_id_tv_positive").performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked);
        view(d, "m4399_id_tv_negative").performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked);
    }

    @Test
    public void messageDialogWithoutMessageOrWithFewButtons() {
        // The cast picks the CharSequence constructor, with a null message.
        MessageDialog one = new MessageDialog(game, new BaseDialog.DialogBuilder()
                .negativeButton("No", listener), (CharSequence) null);
        one.show();
        // A null message leaves the message stub uninflated, so the stub is found but the message
        // text view is not.
        assertNotNull(view(one, "m4399_component_stub_msg_view"));
        assertNull(view(one, "m4399_component_tv_message"));
        // With no title text, the title view is hidden.
        assertEquals(View.GONE, view(one, "m4399_id_tv_dialog_title").getVisibility());
        // With a single button the divider stub stays uninflated, and the lone negative button
        // takes the primary color.
        assertNotNull(view(one, "m4399_id_stub_vertical_divider"));
        assertEquals(ResUtil.getColor(ResUtil.getColorId("m4399_color_primary")),
                ((TextView) view(one, "m4399_id_tv_negative")).getCurrentTextColor());

        // With no buttons at all, the action container, the button row and the divider above them
        // are all hidden.
        MessageDialog none = new MessageDialog(game, new BaseDialog.DialogBuilder(), "Message");
        none.show();
        assertEquals(View.GONE, view(none, "m4399_id_dialog_actions_container").getVisibility());
        assertEquals(View.GONE, view(none, "m4399_id_ll_container").getVisibility());
        assertEquals(View.GONE, view(none, "m4399_id_divider").getVisibility());
    }

    /**
     * Builds and shows a WebDialog on URL with a web layout and the title Web. Mode 0 puts the
     * title in the navigation bar. Mode 1 inflates the inside-nav stub and leaves the title empty.
     * Mode 2 has no navigation bar and puts the title in the dialog title view.
     */
    private WebDialog web(int navMode) {
        WebDialog d = new WebDialog(game, URL, navMode, new BaseDialog.DialogBuilder()
                .layout(ResUtil.getLayoutId("m4399_ope_support_dialog_web")).titleText("Web"));
        d.show();
        return d;
    }

    private static WebView nativeView(Dialog d) {
        return (WebView) view(d, "m4399_native_webview");
    }

    @Test
    public void webDialogLoadsUrlAndLeftButtonCloses() {
        WebDialog d = web(0);
        assertEquals(URL, shadowOf(nativeView(d)).getLastLoadedUrl());
        assertEquals("Web", text(d, "m4399_navigation_title").toString());
        // After a page finishes without an error, the left button closes the dialog.
        shadowOf(nativeView(d)).getWebViewClient().onPageFinished(nativeView(d), URL);
        view(d, "m4399_navigation_left").performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void webDialogNavModesPlaceTheBarAndTitle() {
        WebDialog inside = web(1);
        assertNull(view(inside, "m4399_webview_stub_inside_nav"));
        assertNotNull(view(inside, "m4399_webview_stub_outside_nav"));
        assertEquals("", text(inside, "m4399_navigation_title").toString());

        WebDialog none = web(2);
        assertNull(view(none, "m4399_navigation_bar"));
        assertEquals("Web", text(none, "m4399_id_tv_dialog_title").toString());
    }

    @Test
    public void webDialogLoadErrorShowsErrorViewThatReloads() {
        WebDialog d = web(0);
        WebView wv = nativeView(d);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // A connect error swaps the web view's parent for the error view.
        client.onReceivedError(wv, WebViewClient.ERROR_CONNECT, "down", URL);
        View error = view(d, "m4399_webview_error_view_container");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, view(d, "m4399_webview_parent").getVisibility());

        // A tap on the error header opens the system settings screen.
        view(d, "m4399_webview_error_view_header").performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

        // After a failed page the left button reloads and the right one closes
        client.onPageFinished(wv, URL);
        view(d, "m4399_navigation_left").performClick();
        // The shadow counts the reload, and the dialog stays open.
        assertEquals(1, shadowOf(wv).getReloadInvocations());
        assertTrue(d.isShowing());

        // Loading another url first means the next assertion proves the error view's click loaded
        // URL again, rather than leaving URL as the last one loaded.
        wv.loadUrl("about:blank");
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, view(d, "m4399_webview_parent").getVisibility());
        assertEquals(URL, shadowOf(wv).getLastLoadedUrl());

        // After the failure, the right button is the one that closes the dialog.
        view(d, "m4399_navigation_right").performClick();
        assertFalse(d.isShowing());
    }
}
