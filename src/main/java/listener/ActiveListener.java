package listener;

/**
 * Hears the remote config's progress: a new config was fetched and stored, and a config was activated.
 */
public interface ActiveListener {
    void onActiveComplete();

    void onFetchComplete();
}
