package callback;

/** Hears whether the analytics agent started. */
public interface InitListener {
    void onInitSuccess();

    void onInitFailed(String errorMsg);
}
