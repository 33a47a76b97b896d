/*
 * Test helpers for the remote-config tests. One starts a plain Activity; the other waits by
 * polling, idling the main looper between checks so that main-thread posts from the app's threads
 * get handled.
 */
package remoteconfig;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/** The first activity start, after which RemoteConfig asks its servers, and waiting for what the app sends the game. */
public final class AppStart {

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
        // The condition is checked once more after the loop, so a success that arrives at the
        // deadline still passes. A failure's message then names what never happened.
        assertTrue(what, condition.getAsBoolean());
    }

    public static void waitForMessage(String message) throws InterruptedException {
        // Compares whole lines, so the argument must carry its parentheses, as in
        // OnRemoteConfigActive().
        waitFor(message, () -> UnityPlayer.sentMessages().contains("UnitySendMessage SdkAppGooglePlayHandler." + message));
    }
}
