/*
 * Runs one discovery loop at a time on a pooled thread. startDiscovery stops any earlier loop,
 * sets running and hands discover to ThreadExecutors.cachedThreadPool. The loop owns a datagram
 * socket and publishes it in socket under the object's lock, so stopDiscovery can close it. It
 * then alternates between sending a probe and waiting half a second for answers. stopDiscovery
 * clears running and closes the socket, which ends a blocked receive at once; the resulting
 * exception is logged only while running is still true, so a requested stop stays quiet. Listener
 * calls run on the discovery thread, not the caller's.
 */
package com.evbelor.cp4lib.utils;

import com.evbelor.cp4lib.CP4Printer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds printers on the local network. A probe datagram "CP4?" goes out every two seconds; each
 * printer answers "CP4!" followed by its name, serial number and SSID separated by '|', from the
 * address it prints on. Every printer is reported once per discovery.
 * <p>
 * The probe goes to the address in the system property {@value #PROPERTY_HOST} (the broadcast
 * address when unset) on the port in {@value #PROPERTY_PORT}.
 */
public class CP4Discovery {
    public static final String PROPERTY_HOST = "cp4lib.discovery.host";
    public static final String PROPERTY_PORT = "cp4lib.discovery.port";
    /**
     * Used when the port property is unset or cannot be parsed as a number, since
     * Integer.getInteger falls back to its default.
     */
    public static final int DEFAULT_PORT = 9902;
    static final String PROBE = "CP4?";
    static final String ANSWER = "CP4!";

    public interface DiscoveryListener {
        void onPrinterFound(CP4Printer printer);
    }

    /**
     * Volatile because the discovery thread reads it while callers on other threads change it.
     */
    private volatile boolean running;
    private DatagramSocket socket;

    public synchronized void startDiscovery(DiscoveryListener listener) {
        // Stopping first closes any earlier loop's socket, so that loop's receive fails and it
        // ends.
        stopDiscovery();
        running = true;
        // The listener is captured for this loop only; a later start gives the new loop its own
        // listener.
        ThreadExecutors.cachedThreadPool.execute(() -> discover(listener));
    }

    public synchronized void stopDiscovery() {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void discover(DiscoveryListener listener) {
        Set<String> found = new HashSet<>();
        try (DatagramSocket ds = new DatagramSocket()) {
            // Checking running under the lock covers a stopDiscovery that ran before this socket
            // existed: the loop returns instead of probing after a stop.
            synchronized (this) {
                if (!running) {
                    return;
                }
                socket = ds;
            }
            ds.setBroadcast(true);
            // The 500 ms receive timeout keeps the loop waking up. That way a probe still goes out
            // every 2000 ms, and a cleared running flag is noticed even without a socket close.
            ds.setSoTimeout(500);
            // The host property is read at each discovery, so a change takes effect on the next
            // startDiscovery. When it is unset, the limited broadcast address is used.
            InetAddress target = InetAddress.getByName(System.getProperty(PROPERTY_HOST, "255.255.255.255"));
            int port = Integer.getInteger(PROPERTY_PORT, DEFAULT_PORT);
            byte[] probe = PROBE.getBytes(StandardCharsets.US_ASCII);
            byte[] buffer = new byte[512];
            // Zero makes the first pass send a probe at once, since the current time minus 0 is
            // well over 2000.
            long lastProbe = 0;
            while (running) {
                if (System.currentTimeMillis() - lastProbe >= 2000) {
                    ds.send(new DatagramPacket(probe, probe.length, target, port));
                    lastProbe = System.currentTimeMillis();
                }
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    ds.receive(packet);
                } catch (SocketTimeoutException e) {
                    // A timeout only means no answer came in this half second; the loop goes back
                    // to the probe check.
                    continue;
                }
                // Only the received length is decoded, because the reused 512-byte buffer may
                // still hold older bytes beyond it. An answer longer than 512 bytes is cut to that
                // size by the socket.
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (!text.startsWith(ANSWER)) {
                    continue;
                }
                // The limit -1 keeps trailing empty fields, so Name|SN| still yields three fields
                // with an empty SSID. Example: CP4!P1|S9|home gives name P1, serial S9 and SSID
                // home.
                String[] fields = text.substring(ANSWER.length()).split("\\|", -1);
                String addr = packet.getAddress().getHostAddress();
                // A short answer is skipped before its address is recorded, so a later full answer
                // from that printer is still reported. found.add fails for an address already
                // reported, which drops the repeats that each two-second probe brings.
                if (fields.length < 3 || !found.add(addr)) {
                    continue;
                }
                LogUtil.log("discovered " + fields[0] + " at " + addr);
                listener.onPrinterFound(new CP4Printer(fields[0], addr, fields[1], fields[2]));
            }
        } catch (Exception e) {
            if (running) {
                LogUtil.log("discovery stopped: " + e.getMessage());
            }
        }
    }
}
