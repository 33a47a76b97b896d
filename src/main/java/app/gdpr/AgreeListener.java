/*
 * GdprManager calls one of the two on each listener once the shown form is dismissed.
 */
package app.gdpr;

/** Told what the user chose in the consent form. */
public interface AgreeListener {
    void agree();

    void disagree();
}
