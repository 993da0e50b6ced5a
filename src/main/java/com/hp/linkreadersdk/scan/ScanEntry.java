/*
 * Persists one scan-history row per decoded payload through the reactiveandroid Model base class.
 * Each row stores the payload source as a small int, a type string, the raw data, a display link
 * name, two timestamps and offline, valid and error flags. Passing an entry between Android
 * components carries only its database id: writeToParcel first saves an entry that has no id, and
 * CREATOR reloads the row by that id. The receiver therefore sees the stored row, not unsaved
 * in-memory edits. equals and hashCode cover every column plus whatever the base class
 * contributes.
 */
package com.hp.linkreadersdk.scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.AppDatabase;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Table(name = "scan_entries", database = AppDatabase.class)
public class ScanEntry extends Model implements Parcelable {

    /**
     * Reads back the single long written by writeToParcel and loads that row. An entry that
     * already had an id but whose later edits were never saved arrives without those edits,
     * because writeToParcel does not save it again.
     */
    public static final Parcelable.Creator<ScanEntry> CREATOR = new Parcelable.Creator<ScanEntry>() {
        @Override
        public ScanEntry createFromParcel(Parcel in) {
            return load(ScanEntry.class, in.readLong());
        }

        @Override
        public ScanEntry[] newArray(int size) {
            return new ScanEntry[size];
        }
    };

    @PrimaryKey
    private Long id;

    /**
     * Stored code of the PayloadSource: 0 for QR code, 1 for watermark, 2 for SDK. The default 0
     * makes an entry built with the no-argument constructor a QR code scan.
     */
    @Column(name = "payload_source")
    private int source = 0;

    @Column(name = "mime_type")
    private String type;

    @Column(name = "data")
    private String data;

    @Column(name = "link_name")
    private String linkName;

    @Column(name = "created_at")
    private Date createdAt = new Date();

    /**
     * Starts as the very same Date object as createdAt. setUpdatedAt replaces the reference rather
     * than mutating it, so createdAt keeps the creation time after an update.
     */
    @Column(name = "updated_at")
    private Date updatedAt = createdAt;

    @Column(name = "is_offline_scan")
    private boolean offlineScan = true;

    /**
     * Starts at 1; the field and both of its accessors are private, so only this class can change
     * it.
     */
    @Column(name = "counter")
    private int counter = 1;

    @Column(name = "is_valid")
    private boolean isValid = true;

    @Column(name = "is_error")
    private boolean error = false;

    public ScanEntry() {
    }

    /**
     * Runs the setters after the field defaults are in place. A null source throws
     * NullPointerException in setSource, because a Java switch on an enum dereferences it.
     */
    public ScanEntry(PayloadSource source, String data, String linkName, String type) {
        this();
        setSource(source);
        setData(data);
        setLinkName(linkName);
        setType(type);
    }

    public Long getId() {
        return id;
    }

    // Watermark (1) and SDK (2) are mapped back; every other stored value reads as QR code
    public PayloadSource getSource() {
        PayloadSource result;
        switch (source) {
            case 1:
                result = PayloadSource.WATERMARK;
                break;
            case 2:
                result = PayloadSource.SDK;
                break;
            default:
                result = PayloadSource.QR_CODE;
        }
        return result;
    }

    /**
     * SDK is written as 2, and getSource reads 2 back as SDK, so SDK survives a save and reload.
     */
    public void setSource(PayloadSource source) {
        switch (source) {
            case WATERMARK:
                this.source = 1;
                break;
            case SDK:
                this.source = 2;
                break;
            case QR_CODE:
            default:
                this.source = 0;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    protected void setData(String data) {
        this.data = data;
    }

    private Date getCreatedAt() {
        return createdAt;
    }

    private void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Use it to display date. Formats updatedAt with the given pattern in the default locale.
     *
     * @param dateFormat (i.e. "HH:mm, MMM dd, yyyy")
     */
    public String getUpdatedAtAsString(String dateFormat) throws ParseException {
        // A new formatter is built on each call, so no formatter state is shared between callers.
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException; for example, "HH:mm" on a 14:05 timestamp yields "14:05".
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return sdf.format(updatedAt);
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public boolean isOfflineScan() {
        return offlineScan;
    }

    public void setOfflineScan(boolean offlineScan) {
        this.offlineScan = offlineScan;
    }

    private int getCounter() {
        return counter;
    }

    private void setCounter(int counter) {
        this.counter = counter;
    }

    private Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isValid() {
        return isValid;
    }

    protected void setValid(boolean valid) {
        isValid = valid;
    }

    public boolean isError() {
        return error;
    }

    protected void setError(boolean error) {
        this.error = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Guarantees that an id exists before it is written. A new entry is saved and the value
        // returned by save() is written; an entry that already has an id is written without
        // saving, so its pending changes stay behind.
        long payoffId = (getId() == null) ? save() : getId();
        dest.writeLong(payoffId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ScanEntry scanEntry = (ScanEntry) o;

        if (offlineScan != scanEntry.offlineScan) return false;
        if (counter != scanEntry.counter) return false;
        if (isValid != scanEntry.isValid) return false;
        if (error != scanEntry.error) return false;
        if (source != scanEntry.source) return false;
        if (type != null ? !type.equals(scanEntry.type) : scanEntry.type != null) return false;
        if (data != null ? !data.equals(scanEntry.data) : scanEntry.data != null) return false;
        if (linkName != null ? !linkName.equals(scanEntry.linkName) : scanEntry.linkName != null)
            return false;
        if (createdAt != null ? !createdAt.equals(scanEntry.createdAt) : scanEntry.createdAt != null)
            return false;
        return updatedAt != null ? updatedAt.equals(scanEntry.updatedAt) : scanEntry.updatedAt == null;
    }

    @Override
    public int hashCode() {
        // Every column feeds the hash, so calling any setter changes the hash code. An entry held
        // in a hash-based collection must not be modified while it is there.
        int result = super.hashCode();
        result = 31 * result + source;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (linkName != null ? linkName.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (offlineScan ? 1 : 0);
        result = 31 * result + counter;
        result = 31 * result + (isValid ? 1 : 0);
        result = 31 * result + (error ? 1 : 0);
        return result;
    }
}
