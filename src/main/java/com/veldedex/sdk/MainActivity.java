/*
 * Bridges a Unity game to the ad, billing, analytics, consent, remote-config and code-redemption
 * libraries on Android. onCreate records the start time, stores the running activity in the static
 * mActivity, reads the debug flag, shows a logo overlay, starts the consent flow and starts the ad
 * SDK. The public static methods read mActivity and the static flags, and mostly return results
 * later by calling UnitySendMessage on the "SdkAppGooglePlayHandler" object. Ad calls do nothing
 * until the ad SDK's init callback has run initAd. Billing calls depend on InitIAP having built
 * googleBillingUtil first.
 */
package com.veldedex.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.OnAdidReadListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.f_2;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;
import com.zenratra.utils.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import analytics.DataAgent;
import app.gdpr.AgreeListener;
import app.gdpr.Callback;
import app.gdpr.FormListener;
import app.gdpr.GdprManager;
import billing.GoogleBillingUtil;
import billing.verify.PurchaseOrder;
import billing.SkuInfo;
import billing.VerifyPurchaseUtil;
import remoteconfig.RemoteConfig;

import callback.RegCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.GameCodeInfo;
import api.GameCodeListener;
import gamecode.GameCodeClient;
import api.GameCodeQueryListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance keeps the logo view, the ad agent and the start time. Everything else is static, so
 * the static entry points work only after onCreate has assigned mActivity.
 */
public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";
    /**
     * When true, initAd turns on the creative debugger and opens the mediation debugger after the
     * ads start loading.
     */
    private static boolean debugAd;
    /**
     * Parsed in onCreate from the DebugMode string resource. Until then it is false, so early
     * calls log nothing.
     */
    private static boolean isDebug = false;
    /**
     * Set in onCreate right after super.onCreate. Static methods that dereference it before then
     * throw NullPointerException, and only those wrapped in try/catch swallow it.
     */
    private static MainActivity mActivity;

    /**
     * Default product list. updateSKUS replaces it only when InitIAP receives a non-empty,
     * parseable JSON array.
     */
    public static String[] inAppSKUS = {"NoAds", "NoAds2"};
    public static GoogleBillingUtil googleBillingUtil = null;
    public static VerifyPurchaseUtil verifyPurchaseUtil = null;
    /**
     * Read once by InitIAP when the billing helper is built, so changes after InitIAP have no
     * effect.
     */
    public static boolean mAutoConsumeEnabled = true;
    /**
     * When true, the verify helper is handed to the billing helper. When false, null is passed and
     * onPurchaseCompleted calls verifyPurchase itself.
     */
    public static boolean autoVerifyAble = true;
    private static boolean isSettingStorage = false;
    private static boolean isLogInSyn = false;
    /**
     * Created in onCreate before initSdk, so initAd can use it when the ad SDK finishes starting.
     */
    private AdAgent mAdAgent;
    /**
     * Static, so it survives activity recreation within the process and stops the ad SDK from
     * being set up twice.
     */
    private static boolean adSdkInitialed = false;
    /**
     * Becomes true only in initAd, after the first load requests have been made. Every ad entry
     * point checks it first.
     */
    private static boolean adInitialed = false;
    private ImageView logoView = null;
    /**
     * Taken before super.onCreate so the elapsed time includes Unity's own startup.
     */
    private long totalMilliSecondsStart = 0;

    /**
     * Sends the redemption request and answers asynchronously with OnActivateCdKey. The reply is
     * JSON with errorCode "0" on success, or the numeric code from onError, plus the cdKey the
     * listener was given.
     */
    public static void ActivateCdKey(String userid, String cdKey) {
        try {
            if (isDebug) {
                Log.d(TAG, "ActivateCdKey userid: " + userid + "; cdKey" + cdKey);
            }
            GameCodeClient.getInstance().queryActivation(userid, cdKey, new GameCodeListener() {
                @Override
                public void onCompleted(String cdKey) {
                    if (isDebugMode()) {
                        Log.d(TAG, " 兑换成功" + " ActivateCdKey: " + cdKey);
                    }
                    // The string map is turned into a JSON object, so both outcomes send the same
                    // two-key shape, for example {"errorCode":"0","cdKey":"ABC"}.
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("errorCode", "0");
                    eventMap.put("cdKey", cdKey);
                    UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnActivateCdKey", new JSONObject(eventMap).toString());
                }

                @Override
                public void onError(String cdKey, int errorCode, String errorMsg) {
                    if (isDebugMode()) {
                        Log.d(TAG, " ActivateCdKey 兑换失败: " + cdKey + "; errorCode: " + errorCode + "; errorMsg: " + errorMsg);
                    }
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("errorCode", "" + errorCode);
                    eventMap.put("cdKey", cdKey);
                    UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnActivateCdKey", new JSONObject(eventMap).toString());
                }

            });
        } catch (Exception e) {
            // Synchronous failures, such as a client that was never initialized, are only printed
            // and send no Unity message.
            e.printStackTrace();
        }
    }

    /**
     * Sends a bare Adjust event with no revenue or parameters. evtName is passed through unchanged
     * as the event token.
     */
    public static void AdjustEvent(String evtName) {
        try {
            if (isDebug) {
                Log.d(TAG, "AdjustEvent " + evtName);
            }
            AdjustEvent event = new AdjustEvent(evtName);
            Adjust.trackEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty map rather than null, because CustomEventWithParams drops calls whose map is
     * null.
     */
    public static void CustomEvent(String evtName) {
        CustomEventWithParams(evtName, new HashMap<String, String>());
    }

    public static void CustomEventWithParams(String evtName, Map<String, String> param) {
        // Unlike EASEvent, a null map means the event is not tracked at all.
        if (param == null) return;
        try {
            if (isDebug) {
                Log.d(TAG, "CustomEventWithParams " + evtName);
            }
            // The values are copied into a Map<String, Object> because that is the type
            // DataAgent.trackEvent takes here.
            Map<String, Object> eventParams = new HashMap<>();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                eventParams.put(entry.getKey(), entry.getValue());
            }
            DataAgent.trackEvent(evtName, eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as CustomEventWithParams, except that a null map still tracks the event with no
     * parameters.
     */
    public static void EASEvent(String evtName, Map<String, String> param) {
        try {
            if (isDebug) {
                Log.d(TAG, "EASEvent " + evtName);
            }
            Map<String, Object> eventParams = new HashMap<String, Object>();
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    eventParams.put(entry.getKey(), entry.getValue());
                }
            }
            DataAgent.trackEvent(evtName, eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the pairs and passes them to DataAgent.addUserValues. A null map skips the call,
     * while an empty map still makes it.
     */
    public static void EASUserAdd(Map<String, String> param) {
        try {
            Map<String, Object> userProperty = new HashMap<String, Object>();
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    userProperty.put(entry.getKey(), entry.getValue());
                }
                DataAgent.addUserValues(userProperty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same copy pattern as EASUserAdd, but it overwrites the properties through setUserProperties.
     */
    public static void EASUserSet(Map<String, String> param) {
        try {
            Map<String, Object> userProperty = new HashMap<String, Object>();
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    userProperty.put(entry.getKey(), entry.getValue());
                }
                DataAgent.setUserProperties(userProperty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same copy pattern, passed to setOnceUserProperties. onCreate uses it to record the
     * advertising ID under "gaid_idfa".
     */
    public static void EASUserSetOnce(Map<String, String> param) {
        try {
            Map<String, Object> userProperty = new HashMap<String, Object>();
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    userProperty.put(entry.getKey(), entry.getValue());
                }
                DataAgent.setOnceUserProperties(userProperty);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous. The Adjust ID reaches Unity through OnGetDeviceIdSuccess rather than a return
     * value. onCreate also calls this once at startup.
     */
    public static void GetDeviceId() {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnGetDeviceIdSuccess", adid);
            }
        });
    }

    /**
     * Returns 0 when the product is unknown, or when googleBillingUtil is still null because
     * InitIAP has not run; that NullPointerException is caught.
     */
    public static long GetPriceAmountMicrosById(String skuId) {
        long price = 0;
        try {
            f_2 productDetail = googleBillingUtil.getProductDetail(skuId);
            if (productDetail != null) {
                // The division is integer division, so the fraction is dropped: a value of 4990000
                // gives 4 and 990000 gives 0. InitIAP puts this figure in the "price" field of its
                // verify messages.
                price = productDetail.b().b() / 1000000;
            }
            if (isDebug) {
                Log.d(TAG, "GetPriceAmountMicrosById: " + price);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Returns an empty string when the product is unknown or billing is not initialized. Otherwise
     * it returns productDetail.b().c(), a space, and the scaled number.
     */
    public static String GetPriceById(String skuId) {
        String priceStr = "";
        try {
            f_2 productDetail = googleBillingUtil.getProductDetail(skuId);
            if (productDetail != null) {
                // The long division by 10000 truncates before the floating-point division, which
                // keeps two decimals: 4990000 / 10000 = 499, then 499 / 100.0 = 4.99.
                double price = productDetail.b().b() / 10000L / 100.0;
                priceStr = productDetail.b().c() + " " + price;
            }
            if (isDebug) {
                Log.d(TAG, "GetPriceById: " + priceStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return priceStr;
    }

    /**
     * Only registers a listener; nothing is sent right away. A successful lookup forwards its
     * message text to OnGetRegion, and a failure sends nothing, so Unity gets no reply in that
     * case.
     */
    public static void GetRegion() {
        try {
            DataAgent.setDataListener(new RegCallback() {
                @Override
                public void onRegSuccess(String msg) {
                    //获取geo信息成功
                    Logger.debug("当前初始化后onInitSuccess 获取geo成功:" + msg);
                    UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnGetRegion", msg);
                }

                @Override
                public void onRegFailed(String error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole seconds since onCreate began. For example, a difference of 125900 ms / 1000 gives 125,
     * and the cast to int keeps that value.
     */
    public static int GetSecondsFromStart() {
        long run_time = (System.currentTimeMillis() - mActivity.totalMilliSecondsStart) / 1000;
        return (int) run_time;
    }

    /**
     * Returns "" if reading the remote config throws. Otherwise it returns whatever getConfig
     * gives for the key.
     */
    public static String GetString(String keyName) {
        String result = "";
        try {
            RemoteConfig config = RemoteConfig.getInstance();
            result = config.getConfig(keyName);
            if (isDebug) {
                Log.d(TAG, keyName + " GetString: " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like the other ad entry points, this returns silently until initAd has set adInitialed.
     */
    public static void HideBanner() {
        if (!adInitialed) return;
        try {

            Log.d(TAG, " HideBanner ");
            mActivity.mAdAgent.hideBanner();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the work to the main looper because views may only be changed on the UI thread, so
     * callers on any thread can use it.
     */
    public static void HideLogo() {
        Log.d(TAG, "HideLogo");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // Clearing logoView after removal makes a second HideLogo call a no-op.
            if (mActivity != null && mActivity.logoView != null) {
                ViewGroup vg = (ViewGroup) mActivity.logoView.getParent();
                vg.removeView(mActivity.logoView);
                mActivity.logoView = null;
            }
        });
    }

    /**
     * Guarded by adInitialed, and agent exceptions are printed rather than thrown.
     */
    public static void HideMREC() {
        if (!adInitialed) return;
        try {
            Log.d(TAG, " HideMREC ");
            mActivity.mAdAgent.hideMRECAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike HideBanner and HideMREC there is no try/catch, so an exception from the agent
     * propagates to the caller.
     */
    public static void HideNativeAd() {
        if (!adInitialed) return;
        Log.d(TAG, "HideNativeAd");
        mActivity.mAdAgent.hideNativeAd();
    }

    /**
     * Must run after onCreate, since it initializes both helpers with mActivity. It sets up the
     * verify helper first so it can be handed to the billing builder, and it finishes by
     * initializing the redemption client that ActivateCdKey and QueryCdKey use.
     */
    public static void InitIAP(String skusJson) {
        Log.d(TAG, "InitIAP");
        // Replaces inAppSKUS before the list is passed to setSkus below.
        updateSKUS(skusJson);
        verifyPurchaseUtil = VerifyPurchaseUtil.getInstance().setTimeout(15).setListener(new VerifyPurchaseUtil.VerifyListener() {
            @Override
            public void onVerifyFinish(PurchaseOrder record) {

                Map<String, String> dataMap = new HashMap<>();
                // The price is looked up through googleBillingUtil, which is assigned further down
                // in this method, so it relies on verification finishing after InitIAP returns.
                dataMap.put("price", "" + GetPriceAmountMicrosById(record.getProductId()));
                dataMap.put("priceCurrencyCode", "" + record.getCurrencyCode());
                dataMap.put("purchaseType", "" + record.getPurchaseType());
                dataMap.put("orderId", "" + record.getOrderId());
                dataMap.put("productId", "" + record.getProductId());
                dataMap.put("billingResponse", "" + record.getBillingResponse());
                String verifyMsg = (new JSONObject(dataMap)).toString();
                if (isDebugMode()) {
                    Log.d(TAG, " IAP onVerifyFinish " + verifyMsg);
                }
                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseVerifyFinish", verifyMsg);
            }

            // Errors are sent to the same OnPurchaseVerifyFinish method with the same six JSON
            // fields as a success.
            @Override
            public void onVerifyError(int errorCode, PurchaseOrder record) {
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("price", "" + GetPriceAmountMicrosById(record.getProductId()));
                dataMap.put("priceCurrencyCode", "" + record.getCurrencyCode());
                dataMap.put("purchaseType", "" + record.getPurchaseType());
                dataMap.put("orderId", "" + record.getOrderId());
                dataMap.put("productId", "" + record.getProductId());
                dataMap.put("billingResponse", "" + record.getBillingResponse());
                String eventMsg = (new JSONObject(dataMap)).toString();
                if (isDebugMode()) {
                    Log.d(TAG, " IAP onVerifyFinish " + eventMsg);
                }
                UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseVerifyFinish", eventMsg);
            }
        }).init(mActivity);

        // Each setter returns the helper, so the whole chain configures one instance before start
        // connects it. The flags mAutoConsumeEnabled and autoVerifyAble are captured at this
        // point.
        googleBillingUtil = GoogleBillingUtil.getInstance().setDebug(isDebug).setVerifyUtil(autoVerifyAble ? verifyPurchaseUtil : null)
                .setSkus(inAppSKUS).setPayload(null).setAutoConsume(mAutoConsumeEnabled).setSetupListener(new GoogleBillingUtil.SetupListener() {
                    @Override
                    public void onSetupSuccess() {
                        if (isDebugMode()) {
                            Log.d(TAG, " IAP init onSetupSuccess ");
                        }
                    }

                    @Override
                    public void onSetupFail(int responseCode) {
                        if (isDebugMode()) {
                            Log.d(TAG, " IAP init onSetupFail " + responseCode);
                        }
                    }

                    @Override
                    public void onSetupError() {
                        if (isDebugMode()) {
                            Log.d(TAG, " IAP init onSetupError ");
                        }
                    }
                }).setQueryListener(new GoogleBillingUtil.QueryListener() {
                    @Override
                    public void onQuerySuccess(String itemType, List<SkuInfo> skuDetailsList) {
                        if (isDebugMode()) {
                            Log.d(TAG, "onQuerySuccess " + itemType + " list:" + skuDetailsList.toString());
                        }
                    }

                    @Override
                    public void onQueryFail(int responseCode, String itemType, List<SkuInfo> skuDetailsList) {
                        if (isDebugMode()) {
                            Log.d(TAG, "onQueryFail " + responseCode + " " + itemType);
                        }
                    }

                    @Override
                    public void onQueryError() {
                        if (isDebugMode()) {
                            Log.d(TAG, "onQueryError");
                        }
                    }
                }).setUnConsumeListener(new GoogleBillingUtil.UnConsumeListener() {
                    public void onQueryUnConsumeSuccess(int responseCode, List<PurchaseOrder> purchaseList) {
                        if (isDebugMode()) {
                            Log.d(TAG, " IAP onQueryUnConsumeSuccess ");
                        }
                    }

                    public void onQueryUnConsumeFail(int responseCode, String error) {
                        if (isDebugMode()) {
                            Log.d(TAG, " IAP onQueryUnConsumeFail " + responseCode);
                        }
                    }
                }).setPurchaseListener(new GoogleBillingUtil.PurchaseListener() {
                    @Override
                    public void onPurchaseCompleted(int responseCode, Purchase purchase) {

                        if (isDebugMode()) {
                            Log.d(TAG, "IAP onPurchaseCompleted " + responseCode);
                        }

                        // Sends one OnPurchaseCompleted message per entry in the list from
                        // purchase.c(), so a purchase covering several entries reaches Unity
                        // several times.
                        List<String> productIds = purchase.c();
                        for(String curSKU : productIds) {
                            if (isDebugMode()) {
                                Log.d(TAG, "[onPurchaseSuccess] purchase sku: " + curSKU);
                            }
                            UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseCompleted", curSKU);
                        }
                        // The purchase is handed back to the billing helper after Unity has been
                        // told, whichever verification mode is active.
                        GoogleBillingUtil.getInstance().handlePurchase(purchase.a(),  purchase.d());
                        // Manual verification runs only when the helper was built without a verify
                        // util; otherwise that helper handles verification.
                        if (!autoVerifyAble) {
                            verifyPurchaseUtil.verifyPurchase(responseCode, purchase, "拓展字段测试----");

                        }
                    }

                    @Override
                    public void onPurchasePending(int responseCode, Purchase purchase) {
                        if (isDebugMode()) {
                            Log.d(TAG, "onPurchasePending" + responseCode);
                        }
                    }

                    @Override
                    public void onPurchaseFailed(int responseCode) {
                        if (isDebugMode()) {
                            Log.d(TAG, "onPurchaseFailed" + responseCode);
                        }
                        // All three failure paths use OnPurchaseFailed and differ only in the
                        // payload: "Failed:" plus the code, "Error:" plus the message, or
                        // "cancel".
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseFailed", "Failed:" + responseCode);

                    }

                    @Override
                    public void onPurchaseError(String errMsg) {
                        if (isDebugMode()) {
                            Log.d(TAG, "onPurchaseError " + errMsg);
                        }
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseFailed", "Error:" + errMsg);
                    }

                    @Override
                    public void onPurchaseCanceled() {
                        if (isDebugMode()) {
                            Log.d(TAG, "onPurchaseCanceled");
                        }
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnPurchaseFailed", "cancel");
                    }
                }).setConsumeListener(new GoogleBillingUtil.ConsumeListener() {
                    @Override
                    public void onConsumeSuccess(String outTradeNo) {
                        if (isDebugMode()) {
                            Log.d(TAG, "onConsumeSuccess " + outTradeNo);
                        }
                    }

                    @Override
                    public void onConsumeFail(int responseCode, String outTradeNo) {
                        if (isDebugMode()) {
                            Log.d(TAG, "onConsumeFail " + outTradeNo);
                        }
                    }

                    @Override
                    public void onRepeatConsume(String outTradeNo) {
                        if (isDebugMode()) {
                            Log.d(TAG, "onRepeatConsume " + outTradeNo);
                        }
                    }
                }).setPurchaseHistoryListener(new GoogleBillingUtil.PurchaseHistoryListener() {
                    public void onPurchaseHistoryResponse(String itemType, int responseCode, List<Purchase> historyList) {

                    }
                }).setQueryPurchasesListener(new GoogleBillingUtil.QueryPurchasesListener() {
                    @Override
                    public void onQueryPurchasesAsyncCallback(String itemType, List<Purchase> purchases) {
                        if (isDebugMode()) {
                            Log.d(TAG, "onQueryPurchasesAsyncCallback");
                        }
                    }
                }).start(mActivity);
        //兑换码
        GameCodeClient.getInstance().init(mActivity, "all", "all");
    }

    /**
     * Returns false before initAd, so Unity can poll this safely during startup.
     */
    public static boolean IsInterstitialReady() {
        if (!adInitialed) return false;
        Log.d(TAG, "IsInterstitialReady: ");
        return mActivity.mAdAgent.hasInterstitialAd();
    }

    public static boolean IsNativeAdReady() {
        if (!adInitialed) return false;
        return mActivity.mAdAgent.hasNativeAd();
    }

    public static boolean IsRewardVideoReady() {
        if (!adInitialed) return false;
        return mActivity.mAdAgent.isRewardVideoReady();
    }

    /**
     * Before InitIAP, googleBillingUtil is null. The resulting NullPointerException is caught and
     * printed, and no failure message reaches Unity.
     */
    public static void PurchaseInApp(String productID) {
        try {
            if (isDebug) {
                Log.d(TAG, "PurchaseInApp: " + productID);
            }
            googleBillingUtil.purchase(mActivity, productID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a code without redeeming it. The result comes back through OnQueryCdKeyFinish as
     * JSON carrying errorCode, and on success also cdKey and content.
     */
    public static void QueryCdKey(String cdKey) {
        try {
            if (isDebug) {
                Log.d(TAG, "QueryCdKey :" + cdKey);
            }
            GameCodeClient.getInstance().queryGameCode(cdKey, new GameCodeQueryListener() {
                @Override
                public void onCompleted(GameCodeInfo gameCodeInfo) {
                    if (isDebugMode()) {
                        Log.d(TAG, "QueryCdKey 查询完成 ");
                    }

                    // If the listener completes with null, Unity receives no message at all for
                    // this query.
                    if (gameCodeInfo!=null){
                        String cdKey = gameCodeInfo.getGameCode();
                        String content = gameCodeInfo.getContent();
                        Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("errorCode", "0");
                        eventMap.put("cdKey", cdKey);
                        eventMap.put("content", content);
                        UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnQueryCdKeyFinish", new JSONObject(eventMap).toString());

                    }

                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    if (isDebugMode()) {
                        Log.d(TAG, " QueryCdKey 查询失败 :  errorCode: " + errorCode + "; errorMsg: " + errorMsg);
                    }
                    // The failure payload carries only errorCode, not the queried key.
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("errorCode", "" + errorCode);
                    UnityPlayer.UnitySendMessage("SdkAppGooglePlayHandler", "OnQueryCdKeyFinish", new JSONObject(eventMap).toString());

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by adInitialed. The agent call is wrapped so its exceptions are printed rather than
     * thrown.
     */
    public static void ShowBanner(String adUnitId, String position) {
        if (!adInitialed) return;
        try {
            Log.d(TAG, " ShowBanner");
            mActivity.mAdAgent.showBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ShowInterstitial(String posId) {
        if (!adInitialed) return;
        try {
            Log.d(TAG, "ShowInterstitial");
            mActivity.mAdAgent.showInterstitialAd(posId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from onCreate before any SDK starts. It lays a full-width image over the top edge of
     * the Unity view until HideLogo removes it.
     */
    private void ShowLogo() {
        Log.d(TAG, "ShowLogo");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = 0;
        logoView = new ImageView(this);
        logoView.setAdjustViewBounds(true);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The drawable is looked up by name at runtime, so any resource called "logo" in the app
        // package is used.
        int logoResId = getResources().getIdentifier("logo", "drawable", getPackageName());
        logoView.setImageResource(logoResId);
        // addContentView adds the image above the existing content without replacing the Unity
        // player's view.
        mActivity.addContentView(logoView, layoutParams);
    }

    public static void ShowMREC(String adUnitID) {
        if (!adInitialed) return;
        try {
            Log.d(TAG, " ShowMREC");
            mActivity.mAdAgent.showMRECAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ShowNativeAd(String adUnitId, int originX, int originY, int width, int height) {
        if (!adInitialed) return;
        Log.d(TAG, "ShowNativeAd " + originX + " " + originY + " " + width + " " + height);
        mActivity.mAdAgent.showNativeAd();
    }

    /**
     * No try/catch, so an exception from the agent propagates to the caller.
     */
    public static void ShowRewardVideo(String posId) {
        if (!adInitialed) return;
        mActivity.mAdAgent.showRewardVideoAd(posId);
    }

    /**
     * Static relay used by the consent callbacks to reach the private check on the given instance.
     */
    static void runUpmCheck(MainActivity mainActivity) {
        mainActivity.checkUPMStatus();
    }

    /**
     * Turns the consent status into AppLovin's user-consent flag and into Adjust's google_dma
     * options. Only REQUIRED maps to "no consent". UNKNOWN, NOT_REQUIRED and OBTAINED all map to
     * consent, and any other code leaves the AppLovin flag untouched while still reporting "1" to
     * Adjust.
     */
    private void checkUPMStatus() {
        int statusCode = GdprManager.getConsentStatus();
        Log.d(TAG, "checkUPMStatus : " + statusCode);
        // Defaults to 1, so a status code not listed below yields dmaConsent "1".
        int applovinDataStatus = 1;
        if (statusCode == ConsentInformation.ConsentStatus.UNKNOWN) {
            applovinDataStatus = 1;
            AppLovinPrivacySettings.setHasUserConsent(true, MainActivity.mActivity);
        } else if (statusCode == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            applovinDataStatus = 1;
            AppLovinPrivacySettings.setHasUserConsent(true, MainActivity.mActivity);
        } else if (statusCode == ConsentInformation.ConsentStatus.REQUIRED) {
            applovinDataStatus = 0;
            AppLovinPrivacySettings.setHasUserConsent(false, MainActivity.mActivity);
        } else if (statusCode == ConsentInformation.ConsentStatus.OBTAINED) {
            applovinDataStatus = 1;
            AppLovinPrivacySettings.setHasUserConsent(true, MainActivity.mActivity);
        }

        // Each call builds a new sharing object and sends it, so every consent callback that
        // reaches here sends another update to Adjust.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        boolean isRegionEea = GdprManager.getEuStatus() == 1;
        if (isRegionEea) {
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", "1");
        } else {
            adjustThirdPartySharing.addGranularOption("google_dma", "eea", "0");
        }
        // ad_personalization and ad_user_data always share one value, derived from the same status
        // as the AppLovin flag.
        String dmaConsent = "1";
        if (applovinDataStatus == 0)
            dmaConsent = "0";
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", dmaConsent);
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", dmaConsent);
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);


    }

    /**
     * Static relay that lets the SDK-initialization callback call the private initAd.
     */
    static void initAdFromSdk(MainActivity mainActivity) {
        mainActivity.initAd();
    }

    static boolean isDebugMode() {
        return isDebug;
    }

    static MainActivity getActivity() {
        return mActivity;
    }

    /**
     * Runs from the AppLovin initialization callback and asks the agent to start loading every ad
     * format before setting adInitialed.
     */
    private void initAd() {
        Log.d(TAG, "initAd");
        mActivity.mAdAgent.loadRewardVideoAd(false, null);
        mActivity.mAdAgent.loadInterstitialAd(false, null);
        mActivity.mAdAgent.loadNativeAd(false);
        mActivity.mAdAgent.loadMRECAd();
        // Set after the load requests, so Show and IsReady calls made earlier are ignored rather
        // than reaching formats that were never requested.
        adInitialed = true;
        if (debugAd) {
            AppLovinSdkSettings appLovinSdkSettings = AppLovinSdk.getInstance(this).getSettings();
            appLovinSdkSettings.setCreativeDebuggerEnabled(debugAd);
            AppLovinSdk.getInstance(this).showMediationDebugger();
        }
    }

    /**
     * Configures and starts AppLovin once per process. Completion is reported asynchronously to
     * initAdFromSdk.
     */
    private void initSdk() {
        if (isDebug) {
            Log.d(TAG, "initSdk");
        }
        // The flag is set before initializeSdk is called, so a second call returns even if the
        // first initialization has not yet finished.
        if (adSdkInitialed) return;
        adSdkInitialed = true;
        // An empty options array is passed to the Facebook ads settings before mediation starts.
        AdSettings.setDataProcessingOptions(new String[]{});

        final AppLovinSdkSettings settings = new AppLovinSdkSettings(mActivity);
        // AppLovin's built-in terms and privacy flow is turned off here, since consent is handled
        // by the GdprManager flow started in showUPM.
        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(false);
        final AppLovinSdk sdk = AppLovinSdk.getInstance(settings, mActivity);
        sdk.getSettings().setVerboseLogging(isDebug);
        sdk.setMediationProvider("max");
        // The callback runs initAdFromSdk with this instance, which starts ad loading and enables
        // the ad entry points.
        AppLovinSdk.initializeSdk(mActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                MainActivity.initAdFromSdk(MainActivity.this);
            }
        });
    }

    /**
     * Configures and starts the consent flow. The form listener routes the outcome into
     * checkUPMStatus, and the agree and disagree callbacks are left empty.
     */
    private void showUPM() {
        GdprManager.setDebug(isDebug);
        if (isDebug) {
            // In debug builds, a fixed test device and the EEA debug geography are set so the
            // consent form can be exercised outside the EEA.
            GdprManager.setTestDeviceId("DD4CAA36E0C847C8E6C69B9E7EB7B554");
            GdprManager.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }
        GdprManager.addAgreeListener(new AgreeListener() {
            @Override
            public void agree() {
            }

            @Override
            public void disagree() {
            }
        });
        // The consent flow is switched on, set to show its form automatically, and told the user
        // is not under age, all before start is called.
        GdprManager.setGdprEnabled(true);
        GdprManager.setAutoShow(true);
        GdprManager.setUnderAge(false);
        GdprManager.addFormListener(new FormListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                Log.d(TAG, "onConsentFormLoadSuccess 表单[ump弹窗]加载成功");
            }

            @Override
            public void onConsentFormLoadFailure(FormError formError) {
                Log.d(TAG, "onConsentFormLoadFailure 表单[ump弹窗]加载失败");
            }

            @Override
            public void onConsentFormDismissed(FormError formError) {
                // checkUPMStatus runs after the form closes, after a successful status update and
                // from onFormCallback, so it can run more than once per launch.
                Log.d(TAG, "onConsentFormDismissed 表单[ump弹窗]展示后关闭" + GdprManager.getConsentStatus());
                MainActivity.runUpmCheck(MainActivity.this);
            }

            @Override
            public void onConsentInfoUpdateSuccess() {
                Log.d(TAG, "onConsentInfoUpdateSuccess 用户协议状态获取成功");
                MainActivity.runUpmCheck(MainActivity.this);
            }

            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                Log.d(TAG, "onConsentInfoUpdateFailure 用户协议状态获取失败 断网状态会持续重试40s-60s才会返回失败");
                // When the status cannot be fetched, AppLovin is told the user consented, and no
                // Adjust sharing update is sent.
                AppLovinPrivacySettings.setHasUserConsent(true, MainActivity.getActivity());
            }

            @Override
            public void onFormCallback(int status, String message) {
                Log.d(TAG, "onFormCallback 调用表单[ump弹窗]展示接口未展示结果" + GdprManager.getConsentStatus());
                MainActivity.runUpmCheck(MainActivity.this);
            }
        });
        // Starts the flow last, so the settings and listeners above are all in place first.
        GdprManager.start(this, new Callback() {
            @Override
            public void onCall() {
                Logger.debug(" onCreate onCall.");
            }
        });
    }

    /**
     * Parses a JSON array of product IDs. For example, ["gold","vip"] replaces the list with two
     * entries. An empty array or invalid JSON keeps the previous list; invalid JSON is only
     * printed.
     */
    private static void updateSKUS(String skusJson) {
        try {
            JSONArray array = new JSONArray(skusJson);
            // Elements are read with getString, so non-string entries are converted to their
            // string form rather than rejected.
            if (array.length() > 0) {
                String[] skus = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    skus[i] = array.getString(i);
                }
                inAppSKUS = skus;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isDebug) {
            Log.d(TAG, " updateSKUS inAppSKUS " + Arrays.toString(inAppSKUS));
        }
    }

    // Setup game activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the start time comes first, mActivity and mAdAgent must exist before
        // initSdk's callback can reach initAd, and isDebug is read before ShowLogo, showUPM and
        // initSdk so their logging and debug settings use it.
        totalMilliSecondsStart = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        mActivity = this;
        mAdAgent = new AdAgent();
        mAdAgent.setContent(mActivity);
        // Boolean.parseBoolean returns true only for "true", ignoring case; any other resource
        // value leaves debug mode off.
        isDebug = Boolean.parseBoolean(getResources().getString(R.string.DebugMode));
        ShowLogo();
        showUPM();

        initSdk();
        // getAdvertisingIdInfo blocks and may not be called on the main thread, so it runs on a
        // separate thread. Any failure is printed and the property is skipped.
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                Map<String, String> props = new HashMap<String, String>();
                props.put("gaid_idfa", adInfo.getId());
                EASUserSetOnce(props);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

        // Sends the Adjust ID to Unity at startup without waiting for a request from Unity.
        GetDeviceId();

    }

    /**
     * Only logs after letting Unity pause; no SDK here is paused or resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause is called.");
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume is called.");
    }

    /**
     * Logs the new focus state after the Unity base class has handled it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Log.d(TAG, "onWindowFocusChanged is called andhasFocus is true");

        } else {
            Log.d(TAG, "onWindowFocusChanged is called andhasFocus is false");
        }
    }
}
