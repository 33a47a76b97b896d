/*
 * Tests AdAgent against an ad network whose next load per unit can be made to fail. The looper
 * shadow's virtual clock is used to read how long each retry is scheduled out. The tests cover the
 * rewarded retry backoff, the banner coming back after a failed load and after destroy, and the
 * MREC loading from another thread with a reload replacing its view.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.StandInAdNetwork;
import com.applovin.mediation.ads.MaxAdView;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdAgentTest {

    @Test
    public void aFailedRewardedLoadRetriesAfterADoublingDelayCappedAt64Seconds() {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        AdAgent agent = new AdAgent();
        agent.setContent(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        // The first load fails, which makes AdAgent schedule a retry on the main looper.
        StandInAdNetwork.failNextLoad("rewarded_unit");
        agent.loadRewardVideoAd(false, null);
        main.idle();

        // The delays double from 2 s and are capped at 64 s, so the sixth and seventh retries both
        // wait 64 s.
        long[] seconds = {2, 4, 8, 16, 32, 64, 64};
        for (int i = 0; i < seconds.length; i++) {
            // The next scheduled main-looper task minus the current uptime is the retry delay in
            // milliseconds; for the first retry that is 2 × 1000 = 2000.
            assertEquals(seconds[i] * 1000, main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
            // Every retry except the last is made to fail again. The seventh succeeds, which
            // leaves a rewarded ad ready.
            if (i < seconds.length - 1) {
                StandInAdNetwork.failNextLoad("rewarded_unit");
            }
            // Advancing the virtual clock by exactly the delay runs the scheduled retry.
            main.idleFor(Duration.ofSeconds(seconds[i]));
        }
        assertTrue(agent.isRewardVideoReady());

        // a load that succeeds starts the count again
        StandInAdNetwork.failNextLoad("rewarded_unit");
        // A new failure after a success is scheduled 2 s out again, so a success resets the
        // doubling.
        agent.loadRewardVideoAd(false, null);
        main.idle();
        assertEquals(2000, main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }

    /** The ad views of the unit under the view, and how many of them show. */
    private static int[] adViews(View view, String unit) {
        if (view instanceof MaxAdView && unit.equals(((MaxAdView) view).getAdUnitId())) {
            return new int[]{1, view.isShown() ? 1 : 0};
        }
        int[] found = {0, 0};
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int[] child = adViews(((ViewGroup) view).getChildAt(i), unit);
                found[0] += child[0];
                found[1] += child[1];
            }
        }
        return found;
    }

    @Test
    public void theBannerIsShownAgainAfterAFailedLoadAndAfterDestroy() {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        AdAgent agent = new AdAgent();
        agent.setContent(activity);
        // The test starts with the banner hidden.
        agent.hideBanner();

        StandInAdNetwork.failNextLoad("banner_unit");
        agent.showBanner();
        main.idle();
        // With the load failed, no banner view is showing. No second showBanner is made after
        // this, so the earlier show request must still hold when loadBanner succeeds.
        assertEquals(0, adViews(screen, "banner_unit")[1]);
        agent.loadBanner();
        main.idle();
        assertEquals(1, adViews(screen, "banner_unit")[1]);

        // After destroyBanner, a showBanner must build a banner view again and show it.
        agent.destroyBanner();
        agent.showBanner();
        main.idle();
        assertEquals(1, adViews(screen, "banner_unit")[1]);
    }

    @Test
    public void theMrecLoadsWhenTheGameThreadAsksAndAReloadReplacesItsView() throws Exception {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdAgent agent = new AdAgent();
        agent.setContent(activity);
        // loadMRECAd is called from a separate thread, as the game's thread would call it. The
        // join followed by an idle runs whatever that call posted to the main looper.
        Thread game = new Thread(agent::loadMRECAd);
        game.start();
        game.join();
        main.idle();
        assertEquals(1, ShadowLog.getLogsForTag("AdAgent").stream()
                .filter(log -> log.type == Log.DEBUG && log.msg.equals(" MREC onAdLoaded ")).count());

        agent.loadMRECAd();
        main.idle();
        // After the second load there is still only one MREC view in the tree, so the reload
        // replaced the view instead of adding another.
        assertEquals(1, adViews(activity.getWindow().getDecorView(), "mrec_unit")[0]);
    }
}
