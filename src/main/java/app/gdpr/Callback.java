/*
 * GdprManager calls it on every path, including when the GDPR flow is turned off.
 */
package app.gdpr;

/** Called once the consent flow started by GdprManager.start has ended, however it ended. */
public interface Callback {
    void onCall();
}
