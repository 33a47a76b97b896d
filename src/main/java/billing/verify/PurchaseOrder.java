package billing.verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase on its way through verification: what the store said, what the verification server answered, and
 * what the game is told (the getters).
 */
public class PurchaseOrder {
    public String productType;
    public String productId;
    public String forwardProductId;
    public String price;
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public String orderId;
    public String packageName;
    public long purchaseTime;
    public String purchaseToken;
    public int billingResponse;
    public String localTime;
    public String expandInfo;
    public String mmpCondition;
    public int consumptionState;

    public String requestToken;
    public int verifyState;
    public int purchaseState = -1;
    public int purchaseType;
    public long updateTime;

    public long startTimeMillis;
    public long expiryTimeMillis;
    public long serverTimeMillis;
    public boolean autoRenewing;

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    /** The order's key in the order store. */
    public String getOrderKey() {
        return orderId;
    }

    /** The purchase as the order store keeps it, for a later retry. */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("SkuType", productType);
        json.put("ProductId", productId);
        json.put("Price", price);
        json.put("PriceAmountMicros", priceAmountMicros);
        json.put("PriceCurrencyCode", priceCurrencyCode);
        json.put("OrderId", orderId);
        json.put("PurchaseToken", purchaseToken);
        json.put("PurchaseTime", purchaseTime);
        json.put("Notes", expandInfo);
        json.put("MmpCondition", mmpCondition);
        return json.toString();
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrencyCode() {
        return priceCurrencyCode;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getBillingResponse() {
        return billingResponse;
    }
}
