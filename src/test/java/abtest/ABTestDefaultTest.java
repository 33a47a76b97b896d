/*
 * Checks the A/B configuration's fallbacks against the StubServer endpoints. An ended experiment,
 * or one with e set to 0, must leave day without a value; repeated empty answers must leave one
 * refresh timer; an empty merge must keep the stored experiments. The first test runs the whole
 * app, and the other two swap in a plain Application and drive the classes directly.
 */
package abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import common.ConfigLoader;
import prefs.PrefsRegistry;
import remoteconfig.AppStart;
import remoteconfig.RemoteConfig;
import stubserver.ConfigEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ABTestDefaultTest {

    /** The server stand-ins, up before MyApplication starts its work. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /**
     * Builds one experiment's JSON with a single string parameter, day=B; exist goes into e and
     * end into t, with end given in seconds, as the first test's ended value shows.
     */
    private static String experiment(String path, int exist, long end) {
        return "{\"path\":\"" + path + "\",\"s\":2,\"e\":" + exist + ",\"v\":1,\"t\":" + end
                + ",\"p\":[{\"k\":\"day\",\"v\":\"B\",\"t\":\"string\"}]}";
    }

    @Test
    public void anExpiredOrMissedExperimentLeavesTheDefault() throws Exception {
        // One minute before now, in seconds.
        long ended = System.currentTimeMillis() / 1000 - 60;
        ConfigEndpoints.setExperimentsFile(experimentsFile(experiment("day_old/B", 1, ended) + ","
                + experiment("day_other/B", 0, 4102444800L)));

        AppStart.startFirstActivity();
        AppStart.waitForMessage("OnDayABTestConfigActive(C)");
        assertNull(RemoteConfig.getInstance().getAbTestString("day"));
    }

    private static File experimentsFile(String experiments) throws Exception {
        File file = File.createTempFile("experiments", ".json");
        file.deleteOnExit();
        // The text is wrapped as {"experiments":[...]}, so an empty string gives an empty list;
        // the file is deleted when the JVM exits.
        Files.write(file.toPath(), ("{\"experiments\":[" + experiments + "]}").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static long timerThreads() {
        // Counts live threads whose names start with Timer-, the default naming of java.util.Timer
        // threads.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && thread.getName().startsWith("Timer-")).count();
    }

    @Test
    @Config(application = Application.class)
    public void eachNoExperimentAnswerLeavesOneRefreshTimer() throws Exception {
        ConfigEndpoints.setExperimentsFile(experimentsFile(""));
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        long before = timerThreads();
        // Counting starts from the requests already received, so earlier tests' requests do not
        // count.
        int asked = server.received("/config.example/abtest/").size();
        ABTestHelper helper = new ABTestHelper();
        for (int round = 1; round <= 3; round++) {
            helper.requestWithRetry(ConfigLoader.loadRequestConfig(app), 4, false);
            int asks = asked + round;
            // Each round waits for one more A/B request, then 500 ms for any timer it schedules to
            // start.
            AppStart.waitFor("A/B request " + asks, () -> server.received("/config.example/abtest/").size() >= asks);
            Thread.sleep(500);
        }
        // Three empty answers must add exactly one timer thread, not three.
        assertEquals(before + 1, timerThreads());
    }

    @Test
    @Config(application = Application.class)
    public void anEmptyConfigKeepsTheStoredExperiments() throws Exception {
        PrefsRegistry.init(RuntimeEnvironment.getApplication());
        ExperimentCacheManager cache = ExperimentCacheManager.getInstance();
        cache.mergeConfig("{\"experiments\":[" + experiment("day_test/B", 1, 4102444800L) + "]}");
        // An empty string merged after a real config must not remove the stored experiment.
        cache.mergeConfig("");
        assertEquals("day_test/B", ABTest.getInstance().getString("day"));
    }
}
