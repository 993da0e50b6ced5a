/*
 * Abstract base for printers that speak the HPLPP protocol. It creates an HPLPPClient, makes a
 * firmware update resolver only for HPLPP accessory info, and takes its reconnect identifier from
 * the UUID in the extended info. It also hands subclasses a prefilled FeatureTable builder, which
 * they extend and build in createBaseFeatureTable. Image size, colour map and tile scales have no
 * real value at this level; HPLPPZinkDevice overrides the colour map. The remaining overrides pass
 * straight to SprocketDevice.
 */
package com.hp.impulselib.device;

import android.graphics.Point;
import android.os.Parcel;

import com.hp.impulselib.HPLPP.messages.model.FeatureTable;
import com.hp.impulselib.HPLPP.messages.model.JobPropertyFields;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.StatusFields;
import com.hp.impulselib.HPLPP.messages.model.SystemAttributeFields;
import com.hp.impulselib.HPLPP.messages.model.SystemConfigAttribute;
import com.hp.impulselib.HPLPP.messages.model.TriggerActionIdentifier;
import com.hp.impulselib.HPLPP.messages.model.UpdateTimingIdentifier;
import com.hp.impulselib.HPLPP.messages.model.UpdateTypeIdentifier;
import com.hp.impulselib.HPLPP.util.DeviceSupportHelper;
import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.HPLPPClient;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.bt.hplpp.HPLPPFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;

import java.util.UUID;

/**
 * Device using HPLPP protocol
 * class is to provide shared functionality to all devices using HPLPP protocol
 */

public abstract class HPLPPDevice extends SprocketDevice {

    @Override
    public boolean getFound() {
        return super.getFound();
    }

    public HPLPPDevice(Options options) {
        super(options);
    }

    protected HPLPPDevice(Parcel in) {
        super(in);
    }

    /**
     * Returns null at this level; HPLPPZinkDevice overrides it to build a palette from the colours
     * the device reports.
     */
    public MappedColorCollection getColorMap() {
        return null;
    }

    @Override
    public String getReconnectIdentifier() {
        // The identifier is the string form of the UUID stored under the extended-info UUID key,
        // or null when no UUID is stored.
        UUID serviceID = getExtendedInfo().get(SprocketDeviceExtendedInfo.UUID);
        if (serviceID != null) {
            return serviceID.toString();
        }
        return null;

    }


    /**
     * No print size is defined for HPLPP devices in general, so callers receive null.
     */
    @Override
    public Point getImageDimensions() {
        return null;
    }

    @Override
    public SprocketClient createClient(SprocketContext sprocketContext) {
        // The context is passed through to the client, unlike ImpulseDevice, which builds its
        // client from the device alone.
        return new HPLPPClient(sprocketContext, this);
    }

    @Override
    public SprocketFirmwareUpdateResolver createUpdateResolver(SprocketAccessoryInfo accessoryInfo) {
        // Only HPLPP accessory info yields a resolver; any other type, or null, returns null, so
        // callers must handle a missing resolver.
        if (accessoryInfo instanceof HPLPPAccessoryInfo) {
            return new HPLPPFirmwareUpdateResolver((HPLPPAccessoryInfo) accessoryInfo);
        }

        return null;
    }

    /**
     * Both tile scale factors are 0.0 here, whereas ImpulseDevice returns fixed non-zero
     * constants.
     */
    @Override
    public double getTileScaleFactorX() {
        return 0.0;
    }

    @Override
    public double getTileScaleFactorY() {
        return 0.0;
    }

    @Override
    public String getAddress() {
        return super.getAddress();
    }

    @Override
    public boolean getBonded() {
        return super.getBonded();
    }

    /**
     * Adds nothing to the parcel, so a subclass's lazily cached values are rebuilt after
     * unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Equality and hashing come entirely from SprocketDevice, so the cached state of subclasses
     * plays no part.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * HPLPPZinkDevice reads this helper in getFeatures and getColorMap.
     */
    public abstract DeviceSupportHelper getSupportHelper();

    /**
     * Implementations start from getBaseFeatureTableBuilder, add their own entries, then build.
     */
    public abstract FeatureTable createBaseFeatureTable();

    /**
     * Returns an unbuilt builder so subclasses can add fields such as colour palettes. Each call
     * makes a new builder, so one table's additions never reach another.
     */
    protected FeatureTable.Builder getBaseFeatureTableBuilder() {

        FeatureTable.Builder baseFeaturesBuilder = new FeatureTable.Builder();

        // The update type BACKGROUND and the timing SHUTDOWN listed here are the same identifiers
        // HPLPPZinkDevice.getFeatures asks the support helper about.
        baseFeaturesBuilder.setAttributes(
                SystemAttributeFields.SOFTWARE_VERSION,
                SystemAttributeFields.PROTOCOL_VERSION,
                SystemAttributeFields.IMMUTABLE_NAME,
                SystemAttributeFields.CUSTOM_NAME,
                SystemAttributeFields.SERIAL_NUMBER,
                SystemAttributeFields.DEVICE_ID,
                SystemAttributeFields.SECURITY_MODE,
                SystemAttributeFields.FEATURE_SET_VERSION,
                SystemAttributeFields.DEVICE_SUPER_MODEL,
                SystemAttributeFields.BLUETOOTH_MAC_ADDRESS,
                SystemAttributeFields.HARDWARE_VERSION,
                SystemAttributeFields.DEVICE_SUB_MODEL,
                SystemAttributeFields.SETUP,
                SystemAttributeFields.BORN_ON_DATE)
                .setConfigs(
                        SystemConfigAttribute.SLEEP_TIMER,
                        SystemConfigAttribute.OFF_TIMER,
                        SystemConfigAttribute.USER_COLOR,
                        SystemConfigAttribute.PAUSE_PRINTING,
                        SystemConfigAttribute.HOSTS_THRESHOLD)
                .setJobProperties(
                        JobPropertyFields.JOB_COLOR_LABEL,
                        JobPropertyFields.SUBMISSION_TIME)
                .setStatus(
                        StatusFields.SYSTEM_FLAGS,
                        StatusFields.PRINT_STATUS,
                        StatusFields.BATTERY_LEVEL,
                        StatusFields.PRINT_PROGRESS,
                        StatusFields.CURRENT_JOB,
                        StatusFields.BATTERY_STATUS,
                        StatusFields.QUEUE_STATUS,
                        StatusFields.NUMBER_OF_HOSTS)
                .setTriggerActions(TriggerActionIdentifier.RESUME_PRINT)
                .setMetricsDatasets((byte) 1)
                .setUpdateTypes(UpdateTypeIdentifier.BACKGROUND)
                .setUpdateTimings(UpdateTimingIdentifier.NOW, UpdateTimingIdentifier.SHUTDOWN);

        return baseFeaturesBuilder;
    }

}
