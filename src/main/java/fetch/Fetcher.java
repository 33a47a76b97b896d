package fetch;

import android.content.ContentValues;
import android.content.Context;

import com.zenratra.utils.Logger;

import remoteconfig.RemoteConfig;
import storage.DbManager;

/**
 * Activates the newest stored config and has RemoteConfig rebuild its live values from it.
 */
public class Fetcher implements Runnable {
    private final Context context;

    public Fetcher(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DbManager manager = DbManager.getInstance(context);
        boolean activated = false;
        try {
            manager.open();
            ContentValues values = new ContentValues();
            values.put("__a", "1");
            activated = manager.database.update("__cc", values, "_id = (SELECT MAX(_id) FROM __cc)", null) > 0;
        } catch (Exception e) {
            Logger.error("YFRemoteConfig[Fetcher] activate failed " + e.getMessage());
        } finally {
            manager.close();
        }
        manager.notifyChanged();
        RemoteConfig.getInstance().dispatchActive(3, activated);
    }
}
