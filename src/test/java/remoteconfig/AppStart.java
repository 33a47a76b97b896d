package remoteconfig;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import listener.ActiveListener;
import stubserver.StubServer;

/** Starts RemoteConfig as MyApplication.initRemoteConfig and the first activity start do, with the server stand-in. */
public final class AppStart {

    public static Application initRemoteConfig() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig config = RemoteConfig.getInstance();
        config.setFetchListener(new SdkSettings.Builder().setDebug(false).build());
        config.setActiveCallback(new ActiveListener() {
            @Override
            public void onActiveComplete() {
                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnRemoteConfigActive", "");
            }

            @Override
            public void onFetchComplete() {
                RemoteConfig.getInstance().startRemoteTask();
            }
        });
        config.setAbTestEnabled(true);
        config.setAbTestCallback(() -> UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler",
                "OnDayABTestConfigActive", RemoteConfig.getInstance().getAbTestValue("day", "C")));
        config.init(app);
        return app;
    }

    public static void startFirstActivity() {
        Robolectric.buildActivity(Activity.class).setup();
    }

    /** Lets the main looper and the app's threads work until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    public static void waitForMessage(String message) throws InterruptedException {
        waitFor(message, () -> UnityPlayer.sentMessages().contains("UnitySendMessage SdkAppGooglePlayHandler." + message));
    }
}
