package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

import crypto.CryptoUtil;

/**
 * Stand-in for the game's gift-code server (gameops.example): /api/client/query and /api/client/use over the codes
 * of stubs/servers/data/gamecodes.tsv (code, content, used), which a test can also set. Bodies are {"data": cipher}
 * in the project's CryptoUtil. A query hands out a token; the activation of that code must bring it back.
 */
public final class GameCodeEndpoints {
    public static final int UNKNOWN_CODE = 1001;
    public static final int USED_CODE = 1002;
    public static final int BAD_TOKEN = 1003;

    private static final Map<String, String> contents = new HashMap<>();
    private static final Set<String> used = new HashSet<>();
    private static final Map<String, String> tokens = new HashMap<>();

    static void install(StubServer server) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/servers/data/gamecodes.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split("\t");
                setCode(fields[0], fields[1], Boolean.parseBoolean(fields[2]));
            }
        }
        server.handle("gameops.example", "/api/client/query", GameCodeEndpoints::query);
        server.handle("gameops.example", "/api/client/use", GameCodeEndpoints::use);
    }

    public static synchronized void setCode(String code, String content, boolean isUsed) {
        contents.put(code, content);
        if (isUsed) {
            used.add(code);
        } else {
            used.remove(code);
        }
    }

    private static synchronized StubServer.Answer query(StubServer.Received request) throws Exception {
        String code = open(request).getString("code");
        StubServer.Answer refused = refusal(code);
        if (refused != null) {
            return refused;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(code, token);
        JSONObject data = new JSONObject().put("gameCode", code).put("content", contents.get(code)).put("token", token);
        return new StubServer.Answer(200, new JSONObject().put("code", 200).put("data", CryptoUtil.encrypt(data.toString())).toString());
    }

    private static synchronized StubServer.Answer use(StubServer.Received request) throws Exception {
        JSONObject asked = open(request);
        String code = asked.getString("code");
        StubServer.Answer refused = refusal(code);
        if (refused != null) {
            return refused;
        }
        if (!asked.optString("token").equals(tokens.get(code))) {
            return reply(BAD_TOKEN, "token is not the one this code's query handed out");
        }
        used.add(code);
        tokens.remove(code);
        return reply(200, "ok");
    }

    private static JSONObject open(StubServer.Received request) throws Exception {
        return new JSONObject(CryptoUtil.decrypt(new JSONObject(request.body).getString("data")));
    }

    private static StubServer.Answer refusal(String code) throws Exception {
        if (!contents.containsKey(code)) {
            return reply(UNKNOWN_CODE, "gift code not found");
        }
        return used.contains(code) ? reply(USED_CODE, "gift code already used") : null;
    }

    private static StubServer.Answer reply(int code, String message) throws Exception {
        return new StubServer.Answer(200, new JSONObject().put("code", code).put("message", message).toString());
    }
}
