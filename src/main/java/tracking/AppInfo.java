/*
 * One package-manager lookup; any failure becomes an empty string, so callers never need their own
 * try block.
 */
package tracking;

import android.content.Context;

public class AppInfo {

    /** The app's version name from its package, or "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
