/*
 * Wraps HttpTransport.execute in a Runnable that either runs on the caller's thread or goes to
 * HttpTransport.enqueue, and maps the result to an HttpResponse.
 */
package app.network;

import java.io.IOException;
import java.util.Map;

import analytics.ServerUrls;
import http.HttpTransport;

/** The analytics side's requests, off the caller's thread: every answer goes to onSuccess, a failed exchange to onError. */
public class HttpClient {

    public interface ResponseCallback {
        void onSuccess(HttpResponse response);

        void onError(HttpResponse response);
    }

    public static class HttpResponse {
        public final int code;
        public final String body;
        public final String message;

        HttpResponse(int code, String body, String message) {
            this.code = code;
            this.body = body;
            this.message = message;
        }
    }

    /** The address of a named analytics endpoint. */
    public static String getUrl(String name) {
        // Only REG is known; any other name returns null.
        if ("REG".equals(name)) {
            return ServerUrls.regUrl;
        }
        return null;
    }

    /** POST with a body, GET without; with sync the request runs on the caller's thread. */
    public static void request(final String url, final Map<String, String> headers, final String body, boolean sync, final ResponseCallback callback) {
        Runnable request = () -> {
            try {
                HttpTransport.Result result = HttpTransport.execute(url, headers, body, HttpTransport.TIMEOUT_MS);
                // Any status reaches onSuccess, including 4xx and 5xx, so callers must check code
                // themselves.
                callback.onSuccess(new HttpResponse(result.code, result.bodyText(), result.message));
            } catch (IOException e) {
                // Only an IOException is reported here, as code -1 with an empty body;
                // String.valueOf turns a missing message into the text "null".
                callback.onError(new HttpResponse(-1, "", String.valueOf(e.getMessage())));
            }
        };
        // With sync, the callback has already run by the time request returns.
        if (sync) {
            request.run();
        } else {
            HttpTransport.enqueue(request);
        }
    }
}
