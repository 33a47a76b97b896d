package net;

import java.io.IOException;
import java.net.HttpURLConnection;

import http.HttpTransport;

/** Posts off the caller's thread: a 200 answer goes to onSuccess, any other answer or a failed exchange to onFailure (-1). */
public class HttpClient {

    public static void post(final String url, final String body, final HttpCallback callback) {
        HttpTransport.enqueue(() -> {
            HttpTransport.Result result;
            try {
                result = HttpTransport.execute(url, null, body, HttpTransport.TIMEOUT_MS);
            } catch (IOException e) {
                callback.onFailure(-1, String.valueOf(e.getMessage()));
                return;
            }
            if (result.code == HttpURLConnection.HTTP_OK) {
                callback.onSuccess(new HttpResponse(result.body));
            } else {
                callback.onFailure(result.code, result.message);
            }
        });
    }
}
