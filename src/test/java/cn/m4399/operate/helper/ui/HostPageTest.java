/*
 * Tests OperateActivity as a fragment host, using a minimal Page fragment whose back interception
 * and leave count the test controls. One test starts the host with an entry page and a string
 * argument and swaps in a second page on the back stack. It then checks that an intercepting page
 * keeps the host open, and that back on the entry page finishes the host and calls onLeave once.
 * The other test shows that a host intent without an entry page finishes at once with an error
 * toast.
 */
package cn.m4399.operate.helper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.m4399.operate.SdkTestBase;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.helper.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HostPageTest extends SdkTestBase {
    /**
     * Public and static so the fragment manager can recreate it from its class name.
     */
    public static class Page extends BaseFragment {
        /**
         * When true, interceptBack claims the back press, so the host does not finish.
         */
        boolean intercept;
        /**
         * Counts onLeave calls; the first test expects exactly one for the entry page.
         */
        int left;

        @Override
        protected int getLayoutId() {
            return ResUtil.getLayoutId("m4399_ope_support_text");
        }

        @Override
        protected void initViews() {
        }

        @Override
        public boolean interceptBack() {
            return intercept;
        }

        @Override
        public void onLeave() {
            left++;
        }
    }

    private Page shown(OperateActivity host) {
        // Fragment transactions are posted to the main looper, so the looper runs before the page
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (Page) host.getSupportFragmentManager().findFragmentById(ResUtil.getViewId("m4399_fragment_container"));
    }

    @Test
    public void hostShowsPageSwapsGoesBackAndLeaves() {
        BaseActivity.builder(game, OperateActivity.class).withEntryFragment(Page.class).putStringArg("k", "v").start();
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        Page entry = shown(host);
        assertEquals("v", entry.getArguments().getString("k"));

        Page second = new Page();
        // Adding to the back stack lets the later pop bring the entry page back.
        host.replaceFragment(second, true);
        assertSame(second, shown(host));
        second.intercept = true;
        host.onBackPressed();
        assertFalse(host.isFinishing());
        // The framework's back pops the stack (Robolectric's back only finishes)
        host.getSupportFragmentManager().popBackStackImmediate();
        assertSame(entry, shown(host));

        // The entry page does not intercept and the stack is empty, so back finishes the host.
        host.onBackPressed();
        assertTrue(host.isFinishing());
        // The entry page has been left exactly once by the time the host finishes.
        host.finish();
        assertEquals(1, entry.left);
    }

    @Test
    public void intentWithoutEntryPageShowsTipAndCloses() {
        // Built with no intent extras, so there is no entry page to show.
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class).setup().get();
        assertTrue(host.isFinishing());
        assertEquals(ResUtil.getStringById(ResUtil.getStringId("m4399_error_broken_state")),
                ShadowToast.getTextOfLatestToast());
    }
}
