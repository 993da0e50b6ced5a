/*
 * Holds one experience-page metrics record and turns it into two forms, a flat string map and an
 * Android parcel. Instances come from the nested Builder, whose setters fill a single record until
 * build() hands it over and drops the builder's reference, so each builder is used once. fillMap
 * adds the superclass entries first and then this record's set fields under their wire keys.
 * writeToParcel writes the superclass part followed by the fields in a fixed order that the parcel
 * constructor reads back. The scan session can be derived with ScanMetricsData's hash, linking an
 * experience record to a scan.
 */
package com.hp.impulse.sprocket.model.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hp.impulse.sprocket.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class ExperiencesMetricsData extends MetricsData implements Parcelable {

    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("watermark_id")
    private String watermarkId;
    /**
     * Zero counts as unset, and fillMap leaves it out of the map.
     */
    @SerializedName("client_timestamp")
    private long clientTimestamp;
    @SerializedName("timezone_offset_seconds")
    private int timezoneOffsetSeconds;
    @SerializedName("time_to_content")
    private long timeToContent;
    @SerializedName("page")
    private String page;
    @SerializedName("time_on_page")
    private long timeOnPage;
    @SerializedName("next_page")
    private String nextPage;
    @SerializedName("content_source")
    private List<String> contentSource;
    @SerializedName("comment")
    private String comment;
    @SerializedName("sentiment")
    private Constants.Sentiment sentiment;
    @SerializedName("video_ar_playback")
    private Constants.ExperienceResult videoArPlayback;
    /**
     * Boxed so that null means not reported; fillMap sends it as "1" or "0" and skips it when
     * null.
     */
    @SerializedName("video_ar_full")
    private Boolean videoArFull;
    @SerializedName("video_length")
    private Integer videoLength;
    @SerializedName("mframe_playback")
    private Constants.ExperienceResult mframePlayback;
    @SerializedName("scan_session")
    private String scanSession;

    public ExperiencesMetricsData() {
        super(EXPERIENCES_METRICS_TYPE);
    }

    /**
     * Restores the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later read. The parcel must already be past the superclass part, whose page
     * type is passed in separately.
     */
    protected ExperiencesMetricsData(String pageType, Parcel in) {
        super(pageType);
        deviceId = in.readString();
        watermarkId = in.readString();
        clientTimestamp = in.readLong();
        timezoneOffsetSeconds = in.readInt();
        timeToContent = in.readLong();
        page = in.readString();
        timeOnPage = in.readLong();
        nextPage = in.readString();
        contentSource = in.createStringArrayList();
        comment = in.readString();
        sentiment = (Constants.Sentiment) in.readSerializable();
        videoArPlayback = (Constants.ExperienceResult) in.readSerializable();
        videoArFull = (Boolean) in.readSerializable();
        videoLength = (Integer) in.readSerializable();
        mframePlayback = (Constants.ExperienceResult) in.readSerializable();
        scanSession = in.readString();
    }

    public static class Builder {
        /**
         * The single record every setter writes into; it is null once build() has run, so any
         * later setter call throws NullPointerException.
         */
        private ExperiencesMetricsData data;

        public Builder() {
            data = new ExperiencesMetricsData();
        }

        /**
         * Copies every field from another builder into a fresh record, so the other builder must
         * not have been built yet, because its record would be null. The content source list is
         * shared by reference, so changing that list affects both records.
         */
        public Builder(Builder other) {
            this();
            data.deviceId = other.data.deviceId;
            data.watermarkId = other.data.watermarkId;
            data.clientTimestamp = other.data.clientTimestamp;
            data.timezoneOffsetSeconds = other.data.timezoneOffsetSeconds;
            data.timeToContent = other.data.timeToContent;
            data.page = other.data.page;
            data.timeOnPage = other.data.timeOnPage;
            data.nextPage = other.data.nextPage;
            data.contentSource = other.data.contentSource;
            data.sentiment = other.data.sentiment;
            data.comment = other.data.comment;
            data.videoArPlayback = other.data.videoArPlayback;
            data.videoArFull = other.data.videoArFull;
            data.videoLength = other.data.videoLength;
            data.mframePlayback = other.data.mframePlayback;
            data.scanSession = other.data.scanSession;
        }

        public Builder setDeviceId(String deviceId) {
            data.deviceId = deviceId;
            return this;
        }

        public Builder setWatermarkId(String watermarkId) {
            data.watermarkId = watermarkId;
            return this;
        }

        public Builder setClientTimestamp(long clientTimestamp) {
            data.clientTimestamp = clientTimestamp;
            return this;
        }

        public Builder setTimezoneOffsetSeconds(int timezoneOffsetSeconds) {
            data.timezoneOffsetSeconds = timezoneOffsetSeconds;
            return this;
        }

        public Builder setTimeToContent(long timeToContent) {
            data.timeToContent = timeToContent;
            return this;
        }

        public Builder setPage(String page) {
            data.page = page;
            return this;
        }

        public Builder setTimeOnPage(long timeOnPage) {
            data.timeOnPage = timeOnPage;
            return this;
        }

        public Builder setNextPage(String nextPage) {
            data.nextPage = nextPage;
            return this;
        }

        public Builder setContentSource(List<String> contentSource) {
            data.contentSource = contentSource;
            return this;
        }

        public Builder setSentiment(Constants.Sentiment sentiment) {
            data.sentiment = sentiment;
            return this;
        }

        public Builder setComment(String comment) {
            data.comment = comment;
            return this;
        }

        public Builder setVideoArPlayback(Constants.ExperienceResult videoArPlayback) {
            data.videoArPlayback = videoArPlayback;
            return this;
        }

        /**
         * Takes a primitive that is boxed on assignment, so once set the flag cannot be cleared
         * back to null through the builder.
         */
        public Builder setVideoArFull(boolean videoArFull) {
            data.videoArFull = videoArFull;
            return this;
        }

        public Builder setVideoLength(Integer videoLength) {
            data.videoLength = videoLength;
            return this;
        }

        public Builder setMframePlayback(Constants.ExperienceResult mframePlayback) {
            data.mframePlayback = mframePlayback;
            return this;
        }

        public Builder setScanSession(String scanSession) {
            data.scanSession = scanSession;
            return this;
        }

        /**
         * Uses the watermark already set on this builder, so setWatermarkId must come first; with
         * no watermark the call leaves scanSession unchanged. The hash goes through
         * ScanMetricsData.computeScanSession with the same argument order that
         * ScanMetricsData.Builder.withScanSession uses.
         */
        public Builder setHashedScanSession(String deviceUUID, long timestamp) {
            if (data.watermarkId != null) {
                data.scanSession = ScanMetricsData.computeScanSession(deviceUUID, data.watermarkId, timestamp);
            }
            return this;
        }

        public ExperiencesMetricsData build() {
            ExperiencesMetricsData ret = data;
            data = null; // reset the data object to make sure builder can't be used by mistake
            return ret;
        }
    }

    /**
     * Strings, lists and boxed fields are skipped when null, and clientTimestamp when zero. The
     * timezone offset, time to content and time on page are always put, even as "0".
     */
    @Override
    public void fillMap(Map<String, String> map) {
        super.fillMap(map);
        if (deviceId != null) {
            map.put("device_id", deviceId);
        }
        if (watermarkId != null) {
            map.put("watermark_id", watermarkId);
        }
        if (clientTimestamp != 0) {
            map.put("client_timestamp", String.valueOf(clientTimestamp));
        }
        map.put("timezone_offset_seconds", String.valueOf(timezoneOffsetSeconds));
        map.put("time_to_content", String.valueOf(timeToContent));
        if (page != null) {
            map.put("page", page);
        }
        map.put("time_on_page", String.valueOf(timeOnPage));
        if (nextPage != null) {
            map.put("next_page", nextPage);
        }
        // Joins the list with commas and no spaces, so ["a", "b"] becomes "a,b"; an empty list
        // adds no entry.
        if (contentSource != null && !contentSource.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < contentSource.size(); i++) {
                if (i != 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(contentSource.get(i));
            }
            map.put("content_source", stringBuilder.toString());
        }
        // The comment is form-URL-encoded as UTF-8, so "great print!" is stored as
        // "great+print%21". If encoding fails, the error is logged and no comment entry is added.
        if (comment != null) {
            try {
                map.put("comment", URLEncoder.encode(comment, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e("SPROCKET_LOG", "URL encoding error", e);
            }
        }

        if (sentiment != null) {
            map.put("sentiment", sentiment.toString());
        }
        if (videoArPlayback != null) {
            map.put("video_ar_playback", videoArPlayback.toString());
        }
        if (videoArFull != null) {
            map.put("video_ar_full", videoArFull ? "1" : "0");
        }
        if (videoLength != null) {
            map.put("video_length", String.valueOf(videoLength));
        }
        if (mframePlayback != null) {
            map.put("mframe_playback", mframePlayback.toString());
        }
        if (scanSession != null) {
            map.put("scan_session", scanSession);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass part first, then each field in the order the parcel constructor reads
     * them. Nullable boxed and enum fields are written with writeSerializable and read back with
     * readSerializable at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(deviceId);
        dest.writeString(watermarkId);
        dest.writeLong(clientTimestamp);
        dest.writeInt(timezoneOffsetSeconds);
        dest.writeLong(timeToContent);
        dest.writeString(page);
        dest.writeLong(timeOnPage);
        dest.writeString(nextPage);
        dest.writeStringList(contentSource);
        dest.writeString(comment);
        dest.writeSerializable(sentiment);
        dest.writeSerializable(videoArPlayback);
        dest.writeSerializable(videoArFull);
        dest.writeSerializable(videoLength);
        dest.writeSerializable(mframePlayback);
        dest.writeString(scanSession);
    }

}
