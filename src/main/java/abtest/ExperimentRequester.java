/*
 * Posts the request JSON through HttpHelper, with the cached experiment history added when
 * useCache is set, and reports one outcome to the listener. A non-200 status gives that status and
 * its reason. An answer code other than 0 gives that code and msg, a parse or merge failure gives
 * -1, and success gives whatever mergeConfig returned. The cache changes only on success, since
 * mergeConfig runs after both code checks.
 */
package abtest;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

import util.HttpHelper;

/**
 * Asks the A/B server for this install's experiments and merges the answer into the experiment cache. The server
 * answers {"code": 0, "data": {"experiments": [...]}}, or another code and "msg"; that code reaches onError.
 */
public class ExperimentRequester<T> {
    static final String URL = "https://config.example/abtest/v1/";

    /** T is what the listener is answered with: the merged experiments by key. */
    @SuppressWarnings("unchecked")
    public void requestExperiments(Map<String, String> headers, JSONObject json, boolean useCache, ResponseListener<? extends T> callback) {
        final ResponseListener<Object> listener = (ResponseListener<Object>) callback;
        try {
            // Parsing a copy keeps the history field out of the caller's JSONObject, so the same
            // object can be sent again.
            JSONObject body = new JSONObject(json.toString());
            if (useCache) {
                body.put("history", ExperimentCacheManager.getInstance().getHistoryFromDisk());
            }
            HttpHelper.request(URL, headers, body.toString(), false, new HttpHelper.Callback() {
                @Override
                public void onSuccess(HttpHelper.Response response) {
                    if (response.code != HttpURLConnection.HTTP_OK) {
                        listener.onError(response.code, response.reason);
                        return;
                    }
                    Object merged;
                    try {
                        JSONObject answer = new JSONObject(HttpHelper.parseBody(response.body));
                        // A missing code reads as -1, so an answer without one is an error rather
                        // than success.
                        int code = answer.optInt("code", -1);
                        if (code != 0) {
                            listener.onError(code, answer.optString("msg"));
                            return;
                        }
                        merged = ExperimentCacheManager.getInstance().mergeConfig(answer.getJSONObject("data").toString());
                    } catch (Exception e) {
                        listener.onError(-1, e.getMessage());
                        return;
                    }
                    // Called outside the try, so an exception thrown by the listener is not turned
                    // into an extra onError(-1) call.
                    listener.onSuccess(merged);
                }

                @Override
                public void onFailure(HttpHelper.Response response) {
                    listener.onError(response.code, response.reason);
                }
            });
        } catch (Exception e) {
            listener.onError(-1, e.getMessage());
        }
    }
}
