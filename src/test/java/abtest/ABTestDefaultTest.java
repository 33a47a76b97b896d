package abtest;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private static String experiment(String path, int exist, long end) {
        return "{\"path\":\"" + path + "\",\"s\":2,\"e\":" + exist + ",\"v\":1,\"t\":" + end
                + ",\"p\":[{\"k\":\"day\",\"v\":\"B\",\"t\":\"string\"}]}";
    }

    @Test
    public void anExpiredOrMissedExperimentLeavesTheDefault() throws Exception {
        long ended = System.currentTimeMillis() / 1000 - 60;
        File file = File.createTempFile("experiments", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), ("{\"experiments\":[" + experiment("day_old/B", 1, ended) + ","
                + experiment("day_other/B", 0, 4102444800L) + "]}").getBytes(StandardCharsets.UTF_8));
        ConfigEndpoints.setExperimentsFile(file);

        AppStart.startFirstActivity();
        AppStart.waitForMessage("OnDayABTestConfigActive(C)");
        assertNull(RemoteConfig.getInstance().getAbTestString("day"));
    }
}
