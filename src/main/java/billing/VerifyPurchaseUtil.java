package billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.f_2;

import billing.verify.PurchaseVerifier;
import billing.verify.SdkSettings;

/** The game's face of the purchase verification (PurchaseVerifier). */
public class VerifyPurchaseUtil {
    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();
    private VerifyListener listener;

    private VerifyPurchaseUtil() {
    }

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    /** How long, in seconds, a verification may wait for the server's result. */
    public VerifyPurchaseUtil setTimeout(int seconds) {
        SdkSettings.setMaxVerifyTime(seconds * 1000L);
        return this;
    }

    public VerifyPurchaseUtil setListener(VerifyListener listener) {
        this.listener = listener;
        return this;
    }

    public VerifyPurchaseUtil init(Context context) {
        PurchaseVerifier.getInstance().init(context);
        PurchaseVerifier.getInstance().setVerifyListener(listener);
        return this;
    }

    /** Sends a completed purchase, priced from the store's product details, to the verification server. */
    public void verifyPurchase(int responseCode, Purchase purchase, String expandInfo) {
        String productId = purchase.c().get(0);
        f_2.Offer offer = GoogleBillingUtil.getInstance().getProductDetail(productId).b();
        PurchaseVerifier.getInstance().verifyPurchase(responseCode, SdkSettings.TYPE_INAPP, productId,
                offer.getFormattedPrice(), offer.b(), offer.c(), purchase.a(), purchase.d(),
                purchase.getPurchaseTime(), null, expandInfo, null);
    }

    public interface VerifyListener extends PurchaseVerifier.VerifyListener {
    }
}
