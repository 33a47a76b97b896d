/*
 * Posts the app id, the did from SdkConfig and a reason to the FID endpoint. On a 200 answer with
 * a non-empty fid it stores the fid and then reports it. PrefsStore.init must have run, since the
 * answer is written through it.
 */
package app.network;

import analytics.SdkConfig;
import analytics.ServerUrls;

import com.zenratra.utils.Logger;
import com.zenratra.utils.StringUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/** Asks the analytics server for the install's FID and keeps it where AppSession and BillingInfo read it. */
public class FidManager {

    public interface FidCallback {
        void onSuccess(String fid);

        void onError(String message);
    }

    /** The answer comes on the request's thread; reason says why the FID is asked for. */
    public static void requestFid(final String appId, String reason, final FidCallback callback) {
        String body;
        try {
            body = new JSONObject()
                    .put("appid", appId)
                    .put("did", SdkConfig.getInstance().did)
                    .put("reason", reason)
                    .toString();
        } catch (Exception e) {
            // A JSON build failure is reported at once on the caller's thread, before any request
            // is made.
            callback.onError(e.getMessage());
            return;
        }
        HttpClient.request(ServerUrls.fidUrl, null, body, false, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(HttpClient.HttpResponse response) {
                if (response.code != HttpURLConnection.HTTP_OK) {
                    // Status text and code run together, e.g. "Not Found" and 404 give "Not
                    // Found404".
                    callback.onError(response.message + response.code);
                    return;
                }
                try {
                    JSONObject answer = new JSONObject(response.body);
                    String fid = answer.optString("fid");
                    // An answer without fid stores nothing, so earlier stored values stay.
                    if (StringUtils.isEmpty(fid)) {
                        callback.onError("no fid in " + response.body);
                        return;
                    }
                    PrefsStore.getInstance().putString("__fid_" + appId, fid);
                    // Written before the callback, so a caller can read it from PrefsStore at
                    // once. When several apps ask, __fid holds the last app's FID, and a missing
                    // bid is stored as an empty string.
                    PrefsStore.getInstance().putString("__fid", fid);
                    PrefsStore.getInstance().putString("__bid_" + appId, answer.optString("bid"));
                    Logger.debug("fid of " + appId + ": " + fid);
                    callback.onSuccess(fid);
                } catch (Exception e) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(HttpClient.HttpResponse response) {
                callback.onError(response.message);
            }
        });
    }
}
