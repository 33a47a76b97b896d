package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.BillingEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBillingTest {
    private static final String TO_GAME = "UnitySendMessage SdkAppGooglePlayHandler.";

    /** The server stand-ins, up before MyApplication starts its work. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** The first message to the game starting with the prefix, waiting for it (main looper idled) up to 15 s. */
    private static String awaitMessage(String prefix) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (String line : UnityPlayer.sentMessages()) {
                if (line.startsWith(TO_GAME + prefix)) {
                    // Returns only the text between the prefix and the closing ')' of the first
                    // match. Because it rescans from the start, a second message with the same
                    // prefix is never returned.
                    return line.substring((TO_GAME + prefix).length(), line.length() - 1);
                }
            }
            Thread.sleep(50);
        }
        fail("no " + prefix + " in " + UnityPlayer.sentMessages());
        return null;
    }

    @Test
    public void theGameGetsPricesAndItsPurchasesEndCancelledOrCompletedAndVerified() throws Exception {
        BillingClient.loadCatalog("stubs/device/data/billing_catalog.json");
        Robolectric.buildActivity(MainActivity.class).setup();

        MainActivity.InitIAP("[\"NoAds\",\"Coins\"]");
        long deadline = System.currentTimeMillis() + 10_000;
        // The price stays empty until the product-details answer has been handled on the main
        // thread, so the loop keeps idling it until then or for at most 10 s.
        while (MainActivity.GetPriceById("NoAds").isEmpty() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("USD 1.99", MainActivity.GetPriceById("NoAds"));
        // USD 1.99 comes back as 1, which fits 1,990,000 micros divided down to whole units with
        // the fraction dropped.
        assertEquals(1, MainActivity.GetPriceAmountMicrosById("NoAds")); // whole units, as MainActivity divides
        // A product missing from the catalog answers an empty price and 0.
        assertEquals("", MainActivity.GetPriceById("Gems"));
        assertEquals(0, MainActivity.GetPriceAmountMicrosById("Gems"));

        MainActivity.PurchaseInApp("NoAds");
        assertEquals("cancel", awaitMessage("OnPurchaseFailed("));

        BillingClient.payNextPurchase();
        BillingEndpoints.payNextOrder();
        MainActivity.PurchaseInApp("NoAds");
        assertEquals("NoAds", awaitMessage("OnPurchaseCompleted("));
        JSONObject verified = new JSONObject(awaitMessage("OnPurchaseVerifyFinish("));
        assertEquals("NoAds 1 USD", verified.getString("productId") + " " + verified.getString("price") + " "
                + verified.getString("priceCurrencyCode"));
        // GPA.stub-1 is the billing stub's id for the first paid purchase of this run.
        assertEquals("GPA.stub-1", verified.getString("orderId"));
    }
}
