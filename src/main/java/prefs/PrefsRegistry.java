/*
 * Holds the PrefsStore chosen by init. Before init, getInstance hands out NoOpPrefs.
 */
package prefs;

import android.content.Context;

public class PrefsRegistry
{
    /**
     * Volatile so that getInstance can read it outside the lock and still see the instance written
     * by init.
     */
    private static volatile PrefsStore instance;

    public static synchronized void init(Context context)
    {
        instance = new AndroidPrefs(context);
    }
            
    public static PrefsStore getInstance()
    {
        if(instance == null)
        {            
            synchronized(PrefsRegistry.class)
            {
                if (instance == null)
                {
                    // A new NoOpPrefs is built on each call and not stored, so callers that keep
                    // it continue to use it even after init.
                    return new NoOpPrefs();
                }
                else
                    return instance;
            }
        }
        else
            return instance;
    }
}
