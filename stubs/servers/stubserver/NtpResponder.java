package stubserver;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Stand-in for the NTP servers: answers on 127.0.0.1:123 from this machine's clock, ahead of it by the
 * milliseconds that {@link #setOffsetMillis} gives (kept in a system property, as one responder serves the JVM).
 */
public final class NtpResponder {
    private static final String OFFSET_PROPERTY = "stubserver.ntp.offset";
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    public static void setOffsetMillis(long offset) {
        System.setProperty(OFFSET_PROPERTY, String.valueOf(offset));
    }

    static void start() {
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
        } catch (Exception alreadyServing) {
            return;
        }
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[48];
            while (true) {
                try {
                    DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                    socket.receive(request);
                    long now = System.currentTimeMillis() + Long.getLong(OFFSET_PROPERTY, 0L);
                    byte[] reply = new byte[48];
                    reply[0] = 0x24; // no leap warning, version 4, mode 4 (server)
                    reply[1] = 1; // stratum 1
                    writeTimestamp(reply, 16, now);
                    System.arraycopy(buffer, 40, reply, 24, 8); // originate = the client's transmit time
                    writeTimestamp(reply, 32, now);
                    writeTimestamp(reply, 40, now);
                    socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                } catch (SocketException closed) {
                    return;
                } catch (Exception ignored) {
                    // a malformed request gets no answer
                }
            }
        }, "stub-ntp");
        thread.setDaemon(true);
        thread.start();
    }

    private static void writeTimestamp(byte[] packet, int offset, long millis) {
        long seconds = millis / 1000 + SECONDS_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            packet[offset + i] = (byte) (seconds >>> (24 - 8 * i));
            packet[offset + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
        }
    }
}
