package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the analytics servers: event upload (keeps each batch; {@link #uploadedEvents} gives back its events,
 * each with the batch's device fields), the analytics config, the FID and the region. Config, FID and region answer
 * what a run or test gives them, and 404 until given.
 */
public final class AnalyticsEndpoints {
    private static final String HOST = "log1.collector-a.example";
    private static final String CN_HOST = "log1.collector-b.example";

    private static volatile String config;
    private static volatile String fid;
    private static volatile String region;

    static void install(StubServer server) {
        StubServer.Endpoint upload = request -> new StubServer.Answer(200,
                new JSONObject().put("received", new JSONObject(request.body).getJSONArray("events").length()).toString());
        server.handle(HOST, "/track/", upload);
        server.handle(CN_HOST, "/track/", upload);
        server.handle(HOST, "/config/", request -> given(config));
        server.handle(HOST, "/fid/", request -> given(fid));
        server.handle(HOST, "/reg/", request -> given(region));
    }

    private static StubServer.Answer given(String body) {
        return body == null ? new StubServer.Answer(404, "") : new StubServer.Answer(200, body);
    }

    /** The analytics settings (a JSON object) the config endpoint answers. */
    public static void setConfig(String json) {
        config = json;
    }

    /** The FID (and bid) the FID endpoint gives every install. */
    public static void setFid(String fid, String bid) throws Exception {
        AnalyticsEndpoints.fid = new JSONObject().put("fid", fid).put("bid", bid).toString();
    }

    /** The region (country code) the region endpoint answers. */
    public static void setRegion(String country) {
        region = country;
    }

    /** Every uploaded event so far, oldest first, with its batch's "device" fields added. */
    public static List<JSONObject> uploadedEvents() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (StubServer.Received request : StubServer.start().received()) {
            if (request.path.matches("/log1\\.collector-[ab]\\.example/track/.*")) {
                JSONObject batch = new JSONObject(request.body);
                JSONArray batchEvents = batch.getJSONArray("events");
                for (int i = 0; i < batchEvents.length(); i++) {
                    events.add(batchEvents.getJSONObject(i).put("device", batch.getJSONObject("device")));
                }
            }
        }
        return events;
    }
}
