/*
 * Checks that calls made through DataAgent reach the upload server in the right form. Each test
 * starts the agent, makes its calls, and forces a flush. It then polls with Agent.await, because
 * the upload runs off the test thread and an assert made straight after the flush would race it.
 * The last test turns the server off and on to check that an event which failed to upload is kept
 * and sent by a later flush.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import upload.EventUploader;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventUploadTest {

    @Test
    public void aGameEventReachesTheUploadWithItsParametersAndTheDeviceFields() throws Exception {
        Agent.start();
        Map<String, Object> params = new HashMap<>();
        params.put("level", "3");
        params.put("mode", "hard");
        DataAgent.trackEvent("level_up", params);
        Agent.flush();
        // Agent.uploaded filters the server's received uploads by kind and event name, so this
        // waits for one level_up track entry.
        Agent.await("level_up upload", () -> !Agent.uploaded("track", "level_up").isEmpty());

        JSONObject event = Agent.uploaded("track", "level_up").get(0);
        assertEquals(Agent.APP_ID, event.getString("__appid"));
        JSONObject props = event.getJSONObject("__props");
        // Exactly two properties means the event carries only the parameters it was given, with
        // nothing added to __props.
        assertEquals(2, props.length());
        assertEquals("3", props.getString("level"));
        assertEquals("hard", props.getString("mode"));
        JSONObject device = event.getJSONObject("device");
        // The device id must equal the one the SdkConfig singleton holds, so the upload and the
        // config agree on the device.
        assertEquals(SdkConfig.getInstance().did, device.getString("__did"));
        assertEquals("com.veldedex.sdk", device.getString("__pkg_name"));
        assertEquals("googleplay", device.getString("__store"));
        assertEquals("5.0.51", device.getString("__sdk_version"));
    }

    @Test
    public void userAddSetAndSetOnceArriveAsTheirOwnKinds() throws Exception {
        Agent.start();
        DataAgent.addUserValues(Collections.singletonMap("coins", (Object) 5));
        DataAgent.setUserProperties(Collections.singletonMap("nick", (Object) "ann"));
        DataAgent.setOnceUserProperties(Collections.singletonMap("first_level", (Object) "1"));
        Agent.flush();
        // Only the last call's kind is awaited. The asserts below read the user_add and user_set
        // entries with get(0) and no wait, so those two must already be there by then; they were
        // made first.
        Agent.await("user uploads", () -> !Agent.uploaded("user_setonce", null).isEmpty());

        // Each user call arrives under its own kind, so a value from addUserValues is found only
        // under user_add, and so on.
        assertEquals(5, Agent.uploaded("user_add", null).get(0).getJSONObject("__props").getInt("coins"));
        assertEquals("ann", Agent.uploaded("user_set", null).get(0).getJSONObject("__props").getString("nick"));
        assertEquals("1", Agent.uploaded("user_setonce", null).get(0).getJSONObject("__props").getString("first_level"));
    }

    @Test
    public void eventsKeptWhileTheServerIsDownAreSentOnceItAnswers() throws Exception {
        StubServer server = Agent.start();
        server.setDown(true);
        // The finally brings the server back up even if tracking throws, so the server is never
        // left down after this block.
        try {
            DataAgent.trackEvent("offline_win", new HashMap<>());
            Agent.flush();
            // There is no signal that the failed attempt has finished, so a fixed one-second sleep
            // gives it time to happen.
            Thread.sleep(1000);
        } finally {
            server.setDown(false);
        }
        assertEquals(0, Agent.uploaded("track", "offline_win").size());
        // After the failed upload, the event must still be held as pending by EventUploader rather
        // than dropped.
        assertTrue(EventUploader.getInstance().hasPendingEvents());

        Agent.flush();
        // The count must be exactly one, so the retry sends the kept event once and does not send
        // it twice.
        Agent.await("offline_win upload", () -> Agent.uploaded("track", "offline_win").size() == 1);
    }
}
