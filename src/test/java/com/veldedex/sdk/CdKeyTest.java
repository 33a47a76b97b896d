package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import crypto.CryptoUtil;
import stubserver.GameCodeEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CdKeyTest {

    /** The server stand-ins, up before MyApplication starts its work. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    /** The count-th message the game got through method, as JSON; waits up to 10 s for it. */
    private static JSONObject message(String method, int count) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            int seen = 0;
            for (String line : UnityPlayer.sentMessages()) {
                // Each pass rescans every recorded line and counts only those naming the method,
                // so count 2 is the second such message even if other messages came between. The
                // JSON is the text between the first '(' and the last ')'.
                if (line.contains("." + method + "(") && ++seen == count) {
                    return new JSONObject(line.substring(line.indexOf('(') + 1, line.lastIndexOf(')')));
                }
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no message " + count + " for " + method);
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void theGameQueriesAndActivatesAGiftCode() throws Exception {
        GameCodeEndpoints.setCode("GAMEGIFT", "gems:30", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.InitIAP("[\"NoAds\"]"); // ends with the gift-code client's start

        MainActivity.QueryCdKey("GAMEGIFT");
        JSONObject query = message("OnQueryCdKeyFinish", 1);
        assertEquals("0", query.getString("errorCode"));
        assertEquals("GAMEGIFT", query.getString("cdKey"));
        assertEquals("gems:30", query.getString("content"));
        // StubServer.start() is called again to reach the server's record of received requests.
        // The request body's data field is decrypted to read the app key the client sent.
        String sent = StubServer.start().received("/gameops.example/api/client/query").get(0).body;
        assertEquals("veldedex_gamecode", // the manifest's GameCode_AppKey
                new JSONObject(CryptoUtil.decrypt(new JSONObject(sent).getString("data"))).getString("appKey"));

        MainActivity.ActivateCdKey("user1", "GAMEGIFT");
        JSONObject first = message("OnActivateCdKey", 1);
        assertEquals("0", first.getString("errorCode"));
        assertEquals("GAMEGIFT", first.getString("cdKey"));

        // The same user activating the same code a second time gets USED_CODE in the second
        // OnActivateCdKey message.
        MainActivity.ActivateCdKey("user1", "GAMEGIFT");
        assertEquals(String.valueOf(GameCodeEndpoints.USED_CODE), message("OnActivateCdKey", 2).getString("errorCode"));

        // A code the server does not know answers UNKNOWN_CODE in the second OnQueryCdKeyFinish
        // message.
        MainActivity.QueryCdKey("NOSUCH");
        assertEquals(String.valueOf(GameCodeEndpoints.UNKNOWN_CODE), message("OnQueryCdKeyFinish", 2).getString("errorCode"));
    }
}
