package http;

import java.io.IOException;

/** Posts off the caller's thread: every answer goes to onResponse, a failed exchange to onFailure. */
public class HttpClient {

    public static void post(final String url, final String body, final HttpCallback callback) {
        HttpTransport.enqueue(() -> {
            HttpTransport.Result result;
            try {
                result = HttpTransport.execute(url, null, body, HttpTransport.TIMEOUT_MS);
            } catch (IOException e) {
                callback.onFailure(new HttpCall(), e);
                return;
            }
            callback.onResponse(new HttpResponse(result.body));
        });
    }
}
