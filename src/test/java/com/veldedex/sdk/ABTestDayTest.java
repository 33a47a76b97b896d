/*
 * Checks that the day A/B experiment's path reaches analytics. The class sets no application, so
 * MyApplication runs, and the servers are started first. The test starts the first activity, waits
 * for the message that branch B is active, calls ABTestDay, flushes, and polls the uploaded events
 * for an eas_abtest event that carries the path.
 */
package com.veldedex.sdk;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import analytics.DataAgent;
import remoteconfig.AppStart;
import stubserver.AnalyticsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ABTestDayTest {

    /** The server stand-ins, up before MyApplication starts its work. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** Whether an uploaded eas_abtest event carries the path. */
    private static boolean abTestUploaded(String path) {
        // Any JSON exception is rethrown as an AssertionError, so the check can run inside
        // waitFor's lambda without a checked throw. An eas_abtest event without __props fails the
        // test.
        try {
            for (JSONObject event : AnalyticsEndpoints.uploadedEvents()) {
                // optString gives an empty string for an event with no __event, so such events
                // never match.
                if ("eas_abtest".equals(event.optString("__event"))
                        && path.equals(event.getJSONObject("__props").optString("path"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void abTestDaySendsTheAbPath() throws Exception {
        // MyApplication started analytics and remote config; the stand-in's experiment is day_test/B
        AppStart.startFirstActivity();
        // ABTestDay is only called once branch B is reported active, so it runs with the
        // experiment already applied.
        AppStart.waitForMessage("OnDayABTestConfigActive(B)");

        MyApplication.ABTestDay();
        // The flush pushes queued events to the server, so the poll below can see them.
        DataAgent.flush();
        AppStart.waitFor("eas_abtest with its path", () -> abTestUploaded("day_test/B"));
    }
}
