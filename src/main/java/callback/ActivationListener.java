package callback;

/**
 * Hears that a new set of A/B test values is active.
 */
public interface ActivationListener {
    void onActiveComplete();
}
