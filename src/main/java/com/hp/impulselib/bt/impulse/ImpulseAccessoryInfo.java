/*
 * Accessory status decoded from a fixed binary payload, with the serial number filled in from a
 * separate packet. The object is Parcelable, so the Parcel constructor and writeToParcel must keep
 * the same field order. Selected values are exposed through a key map built lazily on first use,
 * and createMetricsHandler copies a few fields into a Gson-serializable Metrics snapshot.
 */
package com.hp.impulselib.bt.impulse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsConversionFactory;
import com.hp.impulselib.util.Bytes;

import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImpulseAccessoryInfo extends SprocketAccessoryInfo {

    public int errorCode;

    private int totalPrints;
    private int printMode;
    private int batteryStatus;
    private int autoExposure;
    private int autoPowerOff;
    private int firmwareVersion;
    private int hardwareVersion;
    private int maxPayloadSize;
    private int smartSheetScanCount;
    private int smartSheetMismatchCount;
    private String serialNumber;

    /**
     * Exactly six bytes; fromImpulsePacket fills it in place, so the payload must carry six
     * address bytes at that point.
     */
    private byte[] macAddress = new byte[6];

    /**
     * Built on the first getKeys call and then reused, so it keeps the values from that moment
     * even if fields such as serialNumber change later.
     */
    private Map<SprocketAccessoryKey.Key<?>, Object> mKeys;

    /**
     * Placeholder serials; setImpulseSerialNumberWithPacket ignores a reported serial equal to
     * either one.
     */
    private static final String BAHAMA_SERIAL_DUMMY = "1234567890";
    private static final String IMPULSE_SERIAL_DUMMY = "01234-0123";

    protected ImpulseAccessoryInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must be
     * added to the other at the same place.
     */
    protected ImpulseAccessoryInfo(Parcel in) {
        errorCode = in.readInt();
        totalPrints = in.readInt();
        printMode = in.readInt();
        batteryStatus = in.readInt();
        autoExposure = in.readInt();
        autoPowerOff = in.readInt();
        macAddress = in.createByteArray();
        firmwareVersion = in.readInt();
        hardwareVersion = in.readInt();
        maxPayloadSize = in.readInt();
        smartSheetScanCount = in.readInt();
        smartSheetMismatchCount = in.readInt();
        serialNumber = in.readString();
    }

    public static ImpulseAccessoryInfo fromImpulsePacket(ImpulsePacket packet) {
        ImpulseAccessoryInfo info = new ImpulseAccessoryInfo();
        // ByteBuffer reads big-endian by default. Layout: error 1 byte, prints 2, mode, battery,
        // exposure and power-off 1 each, MAC 6, firmware 3, hardware 3, then three 2-byte values,
        // 25 bytes in all; a shorter payload makes a read throw BufferUnderflowException.
        ByteBuffer payload = ByteBuffer.wrap(packet.getPayload());
        // get() and getShort() return signed values, so a byte above 0x7F or a short above 0x7FFF
        // is stored as a negative int.
        info.errorCode = payload.get();
        info.totalPrints = payload.getShort();
        info.printMode = payload.get();
        info.batteryStatus = payload.get();
        info.autoExposure = payload.get();
        info.autoPowerOff = payload.get();
        payload.get(info.macAddress);
        byte[] fw = new byte[3];
        payload.get(fw);
        // Packs the three bytes into one int, for example bytes 1, 2, 3 give 0x010203, which
        // getFWVersionString turns back into "1.2.3".
        info.firmwareVersion = (fw[0] << 16) | (fw[1] << 8) | fw[2];
        byte[] hw = new byte[3];
        payload.get(hw);
        info.hardwareVersion = (hw[0] << 16) | (hw[1] << 8) | hw[2];
        info.maxPayloadSize = payload.getShort();
        info.smartSheetScanCount = payload.getShort();
        info.smartSheetMismatchCount = payload.getShort();
        
        return info;
    }

    public void setImpulseSerialNumberWithPacket(ImpulsePacket packet) {
        ByteBuffer payload = ByteBuffer.wrap(packet.getPayload());
        // The first byte is the serial length, followed by that many bytes; the length is a signed
        // byte, so it must stay within 0 to 127 for the array to be created.
        int length = payload.get();
        byte[] serialNumber = new byte[length];
        payload.get(serialNumber);
        // Decoded with the platform default charset.
        String serialNumberString = new String(serialNumber);
        // Placeholder serial numbers reported by devices are ignored
        if(!serialNumberString.matches("^" + IMPULSE_SERIAL_DUMMY + "$" + "|" + "^" + BAHAMA_SERIAL_DUMMY + "$")) {
            // If the serial matches a placeholder, any serial stored earlier is kept, or null if
            // none was.
            this.serialNumber = serialNumberString;
        }
    }

    @Override
    public String toString() {
        return "SprocketAccessoryInfo(\n" +
                " err=" + errorCode + "\n" +
                " prints=" + totalPrints + "\n" +
                " mode=" + printMode + "\n" +
                " batt=" + batteryStatus + "\n" +
                " exp=" + autoExposure + "\n" +
                " pwr=" + Bytes.toHex(autoPowerOff) + "\n" +
                " mac=" + Bytes.toHex(macAddress) + "\n" +
                " fw=" + getFWVersionString() + "\n" +
                " hw=" + getHWVersionString() + "\n" +
                " size=" + Bytes.toHex(maxPayloadSize) + "\n" +
                " smartSheetScanCount=" + Bytes.toHex(smartSheetScanCount) + "\n" +
                " smartSheetMismatchCount=" + Bytes.toHex(smartSheetMismatchCount) + "\n" +
                " serialNumber=" + serialNumber + "\n" +
                " )";
    }

    public int getTotalPrints() {
        return totalPrints;
    }

    public String getFWVersionString() {
        // Each mask keeps one byte: 0x010203 gives b1 = 1, b2 = 2, b3 = 3.
        int b1 = (firmwareVersion & 0x00ff0000) >> 16 ;
        int b2 = (firmwareVersion & 0x0000ff00) >> 8 ;
        int b3 = (firmwareVersion & 0x000000ff);
        return b1 + "." + b2 + "." + b3;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    private String getHWVersionString() {
        // Shown as a plain decimal, so hardware bytes 1, 2, 3 read as "66051", not dotted.
        return String.valueOf(hardwareVersion);
    }

    public int getSmartSheetScanCount() {
        return smartSheetScanCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeInt(totalPrints);
        dest.writeInt(printMode);
        dest.writeInt(batteryStatus);
        dest.writeInt(autoExposure);
        dest.writeInt(autoPowerOff);
        dest.writeByteArray(macAddress);
        dest.writeInt(firmwareVersion);
        dest.writeInt(hardwareVersion);
        dest.writeInt(maxPayloadSize);
        dest.writeInt(smartSheetScanCount);
        dest.writeInt(smartSheetMismatchCount);
        dest.writeString(serialNumber);
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds objects through the Parcel constructor.
     */
    public static final Parcelable.Creator<ImpulseAccessoryInfo> CREATOR = new Parcelable.Creator<ImpulseAccessoryInfo>() {
        @Override
        public ImpulseAccessoryInfo createFromParcel(Parcel in) {
            return new ImpulseAccessoryInfo(in);
        }

        @Override
        public ImpulseAccessoryInfo[] newArray(int size) {
            return new ImpulseAccessoryInfo[size];
        }
    };

    private SprocketAccessoryKey.EnumeratedTimeValue getAutoOffValue() {
        // Maps the raw auto-off byte to the enumerated value used by the key map and options
        // requests.
        return ImpulseConfigurations.getAutoOffEnumeration(autoPowerOff);
    }

    /**
     * Snapshot of a few accessory fields taken when it is built; Gson serializes its fields,
     * naming the address bt_address and the serial serialNumber, the rest by field name.
     */
    private static class Metrics implements SprocketDeviceMetrics {

        @SerializedName("bt_address")
        private final String mBTAddress;
        @SerializedName("serialNumber")
        private final String serialNumber;
        private final String collectedAt;
        private final String fwVersion;
        private final int smartSheetScanCount;
        private final SprocketDeviceType deviceType;

        Metrics(String btAddress, ImpulseAccessoryInfo sap, SprocketDeviceType deviceType) {
            this.deviceType = deviceType;
            mBTAddress = btAddress;
            serialNumber = sap.serialNumber;
            smartSheetScanCount = sap.smartSheetScanCount;
            fwVersion = sap.getFWVersionString();
            // Collection time as whole seconds since the Unix epoch, kept as a string.
            collectedAt = String.valueOf(System.currentTimeMillis()/1000);
        }

        @Override
        public SprocketDeviceType getDeviceType() {
            return deviceType;
        }

        @Override
        public String getDeviceIdentifier() {
            return mBTAddress;
        }

        @Override
        public String getSerialNumber() {
            return serialNumber;
        }

        @Override
        public String getCollectedAt() {
            return collectedAt;
        }

        @Override
        public String getFwVersion() {
            return fwVersion;
        }

        @Override
        public int getSmartSheetScanCount() {
            return smartSheetScanCount;
        }

        @Override
        public Map<String, String> convertKeyValuePairs(SprocketDeviceMetricsConversionFactory conversionFactory) {
            return new HashMap<>();
        }

        @Override
        public void serializeToWriter(Writer output) throws SprocketException {
            try {
                Gson gson = new Gson();
                // Writes this snapshot as JSON to the given writer; Gson I/O failures are rethrown
                // as SprocketException.
                gson.toJson(this, output);
            } catch (JsonIOException e ) {
                throw new SprocketException(null, "Can't serialize to stream", e);
            }
        }

        @Override
        public SprocketDeviceMetrics deserializeWithReader(Reader input) throws SprocketException {
            try {
                Gson gson = new Gson();
                // Returns a new Metrics read from the input and leaves this instance unchanged;
                // malformed JSON is rethrown as SprocketException.
                return gson.fromJson(input, Metrics.class);
            } catch (JsonParseException e) {
                throw new SprocketException(null, "Can't deserialize input", e);
            }
        }

        @Override
        public boolean isFresherThan(SprocketDeviceMetrics otherMetrics) {
            // TODO Have a timestamp
            return true;
        }
    }

    @Override
    protected Map<SprocketAccessoryKey.Key<?>, Object> getKeys() {
        if (mKeys == null) {
            createMap();
        }

        return mKeys;
    }

    @Override
    protected List<?>getEnumeration(SprocketAccessoryKey.Key<?> key) {
        // Only AUTO_OFF has a list of allowed values; any other key gets null.
        if (key.equals(SprocketAccessoryKey.AUTO_OFF)) {
            return ImpulseConfigurations.getAutoOffOptions();
        }

        return null;
    }

    private synchronized void createMap() {
        mKeys = new HashMap<>();
        mKeys.put(SprocketAccessoryKey.AUTO_OFF, getAutoOffValue());
        mKeys.put(SprocketAccessoryKey.FIRMWARE_VERSION, getFWVersionString());
        mKeys.put(SprocketAccessoryKey.HARDWARE_VERSION, getHWVersionString());
        // Battery level is stored as the raw int read from the payload.
        mKeys.put(SprocketAccessoryKey.BATTERY_LEVEL, batteryStatus);
        mKeys.put(SprocketAccessoryKey.SERIAL_NUMBER, serialNumber);
    }

    @Override
    public SprocketDeviceOptionsRequest createOptionsRequest() {

        ImpulseDeviceOptionsRequest optionsRequest = new ImpulseDeviceOptionsRequest();
        // The request starts from the accessory's current auto-off value.
        optionsRequest.set(SprocketAccessoryKey.AUTO_OFF, getAutoOffValue());

        return optionsRequest;
    }

    SprocketDeviceMetrics createMetricsHandler(String btAddress, SprocketDeviceType deviceType) {
        // Package-private; each call builds a fresh Metrics snapshot with the current time.
        return new Metrics(btAddress, this, deviceType);
    }
}
