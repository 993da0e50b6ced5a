// Stand-in for a CP4 Wi-Fi photo printer, the device that com.evbelor.cp4lib talks to.
// It serves the library's Wi-Fi protocol on loopback (discovery datagrams, the command port and the
// data port) and keeps its own state: serial, model, customer code, network mode and SSID, battery,
// firmware version, errors, print status and the jobs and firmware it accepted. Its BLE side
// (onBleRead/onBleWrite) answers the setup characteristics; a test links it to a BLE connection.
// It joins a Wi-Fi network in its reach (networks) when it is given that network's password.
package com.evbelor.cp4lib.standin;

import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.cp4lib.utils.CP4Discovery;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

public class CP4PrinterStandIn {
    public static final byte HEAD = 0x7E;
    static final byte[] CMD_HEAD = {0x12, 0x34, 0x56, 0x78};
    /** Machine status bits (first status byte): no paper tray, no paper, no ribbon, ... */
    public static final int ERR_NO_PAPER = 1 << 1;
    /** Network modes, as CP4Helper.CP4_MODE_AP / CP4_MODE_STA. */
    public static final int MODE_AP = 1;
    public static final int MODE_STA = 2;
    /** A firmware image starts with these bytes, then the version as high, mid, low. */
    public static final byte[] FIRMWARE_MAGIC = "CP4F".getBytes(StandardCharsets.US_ASCII);

    // ---- state ----
    public volatile String name = com.hp.impulselib.device.SprocketDeviceType.PREFIX_HP600_DEVICE_NAME_3 + " 1A2B";
    public volatile String serial = "CP4SN0001";
    public volatile String model = "CP4000";
    public volatile String customerCode = "HP";
    public volatile int mode = MODE_AP;
    public volatile String ssid = com.hp.impulselib.device.SprocketDeviceType.PREFIX_HP600_DEVICE_NAME_3 + " 1A2B";
    public volatile String password = "";
    public volatile int securityType;
    public volatile int battery = 80;
    public volatile byte[] version = {1, 2, 3};
    public volatile int errors;
    public volatile int printStatus;
    public volatile boolean active;
    /** False for a printer that takes a firmware image and then reports no progress on it. */
    public volatile boolean programsFirmware = true;
    /** The Wi-Fi networks in the printer's reach, by SSID, with their passwords. */
    public final Map<String, String> networks = new ConcurrentHashMap<>();
    public volatile byte[] claimedBy = {0, 0};
    public final List<byte[]> jobs = new CopyOnWriteArrayList<>();
    public final List<byte[]> firmwareImages = new CopyOnWriteArrayList<>();

    private final String host = "127.0.0.1";
    private ServerSocket commandServer;
    private ServerSocket dataServer;
    private DatagramSocket discovery;
    private final List<CommandClient> commandClients = new CopyOnWriteArrayList<>();
    private final List<Socket> dataClients = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName(host);
        commandServer = new ServerSocket(0, 10, loopback);
        dataServer = new ServerSocket(0, 10, loopback);
        discovery = new DatagramSocket(0, loopback);
        running = true;
        thread("cp4-command-accept", () -> acceptLoop(commandServer, true));
        thread("cp4-data-accept", () -> acceptLoop(dataServer, false));
        thread("cp4-discovery", this::discoveryLoop);
    }

    /** Points the library at this printer (system properties read by CP4Helper and CP4Discovery). */
    public void pointLibraryHere() {
        System.setProperty(CP4Helper.PROPERTY_PORT, String.valueOf(dataServer.getLocalPort()));
        System.setProperty(CP4Helper.PROPERTY_COMMAND_PORT, String.valueOf(commandServer.getLocalPort()));
        System.setProperty(CP4Discovery.PROPERTY_HOST, host);
        System.setProperty(CP4Discovery.PROPERTY_PORT, String.valueOf(discovery.getLocalPort()));
    }

    public String address() {
        return host;
    }

    public void stop() {
        running = false;
        closeQuietly(commandServer);
        closeQuietly(dataServer);
        if (discovery != null) {
            discovery.close();
        }
        for (CommandClient c : commandClients) {
            c.close();
        }
        for (Socket s : dataClients) {
            closeQuietly(s);
        }
    }

    public boolean hasClient() {
        return !commandClients.isEmpty();
    }

    /** Sets the error bits and reports them at once, as the printer does on its own. */
    public void setErrors(int errorBits) {
        errors = errorBits;
        pushAll(frame(0x13, machineStatus()));
    }

    // ---- BLE setup service ----
    private volatile String pendingSsid = "";

    /** Value of a readable characteristic of the setup service. */
    public synchronized byte[] onBleRead(String uuid) {
        if (CP4Helper.WiFiSecurityUUID.equalsIgnoreCase(uuid)) {
            return new byte[]{(byte) securityType};
        }
        return new byte[0];
    }

    /**
     * A write to a characteristic of the setup service; returns the notification the printer
     * sends in answer, or null. Writing the password makes the printer join the network written
     * before it (STA mode), if that network is in its reach and the password is its own; else it
     * answers 2 (wrong password) or 3 (no such network) and keeps its hotspot. The set-AP command
     * brings its own hotspot back (AP mode).
     */
    public synchronized byte[] onBleWrite(String uuid, byte[] value) {
        if (CP4Helper.WiFiSecurityUUID.equalsIgnoreCase(uuid)) {
            securityType = value.length > 0 ? value[0] & 0xff : 0;
        } else if (CP4Helper.WiFiSSIDUUID.equalsIgnoreCase(uuid)) {
            pendingSsid = new String(value, StandardCharsets.UTF_8);
        } else if (CP4Helper.WiFiPasswordUUID.equalsIgnoreCase(uuid)) {
            String given = new String(value, StandardCharsets.UTF_8);
            String wanted = networks.get(pendingSsid);
            if (!given.equals(wanted)) {
                return frame(CP4Helper.CMD_CONFIG_NETWORK, new byte[]{(byte) (wanted == null ? 3 : 2)});
            }
            password = given;
            mode = MODE_STA;
            ssid = pendingSsid;
            byte[] ip = host.getBytes(StandardCharsets.US_ASCII);
            byte[] answer = new byte[ip.length + 1];
            answer[0] = 1;
            System.arraycopy(ip, 0, answer, 1, ip.length);
            return frame(CP4Helper.CMD_CONFIG_NETWORK, answer);
        } else if (CP4Helper.configUUID.equalsIgnoreCase(uuid) && value.length > 3 && value[0] == HEAD) {
            switch (value[3]) {
                case CP4Helper.CMD_BT_READ_SN:
                    return frame(CP4Helper.CMD_BT_READ_SN, serial.getBytes(StandardCharsets.US_ASCII));
                case CP4Helper.CMD_BT_READ_MODE:
                    return frame(CP4Helper.CMD_BT_READ_MODE, modeData());
                case CP4Helper.CMD_BT_SET_AP:
                    mode = MODE_AP;
                    ssid = name;
                    password = "";
                    return frame(CP4Helper.CMD_BT_SET_AP, new byte[]{1});
                default:
                    return null;
            }
        }
        return null;
    }

    /** Mode, then length-prefixed SSID, model, password and IP address. */
    private byte[] modeData() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(mode);
        for (String field : new String[]{ssid, model, password, host}) {
            byte[] bytes = field.getBytes(StandardCharsets.UTF_8);
            b.write(bytes.length);
            b.write(bytes, 0, bytes.length);
        }
        return b.toByteArray();
    }

    // ---- discovery ----
    private void discoveryLoop() {
        byte[] buffer = new byte[64];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                discovery.receive(packet);
                if ("CP4?".equals(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII))) {
                    byte[] answer = ("CP4!" + name + "|" + serial + "|" + ssid).getBytes(StandardCharsets.UTF_8);
                    discovery.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- connections ----
    private void acceptLoop(ServerSocket server, boolean command) {
        while (running) {
            try {
                Socket socket = server.accept();
                if (command) {
                    CommandClient client = new CommandClient(socket);
                    commandClients.add(client);
                    thread("cp4-command", client::readLoop);
                    thread("cp4-command-out", client::writeLoop);
                } else {
                    dataClients.add(socket);
                    thread("cp4-data", () -> dataLoop(socket));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private class CommandClient {
        final Socket socket;
        final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<>();

        CommandClient(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (running) {
                    int head = in.read();
                    if (head < 0) {
                        break;
                    }
                    if ((byte) head != HEAD) {
                        continue;
                    }
                    int length = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
                    byte[] body = new byte[length];
                    in.readFully(body);
                    byte[] answer = handleCommand(body[0], Arrays.copyOfRange(body, 1, body.length));
                    if (answer != null) {
                        out.add(answer);
                    }
                }
            } catch (IOException ignored) {
            }
            close();
        }

        /**
         * One frame at a time, 350 ms apart: the library reads the command socket every 300 ms
         * and expects one frame per read.
         */
        void writeLoop() {
            try {
                OutputStream os = socket.getOutputStream();
                while (running && !socket.isClosed()) {
                    byte[] frame = out.poll(200, TimeUnit.MILLISECONDS);
                    if (frame == null) {
                        continue;
                    }
                    os.write(frame);
                    os.flush();
                    Thread.sleep(350);
                }
            } catch (IOException | InterruptedException ignored) {
            }
        }

        void close() {
            commandClients.remove(this);
            closeQuietly(socket);
        }
    }

    private void pushAll(byte[] frame) {
        for (CommandClient c : commandClients) {
            c.out.add(frame);
        }
    }

    /** Answers one command frame from the state; null when the command has no answer. */
    synchronized byte[] handleCommand(byte cmd, byte[] payload) {
        switch (cmd) {
            case 0x01:
                return frame(0x01, serial.getBytes(StandardCharsets.US_ASCII));
            case 0x05:
                if (payload.length == 2) {
                    claimedBy = payload;
                }
                return frame(0x05, statusPayload());
            case 0x07:
                return frame(0x07, customerCode.getBytes(StandardCharsets.US_ASCII));
            case 0x0E:
                printStatus = 0x0F;
                return frame(0x14, le4(printStatus));
            case 0x0F:
                return frame(0x0F, model.getBytes(StandardCharsets.US_ASCII));
            case 0x11:
                active = payload.length > 0 && payload[0] == 1;
                return null;
            case 0x12:
                return frame(0x12, new byte[]{1, (byte) (active ? 1 : 0)});
            case 0x17:
                return frame(0x17, new byte[0]);
            default:
                return null;
        }
    }

    private byte[] machineStatus() {
        return le4(errors);
    }

    /** Charge, version low/mid/high, machine status, print status, 6 spare bytes, ack bytes. */
    private byte[] statusPayload() {
        byte[] p = new byte[20];
        p[0] = (byte) battery;
        p[1] = version[2];
        p[2] = version[1];
        p[3] = version[0];
        System.arraycopy(machineStatus(), 0, p, 4, 4);
        System.arraycopy(le4(printStatus), 0, p, 8, 4);
        p[18] = claimedBy[0];
        p[19] = claimedBy[1];
        return p;
    }

    // ---- data channel: print jobs and firmware ----
    private void dataLoop(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (running) {
                byte[] head = new byte[4];
                in.readFully(head);
                if (!Arrays.equals(head, CMD_HEAD)) {
                    continue;
                }
                byte funcode = in.readByte();
                in.readFully(new byte[9]);
                int length = Integer.reverseBytes(in.readInt());
                int sum = Integer.reverseBytes(in.readInt());
                byte[] data = new byte[length];
                in.readFully(data);
                int check = Integer.reverseBytes(in.readInt());
                byte end = in.readByte();
                CRC32 crc = new CRC32();
                crc.update(data);
                boolean intact = end == 0x45 && check == (int) crc.getValue() && sum == byteSum(data);
                if (funcode == 0x00) {
                    out.write(packet(0x00, new byte[]{(byte) (intact ? 1 : 0)}));
                    out.flush();
                    if (intact) {
                        thread("cp4-print", () -> print(data));
                    }
                } else if (funcode == 0x01) {
                    upgrade(data, intact, out);
                }
            }
        } catch (IOException ignored) {
        } finally {
            dataClients.remove(socket);
            closeQuietly(socket);
        }
    }

    /** Runs a job through the print states (ready, start, Y, M, C, overcoat, finish). */
    private void print(byte[] jpeg) {
        if (errors != 0) {
            printStatus = 0x08;
            pushAll(frame(0x14, le4(printStatus)));
            pushAll(frame(0x13, machineStatus()));
            return;
        }
        for (int state = 0x01; state <= 0x07; state++) {
            printStatus = state;
            pushAll(frame(0x14, le4(state)));
        }
        jobs.add(jpeg);
        printStatus = 0;
    }

    /**
     * Programs a firmware image: progress 25 to 100 on the data channel. A broken or foreign image
     * ends at 100 with verification code -1 (corrupt) or -2 (not a CP4 image).
     */
    private void upgrade(byte[] image, boolean intact, OutputStream out) throws IOException {
        if (!programsFirmware) {
            return;
        }
        byte verification = 0;
        if (!intact) {
            verification = -1;
        } else if (image.length < 7 || !Arrays.equals(Arrays.copyOf(image, 4), FIRMWARE_MAGIC)) {
            verification = -2;
        }
        if (verification == 0) {
            for (int p = 25; p < 100; p += 25) {
                out.write(packet(0x2F, new byte[]{(byte) p, 0, 0, 0}));
                out.flush();
            }
            firmwareImages.add(image);
            version = new byte[]{image[4], image[5], image[6]};
        }
        out.write(packet(0x2F, new byte[]{100, verification, 0, 0}));
        out.flush();
    }

    // ---- framing ----
    static byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = HEAD;
        f[1] = (byte) (payload.length + 1);
        f[2] = (byte) ((payload.length + 1) >> 8);
        f[3] = (byte) cmd;
        System.arraycopy(payload, 0, f, 4, payload.length);
        return f;
    }

    static byte[] packet(int funcode, byte[] data) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(CMD_HEAD, 0, 4);
        b.write(funcode);
        b.write(new byte[9], 0, 9);
        b.write(le4(data.length), 0, 4);
        b.write(le4(byteSum(data)), 0, 4);
        b.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        b.write(le4((int) crc.getValue()), 0, 4);
        b.write(0x45);
        return b.toByteArray();
    }

    static byte[] le4(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    static int byteSum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xff;
        }
        return sum;
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }
}
