package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.BlobSerializer;
import aurasmasdkobfuscated.DataObject;
import aurasmasdkobfuscated.SdkLogger;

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
import java.util.concurrent.TimeUnit;

/**
 * Represents an aura: an augmented reality layer attached to a trigger,
 * such as a QR code, barcode, image trigger or location trigger.
 */
@DatabaseTable(tableName = "auras")
public final class Aura extends DataObject
{
	/**
	 * ID column name to use in queries
	 */
	public static final String ID_COLUMN_NAME = "id";

	/**
	 * Expire time of the Aura column name to use in queries
	 */
	public static final String EXPIRE_TIME_COLUMN_NAME = "expireTime";

	/**
	 * The logger.
	 */
	private static final SdkLogger LOG = new SdkLogger("Aura");

	/**
	 * The id is the primary key, so storing an aura with an existing id replaces that row.
	 */
	@Keep
	@DatabaseField(id = true, columnName = ID_COLUMN_NAME)
	private String id;

	@Keep
	@DatabaseField(dataType = DataType.STRING, index = true)
	private String rev;
	
	@Keep
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date creationTime;

	@Keep
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date updateTime;

	@Keep
	@DatabaseField(dataType = DataType.DATE_LONG, columnName=EXPIRE_TIME_COLUMN_NAME)
	private Date expireTime;

	/**
	 * Not a database column; it is rebuilt lazily from linksBlob in getLinks.
	 */
	private Link[] links; // persisted as linksBlob
	@Keep
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] linksBlob;

	@Keep
	@DatabaseField(dataType = DataType.STRING)
	private String channelId;

	/**
	 * Not a database column; it is rebuilt lazily from locationBlob in getLocation.
	 */
	private LatLong location; // persisted as locationBlob
	@Keep
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] locationBlob;

	@Keep
	@DatabaseField(dataType = DataType.STRING)
	private String name;

	@Keep
	@DatabaseField(dataType = DataType.STRING)
	private String triggerId;

	@DatabaseField(dataType = DataType.STRING)
	@Keep
	private String viewportId;

	@Keep
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean ratingPrompt;

	/**
	 * The priority of this aura.
	 */
	@Keep
	@DatabaseField(dataType = DataType.INTEGER)
	private int priority;

	/** Stores the tracking info as a blob */
	@Keep
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] trackingInfoBlob;

	/** Field to store if screenshots are allowed to be taken.*/	
	@Keep
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean allowScreenshot;
	
	/** Field to store if video is allowed to be taken. */
	@Keep
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean allowVideo;
	
	/** Field to store if social sharing is allowed. */
	@Keep
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean allowSocialSharing;
	
	/** Tracking information for this aura. */
	private TrackingInfo trackingInfo;

	/**
	 * Default no-args constructor.
	 */
	protected Aura()
	{
	}

	/**
	 * Construct an Aura.
	 * 
	 * @param id The ID of this aura
	 * @param rev The revision of this aura.
	 * @param triggerId The trigger ID of this aura.
	 * @param links The links off of this aura.
	 * @param trackGroupId the trackGroupId to use for the aura
	 * @param priority The priority of this aura.
	 */
	public Aura(final String id, final String rev, final String triggerId, final Link[] links, final String trackGroupId,
		final int priority)
	{
		this.id = id;
		this.rev = rev;
		this.triggerId = triggerId;
		this.links = links;
		this.trackingInfo = new TrackingInfo(trackGroupId, null);
		// Every new Aura expires one hour after it is constructed, not after any server time.
		this.expireTime = new Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
		try
		{
			// On failure, both blobs are cleared together so that no half-written state is
			// persisted; the in-memory links still remain.
			this.linksBlob = BlobSerializer.serialize(links);
			this.trackingInfoBlob = BlobSerializer.serialize(trackingInfo);
		}
		catch (IOException e)
		{
			Aura.LOG.error("Serialization to a blob failed.");
			this.linksBlob = null;
			this.trackingInfoBlob = null;
		}
		this.priority = priority;
	}

	@JsonCreator
	public Aura(@JsonProperty("id") final String id, @JsonProperty("rev") final String rev,
		@JsonProperty("channelId") final String channelId, @JsonProperty("creationTime") final long creationTime,
		@JsonProperty("name") final String name, @JsonProperty("triggerId") final String triggerId,
		@JsonProperty("updateTime") final long updateTime, @JsonProperty("ratingPrompt") final boolean ratingPrompt,
		@JsonProperty("trackGroup") final String trackingGroupId,
		@JsonProperty("trackWeight") final Integer trackingWeight,
		@JsonProperty("latitude") final Double latitude,
		@JsonProperty("longitude") final Double longitude, @JsonProperty("priority") final Integer priority,
		@JsonProperty("links") final Link[] links, @JsonProperty("viewport") final String viewportId,
		@JsonProperty("permissions") final AuraPermissions permissions)
	{
		this.id = id;
		this.rev = rev;
		this.creationTime = new Date(creationTime);
		this.triggerId = triggerId;
		this.name = name;
		this.channelId = channelId;
		this.updateTime = new Date(updateTime);
		this.expireTime = new Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
		this.ratingPrompt = ratingPrompt;
		// With no track group, the trigger id is used as the group.
		this.trackingInfo = new TrackingInfo((trackingGroupId == null) ? triggerId : trackingGroupId, trackingWeight);

		// The location is set only when both coordinates are present; one coordinate alone is
		// dropped.
		if (latitude != null && longitude != null)
		{
			location = new LatLong(latitude, longitude);
		}

		// A missing priority defaults to 50.
		this.priority = (priority == null) ? 50 : priority;
		this.links = links;

		try
		{
			this.linksBlob = BlobSerializer.serialize(links);
			// A null location still goes through the serializer, so the blob reflects whatever it
			// produces for null.
			this.locationBlob = BlobSerializer.serialize(location);
			this.trackingInfoBlob = BlobSerializer.serialize(trackingInfo);
		}
		catch (IOException e)
		{
			Aura.LOG.error("Serialization to a blob failed.");
			this.linksBlob = null;
			this.locationBlob = null;
			this.trackingInfoBlob = null;
		}
		
		this.viewportId = viewportId;
		// Missing permissions allow everything; individual missing flags default the same way in
		// AuraPermissions.
		this.allowScreenshot = (permissions == null) ? true:permissions.getAllowScreenshot();
		this.allowVideo = (permissions == null) ? true:permissions.getAllowVideo();
		this.allowSocialSharing = (permissions == null) ? true:permissions.getAllowSocialSharing();

	}

	/**
	 * Retrieve a string representing the aura internal id.
	 * 
	 * @return String representing the aura's internal id guid.
	 */
	@KeepFullSDK
	public final String getId()
	{
		return this.id;
	}

	/**
	 * Retrieve a revision number as a string (revision history).
	 * 
	 * @return a revision number as a string (revision history).
	 */
	@KeepFullSDK
	public final String getRev()
	{
		return this.rev;
	}

	/**
	 * Retrieve a flag indicating whether screenshots are allowed.
	 *
	 * @return Flag indicating whether screenshots are allowed.
	 */
	@KeepFullSDK
	public final boolean getAllowScreenshot() 
	{
		return this.allowScreenshot;
	}
	
	/**
	 * Retrieve a flag indicating whether videos are allowed.
	 *
	 * @return Flag indicating whether videos are allowed.
	 */
	@KeepFullSDK
	public final boolean getAllowVideo() 
	{
		return this.allowVideo;
	}
	
	/**
	 * Retrieve a flag indicating whether social sharing is allowed.
	 *
	 * @return Flag indicating whether social sharing is allowed.
	 */
	@KeepFullSDK
	public final boolean getAllowSocialSharing() 
	{
		return this.allowSocialSharing;
	}
	
	/**
	 * Retrieves the value of {@link #creationTime}, the time the Aura was created.
	 * 
	 * @return A {@link Date} representing the time the aura was created or null if not exists
	 */
	@KeepFullSDK
	public final Date getCreationTime()
	{
		return this.creationTime;
	}

	/**
	 * Retrieves the value of {@link #updateTime}, the time the Aura was updated.
	 * 
	 * @return A {@link Date} representing the time the aura was updated or null if not exists
	 */
	@KeepFullSDK
	public final Date getUpdateTime()
	{
		return this.updateTime;
	}

	/**
	 * Gets the time when the Aura expires.
	 * 
	 * @return The time when aura expires.
	 */
	public final Date getExpireTime()
	{
		return this.expireTime;
	}

	/**
	 * Refreshes the expire time for this aura to one hour from now.
	 */
	public final void refreshExpireTime()
	{
		this.expireTime = new Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
	}

	/**
	 * Retrieves the list of {@link Link} of {@link #links}.
	 * 
	 * @return The list of {@link Link}. 
	 */
	public final Link[] getLinks()
	{
		// Links are cached after the first successful deserialization. When it fails, the field
		// stays null, so every later call tries again and logs again.
		if (this.links != null)
		{
			return this.links;
		}
		else if (this.linksBlob != null)
		{
			try
			{
				this.links = (Link[]) BlobSerializer.deserialize(this.linksBlob);
			}
			catch (IOException e)
			{
				Aura.LOG.error("Link deserialization failed.", e);
				this.links = null;
			}
			catch (ClassNotFoundException e)
			{
				Aura.LOG.error("Link deserialization failed.", e);
				this.links = null;
			}
			return this.links;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Retrieves the value of {@link #channelId}, the channel Id the Aura was created in.
	 * 
	 * @return A {@link String} representing the channel id or null if it does not exist
	 */
	@KeepFullSDK
	public final String getChannelId()
	{
		return this.channelId;
	}

	/**
	 * Retrieves the value of {@link #location}.
	 * 
	 * @return A {@link LatLong} object representing the location of this Aura.
	 */
	@KeepFullSDK
	public final LatLong getLocation()
	{
		// This uses the same lazy pattern as getLinks; after a failure the method returns null and
		// tries again on the next call.
		if (this.location != null)
		{
			return this.location;
		}
		else if (this.locationBlob != null)
		{
			try
			{
				this.location = (LatLong) BlobSerializer.deserialize(this.locationBlob);
			}
			catch (IOException e)
			{
				Aura.LOG.error("Location deserialization failed.", e);
				this.location = null;
			}
			catch (ClassNotFoundException e)
			{
				Aura.LOG.error("Location deserialization failed.", e);
				this.location = null;
			}
			return this.location;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Retrieves the value of {@link #name}, the name of the Aura.
	 * 
	 * @return A {@link String} representing the name or null if it does not exists
	 */
	@KeepFullSDK
	public final String getName()
	{
		return this.name;
	}

	/**
	 * Retrieves the value of {@link #triggerId}, the identifier of the Trigger.
	 * 
	 * @return A {@link String} representing the trigger Id or <code>null</code>
	 */
	@KeepFullSDK
	public final String getTriggerId()
	{
		return this.triggerId;
	}

	/**
	 * Sets value for #expireTime, the time the Aura expires.
	 * @param expireTime the time the Aura expires.
	 */
	public final void setExpireTime(final Date expireTime)
	{
		// This value is not checked and may be null or in the past; refreshExpireTime resets it to
		// one hour from now.
		this.expireTime = expireTime;
	}

	@Override public final String toString()
	{
		String linksString = "";
		// getLinks is used so that links held only as a blob are printed. The location below reads
		// the field, so a location held only in its blob prints as null.
		Link[] allLinks = this.getLinks();
		if (allLinks != null)
		{
			for (Link link : allLinks)
			{
				linksString += link.toString();
			}
		}
		return this.getClass().toString() + " {\n id: " + this.id + "\n rev: " + this.rev + "\n creationTime: "
			+ this.creationTime + "\n updateTime: " + this.updateTime + "\n expireTime: " + this.expireTime
			+ "\n links: {" + linksString + "}" + "\n channelId: " + this.channelId + "\n location: " + this.location
			+ "\n name: " + this.name + "\n triggerId: " + this.triggerId + "\n viewportId:" + this.viewportId
			+ "\n ratingPrompt: " + this.ratingPrompt + "\n priority: " + this.priority + "\n trackingInfo: "
			+ this.trackingInfo + "\n}";
	}
	
	
}
