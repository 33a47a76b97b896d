package callback;

/** Hears the install's region (country), or why it could not be had. */
public interface RegCallback {
    void onRegSuccess(String region);

    void onRegFailed(String error);
}
