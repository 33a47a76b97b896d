/*
 * Puts a stored, activated config row straight into the database and then calls RemoteConfig.init
 * itself. It expects the stored value to be answered at once.
 */
package remoteconfig;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import storage.DbManager;

/** The stored config must be in place before RemoteConfig.init, so this test makes MyApplication's init call itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteConfigRestartTest {

    @Test
    public void secondStartAnswersTheStoredValuesBeforeAnyRequest() throws Exception {
        // what an earlier start stored and activated
        DbManager db = DbManager.getInstance(RuntimeEnvironment.getApplication());
        db.open();
        ContentValues row = new ContentValues();
        row.put("__ts", "1700000000");
        row.put("__c", "[{\"k\":\"welcome_text\",\"v\":\"Stored\",\"t\":\"string\"}]");
        row.put("__a", "1");
        // The row goes into table __cc. __c holds a JSON list of key, value and type entries, __ts
        // holds a time, and __a set to 1 is the activated mark.
        db.database.insert("__cc", null, row);
        db.close();

        RemoteConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // This class starts no server, so the value can only come from the stored row.
        assertEquals("Stored", RemoteConfig.getInstance().getConfig("welcome_text"));
    }
}
