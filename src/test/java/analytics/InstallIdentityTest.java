/*
 * Checks how the agent gets install identity data from the server and stores it: the fid/bid pair,
 * the region, and the first start time. Before each test, the server is told which fid and bid to
 * hand out. The tests then read back what the agent stored, through PrefsStore, AppSession and
 * DbCache, to show that the writer and each reader use the same keys.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.network.DbCache;
import app.network.PrefsStore;
import stubserver.AnalyticsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstallIdentityTest {

    @Before
    public void serverGivesAFid() throws Exception {
        // This runs before each test's Agent.start, so the agent's very first identity request
        // already gets these ids.
        AnalyticsEndpoints.setFid("fid-7", "bid-7");
    }

    @Test
    public void theRegionFailsUntilTheServerHasOneThenAnswersOnceAndFromTheCache() throws Exception {
        StubServer server = Agent.start();
        // Two asks are made back to back while the server has no region. Both must get the same
        // failure, so the second ask is never left without an answer.
        List<String> failed = Agent.askRegion();
        List<String> queued = Agent.askRegion();
        Agent.await("the failed region", () -> !failed.isEmpty() && !queued.isEmpty());
        // The failure text carries the server's status message and code, joined as the agent
        // formats them.
        assertEquals("[failed:Not Found404]", failed.toString());
        assertEquals("[failed:Not Found404]", queued.toString());

        AnalyticsEndpoints.setRegion("FR");
        List<String> first = Agent.askRegion();
        Agent.await("the region", () -> !first.isEmpty());
        // The short sleep gives any extra callback time to arrive, so a second entry would show up
        // in the toString below.
        Thread.sleep(200);
        assertEquals("[ok:FR]", first.toString());

        // This counts the region requests made so far. The next ask must return [ok:FR] at once,
        // with no await, and must add no request, so it is answered from the cache.
        int asked = server.received("/log1.collector-a.example/reg/").size();
        assertEquals("[ok:FR]", Agent.askRegion().toString());
        assertEquals(asked, server.received("/log1.collector-a.example/reg/").size());
    }

    @Test
    public void theFidIsStoredUnderTheKeysAppSessionReads() throws Exception {
        Agent.start();
        // The fid is stored some time after the agent starts, so the test waits until the per-app
        // key exists.
        Agent.await("the fid", () -> PrefsStore.getInstance().getString("__fid_" + Agent.APP_ID) != null);

        // A new AppSession reads the stored ids when it is built. The fid is also kept under the
        // bare __fid key.
        AppSession session = new AppSession(Agent.APP_ID);
        assertEquals("fid-7", session.fidId);
        assertEquals("bid-7", session.bidId);
        assertEquals("fid-7", PrefsStore.getInstance().getString("__fid"));
    }

    @Test
    public void theFirstStartTimeIsReportedOnceAfterTheClockSyncsAndKeptForTheNextStart() throws Exception {
        Agent.start();
        String key = "__first_start_time_" + Agent.APP_ID;
        // Until the clock has synced, no first start time is stored, so the read returns the
        // default 0.
        assertEquals(0, PrefsStore.getInstance().getLong(key, 0));

        // networkUp triggers the clock sync, and the first start time is written after that sync.
        Agent.networkUp();
        Agent.await("the clock", () -> PrefsStore.getInstance().getLong(key, 0) != 0);
        Agent.flush();
        Agent.await("the first start time", () -> firstStartReports() == 1);
        // A second flush followed by a sleep checks that the set-once value is not reported again.
        Agent.flush();
        Thread.sleep(500);
        assertEquals(1, firstStartReports());

        long reported = Agent.uploaded("user_setonce", null).stream()
                .filter(e -> e.optJSONObject("__props").has("__first_start_time"))
                .findFirst().get().optJSONObject("__props").optLong("__first_start_time");
        // The reported time must match what is kept in preferences, in AppSession and in DbCache
        // (as a string), so the next start reads the same value.
        assertEquals(reported, PrefsStore.getInstance().getLong(key, 0));
        assertEquals(reported, new AppSession(Agent.APP_ID).firstStartTime);
        assertEquals(String.valueOf(reported), DbCache.getValue(key));
    }

    /**
     * Counts only the user_setonce uploads whose properties include __first_start_time; any other
     * set-once upload is ignored.
     */
    private static long firstStartReports() throws Exception {
        return Agent.uploaded("user_setonce", null).stream()
                .filter(e -> e.optJSONObject("__props").has("__first_start_time")).count();
    }
}
