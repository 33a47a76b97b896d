/*
 * Starts a new named thread for each call and hands the id straight to the callback on that
 * thread, not on the caller's.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** Reads the device's advertising id off the caller's thread, as Google Play services requires. */
public class AdvertisingIdFetcher {

    public interface AdvertisingIdCallback {
        void onAdvertisingId(String advertisingId);
    }

    public static void fetch(final Context context, final AdvertisingIdCallback callback) {
        new Thread(() -> {
            try {
                callback.onAdvertisingId(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
            } catch (Exception e) {
                // A failure is only printed, and the callback is then never called, so callers
                // must not wait for it.
                e.printStackTrace();
            }
        }, "advertising-id").start();
    }
}
