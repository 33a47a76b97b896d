/*
 * Hands out the attribution ids; Adjust's id is asked for only after initAdjust, and its latest
 * value is cached in a static field.
 */
package tracking;

import android.content.Context;

import com.adjust.sdk.Adjust;

/** The attribution ids a verification request carries. */
public class DeviceIdProvider {
    private static volatile boolean adjustStarted = false;
    private static volatile String adjustId = "";

    /** The app carries no AppsFlyer SDK, so there is no AppsFlyer id. */
    public static String getAppsflyerId(Context context) {
        return "";
    }

    public static void initAdjust() {
        adjustStarted = true;
        getAdjustId();
    }

    /** True until initAdjust: Adjust's id is not asked for before. */
    public static boolean isAdjustDisabled() {
        return !adjustStarted;
    }

    /** Adjust's device id, or the last one read while Adjust has none. */
    public static String getAdjustId() {
        Adjust.getAdid(adid -> {
            if (adid != null) {
                adjustId = adid;
            }
        });
        // Returns what adjustId holds when getAdid returns, an empty string at first; an id
        // delivered later reaches the next call, and a null id keeps the old one.
        return adjustId;
    }
}
