/*
 * Checks that ServerClock syncs with the NTP servers and then reports their time. The NTP
 * responder is set one hour ahead. The test starts the sync and polls the synced flag for up to
 * ten seconds, then compares the reported time with the local clock.
 */
package app.network;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.NtpResponder;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerClockTest {

    @Test
    public void syncsWithTheNtpServersByTheirNames() throws Exception {
        StubServer.start();
        long ahead = 3_600_000L;
        // 3,600,000 ms is one hour, so after the sync the clock must report local time plus that
        // offset.
        NtpResponder.setOffsetMillis(ahead);
        try {
            ServerClock clock = ServerClock.getInstance();
            clock.startSync();
            long deadline = System.currentTimeMillis() + 10_000;
            // The sync runs in the background, so the test polls the synced field every 50 ms
            // until it is set or the deadline passes.
            while (!clock.synced && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            long drift = clock.getServerTimeMillis() - System.currentTimeMillis();
            // Up to one second of difference is allowed, for the round trip and for the time
            // between the two clock reads.
            assertTrue("server time is ahead by " + drift, Math.abs(drift - ahead) < 1000);
        } finally {
            // The offset is reset to 0 in finally, so later code never gets the shifted time.
            NtpResponder.setOffsetMillis(0);
        }
    }
}
