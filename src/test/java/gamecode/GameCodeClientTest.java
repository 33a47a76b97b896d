/*
 * Uses the gift-code client directly, with a plain Application so that MyApplication's own start
 * never runs. It checks that an activation carries the token from the most recent query. query()
 * and activate() turn the client's listener callbacks into futures and wait up to 10 s. Each call
 * therefore finishes before the next one starts.
 */
package gamecode;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import api.GameCodeInfo;
import api.GameCodeListener;
import api.GameCodeQueryListener;
import stubserver.GameCodeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameCodeClientTest {

    private static void query(String code) throws Exception {
        CompletableFuture<Void> answered = new CompletableFuture<>();
        GameCodeClient.getInstance().queryGameCode(code, new GameCodeQueryListener() {
            @Override
            public void onCompleted(GameCodeInfo info) {
                answered.complete(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                answered.complete(null);
            }
        });
        // Success and failure both just complete the future, because only the token the query
        // leaves behind matters here.
        answered.get(10, TimeUnit.SECONDS);
    }

    private static String activate(String code) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        GameCodeClient.getInstance().queryActivation("user1", code, new GameCodeListener() {
            @Override
            public void onCompleted(String cdKey) {
                answer.complete("0 " + cdKey);
            }

            @Override
            public void onError(String cdKey, int errorCode, String errorMsg) {
                // Answers as "errorCode cdKey" so that one string compares both; a success uses 0
                // as its code.
                answer.complete(errorCode + " " + cdKey);
            }
        });
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void activationCarriesTheTokenOfTheLastQuery() throws Exception {
        StubServer.start();
        GameCodeEndpoints.setCode("GIFT2", "coins:20", false);
        GameCodeClient.getInstance().init(RuntimeEnvironment.getApplication(), "all", "all");
        query("GIFT2");
        query("WELCOME100");
        // The last query was for WELCOME100, so activating GIFT2 is refused with BAD_TOKEN.
        // Querying GIFT2 again lets the activation succeed with 0.
        assertEquals(GameCodeEndpoints.BAD_TOKEN + " GIFT2", activate("GIFT2"));
        query("GIFT2");
        assertEquals("0 GIFT2", activate("GIFT2"));
    }
}
