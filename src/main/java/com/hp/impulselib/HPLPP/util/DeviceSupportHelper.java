/*
 * Decides which protocol fields, actions, firmware update options and palettes a device supports,
 * and filters read requests down to those. Each check follows the same order: a global override
 * answers yes outright, then the base table built from the device must list the item, then the
 * full table, if one has been set, has the last word. With no full table the base answer stands.
 * The build methods pass each requested field through its check and drop unsupported ones without
 * error, so a request can end up with no fields at all.
 */
package com.hp.impulselib.HPLPP.util;

import com.hp.impulselib.HPLPP.messages.ReadJobPropertyRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadStatusRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemAttributeRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemConfigRequestMessage;
import com.hp.impulselib.HPLPP.messages.model.FeatureTable;
import com.hp.impulselib.HPLPP.messages.model.JobPropertyFields;
import com.hp.impulselib.HPLPP.messages.model.StatusFields;
import com.hp.impulselib.HPLPP.messages.model.SystemAttributeFields;
import com.hp.impulselib.HPLPP.messages.model.SystemConfigAttribute;
import com.hp.impulselib.HPLPP.messages.model.TriggerActionIdentifier;
import com.hp.impulselib.HPLPP.messages.model.UpdateTimingIdentifier;
import com.hp.impulselib.HPLPP.messages.model.UpdateTypeIdentifier;
import com.hp.impulselib.SprocketServiceOverrideOptions;
import com.hp.impulselib.device.HPLPPDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds helper methods that allow to build protocol messages and check
 * for supported features and what datasets can be read.
 */
public class DeviceSupportHelper {

    private final HPLPPDevice mDevice;
    /**
     * Built once from the device in the constructor and acts as the upper bound of support:
     * nothing it rejects is reported as supported unless the override is on.
     */
    private final FeatureTable mBaseFeatureTable;

    /**
     * Stays null until setFeatureTable is called, and while it is null the checks use the base
     * table alone. It can only narrow the base table's answers, never widen them.
     */
    private FeatureTable mFeatureTable;

    public DeviceSupportHelper(HPLPPDevice device) {
        mDevice = device;
        mBaseFeatureTable = mDevice.createBaseFeatureTable();
    }

    public HPLPPDevice getDevice() {
        return mDevice;
    }

    public FeatureTable getFeatureTable() {
        return mFeatureTable;
    }

    public void setFeatureTable(FeatureTable ft) {
        mFeatureTable = ft;
    }

    /**
     * Read on every check rather than stored, so changing the override affects all later calls at
     * once.
     */
    private boolean forceFullCompliance() {
        return SprocketServiceOverrideOptions.getInstance().isHplppForceFullCompliance();
    }

    // --- JOB PROPERTY FIELDS

    public boolean supportsJobProperty(JobPropertyFields field) {
        // Example: a field listed in the base table but absent from a full table that has been set
        // returns false; the same field with no full table set returns true.
        if (forceFullCompliance()) {
            return true;
        }

        // Not supported by the base feature table
        if (!mBaseFeatureTable.supportsJobProperty(field)) {
            return false;
        }

        // If the full feature table is available, return its support
        if (mFeatureTable != null) {
            return mFeatureTable.supportsJobProperty(field);
        }

        // Otherwise only the base feature table is available
        return true;
    }

    /**
     * Unlike the other builders, this one fills and returns the caller's own request, so fields
     * already on it are kept and the same object comes back.
     */
    public ReadJobPropertyRequestMessage buildReadJobProperties(ReadJobPropertyRequestMessage request, JobPropertyFields... fields) {

        for (JobPropertyFields field : fields) {
            if (supportsJobProperty(field)) {
                request.addPropertyField(field);
            }
        }

        return request;
    }

    public boolean supportsSystemAttribute(SystemAttributeFields field) {
        if (forceFullCompliance()) {
            return true;
        }

        // Not supported by the base feature table
        if (!mBaseFeatureTable.supportsSystemAttribute(field)) {
            return false;
        }

        // If the full feature table is available, return its support
        if (mFeatureTable != null) {
            return mFeatureTable.supportsSystemAttribute(field);
        }

        // Otherwise only the base feature table is available
        return true;
    }

    /**
     * Fields keep the order they are passed in, and unsupported ones are skipped without error.
     */
    public ReadSystemAttributeRequestMessage buildReadSystemAttribute(SystemAttributeFields... fields) {

        ReadSystemAttributeRequestMessage request = new ReadSystemAttributeRequestMessage();

        for (SystemAttributeFields field : fields) {
            if (supportsSystemAttribute(field)) {
                request.addAttribute(field);
            }
        }

        return request;
    }

    public boolean supportsStatusField(StatusFields field) {
        if (forceFullCompliance()) {
            return true;
        }

        // Not supported by the base feature table
        if (!mBaseFeatureTable.supportsStatusField(field)) {
            return false;
        }

        // If the full feature table is available, return its support
        if (mFeatureTable != null) {
            return mFeatureTable.supportsStatusField(field);
        }

        // Otherwise only the base feature table is available
        return true;
    }

    public ReadStatusRequestMessage buildReadStatus(StatusFields... fields) {
        ReadStatusRequestMessage request = new ReadStatusRequestMessage();

        for (StatusFields field : fields) {
            if (supportsStatusField(field)) {
                request.addAttribute(field);
            }
        }

        return request;
    }

    public ReadSystemConfigRequestMessage buildReadSystemConfig(SystemConfigAttribute... attrs) {
        ReadSystemConfigRequestMessage request = new ReadSystemConfigRequestMessage();

        for (SystemConfigAttribute attr : attrs) {
            if (supportsSystemConfig(attr)) {
                request.addAttribute(attr);
            }
        }
        return request;
    }

    public boolean supportsSystemConfig(SystemConfigAttribute attribute) {
        if (forceFullCompliance()) {
            return true;
        }

        // Not supported by the base feature table
        if (!mBaseFeatureTable.supportsSystemConfig(attribute)) {
            return false;
        }

        // If the full feature table is available, return its support
        if (mFeatureTable != null) {
            return mFeatureTable.supportsSystemConfig(attribute);
        }

        // Otherwise only the base feature table is available
        return true;
    }

    /**
     * Applies the same three-step rule as the field checks to trigger actions; the two firmware
     * update checks below follow it as well.
     */
    public boolean supportsAction(TriggerActionIdentifier action) {
        if (forceFullCompliance()) {
            return true;
        }

        if (!mBaseFeatureTable.supportsTriggerAction(action)) {
            return false;
        }

        if (mFeatureTable != null) {
            return mFeatureTable.supportsTriggerAction(action);
        }

        return true;
    }

    public boolean supportsFWUpdateType(UpdateTypeIdentifier updateType) {
        if (forceFullCompliance()) {
            return true;
        }

        if (!mBaseFeatureTable.supportsUpdateType(updateType)) {
            return false;
        }

        if (mFeatureTable != null) {
            return mFeatureTable.supportsUpdateType(updateType);
        }

        return true;
    }

    public boolean supportsFWUpdateTiming(UpdateTimingIdentifier timingId) {
        if (forceFullCompliance()) {
            return true;
        }

        if (!mBaseFeatureTable.supportsUpdateTiming(timingId)) {
            return false;
        }

        if (mFeatureTable != null) {
            return mFeatureTable.supportsUpdateTiming(timingId);
        }

        return true;
    }

    public boolean supportsColorPalette() {
        if (forceFullCompliance()) {
            return true;
        }

        if (!mBaseFeatureTable.supportsColorPalette()) {
            return false;
        }

        if (mFeatureTable != null) {
            return mFeatureTable.supportsColorPalette();
        }

        return true;
    }

    /**
     * Returns null when palettes are unsupported, and otherwise prefers the full table's palette
     * to the base one. With the override on, this reaches the table lookups even if neither table
     * reports palette support.
     */
    public List<String> getColorPalette() {
        if (!supportsColorPalette()) {
            return null;
        }

        if (mFeatureTable != null) {
            return mFeatureTable.getColorPalette();
        }

        return mBaseFeatureTable.getColorPalette();
    }

    /**
     * Follows the same null and table-preference rules as getColorPalette, but reads the UX
     * palette.
     */
    public List<String> getUXColorPalette() {
        if (!supportsColorPalette()) {
            return null;
        }

        if (mFeatureTable != null) {
            return mFeatureTable.getColorPaletteUX();
        }

        return mBaseFeatureTable.getColorPaletteUX();
    }

    /**
     * Unlike the other checks, this ignores the override: datasets come only from the tables, and
     * a null list in the base table yields null.
     */
    public Collection<Byte> getSupportedDatasets() {
        if (mBaseFeatureTable.getMetricsDatabases() == null) {
            return null;
        }

        // The list is copied so that the pruning below leaves the base table's collection
        // untouched.
        List<Byte> ret = new ArrayList<>(mBaseFeatureTable.getMetricsDatabases());

        // A null or empty full list counts as no information, so the base list is returned whole
        // rather than emptied. Example: base [1, 2, 3] with full [2, 3, 4] gives [2, 3]; base [1,
        // 2] with an empty full list gives [1, 2].
        if (mFeatureTable != null
                && mFeatureTable.getMetricsDatabases() != null
                && mFeatureTable.getMetricsDatabases().size() != 0) {
            // The extended feature table presents as well, so need to take the intersection of both sets:
            // base, and extended

            ListIterator<Byte> iterator = ret.listIterator();
            // Removing through the iterator allows deletion while walking the list, and the base
            // order is kept.
            while (iterator.hasNext()) {
                Byte foo = iterator.next();
                if (!mFeatureTable.getMetricsDatabases().contains(foo)) {
                    iterator.remove();
                }
            }
        }

        return ret;
    }
}
