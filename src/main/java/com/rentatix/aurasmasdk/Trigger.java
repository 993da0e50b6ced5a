/*
 * Models a trigger that is built from server JSON or from a location and heading, stored as a row
 * of the triggers table, and passed between Android components as a Parcel. The location is kept
 * twice, as a LatLong object and as a serialized blob, because only the blob is a database column;
 * getLocation rebuilds the object from the blob when needed. Model data (signature and raw bytes)
 * is attached later through setModelData, which only accepts data whose id and rev match the
 * trigger's. Every constructor with arguments sets an expiry, and renewExpireTime or setExpireTime
 * move it.
 */
package com.rentatix.aurasmasdk;

import android.os.Parcel;
import android.os.Parcelable;

import aurasmasdkobfuscated.BaseModel;
import aurasmasdkobfuscated.ObjectSerializer;
import aurasmasdkobfuscated.SdkLogger;
import aurasmasdkobfuscated.TriggerCreator;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.util.LatLong;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.util.Date;

/**
 * Represents a trigger.
 */
@DatabaseTable(tableName = "triggers")
public final class Trigger extends BaseModel implements Parcelable {

    public static final String ID_COLUMN_NAME = "id";

    public static final String EXPIRE_TIME_COLUMN_NAME = "expireTime";

    private static final SdkLogger LOG = new SdkLogger("Trigger");

    /**
     * Android requires this static field on every Parcelable to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<Trigger> CREATOR = new TriggerCreator();

    /**
     * Primary key of the triggers table.
     */
    @DatabaseField(columnName = ID_COLUMN_NAME, id = true)
    @Keep
    private String id;

    /**
     * Revision string, indexed in the table; setModelData compares it together with id.
     */
    @DatabaseField(dataType = DataType.STRING, index = true)
    @Keep
    private String rev;

    @DatabaseField(dataType = DataType.DATE_LONG)
    @Keep
    private Date creationTime;

    @DatabaseField(dataType = DataType.DATE_LONG)
    @Keep
    private Date updateTime;

    /**
     * Serialized form of location, stored because the LatLong field itself has no column.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    @Keep
    private byte[] locationBlob;

    /**
     * Not persisted; set by the constructors or the Parcel constructor, or loaded from
     * locationBlob in getLocation.
     */
    private LatLong location;

    /**
     * Set from JSON only for Geographic triggers; every other type keeps 0.
     */
    @DatabaseField(dataType = DataType.DOUBLE)
    @Keep
    private double geographicRange;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    @Keep
    private TriggerType type;

    @DatabaseField(dataType = DataType.STRING)
    @Keep
    private String name;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    @Keep
    private Status status;

    @DatabaseField(dataType = DataType.STRING)
    @Keep
    private String dataSignature;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    @Keep
    private byte[] serialization;

    /**
     * The JSON constructor sets this for any non-null heading, the location constructor for any
     * heading other than 0.
     */
    @DatabaseField(dataType = DataType.BOOLEAN)
    @Keep
    private boolean hasHeading = false;

    @DatabaseField(dataType = DataType.FLOAT)
    @Keep
    private float heading = 0;

    /**
     * Absolute expiry time; the JSON and location constructors set it to now plus 3,600,000 ms,
     * the Parcel constructor restores it from the parcel.
     */
    @DatabaseField(columnName = EXPIRE_TIME_COLUMN_NAME, dataType = DataType.DATE_LONG)
    @Keep
    private Date expireTime;

    /**
     * Needed when ORMLite reads rows back from the table, since it instantiates through a
     * no-argument constructor.
     */
    protected Trigger() {
    }

    /**
     * Builds a trigger from server JSON. Latitude and longitude must both be present to give a
     * location, and the two times are epoch milliseconds turned into Dates.
     */
    @JsonCreator
    public Trigger(@JsonProperty("id") String id,
                   @JsonProperty("rev") String rev,
                   @JsonProperty("latitude") Double latitude,
                   @JsonProperty("longitude") Double longitude,
                   @JsonProperty("geoRange") Double geoRange,
                   @JsonProperty("heading") Float heading,
                   @JsonProperty("creationTime") long creationTime,
                   @JsonProperty("updateTime") long updateTime,
                   @JsonProperty("status") String status,
                   @JsonProperty("type") String type) {
        this.id = id;
        this.rev = rev;
        if (latitude != null && longitude != null) {
            location = new LatLong(latitude, longitude);
        }
        // Runs even when location stayed null; on an IOException only the blob is cleared, so this
        // object keeps its location but a row saved from it has none.
        try {
            locationBlob = ObjectSerializer.serialize(location);
        } catch (IOException e) {
            LOG.error("Serialization to a blob failed.");
            locationBlob = null;
        }
        // A missing heading keeps hasHeading false and heading 0.
        if (heading != null) {
            this.hasHeading = true;
            this.heading = heading;
        }
        this.creationTime = new Date(creationTime);
        this.updateTime = new Date(updateTime);
        // expires one hour from now
        this.expireTime = new Date(System.currentTimeMillis() + 3600 * 1000);
        // Status and type are parsed from their text labels; unrecognised type text becomes
        // TriggerType.Unknown, as fromString shows.
        this.status = Status.fromLabel(status);
        this.type = TriggerType.fromString(type);

        // The range applies only to Geographic triggers: a missing geoRange defaults to 100, and
        // for any other type a supplied geoRange is ignored and the field stays 0.
        if (this.type == TriggerType.Geographic) {
            if (geoRange != null) {
                this.geographicRange = geoRange;
            } else {
                this.geographicRange = 100;
            }
        }
    }

    /**
     * Builds a trigger from code with a known location; status, type, times and name stay null. A
     * heading of exactly 0 is treated as no heading.
     */
    public Trigger(String id, String rev, LatLong location, float heading) {
        this.id = id;
        this.rev = rev;
        this.location = location;
        try {
            locationBlob = ObjectSerializer.serialize(location);
        } catch (IOException e) {
            LOG.error("Serialization to a blob failed.");
            locationBlob = null;
        }
        hasHeading = (heading != 0);
        this.heading = heading;
        // Same one-hour expiry as the JSON constructor: 3600 * 1000 = 3,600,000 ms.
        this.expireTime = new Date(System.currentTimeMillis() + 3600 * 1000);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the eleven presence flags
     * first, then each present value, then heading and geographicRange, which are always written.
     * Changing the order or count on one side breaks the other.
     */
    public Trigger(Parcel source) {
        // flags telling which optional fields were written
        boolean[] initEntries = new boolean[11];
        source.readBooleanArray(initEntries);

        id = (initEntries[0]) ? source.readString() : null;
        rev = (initEntries[1]) ? source.readString() : null;
        creationTime = (initEntries[2]) ? (Date) source.readSerializable() : null;
        updateTime = (initEntries[3]) ? (Date) source.readSerializable() : null;
        expireTime = (initEntries[4]) ? (Date) source.readSerializable() : null;
        // Status and type travel as their text labels and are mapped back through fromLabel and
        // fromString.
        status = (initEntries[5]) ? Status.fromLabel(source.readString()) : null;
        type = (initEntries[6]) ? TriggerType.fromString(source.readString()) : null;
        name = (initEntries[7]) ? source.readString() : null;
        // The location travels as a two-element array, latitude then longitude; locationBlob is
        // not rebuilt here, so getLocation returns this object directly.
        if (initEntries[8]) {
            double[] latLong = new double[2];
            source.readDoubleArray(latLong);
            location = new LatLong(latLong[0], latLong[1]);
        }
        dataSignature = (initEntries[9]) ? source.readString() : null;
        if (initEntries[10]) {
            serialization = source.createByteArray();
        }
        heading = source.readFloat();
        geographicRange = source.readDouble();
    }

    /**
     * Returns the unique ID of this trigger.
     *
     * @return The id of this trigger.
     */
    @KeepFullSDK
    public final String getId() {
        return id;
    }

    /**
     * Gets the revision of this trigger.
     *
     * @return The rev
     */
    @KeepFullSDK
    public final String getRev() {
        return rev;
    }

    /**
     * Returns the creation time of this trigger.
     *
     * @return The creation time of this trigger.
     */
    @KeepFullSDK
    public final Date getCreationTime() {
        return creationTime;
    }

    /**
     * Returns the modification time of this trigger.
     *
     * @return The modification time of this trigger.
     */
    @KeepFullSDK
    public final Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the location of this trigger.
     *
     * @return The location of this trigger.
     */
    @KeepFullSDK
    public final LatLong getLocation() {
        // Returns the cached object when present. Otherwise, for objects filled from the table, it
        // deserializes locationBlob and caches the result; on a failed read the error is logged
        // and null is returned, and the next call tries again because the blob is still set.
        if (location != null) {
            return location;
        } else if (locationBlob != null) {
            try {
                location = (LatLong) ObjectSerializer.deserialize(locationBlob);
            } catch (IOException e) {
                LOG.error("Location deserialization failed.", e);
            } catch (ClassNotFoundException e) {
                LOG.error("Location deserialization failed.", e);
            }
            return location;
        } else {
            return null;
        }
    }

    /**
     * Returns the geographic range of this trigger.
     *
     * @return The geographic range of this trigger.
     */
    @KeepFullSDK
    public final double getGeographicRange() {
        return geographicRange;
    }

    /**
     * Returns the type of this trigger.
     *
     * @return The type of this trigger.
     */
    @KeepFullSDK
    public final TriggerType getType() {
        return type;
    }

    /**
     * Returns the name of this trigger.
     *
     * @return The name of this trigger.
     */
    @KeepFullSDK
    public final String getName() {
        return name;
    }

    /**
     * Returns the status of this trigger.
     *
     * @return The status of this trigger.
     */
    @KeepFullSDK
    public final Status getStatus() {
        return status;
    }

    public final Date getExpireTime() {
        return expireTime;
    }

    public final void setExpireTime(Date date) {
        expireTime = date;
    }

    public final void renewExpireTime() {
        // Pushes expiry to one hour after the current clock time, the same offset the constructors
        // use.
        expireTime = new Date(System.currentTimeMillis() + 3600 * 1000);
    }

    @Override
    @KeepFullSDK
    public final String toString() {
        // location shows null until it is set or loaded by getLocation, and the serialization
        // array prints as its type and identity hash rather than its bytes.
        return this.getClass().toString() + " {\n" +
                " id: " + id + "\n" +
                " rev: " + rev + "\n" +
                " creationTime: " + creationTime + "\n" +
                " updateTime: " + updateTime + "\n" +
                " expireTime: " + expireTime + "\n" +
                " location: " + location + "\n" +
                " geographicRange: " + geographicRange + "\n" +
                " type:" + type + "\n" +
                " name: " + name + "\n" +
                " status: " + status + "\n" +
                " dataSignature: " + dataSignature + "\n" +
                " serialization: " + serialization + "\n" +
                " hasHeading: " + hasHeading + "\n" +
                " heading: " + heading + "\n" +
                "}";
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The flag order is the contract with the Parcel constructor: 0 id, 1 rev, 2 creationTime,
        // 3 updateTime, 4 expireTime, 5 status, 6 type, 7 name, 8 location, 9 dataSignature, 10
        // serialization. For a trigger with only id set, the parcel holds the flags, the id
        // string, then heading and geographicRange.
        dest.writeBooleanArray(new boolean[]{this.id != null, this.rev != null, this.creationTime != null,
                this.updateTime != null, this.expireTime != null, this.status != null, this.type != null, this.name != null,
                this.location != null, this.dataSignature != null, this.serialization != null});
        if (this.id != null) {
            dest.writeString(this.id);
        }
        if (this.rev != null) {
            dest.writeString(this.rev);
        }
        if (this.creationTime != null) {
            dest.writeSerializable(this.creationTime);
        }
        if (this.updateTime != null) {
            dest.writeSerializable(this.updateTime);
        }
        if (this.expireTime != null) {
            dest.writeSerializable(this.expireTime);
        }
        if (this.status != null) {
            // Labels are written, not enum constant names, so the reading side can map them back
            // with fromLabel and fromString.
            dest.writeString(this.status.label);
        }
        if (this.type != null) {
            dest.writeString(this.type.name);
        }
        if (this.name != null) {
            dest.writeString(this.name);
        }
        if (this.location != null) {
            dest.writeDoubleArray(new double[]{location.getLatitude(), location.getLongitude()});
        }
        if (this.dataSignature != null) {
            dest.writeString(this.dataSignature);
        }
        if (this.serialization != null) {
            dest.writeByteArray(this.serialization);
        }
        // Written unconditionally as the last two values, matching the final two reads in the
        // Parcel constructor.
        dest.writeFloat(this.heading);
        dest.writeDouble(this.geographicRange);
    }

    /**
     * Creates a trigger from model data and a trigger type
     *
     * @param mData Trigger model data
     * @param type trigger type
     */
    public static Trigger createTrigger(Trigger$ModelData mData, TriggerType type) {
        // Starts from a trigger with no location and heading 0, so hasHeading is false; id and rev
        // come from mData, so the match check in setModelData passes whenever both are non-null.
        Trigger t = new Trigger(mData.getId(), mData.getRev(), null, 0);
        t.setModelData(mData);
        t.type = type;

        return t;
    }

    /**
     * Store model data
     *
     * @param mData Trigger model data
     */
    public final void setModelData(Trigger$ModelData mData) {
        // Copies signature and data only when this trigger's id and rev are both set and equal
        // mData's; otherwise the call changes nothing. mData must not be null once id and rev are
        // set, since its getters are called.
        if (this.id != null && this.rev != null) {
            if (this.id.equals(mData.getId()) && this.rev.equals(mData.getRev())) {
                dataSignature = mData.getDataSignature();
                serialization = mData.getData();
            }
        }
    }
}
