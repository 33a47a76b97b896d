/*
 * Checks the launch event and the filtering of events against a server config. The config's
 * tag_list names cheat_used, and that event must not be sent. An empty event name must not be sent
 * either, while launch goes out exactly once across two activity starts.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AnalyticsEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LaunchAndConfigTest {

    @Test
    public void launchGoesOutOnceAndEmptyOrServerDisabledEventsAreNotSent() throws Exception {
        // The config is set before the agent starts, so the agent's first config request receives
        // it.
        AnalyticsEndpoints.setConfig("{\"state\":1,\"tag_list\":[\"cheat_used\"]}");
        Agent.start();
        assertTrue(DataAgent.isEnabled());
        // One activity is started, paused and stopped, and then a second one starts. Even so, the
        // launch event must be counted only once.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        Robolectric.buildActivity(Activity.class).setup();
        // The test waits until the tag list is in AppSession before tracking, so that cheat_used
        // is filtered by a config that has already arrived.
        Agent.await("the analytics config", () -> AppSession.getInstance(Agent.APP_ID).tagList.contains("cheat_used"));

        DataAgent.trackEvent("", new HashMap<>());
        DataAgent.trackEvent("cheat_used", new HashMap<>());
        DataAgent.trackEvent("level_up", new HashMap<>());
        Agent.flush();
        // The arrival of level_up shows the flush went out. The zero counts below are only checked
        // after that.
        Agent.await("level_up upload", () -> !Agent.uploaded("track", "level_up").isEmpty());

        assertEquals(1, Agent.uploaded("track", "launch").size());
        assertEquals(0, Agent.uploaded("track", "cheat_used").size());
        assertEquals(0, Agent.uploaded("track", "").size());
    }
}
