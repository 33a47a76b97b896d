package remoteconfig;

/**
 * Settings of the remote config. A debug setup activates a fetched config at once; otherwise
 * the app hears of it through ActiveListener.onFetchComplete and activates it itself.
 */
public class SdkSettings {
    private final boolean debug;

    private SdkSettings(Builder builder) {
        this.debug = builder.debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private boolean debug = false;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkSettings build() {
            return new SdkSettings(this);
        }
    }
}
