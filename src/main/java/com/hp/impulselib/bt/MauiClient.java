/*
 * Keeps a status session with a MauiDevice over RFCOMM. Once connected it sends a ping every
 * second and collects the device's accessory information, which arrives as header, middle and end
 * packets that it requests one after another. The assembled bytes are parsed by
 * MauiAccessoryInfoFactory, stored in a SprocketDeviceState and passed to the listener. Device
 * settings such as date-time, sound level, flash mode and auto power off are written with
 * setOption, and the date-time is pushed automatically when the info header arrives.
 */
package com.hp.impulselib.bt;

import android.util.Log;

import com.hp.impulselib.device.AccessoryInfoFactory;
import com.hp.impulselib.device.MauiDevice;
import com.hp.impulselib.device.MauiDeviceOptions;
import com.hp.impulselib.device.SprocketDeviceOptions;
import com.hp.impulselib.device.SprocketDeviceState;
import com.hp.impulselib.util.Bytes;
import com.hp.impulselib.util.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MauiClient extends MauiBaseClient implements SprocketClient {

    private SprocketListener listener;
    /**
     * Reused across packets; the type of every received packet is recorded on it before dispatch.
     */
    private SprocketDeviceState.Builder stateBuilder = new SprocketDeviceState.Builder();

    /**
     * Holds the info bytes gathered so far. It is recreated on each info header, so the middle and
     * end packets only append to the current collection.
     */
    private ByteArrayOutputStream outputBuffer;

    public MauiClient(MauiDevice device, SprocketListener listener) {
        super(device);

        SingletonRfcommClient.connect(helper.getContext(), SERVICE_UUID, new SingletonRfcommClient.RfcommListener() {
            @Override
            public void onConnected(SingletonRfcommClient rfcommClient) {
                MauiClient.this.rfcommListener = this;
                MauiClient.this.rfcommClient = rfcommClient;
                MauiClient.this.listener = listener;

                schedulePing(0);
            }

            @Override
            public void onDataReceived(byte[] data) throws IOException {
                handlePacket(new SprocketPacket(data));
            }

            @Override
            public void onError(IOException e) {
                Log.d("MauiClient", "onError() " + e);
                listener.onError(e);
                // Errors reach the listener first. The client is then closed, which also detaches
                // it from the shared RFCOMM client.
                MauiClient.this.close();
            }
        });
    }

    /**
     * Each run sends one ping and reschedules itself 1000 ms later; the chain stops at the first
     * run that finds no client.
     */
    private void schedulePing(long delayMs) {
        Tasks.schedule(delayMs, new Runnable() {
            @Override
            public void run() {
                if (rfcommClient != null) {
                    SprocketPacket packet = new SprocketPacket(TYPE_PING, helper.nextSequence());
                    sendPacket(packet);

                    schedulePing(1000);
                }
            }
        });
    }

    private void handlePacket(SprocketPacket packet) {
        Log.d("MauiClient", "RX " + Bytes.toHexString(packet.toBytes()));

        // Recorded for every packet, including types that are not handled below.
        stateBuilder.setPacketType(packet.getType());

        if (packet.getType() == TYPE_TRANSFER_ERROR) {
            // A transfer error reports a null state rather than a built one.
            listener.onStateChanged(null);
        } else if (packet.getType() == TYPE_INFO_HEADER) {
            // A header starts a fresh collection: its first 24 payload bytes are kept, the middle
            // part is requested, and the device clock is set to the current UTC time.
            outputBuffer = new ByteArrayOutputStream();
            byte[] data = packet.getPayload();
            outputBuffer.write(data, 0, 24);

            SprocketPacket reply = new SprocketPacket(TYPE_REQUEST_MIDDLE, helper.nextSequence());
            sendPacket(reply);
            setOption(null, SprocketDeviceOptions.sprocketOptionsEnum.dateTime);
        } else if (packet.getType() == TYPE_INFO_MIDDLE) {
            byte[] data = packet.getPayload();
            // The middle packet contributes 19 bytes, and then the end part is requested.
            outputBuffer.write(data, 0, 19);

            SprocketPacket reply = new SprocketPacket(TYPE_REQUEST_END, helper.nextSequence());
            sendPacket(reply);
        } else if (packet.getType() == TYPE_INFO_END) {
            byte[] data = packet.getPayload();
            // The end packet is kept whole. With 24 + 19 bytes already held, it needs at least 15
            // bytes for the parser to read the full 58-byte layout.
            outputBuffer.write(data, 0, data.length);
            stateBuilder.setAccessoryInfo(outputBuffer.toByteArray(), new MauiAccessoryInfoFactory());

            listener.onStateChanged(stateBuilder.build());
        }
    }

    @Override
    public void disconnect() {
        close();
    }

    @Override
    public void close() {
        // Detaching first stops the shared RFCOMM client from delivering data and errors to this
        // client before the base class closes.
        if (rfcommListener != null && rfcommClient != null) {
            rfcommClient.removeListener(rfcommListener);
        }
        super.close();
        Log.d("MauiClient", "close()");
    }

    @Override
    public void setOption(SprocketDeviceOptions options, SprocketDeviceOptions.sprocketOptionsEnum optionEnum) {
        SprocketPacket packet;
        final byte[] accessoryInfo = new byte[5];
        switch (optionEnum) {
            case dateTime:
                packet = new SprocketPacket(TYPE_DATE_TIME, helper.nextSequence());
                // Sent in UTC as year minus 2000, a one-based month (Calendar months start at
                // zero, so index 0 is sent as 1), day, hour and minute.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                accessoryInfo[0] = Bytes.toByte(calendar.get(Calendar.YEAR) - 2000, 0);
                accessoryInfo[1] = Bytes.toByte(calendar.get(Calendar.MONTH) + 1, 0);
                accessoryInfo[2] = Bytes.toByte(calendar.get(Calendar.DAY_OF_MONTH), 1);
                accessoryInfo[3] = Bytes.toByte(calendar.get(Calendar.HOUR_OF_DAY), 1);
                accessoryInfo[4] = Bytes.toByte(calendar.get(Calendar.MINUTE), 1);
                break;
            case soundLevel:
                packet = new SprocketPacket(TYPE_SOUND_LEVEL, helper.nextSequence());
                accessoryInfo[0] = Bytes.toByte(((MauiDeviceOptions) options).getSoundLevel(), 0);
                break;
            case flashMode:
                packet = new SprocketPacket(TYPE_FLASH_MODE, helper.nextSequence());
                accessoryInfo[0] = Bytes.toByte(((MauiDeviceOptions) options).getFlashMode(), 0);
                break;
            case autoPowerOff:
            default:
                packet = new SprocketPacket(TYPE_AUTO_POWER_OFF, helper.nextSequence());
                accessoryInfo[0] = Bytes.toByte(options.getAutoPowerOff(), 3);
                break;
        }

        Log.d("MauiClient", "setAccessoryInfo() " + Bytes.toHexString(accessoryInfo));
        packet.setPayload(accessoryInfo);
        sendPacket(packet);
    }

    @Override
    public boolean hasFeature(int featureId) {
        // Only the three info packet types count as features.
        return (featureId == TYPE_INFO_HEADER || featureId == TYPE_INFO_MIDDLE || featureId == TYPE_INFO_END);
    }


    /**
     * Reads the assembled accessory bytes in a fixed order. Only the software version is read
     * unless the buffer holds at least 58 bytes, which is exactly what the full layout below
     * consumes.
     */
    public static class MauiAccessoryInfoFactory implements AccessoryInfoFactory {
        private final int OI_MAUI_SOUND_LEVEL_LOUD = 0;
        private final int OI_MAUI_SOUND_LEVEL_MID = 1;
        private final int OI_MAUI_SOUND_LEVEL_LOW = 2;
        private final int OI_MAUI_SOUND_LEVEL_OFF = 3;

        @Override
        public SprocketDeviceState.AccessoryInfo create(byte[] buffer) {
            Log.d("MauiClient", "DEVICE BYTE ARRAY: " + Bytes.toHexString(buffer));
            SprocketDeviceState.MauiAccessoryInfo mAccessory = new SprocketDeviceState.MauiAccessoryInfo();

            ByteBuffer bb = ByteBuffer.wrap(buffer);
            mAccessory.softwareVersion = bb.get();

            if (buffer.length >= 58) {
                // Raw readings on a 0-20 scale become percentages, so 15 becomes 75. Battery is
                // not capped, but telemetry is clamped to 100, so a raw 25 gives 100.
                mAccessory.batteryLevel = (int) (bb.get() / 20.0 * 100);
                // Raw levels 0, 1, 2 and 3 become 3, 5, 10 and -1; any other value falls back to
                // 3.
                switch (bb.get()) {
                    case OI_MAUI_SOUND_LEVEL_LOUD:
                        mAccessory.soundLevel = 3;
                        break;
                    case OI_MAUI_SOUND_LEVEL_MID:
                        mAccessory.soundLevel = 5;
                        break;
                    case OI_MAUI_SOUND_LEVEL_LOW:
                        mAccessory.soundLevel = 10;
                        break;
                    case OI_MAUI_SOUND_LEVEL_OFF:
                        mAccessory.soundLevel = -1;
                        break;
                    default:
                        mAccessory.soundLevel = 3;
                        break;
                }
                mAccessory.telemetryLevel = (int) (bb.get() / 20.0 * 100);
                if (mAccessory.telemetryLevel > 100) {
                    mAccessory.telemetryLevel = 100;
                }
                // The raw byte is used directly as the ordinal of mFlashModeEnum.
                mAccessory.flashMode = MauiDeviceOptions.mFlashModeEnum.values()[bb.get()];
                byte[] deviceNameBuffer = new byte[10];
                bb.get(deviceNameBuffer);
                // All 10 name bytes are kept and decoded with the platform default charset.
                mAccessory.deviceName = new String(deviceNameBuffer);

                // High byte is in index zero.
                byte[] prints = new byte[3];
                bb.get(prints);
                mAccessory.printCount = (int) bytesToLong(prints);
                byte[] coverOpen = new byte[2];
                bb.get(coverOpen);
                mAccessory.coverOpenCount = (int) bytesToLong(coverOpen);
                byte[] power = new byte[2];
                bb.get(power);
                mAccessory.powerOnCount = (int) bytesToLong(power);
                byte[] bright = new byte[2];
                bb.get(bright);
                mAccessory.brightCount = (int) bytesToLong(bright);
                byte[] jobID = new byte[5];
                bb.get(jobID);
                // Job and printer IDs span five bytes, so they stay long instead of being narrowed
                // to int.
                mAccessory.jobId = bytesToLong(jobID);
                byte[] printerID = new byte[5];
                bb.get(printerID);
                mAccessory.printerId = bytesToLong(printerID);
                byte[] date = new byte[3];
                bb.get(date);
                // The build date holds year minus 2000, a one-based month and a day; the time of
                // day is zeroed in the local time zone.
                Calendar builtCal = Calendar.getInstance();
                builtCal.set(Calendar.YEAR, (date[0] + 2000));
                builtCal.set(Calendar.MONTH, (date[1] - 1));
                builtCal.set(Calendar.DAY_OF_MONTH, (date[2]));
                builtCal.set(Calendar.HOUR_OF_DAY, 0);
                builtCal.set(Calendar.MINUTE, 0);
                builtCal.set(Calendar.SECOND, 0);
                Date builtDate = builtCal.getTime();
                mAccessory.builtDate = builtDate;
                byte[] reserved = new byte[6];
                // The six reserved bytes are read only to move past them.
                bb.get(reserved);

                byte[] numRealPrints = new byte[3];
                bb.get(numRealPrints);
                mAccessory.realPrintCount = (int) bytesToLong(numRealPrints);

                byte[] rewindNoPrint = new byte[3];
                bb.get(rewindNoPrint);
                mAccessory.rewindNoPrintCount = (int) bytesToLong(rewindNoPrint);

                byte[] blankIntern = new byte[3];
                bb.get(blankIntern);
                mAccessory.blankInternCount = (int) bytesToLong(blankIntern);

                byte[] jobIDtime = new byte[3];
                bb.get(jobIDtime);
                mAccessory.jobIdTime = (int) bytesToLong(jobIDtime);

                byte[] jammedPrint = new byte[3];
                bb.get(jammedPrint);
                mAccessory.jammedPrintCount = (int) bytesToLong(jammedPrint);
            }

            return mAccessory;
        }

        /**
         * Combines bytes big-endian into a long. Each byte is shifted into place and masked so
         * that the sign extension of a negative byte does not spill into higher bits. For 01 FF,
         * the first byte gives 0x100, the second gives 0xFF instead of -1, and the result is 511.
         * A null array gives 0.
         */
        private long bytesToLong(byte[] data) {
            long result = 0;
            if (data != null) {
                for (int i = 0; i < data.length; i++) {
                    result |= ((((long) data[i]) << ((data.length - 1 - i) * 8)) & ((long) Math.pow(2,
                            (data.length - i) * 8) - 1));
                }
            }
            return result;
        }
    }

}
