package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the remote config and A/B test servers. Remote config answers the keys and values of its data
 * file, with a version that goes up when the file's content changes and the file's time as updateTime. The A/B
 * endpoint answers the experiments of its data file, or code 2001 when the file lists none.
 */
public final class ConfigEndpoints {
    private static volatile File configFile = new File("stubs/servers/data/remoteconfig.json");
    private static volatile File experimentsFile = new File("stubs/servers/data/experiments.json");
    private static String lastConfig;
    private static long version;

    /** A JSON object of keys and values. */
    public static void setConfigFile(File file) {
        configFile = file;
    }

    /** A JSON object {"experiments": [...]} as this server sends them. */
    public static void setExperimentsFile(File file) {
        experimentsFile = file;
    }

    static void install(StubServer server) {
        StubServer.Endpoint config = request -> answerConfig();
        server.handle("config.example", "/param/", config);
        server.handle("cn.config.example", "/param/", config);
        server.handle("config.example", "/abtest/", request -> answerExperiments());
    }

    private static synchronized StubServer.Answer answerConfig() throws Exception {
        File file = configFile;
        String text = read(file);
        if (!text.equals(lastConfig)) {
            lastConfig = text;
            version++;
        }
        JSONObject values = new JSONObject(text);
        JSONArray data = new JSONArray();
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(new JSONObject().put("k", key).put("v", values.getString(key)).put("t", "string"));
        }
        JSONObject answer = new JSONObject().put("version", version)
                .put("updateTime", file.lastModified() / 1000).put("data", data);
        return new StubServer.Answer(200, answer.toString());
    }

    private static StubServer.Answer answerExperiments() throws Exception {
        JSONObject experiments = new JSONObject(read(experimentsFile));
        JSONArray list = experiments.optJSONArray("experiments");
        JSONObject answer = list == null || list.length() == 0
                ? new JSONObject().put("code", 2001).put("msg", "no experiment")
                : new JSONObject().put("code", 0).put("msg", "ok").put("data", experiments);
        return new StubServer.Answer(200, answer.toString());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
