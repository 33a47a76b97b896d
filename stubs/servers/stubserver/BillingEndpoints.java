package stubserver;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import crypto.SignCipher;

/**
 * Stand-in for the maker's purchase verification server (api.acme.example and billing.example): submit and result
 * read the purchase from its "sign" and answer the order's result, signed, as the app's SignCipher reads it.
 * Billing: an order is unpaid (purchaseState 1) unless a test's own call (payNextOrder) says it is paid;
 * answerInProgress(n) makes the next n answers 100 (in progress, with a request token to poll with).
 */
public final class BillingEndpoints {
    private static final Set<String> seenTokens = new HashSet<>();
    private static final Set<String> paidTokens = new HashSet<>();
    private static boolean payNext;
    private static int inProgress;

    /** The next order submitted for the first time is paid. */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    public static synchronized void answerInProgress(int times) {
        inProgress = times;
    }

    static void install(StubServer server) {
        for (String host : new String[]{"api.acme.example", "billing.example"}) {
            server.handle(host, "/iap/purchase/google/", BillingEndpoints::answer);
        }
    }

    private static synchronized StubServer.Answer answer(StubServer.Received request) throws Exception {
        JSONObject purchase = new JSONObject(SignCipher.decrypt(new JSONObject(request.body).getString("sign")));
        String token = purchase.getString("purchaseToken");
        boolean firstTime = seenTokens.add(token);
        if (payNext && firstTime) {
            payNext = false;
            paidTokens.add(token);
        }
        JSONObject reply = new JSONObject();
        if (inProgress > 0) {
            inProgress--;
            reply.put("code", 100).put("data", UUID.randomUUID().toString());
        } else {
            reply.put("code", 200).put("data", new JSONObject()
                    .put("orderId", purchase.optString("orderId"))
                    .put("purchaseToken", token)
                    .put("purchaseState", paidTokens.contains(token) ? 0 : 1));
        }
        return new StubServer.Answer(200, SignCipher.encrypt(reply.toString()));
    }
}
