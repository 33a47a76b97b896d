package http;

public class HttpResponse {
    public final int code;
    public final byte[] body;
    public final String message;

    public HttpResponse(int code, byte[] body, String message) {
        this.code = code;
        this.body = body;
        this.message = message;
    }
}
