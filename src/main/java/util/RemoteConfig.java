/*
 * requestConfig posts the app id and hands a 200 answer's JSON to apply; other codes, transport
 * errors and parse failures are only logged and leave every setting as it was.
 */
package util;

import analytics.AppSession;
import analytics.SdkConfig;
import analytics.ServerUrls;

import app.network.HttpClient;
import app.network.PrefsStore;

import com.zenratra.utils.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches an app's analytics settings from the analytics server and applies them: "state" (1 sends events, as
 * AppSession.state), "tag_list" (event names not to send) and "__gap_v" (the session gap, kept for later starts).
 * Settings the answer leaves out keep their values.
 */
public class RemoteConfig {

    public static void requestConfig(final String appId) {
        String body;
        try {
            body = new JSONObject().put("appid", appId).toString();
        } catch (Exception e) {
            // If building the body fails, no request is sent.
            return;
        }
        HttpClient.request(ServerUrls.configUrl, null, body, false, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(HttpClient.HttpResponse response) {
                if (response.code != HttpURLConnection.HTTP_OK) {
                    Logger.debug("analytics config: " + response.message + response.code);
                    return;
                }
                try {
                    apply(appId, new JSONObject(response.body));
                } catch (Exception e) {
                    Logger.warn("analytics config: " + e.getMessage());
                }
            }

            @Override
            public void onError(HttpClient.HttpResponse response) {
                Logger.debug("analytics config error: " + response.message);
            }
        });
    }

    /**
     * Settings are applied in the order state, tag_list, __gap_v; an exception stops the rest,
     * while those already set stay.
     */
    private static void apply(String appId, JSONObject config) throws Exception {
        AppSession session = AppSession.getInstance(appId);
        if (config.has("state")) {
            // getInt accepts a number or a numeric string; anything else throws, and nothing is
            // applied.
            session.state = config.getInt("state");
        }
        JSONArray tags = config.optJSONArray("tag_list");
        if (tags != null) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                names.add(tags.getString(i));
            }
            // The new list replaces the old one whole, so an empty array clears every blocked
            // name.
            session.tagList = names;
        }
        if (config.has("__gap_v")) {
            SdkConfig.sessionGap = config.getInt("__gap_v");
            // Written both to SdkConfig for this run and to PrefsStore under the same key.
            PrefsStore.getInstance().putInt("__gap_v", SdkConfig.sessionGap);
        }
    }
}
