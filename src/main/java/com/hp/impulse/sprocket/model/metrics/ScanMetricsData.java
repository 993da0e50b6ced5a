/*
 * Holds one scan metrics record: when a scan started, how long it ran, why it stopped, the device
 * and network context, and optional extras such as location and a creator flag. A nested Builder
 * fills a single record, deriving the scan duration and time to metadata from absolute timestamps
 * and the scan session from a hash, then hands the record over once. fillMap flattens the record
 * into string entries after the superclass entries. writeToParcel and the parcel constructor share
 * a layout in which four optional values follow a bit mask. The builder is itself Parcelable, so
 * an unfinished record can travel in a parcel.
 */
package com.hp.impulse.sprocket.model.metrics;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hp.impulse.sprocket.util.ConversionUtil;
import com.hp.impulse.sprocket.util.NetworkUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The scan metrics data model.
 */
public class ScanMetricsData extends MetricsData implements Parcelable {

    @SerializedName("watermark_id")
    private String watermarkId;
    /**
     * Zero counts as unset: fillMap leaves it out, and the builder's duration and time-to-metadata
     * calculations subtract it.
     */
    @SerializedName("scan_start_timestamp")
    private long scanStartTimestamp;
    @SerializedName("scanner_flash_on")
    private boolean scannerFlashOn;
    /**
     * Holds a difference, not a timestamp: the builder computes it from the finish timestamp minus
     * the start.
     */
    @SerializedName("scan_duration")
    private long scanDuration;
    @SerializedName("scan_stop_reason")
    private String scanStopReason;
    @SerializedName("timezone_offset_seconds")
    private int timezoneOffsetSeconds;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("exp_pages_label")
    private List<String> expPagesLabel;
    @SerializedName("wifi_ssid")
    private String wifiSsid;
    /**
     * Neither null nor the ERROR value ever reaches the map.
     */
    @SerializedName("network_type")
    private NetworkUtil.NetworkType networkType;
    @SerializedName("scan_session")
    private String scanSession;

    // optional
    @SerializedName("is_creator")
    private Boolean isCreator;

    // optional, both set together
    @SerializedName("scan_latitude")
    private Float scanLatitude;
    @SerializedName("scan_longitude")
    private Float scanLongitude;

    // optional
    @SerializedName("is_video_printout")
    private Boolean isVideoPrintout;

    /**
     * Gap between the end of the scan and the arrival of metadata, as computed by the builder;
     * null when never set.
     */
    @SerializedName("time_to_metadata")
    private Long timeToMetadata;

    @SerializedName("app_version")
    private String appVersion;

    // optional
    @SerializedName("aura_id")
    private String auraId;

    /**
     * Sets the scan metrics type; the fields are then filled through Builder.
     */
    protected ScanMetricsData() {
        super(SCAN_METRICS_TYPE);
    }

    /**
     * Concatenates the three values with no separators before hashing, so "ab", "cd" and 17 give
     * the input "abcd17", and a null value is formatted as "null". ExperiencesMetricsData calls
     * this too, so both records derive the session the same way.
     */
    public static String computeScanSession(String deviceUUID, String watermarkId, long timestamp) {
        return ConversionUtil.hash(String.format(Locale.ENGLISH, "%s%s%d", deviceUUID, watermarkId, timestamp));
    }

    /**
     * Returns null rather than an empty string for a null or empty list, so that fillMap can skip
     * the entry.
     */
    private String joinExpPagesLabel() {
        if (expPagesLabel == null || expPagesLabel.isEmpty()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < expPagesLabel.size(); i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(expPagesLabel.get(i));
        }
        return stringBuilder.toString();
    }

    /**
     * Locale.ENGLISH keeps a dot as the decimal separator, and %f gives six decimals, so 12.5f
     * becomes "12.500000".
     */
    private static String formatFloat(float input) {
        return String.format(Locale.ENGLISH, "%f", input);
    }

    /**
     * Scanner flash, duration, stop reason and timezone offset are always put; the stop reason
     * goes in as-is even when null. Booleans become "1" or "0", and the remaining fields are
     * skipped when null.
     */
    @Override
    public void fillMap(Map<String, String> map) {
        super.fillMap(map);
        if (watermarkId != null) {
            map.put("watermark_id", watermarkId);
        }
        if (scanStartTimestamp != 0) {
            map.put("scan_start_timestamp", String.valueOf(scanStartTimestamp));
        }
        map.put("scanner_flash_on", booleanToFlag(scannerFlashOn));
        map.put("scan_duration", String.valueOf(scanDuration));
        map.put("scan_stop_reason", scanStopReason);
        map.put("timezone_offset_seconds", String.valueOf(timezoneOffsetSeconds));
        if (deviceId != null) {
            map.put("device_id", deviceId);
        }
        String expPages = joinExpPagesLabel();
        if (expPages != null) {
            map.put("exp_pages_label", expPages);
        }
        // An empty SSID is treated like a missing one.
        if (wifiSsid != null && !wifiSsid.isEmpty()) {
            map.put("wifi_ssid", wifiSsid);
        }

        // The network type is sent as its numeric code rather than its name.
        if (networkType != null && networkType != NetworkUtil.NetworkType.ERROR) {
            map.put("network_type", String.valueOf(networkType.getCode()));
        }

        if (isCreator != null) {
            map.put("is_creator", booleanToFlag(isCreator));
        }
        // Coordinates are sent only as a pair; if either one is null, neither appears.
        if (scanLatitude != null && scanLongitude != null) {
            map.put("scan_latitude", formatFloat(scanLatitude));
            map.put("scan_longitude", formatFloat(scanLongitude));
        }
        if (isVideoPrintout != null) {
            map.put("is_video_printout", booleanToFlag(isVideoPrintout));
        }
        if (timeToMetadata != null) {
            map.put("time_to_metadata", String.valueOf(timeToMetadata));
        }
        if (scanSession != null) {
            map.put("scan_session", scanSession);
        }
        if (appVersion != null) {
            map.put("app_version", appVersion);
        }
        if (auraId != null) {
            map.put("aura_id", auraId);
        }
    }

    /**
     * Writes the superclass part, then the fixed fields, then an int mask saying which optional
     * values follow: 1 for the creator flag, 2 for latitude and longitude, 4 for the video
     * printout flag, 8 for time to metadata. appVersion and auraId come after the optional block
     * and are written even when null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.watermarkId);
        dest.writeLong(this.scanStartTimestamp);
        dest.writeByte((byte) (this.scannerFlashOn ? 1 : 0));
        dest.writeLong(this.scanDuration);
        dest.writeString(this.scanStopReason);
        dest.writeInt(this.timezoneOffsetSeconds);
        dest.writeString(this.deviceId);
        dest.writeStringList(this.expPagesLabel);
        dest.writeString(this.wifiSsid);
        dest.writeSerializable(this.networkType);
        dest.writeString(this.scanSession);
        // For example, a record with a creator flag and time to metadata but no location writes
        // mask 1|8 = 9, then one byte, then one long.
        int optionalFlags = 0;
        if (isCreator != null) {
            optionalFlags = optionalFlags | 1;
        }
        if (scanLatitude != null && scanLongitude != null) {
            optionalFlags = optionalFlags | 2;
        }
        if (isVideoPrintout != null) {
            optionalFlags = optionalFlags | 4;
        }
        if (timeToMetadata != null) {
            optionalFlags = optionalFlags | 8;
        }
        dest.writeInt(optionalFlags);
        if ((optionalFlags & 1) != 0) {
            dest.writeByte((byte) (this.isCreator ? 1 : 0));
        }
        if ((optionalFlags & 2) != 0) {
            dest.writeFloat(this.scanLatitude);
            dest.writeFloat(this.scanLongitude);
        }
        if ((optionalFlags & 4) != 0) {
            dest.writeByte((byte) (this.isVideoPrintout ? 1 : 0));
        }
        if ((optionalFlags & 8) != 0) {
            dest.writeLong(this.timeToMetadata);
        }
        dest.writeString(this.appVersion);
        dest.writeString(this.auraId);
    }

    /**
     * Mirrors writeToParcel exactly: it reads the fixed fields, then the mask, then only the
     * optional values whose bit is set, so absent ones stay null. The parcel must already be past
     * the superclass part, whose page type is passed in.
     */
    protected ScanMetricsData(String pageType, Parcel in) {
        super(pageType);
        this.watermarkId = in.readString();
        this.scanStartTimestamp = in.readLong();
        this.scannerFlashOn = in.readByte() != 0;
        this.scanDuration = in.readLong();
        this.scanStopReason = in.readString();
        this.timezoneOffsetSeconds = in.readInt();
        this.deviceId = in.readString();
        this.expPagesLabel = in.createStringArrayList();
        this.wifiSsid = in.readString();
        this.networkType = (NetworkUtil.NetworkType) in.readSerializable();
        this.scanSession = in.readString();
        int optionalFlags = in.readInt();
        if ((optionalFlags & 1) != 0) {
            this.isCreator = in.readByte() != 0;
        }
        if ((optionalFlags & 2) != 0) {
            scanLatitude = in.readFloat();
            scanLongitude = in.readFloat();
        }
        if ((optionalFlags & 4) != 0) {
            isVideoPrintout = in.readByte() != 0;
        }
        if ((optionalFlags & 8) != 0) {
            timeToMetadata = in.readLong();
        }
        this.appVersion = in.readString();
        this.auraId = in.readString();
    }

    private static String booleanToFlag(boolean value) {
        return value ? "1" : "0";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fills one record through chained setters. When parcelled it writes that record with
     * writeParcelable and reads it back with readParcelable.
     */
    public static class Builder implements Parcelable {
        /**
         * Null after build(), so any later setter call throws NullPointerException.
         */
        private ScanMetricsData data;

        public Builder() {
            data = new ScanMetricsData();
        }

        protected Builder(Parcel in) {
            data = in.readParcelable(ScanMetricsData.class.getClassLoader());
        }

        public Builder setWatermarkId(String watermarkId) {
            data.watermarkId = watermarkId;
            return this;
        }

        public Builder setScanStartTimestamp(long scanStartTimestamp) {
            data.scanStartTimestamp = scanStartTimestamp;
            return this;
        }

        public Builder setScannerFlashOn(boolean scannerFlashOn) {
            data.scannerFlashOn = scannerFlashOn;
            return this;
        }

        /**
         * Takes the finish timestamp, not a duration, and subtracts the start already set, so
         * setScanStartTimestamp must be called first. For example, start 1000 and finish 1800 give
         * 800; with no start set, the duration equals the finish timestamp.
         */
        public Builder setScanDuration(long scanFinishTimestamp) {
            data.scanDuration = scanFinishTimestamp - data.scanStartTimestamp;
            return this;
        }

        public Builder setScanStopReason(String scanStopReason) {
            data.scanStopReason = scanStopReason;
            return this;
        }

        public Builder setTimezoneOffsetSeconds(int timezoneOffsetSeconds) {
            data.timezoneOffsetSeconds = timezoneOffsetSeconds;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            data.deviceId = deviceId;
            return this;
        }

        public Builder setIsCreator(boolean isCreator) {
            data.isCreator = isCreator;
            return this;
        }

        public Builder setExpPagesLabel(List<String> expPagesLabel) {
            data.expPagesLabel = expPagesLabel;
            return this;
        }

        /**
         * A null location leaves both coordinates null; otherwise both are narrowed from double to
         * float, losing precision.
         */
        public Builder setLocation(Location location) {
            if (location != null) {
                data.scanLatitude = (float) location.getLatitude();
                data.scanLongitude = (float) location.getLongitude();
            }
            return this;
        }

        public Builder setIsVideoPrintout(boolean isVideoPrintout) {
            data.isVideoPrintout = isVideoPrintout;
            return this;
        }

        /**
         * Stores the gap between the scan end (start plus duration) and the given timestamp, so
         * start and duration must be set first. For example, start 1000, duration 800 and received
         * 2100 give 300.
         */
        public Builder setTimeToMetadata(long metadataReceivedTimestamp) {
            data.timeToMetadata = metadataReceivedTimestamp - (data.scanStartTimestamp + data.scanDuration);
            return this;
        }

        public Builder setNetworkType(NetworkUtil.NetworkType networkType) {
            data.networkType = networkType;
            return this;
        }

        public Builder setWifiSsid(String wifiSsid) {
            data.wifiSsid = wifiSsid;
            return this;
        }

        /**
         * Hashes the device id, watermark and start timestamp currently on the record, so those
         * setters must run first; changing them afterwards does not update the session.
         */
        public Builder withScanSession() {
            data.scanSession = ScanMetricsData.computeScanSession(data.deviceId, data.watermarkId, data.scanStartTimestamp);
            return this;
        }

        public ScanMetricsData build() {
            ScanMetricsData ret = data;
            data = null; // reset the data object to make sure builder can't be used by mistake
            return ret;
        }

        public Builder setAppVersion(String appVersion) {
            data.appVersion = appVersion;
            return this;
        }

        public Builder setAuraId(String auraId) {
            data.auraId = auraId;
            return this;
        }

        /**
         * Recreates a builder from the record written by the builder's writeToParcel.
         */
        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes only the held record, which is null once build() has run.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(data, flags);
        }
    }
}
