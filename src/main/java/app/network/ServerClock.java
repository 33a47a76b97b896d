/*
 * Keeps a server-corrected clock. `startSync` starts one background thread that asks the
 * `ServerUrls.ntpServers` in order until one answers, then records the offset and anchors server
 * time to `SystemClock.elapsedRealtime`, so later reads follow the monotonic clock rather than the
 * device wall clock. `getServerTimeMillis` and `formatServerTime` read that anchor and fall back
 * to device time before a sync or when the result is outside the accepted range. The fields are
 * volatile because the sync thread writes them while other threads read them.
 */
package app.network;

import analytics.ServerUrls;

import android.os.SystemClock;

import com.zenratra.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ServerClock {
    private static ServerClock instance;

    /**
     * Zero until a sync succeeds; `getServerTimeMillis` treats zero as not synced.
     */
    private volatile long elapsedTimeBase;
    private volatile long serverTimeBase;

    private volatile long startElapsed;

    /**
     * NTP clock offset in milliseconds, 0 before a sync.
     */
    private volatile long serverOffset;

    private final int timeoutMillis = 3 * 1000;
    public volatile boolean synced = false;
    public volatile boolean started = false; //防止同步没完成，多次被调用请求

    /**
     * Left-pads with zeros to `len` digits: `val` 5 with `len` 2 gives "05"; longer values are
     * unchanged.
     */
    private static void padNumber(StringBuilder sb, int len, int val){
        String str = Integer.toString(val);
        for (int i = 0; i < len - str.length(); i++)
            sb.append('0');
        sb.append(str);
    }

    public static ServerClock getInstance() {
        if(instance == null) {
            instance = new ServerClock();
        }
        return instance;
    }

    private ServerClock() {
    }

    //获取时区校准
    public static String getTimeZoneOffsetString() {
        // The raw offset leaves out daylight saving. For example, -330 minutes gives sign '-', 330
        // / 60 = 5 and 330 % 60 = 30, so "-0530".
        int tzOff = TimeZone.getDefault().getRawOffset() / 60000;   // in minutes
        int sign;
        if (tzOff < 0) {
            tzOff = -tzOff;
            sign = '-';
        } else {
            sign = '+';
        }

        StringBuilder sb = new StringBuilder(9);
        sb.append((char)sign);
        padNumber(sb, 2, tzOff / 60);
        padNumber(sb, 2, tzOff % 60);
        return  sb.toString();

    }

    //只接受2024-12-18到2029-12-18之间的时间
    private boolean isValidTime(long time) {
        return time >= 1734495149000L && time < 1892261549000L;
    }

    private void syncTime(){

        for(String url:ServerUrls.ntpServers ){
            NtpClient client = new NtpClient();
            if (!client.requestTime(url, timeoutMillis)) {
                continue;
            }
            // Another pass has already synced, so nothing is overwritten.
            if(synced){
                break;
            }
            // 更新开机偏移时间
            elapsedTimeBase = SystemClock.elapsedRealtime(); //开机到现在的时间
            serverOffset = client.getClockOffset();
            serverTimeBase = System.currentTimeMillis() + client.getClockOffset(); //server time
            synced = true;

            // The listener is read once into a local, so one value is both tested and called.
            SyncListener syncListener = this.listener;
            if(syncListener !=  null){
                syncListener.onCall();
            }

            break;
        }
    }

    public void startSync(){
        if(this.synced){
            return;
        }
        if(this.started){
            return;
        }
        // `started` is never reset, so the loop runs at most once per instance, even when no
        // server answers.
        this.started = true;
        this.startElapsed = SystemClock.elapsedRealtime();
        new Thread(this::syncTime).start();
    }

    public String formatLocalTime(String format) {
        try {
            Date date = new Date(System.currentTimeMillis());
            // Uses device time in English; an invalid pattern makes this return "".
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, new Locale("en"));
            return dateFormat.format(date);
        } catch (Exception e) {
            Logger.debug("getLocatTimeFormat" + e.getMessage());
        }
        return "";
    }

    public long getOffset()
    {
        return serverOffset;
    }

    public long getServerTimeMillis() {
        long serverTime;
        if (elapsedTimeBase == 0) {
            serverTime = System.currentTimeMillis();
        } else {
            // Elapsed time since the sync is added to the server time taken then; for example,
            // server base 1,000,000 at elapsed 500 and elapsed now 2,500 give 1,002,000 before the
            // range check.
            serverTime = SystemClock.elapsedRealtime() - elapsedTimeBase + serverTimeBase;
        }

        // The range check covers both branches: the lower bound is inclusive and the upper bound
        // exclusive.
        if (!isValidTime(serverTime)) {
            serverTime = System.currentTimeMillis();
            Logger.debug("不在范围内使用本地时间:" + serverTime);
        }
        return serverTime;
    }

    public String formatServerTime(String format) {
        Date date = new Date(getServerTimeMillis());
        // Uses the default locale and time zone, with no catch, so an invalid pattern throws to
        // the caller.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public boolean isSynced() {
        // Once 10,000 ms have passed since `startSync`, this reports true even without a sync:
        // started at elapsed 50,000, it is true from 60,001.
        return synced || (started && startElapsed < (SystemClock.elapsedRealtime()-10000));
    }

    public interface SyncListener {
        void onCall();
    }

    private SyncListener listener = null;

    public void setListener(SyncListener listener) {
        // Only the first listener is kept; later calls are ignored.
        if(this.listener == null)
            this.listener = listener;
    }
    
}
