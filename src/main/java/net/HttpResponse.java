package net;

public class HttpResponse {
    public final byte[] body;

    public HttpResponse(byte[] body) {
        this.body = body;
    }
}
