/*
 * Fetches experiment configuration with a retry countdown and a repeating refresh. init first
 * loads the disk cache, posts an immediate request that skips the cache, and starts a Timer whose
 * default period is four hours. Each failed request posts the next attempt on the main-thread
 * handler with the count lowered by one, until the count drops below zero; error code 2001
 * restarts the Timer instead. Each Timer tick starts a new countdown at 4 that may use the cache,
 * and every success notifies the shared listener.
 */
package abtest;

import android.content.Context;
import android.os.SystemClock;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import callback.ActivationListener;
import common.ConfigLoader;
import model.Experiment;
import util.LogUtils;
import com.zenratra.utils.Logger;
import util.MainThreadHandler;

public class ABTestHelper {
    private Context context;
    /**
     * Package-private so RetryCallback can reach it; when null, a success is only logged.
     */
    ActivationListener listener;
    /**
     * At most one Timer stays live, because startRefreshTimer cancels the old one before replacing
     * it.
     */
    private Timer refreshTimer;

    class RetryRequestTask implements Runnable {
        final ABTestHelper helper;
        final JSONObject json;
        final boolean useCache;
        final int retryCount;

        class RetryCallback implements ResponseListener<Map<String, Experiment>> {
            final RetryRequestTask task;

            RetryCallback(RetryRequestTask retryRequestTask) {
                this.task = retryRequestTask;
            }

            @Override // abtest.ResponseListener
            public void onError(int code, String message) {
                // Code 2001 skips the retry countdown and replaces the refresh Timer with one of a
                // five-minute period.
                if (code == 2001) {
                    this.task.helper.startRefreshTimer(this.task.json, 300000L);
                    return;
                }
                Logger.debug("YFemoeABTestHelper code:" + code + "请求ABLog错误，重试" + message);
                // With the starting count of 4, failures post counts 3, 2 and 1 after twenty
                // seconds each, then 0 after five minutes; a failure at 0 passes -1, which
                // requestWithRetry drops, so a countdown makes at most five attempts.
                this.task.helper.requestWithRetry(this.task.json, this.task.retryCount - 1, this.task.useCache);
            }

            @Override // abtest.ResponseListener
            public void onSuccess(Map<String, Experiment> map) {
                Logger.debug("当前请求并更新完成的配置" + LogUtils.mapToString(map));
                if (this.task.helper.listener != null) {
                    this.task.helper.listener.onActiveComplete();
                } else {
                    Logger.debug("当前请求配置更新监听为null");
                }
            }
        }

        RetryRequestTask(ABTestHelper abTestHelper, JSONObject json, boolean useCache, int retryCount) {
            this.helper = abTestHelper;
            this.json = json;
            this.useCache = useCache;
            this.retryCount = retryCount;
        }

        @Override // java.lang.Runnable
        public void run() {
            Logger.debug("YFemoeABTestHelper 开始一个请求ab测试配置任务");
            new ExperimentRequester<>().requestExperiments(null, this.json, this.useCache, new RetryCallback(this));
        }
    }

    // Retry count 4 runs at once, 0 waits five minutes, others wait twenty seconds.
    final void requestWithRetry(JSONObject json, int retryCount, boolean useCache) {
        if (retryCount < 0) {
            return;
        }
        SystemClock.elapsedRealtime();
        long delay = retryCount == 0 ? 300000L : retryCount == 4 ? 0L : 20000L;
        Logger.debug("YFemoeABTestHelper 当前请求重试次数:" + retryCount + " 当前请求等待时间:" + (delay / 1000) + "秒");
        // The task carries its own count, so the callback can lower it for the next attempt.
        MainThreadHandler.getHandler().postDelayed(new RetryRequestTask(this, json, useCache, retryCount), delay);
    }

    final void startRefreshTimer(final JSONObject json, long interval) {
        // Zero selects the four-hour default; the period serves as both the first delay and the
        // repeat interval.
        long period = interval == 0 ? 14400000L : interval;
        Logger.debug("开始倒计时，循环定时请求时间" + period);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override // java.util.TimerTask, java.lang.Runnable
            public void run() {
                Logger.debug("倒计时结束，重新请求AB测试参数");
                // A tick starts a fresh countdown even if an earlier one is still pending, and it
                // may use the cache.
                ABTestHelper.this.requestWithRetry(json, 4, true);
            }
        }, period, period);
    }

    public void init(Context context, ActivationListener activationListener) {
        this.context = context;
        this.listener = activationListener;
        // The stored config is indexed before any request, so lookups have values while the
        // network request is pending.
        ExperimentCacheManager.getInstance().loadFromDisk();
        try {
            JSONObject requestConfig = ConfigLoader.loadRequestConfig(context);
            // The first request passes false, so it does not use the cache.
            requestWithRetry(requestConfig, 4, false);
            if (requestConfig != null) {
                startRefreshTimer(requestConfig, 0L);
            }
        } catch (Exception e) {
            // A failure here is only printed, and init returns normally.
            e.printStackTrace();
        }
    }
}
