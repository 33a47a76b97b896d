/*
 * Keeps a process-wide table of string configuration values that the host app reads by key. The
 * table is built from defaults in an XML resource plus the latest record stored in a local
 * database, and that record is refreshed from a remote endpoint. init stages XML entries in the
 * pending map, layers the stored record on top and swaps the result into the active map under a
 * write lock. The first Activity seen starts ABTest setup and an immediate plus periodic fetch.
 * Responses go through dispatchResponse to applyRemoteData, which saves version and update time in
 * shared preferences and inserts a database row; handleActiveCompletion later rebuilds the active
 * map the same way init does.
 */
package remoteconfig;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import abtest.ABTest;
import fetch.Fetcher;
import callback.ActivationListener;
import listener.ActiveListener;
import com.zenratra.utils.Logger;
import model.ConfigItem;
import model.ConfigRecord;
import storage.DbManager;
import storage.Prefs;
import util.ConfigLoader;
import util.HttpHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 远程参数模块
 */

public class RemoteConfig {
    /**
     * Global switch: when false, init, startRemoteTask, setSettings and setActiveCallback return
     * early and getConfig returns null; the AB test setters and getters do not check it.
     */
    public static boolean enabled = true;

    /**
     * Reentrancy is required because handleActiveCompletion holds the write lock while calling
     * loadXmlConfig and applyDbConfig, which lock it again; getConfig takes the read side so
     * readers never see the active map half swapped.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock(true); // true 表示公平锁

    /**
     * Created only when init receives a non-Activity context; the null check stops repeated init
     * calls from registering a second tracker.
     */
    private ActivityLifecycleTracker activityCallback;
    private SdkSettings settings;
    private ActiveListener activeCallback;
    private ActivationListener abTestCallback;
    private int xmlResId;
    private boolean abTestEnabled = false;

    /**
     * Set once by whichever path first sees an Activity (init or the tracker), so ABTest.init and
     * the fetch schedule start once per process; volatile makes the write visible to other
     * threads.
     */
    private volatile boolean activityInitialized = false;

    /**
     * Shared by every retry in the process, including retries of periodic requests; retryRequest
     * compares its value before incrementing with 3 to pick a normal retry or the final fallback.
     */
    private volatile static AtomicInteger requestCount = new AtomicInteger(0);

    /**
     * Key to raw value for each accepted XML entry; filled by loadXmlConfig alongside
     * pendingConfig.
     */
    private static Map<String, String> defaultConfig = new HashMap<>();//默认配置
    /**
     * The only map getConfig reads; its contents are replaced wholesale, never merged, each time
     * pendingConfig is promoted.
     */
    private static Map<String, ConfigItem> activeConfig = new HashMap<>();//最终的配置
    /**
     * Staging map: loadXmlConfig puts defaults first, applyDbConfig then puts database entries, so
     * a database value for the same key replaces the XML default before the whole map is copied
     * into activeConfig and cleared.
     */
    private static Map<String, ConfigItem> pendingConfig = new HashMap<>();//待生效的配置

    /**
     * Picks which of the two endpoints sendRequest posts to; init overwrites it from the
     * APP_INLAND flag on every call.
     */
    public static boolean inland = false;//default : get the foreign config

    /**
     * Holds the first non-null context passed to init; later calls keep the original, and every
     * storage, preference and network helper uses it.
     */
    private static Context appContext;

    //请求时间的间隔 默认是4小时
    public static long requestInterval = 4 * 60 * 60 * 1000L;

    /**
     * A letter or underscore followed by 1 to 255 letters, digits or underscores, so keys are 2 to
     * 256 characters: "a" fails, "_x1" passes. The test runs on the trimmed key, while the
     * untrimmed key is what gets stored.
     */
    public static final Pattern keyPattern = Pattern.compile("^[a-zA-Z_][a-zA-Z0-9_]{1,255}");

    private RemoteConfig() {
    }

    /**
     * The instance is built when getInstance first touches this holder class, and JVM class
     * initialisation makes that creation happen once even under concurrent calls.
     */
    public static class InstanceHolder {
        private final static RemoteConfig instance = new RemoteConfig();
    }

    public static RemoteConfig getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 初始化SDK
     * @param context
     */
    public void init(Context context) {

        if (!enabled) {
            return;
        }
        if (context == null) {
            return;
        }

        // Only the first context is stored, so a later Activity context passed to init does not
        // replace an earlier one.
        if (appContext == null) {
            appContext = context;
        }

        this.inland = ConfigLoader.getBooleanFlag(context, "APP_INLAND");

        // XML defaults must be staged before the database record is applied, otherwise
        // applyDbConfig would promote only database entries and the stored values could not
        // override defaults.
        loadXmlConfig(appContext, xmlResId);

        //加载存入数据库的config
        ConfigRecord record = DbManager.getInstance(appContext).getRecord();
        Logger.log("YFRemoteConfig--cconfig version:" + RemoteConfig.getVersion() + " isInland是否使用国内地址:" + inland);
        if (record != null) {
            Logger.log("YFRemoteConfigentyOne __a：" + record.active + " __c" + record.content + " __ts" + record.timestamp);
        }
        // A null record still runs the promotion branch, so the active map ends up holding the XML
        // defaults alone.
        applyDbConfig(record);

        // With an Activity in hand, fetching starts now; with any other context, the work waits
        // for the first onActivityStarted of the registered tracker.
        if (context instanceof Activity) {
            Logger.log("YFRemoteConfig" + "context instanceof Activity");
            if (!activityInitialized) {
                activityInitialized = true;
                Logger.log("YFRemoteConfig" + "Activity init 开始请求配置");
                try {
                    if (abTestEnabled) {
                        ABTest.init(context, abTestCallback);
                    } else {
                        Logger.log("YFRemoteConfig 当前abTest未打开");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("YFRemoteConfig YFABTest.initABTest error " + e.getMessage());
                }
                fetchOnline();
            }
        } else {
            Logger.log("YFRemoteConfig" + "context instanceof not Activity");
            if (activityCallback == null) {
                activityCallback = new ActivityLifecycleTracker();
                // The cast relies on the application context being an Application instance, which
                // registerActivityLifecycleCallbacks needs.
                Application application = (Application) context.getApplicationContext();
                application.registerActivityLifecycleCallbacks(activityCallback);
            }
        }
    }

    public static String getVersion() {
        return "1.0.7";
    }

    /**
     * ConfigLoader builds the request body once; the immediate send obeys the request-interval
     * check, while the timer's repeats bypass it. A null body means sendRequest does nothing and
     * no timer is scheduled; any exception is printed and swallowed.
     */
    private void fetchOnline() {
        try {
            JSONObject reqData = ConfigLoader.loadConfig(appContext);
            //立即请求一次，之后按间隔时间重复请求
            sendRequest(reqData, "", false);
            if (reqData != null) {
                scheduleRepeatRequest(reqData, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same reqData object is mutated in place and reused by the timer, so each send overwrites
     * the version, before_update_time and config_version fields with the values stored at that
     * moment.
     */
    private void sendRequest(JSONObject reqData, String appId, boolean repeat) {
        if (reqData == null) {
            return;
        }
        boolean withinInterval = false;
        try {
            SharedPreferences prefs = Prefs.getPreferences(appContext);
            long oldVersion = prefs.getLong("cconfig_sp_last_version", 0);
            long oldUpdateTime = prefs.getLong("cconfig_sp_last_request_time", 0);

            // If reading preferences throws, withinInterval stays false and the request is still
            // sent.
            withinInterval = isWithinRequestInterval(oldUpdateTime);

            //增加新的字段
            reqData.put("version", oldVersion);
            reqData.put("before_update_time", oldUpdateTime);
            reqData.put("config_version", RemoteConfig.getVersion());

        } catch (Exception e) {
            Logger.log("YFRemoteConfig[imprint] get version time fail" + e.getMessage());
        }
        try {
            Logger.log("YFRemoteConfig[imprint] send request. appid: " + appId);

            // The endpoint is chosen per call, so a change to inland takes effect on the next
            // send, including timer sends.
            String url = inland ? "https://cn.config.example/param/v1/" : "https://config.example/param/v1/";
            Logger.log("YFRemoteConfig[imprint] request url:" + url + " reqData:" + reqData.toString());
            //请求发送条件
            //1. 当前属于倒计时请求
            //2. 不处于间隔时间内
            if (repeat) {
                Logger.log("YFRemoteConfig[imprint] 当前属于倒计时请求，不过滤间隔时间");
            } else if (withinInterval) {
                Logger.log("YFRemoteConfig[imprint] 不能请求在线配置，还在间隔时间内 ");
                return;
            }

            requestConfig(url, reqData.toString());
        } catch (Exception e) {
            Logger.log("YFRemoteConfig[imprint] fail" + e.getMessage());
        }
    }

    /**
     * java.util.Timer runs the task on its own background thread; the first run comes after
     * requestInterval milliseconds and repeats every requestInterval after that, e.g. 14,400,000
     * ms (4 hours) by default.
     */
    private void scheduleRepeatRequest(final JSONObject reqData, final String appId) {
        Logger.log("TEST--再次获取在线配置的间隔时间" + requestInterval);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.log("TEST--重新请求在线参数=======================");
                sendRequest(reqData, appId, true);
            }
        }, requestInterval, requestInterval);
    }


    /**
     * The record content is a JSON array whose elements are JSON objects using the short fields k,
     * v, t, e and g. A malformed element is logged and skipped without stopping the loop; if the
     * array itself fails to parse, the swap is skipped, activeConfig keeps its previous contents
     * and pendingConfig keeps the staged XML entries. Example: ["{\"k\":\"a1\",\"v\":\"x\"}"]
     * yields active entry a1 with value x.
     */
    private void applyDbConfig(ConfigRecord record) {
        Logger.log("YFRemoteConfig初始化数据库操作");
        if (record != null) {
            String content = record.content;
            try {
                lock.writeLock().lock();
                if (!TextUtils.isEmpty(content)) {
                    JSONArray entries = new JSONArray(content);
                    for (int i = 0; i < entries.length(); i++) {
                        try {
                            JSONObject jsonObject = new JSONObject(entries.getString(i));
                            ConfigItem configItem = new ConfigItem();
                            String k = "";
                            if (jsonObject.has("k")) {
                                k = jsonObject.getString("k");
                                configItem.key = k;
                            }
                            if (jsonObject.has("v")) {
                                configItem.value = jsonObject.getString("v");
                            }
                            if (jsonObject.has("t")) {
                                configItem.type = jsonObject.getString("t");
                            }
                            if (jsonObject.has("e")) {
                                configItem.extra = jsonObject.getString("e");
                            }
                            if (jsonObject.has("g")) {
                                configItem.group = jsonObject.getString("g");
                            }
                            // Entries without a k field, or with an empty one, are dropped;
                            // duplicate keys keep the last element in the array.
                            if (!TextUtils.isEmpty(k)) {
                                pendingConfig.put(jsonObject.getString("k"), configItem);
                            }
                        } catch (Exception e) {
                            Logger.log("YFRemoteConfig[active] new __ts active false");
                        }
                    }
                }
                Logger.log("YFRemoteConfigxml默认配置与在线参数合并后的配置:" + mapToString(pendingConfig));
                // Clearing first means any key present in neither the XML nor this record
                // disappears from the active map.
                activeConfig.clear();
                activeConfig.putAll(pendingConfig);
                pendingConfig.clear();

                Logger.log("YFRemoteConfig[active] new __ts active success i");
            } catch (Exception e) {
                Logger.log("YFRemoteConfig[active] new __ts active false");
            } finally {
                lock.writeLock().unlock();
            }
        } else {
            //加载本地的默认参数
            try {
                Logger.log("YFRemoteConfig远程数据为空，加载本地xml默认配置");
                lock.writeLock().lock();
                activeConfig.clear();
                activeConfig.putAll(pendingConfig);
                pendingConfig.clear();
                Logger.log("YFRemoteConfig[active] new __ts active success ii");
            } catch (Exception e) {
            } finally {
                lock.writeLock().unlock();
            }
        }
    }


    /**
     * Walks the compiled XML with a pull parser expecting entry elements that contain key and
     * value elements. The most recent start tag name decides whether a text event fills key or
     * value, and each closing entry tag commits the pair when both are set and the key matches
     * keyPattern. A zero or negative resource id returns before taking the lock; parse and IO
     * errors are logged, and the parser is closed and the lock released in finally.
     */
    private void loadXmlConfig(Context context, int xmlResId) {
        Logger.log("YFRemoteConfig初始化xml操作");
        if (context == null) {
            return;
        }
        if (xmlResId <= 0) {
            return;
        }
        XmlResourceParser parser = null;
        try {
            lock.writeLock().lock();
            Resources resources = context.getResources();
            // 获取 XML 解析器
            parser = resources.getXml(xmlResId);
            int eventType = parser.getEventType();
            String currentTag = null;
            String key = null;
            String value = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        Logger.log("YFRemoteConfigxml解析开始");
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        if ("key".equals(currentTag)) {
                            key = parser.getText();
                        } else if ("value".equals(currentTag)) {
                            value = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("entry")) {
                            if (key != null && value != null) {

                                if (keyPattern.matcher(key.trim()).matches()) {
                                    defaultConfig.put(key, value);
                                    ConfigItem configItem = new ConfigItem();
                                    configItem.key = key;
                                    configItem.value = value;
                                    pendingConfig.put(key, configItem);
                                }
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            Logger.log("YFRemoteConfigxmlentyMap 当前默认配置:" + mapToString(pendingConfig));
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Logger.log("YFRemoteConfig[xmlLoad] xml load fail");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("YFRemoteConfig[xmlLoad] xml load fail");
        } finally {
            if (parser != null) {
                parser.close();
            }
            lock.writeLock().unlock();
        }
    }

    /**
     * Writes one row into the __cc table with timestamp, content and active flag; endTransaction
     * commits only if setTransactionSuccessful was reached, so a failed insert leaves nothing
     * written. All errors are swallowed, and the manager is closed in every case.
     */
    private void insertConfigRecord(String json, String timeStamp, String active) {
        DbManager manager = DbManager.getInstance(appContext);
        try {
            manager.open();
            manager.database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("__ts", timeStamp);
            contentValues.put("__c", json);
            contentValues.put("__a", active);
            Logger.log("YFRemoteConfig[DbManager] insert timeStamp: " + timeStamp + " content: " + json + " active: " + active);
            manager.database.insert("__cc", null, contentValues);
            manager.database.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            Logger.log("YFRemoteConfig[DbManager] insert failed");
        } catch (Throwable ignored) {
        } finally {
            if (manager.database != null) {
                try {
                    manager.database.endTransaction();
                } catch (Throwable ignored) {
                }
            }
            manager.close();
        }
    }


    /**
     * Formats a map only for log output, one "[K] -> key [V] -> item" pair per entry, using
     * ConfigItem.toString; a null map gives an empty string.
     */
    private String mapToString(Map<String, ConfigItem> map) {
        StringBuffer stringBuffer = new StringBuffer();
        if (map != null) {
            for (Map.Entry<String, ConfigItem> entry : map.entrySet()) {
                String mapKey = entry.getKey();
                String mapValue = entry.getValue().toString();
                stringBuffer.append("\n" + "[K] -> " + mapKey + " ");
                stringBuffer.append("[V] -> " + mapValue + "\n");
            }
        }
        return stringBuffer.toString();
    }


    /**
     * Transport failure retries after 60 seconds, a non-200 status retries after 20 seconds, and a
     * 200 body is parsed and handed to dispatchResponse with code 1. Retries sleep on whatever
     * thread HttpHelper uses for the callback.
     */
    private void requestConfig(final String url, final String data) {
        try {
            Logger.log("YFRemoteConfig[imprint] one request" + url);
            HttpHelper.request(url, null, data, false, new HttpHelper.Callback() {
                @Override
                public void onFailure(HttpHelper.Response response) {
                    Logger.log("YFRemoteConfig[imprint] fail:" + response.reason + " code:" + response.code + " " + response.body);
                    retryRequest(url, data, 20 * 3);
                }

                @Override
                public void onSuccess(HttpHelper.Response response) {
                    Logger.log("YFRemoteConfig request config onSuccess code：" + response.code);
                    if (response.code != HttpURLConnection.HTTP_OK) {
                        retryRequest(url, data, 20);
                        return;
                    }
                    String result = HttpHelper.parseBody(response.body);
                    Logger.log("YFRemoteConfig request config onSuccess respse：" + result);
                    RemoteConfig.getInstance().dispatchResponse(1, result);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The last attempt after the retries: it does not retry again, and it dispatches the body
     * whatever the status code is.
     */
    private void requestConfigFallback(final String url, final String data) {
        try {
            HttpHelper.request(url, null, data, false, new HttpHelper.Callback() {
                @Override
                public void onFailure(HttpHelper.Response response) {
                    Logger.log("YFRemoteConfig[imprint] request2 fail:" + response.reason + " code:" + response.code + " " + response.body);
                }

                @Override
                public void onSuccess(HttpHelper.Response response) {
                    String result = HttpHelper.parseBody(response.body);
                    Logger.log("YFRemoteConfigrequest2 code:" + response.code + "\n reponse:" + result);
                    RemoteConfig.getInstance().dispatchResponse(1, result);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * time is in seconds. getAndIncrement returns the prior count, so the first three retries
     * (counts 0, 1, 2) sleep time seconds and call requestConfig again; from the fourth on, the
     * thread sleeps 300,000 ms and uses the fallback. Example: three transport failures wait 60 s
     * each, then a fourth waits 5 minutes. Interruption skips the retry.
     */
    private void retryRequest(String url, String req, int time) {
        Logger.log("YFRemoteConfigrequest error " + time);
        try {
            //请求失败3次后，5分钟后再请求最后一次
            if (requestCount.getAndIncrement() >= 3) {
                Thread.sleep(1000 * 60 * 5);
                requestConfigFallback(url, req);
            } else {
                Thread.sleep(time * 1000);
                Logger.log("YFRemoteConfig request agin num:" + requestCount.get());
                requestConfig(url, req);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Zero counts as "no version" and is never stored; otherwise the value is written with commit,
     * which blocks until it is saved, whenever it differs from the stored one.
     */
    private boolean saveVersionIfChanged(long version) {
        SharedPreferences prefs = Prefs.getPreferences(appContext);
        if (version != 0l && prefs != null) {
            long oldVersion = prefs.getLong("cconfig_sp_last_version", 0);
            if (oldVersion == 0l || version != oldVersion) {
                SharedPreferences.Editor edit = prefs.edit();
                Logger.log("YFRemoteConfig[imprint]--save version :" + version);
                edit.putLong("cconfig_sp_last_version", version);
                edit.commit();
                return true;
            }
        }
        return false;
    }

    //请求的时间保存起来，用于判断请求间隔时间
    private boolean saveRequestTimeIfChanged(long updateTime) {
        SharedPreferences prefs = Prefs.getPreferences(appContext);
        if (updateTime != 0l && prefs != null) {
            long oldTimeStamp = prefs.getLong("cconfig_sp_last_request_time", 0);
            if (oldTimeStamp == 0 || !(updateTime == (oldTimeStamp))) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong("cconfig_sp_last_request_time", updateTime);
                edit.commit();
                return true;
            } else {
                Logger.log("YFRemoteConfig[imprint] newTimeStamp.equals(oldTimeStamp)");
            }
        }
        return false;
    }

    /**
     * Works in seconds, so stored update times are treated as epoch seconds, and the window is a
     * fixed 14,400 s, separate from requestInterval. Example: stored 1,000,000 gives next
     * 1,014,400; a current time of 1,010,000 is inside the window and the request is skipped. A
     * stored 0 gives 14,400, which any current clock exceeds, so the first request is never
     * skipped.
     */
    private boolean isWithinRequestInterval(long oldUpdateTime) {
        //计算下一次在线参数可以请求的时间
        long requestime = oldUpdateTime + 4 * 60 * 60;
        long currentime = System.currentTimeMillis() / 1000;
        boolean withinInterval = currentime < requestime;
        Logger.log("YFRemoteConfig[imprint] 下一次在线参数可以请求的时间 requestime: " + requestime + " currentime:" + currentime + " 当前时间是否小于下次能够请求时间：" + withinInterval);
        return withinInterval;
    }

    //解析收到的远程数据、存入数据库
    public void applyRemoteData(String dataJson) {
        if (TextUtils.isEmpty(dataJson)) {
            return;
        }
        try {
            lock.writeLock().lock();
            JSONObject reponseJson = new JSONObject(dataJson);
            String content = "";
            long newVersion = 0;
            //处理version
            if (reponseJson.has("version")) {
                newVersion = reponseJson.getLong("version");
                saveVersionIfChanged(newVersion);
            }
            long newTimeStamp = 0;
            if (reponseJson.has("updateTime")) {
                newTimeStamp = reponseJson.getLong("updateTime");
            }
            //检测请求的时间与上一次有区别不，没有区别不处理
            if (saveRequestTimeIfChanged(newTimeStamp)) {//即时的数据库更新数据
                if (reponseJson.has("data")) {
                    content = reponseJson.getString("data");
                }
                String timeStamp = String.valueOf(newTimeStamp);
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(timeStamp)) {
                    insertConfigRecord(content, timeStamp, "0");
                    DbManager.getInstance(appContext).notifyChanged();
                    Logger.log("YFRemoteConfigget new config success:" + (settings != null && settings.isDebug()));
                    //这里的回调是请求成功回来的回调
                    if (settings != null) {
                        if (!settings.isDebug()) {
                            if (activeCallback != null) {
                                activeCallback.onFetchComplete();
                            }
                        } else {
                            if (settings != null) {
                                startRemoteTask();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Only message code 3 is handled; every other code is ignored.
     */
    public void dispatchActive(int msg, boolean activated) {
        if (msg == 3) {
            handleActiveCompletion(activated);
        }
    }

    /**
     * Only code 1 carries response JSON to applyRemoteData; other codes are ignored.
     */
    public void dispatchResponse(int what, String dataJson) {
        if (what == 1) {
            applyRemoteData(dataJson);
        }
    }

    /**
     * 请求结束后激活当前配置
     */
    private void handleActiveCompletion(Boolean result) {
        // The write lock is held across the whole rebuild so getConfig waits until the new map is
        // in place; the nested lock calls in the helpers succeed because the lock is reentrant. A
        // false result changes nothing, and a null Boolean throws on unboxing, which the catch
        // swallows.
        try {
            lock.writeLock().lock();
            if (result) {
                loadXmlConfig(appContext, xmlResId);
                //加载存入数据库的config
                ConfigRecord record = DbManager.getInstance(appContext).getRecord();
                applyDbConfig(record);
                Logger.log("YFRemoteConfigactive new __ts success");
                // The completion listener is notified only when settings have been provided,
                // matching the gate in applyRemoteData.
                if (settings != null && activeCallback != null) {
                    activeCallback.onActiveComplete();
                }
            }
        } catch (Exception e) {
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Calls Fetcher.run directly, so the fetch runs on the caller's thread; it needs init to have
     * stored a context first, and any exception is swallowed.
     */
    public void startRemoteTask() {
        if (!enabled) {
            Logger.log("YFRemoteConfigremote __ts disable");
            return;
        }
        if (appContext == null) {
            Logger.log("YFRemoteConfigUMRemoteConfig did not init");
            return;
        }
        try {
            new Fetcher(appContext).run();
        } catch (Exception ignored) {
        }
    }

    /**
     * A null argument is ignored, so settings once set cannot be cleared here.
     */
    public synchronized void setSettings(SdkSettings settings) {
        if (!enabled) {
            Logger.log("YFRemoteConfigremote __ts disable");
            return;
        }
        if (settings != null) {
            this.settings = settings;
        }
    }

    /**
     * A null listener is ignored, so the previous listener stays in place.
     */
    public synchronized void setActiveCallback(ActiveListener activeCallback) {
        if (!enabled) {
            Logger.log("YFRemoteConfigremote __ts disable");
            return;
        }
        if (activeCallback != null) {
            this.activeCallback = activeCallback;
        }
    }

    /**
     * When AB testing is off, the caller's default comes back unchanged without touching ABTest.
     */
    public <T> T getAbTestValue(String key, T defaultValue) {
        if (abTestEnabled) {
            return ABTest.getInstance().getValue(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns null while AB testing is off, so callers cannot tell that apart from a missing key.
     */
    public String getAbTestString(String key) {
        if (abTestEnabled) {
            return ABTest.getInstance().getString(key);
        } else {
            return null;
        }
    }

    /**
     * Not gated by the global enabled flag; it has to be set before the first Activity is seen,
     * because ABTest.init runs only in that one-time block.
     */
    public synchronized void setAbTestEnabled(boolean abTestEnabled) {
        this.abTestEnabled = abTestEnabled;
    }

    /**
     * The callback is kept only after setAbTestEnabled(true) and setSettings have been
     * called. In any other order it is silently dropped.
     */
    public synchronized void setAbTestCallback(ActivationListener abTestCallback) {
        if (!abTestEnabled) {
            Logger.log("YFRemoteConfigabetst  disable");
            return;
        }
        if (settings != null) {
            this.abTestCallback = abTestCallback;
        }
    }


    //获取参数值
    public String getConfig(String key) {
        if (!enabled) {
            Logger.log("YFRemoteConfigremote __ts disable");
            return null;
        }
        if (appContext == null) {
            Logger.log("YFRemoteConfigUMRemoteConfig did not init");
            return null;
        }
        String value = null;
        try {
            lock.readLock().lock();
            ConfigItem item = activeConfig.get(key);
            if (item != null) {
                value = item.value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return value;
    }


    /**
     * Inner, non-static class so it can read the outer instance's flags and call fetchOnline; it
     * counts started activities and triggers the same one-time ABTest setup and fetch as init does
     * with an Activity.
     */
    public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        private int startedCount = 0;
        private long lastStopTime = 0;
        private long startTime = SystemClock.elapsedRealtime();

        ActivityLifecycleTracker() {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if (!activityInitialized) {
                activityInitialized = true;
                Logger.log("YFRemoteConfig" + "onActivityStarted 开始请求配置");
                try {
                    if (abTestEnabled) {
                        ABTest.init(appContext, abTestCallback);
                    } else {
                        Logger.log("YFRemoteConfig 当前abTest未打开");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("YFRemoteConfig YFABTest.initABTest error " + e.getMessage());
                }
                fetchOnline();
            }
            // startTime is reset only when the count rises from 0 to 1, i.e. when the app returns
            // to the foreground.
            if (startedCount == 1) {
                startTime = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at 0 because a stop can arrive for an activity that started before this
            // tracker was registered, with no matching start counted.
            startedCount--;
            if (startedCount < 0) {
                startedCount = 0;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
