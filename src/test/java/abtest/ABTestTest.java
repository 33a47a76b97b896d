package abtest;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import remoteconfig.AppStart;
import remoteconfig.RemoteConfig;
import stubserver.ConfigEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ABTestTest {

    static void serveExperiments(String experiments) throws Exception {
        File file = File.createTempFile("experiments", ".json");
        Files.write(file.toPath(), ("{\"experiments\":[" + experiments + "]}").getBytes(StandardCharsets.UTF_8));
        ConfigEndpoints.setExperimentsFile(file);
    }

    static String experiment(String path, int exist, long end, String day) {
        return "{\"path\":\"" + path + "\",\"s\":2,\"e\":" + exist + ",\"v\":1,\"t\":" + end
                + ",\"p\":[{\"k\":\"day\",\"v\":\"" + day + "\",\"t\":\"string\"}]}";
    }

    @Test
    public void aRunningHitExperimentGivesTheGameItsDay() throws Exception {
        serveExperiments(experiment("day_test/B", 1, 4102444800L, "B"));
        AppStart.initRemoteConfig();
        AppStart.startFirstActivity();
        AppStart.waitForMessage("OnDayABTestConfigActive(B)");
        assertEquals("B", RemoteConfig.getInstance().getAbTestValue("day", "C"));
        assertEquals("day_test/B", RemoteConfig.getInstance().getAbTestString("day"));
    }
}
