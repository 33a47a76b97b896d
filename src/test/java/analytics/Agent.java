/*
 * Test helper for the analytics tests: start boots DataAgent against a StubServer, and the other
 * methods bring the network up, flush, wait on conditions and read what the server received. app
 * is set by the first start, so networkUp must come after it.
 */
package analytics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import callback.InitListener;
import callback.RegCallback;
import stubserver.AnalyticsEndpoints;
import stubserver.StubServer;

/** Starts the analytics agent as MyApplication.initEAS does, against the server stand-ins. */
final class Agent {
    static final String APP_ID = "veldedex_app";

    private static Application app;

    static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        // The application and its permission are set up only on the first start; later calls reuse
        // them.
        if (app == null) {
            app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        DataAgent.setLogEnabled(true);
        DataAgent.initialize(app, new InitListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed(String errorMsg) {
                // An init failure fails the test with DataAgent's message.
                fail(errorMsg);
            }
        });
        return server;
    }

    /** The device's network comes up, as the system tells the registered network callbacks. */
    static void networkUp() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(manager.getActiveNetwork());
        }
    }

    /** DataAgent.flush, past its two-second throttle. */
    static void flush() throws InterruptedException {
        // 2100 ms clears the two-second throttle with 100 ms to spare.
        Thread.sleep(2100);
        DataAgent.flush();
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        // Waits ten seconds at most; fail throws and so ends the loop.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Runs queued main-thread work each round, so posted callbacks can change the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Uploaded events of a kind (track, user_add, ...) and, for tracked events, a name. */
    static List<JSONObject> uploaded(String type, String event) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : AnalyticsEndpoints.uploadedEvents()) {
            // A null event matches every event of the type; a missing __type throws JSONException.
            if (e.getString("__type").equals(type) && (event == null || event.equals(e.optString("__event")))) {
                found.add(e);
            }
        }
        return found;
    }

    /** What a region request answered, as "ok:REGION" or "failed:ERROR". */
    static List<String> askRegion() {
        // Answers arrive later through the callback, possibly on another thread; the copy-on-write
        // list lets the test read it while it is being filled.
        List<String> answers = new CopyOnWriteArrayList<>();
        DataAgent.setDataListener(new RegCallback() {
            @Override
            public void onRegSuccess(String region) {
                // Example: region DE is recorded as ok:DE.
                answers.add("ok:" + region);
            }

            @Override
            public void onRegFailed(String error) {
                answers.add("failed:" + error);
            }
        });
        return answers;
    }
}
