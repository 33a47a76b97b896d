/*
 * Provides a single process-wide scheduled executor with three core threads. It is created through
 * a holder class when getInstance is first called. schedule runs a task once after a delay in
 * milliseconds and returns its future, or null when scheduling throws.
 */
package app.info;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    private ScheduledExecutorService executor;
    /**
     * The JVM initializes Holder only on the first getInstance call, and class initialization runs
     * once, so exactly one executor is created.
     */
    static class Holder {
        static TaskScheduler instance = new TaskScheduler();
    }
    private TaskScheduler() {
        executor = Executors.newScheduledThreadPool(3);
    }
    public static TaskScheduler getInstance() {
        return Holder.instance;
    }

    /**
     * 延时
     */
    public ScheduledFuture schedule(Runnable task, long delayMillis) {
        try {
            // Exceptions such as a rejected submission or a null task are caught and turned into a
            // null return, so callers must check the result.
            return executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
