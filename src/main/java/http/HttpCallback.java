package http;

import java.io.IOException;

public interface HttpCallback {
    void onResponse(HttpResponse response);

    void onFailure(HttpCall call, IOException e);
}
