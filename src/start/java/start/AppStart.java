/*
 * Drives a scripted run of the app. startApp prepares the StubServer endpoints and the device,
 * starts the app and prints what arrived. play then reads the calls file line by line, invokes
 * each call by reflection, lets the app work and prints only new receipts. call and convert turn a
 * line's text into a matching static method and its argument values. The shown counter is shared
 * by every printReceived call, so each receipt is printed once.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.veldedex.sdk.MainActivity;
import com.veldedex.sdk.MyApplication;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AnalyticsEndpoints;
import stubserver.StubServer;

/**
 * The start: runs the app in Robolectric, its Android host, with the server stand-ins on loopback. MyApplication
 * starts, then MainActivity; then the calls file named by -Dcalls plays the game's part, one call a line: a public
 * static method of MainActivity (or MyApplication.ABTestDay) and its arguments (ints as numbers, a map as a JSON
 * object, a string as a word or a JSON string), or "wait SECONDS". Every UnitySendMessage is printed as it is sent,
 * and after each call or wait, whole, what the server stand-ins received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * How many receipts have been printed so far; printReceived starts from here.
     */
    private static int shown;

    @Test
    public void play() throws Exception {
        StubServer server = startApp();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits once on whitespace: the first word names the call or wait, and the rest stays
            // whole as its arguments.
            String[] parts = line.split("\\s+", 2);
            if (parts[0].equals("wait")) {
                work(Double.parseDouble(parts[1]));
            } else {
                Object result = call(parts[0], parts.length > 1 ? parts[1] : "");
                if (result != null) {
                    System.out.println("= " + result);
                }
                work(1.5);
            }
            printReceived(server);
        }
    }

    /** The device's part (network up, the manifest's normal permissions granted), the stand-ins, the app. */
    public static StubServer startApp() throws Exception {
        StubServer server = StubServer.start();
        // The config answer turns sending on, with no blocked names and a session gap of 25.
        AnalyticsEndpoints.setConfig("{\"state\":1,\"tag_list\":[],\"__gap_v\":25}");
        // The ids are built from the current time, so each run gets ids different from any earlier
        // run.
        AnalyticsEndpoints.setFid("fid-" + System.currentTimeMillis(), "bid-" + System.currentTimeMillis());
        AnalyticsEndpoints.setRegion("DE");
        BillingClient.loadCatalog("stubs/device/data/billing_catalog.json");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only callbacks registered by now get onAvailable; callbacks the app registers later are
        // not called.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        work(2);
        printReceived(server);
        return server;
    }

    /** Lets the main looper and the app's threads work for the given seconds. */
    public static void work(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // A do-while, so even a wait of 0 runs one round; each round advances the main looper's
        // clock 50 ms and sleeps 50 ms so other threads run.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private static Object call(String name, String arguments) throws Exception {
        Class<?> owner = MainActivity.class;
        // A MyApplication. prefix switches the owner class; the rest of the name is matched as it
        // stands.
        if (name.startsWith("MyApplication.")) {
            owner = MyApplication.class;
            name = name.substring("MyApplication.".length());
        }
        JSONTokener tokener = new JSONTokener(arguments);
        List<Object> values = new java.util.ArrayList<>();
        // Reads one JSON value after another: 3 {"k":"v"} gives the number 3 and a JSONObject, and
        // an unquoted word becomes a string.
        while (tokener.more()) {
            values.add(tokener.nextValue());
        }
        for (Method method : owner.getMethods()) {
            // The first public static method with this name and argument count is invoked; among
            // overloads with the same count, the choice follows the order getMethods returns.
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == values.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(values.get(i), types[i]);
                }
                return method.invoke(null, args);
            }
        }
        throw new IllegalArgumentException("no static method " + owner.getSimpleName() + "." + name
                + " with " + values.size() + " arguments");
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == int.class) {
            // A fractional number is truncated, so 2.7 becomes 2; a non-number throws
            // ClassCastException.
            return ((Number) value).intValue();
        }
        if (type == Map.class) {
            Map<String, String> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value becomes text through optString, so 5 becomes "5".
                map.put(key, object.optString(key));
            }
            return map;
        }
        // Other parameters get text: JSON arrays and objects as JSON, anything else through
        // String.valueOf.
        return value instanceof JSONArray || value instanceof JSONObject ? value.toString() : String.valueOf(value);
    }

    private static void printReceived(StubServer server) {
        List<StubServer.Received> received = server.received();
        for (int i = shown; i < received.size(); i++) {
            System.out.println("  server: " + received.get(i));
        }
        shown = received.size();
    }
}
