/*
 * Stores metrics for one scan: timings for triggering, resolving, loading and showing, status
 * strings, bitmap byte counts, a location, and the payload and payoff data. Each row points to its
 * ScanEntry through a foreign-key column declared to cascade on update and delete. The payload
 * source is kept as an int whose mapping distinguishes only watermark from everything else. equals
 * and hashCode compare every column except presentationStatus and the payload source, and delegate
 * the linked entry to ScanEntry's own equality.
 */
package com.hp.linkreadersdk.scan;

import com.hp.linkreadersdk.AppDatabase;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.ForeignKeyAction;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

@Table(name = "scans_info", database = AppDatabase.class)
public class ScanInfo extends Model {

    @PrimaryKey
    private Long id;

    public String getPresentationStatus() {
        return presentationStatus;
    }

    public void setPresentationStatus(String presentationStatus) {
        this.presentationStatus = presentationStatus;
    }

    public enum TriggerErrorEnum {QR_CODE_UNKNOWN}

    /**
     * Compared in equals through SetupInfo.equals and hashed through its hashCode, so its equality
     * rules decide whether two infos match.
     */
    @Column(name = "setup_info")
    SetupInfo setupInfo;

    @Column(name = "time_to_trigger")
    long timeToTrigger;

    @Column(name = "resolving_status")
    String resolvingStatus;

    /**
     * The field name and the column name differ: linkingTime is stored under time_to_resolve, so
     * raw queries must use the column name.
     */
    @Column(name = "time_to_resolve")
    long linkingTime;

    @Column(name = "time_to_load")
    long timeToLoad;

    @Column(name = "presentation_status")
    String presentationStatus;

    @Column(name = "data_type")
    String data_type;

    @Column(name = "time_to_show")
    long timeToShow;

    @Column(name = "payoff_status")
    String payoffStatus;

    @Column(name = "payoff_data")
    String payoffData;

    @Column(name = "payload_data")
    String payloadData;

    /**
     * Uses the same numbering as ScanEntry's payload_source column, 0 for QR code and 1 for
     * watermark, but this class never writes 2.
     */
    @Column(name = "payload_source")
    private int source;

    @Column(name = "flash_status")
    String flashStatus;

    @Column(name = "trigger_error")
    String triggerError;

    /**
     * The four byte counts are plain ints; each one is compared in equals and added to the hash
     * separately.
     */
    @Column(name = "content_bitmap_bytes")
    int contentBitmapBytes;

    @Column(name = "coin1_bitmap_bytes")
    int coin1BitmapBytes;

    @Column(name = "coin2_bitmap_bytes")
    int coin2BitmapBytes;

    @Column(name = "coin3_bitmap_bytes")
    int coin3BitmapBytes;

    /**
     * Stored under the column coins, and loadingAnimationTime below is stored under
     * loading_animation; raw queries need these column names.
     */
    @Column(name = "coins")
    long coinsTime;

    @Column(name = "loading_animation")
    long loadingAnimationTime;

    @Column(name = "location")
    String location;

    public SetupInfo getSetupInfo() {
        return setupInfo;
    }

    public void setSetupInfo(SetupInfo setupInfo) {
        this.setupInfo = setupInfo;
    }

    public String getResolvingStatus() {
        return resolvingStatus;
    }

    public void setResolvingStatus(String resolvingStatus) {
        this.resolvingStatus = resolvingStatus;
    }

    /**
     * Declared with cascade on update and delete of the referenced ScanEntry row. Where the
     * database enforces foreign keys, deleting an entry, as the history trim in ScanEntryFacade
     * does, also removes its ScanInfo rows.
     */
    @Column(name = "scan_entry", onUpdate = ForeignKeyAction.CASCADE, onDelete = ForeignKeyAction.CASCADE)
    ScanEntry scanEntry;

    public int getContentBitmapBytes() {
        return contentBitmapBytes;
    }

    public void setContentBitmapBytes(int contentBitmapBytes) {
        this.contentBitmapBytes = contentBitmapBytes;
    }

    public int getCoin1BitmapBytes() {
        return coin1BitmapBytes;
    }

    public void setCoin1BitmapBytes(int coin1BitmapBytes) {
        this.coin1BitmapBytes = coin1BitmapBytes;
    }

    public int getCoin2BitmapBytes() {
        return coin2BitmapBytes;
    }

    public void setCoin2BitmapBytes(int coin2BitmapBytes) {
        this.coin2BitmapBytes = coin2BitmapBytes;
    }

    public int getCoin3BitmapBytes() {
        return coin3BitmapBytes;
    }

    public void setCoin3BitmapBytes(int coin3BitmapBytes) {
        this.coin3BitmapBytes = coin3BitmapBytes;
    }


    public long getLinkingTime() {
        return linkingTime;
    }

    public void setLinkingTime(long linkingTime) {
        this.linkingTime = linkingTime;
    }

    public String getPayoffStatus() {
        return payoffStatus;
    }

    public void setPayoffStatus(String payoffStatus) {
        this.payoffStatus = payoffStatus;
    }

    public String getPayoffData() {
        return payoffData;
    }

    public void setPayoffData(String payoffData) {
        this.payoffData = payoffData;
    }

    public ScanEntry getScanEntry() {
        return scanEntry;
    }

    public void setScanEntry(ScanEntry scanEntry) {
        this.scanEntry = scanEntry;
    }

    public String getTriggerError() {
        return triggerError;
    }

    public void setTriggerError(String triggerError) {
        this.triggerError = triggerError;
    }

    public long getTimeToTrigger() {
        return timeToTrigger;
    }

    public void setTimeToTrigger(long timeToTrigger) {
        this.timeToTrigger = timeToTrigger;
    }

    // Only the watermark id (1) is mapped back; every other stored value reads as QR code
    public PayloadSource getPayloadSource() {
        PayloadSource result;
        switch (source) {
            case 1:
                result = PayloadSource.WATERMARK;
                break;
            default:
                result = PayloadSource.QR_CODE;
        }
        return result;
    }

    public void setPayloadSource(PayloadSource source) {
        // Example round trip: setPayloadSource(SDK) stores 0, and getPayloadSource then returns
        // QR_CODE. A null source throws NullPointerException at the switch.
        switch (source) {
            case WATERMARK:
                this.source = 1;
                break;
            default:
                this.source = 0;
        }
    }

    public String getPayloadData() {
        return payloadData;
    }

    public void setPayloadData(String payloadData) {
        this.payloadData = payloadData;
    }

    public String getFlashStatus() {
        return flashStatus;
    }

    public void setFlashStatus(String flashStatus) {
        this.flashStatus = flashStatus;
    }

    public long getTimeToLoad() {
        return timeToLoad;
    }

    public void setTimeToLoad(long timeToLoad) {
        this.timeToLoad = timeToLoad;
    }

    public long getTimeToShow() {
        return timeToShow;
    }

    public void setTimeToShow(long timeToShow) {
        this.timeToShow = timeToShow;
    }

    /**
     * The accessors are named DataType while the field and the column are named data_type.
     */
    public String getDataType() {
        return this.data_type;
    }

    public void setDataType(String data_type) {
        this.data_type = data_type;
    }

    public long getLoadingAnimationTime() {
        return loadingAnimationTime;
    }

    public void setLoadingAnimationTime(long loadingAnimationTime) {
        this.loadingAnimationTime = loadingAnimationTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ScanInfo scanInfo = (ScanInfo) o;

        if (timeToTrigger != scanInfo.timeToTrigger) return false;
        if (linkingTime != scanInfo.linkingTime) return false;
        if (timeToLoad != scanInfo.timeToLoad) return false;
        if (timeToShow != scanInfo.timeToShow) return false;
        if (contentBitmapBytes != scanInfo.contentBitmapBytes) return false;
        if (coin1BitmapBytes != scanInfo.coin1BitmapBytes) return false;
        if (coin2BitmapBytes != scanInfo.coin2BitmapBytes) return false;
        if (coin3BitmapBytes != scanInfo.coin3BitmapBytes) return false;
        if (coinsTime != scanInfo.coinsTime) return false;
        if (loadingAnimationTime != scanInfo.loadingAnimationTime) return false;
        if (payloadData != null ? !payloadData.equals(scanInfo.payloadData) : scanInfo.payloadData != null)
            return false;
        if (flashStatus != null ? !flashStatus.equals(scanInfo.flashStatus) : scanInfo.flashStatus != null)
            return false;
        if (triggerError != null ? !triggerError.equals(scanInfo.triggerError) : scanInfo.triggerError != null)
            return false;
        // Delegates to ScanEntry.equals, which compares every entry column. Two infos pointing at
        // distinct but field-identical entry objects can therefore still be equal.
        if (scanEntry != null ? !scanEntry.equals(scanInfo.scanEntry) : scanInfo.scanEntry != null)
            return false;
        if (resolvingStatus != null ? !resolvingStatus.equals(scanInfo.resolvingStatus) : scanInfo.resolvingStatus != null)
            return false;
        if (data_type != null ? !data_type.equals(scanInfo.data_type) : scanInfo.data_type != null)
            return false;
        if (payoffData != null ? !payoffData.equals(scanInfo.payoffData) : scanInfo.payoffData != null)
            return false;
        if (setupInfo != null ? !setupInfo.equals(scanInfo.setupInfo) : scanInfo.setupInfo != null)
            return false;
        if (payoffStatus != null ? !payoffStatus.equals(scanInfo.payoffStatus) : scanInfo.payoffStatus != null)
            return false;
        return location != null ? location.equals(scanInfo.location) : scanInfo.location == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Long fields fold into an int as (int)(x ^ (x >>> 32)), the same result as Long.hashCode.
        // Example: a timeToTrigger of 4294967297 is 0x1_0000_0001; shifting gives 1, XOR gives
        // 0x1_0000_0000, and the cast keeps the low 32 bits, 0. That is the same contribution as a
        // timeToTrigger of 0.
        result = 31 * result + (int) (timeToTrigger ^ (timeToTrigger >>> 32));
        result = 31 * result + (payloadData != null ? payloadData.hashCode() : 0);
        result = 31 * result + (flashStatus != null ? flashStatus.hashCode() : 0);
        result = 31 * result + (triggerError != null ? triggerError.hashCode() : 0);
        // Uses ScanEntry.hashCode, which changes whenever one of the entry's fields is set, so
        // this hash changes with it.
        result = 31 * result + (scanEntry != null ? scanEntry.hashCode() : 0);
        result = 31 * result + (resolvingStatus != null ? resolvingStatus.hashCode() : 0);
        result = 31 * result + (data_type != null ? data_type.hashCode() : 0);
        result = 31 * result + (int) (linkingTime ^ (linkingTime >>> 32));
        result = 31 * result + (int) (timeToLoad ^ (timeToLoad >>> 32));
        result = 31 * result + (int) (timeToShow ^ (timeToShow >>> 32));
        result = 31 * result + (payoffData != null ? payoffData.hashCode() : 0);
        result = 31 * result + contentBitmapBytes;
        result = 31 * result + coin1BitmapBytes;
        result = 31 * result + coin2BitmapBytes;
        result = 31 * result + coin3BitmapBytes;
        result = 31 * result + (setupInfo != null ? setupInfo.hashCode() : 0);
        result = 31 * result + (int) (coinsTime ^ (coinsTime >>> 32));
        result = 31 * result + (int) (loadingAnimationTime ^ (loadingAnimationTime >>> 32));
        result = 31 * result + (payoffStatus != null ? payoffStatus.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }

    /**
     * Although these accessors sit after equals and hashCode, coinsTime is compared and hashed in
     * both.
     */
    public long getCoinsTime() {
        return coinsTime;
    }

    public void setCoinsTime(long coinsTime) {
        this.coinsTime = coinsTime;
    }
}
