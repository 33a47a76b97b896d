/*
 * Maps each game-code endpoint to a fixed path and builds full request URLs by appending that path
 * to a constant base address.
 */
package gamecode;

public class GameCodeUrls {

    public enum Endpoint {
        QUERY("/api/client/query"),     //查询GAMECODE
        ACTIVATE("/api/client/use"),   //激活GAMECODE
        ;

        private final String path;

        Endpoint(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }


    /**
     * A constant version string; buildUrl does not include it in the URL.
     */
    public static String getApiVersion() {
        return "2.0";
    }

    /**
     * 构建请求 URL
     * @param endpoint apiEndpoint
     * @return url
     */
    public static String buildUrl(Endpoint endpoint) {
        // The URL is the base address plus the endpoint path, e.g. QUERY gives the base followed
        // by "/api/client/query", with no query string.
        StringBuilder sb = new StringBuilder();
        sb.append("https://gameops.example")
                .append(endpoint.getPath());

        return sb.toString();
    }
}
