/*
 * Tests the static MainActivity methods the game calls, using the app's own application because
 * the class sets none; the servers are started before it. Building MainActivity loads the ads. The
 * test then shows rewarded and interstitial ads and checks the messages sent to the game, then
 * shows and hides the banner, MREC and native ad and checks their views on screen.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The server stand-ins, up before MyApplication starts its work. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a banner/MREC view of the unit (a native ad view for null) shows on the screen. */
    private static boolean shown(View view, String unit) {
        // A null unit selects native ad views; any other value selects MaxAdView instances with
        // that unit id.
        boolean match = unit == null ? view instanceof MaxNativeAdView
                : view instanceof MaxAdView && unit.equals(((MaxAdView) view).getAdUnitId());
        if (match && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), unit)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theGameShowsAndHidesItsAds() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Idling runs the ad loads that building the activity posted, so the ready checks below
        // can pass.
        idle();

        assertTrue(MainActivity.IsRewardVideoReady());
        MainActivity.ShowRewardVideo("p1");
        // Readiness drops as soon as the ad is shown, before any looper idle.
        assertFalse(MainActivity.IsRewardVideoReady());
        idle();
        // UnityPlayer.sentMessages lists each message sent to the game as a line naming the
        // object, the method and the argument.
        List<String> sent = UnityPlayer.sentMessages();
        assertTrue(sent.contains("UnitySendMessage SdkAdGooglePlayHandler.OnRewardVideoShowed(AppLovin)"));
        assertTrue(sent.contains("UnitySendMessage SdkAdGooglePlayHandler.OnRewardVideoWatched(AppLovin)"));
        String paid = sent.stream().filter(line -> line.contains(".OnAdRevenuePaid(")).findFirst().get();
        // The revenue payload is the JSON between the first '(' and the last ')' of the message
        // line.
        JSONObject revenue = new JSONObject(paid.substring(paid.indexOf('(') + 1, paid.lastIndexOf(')')));
        assertEquals(1.5, revenue.getDouble("value"), 1e-9);
        assertEquals("REWARDED", revenue.getString("ad_format"));

        assertTrue(MainActivity.IsInterstitialReady());
        MainActivity.ShowInterstitial("p2");
        assertFalse(MainActivity.IsInterstitialReady());
        // The interstitial only becomes ready again through posted work, so the test idles and
        // sleeps in a loop for up to ten seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!MainActivity.IsInterstitialReady() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("the interstitial reloads once hidden", MainActivity.IsInterstitialReady());

        MainActivity.ShowBanner("banner", "bottom");
        idle();
        assertTrue(shown(screen, "banner_unit"));
        // There is no idle between hiding and the assert, so HideBanner must take effect at once;
        // the same holds for the MREC and native calls below.
        MainActivity.HideBanner();
        assertFalse(shown(screen, "banner_unit"));

        assertFalse("the MREC waits for ShowMREC", shown(screen, "mrec_unit"));
        MainActivity.ShowMREC("mrec");
        assertTrue(shown(screen, "mrec_unit"));
        MainActivity.HideMREC();
        assertFalse(shown(screen, "mrec_unit"));

        assertTrue(MainActivity.IsNativeAdReady());
        // The native ad is placed at the given position and size, and a native ad view must then
        // show on screen.
        MainActivity.ShowNativeAd("native", 0, 0, 300, 250);
        assertTrue(shown(screen, null));
        MainActivity.HideNativeAd();
        assertFalse(shown(screen, null));
    }
}
