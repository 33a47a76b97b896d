package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for AndroidX core's permission helper (its shrunk name, as the code looks it up): the device's answer
 * to a permission check.
 */
public class a_2 {
    public static int c = 0;

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
