/*
 * Receives either the code on completion, or the code with an error number and message.
 */
package api;

public interface GameCodeListener {
    void onCompleted(String code);

    void onError(String code, int errorCode, String errorMsg);
}
