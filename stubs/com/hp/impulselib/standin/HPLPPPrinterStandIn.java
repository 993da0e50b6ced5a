// Stand-in for a real HPLPP photo printer (a 4x6 "Luzon" model): the device at the other end of the
// links that com.hp.impulselib.HPLPP.MessageClient talks to, its BLE GATT service first, then the
// Bluetooth RFCOMM (SPP) link the host switches to. It speaks HPLPP over both and answers from its
// own state.
package com.hp.impulselib.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

/**
 * An HPLPP printer. A message is a command byte and its fields (little-endian numbers, strings
 * as a 7-bit varint length and UTF-8 bytes, colours as three bytes); each request gets its
 * response (the request's code plus one) or an error message (code 0x01, the command, the
 * error). Over RFCOMM each message travels in an envelope ("HP+", a size type, the size); over
 * BLE in frames written to {@link #TX_UUID} and notified on {@link #RX_UUID}, each led by a
 * sequence number whose high bit marks the message's last frame.
 * <p>
 * State: immutable and custom name, serial number, device id, software and hardware versions,
 * models, born-on date; its page counter (metrics dataset 1); status (flags, print status, battery
 * level and state, queue); settings (sleep and auto-off timers, user colour, pause); its colour
 * palette, the job colour it gave the host, the clock the host set; its feature table, read by the
 * host as a file; its print queue: the job whose file it is receiving, the whole jobs that wait
 * (the first printing, a page every {@link #PRINT_MILLIS}), and each printed job kept whole.
 */
public class HPLPPPrinterStandIn {

    /** The printer's GATT service: the host writes frames to TX and is notified of the printer's on RX. */
    public static final UUID SERVICE_UUID = UUID.fromString("6822d239-7b61-4718-bdc1-189221946209");
    public static final UUID TX_UUID = UUID.fromString("6822d239-7b61-4718-bdc1-de55b3f9051e");
    public static final UUID RX_UUID = UUID.fromString("6822d239-7b61-4718-bdc1-772fa9983658");
    public static final UUID PAIRING_UUID = UUID.fromString("6822d239-7b61-4718-bdc1-3dd5acdd2eee");

    // requests (a response is the request's code plus one)
    static final int ERROR = 0x01;
    static final int RD_SYS_ATT = 0x04;
    static final int WR_SYS_ATT = 0x06;
    static final int RD_STATUS = 0x08;
    static final int IF_CONFIG = 0x0A;
    static final int PRINT_START = 0x0C;
    static final int FILE_WRITE = 0x0E;
    static final int IF_CTRL = 0x16;
    static final int SET_TIME = 0x18;
    static final int RD_SYS_CFG = 0x1A;
    static final int WR_SYS_CFG = 0x1C;
    static final int CONN_SETUP = 0x24;
    static final int FILE_READ = 0x28;
    static final int FEATURE_DISCOVERY = 0x2A;
    static final int LIST_JOBS = 0x2C;
    static final int RD_JOB_PROP = 0x2E;
    static final int WR_JOB_PROP = 0x30;
    static final int RES_ALLOC = 0x36;
    static final int RD_METRICS_DB = 0x3A;

    // error codes
    static final int COMMAND_NOT_SUPPORTED = 0x04;
    static final int NOT_FOUND = 0x05;
    static final int INVALID_ARGUMENTS = 0x06;
    static final int INVALID_LENGTH = 0x07;
    static final int NOT_ALLOWED = 0x0C;

    private static final int BLE = 1;
    private static final int BTC = 2;
    private static final byte[] SYNC = {'H', 'P', '+'};
    private static final int MAX_MESSAGE = 2048;   // what the printer takes in one message
    private static final int BLE_MTU = 180;        // bytes per BLE frame, its sequence byte included
    private static final int MAX_NAME_BYTES = 32;
    private static final byte FEATURE_FILE = 1;
    private static final byte JSON = 1;
    private static final int IMAGE = 1;              // the file type of a print job
    private static final int MORE = 1, COMPLETE = 2; // a file write's status
    private static final int PRINT_MILLIS = 2000;    // the time it takes to print a page

    // attribute, config and status fields
    private static final int SOFTWARE_VERSION = 1, PROTOCOL_VERSION = 2, IMMUTABLE_NAME = 3, CUSTOM_NAME = 4,
            SERIAL_NUMBER = 5, DEVICE_ID = 6, SECURITY_MODE = 7, FEATURE_SET_VERSION = 8, SUPER_MODEL = 9,
            SUB_MODEL = 10, BLUETOOTH_MAC = 11, HARDWARE_VERSION = 12, SETUP = 13, BORN_ON_DATE = 14;
    private static final int SLEEP_TIMER = 1, OFF_TIMER = 2, USER_COLOR = 3, PAUSE_PRINTING = 4, HOSTS_THRESHOLD = 5;
    private static final int JOB_NAME = 1, JOB_COLOR = 2, NUM_COPIES = 3, SUBMISSION_TIME = 4, AUXILIARY_URL = 5;
    private static final int IDLE = 1, PRINTING = 7;                 // print status
    private static final int QUEUE_EMPTY = 1, QUEUE_POPULATED = 4;   // queue status
    private static final int SYSTEM_FLAGS = 1, PRINT_STATUS = 2, BATTERY_LEVEL = 3, PRINT_PROGRESS = 4, CURRENT_JOB = 5,
            BATTERY_STATUS = 6, QUEUE_STATUS = 7, JOB_COPY_PROGRESS = 8, NUMBER_OF_HOSTS = 9;
    private static final List<Integer> OFF_TIMERS = Arrays.asList(0, 60, 120, 300);     // minutes, 0 = never
    private static final List<Integer> SLEEP_TIMERS = Arrays.asList(0, 3, 5, 10);

    /** Its palette: the colour it prints with (firmware) and the one the app shows for it, default first. */
    private static final String[] PALETTE = {"44AAAA", "000077", "1A0025", "440011", "7A3F00", "336600"};
    private static final String[] PALETTE_UX = {"91FFFD", "0076EB", "9E4CF7", "FF64FB", "D4FF66", "0EE679"};

    // --- state ---
    private final String address;
    private final String immutableName = "Studio (5A3C)";
    private String customName = "";
    private final String serialNumber = "LZN0000042";
    private final UUID deviceId = UUID.fromString("4c75a3c0-0000-4000-8000-00000000002a");
    private final String softwareVersion = "1.05.0032";
    private final String hardwareVersion = "B1";
    private final short superModel = 0x4C75;
    private final short subModel = 1;
    private final short featureSetVersion = 3;
    private long bornOn = 1710460800L;         // 2024-03-15, seconds
    private int pagesPrinted;                  // its counter of printed pages (metrics dataset 1, key 1)
    private byte setup = 1;
    private int batteryLevel = 80;             // percent
    private int batteryState = 1;              // 1 in use, 2 charging
    private int printStatus = IDLE;
    private int sleepTimer = 5;
    private int offTimer = 60;
    private String userColor = PALETTE[0];
    private boolean pausePrinting;
    private final int hostsThreshold = 3;
    private String jobColor;
    private long clock;                        // seconds, as the host set it
    private String hostAddress;                // the phone's Bluetooth address
    private boolean btcListening;
    private int nextJobId = 1;
    private byte fileHandle;                   // the handle it gave the job it is receiving
    private Job receiving;
    private final List<Job> queue = new ArrayList<>();  // whole jobs, the first printing
    private final List<byte[]> printedJobs = new ArrayList<>();
    private Thread printing;

    // --- links ---
    private int featureFileRead;
    private final BlockingQueue<byte[]> bleFrames = new LinkedBlockingQueue<>();
    private volatile Thread bleThread;
    private volatile Thread rfcommThread;

    /** address: the printer's Bluetooth (classic) address; hostAddress: the phone's. */
    public HPLPPPrinterStandIn(String address, String hostAddress) {
        this.address = address;
        this.hostAddress = hostAddress;
    }

    // ---------------------------------------------------------------- RFCOMM

    /** Answers the host on the RFCOMM link, on its own thread, until the streams close. */
    public synchronized void serveRfcomm(InputStream fromHost, OutputStream toHost) {
        rfcommThread = new Thread(() -> {
            try {
                byte[] request;
                while ((request = readEnvelope(fromHost)) != null) {
                    byte[] answer = answer(request, BTC);
                    toHost.write(envelope(answer));
                    toHost.flush();
                }
            } catch (IOException e) {
                // the host went away
            }
        }, "HPLPPPrinterStandIn-rfcomm");
        rfcommThread.setDaemon(true);
        rfcommThread.start();
    }

    private static byte[] readEnvelope(InputStream in) throws IOException {
        int matched = 0;
        while (matched < 3) { // find the sync bytes
            int b = in.read();
            if (b < 0) {
                return null;
            }
            matched = b == SYNC[matched] ? matched + 1 : b == SYNC[0] ? 1 : 0;
        }
        int type = in.read();
        byte[] size = type < 0 ? null : readFully(in, type == 1 ? 1 : type == 3 ? 4 : 2);
        return size == null ? null : readFully(in, (int) number(size));
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] bytes = new byte[n];
        for (int off = 0; off < n; ) {
            int read = in.read(bytes, off, n - off);
            if (read < 0) {
                return null;
            }
            off += read;
        }
        return bytes;
    }

    private static long number(byte[] littleEndian) {
        long value = 0;
        for (int i = littleEndian.length - 1; i >= 0; i--) {
            value = (value << 8) | (littleEndian[i] & 0xFF);
        }
        return value;
    }

    private static byte[] envelope(byte[] message) {
        Writer w = new Writer().bytes(SYNC);
        if (message.length < 0x100) {
            w.u8(1).u8(message.length);
        } else if (message.length < 0x10000) {
            w.u8(2).u16(message.length);
        } else {
            w.u8(3).u32(message.length);
        }
        return w.bytes(message).toBytes();
    }

    // ---------------------------------------------------------------- BLE

    /** The host has connected to the GATT service and subscribed to RX: the printer's frames go to toHost. */
    public synchronized void bleConnected(Consumer<byte[]> toHost) {
        bleFrames.clear();
        bleThread = new Thread(() -> {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int expected = 1;
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    byte[] frame = bleFrames.take();
                    if (frame.length == 0 || frame[0] == 0) {
                        continue; // the host's acknowledgement: the printer asks for none
                    }
                    if ((frame[0] & 0x7F) != expected) { // out of step: drop the message
                        message.reset();
                        expected = 1;
                        continue;
                    }
                    message.write(frame, 1, frame.length - 1);
                    expected++;
                    if ((frame[0] & 0x80) != 0) {
                        byte[] request = message.toByteArray();
                        message.reset();
                        expected = 1;
                        for (byte[] out : frames(bleAnswer(request))) {
                            toHost.accept(out);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // the host went away
            }
        }, "HPLPPPrinterStandIn-ble");
        bleThread.setDaemon(true);
        bleThread.start();
    }

    /** A frame the host wrote to TX. */
    public void bleWritten(byte[] frame) {
        bleFrames.add(frame.clone());
    }

    public void bleDisconnected() {
        Thread t = bleThread;
        if (t != null) {
            t.interrupt();
        }
    }

    /** The BLE interface's own configuration (frame size, acknowledgements) is the link's; the rest is HPLPP. */
    private byte[] bleAnswer(byte[] request) {
        if (request.length >= 2 && request[0] == IF_CONFIG && request[1] == BLE) {
            return new Writer().u8(IF_CONFIG + 1).u8(BLE).u16(BLE_MTU).u8(0).toBytes();
        }
        return answer(request, BLE);
    }

    private static List<byte[]> frames(byte[] message) {
        java.util.ArrayList<byte[]> frames = new java.util.ArrayList<>();
        int sequence = 1;
        for (int off = 0; off < message.length; off += BLE_MTU - 1, sequence++) {
            int len = Math.min(BLE_MTU - 1, message.length - off);
            byte[] frame = new byte[len + 1];
            frame[0] = (byte) (off + len == message.length ? sequence | 0x80 : sequence);
            System.arraycopy(message, off, frame, 1, len);
            frames.add(frame);
        }
        return frames;
    }

    // ---------------------------------------------------------------- HPLPP

    /** The answer to one request message, from either link. */
    synchronized byte[] answer(byte[] request, int link) {
        if (request.length == 0) {
            return error(0, INVALID_LENGTH);
        }
        int command = request[0] & 0xFF;
        ByteBuffer in = ByteBuffer.wrap(request, 1, request.length - 1).order(ByteOrder.LITTLE_ENDIAN);
        Writer out = new Writer().u8(command + 1);
        try {
            switch (command) {
                case CONN_SETUP:
                    return out.u16(MAX_MESSAGE).u8(0).toBytes(); // security level 0: none asked
                case IF_CONFIG:
                    if (in.get() != BTC || link != BTC) {
                        return error(command, INVALID_ARGUMENTS);
                    }
                    return out.u8(BTC).mac(hostAddress).toBytes();
                case IF_CTRL: {
                    int iface = in.get();
                    int what = in.get();
                    if (iface == BTC && what == 1) {
                        btcListening = true; // waits for the host on RFCOMM
                    } else if (iface != BLE || what != 1) {
                        return error(command, NOT_ALLOWED);
                    }
                    return out.toBytes();
                }
                case RD_STATUS:
                    while (in.hasRemaining()) {
                        if (!status(in.get(), out)) {
                            return error(command, INVALID_ARGUMENTS);
                        }
                    }
                    return out.toBytes();
                case RD_SYS_ATT:
                    while (in.hasRemaining()) {
                        if (!attribute(in.get(), out)) {
                            return error(command, INVALID_ARGUMENTS);
                        }
                    }
                    return out.toBytes();
                case RD_SYS_CFG:
                    while (in.hasRemaining()) {
                        if (!config(in.get(), out)) {
                            return error(command, INVALID_ARGUMENTS);
                        }
                    }
                    return out.toBytes();
                case WR_SYS_CFG:
                    return writeConfig(in) ? out.toBytes() : error(command, INVALID_ARGUMENTS);
                case WR_SYS_ATT: {
                    int code = writeAttributes(in);
                    return code == 0 ? out.toBytes() : error(command, code);
                }
                case SET_TIME:
                    clock = in.getInt() & 0xFFFFFFFFL;
                    in.getInt(); // the host's time zone offset, seconds
                    return out.toBytes();
                case FEATURE_DISCOVERY:
                    featureFileRead = 0;
                    return out.u8(FEATURE_FILE).u8(JSON).toBytes();
                case FILE_READ: {
                    if (in.get() != FEATURE_FILE) {
                        return error(command, NOT_FOUND);
                    }
                    byte[] file = featureFile();
                    int len = in.get() == 1 ? Math.min(256, file.length - featureFileRead) : 0; // 3: the host cancels
                    int from = featureFileRead;
                    featureFileRead = len == 0 ? file.length : from + len;
                    return out.u8(FEATURE_FILE).u32(file.length - featureFileRead)
                            .bytes(Arrays.copyOfRange(file, from, from + len)).toBytes();
                }
                case RES_ALLOC: {
                    if (in.get() != 1) { // job colour is the one resource it hands out
                        return error(command, INVALID_ARGUMENTS);
                    }
                    String preferred = in.remaining() >= 3 ? hex(in.get(), in.get(), in.get()) : null;
                    jobColor = Arrays.asList(PALETTE).contains(preferred) ? preferred : PALETTE[0];
                    return out.u8(1).color(jobColor).toBytes();
                }
                case PRINT_START: {
                    if (in.get() != IMAGE) {
                        return error(command, INVALID_ARGUMENTS);
                    }
                    int length = in.getInt();
                    if (length <= 0) {
                        return error(command, INVALID_LENGTH);
                    }
                    fileHandle = (byte) (fileHandle % 0x7F + 1);
                    receiving = new Job(nextJobId++, length, jobColor != null ? jobColor : PALETTE[0], clock);
                    return out.u8(fileHandle).u16(receiving.id).toBytes();
                }
                case WR_JOB_PROP: {
                    Job job = job(in.getShort());
                    if (job == null) {
                        return error(command, NOT_FOUND);
                    }
                    while (in.hasRemaining()) {
                        switch (in.get()) {
                            case JOB_NAME: job.name = string(in); break;
                            case JOB_COLOR: job.color = hex(in.get(), in.get(), in.get()); break;
                            case NUM_COPIES: job.copies = Math.max(1, in.get()); break;
                            case SUBMISSION_TIME: job.submitted = in.getInt() & 0xFFFFFFFFL; break;
                            case AUXILIARY_URL: job.url = string(in); break;
                            default: return error(command, INVALID_ARGUMENTS);
                        }
                    }
                    return out.toBytes();
                }
                case RD_JOB_PROP: {
                    Job job = job(in.getShort());
                    if (job == null) {
                        return error(command, NOT_FOUND);
                    }
                    out.u16(job.id);
                    while (in.hasRemaining()) {
                        int field = in.get();
                        switch (field) {
                            case JOB_NAME: if (job.name != null) out.u8(field).string(job.name); break;
                            case JOB_COLOR: out.u8(field).color(job.color); break;
                            case NUM_COPIES: out.u8(field).u8(job.copies); break;
                            case SUBMISSION_TIME: out.u8(field).u32(job.submitted); break;
                            case AUXILIARY_URL: if (job.url != null) out.u8(field).string(job.url); break;
                            default: return error(command, INVALID_ARGUMENTS);
                        }
                    }
                    return out.toBytes();
                }
                case FILE_WRITE: {
                    byte handle = in.get();
                    if (receiving == null || handle != fileHandle) {
                        return error(command, NOT_FOUND);
                    }
                    Job job = receiving;
                    if (job.data.size() + in.remaining() > job.length) {
                        return error(command, INVALID_LENGTH);
                    }
                    job.data.write(request, in.position(), in.remaining());
                    int received = job.data.size();
                    if (received == job.length) { // whole: it joins the queue
                        receiving = null;
                        queue.add(job);
                        if (printing == null) {
                            printing = new Thread(this::printQueue, "HPLPPPrinterStandIn-print");
                            printing.setDaemon(true);
                            printing.start();
                        }
                    }
                    return out.u8(handle).u8(received < job.length ? MORE : COMPLETE).u32(received).u32(job.length).toBytes();
                }
                case LIST_JOBS:
                    for (Job job : queue) {
                        out.u16(job.id);
                    }
                    return out.toBytes();
                case RD_METRICS_DB: {
                    int dataset = in.get();
                    in.getShort(); // the iterator: its counters fit in one page
                    if (dataset != 1) {
                        return error(command, NOT_FOUND);
                    }
                    return out.u8(dataset).u16(0).u16(1).u32(pagesPrinted).toBytes();
                }
                default:
                    return error(command, COMMAND_NOT_SUPPORTED);
            }
        } catch (BufferUnderflowException e) {
            return error(command, INVALID_LENGTH);
        }
    }

    private static byte[] error(int command, int code) {
        return new Writer().u8(ERROR).u8(command).u8(code).toBytes();
    }

    private boolean status(int field, Writer out) {
        out.u8(field);
        switch (field) {
            case SYSTEM_FLAGS: out.u32(0); break;               // no flag raised
            case PRINT_STATUS: out.u8(printStatus); break;
            case BATTERY_LEVEL: out.u8(batteryLevel); break;
            case PRINT_PROGRESS: out.u8(0); break;
            case CURRENT_JOB: out.u16(queue.isEmpty() ? 0 : queue.get(0).id); break;
            case BATTERY_STATUS: out.u8(batteryState); break;
            case QUEUE_STATUS: out.u8(queue.isEmpty() ? QUEUE_EMPTY : QUEUE_POPULATED); break;
            case JOB_COPY_PROGRESS: out.u8(0); break;
            case NUMBER_OF_HOSTS: out.u8(1); break;             // this phone
            default: return false;
        }
        return true;
    }

    private boolean attribute(int field, Writer out) {
        out.u8(field);
        switch (field) {
            case SOFTWARE_VERSION: out.string(softwareVersion); break;
            case PROTOCOL_VERSION: out.u16(1); break;
            case IMMUTABLE_NAME: out.string(immutableName); break;
            case CUSTOM_NAME: out.string(customName); break;
            case SERIAL_NUMBER: out.string(serialNumber); break;
            case DEVICE_ID: out.u64(deviceId.getLeastSignificantBits()).u64(deviceId.getMostSignificantBits()); break;
            case SECURITY_MODE: out.u8(0); break;
            case FEATURE_SET_VERSION: out.u16(featureSetVersion); break;
            case SUPER_MODEL: out.u16(superModel); break;
            case SUB_MODEL: out.u16(subModel); break;
            case BLUETOOTH_MAC: out.mac(address); break;
            case HARDWARE_VERSION: out.string(hardwareVersion); break;
            case SETUP: out.u8(setup); break;
            case BORN_ON_DATE: out.u32(bornOn); break;
            default: return false;
        }
        return true;
    }

    private boolean config(int field, Writer out) {
        out.u8(field);
        switch (field) {
            case SLEEP_TIMER: out.u16(sleepTimer); break;
            case OFF_TIMER: out.u16(offTimer); break;
            case USER_COLOR: out.color(userColor); break;
            case PAUSE_PRINTING: out.u8(pausePrinting ? 1 : 0); break;
            case HOSTS_THRESHOLD: out.u8(hostsThreshold); break;
            default: return false;
        }
        return true;
    }

    /** Takes the settings only when every one is valid. */
    private boolean writeConfig(ByteBuffer in) {
        int sleep = sleepTimer, off = offTimer;
        String color = userColor;
        boolean pause = pausePrinting;
        while (in.hasRemaining()) {
            switch (in.get()) {
                case SLEEP_TIMER: sleep = in.getShort() & 0xFFFF; break;
                case OFF_TIMER: off = in.getShort() & 0xFFFF; break;
                case USER_COLOR: color = hex(in.get(), in.get(), in.get()); break;
                case PAUSE_PRINTING: pause = in.get() != 0; break;
                default: return false;
            }
        }
        if (!SLEEP_TIMERS.contains(sleep) || !OFF_TIMERS.contains(off) || !Arrays.asList(PALETTE).contains(color)) {
            return false;
        }
        sleepTimer = sleep;
        offTimer = off;
        userColor = color;
        pausePrinting = pause;
        return true;
    }

    /** 0, or the error: the name has room for 32 bytes, the other attributes are the printer's own. */
    private int writeAttributes(ByteBuffer in) {
        String name = customName;
        byte set = setup;
        while (in.hasRemaining()) {
            int field = in.get();
            if (field == CUSTOM_NAME) {
                byte[] bytes = new byte[varint(in)];
                in.get(bytes);
                if (bytes.length > MAX_NAME_BYTES) {
                    return INVALID_LENGTH;
                }
                name = new String(bytes, StandardCharsets.UTF_8);
            } else if (field == SETUP) {
                set = in.get();
            } else {
                return NOT_ALLOWED;
            }
        }
        customName = name;
        setup = set;
        return 0;
    }

    /** The job being received or waiting in the queue, or null. */
    private Job job(int id) {
        if (receiving != null && receiving.id == id) {
            return receiving;
        }
        for (Job job : queue) {
            if (job.id == id) {
                return job;
            }
        }
        return null;
    }

    /** Prints the queue's jobs in turn, each copy taking its time, until the queue is empty. */
    private void printQueue() {
        try {
            while (true) {
                Job job;
                synchronized (this) {
                    if (queue.isEmpty()) {
                        printStatus = IDLE;
                        printing = null;
                        return;
                    }
                    job = queue.get(0);
                    printStatus = PRINTING;
                }
                Thread.sleep((long) PRINT_MILLIS * job.copies);
                synchronized (this) {
                    queue.remove(job);
                    printedJobs.add(job.data.toByteArray());
                    pagesPrinted += job.copies;
                }
            }
        } catch (InterruptedException e) {
            // switched off
        }
    }

    private static String string(ByteBuffer in) {
        byte[] bytes = new byte[varint(in)];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static int varint(ByteBuffer in) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = in.get();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /** The feature table the host reads after discovery: the fields, settings and palette it has. */
    private byte[] featureFile() {
        String json = "{\"version\":" + featureSetVersion
                + ",\"attributes\":[1,2,3,4,5,6,7,8,9,10,11,12,13,14]"
                + ",\"configs\":[1,2,3,4,5]"
                + ",\"jobProperties\":[1,2,3,4,5]"
                + ",\"status\":[1,2,3,4,5,6,7,8,9]"
                + ",\"metricsDatabases\":[1]"
                + ",\"colorPalette\":[\"" + String.join("\",\"", PALETTE) + "\"]"
                + ",\"colorPaletteUX\":[\"" + String.join("\",\"", PALETTE_UX) + "\"]}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private static String hex(byte r, byte g, byte b) {
        return String.format("%02X%02X%02X", r, g, b);
    }

    /** A print job: its id, length and properties, and the bytes received of it. */
    private static class Job {
        final int id;
        final int length;
        final ByteArrayOutputStream data;
        String color;          // its colour label, RRGGBB
        long submitted;        // seconds
        int copies = 1;
        String name;
        String url;

        Job(int id, int length, String color, long submitted) {
            this.id = id;
            this.length = length;
            this.data = new ByteArrayOutputStream(length);
            this.color = color;
            this.submitted = submitted;
        }
    }

    /** Little-endian fields of a message. */
    private static class Writer {
        private final ByteArrayOutputStream b = new ByteArrayOutputStream();

        Writer u8(int v) {
            b.write(v);
            return this;
        }

        Writer u16(int v) {
            return u8(v).u8(v >> 8);
        }

        Writer u32(long v) {
            return u16((int) v).u16((int) (v >> 16));
        }

        Writer u64(long v) {
            return u32(v).u32(v >> 32);
        }

        Writer bytes(byte[] v) {
            b.write(v, 0, v.length);
            return this;
        }

        Writer string(String s) {
            byte[] v = s.getBytes(StandardCharsets.UTF_8);
            int n = v.length;
            while (n > 0x7F) {
                u8((n & 0x7F) | 0x80);
                n >>>= 7;
            }
            return u8(n).bytes(v);
        }

        /** A Bluetooth address, last byte first. */
        Writer mac(String address) {
            String[] parts = address.split(":");
            for (int i = parts.length - 1; i >= 0; i--) {
                u8(Integer.parseInt(parts[i], 16));
            }
            return this;
        }

        Writer color(String rgb) {
            int v = Integer.parseInt(rgb, 16);
            return u8(v >> 16).u8(v >> 8).u8(v);
        }

        byte[] toBytes() {
            return b.toByteArray();
        }
    }

    /** Stops answering on both links, and printing. */
    public void stop() {
        bleDisconnected();
        Thread t = rfcommThread;
        if (t != null) {
            t.interrupt();
        }
        synchronized (this) {
            if (printing != null) {
                printing.interrupt();
            }
        }
    }

    // --- the printer's panel: what a user does to the device, and what it shows ---

    public String getImmutableName() {
        return immutableName;
    }

    public UUID getDeviceId() {
        return deviceId;
    }

    /** The serial number on its label. */
    public String getSerialNumber() {
        return serialNumber;
    }

    /** A printer made on that day (seconds since 1970) that has printed that many pages. */
    public synchronized void setHistory(long bornOnSeconds, int pages) {
        bornOn = bornOnSeconds;
        pagesPrinted = pages;
    }

    /** The jobs it has printed, each as the bytes it received. */
    public synchronized List<byte[]> getPrintedJobs() {
        return new ArrayList<>(printedJobs);
    }

    public synchronized String getCustomName() {
        return customName;
    }

    /** The user colour as RRGGBB. */
    public synchronized String getUserColor() {
        return userColor;
    }
}
