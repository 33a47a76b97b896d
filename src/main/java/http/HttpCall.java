package http;

/** The request a failure belongs to. */
public class HttpCall {
    public final String url;

    public HttpCall(String url) {
        this.url = url;
    }
}
