// Stand-in for a real 2-in-1 ("Maui") photo printer: the device at the other end of the
// Bluetooth RFCOMM (SPP) link that com.hp.impulselib.bt.maui.MauiController talks to. It speaks
// that protocol over a pair of streams and answers from its own state.
package com.hp.impulselib.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A Maui printer: 34-byte command packets (start code 1B 2A, customer code, direction flag,
 * command, payload) and raw image or firmware bytes after a start-of-send acknowledgement.
 * <p>
 * State: name, serial number, battery, paper left, cover, cooling, auto-off, sound and flash
 * settings, firmware/CNX/TMD versions, counters and the clock the host sets. It accepts a print
 * job (checks its errors, takes the image, reports progress, uses a sheet of paper) and a
 * firmware upload (takes each part, then reports the version found in the part's first bytes).
 * Call {@link #serve(InputStream, OutputStream)} with the host's output and input streams.
 */
public class MauiPrinterStandIn {

    public static final short HP_CUSTOMER_CODE = 0x4850;
    private static final int PACKET = 34;
    private static final int HEADER = 8;

    // commands (host to printer, and replies)
    static final int PRINT_READY = 0x0000;
    static final int PRINT_FINISH = 0x0003;
    static final int START_OF_SEND_ACK = 0x0100;
    static final int END_OF_RECEIVED_ACK = 0x0101;
    static final int UPGRADE_READY_FW = 0x0200;
    static final int UPGRADE_READY_CNX = 0x0201;
    static final int UPGRADE_READY_TMD = 0x0202;
    static final int UPGRADE = 0x0206;
    static final int ERROR_MESSAGE = 0x0400;
    static final int PRINTING_PERCENTAGE = 0x0500;
    static final int SET_POWER_OFF = 0x0600;
    static final int SET_SOUND = 0x0601;
    static final int SET_PARAMETER_RESPONSE = 0x0601;
    static final int SET_FLASH = 0x0602;
    static final int SET_DATE_TIME = 0x0603;
    static final int GET_PARAMETER_0 = 0x0700;
    static final int GET_PARAMETER_1 = 0x0701;
    static final int GET_PARAMETER_2 = 0x0702;

    // data classifications of the start-of-send / end-of-received acknowledgements
    private static final byte CLASS_PRINT = 0x00;
    private static final byte CLASS_CNX = 0x01;
    private static final byte CLASS_FIRMWARE = 0x02;
    private static final byte CLASS_UPGRADE = 0x0B;
    private static final byte CLASS_TMD = 0x0C;

    // error codes of the protocol
    public static final int ERROR_NONE = 0;
    public static final int ERROR_PAPER_EMPTY = 3;
    public static final int ERROR_COVER_OPEN = 6;
    public static final int ERROR_BATTERY_LOW = 8;
    public static final int ERROR_COOLING = 12;
    public static final int ERROR_WRONG_CUSTOMER = 14;

    // --- state ---
    private String name = namePrefix() + " (4C1A)";
    private String serialNumber = "MAUI000042";
    private int batteryLevel = 18;          // device units 0..20
    private int paperLeft = 10;
    private boolean coverOpen;
    private boolean cooling;
    private int autoOff = 1;                // 0=3 min, 1=5 min, 2=10 min, 3=never
    private int soundLevel = 10;            // device units 0..20
    private int flashMode = 0;              // 0=auto, 1=on, 2=off
    private int firmwareVersion = 0x010203; // 1.23
    private int cnxVersion = 0x0101;
    private int tmdVersion = 0x0102;
    private long sdRemaining = 3800;        // memory card, MB free
    private long sdCapacity = 4000;         // memory card, MB in all
    private int pagesPrinted;
    private int[] clock;                    // year-2000, month, day, hour, minute as last set
    private final List<byte[]> printedImages = new ArrayList<>();
    private final List<byte[]> firmwareUploads = new ArrayList<>();
    private final int progressDelayMs;

    // --- transfer in progress ---
    private int rawExpected;
    private byte rawClass;
    private final ByteArrayOutputStream rawData = new ByteArrayOutputStream();
    private int copies;

    private volatile Thread thread;
    private OutputStream toHost;

    public MauiPrinterStandIn() {
        this(20);
    }

    /** progressDelayMs: time between the printing progress reports of a job. */
    public MauiPrinterStandIn(int progressDelayMs) {
        this.progressDelayMs = progressDelayMs;
    }

    /** Starts answering the host on its own thread until the streams close. */
    public synchronized void serve(InputStream fromHost, OutputStream toHost) {
        this.toHost = toHost;
        thread = new Thread(() -> run(fromHost), "MauiPrinterStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(InputStream in) {
        byte[] packet = new byte[PACKET];
        try {
            while (!Thread.currentThread().isInterrupted()) {
                if (rawExpected > 0) {
                    byte[] buf = new byte[Math.min(rawExpected, 4096)];
                    int n = in.read(buf);
                    if (n < 0) {
                        break;
                    }
                    rawData.write(buf, 0, n);
                    rawExpected -= n;
                    if (rawExpected == 0) {
                        rawReceived();
                    }
                    continue;
                }
                int off = 0;
                while (off < PACKET) {
                    int n = in.read(packet, off, PACKET - off);
                    if (n < 0) {
                        return;
                    }
                    off += n;
                }
                handle(packet.clone());
            }
        } catch (IOException | InterruptedException e) {
            // the host went away
        }
    }

    private static int u16(byte[] p, int off) {
        return ((p[off] & 0xFF) << 8) | (p[off + 1] & 0xFF);
    }

    private static int u24(byte[] p, int off) {
        return ((p[off] & 0xFF) << 16) | ((p[off + 1] & 0xFF) << 8) | (p[off + 2] & 0xFF);
    }

    private void handle(byte[] p) throws IOException, InterruptedException {
        if (p[0] != 0x1B || p[1] != 0x2A) {
            return; // not a packet start: ignore the noise
        }
        int customer = u16(p, 2);
        int command = u16(p, 6);
        if (customer != (HP_CUSTOMER_CODE & 0xFFFF)) {
            send(ERROR_MESSAGE, ERROR_WRONG_CUSTOMER);
            return;
        }
        switch (command) {
            case GET_PARAMETER_0:
            case GET_PARAMETER_1:
            case GET_PARAMETER_2: {
                byte[] info = accessoryInfo();
                int start = command == GET_PARAMETER_0 ? 0 : command == GET_PARAMETER_1 ? 24 : 43;
                int len = command == GET_PARAMETER_0 ? 24 : command == GET_PARAMETER_1 ? 19 : info.length - 43;
                byte[] payload = new byte[PACKET - HEADER];
                System.arraycopy(info, start, payload, 0, len);
                send(command, payload);
                break;
            }
            case SET_POWER_OFF:
                autoOff = p[HEADER];
                send(SET_PARAMETER_RESPONSE);
                break;
            case SET_SOUND:
                soundLevel = p[HEADER];
                send(SET_PARAMETER_RESPONSE);
                break;
            case SET_FLASH:
                flashMode = p[HEADER];
                send(SET_PARAMETER_RESPONSE);
                break;
            case SET_DATE_TIME:
                clock = new int[]{p[HEADER], p[HEADER + 1], p[HEADER + 2], p[HEADER + 3], p[HEADER + 4]};
                send(SET_PARAMETER_RESPONSE);
                break;
            case PRINT_READY: {
                int error = currentError();
                if (error != ERROR_NONE) {
                    send(START_OF_SEND_ACK, CLASS_PRINT, (byte) error);
                    break;
                }
                startRaw(u24(p, HEADER), CLASS_PRINT);
                copies = Math.max(1, p[HEADER + 3]);
                send(START_OF_SEND_ACK, CLASS_PRINT, (byte) ERROR_NONE);
                break;
            }
            case UPGRADE: {
                int error = batteryLevel < 4 ? ERROR_BATTERY_LOW : ERROR_NONE;
                if (error != ERROR_NONE) {
                    send(ERROR_MESSAGE, error);
                } else {
                    send(START_OF_SEND_ACK, CLASS_UPGRADE, (byte) ERROR_NONE);
                }
                break;
            }
            case UPGRADE_READY_FW:
            case UPGRADE_READY_CNX:
            case UPGRADE_READY_TMD: {
                byte cls = command == UPGRADE_READY_FW ? CLASS_FIRMWARE : command == UPGRADE_READY_CNX ? CLASS_CNX : CLASS_TMD;
                startRaw(u24(p, HEADER + 1), cls);
                send(START_OF_SEND_ACK, cls, (byte) ERROR_NONE);
                break;
            }
            default:
                break;
        }
    }

    private void startRaw(int length, byte cls) {
        rawData.reset();
        rawExpected = length;
        rawClass = cls;
    }

    private void rawReceived() throws IOException, InterruptedException {
        byte[] data = rawData.toByteArray();
        rawData.reset();
        send(END_OF_RECEIVED_ACK, rawClass, (byte) ERROR_NONE);
        if (rawClass == CLASS_PRINT) {
            print(data);
        } else {
            applyFirmwarePart(rawClass, data);
        }
    }

    /** Prints the received image: progress at 25/50/75 %, then done; paper and counters follow. */
    private void print(byte[] image) throws IOException, InterruptedException {
        for (int i = 0; i < copies; i++) {
            if (currentError() != ERROR_NONE) {
                send(ERROR_MESSAGE, currentError());
                return;
            }
            for (byte step = 1; step <= 3; step++) {
                Thread.sleep(progressDelayMs);
                send(PRINTING_PERCENTAGE, step);
            }
            synchronized (this) {
                paperLeft--;
                pagesPrinted++;
                printedImages.add(image);
            }
        }
        Thread.sleep(progressDelayMs);
        send(PRINT_FINISH);
    }

    private synchronized void applyFirmwarePart(byte cls, byte[] data) {
        firmwareUploads.add(data);
        if (cls == CLASS_FIRMWARE && data.length >= 3) {
            firmwareVersion = u24(data, 0);
        } else if (cls == CLASS_CNX && data.length >= 2) {
            cnxVersion = u16(data, 0);
        } else if (cls == CLASS_TMD && data.length >= 2) {
            tmdVersion = u16(data, 0);
        }
    }

    /** The error the printer is in, most pressing first. */
    public synchronized int currentError() {
        if (coverOpen) {
            return ERROR_COVER_OPEN;
        }
        if (paperLeft <= 0) {
            return ERROR_PAPER_EMPTY;
        }
        if (cooling) {
            return ERROR_COOLING;
        }
        if (batteryLevel < 2) {
            return ERROR_BATTERY_LOW;
        }
        return ERROR_NONE;
    }

    /** The 58-byte status block read with the three GET_PARAMETER commands. */
    private synchronized byte[] accessoryInfo() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(currentError());
        b.write(batteryLevel);
        b.write(autoOff);
        b.write(soundLevel);
        b.write(flashMode);
        byte[] serial = new byte[10];
        byte[] s = serialNumber.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(s, 0, serial, 0, Math.min(10, s.length));
        b.write(serial, 0, 10);
        writeN(b, firmwareVersion, 3);
        writeN(b, cnxVersion, 2);
        writeN(b, tmdVersion, 2);
        writeN(b, 0x0001, 2);        // product number
        writeN(b, sdRemaining, 5);   // SD remaining, MB
        writeN(b, sdCapacity, 5);    // SD capacity, MB
        b.write(24);                 // born on 2024-03-15
        b.write(3);
        b.write(15);
        b.write(new byte[6], 0, 6);
        writeN(b, 0, 3);             // shutter presses
        writeN(b, 0, 3);             // pages printed from the camera
        writeN(b, 0, 3);             // camera calibrations
        writeN(b, pagesPrinted, 3);  // pages printed from the app
        writeN(b, 0, 3);             // printer calibrations
        return b.toByteArray();
    }

    private static void writeN(ByteArrayOutputStream b, long value, int n) {
        for (int i = n - 1; i >= 0; i--) {
            b.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    private void send(int command, int... payload) throws IOException {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        send(command, bytes);
    }

    private void send(int command, byte... payload) throws IOException {
        byte[] p = new byte[PACKET];
        p[0] = 0x1B;
        p[1] = 0x2A;
        p[2] = (byte) (HP_CUSTOMER_CODE >> 8);
        p[3] = (byte) HP_CUSTOMER_CODE;
        p[4] = 1; // from the printer
        p[6] = (byte) (command >> 8);
        p[7] = (byte) command;
        System.arraycopy(payload, 0, p, HEADER, Math.min(payload.length, PACKET - HEADER));
        synchronized (this) {
            toHost.write(p);
            toHost.flush();
        }
    }

    /** Stops answering. */
    public void stop() {
        Thread t = thread;
        if (t != null) {
            t.interrupt();
        }
    }

    // --- the printer's panel: what a user does to the device, and what it shows ---

    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized String getSerialNumber() {
        return serialNumber;
    }

    public synchronized void loadPaper(int sheets) {
        paperLeft = sheets;
    }

    public synchronized int getPaperLeft() {
        return paperLeft;
    }

    public synchronized void setCoverOpen(boolean open) {
        coverOpen = open;
    }

    public synchronized void setCooling(boolean cooling) {
        this.cooling = cooling;
    }

    public synchronized void setBatteryLevel(int deviceUnits) {
        batteryLevel = deviceUnits;
    }

    /** The memory card in the printer: its free and whole size in MB, as the printer reports them. */
    public synchronized void setMemoryCard(long remainingMb, long capacityMb) {
        sdRemaining = remainingMb;
        sdCapacity = capacityMb;
    }

    public synchronized int getAutoOff() {
        return autoOff;
    }

    public synchronized int getSoundLevel() {
        return soundLevel;
    }

    public synchronized int getFlashMode() {
        return flashMode;
    }

    /** Firmware version as 0xMMmmpp. */
    public synchronized int getFirmwareVersion() {
        return firmwareVersion;
    }

    public synchronized int getPagesPrinted() {
        return pagesPrinted;
    }

    public synchronized List<byte[]> getPrintedImages() {
        return new ArrayList<>(printedImages);
    }

    public synchronized List<byte[]> getFirmwareUploads() {
        return new ArrayList<>(firmwareUploads);
    }

    /** The clock as last set by the host (year-2000, month, day, hour, minute), or null. */
    public synchronized int[] getClock() {
        return clock;
    }

    /** Whether the clock was set this year (the host sets it after every status read). */
    public synchronized boolean clockSetThisYear() {
        return clock != null && clock[0] == Calendar.getInstance().get(Calendar.YEAR) - 2000;
    }

    /** The name prefix by which the library recognises this printer family (SprocketDeviceType's own). */
    private static String namePrefix() {
        try {
            java.lang.reflect.Field f = com.hp.impulselib.device.SprocketDeviceType.class.getDeclaredField("PREFIX_MAUI_DEVICE_NAME");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
