package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Adjust attribution SDK: keeps what it is told (its config, lifecycle calls, events, ad revenue,
 * third-party sharing) so that a run can print it, and gives the install an Adjust device id once started.
 */
public class Adjust {
    private static AdjustConfig config;
    private static String adid;
    private static boolean resumed;
    private static final List<Object> tracked = new ArrayList<>();

    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            // Unlike the Adjust SDK, whose device id the Adjust backend assigns after the first
            // session, this stub makes one locally at initSdk, random and without dashes.
            adid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        tracked.add(event);
    }

    public static synchronized void trackAdRevenue(AdjustAdRevenue adRevenue) {
        tracked.add(adRevenue);
    }

    public static synchronized void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        tracked.add(thirdPartySharing);
    }

    /** Answers the device id; null before initSdk, as the SDK has none then. */
    public static void getAdid(OnAdidReadListener listener) {
        String id;
        synchronized (Adjust.class) {
            id = adid;
        }
        listener.onAdidRead(id);
    }

    public static synchronized AdjustConfig getConfig() {
        return config;
    }

    public static synchronized boolean isResumed() {
        return resumed;
    }

    /** Events, ad revenues and third-party sharings, oldest first. */
    public static synchronized List<Object> getTracked() {
        return new ArrayList<>(tracked);
    }
}
