package stubserver;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Points the code's https://HOST/path addresses at the server stand-in: http://127.0.0.1:PORT/HOST/path.
 * The factory can be set once a JVM, so it reads the port from a system property that the newest stand-in sets.
 * Host names (the NTP servers) resolve to 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts.
 */
public final class StubRouting {
    static final String PORT_PROPERTY = "stubserver.port";

    static synchronized void install(int port) {
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Redirect() : null);
        } catch (Error alreadySet) {
            // set by an earlier stand-in in this JVM; it reads the new port
        }
    }

    private static final class Redirect extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
            return new URL("http", "127.0.0.1", port, "/" + url.getHost() + url.getFile()).openConnection();
        }
    }
}
