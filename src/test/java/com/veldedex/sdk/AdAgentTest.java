package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.StandInAdNetwork;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdAgentTest {

    @Test
    public void aFailedRewardedLoadRetriesAfterADoublingDelayCappedAt64Seconds() {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        AdAgent agent = new AdAgent();
        agent.setContent(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        StandInAdNetwork.failNextLoad("rewarded_unit");
        agent.loadRewardVideoAd(false, null);
        main.idle();

        long[] seconds = {2, 4, 8, 16, 32, 64, 64};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(seconds[i] * 1000, main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
            if (i < seconds.length - 1) {
                StandInAdNetwork.failNextLoad("rewarded_unit");
            }
            main.idleFor(Duration.ofSeconds(seconds[i]));
        }
        assertTrue(agent.isRewardVideoReady());

        // a load that succeeds starts the count again
        StandInAdNetwork.failNextLoad("rewarded_unit");
        agent.loadRewardVideoAd(false, null);
        main.idle();
        assertEquals(2000, main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }
}
