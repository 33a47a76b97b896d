/*
 * Receives either the queried GameCodeInfo, or an error number and message without the code.
 */
package api;

public interface GameCodeQueryListener {
    void onCompleted(GameCodeInfo gameCodeInfo);

    void onFailed(int errorCode, String errorMsg);
}
