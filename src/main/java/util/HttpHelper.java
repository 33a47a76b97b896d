/*
 * Wraps HttpTransport.execute in a runnable that either runs at once or is handed to
 * HttpTransport.enqueue.
 */
package util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import http.HttpTransport;

/** Requests off the caller's thread (POST with data, GET without): every answer goes to onSuccess, a failed exchange to onFailure. */
public class HttpHelper {

    public interface Callback {
        void onSuccess(Response response);

        void onFailure(Response response);
    }

    public static class Response {
        public final int code;
        public final String reason;
        public final byte[] body;

        Response(int code, String reason, byte[] body) {
            this.code = code;
            this.reason = reason;
            this.body = body;
        }
    }

    public static String parseBody(byte[] body) {
        // A null body reads as an empty string; the bytes are decoded as UTF-8.
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    /** With sync the request runs on the caller's thread. */
    public static void request(final String url, final Map<String, String> headers, final String data, boolean sync, final Callback callback) {
        Runnable request = () -> {
            try {
                HttpTransport.Result result = HttpTransport.execute(url, headers, data, HttpTransport.TIMEOUT_MS);
                // Every response, whatever its code, goes to onSuccess; callers check code
                // themselves.
                callback.onSuccess(new Response(result.code, result.message, result.body));
            } catch (IOException e) {
                // An IOException becomes code -1 with an empty body; a null message becomes the
                // text null.
                callback.onFailure(new Response(-1, String.valueOf(e.getMessage()), new byte[0]));
            }
        };
        if (sync) {
            request.run();
        } else {
            HttpTransport.enqueue(request);
        }
    }
}
