/*
 * Coordinates the writes to ScanEntry rows during scanning and resolution.
 * saveOfflineDataOrRetrieveExistingEntry creates or reuses an entry for freshly decoded data. The
 * update methods then fill in source, type and link name once a payload resolves, clear the
 * offline flag and save. A static readOnly switch turns the writers into early returns, while the
 * three select/load queries never consult it. Several public updates act only when the entry is
 * still offline or its link name differs from the new one, so resolving the same scan again leaves
 * an unchanged row alone.
 */
package com.hp.linkreadersdk.scan;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.resolver.preview.PreviewInfo;
import com.reactiveandroid.query.Select;

import java.util.Date;
import java.util.List;

public class ScanEntryFacade {

    /**
     * Row count above which saveOfflineDataOrRetrieveExistingEntry deletes the least recently
     * updated entry.
     */
    public static final int SCAN_ENTRIES_LIMIT_SIZE = 100;

    /**
     * Process-wide flag shared by all static methods here. While it is true, the update and save
     * helpers return before changing the entry.
     */
    private static boolean readOnly = false;

    public static void setReadOnly(boolean readOnly) {
        ScanEntryFacade.readOnly = readOnly;
    }

    public static void updateResolvedPayoff(ScanEntry scanEntry, PayloadSource source,
                                            Payoff payoff, String description) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        scanEntry.setSource(source);
        // The type is set before the description check, so the LINK_SQR comparison below sees the
        // type derived from this payoff. A null payoff throws NullPointerException inside
        // getKnownTypesFromLppPayoff.
        scanEntry.setType(getKnownTypesFromLppPayoff(payoff));
        scanEntry.setOfflineScan(false);
        if (description != null) {
            scanEntry.setLinkName(description);
        } else {
            // Smart QR payoff falls back to the scanned data as link name if there is no given description
            if (QRCodeKnownTypes.LINK_SQR.toString().equals(scanEntry.getType())) {
                scanEntry.setLinkName(scanEntry.getData());
            }
        }
        scanEntry.save();
    }

    /**
     * @return QRCodeKnownTypes name (i.e. LINK_RICH, LINK_URL, LINK_HTML, UNKNOWN, etc)
     */
    private static String getKnownTypesFromLppPayoff(Payoff payoff) {

        QRCodeKnownTypes qrCodeKnownTypes = QRCodeKnownTypes.UNKNOWN;
        // Payoff types other than the five listed keep the UNKNOWN default. A null payoff type
        // throws NullPointerException at the switch.
        switch (payoff.getPayoffType()) {
            case LAYOUT:
                qrCodeKnownTypes = QRCodeKnownTypes.LINK_RICH;
                break;
            case WEB:
                qrCodeKnownTypes = QRCodeKnownTypes.LINK_URL;
                break;
            case HTML:
                qrCodeKnownTypes = QRCodeKnownTypes.LINK_HTML;
                break;
            case SQR:
                qrCodeKnownTypes = QRCodeKnownTypes.LINK_SQR;
                break;
            case CUSTOM_DATA:
                qrCodeKnownTypes = QRCodeKnownTypes.LINK_CUSTOMDATA;
                break;
        }
        return qrCodeKnownTypes.toString();
    }

    /**
     * Use when QR code was resolved and payoff is not a Lpp Payoff
     */
    public static void updateNonLppUrlPayoff(ScanEntry entry, PayloadSource source) {
        if (readOnly || (entry == null)) {
            return;
        }
        entry.setSource(source);
        entry.setType(QRCodeKnownTypes.URL.toString());
        entry.setOfflineScan(false);
        entry.save();
    }

    /**
     * Saves the link name for a QR Code with rich content/payoff
     */
    public static void updateQrCodeRichPayoffScanEntry(String offlineParsedData, String linkName, ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }

        // as link name may have changed, I can't rely in just scanEntry.isOfflineScan
        if ((scanEntry.isOfflineScan()) || !scanEntry.getLinkName().equals(linkName)) {
            // updateQrCodeRichPayoff changes only in-memory fields, so the save on the next line
            // is what persists them.
            updateQrCodeRichPayoff(linkName, QRCodeKnownTypes.LINK_PAYOFF.toString(), scanEntry);
            scanEntry.save();
        }
    }

    public static void updateWatermarkScanEntry(String watermark, ScanEntry scanEntry) {
        if (readOnly) {
            return;
        }
        // The null check for the entry happens inside updateFromWatermark.
        updateFromWatermark(watermark, scanEntry);
    }

    /**
     * After a valid resolution, ScanEntry is updated from the preview info
     */
    public static void updateSimplePayoffScanEntry(PreviewInfo previewInfo, PayloadSource source,
                                                   ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        // Offline entries always take the preview's description and MIME type. Online entries take
        // them only when the description differs from the stored link name. A null previewInfo
        // throws NullPointerException on either path.
        if ((scanEntry.isOfflineScan()) || !scanEntry.getLinkName().equals(previewInfo.getDescription())) {
            updateFromPreviewInfo(previewInfo, source, scanEntry);
        }
    }

    /**
     * After a valid resolution, ScanEntry is updated with the given link
     */
    public static void updateSimplePayoffScanEntry(String link, PayloadSource source,
                                                   ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        if ((scanEntry.isOfflineScan()) || !scanEntry.getLinkName().equals(link)) {
            updateSimplePayoffFromUrl(link, source, scanEntry);
        }
    }

    /**
     * Marks an offline ScanEntry as no longer offline
     */
    public static void updateSimplePayoffScanEntry(ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        if (scanEntry.isOfflineScan()) {
            scanEntry.setOfflineScan(false);
            scanEntry.save();
        }
    }

    public static void updateSimplePayoff(PayloadSource source, String type, ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        if (scanEntry.isOfflineScan()) {
            // The type argument ends up in the entry's type column through the parameter named
            // description.
            updateFromPayloadSource(source, type, scanEntry);
        }
    }

    public static void setInvalidAndSave(ScanEntry scanEntry, String offstrEncodedData) {
        if (readOnly) {
            return;
        }
        // The argument order is swapped for the protected overload: the string becomes the link
        // name, and the entry is marked invalid and saved.
        setInvalidAndSave(offstrEncodedData, scanEntry);
    }

    public static void setErrorAndSave(Boolean errorAndSave, ScanEntry scanEntry) {
        if (readOnly) {
            return;
        }
        // Unboxing a null Boolean when calling setError throws NullPointerException.
        setErrorAndSave(scanEntry, errorAndSave);
    }

    public static ScanEntry saveOfflineDataOrRetrieveExistingEntry(String generatedKey,
                                                                   PayloadSource source, String encodedData) {
        // Sorted oldest first, so index 0 is the least recently updated entry.
        List<ScanEntry> entries = Select.from(ScanEntry.class)
                .orderBy("updated_at ASC")
                .fetch();

        // Removes only one row per call. Example: with 101 stored rows one is deleted, leaving
        // 100; a new unique payload then brings the table back to 101. The count therefore settles
        // at one over the limit. This trim does not check readOnly.
        if (entries.size() > SCAN_ENTRIES_LIMIT_SIZE)     // drops the oldest entry once the limit is exceeded
        {
            ScanEntry oldestEntry = entries.get(0);
            oldestEntry.delete();
        }

        // The generated key becomes the link name and the type stays empty until resolution fills
        // them in. This object is dropped if a row with the same data already exists.
        ScanEntry scanEntry = new ScanEntry(source, encodedData, generatedKey, "");
        return saveUniqueOrRetrieveExistingEntry(scanEntry);
    }

    public static void updateInvalidAccess(ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        // Only the in-memory timestamp changes; the database sees it only when a later call saves
        // this entry.
        scanEntry.setUpdatedAt(new Date());
    }

    // region between privates and protected

    protected static void updateQrCodeRichPayoff(String linkName, String mimeType, ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        scanEntry.setLinkName(linkName);
        scanEntry.setType(mimeType);
        scanEntry.setOfflineScan(false);
    }

    protected static void updateFromPreviewInfo(PreviewInfo previewInfo, PayloadSource source, ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        scanEntry.setSource(source);
        scanEntry.setLinkName(previewInfo.getDescription());
        scanEntry.setType(previewInfo.getMimeType());
        update(scanEntry);
    }

    /**
     * After an update from offline, set scan entry as non offline
     */
    protected static void updateSimplePayoffFromUrl(String description, PayloadSource source, ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        scanEntry.setSource(source);
        scanEntry.setLinkName(description);
        scanEntry.setType("text/html");
        update(scanEntry);
    }

    /**
     * After an update from offline, set scan entry as non offline
     */
    protected static void updateFromPayloadSource(PayloadSource source, String description, ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }

        scanEntry.setSource(source);
        scanEntry.setType(description);
        update(scanEntry);
    }

    protected static void updateFromWatermark(String watermark, ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        scanEntry.setLinkName(watermark);
        update(scanEntry);
    }

    /**
     * After an update from offline, set scan entry as non offline
     */
    private static void update(ScanEntry scanEntry) {
        if (readOnly || (scanEntry == null)) {
            return;
        }
        scanEntry.setOfflineScan(false);
        scanEntry.save();
    }

    private static ScanEntry saveUniqueOrRetrieveExistingEntry(ScanEntry entry) {
        if (readOnly || (entry == null)) {
            // In read-only mode the new entry comes back unsaved, with a null id.
            return entry;
        }

        // Uniqueness is decided by the data column alone. A scan from another source or with
        // another key but the same data reuses the existing row, keeping that row's source, link
        // name and type.
        ScanEntry updatedEntry = Select.from(ScanEntry.class)
                .where("data = ?", entry.getData())
                .fetchSingle();
        if (updatedEntry != null) {
            updatedEntry.setUpdatedAt(new Date()); // usually saving doesn't update the date; should update to set as most recent when listing
            updatedEntry.save();            // already persisted it returns it
            entry = updatedEntry;           // takes existing entry and update it
        } else {
            entry.save();                   // never persisted it

        }
        return entry;
    }

    protected static void setInvalidAndSave(String linkname, ScanEntry entry) {
        if (readOnly || (entry == null)) {
            return;
        }
        entry.setValid(false);
        entry.setLinkName(linkname);
        entry.save();
    }

    protected static void setErrorAndSave(ScanEntry entry, Boolean errorAndSave) {
        if (readOnly || (entry == null)) {
            return;
        }
        entry.setError(errorAndSave);
        entry.save();
    }
    // endregion

    // region getters
    public static List<ScanEntry> selectAllOrderedByMostRecent() {
        // Newest first by updated_at. saveUniqueOrRetrieveExistingEntry refreshes that timestamp
        // on each rescan, so a rescanned payload moves to the top.
        return Select.from(ScanEntry.class).orderBy("updated_at DESC").fetch();
    }

    public static ScanEntry load(Long scanEntryId) {
        return ScanEntry.load(ScanEntry.class, scanEntryId);
    }

    public static List<ScanEntry> selectAllNonErrorOrderedByRecent() {
        // Same newest-first order, restricted to rows whose is_error column is 0.
        return Select.from(ScanEntry.class)
                .where("is_error=0")
                .orderBy("updated_at DESC")
                .fetch();
    }

    // endregion
}
