/*
 * Installs a process-wide handler for uncaught exceptions, once per process, through a lazily
 * created singleton. `install` builds the nested handler, whose constructor saves the current
 * default handler and puts itself in its place. On a crash it calls `DataAgent.trackAppEnd(null)`
 * and then hands the exception to the saved handler, or ends the process when there was none.
 */
package app.network;

import analytics.DataAgent;

import android.content.Context;

public class CrashHandler {
    private static CrashHandler instance;

    private final Context appContext;

    private boolean installed;

    private CrashHandler(Context context) {
        appContext = context.getApplicationContext();
    }

    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            if (context == null)
                return null;
            // Locks on the nested class object and checks `instance` again inside, so two threads
            // that both saw null still create one instance; a `context` passed after creation is
            // ignored.
            synchronized (DefaultExceptionHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler(context);
                }
            }
        }
        return instance;
    }

    public synchronized void install() {
        if (installed) {
            return;
        }

        // The constructor registers the new object as the default handler, so no reference needs
        // to be kept; the `installed` flag stops a second wrap that would run the tracking call
        // twice.
        new DefaultExceptionHandler();

        installed = true;
    }

    private static class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler defaultHandler;

        DefaultExceptionHandler() {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // track crash happened
            DataAgent.trackAppEnd(null);

            if (null != defaultHandler) {
                // Forwarding keeps whatever handler was already installed in the chain, so its
                // crash handling still runs after tracking.
                defaultHandler.uncaughtException(thread, throwable);
            } else {
                killApp();
            }
        }

        private void killApp() {
            // kill our Process
            android.os.Process.killProcess(android.os.Process.myPid());
            // Exit status 10 is used if the process is still running after `killProcess`.
            System.exit(10);
        }
    }
}
