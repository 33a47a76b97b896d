package report;

import analytics.AppSession;
import analytics.EventRecord;
import analytics.SdkConfig;

import app.network.PrefsStore;
import app.network.ServerClock;

import org.json.JSONException;
import org.json.JSONObject;

import upload.EventUploader;

/**
 * Reports an agent's session once a run, after the server clock has synced. A session's id is its start in server
 * seconds; a run that starts within SdkConfig.sessionGap seconds of the last session's start goes on with it.
 * "event__lifetime_session_id" keeps the session that events were told of (event eas_session), and
 * "user__lifetime_session_id" the one the user profile was told of (user_set __lifetime_session_id).
 */
public class SessionReporter {

    public static synchronized void report(String appKey) throws Exception {
        PrefsStore prefs = PrefsStore.getInstance();
        // DataAgent sets the run's session id to 0 when it starts.
        String runKey = "__session_id_" + appKey;
        if (prefs.getInt(runKey, 0) != 0 || AppSession.getInstance(appKey).state != 1) {
            return;
        }
        long now = ServerClock.getInstance().getServerTimeMillis() / 1000;
        String eventKey = "event__lifetime_session_id" + appKey;
        long sessionId = prefs.getLong(eventKey, 0);
        if (now - sessionId > SdkConfig.sessionGap) {
            sessionId = now;
            prefs.putLong(eventKey, sessionId);
            EventRecord record = record(appKey, "__session_id", sessionId);
            record.eventName = "eas_session";
            EventUploader.getInstance().pushEvent(record);
        }
        prefs.putInt(runKey, (int) sessionId);

        String userKey = "user__lifetime_session_id" + appKey;
        if (prefs.getLong(userKey, 0) != sessionId) {
            prefs.putLong(userKey, sessionId);
            EventRecord record = record(appKey, "__lifetime_session_id", sessionId);
            record.profileType = "user_set";
            EventUploader.getInstance().pushProfile(record);
        }
    }

    private static EventRecord record(String appKey, String name, long sessionId) throws JSONException {
        EventRecord record = new EventRecord();
        record.appKey = appKey;
        record.eventData = new JSONObject().put(name, sessionId);
        return record;
    }
}
