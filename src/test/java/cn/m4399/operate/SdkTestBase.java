/*
 * Base for Robolectric tests. A static block starts the API server once when the class loads and
 * points the api base property at its port. Before each test it builds a game activity,
 * initialises ProviderHub with a fixed game key, and sets a user with a uid and a state.
 * Subclasses wait for background callbacks through await.
 */
package cn.m4399.operate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.m4399.operate.provider.ProviderHub;
import cn.m4399.operate.provider.UserModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stub.ApiServer;

/**
 * Starts the SDK as a game does, against the API stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    static {
        try {
            ApiServer server = ApiServer.start(0, "stubs/server/api-data.properties");
            System.setProperty("m4399.api.base", "http://127.0.0.1:" + server.port());
        } catch (Exception e) {
            // Failing here fails class initialisation, so no test in a subclass runs.
            throw new IllegalStateException(e);
        }
    }

    protected Activity game;
    protected UserModel user = new UserModel();

    @Before
    public void startSdk() {
        // The SdkTestBase user field is handed to ProviderHub, and subclasses change its state
        // between calls.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ProviderHub.instance().init(game, new ProviderHub.Config("game-key-1", true, 1));
        user.uid = "100";
        user.state = "bound-state-001";
        ProviderHub.instance().setUser(user);
    }

    /** Runs the main looper until done holds: callbacks come from background threads. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms intervals, about five seconds in all, and returns quietly
        // on timeout, which leaves the caller's assertions to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
