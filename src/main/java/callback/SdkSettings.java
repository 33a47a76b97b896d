package callback;

/** Settings handed to DataAgent.trackAppEnd; the agent passes them through without reading them. */
public class SdkSettings {
}
