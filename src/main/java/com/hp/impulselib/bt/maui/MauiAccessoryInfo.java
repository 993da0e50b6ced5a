/*
 * Decodes a 58-byte status reply from a Maui device into error state, settings, serial number,
 * versions, storage, born-on date and usage counters. fromBytes is the only path that fills every
 * field. The values are then exposed three ways: through a key map that the SprocketAccessoryInfo
 * base reads, which is built on first access and cached; through Android Parcel round-trips; and
 * through a Metrics snapshot. That snapshot can be turned into string pairs by a conversion
 * factory or written and read as JSON with Gson.
 */
package com.hp.impulselib.bt.maui;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsConversionFactory;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsValue;
import com.hp.impulselib.model.metrics.concrete.SprocketDeviceMetricsTimestampValue;
import com.hp.impulselib.model.metrics.concrete.SprocketDeviceMetricsValueBase;
import com.hp.impulselib.util.Bytes;

import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MauiAccessoryInfo extends SprocketAccessoryInfo {
    public static final String           LOG_TAG             = MauiAccessoryInfo.class.getCanonicalName();
    /**
     * Matches what fromBytes consumes: the error byte, 4 setting bytes, 10 serial bytes, 3+2+2+2
     * bytes of versions and product, 5+5 bytes of storage, 3 date bytes, 6 skipped bytes and five
     * 3-byte counters, 58 bytes in all.
     */
    private static final int             INFO_BYTE_ARRAY_LENGTH = 58;
    /**
     * Decimal factor for the megabyte storage counts, so 16 MB is reported as 16,000,000 bytes.
     */
    private static final int             MB_TO_B             = 1000000;
    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<MauiAccessoryInfo> CREATOR = new Parcelable.Creator<MauiAccessoryInfo>() {
        public MauiAccessoryInfo createFromParcel(Parcel in) {
            return new MauiAccessoryInfo(in);
        }

        public MauiAccessoryInfo[] newArray(int size) {
            return new MauiAccessoryInfo[size];
        }
    };
    private ErrorState err;

    private int batteryStatus;
    private int soundLevel;
    private int flashMode;
    private int firmwareVersion;
    private long   sdCapacity;        // MB
    private long   sdRemaining;       // MB
    private int autoPowerOff;
    private int cnxVersion;
    private int tmdVersion;
    private int productNumber;
    private String serialNumber;

    private Date firstPrint;
    private int             shutterPress;
    private int  pagesPrintedCamera;
    private int calibrationCamera;         // SSbook calibrations via camera
    private int  pagesPrintedPrinter;

    private int          calibrationPrinter;       // SSbook calibrations via printer

    /**
     * Key map handed to the base class. It is null until getKeys first runs createMap.
     */
    private Map<SprocketAccessoryKey.Key<?>, Object> mKeys;

    public ErrorState getError() { return err; }

    public MauiAccessoryInfo() { }

    /**
     * Must read in exactly the order writeToParcel writes, or every later value shifts. err,
     * batteryStatus, autoPowerOff and firmwareVersion are not in the parcel, so a restored copy
     * has them at null or zero.
     */
    protected MauiAccessoryInfo(Parcel in) {
        soundLevel = in.readInt();
        flashMode = in.readInt();
        sdCapacity = in.readLong();
        sdRemaining = in.readLong();
        firstPrint = new Date(in.readLong());
        serialNumber = in.readString();
        cnxVersion = in.readInt();
        tmdVersion = in.readInt();
        productNumber = in.readInt();
        shutterPress = in.readInt();
        pagesPrintedCamera = in.readInt();
        calibrationCamera = in.readInt();
        pagesPrintedPrinter = in.readInt();
        calibrationPrinter = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(soundLevel);
        dest.writeInt(flashMode);
        dest.writeLong(sdCapacity);
        dest.writeLong(sdRemaining);
        dest.writeLong(firstPrint.getTime());
        dest.writeString(serialNumber);
        dest.writeInt(cnxVersion);
        dest.writeInt(tmdVersion);
        dest.writeInt(productNumber);
        dest.writeInt(shutterPress);
        dest.writeInt(pagesPrintedCamera);
        dest.writeInt(calibrationCamera);
        dest.writeInt(pagesPrintedPrinter);
        dest.writeInt(calibrationPrinter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the high and low bytes of a 16-bit value as decimal numbers with no separator. 0x0105
     * gives "15". 0x000A gives "010", which the check below trims to "10". 0x0003 stays "03"
     * because it is only two characters.
     */
    private String getVersionString(int version) {
        String vStr = String.valueOf(((version & 0xFF00) >> 8)) + (version & 0xFF);
        // drop a leading zero when the string is longer than two digits
        if (vStr.length() > 2 && vStr.startsWith("0")) {
            vStr = vStr.substring(1);
        }
        return vStr;
    }

    public String getTMDVersion() {
        return getVersionString(tmdVersion);
    }

    public String getCNXVersion() {
        return getVersionString(cnxVersion);
    }

    /**
     * Shows the top byte, a dot, then the middle and low bytes run together in decimal: 0x010203
     * gives "1.23" and 0x010A05 gives "1.105".
     */
    public String getMauiFWVersionString() {
        String result;
        result = String.valueOf((firmwareVersion & 0xFF0000) >> 16);
        result += ".";
        result += String.valueOf((firmwareVersion & 0xFF00) >> 8);
        result += String.valueOf(firmwareVersion & 0xFF);
        return result;
    }

    public int getPagesPrintedCamera() {
        return pagesPrintedCamera;
    }

    public int getCalibrationCamera() {
        return calibrationCamera;
    }

    public int getPagesPrintedPrinter() {
        return pagesPrintedPrinter;
    }

    public int getCalibrationPrinter() {
        return calibrationPrinter;
    }

    @Override
    public String toString() {
        // Shows the raw CNX and TMD integers rather than their getVersionString forms, and
        // firstPrint as a date without time.
        return "MauiAccessoryInfo(" + "\n err=" + this.err + "\n batt=" + this.batteryStatus + "\n pwr=" + this.autoPowerOff + "\n fw=" + this.getMauiFWVersionString() + "\n soundLevel=" + this.soundLevel + "\n flashMode=" + this.flashMode + "\n cnxVersion=" + this.cnxVersion + "\n tmdVersion=" + this.tmdVersion + "\n productNumber=" + this.productNumber + "\n sdRemaining=" + this.sdRemaining + "\n sdCapacity=" + this.sdCapacity + "\n firstPrint=" + (this.firstPrint == null ? "null" : new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(this.firstPrint)) + "\n shutterPress=" + this.shutterPress + "\n pagesPrintedCamera=" + this.pagesPrintedCamera + "\n calibrationCamera=" + this.calibrationCamera + "\n pagesPrintedPrinter=" + this.pagesPrintedPrinter + "\n calibrationPrinter=" + this.calibrationPrinter;
    }

    /**
     * Reads the reply in order through a ByteBuffer, so each field's position comes only from the
     * sizes read before it. Resizing or inserting one read shifts everything after it. autoOff is
     * passed with the first byte to MauiClient.buildError.
     */
    public static MauiAccessoryInfo fromBytes(byte[] array, boolean autoOff) {
        Log.d(LOG_TAG, "DEVICE BYTE ARRAY: " + Bytes.toHex(array));
        MauiAccessoryInfo inst = new MauiAccessoryInfo();

        ByteBuffer arr = ByteBuffer.wrap(array);
        // The first byte is always read, so an empty array throws BufferUnderflowException here.
        final byte ec = arr.get();

        inst.err = MauiClient.buildError(ec, autoOff);

        // A shorter array leaves every other field at zero or null, firstPrint included. A longer
        // array is read only up to byte 58.
        if (array.length < INFO_BYTE_ARRAY_LENGTH) {
            // too short to hold the full info, only the error is known
            return inst;
        }

        // Battery and sound go through MauiConfigurations conversions. Auto-off and flash keep the
        // raw signed byte and are mapped later in getAutoOffValue and createMap.
        inst.batteryStatus = MauiConfigurations.batteryLevelDeviceToPercent(arr.get());
        inst.autoPowerOff = arr.get();
        inst.soundLevel = MauiConfigurations.soundLevelDeviceToPercent(arr.get());
        inst.flashMode = arr.get();

        byte[] serialArr = new byte[10];
        arr.get(serialArr);
        // Ten raw bytes decoded with the platform default charset; any padding bytes stay in the
        // string.
        inst.serialNumber = new String(serialArr);

        byte[] fwVersion = new byte[3];
        arr.get(fwVersion);
        // The 3-byte firmware value is decoded big-endian and split back into bytes by
        // getMauiFWVersionString.
        inst.firmwareVersion = (int)parseMauiBytes(fwVersion);

        byte[] cnxVersion = new byte[2];
        arr.get(cnxVersion);
        inst.cnxVersion = (int)parseMauiBytes(cnxVersion);

        byte[] tmdVersion = new byte[2];
        arr.get(tmdVersion);
        inst.tmdVersion = (int)parseMauiBytes(tmdVersion);

        byte[] productNumber = new byte[2];
        arr.get(productNumber);
        inst.productNumber = (int)parseMauiBytes(productNumber);

        byte[] rem = new byte[5];
        arr.get(rem);
        // Remaining and total SD sizes are kept in megabytes and converted to bytes only in
        // createMap.
        inst.sdRemaining = parseMauiBytes(rem);

        byte[] capacity = new byte[5];
        arr.get(capacity);
        inst.sdCapacity = parseMauiBytes(capacity);

        // Unparsed date: YYMMDD
        byte[] date = new byte[3];
        arr.get(date);
        // The Calendar starts from the current moment in the default time zone, so any field not
        // set below keeps its current value. Each date byte is used as a plain signed number.
        Calendar born_on = Calendar.getInstance();
        born_on.set(Calendar.YEAR, (2000 + (int) date[0]));
        born_on.set(Calendar.MONTH, (date[1] - 1)); // Calendar.JANUARY == 0, Maui Month is 1-12
        born_on.set(Calendar.DAY_OF_MONTH, date[2]);

        // Don't know the time, zero out hours, minutes, and seconds
        born_on.set(Calendar.HOUR_OF_DAY, 0);
        born_on.set(Calendar.MINUTE, 0);
        born_on.set(Calendar.SECOND, 0);
        inst.firstPrint = born_on.getTime();

        // skip 6 unused bytes
        byte[] junk = new byte[6];
        arr.get(junk);

        byte[] shutterPress = new byte[3];
        arr.get(shutterPress);
        // Five 3-byte big-endian counters fill the last bytes, positions 43 through 57.
        inst.shutterPress = (int)parseMauiBytes(shutterPress);

        byte[] pagesPrinted = new byte[3];
        arr.get(pagesPrinted);
        inst.pagesPrintedCamera = (int)parseMauiBytes(pagesPrinted);

        byte[] calibrationCamera = new byte[3];
        arr.get(calibrationCamera);
        inst.calibrationCamera = (int)parseMauiBytes(calibrationCamera);

        byte[] pagesPrintedPrinter = new byte[3];
        arr.get(pagesPrintedPrinter);
        inst.pagesPrintedPrinter = (int)parseMauiBytes(pagesPrintedPrinter);

        byte[] calibrationPrinter = new byte[3];
        arr.get(calibrationPrinter);
        inst.calibrationPrinter = (int)parseMauiBytes(calibrationPrinter);

        return inst;
    }

    /**
     * Maps the raw auto-off byte to its enumerated value through MauiConfigurations. It is used
     * only while building the key map.
     */
    private SprocketAccessoryKey.EnumeratedTimeValue getAutoOffValue() {
        return MauiConfigurations.getAutoOffEnumeration(autoPowerOff);
    }

    // Big-endian unsigned value of the given bytes
    private static long parseMauiBytes(byte[] bArr) {
        // A null array yields 0, and so does an empty one, since the loop never runs.
        if (bArr == null) {
            return 0;
        }

        long retVal = 0;

        for (int i = 0; i < bArr.length; ++i) {
            // Java bytes are signed, so 0xFF is -1 and sign-extends when shifted. The mask
            // 2^((length-i)*8)-1 keeps only the bits from this byte's slot downward, which removes
            // that extension. For {0x01, 0xFF, 0x02} the steps give 0x010000, then (-1 << 8)
            // masked to 0xFF00, then 0x02, for a total of 0x01FF02.
            retVal |= (bArr[i] << ((bArr.length - 1 - i) * 8)) & ((long) Math.pow(2, (bArr.length - i) * 8) - 1);
        }

        return retVal;
    }

    private String getCompleteFWVersionString() {
        return String.format("%s.%s.%s", getMauiFWVersionString(), getVersionString(cnxVersion), getVersionString(tmdVersion));
    }

    /**
     * Runs once per instance through getKeys, so the map reflects the fields at first access.
     * After a short reply, firstPrint is null, and it is replaced in the field itself by the
     * epoch. From then on writeToParcel and the Metrics constructor can read it.
     */
    private synchronized void createMap() {
        mKeys = new HashMap<>();
        mKeys.put(SprocketAccessoryKey.FIRMWARE_VERSION,      getCompleteFWVersionString());
        mKeys.put(SprocketAccessoryKey.AUTO_OFF,              getAutoOffValue());
        mKeys.put(SprocketAccessoryKey.SOUND_LEVEL,           soundLevel);
        mKeys.put(SprocketAccessoryKey.BATTERY_LEVEL,         batteryStatus);
        mKeys.put(SprocketAccessoryKey.FLASH_MODE,            MauiConfigurations.getFlashModeEnumeration(flashMode));
        mKeys.put(SprocketAccessoryKey.SERIAL_NUMBER,         serialNumber);
        mKeys.put(SprocketAccessoryKey.AVAILABLE_STORAGE,     sdRemaining * MB_TO_B);
        mKeys.put(SprocketAccessoryKey.TOTAL_STORAGE,         sdCapacity * MB_TO_B);
        if (firstPrint == null) {
            firstPrint = new Date(0);
        }
        mKeys.put(SprocketAccessoryKey.BORN_ON_DATE,          firstPrint.getTime());
        // Totals add the printer and camera counts: 5 pages via printer and 3 via camera report 8.
        // Calibrations are summed the same way for the scan count.
        mKeys.put(SprocketAccessoryKey.TOTAL_PAGES_PRINTED,   pagesPrintedPrinter + pagesPrintedCamera);
        mKeys.put(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT, calibrationPrinter + calibrationCamera);
    }

    @Override
    protected Map<SprocketAccessoryKey.Key<?>, Object> getKeys() {
        // Builds the map on the first call only; later calls return the same map object.
        if (mKeys == null) {
            createMap();
        }
        return mKeys;
    }

    @Override
    protected List<?> getEnumeration(SprocketAccessoryKey.Key<?> key) {
        // Only AUTO_OFF offers a list of choices; every other key gets null.
        if (key.equals(SprocketAccessoryKey.AUTO_OFF)) {
            return MauiConfigurations.getAutoOffOptions();
        }
        return null;
    }

    @Override
    public SprocketDeviceOptionsRequest createOptionsRequest() {
        return new MauiDeviceOptionsRequest();
    }

    /**
     * Takes a snapshot of the current counters with the given Bluetooth address. Values are copied
     * into final fields, so later changes here do not reach the snapshot.
     */
    SprocketDeviceMetrics createMetricsHandler(final String btAddress) {
        return new Metrics(btAddress, this);
    }

    /**
     * Fixed snapshot of usage counters that Gson serializes with the SerializedName keys.
     * collectedAt and fwVersion have no annotation, so Gson uses their field names.
     */
    private static class Metrics implements SprocketDeviceMetrics {
        @SerializedName("bornOn")
        private final long   bornOn;
        @SerializedName("serialNumber")
        private final String serialNumber;
        @SerializedName("pagesPrintedPrinter")
        private final int    pagesPrintedPrinter;
        @SerializedName("pagesPrintedCamera")
        private final int    pagesPrintedCamera;
        @SerializedName("calibrationPrinter")
        private final int    calibrationPrinter;
        @SerializedName("calibrationCamera")
        private final int    calibrationCamera;
        @SerializedName("shutterPress")
        private final int    shutterPress;
        @SerializedName("bt_address")
        private final String mBTAddress;
        private final String collectedAt;
        private final String fwVersion;

        Metrics(String btAddress, MauiAccessoryInfo info) {
            mBTAddress = btAddress;
            bornOn = info.firstPrint.getTime();
            serialNumber = info.serialNumber;
            pagesPrintedPrinter = info.pagesPrintedPrinter;
            pagesPrintedCamera = info.pagesPrintedCamera;
            calibrationPrinter = info.calibrationPrinter;
            calibrationCamera = info.calibrationCamera;
            shutterPress = info.shutterPress;
            // Holds only the Maui firmware string, not the combined form from
            // getCompleteFWVersionString.
            fwVersion = info.getMauiFWVersionString();
            // Whole seconds since the epoch, stored as a string.
            collectedAt = String.valueOf(System.currentTimeMillis() / 1000);
        }

        @Override
        public int getSmartSheetScanCount() {
            return 0;
        }

        @Override
        public SprocketDeviceType getDeviceType() { return SprocketDeviceType.MAUI; }

        @Override
        public String getDeviceIdentifier() { return mBTAddress; }

        @Override
        public String getSerialNumber() { return serialNumber; }

        @Override
        public String getCollectedAt() { return collectedAt; }

        @Override
        public String getFwVersion() { return fwVersion; }

        /**
         * Converts one value through the factory and stores the returned pair. A null result or a
         * SprocketException is logged and that value skipped, so one bad value does not stop the
         * rest.
         */
        private void putMetricsInMap(final Map<String, String> mapToFill, final SprocketDeviceMetricsConversionFactory factory, final SprocketDeviceMetricsValue metricsValue) {
            try {
                final Pair<String, String> result = factory.convertValue(metricsValue);
                if (result != null) {
                    mapToFill.put(result.first, result.second);
                } else {
                    Log.w(LOG_TAG, "Metrics key " + metricsValue.getKeyIdentifier() +" got rejected by factory");
                }
            } catch (final SprocketException sprocketException) {
                Log.e(LOG_TAG, "Metrics to map key failed", sprocketException);
            }
        }

        @Override
        public Map<String, String> convertKeyValuePairs(final SprocketDeviceMetricsConversionFactory factory) {
            // Seven values go through the factory in a fixed order. Rejected values are skipped
            // and repeated keys overwrite, so the map can hold fewer than seven entries.
            final HashMap<String, String> map = new HashMap<>();

            putMetricsInMap(map, factory, new SprocketDeviceMetricsTimestampValue(0, 1, bornOn));
            putMetricsInMap(map, factory, new SprocketDeviceMetricsValueBase<>(0, 2, serialNumber));
            putMetricsInMap(map, factory, new SprocketDeviceMetricsValueBase<>(0, 3, pagesPrintedPrinter));
            putMetricsInMap(map, factory, new SprocketDeviceMetricsValueBase<>(0, 4, pagesPrintedCamera));
            putMetricsInMap(map, factory, new SprocketDeviceMetricsValueBase<>(0, 5, calibrationPrinter));
            putMetricsInMap(map, factory, new SprocketDeviceMetricsValueBase<>(0, 6, calibrationCamera));
            putMetricsInMap(map, factory, new SprocketDeviceMetricsValueBase<>(0, 7, shutterPress));

            return map;
        }

        @Override
        public boolean isFresherThan(SprocketDeviceMetrics older) {
            boolean bFresher = false;

            if (older instanceof Metrics) {
                Metrics o = (Metrics) older;
                bFresher |= o.calibrationCamera < calibrationCamera;
                bFresher |= o.calibrationPrinter < calibrationPrinter;
                bFresher |= o.pagesPrintedCamera < pagesPrintedCamera;
                bFresher |= o.pagesPrintedPrinter < pagesPrintedPrinter;
                bFresher |= o.shutterPress < shutterPress;
            }

            return bFresher;
        }

        /**
         * Writes this snapshot as JSON. A Gson I/O failure is rethrown as SprocketException with
         * no ErrorState.
         */
        public void serializeToWriter(Writer writer) throws SprocketException {
            try {
                Gson g = new Gson();
                g.toJson(this, writer);
            } catch (JsonIOException e) {
                throw new SprocketException(null, "Can't serialize to stream", e);
            }
        }

        /**
         * Returns a new Metrics parsed from the reader and leaves this instance unchanged. Parse
         * failures become SprocketException with no ErrorState.
         */
        public SprocketDeviceMetrics deserializeWithReader(Reader reader) throws SprocketException {
            try {
                Gson g = new Gson();
                return g.fromJson(reader, Metrics.class);
            } catch (JsonParseException e) {
                throw new SprocketException(null, "Can't deserialize input", e);
            }
        }
    }
}
