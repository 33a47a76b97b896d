/*
 * Makes one request per call through commons-net's UDP client. The offset from a successful answer
 * is kept, and a failed call leaves the previous one in place (0 before any success).
 */
package app.network;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.net.InetAddress;
import java.time.Duration;

/** Asks one NTP server for the time and keeps the clock offset it measured. */
public class NtpClient {
    private long clockOffset;

    /** True when the server answered within the timeout. */
    public boolean requestTime(String host, int timeoutMillis) {
        NTPUDPClient client = new NTPUDPClient();
        try {
            client.setDefaultTimeout(Duration.ofMillis(timeoutMillis));
            client.open();
            TimeInfo info = client.getTime(InetAddress.getByName(host));
            // computeDetails fills in the offset; before it runs, getOffset gives null.
            info.computeDetails();
            Long offset = info.getOffset();
            if (offset == null) {
                return false;
            }
            // For example, a server 1500 ms ahead gives +1500, so local time plus this offset
            // approximates server time.
            clockOffset = offset;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Closed on every path, including when open or the host lookup fails.
            client.close();
        }
    }

    /** Server time less local time, in ms. */
    public long getClockOffset() {
        return clockOffset;
    }
}
