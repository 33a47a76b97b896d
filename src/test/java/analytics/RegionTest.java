/*
 * Checks which region answer the agent gives from stored preferences, and when it asks the server
 * again. Preferences are seeded before the agent starts. The cached geo country must answer with
 * no request, and once the first-registration day is moved seven days back, the check that follows
 * the clock sync must send a region request.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.network.NetworkMonitor;
import app.network.PrefsStore;
import app.network.RegistrationManager;
import stubserver.AnalyticsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegionTest {

    /**
     * Returns the local date a given number of days back, formatted as yyyyMMdd and parsed to an
     * int, which is the form the FIRST_REG value is written in.
     */
    private static int daysAgo(int days) {
        Date date = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date));
    }

    @Test
    public void theCachedGeoCountryAnswersAndTheWeeklyRequestGoesOutOnceDue() throws Exception {
        // These preferences are written before Agent.start so the agent reads them on startup: a
        // cached geo country, a registration region, and a first registration one day ago.
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefsStore.PREFS_NAME, 0).edit()
                .putString("geo_cty", "JP").putString(RegistrationManager.REG, "US")
                .putInt(RegistrationManager.FIRST_REG, daysAgo(1)).commit();
        AnalyticsEndpoints.setRegion("FR");
        StubServer server = Agent.start();
        // The test waits for the network to be available, so the region answer below is not held
        // up by a missing network.
        Agent.await("the network", () -> NetworkMonitor.getInstance().isNetworkAvailable());

        // The cached JP wins over both the stored US registration and the server's FR, and no
        // request goes to the region endpoint.
        assertEquals("[ok:JP]", Agent.askRegion().toString());
        assertEquals(0, server.received("/log1.collector-a.example/reg/").size());

        // a week later, the next check (on the clock sync) asks again
        PrefsStore.getInstance().putInt(RegistrationManager.FIRST_REG, daysAgo(7));
        // networkUp triggers the clock sync, which runs the region check. With FIRST_REG now seven
        // days old, that check sends a request.
        Agent.networkUp();
        Agent.await("the weekly region request", () -> !server.received("/log1.collector-a.example/reg/").isEmpty());
    }
}
