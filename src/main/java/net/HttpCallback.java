package net;

public interface HttpCallback {
    void onSuccess(HttpResponse httpResponse);

    void onFailure(int errorCode, String errorMessage);
}
