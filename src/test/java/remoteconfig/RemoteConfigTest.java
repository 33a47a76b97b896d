package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.unity3d.player.UnityPlayer;
import com.veldedex.sdk.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ConfigEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /** The server stand-ins, up before MyApplication starts its work. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    private static File configFile(String json, long time) throws Exception {
        File file = File.createTempFile("remoteconfig", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The file's modification time is set on purpose, so that the second file carries the same
        // time as the first and counts as the same update.
        file.setLastModified(time);
        return file;
    }

    @Test
    public void firstStartFetchesActivatesAndAnswersGetString() throws Exception {
        long updated = System.currentTimeMillis() - 60_000;
        ConfigEndpoints.setConfigFile(configFile("{\"welcome_text\":\"Hi\",\"max_level\":\"40\"}", updated));
        RemoteConfig.requestInterval = 300; // the repeat requests, which skip the 4-hour window, come quickly
        // MyApplication set RemoteConfig up; nothing is asked before the first activity start
        assertNull(MainActivity.GetString("welcome_text"));

        AppStart.startFirstActivity();
        AppStart.waitForMessage("OnRemoteConfigActive()");
        assertEquals("Hi", MainActivity.GetString("welcome_text"));
        assertEquals("40", MainActivity.GetString("max_level"));
        assertNull(MainActivity.GetString("no_such_key"));

        // other values under the same updateTime: the answers arrive and change nothing
        ConfigEndpoints.setConfigFile(configFile("{\"welcome_text\":\"Changed\"}", updated));
        StubServer server = StubServer.start();
        // Counts the requests made so far, so that the wait needs two new ones after the file
        // swap.
        int asked = server.received("/config.example/param/").size();
        AppStart.waitFor("repeat requests", () -> server.received("/config.example/param/").size() >= asked + 2);
        assertEquals("Hi", MainActivity.GetString("welcome_text"));
        // Exactly one activation message: the repeat answers under the same time did not activate
        // again.
        assertEquals(1, UnityPlayer.sentMessages().stream().filter(m -> m.contains("OnRemoteConfigActive")).count());
    }
}
