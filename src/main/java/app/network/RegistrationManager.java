/*
 * Fetches a region string from the "REG" URL through `HttpClient` and keeps it in
 * `SdkConfig.geoCountry` and in `PrefsStore` under `REG`. `requestDailyReg` is a throttled
 * refresh: it needs a usable network, skips while an earlier refresh runs, and sends a request
 * only when `shouldRequestDailyReg` finds at least seven days since the stored date. `requestReg`
 * answers from `geoCountry` when it is set; otherwise it sends one request and queues callers that
 * arrive meanwhile, answering all of them when that request ends. The static flags and the queue
 * are shared by all callers with no locking.
 */
package app.network;

import analytics.SdkConfig;
import callback.RegCallback;

import com.zenratra.utils.Logger;
import com.zenratra.utils.StringUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class RegistrationManager {

    /**
     * Guards the daily path; every branch and callback of `requestDailyReg` clears it.
     */
    private static boolean regInProgress = false;

    /**
     * Key for the last daily request date as yyyyMMdd, or -1 after a failed request.
     */
    public static final String FIRST_REG = "first_every_day__reg";

    public static final String REG = "__reg_reo_count";

    /**
     * Guards `requestReg` separately from `regInProgress`, so a daily refresh and an on-demand
     * request can run at the same time.
     */
    private static boolean regRequesting = false;

    /**
     * Created on the first queued caller and cleared after each answer.
     */
    private static List<RegCallback> pendingCallbacks;

    /**
     * Dates are stored as yyyyMMdd integers and compared in days: 20240108 after 20240101 is 7 and
     * passes, 20240201 after 20240131 is 1 and does not. When it returns true, today is stored
     * before any request is made.
     */
    static private boolean shouldRequestDailyReg() {
        // Uses the server-corrected clock in the default zone, which falls back to device time
        // when unsynced or out of range.
        int today = Integer.parseInt(ServerClock.getInstance().formatServerTime("yyyyMMdd"));
        int lastRequestDate = PrefsStore.getInstance().getInt(FIRST_REG, 0);
        if (dayNumber(today) - dayNumber(lastRequestDate) >= 7) {
            PrefsStore.getInstance().putInt(FIRST_REG, today);
            return true;
        }

        return false;
    }

    // Days since the epoch of a yyyyMMdd date; the stored 0 and -1 fall far in the past.
    private static long dayNumber(int yyyyMMdd) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        // The year comes from `/ 10000`, the month from `/ 100 % 100` and the day from `% 100`;
        // `Calendar` counts months from zero, hence `- 1`.
        calendar.set(yyyyMMdd / 10000, yyyyMMdd / 100 % 100 - 1, yyyyMMdd % 100);
        return TimeUnit.MILLISECONDS.toDays(calendar.getTimeInMillis());
    }

    public static void requestDailyReg() {
        if(!NetworkMonitor.getInstance().isNetworkAvailable()){
            return;
        }
        if(regInProgress){
            return;
        }

        regInProgress = true;
        // Today is stored inside `shouldRequestDailyReg`, so a second call on the same day sends
        // nothing even before the first response arrives.
        if (shouldRequestDailyReg()) {
            // when network is available
            String url = HttpClient.getUrl("REG");
            HttpClient.request(url, null, null, false,new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(HttpClient.HttpResponse response) {
                    // A 200 response with a body shorter than two characters is handled as a
                    // failure.
                    if(response.code == HttpURLConnection.HTTP_OK && response.body.length() >= 2){
                        Logger.debug("reg http request onSuccess：" + response.body);
                        SdkConfig.getInstance().geoCountry = response.body;
                        PrefsStore.getInstance().putString(REG, response.body);

                    }else {
                        // Writing -1 makes the next seven-day check pass, so the next call tries
                        // again.
                        PrefsStore.getInstance().putInt(FIRST_REG, -1);
                    }
                    regInProgress = false;
                }

                @Override
                public void onError(HttpClient.HttpResponse response) {
                    Logger.debug("reg http request  error: " + response.message);
                    PrefsStore.getInstance().putInt(FIRST_REG, -1);

                    regInProgress = false;
                }
            });

        } else {
            regInProgress = false;
        }
    }

    public static void requestReg(RegCallback callback){
        // A cached region is answered immediately, without a request.
        if(!StringUtils.isEmpty(SdkConfig.getInstance().geoCountry)){
            callback.onRegSuccess(SdkConfig.getInstance().geoCountry);
            return;
        }
        if(regRequesting){
            if(pendingCallbacks == null){
                pendingCallbacks = new ArrayList<>();
            }
            // Queued callers receive the result of the request already in flight.
            pendingCallbacks.add(callback);
            return;
        }

        regRequesting = true;
        // when network is available
        String url = HttpClient.getUrl("REG");
        HttpClient.request(url, null, null, false,new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(HttpClient.HttpResponse response) {
                if(response.code == HttpURLConnection.HTTP_OK){
                    Logger.debug("reg http request onSuccess：" + response.body);
                    if(pendingCallbacks !=null && pendingCallbacks.size() > 0){
                        Logger.debug("regionCallbackList size > 0 onRegSuccess");
                        // Queued callers are answered before `geoCountry` is set and before the
                        // original caller. Any 200 body is accepted here, including an empty one.
                        for (RegCallback pendingCallback: pendingCallbacks) {
                            pendingCallback.onRegSuccess(response.body);
                        }
                        pendingCallbacks.clear();
                    }
                    SdkConfig.getInstance().geoCountry = response.body;
                    PrefsStore.getInstance().putString(REG, response.body);

                    callback.onRegSuccess(response.body);
                    // The flag is reset only after all callbacks have run.
                    regRequesting = false;
                }else {
                    // Any other answer fails like an error: queued callers first, with message and
                    // code joined with no separator, e.g. "Not Found404".
                    onError(response);
                }
            }

            @Override
            public void onError(HttpClient.HttpResponse response) {
                if(pendingCallbacks !=null && pendingCallbacks.size() > 0){
                    Logger.debug("regionCallbackList size > 0 onError");
                    for (RegCallback pendingCallback: pendingCallbacks) {
                        pendingCallback.onRegFailed(response.message +response.code);
                    }
                    pendingCallbacks.clear();
                }
                Logger.debug("reg http request  error: " + response.message);
                // The original caller gets the same text as the queued ones; `geoCountry` is
                // unchanged, so a later `requestReg` sends a new request.
                callback.onRegFailed(response.message +response.code);

                regRequesting = false;
            }
        });
    }




}
