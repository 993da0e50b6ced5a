package com.rentatix.aurasmasdk;

import android.os.Parcel;
import android.os.Parcelable;

import aurasmasdkobfuscated.BlobSerializer;
import aurasmasdkobfuscated.BaseModel;
import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.OverlayCreator;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents an Rentatix augmentation stored in the core backend and uniquely identified by an ID.
 */
@DatabaseTable(tableName = "overlays")
public final class Overlay extends BaseModel implements Parcelable
{

    protected Overlay() 
    {
        // json deserializer
    }

    /**
     * Creates an overlay from a native type value.
     */
    public Overlay(final String id, final String rev, final int apiType, final String url
          , final String streamUrl, final boolean isVideoEasyLoop, final boolean noPreload)
    {
        this.id = id;
        this.rev = rev;
        this.type = OverlayType.getFromCVal(apiType);
        this.url = url;
        this.streamUrl = streamUrl;
        this.loop = isVideoEasyLoop;
        // The native flag is "no preload", so the stored field is its negation: noPreload=false
        // gives preload=true.
        this.preload = !noPreload;
        // A fresh overlay is treated as valid for one hour: 3600000 ms = 60 * 60 * 1000.
        this.expireTime = new Date(System.currentTimeMillis() + 3600000L);
    }

    /**
     * This is a Jackson deserialisation constructor.
     */
    @JsonCreator
    public Overlay(@JsonProperty("id") final String id
            , @JsonProperty("rev") final String rev
            , @JsonProperty("name") final String name
            , @JsonProperty("type") final String typeName
            , @JsonProperty("url") final String url
            , @JsonProperty("streamUrl") final String streamUrl
            , @JsonProperty("assets") final List<String> assets
            , @JsonProperty("loop") final boolean loop
            , @JsonProperty("width") final Integer width
            , @JsonProperty("height") final Integer height
            , @JsonProperty("status") final String statusString
            , @JsonProperty("creationTime") final long creationTime
            , @JsonProperty("updateTime") final long updateTime
            , @JsonProperty("rotation") final int rotation
            , @JsonProperty("fixToPlane") final boolean fixToPlane
            , @JsonProperty("ignoreGravity") final boolean ignoreGravity
            , @JsonProperty("noPreload") final boolean noPreload
            )
    {
        this.id = id;
        this.rev = rev;
        this.name = name;
        // An unrecognised or absent type name maps to OverlayType.Unknown rather than null.
        this.type = OverlayType.fromString(typeName);
        this.url = url;
        this.streamUrl = streamUrl;
        setAssets(assets);
        this.loop = loop;
        // A missing JSON "creationTime" arrives as 0 for a primitive long, which gives a Date at
        // the epoch rather than null.
        this.creationTime = new Date(creationTime);
        this.updateTime = new Date(updateTime);
        // Expiry is set from the local clock at parse time, not from any server time, so each
        // deserialisation restarts the one-hour window.
        this.expireTime = new Date(System.currentTimeMillis() + 3600000L);
        // A missing width or height defaults to 1, never 0.
        this.width = (width == null ? 1 : width);
        this.height = (height == null ? 1 : height);
        this.status = Status.fromLabel(statusString);
        this.rotation = rotation;
        this.fixToPlane = fixToPlane;
        this.ignoreGravity = ignoreGravity;
        this.preload = !noPreload;
    }

    /**
     * Rebuilds an overlay from a Parcel.
     */
    public Overlay(final Parcel source) {
        // Reads must mirror writeToParcel field for field: height, width, rotation, then the four
        // booleans, then the presence flags. Reordering either side shifts every later value.
        this.height = source.readInt();
        this.width = source.readInt();
        this.rotation = source.readInt();
        // Array length 4 must equal the array written by writeToParcel; Parcel.readBooleanArray
        // throws if the stored length differs.
        boolean[] booleans = new boolean[4];
        source.readBooleanArray(booleans);
        this.fixToPlane = booleans[0];
        this.ignoreGravity = booleans[1];
        this.loop = booleans[2];
        this.preload = booleans[3];

        // One presence flag per nullable field, in the fixed order 0..11 that writeToParcel uses;
        // only fields whose flag is true follow, so the reads below must keep that exact order and
        // count.
        boolean[] nullFlags = new boolean[12];

        source.readBooleanArray(nullFlags);

        if (nullFlags[0]) { this.id = source.readString(); }
        if (nullFlags[1]) { this.rev = source.readString(); }
        if (nullFlags[2]) { this.creationTime = (Date) source.readSerializable(); }
        if (nullFlags[3]) { this.updateTime = (Date) source.readSerializable(); }
        if (nullFlags[4]) { this.expireTime = (Date) source.readSerializable(); }
        if (nullFlags[5]) { this.status = (Status) source.readSerializable(); }
        if (nullFlags[6]) { this.type = (OverlayType) source.readSerializable(); }
        if (nullFlags[7]) { this.name = source.readString(); }
        if (nullFlags[8]) { this.url = source.readString(); }
        if (nullFlags[9]) { this.streamUrl = source.readString(); }
        if (nullFlags[10]) {
            ArrayList<String> stringlist = new ArrayList<String>();
            source.readStringList(stringlist);
            // Goes through setAssets so assetsBlob is rebuilt as well and stays consistent with
            // the list.
            setAssets(stringlist);
        }
        if (nullFlags[11]) { this.previewAnchors = (Anchors) source.readSerializable(); }

    }

    /**
     * The server identifier for this overlay.
     * 
     * @return server identifier
     */
    @KeepFullSDK public final String getId()
    {
        return id;
    }

    /**
     * The revision identifier for the current version of this overlay.
     * 
     * @return revision identifier
     */
    @KeepFullSDK public final String getRev()
    {
        return rev;
    }

    /**
     * The time this overlay was created.
     * 
     * @return date of creation
     */
    @KeepFullSDK public final Date getCreationTime()
    {
        return creationTime;
    }

    /**
     * The time this overlay was last updated.
     * 
     * @return date of last update
     */
    @KeepFullSDK public final Date getUpdateTime()
    {
        return updateTime;
    }

    /**
     * The status of this overlay with respect to the server.
     * 
     * @return current status
     */
    @KeepFullSDK public final Status getStatus()
    {
        // API Status enum
        return status;
    }

    /**
     * The overlay type (image, video, animation, model, web, audio, etc.):
     * 
     * @return overlay type
     */
    @KeepFullSDK public final OverlayType getType()
    {
        // API equivalent native object
        return type;
    }

    /**
     * User friendly name for this overlay.
     * 
     * @return name of the overlay
     */
    @KeepFullSDK public final String getName()
    {
        return name;
    }
    
    /**
     * The height of the overlay.
     * 
     * @return the overlay height
     */
    @KeepFullSDK
    public final int getHeight()
    {
        return height;
    }
    
    /**
     * The width of the overlay.
     * 
     * @return the overlay width
     */
    @KeepFullSDK
    public final int getWidth()
    {
        return width;
    }
    
    /**
     * The time this overlay expires.
     * 
     * @return the time at which this overlay expires
     */
    public final Date getExpireTime()
    {
        return this.expireTime;
    }
    
    /**
     * Reset this overlay's expire time
     */
    public final void resetExpireTime()
    {
        // Extends validity to one hour (3600000 ms) from now.
        this.expireTime = (new Date(System.currentTimeMillis() + 3600000L));
    }
    
    /**
     * Lazily rebuilds the list from assetsBlob, the persisted column, when only the blob is
     * loaded. If deserialisation fails it logs and caches null, so the result is null as when
     * neither is set.
     */
    private List<String> getAssets()
    {
        if (this.assets != null) {
            return this.assets;
        }
        else if (this.assetsBlob != null)
        {
            List<String> assets = null;
            try{
                assets = (List<String>) BlobSerializer.deserialize(this.assetsBlob);            
            }catch (IOException e) {
                LOG.error("Assets deserialization failed.", e, new Object[0]);
            }catch (ClassNotFoundException e) {
                LOG.error("Assets deserialization failed.", e, new Object[0]);
            }
            // On failure this stores null, so later calls fall back to the blob again and retry.
            this.assets = assets;
            return this.assets;         
        }
        else
        {
            return null;
        }
        
    }
    
    /**
     * Keeps the cached list and the persisted blob in step; both must change together. If
     * serialising fails, the list is updated but the blob keeps its previous value.
     */
    private void setAssets(List<String> assets)
    {
        this.assets = assets;
        try {
            this.assetsBlob = BlobSerializer.serialize(assets);
        } catch (IOException e) {
            LOG.error("Serialization to a blob failed.");
        }
    }
    
    /**
     * Set this overlay's expire time
     */
    public final void setExpireTime(final Date expireTime)
    {
        this.expireTime = expireTime;
    }
    
    /**
     * Set the previewAnchors if any.
     * @param anchors
     */
    final void setPreviewAnchors(final Anchors anchors)
    {
        this.previewAnchors = anchors;
    }
        

    public static final String ID_COLUMN_NAME = "id";
    public static final String EXPIRE_TIME_COLUMN_NAME = "expireTime";
    @KeepFullSDK @Override public final String toString()
    {
        return getClass().toString() + " {\n" + " id: " + this.id + "\n rev: " + this.rev + "\n creationTime: "
                + this.creationTime + "\n updateTime: " + this.updateTime + "\n expireTime: " + this.expireTime
                + "\n status: " + this.status + "\n type:" + this.type + "\n name: " + this.name + "\n fixToPlane: "
                + this.fixToPlane + "\n ignoreGravity: " + this.ignoreGravity + "\n loop: " + this.loop + "\n preload: "
                + this.preload + "\n url: " + this.url + "\n streamUrl: " + this.streamUrl + "\n assets: "
                + this.assets + "\n height: " + this.height + "\n width: " + this.width + "\n rotation: " + this.rotation
                + "\n" + "}";
    }
    

    
    /**
     * The unique identifier of this overlay.
     */
    @DatabaseField(columnName = ID_COLUMN_NAME, id = true) @Keep private String id;

    /**
     * The revision number at which the version of this overlay was last persisted.
     */
    @DatabaseField(dataType = DataType.STRING, index = true) @Keep private String rev;

    /**
     * The creation time.
     */
    @DatabaseField(dataType = DataType.DATE_LONG) @Keep private Date creationTime;

    /**
     * The time of the last update.
     */
    @DatabaseField(dataType = DataType.DATE_LONG) @Keep private Date updateTime;
    
    /** 
     * The time this object holds data until from the backend. 
     */
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = EXPIRE_TIME_COLUMN_NAME) @Keep private Date expireTime;

    /**
     * The status of the augmentation on the backend.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING) @Keep private Status status;

    /**
     * The type of the overlay (image, video, etc.).
     */
    @DatabaseField(dataType = DataType.ENUM_STRING) @Keep private OverlayType type;

    /**
     * The name of the overlay.
     */
    @DatabaseField(dataType = DataType.STRING) @Keep private String name;

    /**
     * The overlay height.
     */
    @DatabaseField(dataType = DataType.INTEGER) @Keep private int height;

    /**
     * The overlay width.
     */
    @DatabaseField(dataType = DataType.INTEGER) @Keep private int width;

    /**
     * Whether the overlay is fixed to a plane.
     */
    @DatabaseField(dataType = DataType.BOOLEAN) @Keep private boolean fixToPlane;
    
    /**
     * Whether the overlay ignores gravity.
     */
    @DatabaseField(dataType = DataType.BOOLEAN) @Keep private boolean ignoreGravity;

    /**
     * Whether the overlay will loop.
     */
    @DatabaseField(dataType = DataType.BOOLEAN) @Keep private boolean loop;

    /**
     * Whether the overlay will be preloaded.
     */
    @DatabaseField(dataType = DataType.BOOLEAN) @Keep private boolean preload;

    /**
     * The overlay initial rotation.
     */
    @DatabaseField(dataType = DataType.INTEGER) @Keep private int rotation;

    /**
     * The URL of the overlay content.
     */
    @DatabaseField(dataType = DataType.STRING) @Keep private String url;

    /**
     * The stream URL for the overlay.
     */
    @DatabaseField(dataType = DataType.STRING) @Keep private String streamUrl;

    /**
     * The asset list, cached from assetsBlob.
     */
    private List<String> assets;
    
    /**
     * Persisted form of the asset list; the list field itself is not a database column.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY) @Keep private byte[] assetsBlob;

    /**
     * The preview anchors, if any.
     */
    @Keep private Anchors previewAnchors;

    private static final Logger LOG = new Logger("Overlay");

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override public final int describeContents() {
      return 0;
    }

    @Override public final void writeToParcel(Parcel dest, int flags) { 
      dest.writeInt(height);
      dest.writeInt(width);
      dest.writeInt(rotation);
      boolean[] booleans = new boolean[4];
      booleans[0] = fixToPlane;
      booleans[1] = ignoreGravity;
      booleans[2] = loop;
      booleans[3] = preload;
      dest.writeBooleanArray(booleans);
      // Uses getAssets rather than the field so a list held only in assetsBlob is still written.
      List<String> assets = getAssets();
      // Writes presence flags so null fields can be skipped; indices and order must match the
      // Parcel constructor exactly.
      boolean[] nullFlags = new boolean[12];
      nullFlags[0] = this.id != null;
      nullFlags[1] = this.rev != null;
      nullFlags[2] = this.creationTime != null;
      nullFlags[3] = this.updateTime != null;
      nullFlags[4] = this.expireTime != null;
      nullFlags[5] = this.status != null;
      nullFlags[6] = this.type != null;
      nullFlags[7] = this.name != null;
      nullFlags[8] = this.url != null;
      nullFlags[9] = this.streamUrl != null;
      nullFlags[10] = assets != null;
      nullFlags[11] = this.previewAnchors != null;
      dest.writeBooleanArray(nullFlags);
      if (nullFlags[0]) { dest.writeString(this.id); }
      if (nullFlags[1]) { dest.writeString(this.rev); }
      if (nullFlags[2]) { dest.writeSerializable(this.creationTime); }
      if (nullFlags[3]) { dest.writeSerializable(this.updateTime); }
      if (nullFlags[4]) { dest.writeSerializable(this.expireTime); }
      if (nullFlags[5]) { dest.writeSerializable(this.status); }
      if (nullFlags[6]) { dest.writeSerializable(this.type); }
      if (nullFlags[7]) { dest.writeString(this.name); }
      if (nullFlags[8]) { dest.writeString(this.url); }
      if (nullFlags[9]) { dest.writeString(this.streamUrl); }
      if (nullFlags[10]) { dest.writeStringList(assets); }
      if (nullFlags[11]) { dest.writeSerializable(this.previewAnchors); }
    }
    
    
  /**
   * Parcelable requires a static CREATOR field with this exact name.
   */
  public static final Parcelable.Creator<Overlay> CREATOR
      = new OverlayCreator();

}
