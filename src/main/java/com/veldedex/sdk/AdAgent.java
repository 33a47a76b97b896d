/*
 * Wraps the AppLovin MAX banner, MREC, interstitial, native and rewarded video formats for a Unity
 * game on Android, all tied to the Activity passed to setContent. Each load method builds its MAX
 * object and listener once, then requests an ad. The listeners set readiness flags and, when the
 * load was asked to show, display the ad as soon as it arrives. Failed or used ads are reloaded
 * after a delay from a new thread, a Handler or a Timer. Rewarded video events and revenue go to
 * Unity through UnitySendMessage, and revenue also goes to Adjust.
 */
package com.veldedex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AdAgent {
    private static final String TAG = "AdAgent";

    // Banner
    private MaxAdView mBannerView;
    private RelativeLayout mBannerAdContainer;
    /**
     * Static, so these flags are shared by every AdAgent instance while the views belong to one
     * instance. hasBanner is set by onAdLoaded and cleared by either failure callback.
     * canShowBanner records whether showBanner or hideBanner was called last, so a banner that
     * finishes loading later shows itself only after showBanner.
     */
    private static boolean hasBanner = false;
    private static boolean canShowBanner = false;

    // MREC
    private RelativeLayout mMRECContainer;
    private MaxAdView mMRECAdView;
    private static boolean isMRECReady = false;

    // Interstitial
    private MaxInterstitialAd mInterstitialAd;
    /**
     * True from onAdLoaded until the ad is shown, displayed or a new load starts;
     * showInterstitialAd needs both this and the SDK's isReady.
     */
    private static boolean hasInterstitial = false;
    /**
     * Overwritten on every loadInterstitialAd call, so the latest call wins: a reload passing
     * false replaces an earlier request to show on load.
     */
    private static boolean mIsLoadedAndShowInterstitial = false;
    /**
     * Counts consecutive failed loads and feeds the backoff exponent; onAdLoaded resets it to 0.
     */
    private int  retryAttemptInter = 0;
    private String mInterstitialPlacement;

    // Native
    private MaxAd mNativeAd;
    private MaxNativeAdLoader mNativeAdLoader;
    private RelativeLayout mNativeContainer;
    private static boolean hasNative = false;
    private static boolean mIsLoadedAndShowNative = false;

    // Reward video
    private MaxRewardedAd mRewardedAd;
    private static boolean mIsLoadedAndShowRewardVideo = false;
    private int retryAttemptRewarded = 0;
    /**
     * True from loadAd until the load succeeds or fails; isRewardVideoReady checks it so that it
     * does not start a second load while one is in flight.
     */
    private static boolean isRewardVideoLoading = false;
    private static boolean hasRewardVideoAd = false;
    private String mRewardVideoPlacement;

    /**
     * Set by setContent; every public method uses it, so setContent must run first.
     */
    private Activity activity;

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    void ShowToastText(String message){
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Runs on the UI thread. The container is kept while the banner view is destroyed and nulled,
     * so the next loadBanner builds a new view and listener and attaches it. hasBanner is left as
     * it is, but showBanner also needs mBannerView to be non-null, so it falls back to loadBanner.
     */
    public void destroyBanner(){
        Log.i(TAG, " removeBanner ");
        activity.runOnUiThread(()-> {
            try{
                if (mBannerAdContainer != null) {
                    mBannerAdContainer.removeAllViews();
                }

                if (mBannerView != null) {
                    mBannerView.destroy();
                    mBannerView = null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Asks the SDK directly rather than the hasInterstitial flag; mInterstitialAd must have been
     * created by loadInterstitialAd first.
     */
    public boolean hasInterstitialAd(){
        Log.d(TAG, "hasInterstitialAd: " + mInterstitialAd.isReady());
        return mInterstitialAd.isReady();
    }

    public boolean hasNativeAd(){
        Log.d(TAG, "hasNativeAd: "+hasNative );
        return hasNative;
    }

    /**
     * canShowBanner is cleared before the UI work is posted, so an onAdLoaded that arrives
     * afterwards leaves the banner hidden. Stopping auto-refresh means no new banner loads while
     * it is hidden; showBanner restarts it.
     */
    public void hideBanner(){
        Log.i(TAG, " hideBanner ");
        canShowBanner = false;
        activity.runOnUiThread(()-> {
            if (mBannerAdContainer != null) {
                mBannerAdContainer.setVisibility(View.GONE);
            }
            if (mBannerView != null) {
                mBannerView.stopAutoRefresh();
            }
        });
    }

    /**
     * The view is kept, only hidden and paused. If loadMRECAd has not run yet, the exception from
     * the missing view is caught and printed.
     */
    public void hideMRECAd() {
        Log.i(TAG, " hideMRECAd ");
        activity.runOnUiThread(() -> {
            try {
                mMRECAdView.setVisibility(View.GONE);
                mMRECAdView.stopAutoRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Empties the container and at once starts loading a replacement without showing it. hasNative
     * stays false until that ad arrives. Because this already runs on the UI thread,
     * loadNativeAd's runOnUiThread runs inline.
     */
    public void hideNativeAd(){
        Log.d(TAG, " hideNativeAd ");
        activity.runOnUiThread(() -> {
            mNativeContainer.removeAllViews();
            mNativeContainer.setVisibility(View.GONE);
            loadNativeAd(false);
        });
    }

    /**
     * Returns true only when the flag and the SDK agree. It can also start a load. With no
     * rewarded object, it creates one, loads and returns false. If the ad is not ready and nothing
     * is loading, it loads and returns false. If the ad is not ready but a load is in flight, it
     * returns false without starting another.
     */
    public boolean isRewardVideoReady(){
        if(mRewardedAd == null){
            loadRewardVideoAd(false, null);
            return false;
        }
        boolean isReady = hasRewardVideoAd && mRewardedAd.isReady();

        if(!isReady && !isRewardVideoLoading){
            loadRewardVideoAd(false, null);
            return false;
        }
        return isReady;
    }

    /**
     * Called by showBanner, and after a failure from the reloadBanner thread. The view and its
     * listener are created only on the first call or after destroyBanner; every call requests a
     * new ad.
     */
    public void loadBanner(){
        Log.d(TAG, " loadBanner ");
        try{
            if (mBannerView == null) {
                mBannerView = new MaxAdView(this.activity.getResources().getString(R.string.BANNER_AD_ID), this.activity);
                mBannerView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.e(TAG, " Banner onAdDisplayFailed : , " + error.getCode() + ", " + error.getMessage());
                        hasBanner = false;
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        Log.d(TAG, " Banner onAdDisplayed ");
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        Log.e(TAG, " Banner onAdLoadFailed : " + adUnitId + ", " + error.getCode() + ", " + error.getMessage());
                        hasBanner = false;
                        mBannerAdContainer.removeAllViews();
                        // Retries after a fixed 30 s wait, with no growth in the delay and no
                        // limit on attempts.
                        reloadBanner();
                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.d(TAG, " Banner onAdLoaded ");
                        // The banner is made visible only if showBanner was the last call;
                        // otherwise it stays loaded in its container at whatever visibility the
                        // container has.
                        hasBanner = true;
                        if(canShowBanner) {
                            showBanner();
                        }
                    }
                });
            }

            // runOnUiThread runs inline on the UI thread and queues otherwise, so setPlacement and
            // loadAd below may run before the container is attached. The container is built only
            // once: a full-screen overlay with the banner pinned bottom-centre. A banner view that a
            // failed load or destroyBanner took out of it, or a new one, is put back in.
            activity.runOnUiThread(() -> {
                if(mBannerAdContainer == null) {
                    mBannerAdContainer = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams bannerRootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    activity.addContentView(mBannerAdContainer, bannerRootParams);
                }
                if(mBannerView.getParent() == null) {
                    RelativeLayout.LayoutParams bannerContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bannerContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mBannerAdContainer.addView(mBannerView, bannerContainerParams);
                }
            });

            // Every banner request uses the fixed placement "Main".
            mBannerView.setPlacement("Main");
            mBannerView.loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the show request and placement, then either shows or loads. If an ad is already
     * loaded and isShow is true, it shows at once with placementID, for example
     * loadInterstitialAd(true, "x") shows with "x" without loading. Otherwise it clears the flag
     * and requests a new ad, which onAdLoaded shows if isShow was true.
     */
    public void loadInterstitialAd(boolean isShow, String placementID){
        Log.d(TAG, " loadInterstitialAd show:" + isShow);
        mIsLoadedAndShowInterstitial = isShow;
        mInterstitialPlacement = placementID;
        if (mInterstitialAd == null) {
            try{
                mInterstitialAd = new MaxInterstitialAd(this.activity.getResources().getString(R.string.INTERSITITAL_AD_ID), this.activity);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The listener is attached only once; onAdLoaded shows with the placementID of the
            // latest call.
            mInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e(TAG, " InterstitialAd onAdDisplayFailed : , " + error.getCode() + ", " + error.getMessage());
                    hasInterstitial = false;
                    // A failed display is treated like a used ad: a new one is requested 500 ms
                    // later.
                    reloadInterstitialAd(500);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.d(TAG, " InterstitialAd onAdDisplayed ");
                    // Cleared here so the same ad is not shown twice; the next load starts from
                    // onAdHidden.
                    hasInterstitial = false;
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.d(TAG, " InterstitialAd onAdHidden ");
                    // Loads the next ad 500 ms after the ad is closed, with show set to false.
                    reloadInterstitialAd(500);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(TAG, " InterstitialAd onAdLoadFailed : " + adUnitId + ", " + error.getCode() + ", " + error.getMessage());

                    hasInterstitial = false;

                    retryAttemptInter++;
                    // The exponent is capped at 6. Attempt 1 waits 2^1 = 2 s (2000 ms), attempt 3
                    // waits 8 s, and attempt 6 and later all wait 64 s. The counter keeps growing
                    // but never changes the delay past that point.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttemptInter)));
                    reloadInterstitialAd(delayMillis);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.e(TAG, " InterstitialAd onAdLoaded ");
                    retryAttemptInter = 0;
                    hasInterstitial = true;
                    if(mIsLoadedAndShowInterstitial){
                        // Uses the stored placement because this listener, built once, outlives
                        // the call that asked to show.
                        showInterstitialAd(mInterstitialPlacement);
                    }
                }
            });
        }

        if(hasInterstitial && mIsLoadedAndShowInterstitial){
            showInterstitialAd(placementID);
        }else {
            // Any loaded ad that was not asked to show is marked not ready and a fresh one is
            // requested; showInterstitialAd refuses until onAdLoaded sets the flag again.
            hasInterstitial = false;

            try{
                mInterstitialAd.loadAd();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call tears down the previous MREC view and builds a new view and listener, all on the
     * UI thread. The view starts hidden, so showMRECAd must follow to display it. The outer try
     * only covers posting the work.
     */
    public void loadMRECAd() {
        Log.d(TAG, " loadMRECAd ");
        try{
            activity.runOnUiThread(() -> {
                if (mMRECAdView != null) {
                    ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(mMRECAdView);
                    mMRECAdView.destroy();
                }
                // The MREC format is passed explicitly, unlike the banner, and matches the 300x250
                // dp size set below.
                mMRECAdView = new MaxAdView(activity.getResources().getString(R.string.MREC_AD_ID), MaxAdFormat.MREC, activity);
                mMRECAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.d(TAG, " MREC onAdLoaded ");
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        Log.e(TAG, " MREC onAdLoadFailed : , " + error.getCode() + ", " + error.getMessage());
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        Log.d(TAG, " MREC onAdDisplayed ");
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.e(TAG, " MREC onAdDisplayFailed : , " + error.getCode() + ", " + error.getMessage());
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                    }
                });

                // 300x250 dp MREC view
                int width = AppLovinSdkUtils.dpToPx(activity, 300);
                int height = AppLovinSdkUtils.dpToPx(activity, 250);
                // Converts to pixels for the screen density; at density 2.0 this is 600 x 500 px.
                mMRECAdView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                // Hidden until showMRECAd; loading still goes ahead while it is hidden.
                mMRECAdView.setVisibility(View.GONE);

                ViewGroup rootView = activity.findViewById(android.R.id.content);
                rootView.addView(mMRECAdView);
                // Loaded here, once the view exists, also when called from another thread.
                mMRECAdView.setPlacement("Main");
                mMRECAdView.loadAd();
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The show request is stored right away on the calling thread; all view work is posted to the
     * UI thread. The container, centred and hidden, and the loader with its listener are each
     * created once. Every call then clears hasNative and the container before requesting an ad.
     */
    public void loadNativeAd(boolean isShow){
        Log.d(TAG, " loadNativeAd ");
        mIsLoadedAndShowNative = isShow;
        activity.runOnUiThread(() -> {
            try{
                if(mNativeContainer == null) {
                    mNativeContainer = new RelativeLayout(activity);
                    // The container stays GONE until showNativeAd.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    activity.addContentView(mNativeContainer, params);
                    mNativeContainer.setVisibility(View.GONE);
                }

                if(mNativeAdLoader == null) {
                    mNativeAdLoader = new MaxNativeAdLoader(activity.getResources().getString(R.string.NATIVE_AD_ID), activity);
                    mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                        @Override
                        public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                            Log.d(TAG, " NativeAd onNativeAdLoaded ");
                            if (mNativeAd != null) {
                                // The previous ad is destroyed through the loader before the new
                                // one replaces it, so only one native ad is held at a time.
                                mNativeAdLoader.destroy(mNativeAd);
                            }
                            // Save ad to be able to destroy it later
                            mNativeAd = ad;
                            // Add ad view to view.
                            mNativeContainer.removeAllViews();
                            // The container is refilled but stays at its current visibility; only
                            // showNativeAd makes it visible.
                            mNativeContainer.addView(nativeAdView);
                            hasNative = true;
                            if(mIsLoadedAndShowNative){
                                showNativeAd();
                            }
                        }

                        @Override
                        public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                            Log.e(TAG, " NativeAd onNativeAdLoadFailed : " + adUnitId + ", " + error.getCode() + ", " + error.getMessage());
                            hasNative = false;
                            // Retries every 20 s without backoff or limit.
                            reloadNativeAd(20000);
                        }

                        @Override
                        public void onNativeAdClicked(final MaxAd ad) {
                            // A clicked ad counts as used: the flag is cleared, and 20 s later
                            // loadNativeAd empties the container and fetches a new one.
                            hasNative = false;
                            reloadNativeAd(20000);
                        }
                    });
                }

                // Until the new ad arrives, hasNativeAd returns false and the container is empty,
                // even if it is visible.
                hasNative = false;
                mNativeContainer.removeAllViews();
                mNativeAdLoader.loadAd();
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Records the show request and placement, wires the listeners on first use, then always starts
     * a new load. Unlike loadInterstitialAd, it never shows an ad that is already loaded; it marks
     * it not ready and reloads.
     */
    public void loadRewardVideoAd(boolean isShow, String placementID){
        Log.d(TAG, " loadRewardVideoAd ");
        mIsLoadedAndShowRewardVideo = isShow;
        mRewardVideoPlacement = placementID;
        try{
            if (mRewardedAd == null) {
                mRewardedAd = MaxRewardedAd.getInstance(activity.getResources().getString(R.string.REWARDVIDEO_AD_ID), activity);
                // Attached only once; onAdLoaded shows with the placementID of the latest call.
                mRewardedAd.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.e(TAG, " RewardVideo onAdLoaded ");
                        retryAttemptRewarded = 0;
                        hasRewardVideoAd = true;
                        isRewardVideoLoading = false;
                        if(mIsLoadedAndShowRewardVideo){
                            showRewardVideoAd(mRewardVideoPlacement);
                        }
                    }
                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        Log.e(TAG, " RewardVideo onAdLoadFailed : " + adUnitId + ", " + error.getCode() + ", " + error.getMessage());

                        hasRewardVideoAd = false;
                        isRewardVideoLoading = false;
                        // Reload the ad with capped exponentially growing delay, capped at 64 seconds
                        retryAttemptRewarded++;
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttemptRewarded)));
                        reloadRewardVideo(delayMillis);
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.e(TAG, " RewardVideo onAdLoadFailed : , " + error.getCode() + ", " + error.getMessage());
                        // A failed display requests a fresh ad without showing it.
                        loadRewardVideoAd(false, null);
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        Log.d(TAG, " RewardVideo onAdDisplayed ");
                        try {
                            // The network name is the string argument of the Unity message sent to
                            // the SdkAdGooglePlayHandler object.
                            UnityPlayer.UnitySendMessage("SdkAdGooglePlayHandler","OnRewardVideoShowed", ad.getNetworkName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        Log.d(TAG, " RewardVideo onAdClicked ");
                        try {
                            UnityPlayer.UnitySendMessage("SdkAdGooglePlayHandler","OnRewardVideoClicked", ad.getNetworkName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onAdHidden(MaxAd ad) {
                        Log.d(TAG, " RewardVideo onAdHidden ");
                        // Loads the next ad after the current one is closed, without showing it.
                        loadRewardVideoAd(false, null);
                    }

                    @Override
                    public void onRewardedVideoStarted(MaxAd ad) {
                    }

                    @Override
                    public void onRewardedVideoCompleted(MaxAd ad) {
                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        Log.d(TAG, " RewardVideo onUserRewarded ");
                        // The Unity side learns that the reward was earned only through this
                        // message, not from onAdHidden.
                        UnityPlayer.UnitySendMessage("SdkAdGooglePlayHandler","OnRewardVideoWatched", ad.getNetworkName());
                    }
                });

                mRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd ad) {
                        // Scaled by 1000 before being sent to Unity: a revenue of 0.5 is sent as
                        // "500.0". Adjust below gets the unscaled value.
                        double revenue = ad.getRevenue() * 1000;
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put("value", revenue+"");
                        // Concatenating with "" turns a null value into the text "null" instead of
                        // leaving a null map entry.
                        parameters.put("ad_source", ad.getNetworkName()+"");
                        parameters.put("ad_format", ad.getFormat().getLabel() + "");
                        parameters.put("ad_unit_name", ad.getAdUnitId()+"");
                        // The map is serialized to one JSON object string, the single argument
                        // UnitySendMessage accepts.
                        UnityPlayer.UnitySendMessage("SdkAdGooglePlayHandler", "OnAdRevenuePaid", new JSONObject(parameters).toString());

                        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
                        adRevenue.setRevenue(ad.getRevenue(), "USD");
                        adRevenue.setAdRevenueNetwork(ad.getNetworkName());
                        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
                        adRevenue.setAdRevenuePlacement(ad.getPlacement());
                        Adjust.trackAdRevenue(adRevenue);
                    }
                });
            }
            // Set before loadAd so that isRewardVideoReady sees a load in flight; onAdLoaded or
            // onAdLoadFailed clears it.
            isRewardVideoLoading = true;
            hasRewardVideoAd = false;
            mRewardedAd.loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The banner is destroyed later on the UI thread; the interstitial and the native loader are
     * destroyed right away on the calling thread.
     */
    public void onDestroy() {
        destroyBanner();

        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }

        if (mNativeAdLoader != null) {
            mNativeAdLoader.destroy();
        }

        mNativeAd = null;
    }

    public void onResume(){

    }

    /**
     * A plain thread sleeps 30 s and then runs loadBanner on that background thread; loadBanner
     * posts its view work to the UI thread itself. If the sleep is interrupted, the interruption
     * is printed and the load still runs.
     */
    private void reloadBanner(){
        new Thread(() -> {
            try {
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadBanner();
        }).start();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the caller must be on a thread that
     * has one; the load then runs on that thread after delayMillis. An exception from creating the
     * Handler is caught and printed, and no reload is scheduled.
     */
    private void reloadRewardVideo(long delayMillis){
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardVideoAd(false, null);
                }
            }, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sleeps on a new thread and then loads from it with show set to false, replacing any pending
     * request to show on load.
     */
    public void reloadInterstitialAd(long delayMs){
        new Thread(() -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadInterstitialAd(false, null);
        }).start();
    }

    public void reloadNativeAd(int delay){
        // Every reload creates its own Timer thread, ended once its one task has run. loadNativeAd
        // posts its view work to the UI thread itself.
        Timer time = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                time.cancel();
                loadNativeAd(false);
            }
        };

        // The delay is in milliseconds; the listeners pass 20000, which is 20 s.
        time.schedule(timerTask, delay);

    }

    /**
     * Must be called before any other method, since they all use activity.
     */
    public void setContent(Activity activity) {
        this.activity = activity;
    }

    /**
     * canShowBanner is set first, so a banner that is still loading shows itself when onAdLoaded
     * calls back here. If a banner is loaded, the container is shown and refresh restarts.
     * Otherwise loadBanner runs, and its onAdLoaded calls showBanner again.
     */
    public void showBanner(){
        Log.i(TAG, " showBanner ");
        canShowBanner = true;
        if(hasBanner && mBannerView != null) {
            activity.runOnUiThread(()-> {
                if(mBannerAdContainer != null) {
                    mBannerAdContainer.setVisibility(View.VISIBLE);
                    mBannerView.startAutoRefresh();
                }
            });
        }else {
            loadBanner();
        }
    }

    /**
     * Shows only when the flag and the SDK agree; otherwise it does nothing and starts no load. A
     * null or empty placement uses the overload without a placement. The flag is cleared right
     * after the show call.
     */
    public void showInterstitialAd(String placementID){
        Log.d(TAG, " showInterstitialAd ");
        if(hasInterstitial && mInterstitialAd != null && mInterstitialAd.isReady()) {
            if(placementID != null && placementID.length() > 0){
                mInterstitialAd.showAd(placementID);
            }else {
                mInterstitialAd.showAd();
            }
            hasInterstitial = false;
        }
    }

    /**
     * Needs a view from loadMRECAd; otherwise the exception is caught and printed.
     */
    public void showMRECAd() {
        Log.d(TAG, " showMRECAd ");
        activity.runOnUiThread(() -> {
            try {
                mMRECAdView.setVisibility(View.VISIBLE);
                mMRECAdView.startAutoRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Makes the container visible whether or not an ad is loaded; with hasNative false the
     * container is empty.
     */
    public void showNativeAd(){
        Log.d(TAG, " showNativeAd ");
        activity.runOnUiThread(()-> mNativeContainer.setVisibility(View.VISIBLE));
    }

    /**
     * Same rules as showInterstitialAd: flag and SDK must agree, a null or empty placement uses
     * the plain overload, and nothing is loaded here when the ad is not ready.
     */
    public void showRewardVideoAd(String placementID){
        Log.d(TAG, " showRewardVideoAd ");
        if(hasRewardVideoAd && mRewardedAd != null && mRewardedAd.isReady()) {
            if(placementID != null && placementID.length() > 0){
                mRewardedAd.showAd(placementID);
            }else {
                mRewardedAd.showAd();
            }
            hasRewardVideoAd = false;
        }
    }

}
