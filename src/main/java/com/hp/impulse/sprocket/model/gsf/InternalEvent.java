/*
 * Local record of a time-limited shared-album event. It links an album id, folder name and share
 * token to a creation date and an expiration date, and tracks the user's membership through
 * JoinType. An event can be built empty and filled in by setters, or built from an Album. The
 * creation date must be set before setDuration derives the expiration from it; isActive,
 * getTimeLeft and getDurationDateUnixTime then compare the two dates in whole seconds. It is
 * Parcelable, writing and reading its fields in one fixed order.
 */
package com.hp.impulse.sprocket.model.gsf;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.hp.impulse.sprocket.imagesource.AlbumHeader;

import java.util.Calendar;
import java.util.Date;

public class InternalEvent implements Parcelable {

    /**
     * Inclusive bounds, in seconds, used by isValidDuration.
     */
    private static final Integer MIN_DURATION = 900; // 15 minutes
    private static final Integer MAX_DURATION = 7200; // 2 hours

    /**
     * Maps a time unit to the Calendar field that setDuration passes to Calendar.add.
     */
    public enum DurationOffset {
        DAYS(Calendar.DAY_OF_MONTH),
        HOURS(Calendar.HOUR),
        MINUTES(Calendar.MINUTE),
        SECONDS(Calendar.SECOND);

        private final int value;
        DurationOffset(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The numeric codes are what a Parcel carries, so each code must stay unique and must be
     * registered in the lookup table below.
     */
    public enum JoinType {
        INVITED_NOT_JOINED(0), // Invited, but not joined yet
        INVITED_JOINED(1), // Invited by another user, and joined
        INVITED_EXITED(2), // Invited by another user, but left again
        OWNER_CREATE(3), // Created by me
        OWNER_STOPPED_SHARING(4); // Created by me, but stopped sharing

        private final int value;

        JoinType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Lookup from numeric code to constant, filled once by the static block below.
         */
        private static final SparseArray<JoinType> values = new SparseArray<>();

        static {
            values.put(INVITED_NOT_JOINED.value, INVITED_NOT_JOINED);
            values.put(INVITED_EXITED.value, INVITED_EXITED);
            values.put(INVITED_JOINED.value, INVITED_JOINED);
            values.put(OWNER_CREATE.value, OWNER_CREATE);
            values.put(OWNER_STOPPED_SHARING.value, OWNER_STOPPED_SHARING);
        }

        /**
         * Returns null for an unregistered code such as 7, and a Parcel carrying such a code then
         * leaves joinType null.
         */
        public static JoinType fromValue(int value) {
            return values.get(value);
        }
    }

    private Long internalEventId; // local event id
    private String folderName; // label for album folder
    private Date creationDate; // date on which the event becomes active
    private Date expirationDate; // date on which event will no longer be active
    private String shareToken; // share token used to invite people
    private String albumId; // album id on server
    private int totalMediaItems;
    /**
     * Defaults to INVITED_NOT_JOINED, so an event built with the empty constructor counts as
     * invited.
     */
    private JoinType joinType = JoinType.INVITED_NOT_JOINED;

    public InternalEvent() {
        // empty default constructor, so an event object can be created and filled in later
    }

    /**
     * Copies the id, title and item count from the album and the token from its share info, so
     * album.getShareInfo() must not be null here; both dates stay unset until they are set
     * separately.
     */
    public InternalEvent(final Album album) {
        this.albumId = album.getId();
        this.folderName = album.getTitle();
        this.totalMediaItems = album.getTotalMediaItems();
        this.shareToken = album.getShareInfo().getShareToken();
        this.joinType = JoinType.INVITED_NOT_JOINED;
    }

    /**
     * Accepts 900 to 7200 seconds inclusive: 900 and 7200 pass, while null, 899 and 7201 fail.
     */
    public static boolean isValidDuration(final Integer durationInSeconds) {
        return (durationInSeconds != null && durationInSeconds >= MIN_DURATION && durationInSeconds <= MAX_DURATION);
    }

    public Long getInternalEventId() {
        return internalEventId;
    }

    public void setInternalEventId(final Long eventId) {
        this.internalEventId = eventId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(final String name) {
        this.folderName = name;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(final Date date) {
        this.creationDate = date;
    }

    /**
     * Truncates to whole seconds, so 1500 ms becomes 1; a creation date must already be set.
     */
    public long getCreationDateUnixTime() {
        return getCreationDate().getTime() / 1000;
    }

    /**
     * Takes epoch seconds and stores the matching Date, so 60 becomes 60000 ms; the calendar's
     * time zone does not change the instant.
     */
    public void setCreationDateUnixTime(final long timeZoneDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeZoneDate * 1000);
        setCreationDate(cal.getTime());
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }

    public void setExpirationDate(final Date date) {
        this.expirationDate = date;
    }

    public long getExpirationDateUnixTime() {
        return getExpirationDate().getTime() / 1000;
    }

    public void setExpirationDateUnixTime(final long timeZoneDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeZoneDate * 1000);
        setExpirationDate(cal.getTime());
    }

    public String getShareToken() {
        return shareToken;
    }

    public void setShareToken(final String shareToken) { this.shareToken = shareToken; }

    public String getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(final String id) {
        this.albumId = id;
    }

    public void setJoinType(final JoinType joinType) {
        this.joinType = joinType;
    }

    public JoinType getJoinType() {
        return this.joinType;
    }

    /**
     * True only for INVITED_NOT_JOINED. The two checks below split the other codes: an owner who
     * created the event counts as joined, and one who stopped sharing counts as left.
     */
    public boolean isInvited() {
        return this.joinType == JoinType.INVITED_NOT_JOINED;
    }

    public boolean hasJoined() {
        return this.joinType == JoinType.INVITED_JOINED
                || this.joinType == JoinType.OWNER_CREATE;
    }

    public boolean hasLeft() {
        return this.joinType == JoinType.INVITED_EXITED
                || this.joinType == JoinType.OWNER_STOPPED_SHARING;
    }

    /**
     * Reports an error when the share token holds this marker string instead of a real token.
     */
    public boolean hasError() {
        return "gsf_invite_share_error".equals(shareToken);
    }

    /**
     * Builds a new header from the current folder name, album id and item count on each call.
     */
    public AlbumHeader getAlbumHeader() {
        return new AlbumHeader(folderName, null, albumId, true, totalMediaItems);
    }

    public void setTotalMediaItems(final int totalMediaItems) {
        this.totalMediaItems = totalMediaItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor below. internalEventId, both dates
     * and joinType must be non-null, because each is unboxed or dereferenced.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.internalEventId);
        dest.writeString(this.folderName);
        dest.writeLong(this.creationDate.getTime());
        dest.writeLong(this.expirationDate.getTime());
        dest.writeString(this.shareToken);
        dest.writeString(this.albumId);
        dest.writeInt(this.joinType.getValue());
        dest.writeInt(this.totalMediaItems);
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them, and maps joinType back
     * through fromValue.
     */
    protected InternalEvent(Parcel in) {
        this.internalEventId = in.readLong();
        this.folderName = in.readString();
        this.creationDate = new Date(in.readLong());
        this.expirationDate = new Date(in.readLong());
        this.shareToken = in.readString();
        this.albumId = in.readString();
        this.joinType = JoinType.fromValue(in.readInt());
        this.totalMediaItems = in.readInt();
    }

    public static final Parcelable.Creator<InternalEvent> CREATOR = new Parcelable.Creator<InternalEvent>() {
        @Override
        public InternalEvent createFromParcel(Parcel source) {
            return new InternalEvent(source);
        }

        @Override
        public InternalEvent[] newArray(int size) {
            return new InternalEvent[size];
        }
    };

    /**
     * Sets the expiration to the creation date plus the given number of units, so HOURS with 2 on
     * a 10:00 creation gives 12:00. The creation date must be set first, and later changes to it
     * do not move the expiration.
     */
    public void setDuration(DurationOffset offset, final int duration) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(getCreationDate()); // starting from creation date
        cal.add(offset.getValue(), duration);
        this.setExpirationDate(cal.getTime());
    }

    /**
     * Active from the creation second up to, but not including, the expiration second.
     */
    public boolean isActive() {
        final long nowInUnixTime = System.currentTimeMillis() / 1000;
        return getCreationDateUnixTime() <= nowInUnixTime && getExpirationDateUnixTime() > nowInUnixTime;
    }

    /**
     * Length in seconds, for example 7200 after setDuration(HOURS, 2).
     */
    public long getDurationDateUnixTime() {
        return getExpirationDateUnixTime() - getCreationDateUnixTime();
    }

    /**
     * Becomes negative once the expiration has passed.
     */
    public long getTimeLeft() {
        return getExpirationDateUnixTime() - System.currentTimeMillis() / 1000;
    }
}
