package analytics;

import android.os.SystemClock;

import app.network.ServerClock;

import org.json.JSONObject;

/**
 * 带时间戳的事件记录对象
 */
public class EventRecord {
    public String profileType;
    public String eventName;
    public String appKey;
    public JSONObject eventData;

    public long startRealtime; // 事件开始时间（毫秒）
    public long serverTimeMillis;     // 事件时间

    public int timeType;

    public String eventId;

    public EventRecord() {
        // elapsedRealtime counts from boot and does not move with wall-clock changes, which makes
        // it fit for measuring durations.
        this.startRealtime = SystemClock.elapsedRealtime(); // 自动初始化时间
        this.serverTimeMillis = ServerClock.getInstance().getServerTimeMillis();
        // The value is 2 when the server clock has synced and 1 otherwise, which marks whether
        // serverTimeMillis came from a synced clock.
        this.timeType = ServerClock.getInstance().synced ? 2 : 1 ;
    }
}
