package http;

/** The request a failure belongs to. */
public class HttpCall {
}
