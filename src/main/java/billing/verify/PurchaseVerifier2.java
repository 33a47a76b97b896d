/*
 * Verifies in-app purchases and subscriptions against a remote billing server, keeping pending
 * orders in one in-memory map keyed by purchase token. verifyPurchase builds an order, stores it
 * and calls submitOrder. Each server answer goes through updateOrderState, which finishes the
 * order, reports an error, or, while the server answers code 100, schedules checkOrders to poll
 * requestSignResult every 3 seconds until the maximum verify time passes. Separately, init starts
 * a timer that every 5 seconds replays one unverified order from OrderStore, and the volatile
 * verifyIdle flag keeps only one replay in flight. init must run first so orderStore and context
 * are set, and every result goes to whichever listener was set last.
 */
package billing.verify;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import data.AppConfig;
import data.OrderStore;
import tracking.DeviceIdProvider;
import crypto.SignCipher;
import http.HttpCall;
import http.HttpCallback;
import http.HttpClient;
import http.HttpResponse;
import app.info.BillingInfo;
import com.zenratra.utils.Logger;
import app.info.TaskScheduler;

public class PurchaseVerifier2
{
	/**
	 * Orders are polled or updated only when their billingResponse equals this value, and
	 * verifyPurchaseDefault passes it as the response code. As an unassigned static int it starts
	 * at 0.
	 */
	public static int purchaseCode;
	private static final PurchaseVerifier2 instance = new PurchaseVerifier2();
	/**
	 * Cleared when a timer replay starts and set again by the replay listener's callbacks, by an
	 * empty store or by a failed replay, so overlapping timer ticks skip instead of stacking.
	 */
	private static volatile boolean verifyIdle = true;
	private Context context;
	/**
	 * The same pattern formats localTime when an order is created and parses it back in
	 * isWithinVerifyWindow, so the two must stay identical for the round trip to work.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'Z");
	/**
	 * A single slot, replaced by setListener. trySendPendingVerify installs its own listener on
	 * every replay, which overwrites any listener a caller set before.
	 */
	private PurchaseVerifier2.VerifyListener listener = null;
	/**
	 * Keyed by purchase token, so a second order with the same token replaces the first. Created
	 * lazily in verifyPurchase and replaced there whenever it is empty.
	 */
	private ConcurrentHashMap<String, PurchaseOrder> orders = null;
	OrderStore orderStore = null;
	/**
	 * Stays null until startTimer runs and is reset to null once the store has no unverified
	 * orders, which lets a later startTimer call create a new timer.
	 */
	private Timer timer = null;
	/**
	 * Set by scheduleOrderCheck and cleared at the end of checkOrders, so at most one delayed
	 * check is pending at a time.
	 */
	private boolean checkingOrder = false;

	private PurchaseVerifier2()
	{
	}

	/**
	 * Runs on the TaskScheduler thread 3 s after scheduleOrderCheck and sends a result request for
	 * every order still at state 100 under the current purchaseCode. Each of those responses can
	 * schedule the next round through updateOrderState.
	 */
	private void checkOrders()
	{
		log("[checkOrder] ");

		if (this.orders == null)
		{
			log("[checkOrder] orders == null");
			return;
		}

		for (Map.Entry<String, PurchaseOrder> entry : this.orders.entrySet())
		{
			PurchaseOrder order = this.orders.get(entry.getKey());

			// Orders at another state already have a final outcome or are waiting on a network
			// call from submitOrder, so they are not polled again.
			if ((order.billingResponse != purchaseCode) || (order.verifyState != 100))
			{
				continue;
			}
			log("[checkOrder] -> signResult - orderId: " + order.orderId);
			requestSignResult(order);
		}

		// Cleared only after all requests are issued, so responses that arrive later can schedule
		// a fresh round.
		this.checkingOrder = false;
	}

	private void log(String message)
	{
		Logger.log("SDK_Sample_VerifyTryHelper", message);
	}

	/**
	 * Folds one server answer into the tracked order: state is the response code, purchaseState is
	 * the server's purchaseState (or -1 when the server sent none), and extra is the request token
	 * to keep. Final states remove the order from the map and notify the listener, while state 100
	 * either schedules another poll or ends the order on timeout.
	 */
	private void updateOrderState(String purchaseToken, int state, int purchaseState, String extra)
	{
		log("[updateOrderState] purchaseToken: " + purchaseToken + "; responseState: " + state + "; purchaseState: " + purchaseState);

		if (this.orders == null)
		{
			log("[updateOrderState] orders == null");
			return;
		}

		PurchaseOrder order = this.orders.get(purchaseToken);

		// The order is looked up by the token the server returned, and it is skipped unless it
		// carries the current purchaseCode and its own token matches.
		if ((order.billingResponse != purchaseCode) || (!purchaseToken.equals(order.purchaseToken)))
		{
			return;
		}

		order.requestToken = extra;
		order.verifyState = state;
		boolean hasNotChecked = false;

		// purchaseState -1 means no server verdict has been stored yet. Example: a code-100 answer
		// passes userDefine -1, so the order stays at -1 and the next answer is still treated as
		// the first; a code-200 answer then stores the real purchaseState, and later answers for
		// that order return early below.
		if (order.purchaseState == -1)
		{
			hasNotChecked = true;
		}

		if (hasNotChecked)
		{
			order.purchaseState = purchaseState;
		}
		order.updateTime = System.currentTimeMillis();

		// Only non-pending outcomes are written to OrderStore. A state-100 answer, and the timeout
		// values set further down, are never persisted here.
		if (order.verifyState != 100)
		{
			try
			{
				if (this.orderStore.update(order.getOrderKey(), order))
				{
					log("[updateOrderState] 验证完成，更新验证状态成功 state：" + state + " purchaseState:" + purchaseState);
				} else
				{
					log("[updateOrderState] 验证完成，更新验证状态失败 state：" + state + " purchaseState:" + purchaseState);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			log("[updateOrderState] 验证中 state" + state + " purchaseState:" + purchaseState + " orderId:" + order.orderId + order.orderId);
		}

		// Code 200 is a finished verification. purchaseState 0 is reported as success, and any
		// other value is reported as an error carrying code 200.
		if (order.verifyState == 200)
		{
			if (hasNotChecked == false)
			{
				log("[updateOrderState] hasNotChecked: " + hasNotChecked + " or mVerifyPurchaseListener == null");
				return;
			}
			this.orders.remove(order.purchaseToken);

			if (purchaseState == 0)
			{
				log("[updateOrderState] onVerifyFinish移除当前订单对象 - 验证成功，结果成功：" + order.verifyState + " orderid:" + order.orderId);
				log("[updateOrderState] onVerifyFinish - " + order.orderId);
				if (this.listener != null)
					this.listener.onVerifyFinish(order);
			} else
			{
				log("[updateOrderState] onVerifyError移除当前订单对象 - 验证成功，结果失败" + order.verifyState + " orderid:" + order.orderId);
				log("[updateOrderState] onVerifyError - " + order.orderId);
				if (this.listener != null)
				{
					this.listener.onVerifyError(order.verifyState, order);
				}
			}
		} else if (order.verifyState == 100)
		{
			boolean isNotMax = isWithinVerifyWindow(order);
			log("[updateOrderState] hasNotChecked: " + hasNotChecked + "; maxVerifyTime= " + SdkSettings.getMaxVerifyTime() + "; isNotMax= " + isNotMax);
			// An order whose verdict was already stored earlier is neither polled again nor timed
			// out.
			if (hasNotChecked == false)
			{
				return;
			}
			if (isNotMax)
			{
				// Still inside the window, so the order stays in the map and is polled again after
				// the scheduler delay.
				scheduleOrderCheck();
				return;
			}
			log("[updateOrderState] verify purchase time out, finish verify action!");
			// On timeout the order is closed as state 200 with purchaseState 2, and an
			// auto-consumed in-app item is marked consumed. It is reported through onVerifyFinish,
			// not onVerifyError.
			order.verifyState = 200;
			order.purchaseState = 2;
			if (SdkSettings.TYPE_INAPP.equals(order.productType) && SdkSettings.isAutoConsume())
			{
				order.consumptionState = 1;
			}

			this.orders.remove(order.purchaseToken);
			log("[updateOrderState] onVerifyError移除当前订单对象 - 超时时伪验证" + order.verifyState + " orderid:" + order.orderId);
			if (this.listener != null)
				this.listener.onVerifyFinish(order);
		} else if (order.verifyState == 500)
		{
			// Code 500 removes the order but still reports it through onVerifyFinish. Every other
			// code is reported as an error carrying that code.
			this.orders.remove(order.purchaseToken);
			log("[updateOrderState] onVerifyError移除当前订单对象 - 验证失败，服务器错误" + order.verifyState + " orderid:" + order.orderId);

			if (this.listener != null)
			{
				this.listener.onVerifyFinish(order);
			}
		} else
		{
			this.orders.remove(order.purchaseToken);
			log("[updateOrderState] onVerifyError移除当前订单对象 - 验证失败，服务器其他错误" + order.verifyState + " orderid:" + order.orderId);

			if (this.listener != null)
			{
				this.listener.onVerifyError(order.verifyState, order);
			}
		}
	}

	// Whether the order, counted from its local creation time, is still within the maximum verify time
	private boolean isWithinVerifyWindow(PurchaseOrder order)
	{
		try
		{
			// The 3000 ms added below matches the delay of scheduleOrderCheck, so the window
			// closes if one more poll would overrun. Example: with a 60000 ms maximum and 57500 ms
			// elapsed, 57500 + 3000 = 60500 > 60000, so the result is false. A localTime that
			// fails to parse keeps the order polling.
			long startTime = dateFormat.parse(order.localTime).getTime();
			return (System.currentTimeMillis() - startTime + 3000 <= SdkSettings.getMaxVerifyTime()) ? true : false;
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return true;
	}

	public static PurchaseVerifier2 getInstance()
	{
		return instance;
	}

	/**
	 * Sends the first verification request. The order is serialized to JSON, encrypted with
	 * SignCipher into a single "sign" field and posted; the response is decrypted the same way. A
	 * failure before the post is only printed, which leaves the order in the map with no listener
	 * call.
	 */
	private void submitOrder(PurchaseOrder order)
	{
		try
		{
			final PurchaseOrder order_final = order;
			JSONObject params = new JSONObject();
			params.put("orderId", order.orderId);
			params.put("packageName", order.packageName);
			params.put("purchaseTime", order.purchaseTime);
			params.put("purchaseToken", order.purchaseToken);
			// In-app items send the product id as "productId" and subscriptions send it as
			// "subscriptionId", and the result request uses the same choice.
			params.put(SdkSettings.TYPE_INAPP.equals(order.productType) ? "productId" : "subscriptionId", order.productId);
			params.put("billingResponse", order.billingResponse);
			params.put("localTime", order.localTime);
			params.put("expandInfo", order.expandInfo);
			params.put("appVersion", AppConfig.appVersion);
			params.put("sdkVersion", SdkSettings.getSdkVersion());
			params.put("price", order.price);
			params.put("priceAmountMicros", order.priceAmountMicros);
			params.put("priceCurrencyCode", order.priceCurrencyCode);
			params.put("mmpCondition", order.mmpCondition);
			try
			{
				// This field is optional: if building it throws, the request is still sent without
				// it.
				params.put("easProperties", BillingInfo.buildBillingInfo(this.context).toString());
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			params.put("platform", AppConfig.platform);
			params.put("gaid", AppConfig.gaid);
			params.put("appsflyerId", AppConfig.appsflyerId);

			// AppConfig.adjustId is refreshed from DeviceIdProvider only when SdkSettings enables
			// it and DeviceIdProvider does not report it disabled. Otherwise the value already
			// stored is sent.
			if (SdkSettings.isAdjustEnabled() && !DeviceIdProvider.isAdjustDisabled())
			{
				AppConfig.adjustId = DeviceIdProvider.getAdjustId();
			}
			params.put("adjustId", AppConfig.adjustId);

			params.put("zenratraId", "");

			params.put("osv", AppConfig.osVersion);
			params.put("model", AppConfig.model);
			params.put("language", AppConfig.language);
			params.put("country", AppConfig.country);

			String p = params.toString();

			log("--- send request: " + p);

			String enString = SignCipher.encrypt(p);
			JSONObject send = new JSONObject();
			send.put("sign", enString);

			String requestUrl = "https://billing.example/iap/purchase/google/submit";

			if (SdkSettings.TYPE_SUBS.equals(order.productType))
			{
				requestUrl = "https://billing.example/iap/subscribe/google/submit";
			}

			log("[send] requestUrl==>" + requestUrl);

			HttpClient.post(requestUrl, send.toString(), new HttpCallback()
			{
				@Override
				public void onResponse(HttpResponse response)
				{
					try
					{
						String respContent = new String(response.body, "utf-8");
						respContent = SignCipher.decrypt(respContent);

						log("[send] respContent==>" + respContent);

						JSONObject data = new JSONObject(respContent);
						int code = data.optInt("code");
						String orderId = order.orderId;
						String purchaseToken = order.purchaseToken;

						int userDefine = -1;
						// Starts as the order's current request token, so an answer other than 100
						// passes the existing token on to updateOrderState unchanged.
						String ret_purchaseToken = order.getRequestToken();

						if (code == 200)
						{
							// On code 200 the server may return a different purchaseToken, and
							// that token becomes the map key used by updateOrderState.
							data = data.optJSONObject("data");
							if (data != null)
							{
								data.optString("orderId", orderId);
								purchaseToken = data.optString("purchaseToken", purchaseToken);
								userDefine = data.optInt("purchaseState");
								order.purchaseType = data.optInt("purchaseType", 2);
								if (!SdkSettings.TYPE_INAPP.equals(order.productType))
								{
									long startTimeMillis = data.optLong("startTimeMillis");
									long expiryTimeMillis = data.optLong("expiryTimeMillis");
									long serverTimeMillis = data.optLong("serverTimeMillis");
									boolean autoRenewing = data.optBoolean("autoRenewing");
									order.startTimeMillis = startTimeMillis;
									order.expiryTimeMillis = expiryTimeMillis;
									order.serverTimeMillis = serverTimeMillis;
									order.autoRenewing = autoRenewing;
								} else
								{
									// If the server omits consumptionState, it defaults to 1 when
									// auto-consume is on and 0 otherwise.
									int def_value = SdkSettings.isAutoConsume() ? 1 : 0;
									order.consumptionState = data.optInt("consumptionState", def_value);
								}
							}
						} else
						{
							if (code == 100)
							{
								// Code 100 carries a request token in "data", and later polls
								// through requestSignResult use it. An empty value keeps the old
								// token on the order.
								ret_purchaseToken = data.optString("data");
								if ((ret_purchaseToken != null) && !TextUtils.isEmpty(ret_purchaseToken))
								{
									order.setRequestToken(ret_purchaseToken);
									log("VERIFY requestToken order 地址：" + order.hashCode() + " requestToken:" + ret_purchaseToken);
								}

							} else
							{
								String msg = data.optString("msg");
								log("[onResponse] code==>" + code + " , msg==>" + msg + ", next will check order again with google");
							}
						}

						updateOrderState(purchaseToken, code, userDefine, ret_purchaseToken);
					} catch (Exception e)
					{
						e.printStackTrace();
						// A response that can't be decrypted or parsed drops the order and reports
						// local error 203.
						PurchaseVerifier2.this.orders.remove(order_final.purchaseToken);

						log("订单结果处理异常 移除验证订单 orderid:" + order_final.orderId + " " + e.getMessage());
						if (PurchaseVerifier2.this.listener != null)
							PurchaseVerifier2.this.listener.onVerifyError(203, order_final);
					}
				}

				@Override
				public void onFailure(HttpCall call, IOException e)
				{
					e.printStackTrace();
					log("[onFailure]: " + e.getMessage());

					// A network failure drops the order and reports local error 204, and nothing
					// retries it here.
					PurchaseVerifier2.this.orders.remove(order_final.purchaseToken);

					log("提交订单失败 移除验证订单 orderid:" + order_final.orderId);
					if (PurchaseVerifier2.this.listener != null)
						PurchaseVerifier2.this.listener.onVerifyError(204, order_final);
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The guard keeps at most one pending checkOrders run, however many state-100 answers arrive
	 * during the 3000 ms delay.
	 */
	private void scheduleOrderCheck()
	{
		if (this.checkingOrder)
		{
			log("[startCheckOrder] onCheckingOrder is true, return");
			return;
		}

		this.checkingOrder = true;
		log("[startCheckOrder]");
		TaskScheduler.getInstance().schedule(new Runnable()
		{
			@Override
			public void run()
			{
				PurchaseVerifier2.this.log("[scheduleTask] to checkOrder -->");
				PurchaseVerifier2.this.checkOrders();
			}
		}, 3000L);
	}

	/**
	 * Polls for the verdict of an order already submitted, using the request token that a code-100
	 * answer stored. It sends the submit payload plus requestToken to the result endpoint and
	 * hands the answer to updateOrderState exactly as submitOrder does.
	 */
	private void requestSignResult(PurchaseOrder order)
	{
		if (order == null)
		{
			return;
		}

		final PurchaseOrder order_final = order;
		String requestToken = order.getRequestToken();

		log("signResult requestToken order 地址：" + order.hashCode() + " requestToken:" + requestToken);

		// Without a request token there is nothing to poll, so the order is dropped and local
		// error 305 is reported.
		if (requestToken == null)
		{
			this.orders.remove(order.purchaseToken);

			log("获取验证结果失败 requestToken is null 移除验证订单 orderid:" + order.orderId);

			log("[signResult] - requestToken is null");

			if (this.listener != null)
				this.listener.onVerifyError(305, order);
			return;
		}
		try
		{
			final PurchaseOrder order_final2 = order;
			final String requestToken_final = requestToken;

			JSONObject params = new JSONObject();
			params.put("requestToken", requestToken);
			params.put("orderId", order.orderId);
			params.put("packageName", order.packageName);
			params.put("purchaseTime", order.purchaseTime);
			params.put("purchaseToken", order.purchaseToken);
			params.put(SdkSettings.TYPE_INAPP.equals(order.productType) ? "productId" : "subscriptionId", order.productId);
			params.put("billingResponse", order.billingResponse);
			params.put("localTime", order.localTime);
			params.put("expandInfo", order.expandInfo);
			params.put("appVersion", AppConfig.appVersion);
			params.put("sdkVersion", SdkSettings.getSdkVersion());
			params.put("price", order.price);
			params.put("priceAmountMicros", order.priceAmountMicros);
			params.put("priceCurrencyCode", order.priceCurrencyCode);

			params.put("platform", AppConfig.platform);
			params.put("gaid", AppConfig.gaid);
			params.put("appsflyerId", AppConfig.appsflyerId);

			if (SdkSettings.isAdjustEnabled() && !DeviceIdProvider.isAdjustDisabled())
			{
				AppConfig.adjustId = DeviceIdProvider.getAdjustId();
			}
			params.put("adjustId", AppConfig.adjustId);

			params.put("zenratraId", "");

			params.put("osv", AppConfig.osVersion);
			params.put("model", AppConfig.model);
			params.put("language", AppConfig.language);
			params.put("country", AppConfig.country);
			params.put("mmpCondition", order.mmpCondition);
			try
			{
				params.put("easProperties", BillingInfo.buildBillingInfo(this.context).toString());
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			String p = params.toString();

			log("--- [signResult] request: " + p);

			String enString = SignCipher.encrypt(p);
			JSONObject send = new JSONObject();
			send.put("sign", enString);

			String requestUrl = "https://billing.example/iap/purchase/google/result";

			if (SdkSettings.TYPE_SUBS.equals(order.productType))
			{
				requestUrl = "https://billing.example/iap/subscribe/google/result";
			}

			log("[signResult] requestUrl==>" + requestUrl);

			HttpClient.post(requestUrl, send.toString(), new HttpCallback()
			{
				@Override
				public void onResponse(HttpResponse response)
				{
					try
					{
						String respContent = new String(response.body, "utf-8");
						respContent = SignCipher.decrypt(respContent);

						log("[signResult] respContent==>" + respContent);

						JSONObject data = new JSONObject(respContent);
						int code = data.optInt("code");
						String orderId = order.orderId;
						// Here purchaseToken holds the request token and localPurchaseToken holds
						// the map key. That is the reverse of the naming in submitOrder, and
						// updateOrderState receives them in that order.
						String purchaseToken = order.getRequestToken();
						String localPurchaseToken = order.purchaseToken;
						int userDefine = -1;

						if (code == 200)
						{
							data = data.optJSONObject("data");
							if (data != null)
							{
								data.optString("orderId", orderId);
								localPurchaseToken = data.optString("purchaseToken", localPurchaseToken);
								userDefine = data.optInt("purchaseState");
								order.purchaseType = data.optInt("purchaseType", 2);
								if (!SdkSettings.TYPE_INAPP.equals(order.productType))
								{
									long startTimeMillis = data.optLong("startTimeMillis");
									long expiryTimeMillis = data.optLong("expiryTimeMillis");
									long serverTimeMillis = data.optLong("serverTimeMillis");
									boolean autoRenewing = data.optBoolean("autoRenewing");
									order.startTimeMillis = startTimeMillis;
									order.expiryTimeMillis = expiryTimeMillis;
									order.serverTimeMillis = serverTimeMillis;
									order.autoRenewing = autoRenewing;
								} else
								{
									int def_value = SdkSettings.isAutoConsume() ? 1 : 0;
									order.consumptionState = data.optInt("consumptionState", def_value);
								}
							}
						} else
						{
							if (code == 100)
							{
								// A new code-100 answer replaces the request token, so the next
								// poll sends the newest one.
								purchaseToken = data.optString("data");
								if ((purchaseToken != null) && !TextUtils.isEmpty(purchaseToken))
								{
									order.setRequestToken(purchaseToken);
									log("VERIFY signResult  requestToken order 地址：" + order.hashCode() + " requestToken:" + requestToken_final);
								}

							} else
							{
								String msg = data.optString("msg");
								log("[onResponse] code==>" + code + " , msg==>" + msg + ", next will check order again with google");
							}

						}

						updateOrderState(localPurchaseToken, code, userDefine, purchaseToken);
					} catch (Exception e)
					{
						e.printStackTrace();
						PurchaseVerifier2.this.orders.remove(order_final.purchaseToken);

						log("订单结果处理异常 移除验证订单 orderid:" + order_final.orderId + " " + e.getMessage());
						if (PurchaseVerifier2.this.listener != null)
							PurchaseVerifier2.this.listener.onVerifyError(203, order_final2);
					}
				}

				@Override
				public void onFailure(HttpCall call, IOException e)
				{
					e.printStackTrace();
					log("[onFailure]: " + e.getMessage());

					PurchaseVerifier2.this.orders.remove(order_final.purchaseToken);

					log("订单结果获取失败 移除验证订单 orderid:" + order_final.orderId);
					if (PurchaseVerifier2.this.listener != null)
						PurchaseVerifier2.this.listener.onVerifyError(204, order_final2);
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the timer thread. It replays one unverified order from OrderStore per tick and skips
	 * the tick while a previous replay is still running.
	 */
	private void trySendPendingVerify()
	{
		if (!verifyIdle)
			return;

		verifyIdle = false;

		try
		{

			JSONObject data = this.orderStore.queryUnverifiedOrder();

			// With nothing left to verify, the timer is cancelled and cleared, so startTimer is
			// needed to resume replays.
			if (data == null)
			{
				log("tryVerifySend 未查到未验证的订单");
				this.timer.cancel();
				this.timer = null;
				verifyIdle = true;
				return;
			}

			// Each stored record wraps the purchase as a JSON string under "__purchase", and the
			// purchase fields are read from that inner object.
			String orderid = data.optString("__orderid");
			String purchase_str = data.optString("__purchase");
			String time = data.optString("__creattime");

			log("tryVerifySend orderid:" + orderid + " purchase:" + purchase_str + " time:" + time);

			JSONObject purchase = new JSONObject(purchase_str);
			String skuType = purchase.optString("SkuType");
			String productId = purchase.optString("ProductId");
			String price = purchase.optString("Price");
			long priceAmountMicros = purchase.optLong("PriceAmountMicros");
			String priceCurrencyCode = purchase.optString("PriceCurrencyCode");
			String orderId = purchase.optString("OrderId");
			String purchaseToken = purchase.optString("PurchaseToken");
			long purchaseTime = purchase.optLong("PurchaseTime");

			String notes = purchase.optString("Notes");
			String MmpCondition = purchase.optString("MmpCondition");
			log("tryVerifySend MmpCondition：" + MmpCondition);

			// This listener only clears verifyIdle, so a replay's result reaches no other
			// listener.
			PurchaseVerifier2.VerifyListener listener = new PurchaseVerifier2.VerifyListener()
			{
				@Override
				public void onVerifyError(int errorCode, PurchaseOrder order)
				{
					PurchaseVerifier2.verifyIdle = true;
				}

				@Override
				public void onVerifyFinish(PurchaseOrder order)
				{
					PurchaseVerifier2.verifyIdle = true;
				}
			};

			this.setListener(listener);

			// Notes is passed in the expandInfo position, so it is truncated to 50 characters like
			// any expandInfo.
			this.verifyPurchaseDefault(skuType, productId, price, priceAmountMicros, priceCurrencyCode, orderId, purchaseToken, purchaseTime, notes, MmpCondition);
		} catch (Exception e)
		{
			log("error:" + e.getLocalizedMessage());
			// A parse failure frees the slot, but the same record may be returned again on the
			// next tick.
			verifyIdle = true;
		}
	}

	/**
	 * Registers the order in the map before submitting, because every response handler finds the
	 * order there by its purchase token.
	 */
	public void verifyPurchase(int purchaseCode, String skuType, String productId, String price, long priceAmountMicros, String priceCurrencyCode, String orderId, String purchaseToken, long purchaseTime, String expandInfo, String mmpCondition)
	{
		log("[verifyPurchase] 发起订单验证purchaseCode: " + purchaseCode);

		if (this.orders == null || this.orders.size() == 0)
		{
			this.orders = new ConcurrentHashMap();
		}

		log("[verifyPurchase] 发起订单验证 订单列表数量 " + this.orders.size());

		PurchaseOrder order = new PurchaseOrder();
		order.productType = skuType;
		order.price = price;
		order.priceAmountMicros = priceAmountMicros;
		order.priceCurrencyCode = priceCurrencyCode;
		order.productId = productId;
		order.orderId = orderId;
		order.packageName = AppConfig.packageName;
		order.purchaseTime = purchaseTime;
		order.purchaseToken = purchaseToken;
		order.mmpCondition = mmpCondition;
		order.billingResponse = purchaseCode;
		// This timestamp starts the verify window that isWithinVerifyWindow measures.
		order.localTime = this.dateFormat.format(new Date());
		order.consumptionState = SdkSettings.isAutoConsume() ? 1 : 0;

		// A null or empty expandInfo leaves the field unset, and a longer one keeps only its first
		// 50 characters. Example: an 80-character string is cut to characters 0 to 49.
		if (!TextUtils.isEmpty(expandInfo))
		{
			if (expandInfo.length() > 50)
			{
				order.expandInfo = expandInfo.substring(0, 50);
			} else
			{
				order.expandInfo = expandInfo;
			}
		}

		this.orders.put(order.purchaseToken, order);

		submitOrder(order);
	}

	/**
	 * Must run before any verification: submitOrder needs context and updateOrderState needs
	 * orderStore.
	 */
	public void init(Context paramContext)
	{
		this.orderStore = OrderStore.getInstance(paramContext);
		this.context = paramContext;
		startTimer();
	}

	/**
	 * Uses the static purchaseCode as the response code, so the order passes the purchaseCode
	 * checks in checkOrders and updateOrderState.
	 */
	public void verifyPurchaseDefault(String skuType, String productId, String price, long priceAmountMicros, String priceCurrencyCode, String orderId, String purchaseToken, long purchaseTime, String expandInfo, String mmpCondition)
	{
		verifyPurchase(purchaseCode, skuType, productId, price, priceAmountMicros, priceCurrencyCode, orderId, purchaseToken, purchaseTime, expandInfo, mmpCondition);
	}

	public void setListener(PurchaseVerifier2.VerifyListener listener)
	{
		this.listener = listener;
	}

	/**
	 * A timer that already exists is left alone. Otherwise the first replay runs after 1 s and
	 * then every 5 s, until trySendPendingVerify finds the store empty.
	 */
	public void startTimer()
	{
		try
		{
			if (this.timer != null)
			{
				log("当前定时对象不为空，不再重复启动任务");
				return;
			}

			log("当前定时对象为空，创建对象再启动定时任务");
			this.timer = new Timer();

			TimerTask task = new TimerTask()
			{
				@Override
				public void run()
				{
					PurchaseVerifier2.this.trySendPendingVerify();
				}
			};
			this.timer.schedule(task, 1000L, 5000L);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * onVerifyError receives either the server's response code or one of the local codes 203, 204
	 * and 305 set in this class.
	 */
	public static abstract interface VerifyListener
	{
		public abstract void onVerifyFinish(PurchaseOrder paramOrder);

		public abstract void onVerifyError(int paramInt, PurchaseOrder paramOrder);
	}
}
