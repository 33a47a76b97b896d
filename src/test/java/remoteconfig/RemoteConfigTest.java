package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ConfigEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteConfigTest {

    private static File configFile(String json, long time) throws Exception {
        File file = File.createTempFile("remoteconfig", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(time);
        return file;
    }

    @Test
    public void firstStartFetchesActivatesAndAnswersGetString() throws Exception {
        long updated = System.currentTimeMillis() - 60_000;
        ConfigEndpoints.setConfigFile(configFile("{\"welcome_text\":\"Hi\",\"max_level\":\"40\"}", updated));
        RemoteConfig.requestInterval = 300; // the repeat requests, which skip the 4-hour window, come quickly
        RemoteConfig config = RemoteConfig.getInstance();
        AppStart.initRemoteConfig();
        assertNull(config.getConfig("welcome_text"));

        AppStart.startFirstActivity();
        AppStart.waitForMessage("OnRemoteConfigActive()");
        assertEquals("Hi", config.getConfig("welcome_text"));
        assertEquals("40", config.getConfig("max_level"));
        assertNull(config.getConfig("no_such_key"));

        // other values under the same updateTime: the answers arrive and change nothing
        ConfigEndpoints.setConfigFile(configFile("{\"welcome_text\":\"Changed\"}", updated));
        StubServer server = StubServer.start();
        int asked = server.received("/config.example/param/").size();
        AppStart.waitFor("repeat requests", () -> server.received("/config.example/param/").size() >= asked + 2);
        assertEquals("Hi", config.getConfig("welcome_text"));
        assertEquals(1, UnityPlayer.sentMessages().stream().filter(m -> m.contains("OnRemoteConfigActive")).count());
    }
}
