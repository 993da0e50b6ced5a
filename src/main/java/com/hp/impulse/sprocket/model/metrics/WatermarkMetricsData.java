/*
 * Metrics record for one watermarking event that can be built step by step, sent across a Parcel
 * and flattened into string key/value pairs. Builder fills a private instance field by field.
 * writeToParcel and the Parcel constructor agree on a fixed field order. addMetrics writes only
 * the fields that hold a value, and location is kept as nullable boxed floats so that absent
 * coordinates stay distinct from 0.0.
 */
package com.hp.impulse.sprocket.model.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Map;

public class WatermarkMetricsData extends MetricsData implements Parcelable {

    public enum ContentType {
        @SerializedName("IMAGE")
        IMAGE,
        @SerializedName("VIDEO")
        VIDEO
    }

    @SerializedName("timeToWatermark")
    private long timeToWatermark;
    @SerializedName("watermarkID")
    private String watermarkId;
    @SerializedName("latitude")
    private Float latitude;
    @SerializedName("longitude")
    private Float longitude;
    @SerializedName("watermarkType")
    private long watermarkType;
    @SerializedName("contentType")
    private ContentType contentType;

    /**
     * Setters write straight into one shared instance and build returns that same object, so
     * setters called after build still change it.
     */
    public static class Builder {
        private WatermarkMetricsData metrics;

        public Builder() {
            metrics = new WatermarkMetricsData();
        }

        public Builder setTimeToWatermark(long time) {
            this.metrics.timeToWatermark = time;
            return this;
        }

        public Builder setWatermarkId(String watermarkId) {
            this.metrics.watermarkId = watermarkId;
            return this;
        }

        public Builder setWatermarkType(long type) {
            this.metrics.watermarkType = type;
            return this;
        }

        public Builder setLocation(float latitude, float longitude) {
            this.metrics.latitude = latitude;
            this.metrics.longitude = longitude;
            return this;
        }

        public Builder setContentType(ContentType type) {
            this.metrics.contentType = type;
            return this;
        }

        public WatermarkMetricsData build() {
            return metrics;
        }
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them after the superclass's
     * data: time, id, type, a location flag with optional coordinates, then the content type name.
     */
    protected WatermarkMetricsData(String uuid, Parcel in) {
        super(uuid);
        this.timeToWatermark = in.readLong();
        this.watermarkId = in.readString();
        this.watermarkType = in.readLong();
        // A non-zero byte means two floats follow; otherwise latitude and longitude stay null.
        boolean hasLocation = in.readByte() != 0;
        if (hasLocation) {
            this.latitude = in.readFloat();
            this.longitude = in.readFloat();
        }
        // A null name means no content type was written; a name that is not a ContentType constant
        // also leaves the field null instead of failing the read.
        String contentTypeName = in.readString();
        if (contentTypeName != null) {
            try {
                contentType = ContentType.valueOf(contentTypeName);
            } catch (IllegalArgumentException ex) {
                // unknown content type, leave it unset
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(timeToWatermark);
        out.writeString(watermarkId);
        out.writeLong(watermarkType);

        // Coordinates are written only as a pair, so a single null coordinate drops both.
        boolean hasLocation = (latitude != null && longitude != null);
        out.writeByte((byte) (hasLocation ? 1 : 0));
        if (hasLocation) {
            out.writeFloat(latitude);
            out.writeFloat(longitude);
        }

        if (contentType != null) {
            out.writeString(contentType.name());
        } else {
            out.writeString(null);
        }
    }

    /**
     * Uses defaultUuid from the superclass; timeToWatermark ends at 200, so an object built
     * without setTimeToWatermark still reports time_to_watermark.
     */
    private WatermarkMetricsData() {
        super(defaultUuid);
        timeToWatermark = 0;
        watermarkId = null;
        latitude = null;
        longitude = null;
        // non-zero default time to watermark
        timeToWatermark = 200;
    }

    /**
     * Zero and null values count as unset and are left out of the map; the content type is
     * lower-cased with an English locale, so VIDEO becomes video.
     */
    @Override
    public void addMetrics(Map<String, String> map) {
        if (timeToWatermark != 0) {
            map.put("time_to_watermark", String.valueOf(timeToWatermark));
        }
        if (watermarkId != null) {
            map.put("watermark_id", watermarkId);
        }
        if (watermarkType != 0) {
            map.put("watermark_type", String.valueOf(watermarkType));
        }
        if (latitude != null && longitude != null) {
            map.put("photo_latitude", String.valueOf(latitude));
            map.put("photo_longitude", String.valueOf(longitude));
        }
        if (contentType != null) {
            map.put("content_type", contentType.name().toLowerCase(Locale.ENGLISH));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
