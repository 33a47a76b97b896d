/*
 * Created lazily under the class lock, so every caller shares one Handler that posts to the main
 * thread.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread's looper.
 */
public class MainThreadHandler {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
