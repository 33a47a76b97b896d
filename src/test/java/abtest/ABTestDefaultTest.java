package abtest;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import remoteconfig.AppStart;
import remoteconfig.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ABTestDefaultTest {

    @Test
    public void anExpiredOrMissedExperimentLeavesTheDefault() throws Exception {
        long ended = System.currentTimeMillis() / 1000 - 60;
        ABTestTest.serveExperiments(ABTestTest.experiment("day_old/B", 1, ended, "B") + ","
                + ABTestTest.experiment("day_other/A", 0, 4102444800L, "A"));
        AppStart.initRemoteConfig();
        AppStart.startFirstActivity();
        AppStart.waitForMessage("OnDayABTestConfigActive(C)");
        assertNull(RemoteConfig.getInstance().getAbTestString("day"));
    }
}
