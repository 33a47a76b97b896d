/*
 * Codes reaching onError are an HTTP status, the answer's own code, or -1 for local failures.
 */
package abtest;

/**
 * The answer to one experiments request: the merged experiments, or the server's or transport's error code.
 */
public interface ResponseListener<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
