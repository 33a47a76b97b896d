/*
 * Analytics SDK entry point that sets up storage, upload and tracking once per process and keeps
 * one DataAgent per app key in a static map. getInstance runs the global setup on its first call:
 * prefs, device info, uploader, database cache, network monitor, daily registration, server-clock
 * listener, crash handler and lifecycle tracker. Each new agent then resolves the device id and
 * the fid, and runs startUserSetup. Events and user-property records pass the isAppEnabled gate
 * and go to EventUploader. ActivityTracker watches visible activities to send a single launch
 * event and a play-time end event. The static flags are shared between the constructor and the
 * tracker, so each one-time action happens only once.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.zenratra.utils.Logger;

import app.network.CrashHandler;
import app.network.DbCache;
import util.DeviceIdGenerator;
import app.network.FidManager;
import app.network.JsonMerger;
import app.network.MetaDataReader;
import app.network.NetworkMonitor;
import app.network.PrefsStore;
import app.network.RegistrationManager;
import util.RemoteConfig;
import app.network.ServerClock;
import com.zenratra.utils.StringUtils;

import upload.EventUploader;
import callback.InitListener;
import callback.RegCallback;
import callback.SdkSettings;
import report.SessionReporter;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAgent {
    /**
     * Set only by init. The static helpers such as trackEvent, flush and setDataListener silently
     * do nothing while it is null, for example when only getInstance was called.
     */
    private static DataAgent sharedInstance;
    /**
     * init overwrites this on every call, while getInstance sets it only if it is still null. The
     * constructor checks whether it is an Activity to decide whether to request config and send
     * launch itself.
     */
    private static Context appContext;
    private final String appKey;
    /**
     * Keyed by app key. getInstance and refreshAllFids read and write it inside synchronized
     * (instances).
     */
    private static final Map<String, DataAgent> instances = new HashMap<>();
    private final AppSession appSession;
    private static InitListener initListener;
    private Object superPropsLock = new Object();
    /**
     * Becomes true at the end of the first full setup in getInstance. isAppEnabled also requires
     * it, so no event is queued before setup completes.
     */
    private static volatile boolean initialized;
    /**
     * Shared by the tracker and the constructor, so remote config is requested at most once per
     * process, by whichever gets there first.
     */
    private static volatile boolean configRequested;
    /**
     * Set to true only by init after the shared instance is created, and read by isEnabled.
     */
    private static boolean enabled;
    /**
     * Elapsed-realtime mark taken at construction. reportFirstStartTime subtracts it to backdate
     * the computed first start time to agent creation.
     */
    private long startTime;
    /**
     * Wall-clock millis of the last upload attempt, used by uploadEvents to allow at most one
     * attempt per 2 seconds.
     */
    private long lastUploadTime = 0L;
    private static ActivityTracker lifecycleCallbacks;
    /**
     * Guarantees a single launch event per process, whether the tracker or the constructor sends
     * it.
     */
    private static volatile boolean launchSent;

    /**
     * Treats an activity as visible while it is in the weak-reference list: it is added on start,
     * resume or pause and removed on stop. An empty list after a stop means the app has left the
     * foreground.
     */
    public static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        private final List<WeakReference<Activity>> activities = new ArrayList<>();
        /**
         * Static so reportAppEnd can read it. It is reset each time the list goes from empty to
         * one activity, so it marks the start of the current foreground period.
         */
        public static long sessionStartTime;
        /**
         * Wall-clock millis of the last pause-triggered upload. It starts at 0, so the first pause
         * always passes the 15-second check.
         */
        private long lastReportTime = 0L;

        ActivityTracker() {
            sessionStartTime = SystemClock.elapsedRealtime();
        }

        // 未记录该activity时返回true；已记录时返回false，removeIfExists为true则移除该记录
        private boolean updateActivityList(Activity activity, boolean removeIfExists) {
            Iterator<WeakReference<Activity>> iterator = activities.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().get() == activity) {
                    if (removeIfExists) {
                        iterator.remove();
                    }
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            try {
                // Only an activity not yet in the list is added. A size of 1 after adding means
                // nothing else was visible, so a new foreground period starts here.
                if (updateActivityList(activity, false)) {
                    activities.add(new WeakReference<>(activity));
                    if (activities.size() == 1) {
                        sessionStartTime = SystemClock.elapsedRealtime();
                    }
                }
                if (!configRequested) {
                    configRequested = true;
                    RemoteConfig.requestConfig(SdkConfig.getInstance().appId);
                }
                // Sent only through an agent whose session key matches the primary app id. If no
                // such agent exists yet, the flag stays false and the next activity start tries
                // again.
                if (!launchSent) {
                    HashMap<String, Object> props = new HashMap<>();
                    for (DataAgent agent : instances.values()) {
                        if (agent.appSession.appKey.equals(SdkConfig.getInstance().appId)) {
                            launchSent = true;
                            Logger.info("onActivityStarted launch");
                            agent.trackEventWithMap("launch", props);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume also adds the activity if it is missing, so an activity whose start was not
            // seen still gets counted.
            if (updateActivityList(activity, false)) {
                activities.add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (updateActivityList(activity, false)) {
                activities.add(new WeakReference<>(activity));
            }
            // Example: a pause 10,000 ms after the last report uploads nothing, while one 16,000
            // ms after it triggers uploadNow if events are pending.
            if (System.currentTimeMillis() - lastReportTime > 15000) {
                lastReportTime = System.currentTimeMillis();

                if (EventUploader.getInstance().hasPendingEvents()) {
                    try {
                        EventUploader.getInstance().uploadNow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            try {
                // An activity that was never tracked returns here without ending a session. A
                // tracked one is removed from the list first.
                if (updateActivityList(activity, true)) {
                    return;
                }

                // A zero sessionStartTime would give a meaningless duration, so the end event
                // needs both an empty list and a set start time.
                if (activities.size() == 0 && sessionStartTime != 0) {
                    // This value is in seconds: 20,500 ms since the first
                    // tracked start gives 20, which passes the 15-second threshold, while 15,999
                    // ms gives 15 and is not reported.
                    long sessionPlayTimeSec = (SystemClock.elapsedRealtime() - sessionStartTime) / 1000;
                    if (sessionPlayTimeSec > 15) {
                        Map<String, Object> props = new HashMap<>();
                        props.put("__play_time", sessionPlayTimeSec);
                        // Only agents registered under the primary app id receive the eas_app_end
                        // event.
                        for (DataAgent agent : instances.values()) {
                            if (agent.appKey.equals(SdkConfig.getInstance().appId)) {
                                agent.trackEventWithMap("eas_app_end", props);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Resets the stored session id, resolves the device id, requests a fid if none is stored and
     * then runs user setup. When the context is an Activity, it also requests config and sends
     * launch, as the tracker would.
     */
    private DataAgent(String appId) {
        this.appKey = appId;
        this.appSession = AppSession.getInstance(appKey);
        this.startTime = SystemClock.elapsedRealtime();

        // 更新当前session id 为0
        PrefsStore.getInstance().putInt("__session_id_" + appId, 0);
        SdkConfig.getInstance();
        //从本地文件获取did
        if (!SdkConfig.isFirstInstall) {
            SdkConfig.getInstance().did = PrefsStore.getInstance().getString("__did");
        }
        if (StringUtils.isEmpty(SdkConfig.getInstance().did)) {
            //从数据库获取did
            SdkConfig.getInstance().did = DbCache.getValue("__did");
            // The new id is generated only when both the prefs and the database are empty. It is
            // written to both stores so that either one can restore it later.
            if (StringUtils.isEmpty(SdkConfig.getInstance().did)) {
                SdkConfig.getInstance().did = DeviceIdGenerator.generate();
                DbCache.putValue("__did", SdkConfig.getInstance().did);
                PrefsStore.getInstance().putString("__did", SdkConfig.getInstance().did);
                Logger.info("[YFDataAgent] did is null,create did： " + SdkConfig.getInstance().did);
            }
        } else {
            Logger.info("[YFDataAgent] 文件缓存did不为空" + SdkConfig.getInstance().did);
            // The prefs value wins, and it is copied into the database when the database copy is
            // missing, so both stores hold the same id.
            if (StringUtils.isEmpty(DbCache.getValue("__did"))) {
                Logger.info("[YFDataAgent] 数据库缓存did为空,复制文件缓存did到数据库缓存");
                DbCache.putValue("__did", SdkConfig.getInstance().did);
            }
        }
        //获取FID
        if (StringUtils.isEmpty(PrefsStore.getInstance().getString("__fid_" + appId))) {
            // Both callbacks continue to startUserSetup, so a failed fid request does not block
            // setup. startUserSetup itself waits for the server clock.
            FidManager.requestFid(appId, "FID IS NULL", new FidManager.FidCallback() {
                @Override
                public void onSuccess(String fid) {
                    Logger.info("FidUtil.requestFid checkTime onSucess: " + fid);
                    startUserSetup();
                }

                @Override
                public void onError(String message) {
                    Logger.info("FidUtil.requestFid checkTime onError:" + message);
                    startUserSetup();
                }
            });
        } else {
            Logger.info("[YFDataAgent] fid not null ");
            startUserSetup();
        }

        if (appContext instanceof Activity) {
            Logger.info(" context instanceof Activity");
            if (!configRequested) {
                configRequested = true;
                RemoteConfig.requestConfig(appId);
                Logger.info("[requestConfig] context instanceof Activity");
            }
            // Only the agent for the primary app id sends launch, and launchSent stops the tracker
            // from sending it again.
            if (!launchSent && appId.equals(SdkConfig.getInstance().appId)) {
                launchSent = true;
                trackEventWithMap("launch", new HashMap<String, Object>());
                Logger.info("[YFDataAgent] activity launch");
            }

        }

    }

    /**
     * The context and listener are replaced on every call, but the shared instance is created only
     * once. The app id comes from the EAS_APP_ID manifest meta-data, and if it is empty only
     * onInitFailed runs.
     */
    public static void init(Context context, InitListener listener, String domain) {
        appContext = context;
        initListener = listener;
        if (sharedInstance == null) {
            Context ctx = context.getApplicationContext();
            String appId = MetaDataReader.getMetaData(ctx, "EAS_APP_ID");
            if (StringUtils.isEmpty(appId)) {
                if (initListener != null) {
                    initListener.onInitFailed("appId is NULL");
                }
                return;
            }
            SdkConfig.getInstance().appId = appId;
            Logger.info("[init] sharedInstance getMetaData appId:" + appId);
            sharedInstance = getInstance(context, appId, domain);
            enabled = true;
            if (initListener != null) {
                initListener.onInitSuccess();
            }

        }
    }

    /**
     * Compares yyyyMMdd values in server time as integers, so any later day gives a larger number.
     * The first call on a new day stores it, loads the stored active-days count (default 1) into
     * the session and returns true.
     */
    private boolean checkDailyFirstOpen() {
        int currentDay = Integer.parseInt(ServerClock.getInstance().formatServerTime("yyyyMMdd"));
        int lastDay = PrefsStore.getInstance().getInt("first_every_day_" + appKey, 0);
        if (currentDay > lastDay) {
            PrefsStore.getInstance().putInt("first_every_day_" + appKey, currentDay);
            appSession.activeDays = PrefsStore.getInstance().getInt("activite_days_" + appKey, 1);
            return true;
        }
        return false;
    }

    /**
     * Having the key at all, not its value, marks that the app has already started. Only the first
     * call per app key returns true.
     */
    private boolean isFirstStartApp() {
        if (!PrefsStore.getInstance().hasKey("first_start_app_" + appKey)) {
            PrefsStore.getInstance().putBoolean("first_start_app_" + appKey, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the agents under the lock so that ensureFid and its callbacks run without holding the
     * map lock. It runs through the ServerClock listener set in getInstance.
     */
    private static void refreshAllFids() {
        List<DataAgent> sessions;
        synchronized (instances) {
            sessions = new ArrayList<>(instances.values());
        }
        for (DataAgent session : sessions) {
            session.ensureFid();
        }
    }

    /**
     * Starts each event from the stored super properties. If the copy throws, the result stays
     * empty or partly filled instead of failing the event.
     */
    private JSONObject buildEventProperties() {
        JSONObject result = new JSONObject();
        try {
            JsonMerger.copyFormattedDates(getSuperProperties(), result, TimeZone.getDefault());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Follows the same fid path as the constructor, but in every branch it runs daily registration
     * before startUserSetup.
     */
    private void ensureFid() {
        if (StringUtils.isEmpty(PrefsStore.getInstance().getString("__fid_" + appKey))) {
            FidManager.requestFid(appKey, "FID IS NULL AND HTTP", new FidManager.FidCallback() {
                @Override
                public void onSuccess(String fid) {
                    Logger.info("FidUtil.requestFid setFid checkTime setReg onSucess: " + fid);
                    requestDailyReg();
                    startUserSetup();
                }

                @Override
                public void onError(String message) {
                    Logger.info("FidUtil.requestFid setFid checkTime setReg onError: " + message);
                    //仍执行注册
                    requestDailyReg();
                    startUserSetup();
                }
            });
        } else {
            Logger.info("FidUtil.fid not null ");
            requestDailyReg();
            startUserSetup();
        }
    }

    public static void setLogEnabled(boolean logEnabled) {
        Logger.setEnabled(logEnabled);
    }

    // 只校验地址格式
    private static void checkServerUrl(String urlStr) {
        // A null or empty address is accepted. A malformed one turns into
        // IllegalArgumentException, which leaves getInstance before initialized is set.
        if (!StringUtils.isEmpty(urlStr)) {
            URL url;
            try {
                url = new URL(urlStr);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }


    private void requestDailyReg() {
        RegistrationManager.requestDailyReg();
    }

    /**
     * The order of setup matters: prefs and the database cache are initialised before any agent is
     * built, because the constructor reads both. The app id falls back from existing config to
     * manifest meta-data to appKey. An empty appKey returns null after onInitFailed.
     */
    public static DataAgent getInstance(Context context, String appKey, String domain) {
        if (appContext == null) {
            appContext = context;
        }

        if (StringUtils.isEmpty(appKey)) {
            if (initListener != null) {
                initListener.onInitFailed("appId is NULL");
            }
            return null;
        }

        if (!initialized) {
            PrefsStore.init(context);

            if (StringUtils.isEmpty(SdkConfig.getInstance().appId)) {
                String appId = MetaDataReader.getMetaData(context, "EAS_APP_ID");
                SdkConfig.getInstance().appId = appId;
                if (StringUtils.isEmpty(SdkConfig.getInstance().appId)) {
                    SdkConfig.getInstance().appId = appKey;
                }
            }

            checkServerUrl(domain);

            SdkConfig.getInstance().loadDeviceInfo(context);
            EventUploader.getInstance().init(context);

            DbCache.init(context);
            NetworkMonitor.getInstance().init(context);

            RegistrationManager.requestDailyReg();
            EventUploader.getInstance().start();

            // Once the server clock reports in, every existing agent reruns its fid check and user
            // setup, which earlier returned early while the clock was unsynced.
            ServerClock.getInstance().setListener(() -> refreshAllFids());

            EventUploader.getInstance().startTimer();

            CrashHandler crashHandler = CrashHandler.getInstance(context);
            if (crashHandler != null) {
                crashHandler.install();
            }

            // Registered only once per process, so repeated getInstance calls do not double-count
            // activities.
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new ActivityTracker();
                ((Application) context.getApplicationContext())
                        .registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            initialized = true;
        }
        if (!initialized) {
            if (initListener != null) {
                initListener.onInitFailed("not init");
                return null;
            }
        }

        // Returns the same agent for the same app key. A new agent is constructed while the lock
        // is held, so its synchronous setup runs inside it.
        synchronized (instances) {
            DataAgent session = instances.get(appKey);
            if (session == null) {
                session = new DataAgent(appKey);
                instances.put(appKey, session);
            }
            return session;
        }

    }

    private void enqueueEvent(EventRecord record) {
        EventUploader.getInstance().pushEvent(record);
    }

    /**
     * All static helpers route to sharedInstance only. Agents obtained only through getInstance
     * are reached through their instance methods.
     */
    public static void trackEvent(String eventName, Map<String, Object> payload) {
        DataAgent session = sharedInstance;
        if (session == null) return;
        session.trackEventWithMap(eventName, payload);
    }

    private void sendProfile(EventRecord record) {
        EventUploader.getInstance().pushProfile(record);
    }

    public static void addUserValues(Map<String, Object> payload) {
        DataAgent session = sharedInstance;
        if (session == null) return;
        session.addUser(payload);
    }

    public static void setUserProperties(Map<String, Object> payload) {
        DataAgent session = sharedInstance;
        if (session == null) return;
        session.setUser(payload);
    }

    public static void setOnceUserProperties(Map<String, Object> payload) {
        DataAgent session = sharedInstance;
        if (session == null) return;
        session.setOnceUser(payload);
    }

    public static void abTest(String path, Map<String, Object> payload) {
        DataAgent session = sharedInstance;
        if (session == null) return;
        session.trackAbTest(path, payload);
    }

    /**
     * Synchronized because the constructor, fid callbacks and refreshAllFids can all call it.
     * Nothing is sent until the server clock is synced. Each report step checks its own stored
     * marker, so repeated calls do not resend.
     */
    private synchronized void startUserSetup() {
        if (!ServerClock.getInstance().synced) {
            return;
        }
        reportFirstStartTime();
        reportActiveDays();
        reportFirstStart();

        try {
            SessionReporter.report(appKey);
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
    }

    /**
     * At most one user_add of 1 to __activite_days per app key per server day, and only for the
     * primary app id.
     */
    private void reportActiveDays() {
        if (checkDailyFirstOpen() && appKey.equals(SdkConfig.getInstance().appId)) {
            Map<String, Object> props = new HashMap<>();
            props.put("__activite_days", 1);
            sendUserData("user_add", props);
        }
    }

    public static void trackAppEnd(SdkSettings sdkSettings) {
        DataAgent session = sharedInstance;
        if (session == null) return;
        session.reportAppEnd(sdkSettings);
    }

    /**
     * Stored per app key in seconds, and 0 means not stored yet. A global __first_start_time is
     * reused when present. Otherwise: if wall time plus server offset is 50,000,000 ms and 3,000
     * ms have passed since construction, the value is 49,997,000 ms, which gives 49,997 s.
     */
    private void reportFirstStartTime() {
        long timestamp = PrefsStore.getInstance().getLong("__first_start_time_"
                + appKey, 0);
        if (timestamp == 0) {
            long firstStartTimeSeconds = PrefsStore.getInstance().getLong("__first_start_time", 0);
            if (firstStartTimeSeconds > 0) {
                Logger.info("firstStartTime put:" + firstStartTimeSeconds);
                PrefsStore.getInstance().putLong("__first_start_time_" + appKey, firstStartTimeSeconds);
                appSession.firstStartTime = firstStartTimeSeconds;

                DbCache.putValue("__first_start_time_" + appKey, String.valueOf(firstStartTimeSeconds));

                if (appKey.equals(SdkConfig.getInstance().appId)) {
                    Map<String, Object> props = new HashMap<>();
                    props.put("__first_start_time", firstStartTimeSeconds);
                    sendUserData("user_setonce", props);
                }
            } else {
                long firstStartTimeMillis = System.currentTimeMillis()
                        + ServerClock.getInstance().getOffset()
                        - (SystemClock.elapsedRealtime() - startTime);
                long firstStartTimeSec = firstStartTimeMillis / 1000;
                PrefsStore.getInstance().putLong("__first_start_time_" + appKey, firstStartTimeSec);
                appSession.firstStartTime = firstStartTimeSec;

                DbCache.putValue("__first_start_time_" + appKey, String.valueOf(firstStartTimeSec));

                if (appKey.equals(SdkConfig.getInstance().appId)) {
                    Map<String, Object> props = new HashMap<>();
                    props.put("__first_start_time", firstStartTimeSec);
                    sendUserData("user_setonce", props);
                }
            }
        }
    }


    /**
     * Sent once per app key, the first time isFirstStartApp returns true. The __first_version
     * value is taken from the deviceId field. flush then attempts an upload, subject to its
     * 2-second throttle.
     */
    private void reportFirstStart() {
        if (isFirstStartApp()) {
            if (appKey.equals(SdkConfig.getInstance().appId)) {
                String firstVersion = SdkConfig.getInstance().deviceId;
                Map<String, Object> props = new HashMap<>();
                props.put("__first_version", firstVersion);
                props.put("__reg", SdkConfig.getInstance().geoCountry);
                props.put("__store", SdkConfig.getInstance().storeName);
                sendUserData("user_setonce", props);
                flush();
            }
        }
    }

    public static void flush() {
        DataAgent session = sharedInstance;
        if (session == null) return;
        session.uploadEvents();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setDataListener(RegCallback listener) {
        DataAgent session = sharedInstance;
        if (session == null) return;
        session.setInstanceDataListener(listener);
    }

    /**
     * Passes no domain, so the address check is skipped.
     */
    public static void initialize(Context context, InitListener listener) {
        DataAgent.init(context, listener, null);
    }

    /**
     * Any session state other than 1 drops every event and profile record before it is queued.
     */
    boolean isAppEnabled() {
        return initialized && appSession.state == 1;
    }

    /**
     * The checks run in order: the app must be enabled, the name must be non-empty and the name
     * must not be in the session's tag list. The payload is copied into the super-properties
     * object after them, and the result is queued.
     */
    public void trackEventWithJson(final String eventName, JSONObject payload) {
        if (!isAppEnabled()) {
            Logger.info("app enable:" + isAppEnabled());
            return;
        }

        if (StringUtils.isEmpty(eventName)) {
            Logger.info("eventName is NULL");
            return;
        }

        if (appSession.tagList.contains(eventName)) {
            Logger.info("disable event:" + eventName);
            return;
        }

        JSONObject mergedProps = buildEventProperties();
        if (payload != null) {
            try {
                JsonMerger.copyFormattedDates(payload, mergedProps, TimeZone.getDefault());
            } catch (Exception e) {
                Logger.info("mergeJSONObject" + e.getMessage());
            }
        }

        EventRecord record = new EventRecord();
        record.appKey = appKey;
        record.eventName = eventName;
        record.eventData = mergedProps;
        enqueueEvent(record);
    }

    /**
     * A null map stays null and is then rejected by sendUserProperties with a warning.
     */
    public void sendUserData(String eventName, Map<String, Object> payload) {
        sendUserProperties(eventName, payload != null ? new JSONObject(payload) : null);
    }

    public void sendUserProperties(final String eventName, final JSONObject payload) {
        if (!isAppEnabled()) {
            Logger.info("app enable:" + isAppEnabled());
            return;
        }

        if (payload == null || StringUtils.isEmpty(payload.toString())) {
            Logger.warn("User properties not null");
            return;
        }

        // Profile records carry the operation type in profileType rather than eventName, and are
        // pushed through pushProfile instead of the event queue.
        EventRecord record = new EventRecord();
        record.appKey = appKey;
        record.profileType = eventName;
        record.eventData = payload;
        sendProfile(record);
    }

    /**
     * addUser, setUser and setOnceUser differ only in the profile type string passed on.
     */
    public void addUser(Map<String, Object> payload) {
        sendUserData("user_add", payload);
    }

    public void setUser(Map<String, Object> payload) {
        sendUserData("user_set", payload);
    }

    public void setOnceUser(Map<String, Object> payload) {
        sendUserData("user_setonce", payload);
    }

    /**
     * The caller's map must be non-null and writable, because path is added to it directly. A null
     * map throws NullPointerException.
     */
    public void trackAbTest(String path, Map<String, Object> payload) {
        if (StringUtils.isEmpty(path)) {
            Logger.info("abtest path not null,please check");
            return;
        }
        payload.put("path", path);
        trackEventWithMap("eas_abtest", payload);
    }

    public void trackEventWithMap(final String eventName, Map<String, Object> payload) {
        trackEventWithJson(eventName, payload != null ? new JSONObject(payload) : null);
    }

    /**
     * Runs on a new thread, and play time is measured from the tracker's static sessionStartTime.
     * The one-second sleep only delays the end of that thread.
     */
    public void reportAppEnd(SdkSettings sdkSettings) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> props = new HashMap<>();
                long playTimeSeconds = (SystemClock.elapsedRealtime() - ActivityTracker.sessionStartTime) / 1000;
                props.put("__play_time", playTimeSeconds);
                trackEventWithMap("eas_app_end", props);

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Example: calls 1,500 ms apart attempt only one upload. A call 2,001 ms after the last
     * attempt retries if events are pending.
     */
    public void uploadEvents() {
        if (System.currentTimeMillis() - lastUploadTime > 2000L) {
            lastUploadTime = System.currentTimeMillis();

            if (EventUploader.getInstance().hasPendingEvents()) {
                try {
                    EventUploader.getInstance().uploadNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setInstanceDataListener(RegCallback listener) {
        RegistrationManager.requestReg(listener);
    }

    /**
     * Read under a per-agent lock from prefs key __super_pros plus app key. A missing value, or
     * text that fails to parse, gives an empty object.
     */
    public JSONObject getSuperProperties() {
        synchronized (superPropsLock) {
            JSONObject props = new JSONObject();
            String storedProps = PrefsStore.getInstance().getString("__super_pros" + appKey);
            if (storedProps != null) {
                try {
                    props = new JSONObject(storedProps);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return props;
        }
    }

}
