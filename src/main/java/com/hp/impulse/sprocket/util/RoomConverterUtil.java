/*
 * Converts values that SQLite cannot store directly, in both directions, for Room: dates become
 * epoch-millisecond longs, enums become ints, metrics become JSON bytes, colors become ints and
 * booleans become 1 or 0. Room calls the to-column method of each pair on write and the
 * from-column method on read, so each pair must stay exact inverses. Methods that check for null
 * map a null value to a null column and back.
 */
package com.hp.impulse.sprocket.util;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.model.metrics.MetricsData;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.Date;
import java.util.List;

public class RoomConverterUtil {

    /**
     * A stored millisecond count round-trips exactly with dateToTimestamp; a NULL column gives a
     * null Date.
     */
    @TypeConverter
    public Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public QueueItem.QueueItemType fromQueueItemTypeValue(int value) {
        return QueueItem.QueueItemType.fromInt(value);
    }

    @TypeConverter
    public int queueTypeEnumToInt(QueueItem.QueueItemType itemType) {
        return itemType.getValue();
    }

    @TypeConverter
    public QueueItem.ItemStatusEnum fromItemStatusValue(int value) {
        return QueueItem.ItemStatusEnum.getById(value);
    }

    @TypeConverter
    public int itemStatusEnumToInt(QueueItem.ItemStatusEnum itemStatus) {
        return itemStatus.getValue();
    }

    @TypeConverter
    public List<MetricsData> fromMetricsDataByteArray(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }

        String jsonString = new String(byteArray);
        return MetricsData.deserialize(jsonString);
    }

    @TypeConverter
    public byte[] metricsDataListToByteArray(List<MetricsData> metricsDataList) {
        if (metricsDataList == null) {
            return null;
        }

        return MetricsData.serialize(metricsDataList).getBytes();
    }

    @TypeConverter
    public byte[] embellishmentsMetricsDataToByteArray(EmbellishmentsMetricsData metricsData) {
        if (metricsData == null) {
            return null;
        }

        String jsonString = (new Gson()).toJson(metricsData);

        // A literal "null" JSON value is stored as no data
        if (jsonString == null || "null".equals(jsonString)) {
            return null;
        }
        return jsonString.getBytes();
    }

    @TypeConverter
    public EmbellishmentsMetricsData fromEmbellishmentsMetricsDataByteArray(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }

        EmbellishmentsMetricsData metricsData = null;
        String jsonString = new String(byteArray);
        try {
            metricsData = (new Gson()).fromJson(jsonString, EmbellishmentsMetricsData.class);
        }catch (JsonSyntaxException ignored){   }

        return metricsData;
    }

    @TypeConverter
    public CameraSource fromCameraSourceValue(int value){
        return CameraSource.getById(value);
    }

    @TypeConverter
    public int cameraSourceEnumToInt(CameraSource source){
        return source.getId();
    }

    @TypeConverter
    public int booleanToInt(Boolean bool){
        return bool ? 1 : 0;
    }

    @TypeConverter
    public int fromDeviceTypeEnumToInt(SprocketDeviceType deviceType){
        return deviceType.ordinal();
    }

    @TypeConverter
    public SprocketDeviceType fromIntToDeviceTypeEnum(int value){
        // An int outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
        return SprocketDeviceType.values()[value];
    }

    @TypeConverter
    public Integer fromRgbColorToInt(RgbColor color){
        return color != null ? color.toInt() : null;
    }

    @TypeConverter
    public RgbColor fromIntToRgbColor(Integer intColor){
        return intColor != null ? RgbColor.fromInt(intColor) : null;
    }

    @TypeConverter
    public boolean fromInt(int value) {
        return value == 1;
    }
}
