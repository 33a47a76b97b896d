/*
 * One process-wide flag; volatile makes setEnabled's write visible to every thread.
 */
package sdkswitch;

/** Whether the app's SDKs are switched on; the application switches them on at start. */
public class SdkSwitch {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
