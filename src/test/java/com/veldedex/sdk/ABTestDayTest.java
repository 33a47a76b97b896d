package com.veldedex.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import analytics.DataAgent;
import callback.InitListener;
import remoteconfig.AppStart;
import stubserver.StubServer;

/** Needs the analytics part (DataAgent and its stand-in): compiled once MyApplication compiles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ABTestDayTest {

    @Test
    public void abTestDaySendsTheAbPath() throws Exception {
        StubServer server = StubServer.start();
        // as MyApplication.initEAS, then initRemoteConfig, with the stand-in's experiment day_test/B
        DataAgent.initialize(RuntimeEnvironment.getApplication(), new InitListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed(String errorMsg) {
            }
        });
        AppStart.initRemoteConfig();
        AppStart.startFirstActivity();
        AppStart.waitForMessage("OnDayABTestConfigActive(B)");

        MyApplication.ABTestDay();
        DataAgent.flush();
        AppStart.waitFor("eas_abtest with its path", () -> server.received("/log1.collector-a.example/track/").stream()
                .anyMatch(r -> r.body.contains("eas_abtest") && r.body.contains("day_test/B")));
    }
}
