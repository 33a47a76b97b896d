package gamecode;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import api.GameCodeInfo;
import api.GameCodeListener;
import api.GameCodeQueryListener;
import crypto.CryptoUtil;
import stubserver.GameCodeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameCodeClientTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
        GameCodeEndpoints.setCode("GIFT1", "gems:10", false);
        GameCodeEndpoints.setCode("GIFT2", "coins:20", false);
        GameCodeEndpoints.setCode("SPENT", "gems:5", true);
    }

    private static GameCodeClient client() {
        // as MainActivity.InitIAP starts it
        GameCodeClient.getInstance().init(RuntimeEnvironment.getApplication(), "all", "all");
        return GameCodeClient.getInstance();
    }

    private static String query(String code) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        client().queryGameCode(code, new GameCodeQueryListener() {
            @Override
            public void onCompleted(GameCodeInfo info) {
                answer.complete("0 " + info.getGameCode() + " " + info.getContent());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                answer.complete(String.valueOf(errorCode));
            }
        });
        return answer.get(10, TimeUnit.SECONDS);
    }

    private static String activate(String code) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        client().queryActivation("user1", code, new GameCodeListener() {
            @Override
            public void onCompleted(String cdKey) {
                answer.complete("0 " + cdKey);
            }

            @Override
            public void onError(String cdKey, int errorCode, String errorMsg) {
                answer.complete(errorCode + " " + cdKey);
            }
        });
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void queriesAndActivatesACodeOnce() throws Exception {
        assertEquals("0 GIFT1 gems:10", query("GIFT1"));
        assertEquals("0 GIFT1", activate("GIFT1"));
        assertEquals(GameCodeEndpoints.USED_CODE + " GIFT1", activate("GIFT1"));
        assertEquals(String.valueOf(GameCodeEndpoints.USED_CODE), query("GIFT1"));

        String sent = server.received("/gameops.example/api/client/query").get(0).body;
        JSONObject request = new JSONObject(CryptoUtil.decrypt(new JSONObject(sent).getString("data")));
        assertEquals("veldedex_gamecode", request.getString("appKey"));
    }

    @Test
    public void unknownAndUsedCodesAnswerTheirErrors() throws Exception {
        assertEquals(String.valueOf(GameCodeEndpoints.UNKNOWN_CODE), query("NOSUCH"));
        assertEquals(GameCodeEndpoints.UNKNOWN_CODE + " NOSUCH", activate("NOSUCH"));
        assertEquals(String.valueOf(GameCodeEndpoints.USED_CODE), query("SPENT"));
    }

    @Test
    public void activationCarriesTheTokenOfTheLastQuery() throws Exception {
        query("GIFT2");
        query("WELCOME100");
        assertEquals(GameCodeEndpoints.BAD_TOKEN + " GIFT2", activate("GIFT2"));
        query("GIFT2");
        assertEquals("0 GIFT2", activate("GIFT2"));
    }
}
