/*
 * Checks that the consent answer set on the UMP stub reaches AppLovin's privacy setting and
 * Adjust's google_dma sharing options. It also checks that the game's device-id and event calls go
 * through to Adjust. consentAfterStart starts a fresh MainActivity each time and idles the main
 * looper so that posted work finishes. It then reads the newest sharing record Adjust was given.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /** The server stand-ins, up before MyApplication starts its work. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** AppLovin's consent and the google_dma options Adjust got last, after MainActivity starts. */
    private static String consentAfterStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<Object> tracked = Adjust.getTracked();
        Map<String, String> dma = null;
        // The loop keeps overwriting dma, so the last sharing record wins. That record comes from
        // this start, even though the tracked list still holds records from earlier starts in the
        // same test. With no record at all, dma stays null and the return throws
        // NullPointerException.
        for (Object one : tracked) {
            if (one instanceof AdjustThirdPartySharing) {
                dma = ((AdjustThirdPartySharing) one).granularOptions.get("google_dma");
            }
        }
        return AppLovinPrivacySettings.hasUserConsent(RuntimeEnvironment.getApplication())
                + " eea " + dma.get("eea") + " ad_personalization " + dma.get("ad_personalization");
    }

    @Test
    public void theConsentAnswerReachesAppLovinAndAdjust() {
        UserMessagingPlatform.setAnswer(true, false);
        // The first answer gives AppLovin no consent and Adjust eea 1 with ad_personalization 0;
        // the second answer flips all three values.
        assertEquals("false eea 1 ad_personalization 0", consentAfterStart());
        UserMessagingPlatform.setAnswer(false, true);
        assertEquals("true eea 0 ad_personalization 1", consentAfterStart());
    }

    @Test
    public void theGameGetsAdjustsDeviceIdAndTracksAdjustEvents() {
        String[] adid = new String[1];
        // The stub calls the listener before getAdid returns, so adid[0] is already set when the
        // expected message is built.
        Adjust.getAdid(id -> adid[0] = id);
        MainActivity.GetDeviceId();
        List<String> sent = UnityPlayer.sentMessages();
        assertEquals("UnitySendMessage SdkAppGooglePlayHandler.OnGetDeviceIdSuccess(" + adid[0] + ")", sent.get(sent.size() - 1));

        MainActivity.AdjustEvent("abc123");
        List<Object> tracked = Adjust.getTracked();
        // The event the game asked for must be the newest entry in Adjust's tracked list.
        assertEquals("abc123", ((AdjustEvent) tracked.get(tracked.size() - 1)).eventToken);
    }
}
