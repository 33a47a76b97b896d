/*
 * Submits store purchases to a verification server and reports each order's outcome to one
 * listener. verifyPurchase stores the order locally if it is new, keeps it in an in-memory map
 * keyed by purchase token, and posts a signed submit request. Every response goes through
 * updateOrderState, which either ends the order with a listener callback or, while the server
 * still answers 100, schedules a poll after 3000 ms that posts to the result endpoint with the
 * server's request token. Polling stops when the result is final or when the time since the
 * order's localTime exceeds the configured maximum. init must run first, because it sets the
 * context, the order store and the device fields that every request body reads.
 */
package billing.verify;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.info.BillingInfo;
import com.zenratra.utils.Logger;
import app.info.TaskScheduler;
import data.AppConfig;
import data.OrderStore;
import tracking.AppInfo;
import tracking.DeviceIdProvider;
import crypto.SignCipher;
import http.HttpCall;
import http.HttpCallback;
import http.HttpClient;
import http.HttpResponse;
import ads.AdvertisingIdFetcher;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 向服务器提交订单并查询验证结果
 */

public class PurchaseVerifier {
    /**
     * One shared formatter both writes localTime in verifyPurchase and parses it back in
     * isWithinVerifyTime, so the two must keep using the same pattern.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'Z");
    /**
     * Both the poll loop and updateOrderState skip any order whose billingResponse differs from
     * this value, and nothing in this class assigns it.
     */
    public static int purchaseCode;
    private Context context;
    /**
     * Can stay null; every callback site checks it before calling.
     */
    private VerifyListener mVerifyPurchaseListener = null;
    /**
     * Keyed by purchase token and created lazily in verifyPurchase. Each final outcome (finish,
     * error, timeout, failed request) removes the entry, so the map only holds orders that still
     * wait for a result.
     */
    private ConcurrentHashMap<String, PurchaseOrder> orders ;
    /**
     * Set in init; until then saveOrderIfAbsent returns false and updateOrderState cannot persist
     * results.
     */
    private OrderStore orderStore;
    /**
     * Guard that allows only one delayed poll at a time; scheduleCheckOrder sets it and
     * checkOrders clears it.
     */
    private boolean checkingOrder = false;

    /**
     * Created eagerly, so getInstance always returns the same object and init only fills in its
     * fields.
     */
    private static final PurchaseVerifier mInstance = new PurchaseVerifier();
    private PurchaseVerifier() {

    }

    public static PurchaseVerifier getInstance() {
        return mInstance;
    }

    /**
     * The device and app fields written here go into the body of every submit and result request,
     * so orders sent before init carry empty values.
     */
    public void init(Context context) {
        this.context = context;

        // Sent unchanged as the "platform" field of every request.
        AppConfig.platform = "1";
        AppConfig.language = Locale.getDefault()
                .getLanguage();
        AppConfig.country = Locale.getDefault()
                .getCountry();
        AppConfig.osVersion = Build.VERSION.RELEASE;
        AppConfig.model = Build.MODEL;
        AppConfig.packageName = context.getPackageName();
        AppConfig.appVersion = AppInfo.getVersionName(context);
        // The id is only filled when its setting is enabled; otherwise AppConfig keeps whatever it
        // already held.
        if (SdkSettings.isAppsflyerEnabled()){
            AppConfig.appsflyerId = DeviceIdProvider.getAppsflyerId(context);
        }

        orderStore = OrderStore.getInstance(context);
        // The advertising id arrives through a callback, so requests sent before it returns carry
        // the previous AppConfig.gaid value.
        if (SdkSettings.isGaidEnabled()){
            try {
                AdvertisingIdFetcher.fetch(context.getApplicationContext(), new AdvertisingIdFetcher.AdvertisingIdCallback() {
                    @Override
                    public void onAdvertisingId(String advertisingId) {
                        AppConfig.gaid = advertisingId;
                    }
                });
            } catch (Exception e) {
                // A failure to start the fetch is only logged, and init carries on with the
                // remaining steps.
                log(e.getLocalizedMessage());
            }
        }
        if (SdkSettings.isAdjustEnabled()){
            DeviceIdProvider.initAdjust();
        }
        // The second verifier is initialised with the same context every time this one is.
        PurchaseVerifier2.getInstance().init(context);
    }

    public void setVerifyListener(VerifyListener verifyListener) {
        this.mVerifyPurchaseListener = verifyListener;
    }

    /**
     * Builds the order from the billing data, persists it on first sight, registers it under its
     * token and sends the submit request. The result comes back later through the listener, not
     * through a return value.
     */
    public void verifyPurchase(int orderState, String productType, String productId, String price,
                               long priceMicros, String currencyCode,
                               String orderId, String token, long purchaseTime, String forwardProductId, String mExpandInfo, Map<String, Object> mmpCondition) {
        log("[verifyPurchase] 发起订单验证purchaseCode: " + orderState);
        // Replacing an empty map loses nothing, while a non-empty map is kept so that pending
        // orders are not dropped.
        if (orders == null || orders.size() == 0) {
            orders = new ConcurrentHashMap<>();
        }
        log("[verifyPurchase] 发起订单验证 订单列表数量 " + orders.size());

        PurchaseOrder purchaseOrder = new PurchaseOrder();
        // The map is serialised to a JSON string. If conversion fails, the exception is swallowed
        // and mmpCondition stays unset.
        if (mmpCondition != null){
            try {
                JSONObject jsonObject = new JSONObject(mmpCondition);
                purchaseOrder.mmpCondition = jsonObject.toString();
            } catch (Exception e) {

            }
        }
        log("send order mmpCondition："+purchaseOrder.mmpCondition);
        purchaseOrder.productType = productType;
        purchaseOrder.forwardProductId = forwardProductId;
        purchaseOrder.price = price;
        purchaseOrder.priceAmountMicros = priceMicros;
        purchaseOrder.priceCurrencyCode = currencyCode;
        purchaseOrder.productId = productId;
        purchaseOrder.orderId = orderId;
        purchaseOrder.packageName = AppConfig.packageName;
        purchaseOrder.purchaseTime = purchaseTime;
        purchaseOrder.purchaseToken = token;
        purchaseOrder.billingResponse = orderState;
        // Stamps the current time; isWithinVerifyTime later measures the polling timeout from this
        // value.
        purchaseOrder.localTime = simpleDateFormat.format(new Date());
        // Starting value only; for in-app orders a 200 response may replace it with the server's
        // consumptionState.
        purchaseOrder.consumptionState = SdkSettings.isAutoConsume() ? 1 : 0;
        if (!TextUtils.isEmpty(mExpandInfo)) {
            // Keeps at most 50 characters; for example, an 80-character expand info is cut to its
            // first 50.
            if (mExpandInfo.length() > 50) {
                purchaseOrder.expandInfo = mExpandInfo.substring(0, 50);
            } else {
                purchaseOrder.expandInfo = mExpandInfo;
            }
        }
        // Saved before any network call; if the order key already exists, the stored record is
        // left as is and only the in-memory order is new.
        saveOrderIfAbsent(purchaseOrder);
        // A second purchase with the same token replaces the map entry, so later updates looked up
        // by that token change the newest object.
        orders.put(purchaseOrder.purchaseToken, purchaseOrder);
        log("send order 地址：" + purchaseOrder.hashCode());
        sendPurchaseRequest(purchaseOrder);
    }

    //订单未超过最大验证时长时返回true
    private boolean isWithinVerifyTime(PurchaseOrder purchaseOrder) {
        try {
            Date current = new Date();
            long unixTime = simpleDateFormat.parse(purchaseOrder.localTime).getTime();
            // The 3000 ms added here equals the delay used by scheduleCheckOrder between polls.
            boolean time = (current.getTime() - unixTime + 3000) > SdkSettings.getMaxVerifyTime();
            return !time;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Builds the full order JSON, encrypts it with SignCipher into a single "sign" field and posts
     * it. The response body is decrypted with the same cipher before its code is read.
     */
    private void sendPurchaseRequest(final PurchaseOrder purchaseOrder) {
        try {
            JSONObject purchaseInfo = new JSONObject();
            purchaseInfo.put("orderId", purchaseOrder.orderId);
            purchaseInfo.put("packageName", purchaseOrder.packageName);
            purchaseInfo.put("purchaseTime", purchaseOrder.purchaseTime);
            purchaseInfo.put("purchaseToken", purchaseOrder.purchaseToken);
            // In-app products send the id as productId, and every other type sends it as
            // subscriptionId.
            purchaseInfo.put(SdkSettings.TYPE_INAPP.equals(purchaseOrder.productType)?
                            "productId" : "subscriptionId",
                            purchaseOrder.productId);
            purchaseInfo.put("billingResponse", purchaseOrder.billingResponse);
            purchaseInfo.put("localTime", purchaseOrder.localTime);
            purchaseInfo.put("expandInfo", purchaseOrder.expandInfo);
            purchaseInfo.put("appVersion", AppConfig.appVersion);
            purchaseInfo.put("sdkVersion", SdkSettings.getSdkVersion());
            purchaseInfo.put("price", purchaseOrder.price);
            purchaseInfo.put("priceAmountMicros", purchaseOrder.priceAmountMicros);
            purchaseInfo.put("priceCurrencyCode", purchaseOrder.priceCurrencyCode);
            purchaseInfo.put("platform", AppConfig.platform);
            purchaseInfo.put("gaid", AppConfig.gaid);
            purchaseInfo.put("appsflyerId", AppConfig.appsflyerId);
            // The attribution id is re-read on each request, so an id that becomes available after
            // init is still sent.
            if (SdkSettings.isAdjustEnabled() && !DeviceIdProvider.isAdjustDisabled()){
                AppConfig.adjustId = DeviceIdProvider.getAdjustId();
            }
            purchaseInfo.put("adjustId", AppConfig.adjustId);
            purchaseInfo.put("zenratraId", "");
            purchaseInfo.put("osv", AppConfig.osVersion);
            purchaseInfo.put("model", AppConfig.model);
            purchaseInfo.put("language", AppConfig.language);
            purchaseInfo.put("country", AppConfig.country);
            purchaseInfo.put("mmpCondition", purchaseOrder.mmpCondition);
            // Billing info is optional; if building it throws, the field is left out and the
            // request is still sent.
            try {
                purchaseInfo.put("easProperties", BillingInfo.buildBillingInfo(context).toString());
            } catch (Exception ignored) {
                ignored.printStackTrace();

            }

            String purchaseInfoJsonContent = purchaseInfo.toString();
            log("--- send request: " + purchaseInfoJsonContent);
            // The server receives only the encrypted form of the payload, wrapped as {"sign":
            // ...}.
            String sign = SignCipher.encrypt(purchaseInfoJsonContent);

            JSONObject requestMsg = new JSONObject();
            requestMsg.put("sign", sign);

            String urlPurchase = "https://api.acme.example/iap/purchase/google/submit";
            // Subscriptions are sent to the subscribe endpoint; every other type goes to the
            // purchase endpoint.
            if (SdkSettings.TYPE_SUBS.equals(purchaseOrder.productType)){
                urlPurchase = "https://api.acme.example/iap/subscribe/google/submit";
            }

            log("[send] requestUrl==>" + urlPurchase);
            HttpClient.post(urlPurchase,
                    requestMsg.toString(),
                    new HttpCallback() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            // Defaults taken from the local order; a 200 response may override
                            // orderId and purchaseToken with the server's values.
                            String requestToken = purchaseOrder.getRequestToken();
                            String orderId = purchaseOrder.orderId;
                            String purchaseToken = purchaseOrder.purchaseToken;
                            // -1 stays in place for any code other than 200, which matches the
                            // "not yet recorded" value that updateOrderState checks.
                            int purchaseState = -1;
                            int responseState;
                            try {
                                String respContent = SignCipher.decrypt(new String(response.body, "utf-8"));
                                log("[send] respContent==>" + respContent);
                                JSONObject respContentJson = new JSONObject(respContent);
                                responseState = respContentJson.optInt("code");
                                // With 200 the data object holds the final result; a missing
                                // purchaseType becomes 2 and a missing purchaseState becomes 0.
                                if (responseState == 200) {
                                    JSONObject data = respContentJson.optJSONObject("data");
                                    if (data != null) {
                                        orderId = data.optString("orderId", orderId);
                                        purchaseToken = data.optString("purchaseToken", purchaseToken);
                                        purchaseState = data.optInt("purchaseState");
                                        purchaseOrder.purchaseType = data.optInt("purchaseType", 2);
                                        if (SdkSettings.TYPE_INAPP.equals(purchaseOrder.productType)){
                                            int defConsumptionState = SdkSettings.isAutoConsume() ? 1 : 0 ;
                                            purchaseOrder.consumptionState = data.optInt("consumptionState", defConsumptionState);
                                        }else {
                                            // Subscription timing fields default to 0 and
                                            // autoRenewing to false when the server leaves them
                                            // out.
                                            long startTime = data.optLong("startTimeMillis");
                                            long expiryTime = data.optLong("expiryTimeMillis");
                                            long serverTime = data.optLong("serverTimeMillis");
                                            boolean autoRenewing = data.optBoolean("autoRenewing");

                                            purchaseOrder.startTimeMillis = startTime;
                                            purchaseOrder.expiryTimeMillis = expiryTime;
                                            purchaseOrder.serverTimeMillis = serverTime;
                                            purchaseOrder.autoRenewing = autoRenewing;
                                        }

                                    }
                                } else if (responseState == 100) {
                                    // With 100 the data field holds a request token for polling;
                                    // an empty value keeps the order's current token.
                                    requestToken = respContentJson.optString("data");
                                    if (requestToken != null && !TextUtils.isEmpty(requestToken)){
                                        purchaseOrder.setRequestToken(requestToken);
                                        log("VERIFY requestToken order 地址：" + purchaseOrder.hashCode() + " requestToken:" + requestToken);
                                    }
                                } else {
                                    // Other codes are only logged here; updateOrderState decides
                                    // whether to end the order with an error.
                                    String respMsg = respContentJson.optString("msg");
                                    log("[onResponse] code==>" + responseState + " , msg==>" + respMsg + ", next will check order again with google");
                                }

                                // The lookup uses the possibly server-supplied purchaseToken, so
                                // the server's token must match the map key for the update to
                                // apply.
                                updateOrderState(purchaseToken, responseState, purchaseState, requestToken);
                            } catch (Exception e) {
                                e.printStackTrace();
                                orders.remove(purchaseOrder.purchaseToken);
                                log("订单结果处理异常 移除验证订单 orderid:" + purchaseOrder.orderId + " " + e.getMessage());
                                if (mVerifyPurchaseListener != null){
                                    mVerifyPurchaseListener.onVerifyError(203, purchaseOrder);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpCall call, IOException e) {
                            e.printStackTrace();
                            log("[onFailure]: " + e.getMessage());
                            orders.remove(purchaseOrder.purchaseToken);
                            log("提交订单失败 移除验证订单 orderid:" + purchaseOrder.orderId);
                            if (mVerifyPurchaseListener != null){
                                mVerifyPurchaseListener.onVerifyError(204, purchaseOrder);
                            }
                        }
                    });
        } catch (Exception e) {
            // Failures while building the request are only printed, so the order stays in the map
            // and the listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * Polls the result endpoint for an order the server marked pending. It sends the same body as
     * the submit request plus the stored request token and handles the response the same way.
     */
    private void sendSignResult(final PurchaseOrder purchaseOrder) {
        if (purchaseOrder == null) {

            return;
        }
        String requestToken = purchaseOrder.getRequestToken();
        log("signResult requestToken order 地址：" + purchaseOrder.hashCode() + " requestToken:" + requestToken);
        // Polling cannot continue without a token, so the order ends with error 305.
        if (requestToken == null){
            orders.remove(purchaseOrder.purchaseToken);
            log("获取验证结果失败 requestToken is null 移除验证订单 orderid:" + purchaseOrder.orderId);
            log("[signResult] - requestToken is null");
            if (mVerifyPurchaseListener != null){
                mVerifyPurchaseListener.onVerifyError(305, purchaseOrder);
            }
            return;
        }
        try {
            JSONObject purchaseInfo = new JSONObject();
            purchaseInfo.put("requestToken", requestToken);
            purchaseInfo.put("orderId", purchaseOrder.orderId);
            purchaseInfo.put("packageName", purchaseOrder.packageName);
            purchaseInfo.put("purchaseTime", purchaseOrder.purchaseTime);
            purchaseInfo.put("purchaseToken", purchaseOrder.purchaseToken);
            purchaseInfo.put(SdkSettings.TYPE_INAPP.equals(purchaseOrder.productType)?
                            "productId" : "subscriptionId",
                    purchaseOrder.productId);
            purchaseInfo.put("billingResponse", purchaseOrder.billingResponse);
            purchaseInfo.put("localTime", purchaseOrder.localTime);
            purchaseInfo.put("expandInfo", purchaseOrder.expandInfo);
            purchaseInfo.put("appVersion", AppConfig.appVersion);
            purchaseInfo.put("sdkVersion", SdkSettings.getSdkVersion());
            purchaseInfo.put("price", purchaseOrder.price);
            purchaseInfo.put("priceAmountMicros", purchaseOrder.priceAmountMicros);
            purchaseInfo.put("priceCurrencyCode", purchaseOrder.priceCurrencyCode);
            purchaseInfo.put("platform", AppConfig.platform);
            purchaseInfo.put("gaid", AppConfig.gaid);
            purchaseInfo.put("appsflyerId", AppConfig.appsflyerId);
            if (SdkSettings.isAdjustEnabled() && !DeviceIdProvider.isAdjustDisabled()){
                AppConfig.adjustId = DeviceIdProvider.getAdjustId();
            }
            purchaseInfo.put("adjustId", AppConfig.adjustId);
            purchaseInfo.put("zenratraId", "");
            purchaseInfo.put("osv", AppConfig.osVersion);
            purchaseInfo.put("model", AppConfig.model);
            purchaseInfo.put("language", AppConfig.language);
            purchaseInfo.put("country", AppConfig.country);
            purchaseInfo.put("mmpCondition", purchaseOrder.mmpCondition);
            try {
                purchaseInfo.put("easProperties", BillingInfo.buildBillingInfo(context).toString());
            } catch (Exception ignored) {
                ignored.printStackTrace();

            }

            String purchaseInfoJsonContent = purchaseInfo.toString();
            log("--- [signResult] request: " + purchaseInfoJsonContent);
            String sign = SignCipher.encrypt(purchaseInfoJsonContent);

            JSONObject requestMsg = new JSONObject();
            requestMsg.put("sign", sign);


            // Subscriptions are polled at the subscribe result endpoint; every other type uses the
            // purchase result endpoint.
            String urlPurchase = "https://api.acme.example/iap/purchase/google/result";
            if (SdkSettings.TYPE_SUBS.equals(purchaseOrder.productType)){
                urlPurchase = "https://api.acme.example/iap/subscribe/google/result";
            }

            log("[signResult] requestUrl==>" + urlPurchase);
            HttpClient.post(urlPurchase,
                    requestMsg.toString(),
                    new HttpCallback() {
                        @Override
                        public void onResponse(HttpResponse response) {
                            // Starts with the current token so that responses other than 100 keep
                            // passing it to updateOrderState.
                            String latestRequestToken = purchaseOrder.getRequestToken();

                            int statusCode;
                            String orderId = purchaseOrder.orderId;
                            String purchaseToken = purchaseOrder.purchaseToken;
                            int purchaseState = -1;
                            try {
                                String respContent = SignCipher.decrypt(new String(response.body, "utf-8"));
                                log("[signResult] respContent==>" + respContent);
                                JSONObject respContentJson = new JSONObject(respContent);
                                statusCode = respContentJson.optInt("code");
                                if (statusCode == 200) {
                                    JSONObject data = respContentJson.optJSONObject("data");
                                    if (data != null) {
                                        orderId = data.optString("orderId",orderId);
                                        purchaseToken = data.optString("purchaseToken",purchaseToken);
                                        purchaseState = data.optInt("purchaseState");
                                        purchaseOrder.purchaseType = data.optInt("purchaseType",2);
                                        if (SdkSettings.TYPE_INAPP.equals(purchaseOrder.productType)){
                                            int defConsumptionState= SdkSettings.isAutoConsume() ? 1 : 0;
                                            purchaseOrder.consumptionState = data.optInt("consumptionState", defConsumptionState);
                                        }else {
                                            long startTime = data.optLong("startTimeMillis");
                                            long expiryTime = data.optLong("expiryTimeMillis");
                                            long serverTime = data.optLong("serverTimeMillis");
                                            boolean autoRenewing = data.optBoolean("autoRenewing");

                                            purchaseOrder.startTimeMillis = startTime;
                                            purchaseOrder.expiryTimeMillis = expiryTime;
                                            purchaseOrder.serverTimeMillis = serverTime;
                                            purchaseOrder.autoRenewing = autoRenewing;
                                        }

                                    }


                                } else  if (statusCode == 100){
                                    // 处理验证中
                                    latestRequestToken = respContentJson.optString("data");
                                    // An empty token in the data field keeps the previous one, so
                                    // the next poll reuses it.
                                    if (latestRequestToken != null && !TextUtils.isEmpty(latestRequestToken)){
                                        purchaseOrder.setRequestToken(latestRequestToken);
                                        log("VERIFY signResult  requestToken order 地址：" + purchaseOrder.hashCode() + " requestToken:" + requestToken);
                                    }

                                } else {
                                    String respMsg = respContentJson.optString("msg");
                                    log("[onResponse] code==>" + statusCode + " , msg==>" + respMsg + ", next will check order again with google");
                                }

                                // Same state handling as the submit response; a new 100 may lead
                                // to another poll.
                                updateOrderState(purchaseToken, statusCode, purchaseState, latestRequestToken);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse failures end the order with error 203, the same as for the
                                // submit response.
                                orders.remove(purchaseOrder.purchaseToken);
                                log("订单结果处理异常 移除验证订单 orderid:" + purchaseOrder.orderId + " " + e.getMessage());
                                if (mVerifyPurchaseListener != null){
                                    mVerifyPurchaseListener.onVerifyError(203, purchaseOrder);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpCall call, IOException e) {
                            e.printStackTrace();
                            log("[onFailure]: " + e.getMessage());
                            // A failed poll ends the order with error 204 and schedules no further
                            // poll.
                            orders.remove(purchaseOrder.purchaseToken);
                            log("订单结果获取失败 移除验证订单 orderid:" + purchaseOrder.orderId);
                            if (mVerifyPurchaseListener != null){
                                mVerifyPurchaseListener.onVerifyError(204, purchaseOrder);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules one checkOrders run after 3000 ms; calls made while a run is pending return
     * without doing anything.
     */
    private void scheduleCheckOrder() {
        if (checkingOrder){
            log("[startCheckOrder] onCheckingOrder is true, return");
            return;
        }
        // Set before scheduling and cleared only at the end of checkOrders, so several 100
        // responses within one window share a single poll.
        checkingOrder = true;
        log("[startCheckOrder]");
        TaskScheduler
                .getInstance()
                .schedule(
                        new Runnable() {
                            @Override
                            public void run() {
                                log("[scheduleTask] to checkOrder -->");
                                checkOrders();
                            }
                        },
                        3000);
    }


    /**
     * Sends a result request for each order still pending. The responses arrive asynchronously
     * after this method returns.
     */
    private void checkOrders() {
        log("[checkOrder] ");
        if (orders == null) {
            log("[checkOrder] orders == null");
            return;
        }
        // 对所有验证中的订单查询验证结果
        for (Map.Entry<String, PurchaseOrder> entry : orders.entrySet()) {
            PurchaseOrder order = orders.get(entry.getKey());
            // Only orders whose last code was 100 and whose billingResponse matches purchaseCode
            // are polled.
            if (order.billingResponse == purchaseCode && order.verifyState == 100) {
                log("[checkOrder] -> signResult - orderId: " + order.orderId);
                sendSignResult(order);
            }
        }
        // Cleared after the requests are sent, so a 100 in any of their responses can schedule the
        // next poll.
        checkingOrder = false;
    }

    /**
     * Applies a server code to the order stored under purchaseToken. It persists final states,
     * then finishes the order, reports an error or schedules another poll.
     */
    private void updateOrderState(String purchaseToken
            , int responseState, int purchaseState, String requestToken) {
        log("[updateOrderState] purchaseToken: " + purchaseToken
                + "; responseState: " + responseState
                + "; purchaseState: " + purchaseState);

        if (orders == null) {
            log("[updateOrderState] orders == null");
            return;
        }

        PurchaseOrder order = orders.get(purchaseToken);
        // Orders whose billingResponse differs from purchaseCode are left untouched, with no
        // persistence and no callback.
        if (order.billingResponse != purchaseCode) {
            return;
        }
        if (!purchaseToken.equals(order.purchaseToken)) {
            return;
        }
        // Overwritten even when null, so a later poll sees exactly the token from this response.
        order.requestToken = requestToken;
        order.verifyState = responseState;
        // 只有尚未记录购买状态时才写入
        boolean hasNotChecked = order.purchaseState == -1;
        if (hasNotChecked) {
            order.purchaseState = purchaseState;
        }
        order.updateTime = System.currentTimeMillis();
        // 更新状态
        if (order.verifyState != 100) {
            try {
                if (orderStore.update(order.getOrderKey(), order)) {
                    log("[updateOrderState] 验证完成，更新验证状态成功 state："+responseState+" purchaseState:"+purchaseState);
                } else {
                    log("[updateOrderState] 验证完成，更新验证状态失败 state："+responseState+" purchaseState:"+purchaseState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            log("[updateOrderState] 验证中 state"+responseState+" purchaseState:"+purchaseState + " orderId:"+order.orderId + order.orderId);
        }

        // With 200 the server result is final.
        if (responseState == 200) {
            // 验证完成

            if (!hasNotChecked) {
                log("[updateOrderState] hasNotChecked: " + hasNotChecked + " or mVerifyPurchaseListener == null");
                return;
            }
            // Removed before the callback, so the listener never sees the order still in the map.
            orders.remove(order.purchaseToken);
            // purchaseState 0 goes to onVerifyFinish; any other value goes to onVerifyError with
            // verifyState (200) as the code.
            if (purchaseState == 0) {
                log("[updateOrderState] onVerifyFinish移除当前订单对象 - 验证成功，结果成功："+order.verifyState+ " orderid:"+order.orderId);

                log("[updateOrderState] onVerifyFinish - " + order.orderId);
                if (mVerifyPurchaseListener != null){
                    mVerifyPurchaseListener.onVerifyFinish(order);
                }
            } else {
                log("[updateOrderState] onVerifyError移除当前订单对象 - 验证成功，结果失败" + order.verifyState+ " orderid:"+order.orderId);

                log("[updateOrderState] onVerifyError - " + order.orderId);
                if (mVerifyPurchaseListener != null){
                    mVerifyPurchaseListener.onVerifyError(order.verifyState, order);
                }
            }

        } else if (responseState == 100) {
            // 验证中
            boolean isWithinVerifyTime = isWithinVerifyTime(order);
            log("[updateOrderState] hasNotChecked: " + hasNotChecked
                    + "; maxVerifyTime= " + SdkSettings.getMaxVerifyTime()
                    + "; isNotMax= " + isWithinVerifyTime);
            if (!hasNotChecked) {
                return;
            }
            // Within the time limit another poll is scheduled; past it, the order is ended
            // locally.
            if (isWithinVerifyTime) {
                // 稍后再次查询验证结果
                scheduleCheckOrder();
            } else {
                // 这里表示验证超时 返回一个默认值
                log("[updateOrderState] verify purchase time out, finish verify action!");
                // These values are set after the store write above, so the stored record keeps
                // verifyState 100 while the listener receives 200 and purchaseState 2.
                order.verifyState = 200;
                order.purchaseState = 2;
                // Auto-consumed in-app orders are also marked consumed on timeout.
                if (SdkSettings.TYPE_INAPP.equals(order.productType) && SdkSettings.isAutoConsume()){
                    order.consumptionState = 1;
                }
                orders.remove(order.purchaseToken);
                log("[updateOrderState] onVerifyError移除当前订单对象 - 超时时伪验证"+order.verifyState+ " orderid:"+order.orderId);
                if (mVerifyPurchaseListener != null){
                    mVerifyPurchaseListener.onVerifyFinish(order);
                }
            }
        } else if (responseState == 500) {
            // 验证失败，服务器错误
            orders.remove(order.purchaseToken);
            log("[updateOrderState] onVerifyError移除当前订单对象 - 验证失败，服务器错误"+order.verifyState+ " orderid:"+order.orderId);
            if (mVerifyPurchaseListener != null){
                mVerifyPurchaseListener.onVerifyFinish(order);
            }
        } else {
            // Any other code ends the order through onVerifyError, passing that code.
            orders.remove(order.purchaseToken);
            log("[updateOrderState] onVerifyError移除当前订单对象 - 验证失败，服务器其他错误"+order.verifyState+ " orderid:"+order.orderId);
            // onVerifyError
            if (mVerifyPurchaseListener != null){
                mVerifyPurchaseListener.onVerifyError(order.verifyState, order);
            }
        }
    }

    /**
     * Returns true only when a new record was inserted. It returns false when the store is
     * missing, the key already exists or an exception occurs, and verifyPurchase ignores the
     * result.
     */
    private boolean saveOrderIfAbsent(PurchaseOrder purchaseOrder){
        try {
            if (orderStore == null) {
                log("数据库操作对象为空");
                return false;
            }
            if (!orderStore.contains(purchaseOrder.getOrderKey())) {
                log("本地不存在此订单id，保存记录：" + purchaseOrder.getOrderKey() );
                return orderStore.insert(purchaseOrder.getOrderKey(),
                        purchaseOrder.toJson(),
                        purchaseOrder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every message goes out under one fixed tag, so all verification logs can be filtered
     * together.
     */
    private void log(String msg) {
        Logger.log("SDK_Acme_" + "VerifyHelper", msg);
    }

    /**
     * Each order reaches exactly one of these callbacks. onVerifyFinish covers purchaseState 0, a
     * server code 500 and a timeout; onVerifyError covers other purchase states, other server
     * codes, and local failures 203, 204 and 305.
     */
    public interface VerifyListener {
        void onVerifyFinish(PurchaseOrder purchaseOrder);
        void onVerifyError(int errorState, PurchaseOrder purchaseOrder);
    }
}
