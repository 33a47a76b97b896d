package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Stand-in for the ad networks behind AppLovin MAX (no SDK class): answers each load on the main looper, filled
 * unless a run or test said that unit's next load fails (failNextLoad); each ad it fills pays 0.0015 USD.
 */
public final class StandInAdNetwork {
    private static final Set<String> failing = new HashSet<>();

    public static synchronized void failNextLoad(String adUnitId) {
        failing.add(adUnitId);
    }

    /** An ad of the unit as the network fills it, shown at placement (null before it is shown). */
    public static MaxAd ad(String adUnitId, MaxAdFormat format, String placement) {
        // Every fill is from the network named AppLovin and pays a fixed 0.0015 USD, unlike MAX,
        // where both vary with the network that won.
        return new MaxAd(adUnitId, format, "AppLovin", 0.0015, placement);
    }

    /** Loads one ad of the unit: onLoaded with it, or onFailed with no fill when the unit was told to fail. */
    public static void load(String adUnitId, MaxAdFormat format, String placement, Consumer<MaxAd> onLoaded,
                            BiConsumer<String, MaxError> onFailed) {
        boolean fail;
        synchronized (StandInAdNetwork.class) {
            fail = failing.remove(adUnitId);
        }
        post(() -> {
            if (fail) {
                onFailed.accept(adUnitId, new MaxError(204, "No Fill"));
            } else {
                onLoaded.accept(ad(adUnitId, format, placement));
            }
        });
    }

    public static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
