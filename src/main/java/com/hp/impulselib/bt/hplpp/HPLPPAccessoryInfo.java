/*
 * Collects a printer's status, configuration, attribute and color-map readings into one Parcelable
 * object and exposes them to the generic accessory layer as a key/value map. Each of the four load
 * methods copies only the non-null fields of its source, so repeated loads overwrite values field
 * by field and leave absent fields untouched. The full constructor runs all four loads and then
 * starts an asynchronous registration with the remote thing service: it logs an analytics event,
 * fetches known things, then either updates the matching thing or checks whether it can be
 * associated, ending in an association call where needed. getKeys builds its map lazily from the
 * loaded fields, translating timer integers into enumerated values through HPLPPConfigurations.
 */
package com.hp.impulselib.bt.hplpp;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.cyvotia.analytics.predifined.ThingInfoAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingReportedStatusModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;
import com.cyvotia.thing.model.enums.UpdateThingError;
import com.hp.impulselib.HPLPP.messages.ReadStatusResponseMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemAttributeResponseMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemConfigResponseMessage;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.keys.SprocketAccessoryKey.EnumeratedTimeValue;
import com.hp.impulselib.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HPLPPAccessoryInfo extends SprocketAccessoryInfo {

    /**
     * Rebuilds instances through the protected Parcel constructor, whose read order must stay
     * identical to the write order in writeToParcel.
     */
    public static final
    Parcelable.Creator<HPLPPAccessoryInfo> CREATOR = new Parcelable.Creator<HPLPPAccessoryInfo>() {
        public HPLPPAccessoryInfo createFromParcel(Parcel source) {
            return new HPLPPAccessoryInfo(source);
        }

        public HPLPPAccessoryInfo[] newArray(int size) {
            return new HPLPPAccessoryInfo[size];
        }
    };

    private RgbColor userColor;
    private int sleepTimer;
    private boolean pausePrinting;
    private byte batteryState;
    /**
     * Boxed so that a status message without a battery reading leaves it null; createMap then
     * omits BATTERY_LEVEL.
     */
    private Integer batteryLevel;
    private int systemFlags;
    public int printStatus;
    private int printProgress;
    private int currentJob;
    private String softwareVersion;
    private short protocolVersion;
    private String immutableName;
    private String customName;
    public String serialNumber;
    private UUID deviceID;
    private byte securityMode;
    private short featureSetVersion;
    private short deviceSuperModel;
    private short deviceSubModel;
    private String stringHardwareVersion;
    private int autoPowerOff;
    private MappedColorCollection colorCollection;
    /**
     * These boxed fields stay null until a message or caller supplies them; createMap skips
     * SETUP_VERSION, JOB_COLOR and NUMBER_OF_CONNECTIONS when null, while BORN_ON_DATE is stored
     * even when null.
     */
    private Long bornOnDate;
    private Byte setup;
    private RgbColor allocatedJobColor;
    private Integer numberOfHosts;
    /**
     * Cache returned by getKeys; null until the first call builds it.
     */
    private Map<SprocketAccessoryKey.Key<?>, Object> mKeys;

    /**
     * Leaves every field at its Java default until load methods fill it.
     */
    public HPLPPAccessoryInfo() {
    }

    /**
     * Stored as given; it reaches the key map as JOB_COLOR only when non-null.
     */
    public void loadAllocatedJobColor(RgbColor jobColor) {
        allocatedJobColor = jobColor;
    }

    /**
     * Only the color map is taken from the device here; the constructor reads its address and type
     * separately.
     */
    public void loadDeviceInformation(HPLPPDevice hplppDevice) {
        colorCollection = hplppDevice.getColorMap();
    }

    /**
     * Every getter is null-checked so a partial status response updates only the fields it
     * carries; primitive fields otherwise keep their previous or default values.
     */
    public void loadStatusInformation(ReadStatusResponseMessage message) {
        if (message.getBatteryLevel() != null)
            batteryLevel = (int) message.getBatteryLevel();

        if (message.getBatteryStatus() != null)
            batteryState = message.getBatteryStatus();

        if (message.getCurrentJob() != null)
            currentJob = (int) message.getCurrentJob();

        if (message.getPrintProgress() != null)
            printProgress = (int) message.getPrintProgress();

        if (message.getSystemFlags() != null)
            systemFlags = message.getSystemFlags();

        if (message.getPrintStatus() != null)
            printStatus = (int) message.getPrintStatus();
        if (message.getNumberOfHosts() != null)
            numberOfHosts = message.getNumberOfHosts();
    }

    /**
     * Same merge rule as the status load: an absent timer, pause flag or color leaves the current
     * field as it is.
     */
    public void loadConfigurationInformation(ReadSystemConfigResponseMessage message) {
        if (message.getOffTimer() != null)
            autoPowerOff = message.getOffTimer();
        if (message.getSleepTimer() != null)
            sleepTimer = message.getSleepTimer();
        if (message.getPausePrinting() != null)
            pausePrinting = message.getPausePrinting();
        if (message.getUserColor() != null)
            userColor = message.getUserColor();
    }

    /**
     * Merges attribute data with the same rule, so a response carrying only a custom name changes
     * nothing else.
     */
    public void loadAttributeInformation(ReadSystemAttributeResponseMessage message) {
        if (message.getCustomName() != null)
            customName = message.getCustomName();
        if (message.getDeviceId() != null)
            deviceID = message.getDeviceId();
        if (message.getDeviceSubModel() != null)
            deviceSubModel = message.getDeviceSubModel();
        if (message.getDeviceSuperModel() != null)
            deviceSuperModel = message.getDeviceSuperModel();
        if (message.getFeatureSetVersion() != null)
            featureSetVersion = message.getFeatureSetVersion();
        if (message.getImmutableName() != null)
            immutableName = message.getImmutableName();
        if (message.getProtocolVersion() != null)
            protocolVersion = message.getProtocolVersion();
        if (message.getSecurityMode() != null)
            securityMode = message.getSecurityMode();
        if (message.getSerialNumber() != null)
            serialNumber = message.getSerialNumber();
        if (message.getSoftwareVersion() != null)
            softwareVersion = message.getSoftwareVersion();
        if (message.getHardwareVersion() != null)
            stringHardwareVersion = message.getHardwareVersion();
        if (message.getBornOnDate() != null)
            bornOnDate = message.getBornOnDate();
        if (message.getSetup() != null)
            setup = message.getSetup();
    }

    /**
     * Loads all three messages and the device color map before registration starts, so the fields
     * are filled even if registration fails. Any exception inside the try block is printed and
     * swallowed, leaving a usable object with registration skipped.
     */
    public HPLPPAccessoryInfo(HPLPPDevice hplppDevice, ReadStatusResponseMessage statusMessage,
                              ReadSystemConfigResponseMessage configMessage, ReadSystemAttributeResponseMessage attributeMessage) {
        Log.e("alex_id", "HPLPPAccessoryInfo:   170");
        loadStatusInformation(statusMessage);
        loadConfigurationInformation(configMessage);
        loadAttributeInformation(attributeMessage);
        loadDeviceInformation(hplppDevice);

        try {
            // The model name is the immutable name cut before its first "(" and trimmed: "Printer
            // X (1234)" has "(" at index 10, giving "Printer X". A name without "(" makes
            // substring throw, and a null battery level fails when unboxed to int; both end in the
            // catch. The device type's enum name becomes the thing name in later calls.
            setThingId(hplppDevice.getAddress(), attributeMessage.getSoftwareVersion(),
                    attributeMessage.getImmutableName().substring(0, attributeMessage.getImmutableName().indexOf("(")).trim(),
                    statusMessage.getBatteryLevel(), hplppDevice.getDeviceType().name());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method but not the other shifts every later read.
     */
    protected HPLPPAccessoryInfo(Parcel in) {
        userColor = in.readParcelable(RgbColor.class.getClassLoader());
        sleepTimer = in.readInt();
        // The flag travels as an int, 1 for true and anything else read as false.
        pausePrinting = 1 == in.readInt();
        systemFlags = in.readInt();
        printStatus = in.readInt();
        printProgress = in.readInt();
        currentJob = in.readInt();
        softwareVersion = in.readString();
        // Short values are written as boxed objects by writeValue and unboxed here on assignment.
        protocolVersion = (Short) in.readValue(short.class.getClassLoader());
        immutableName = in.readString();
        customName = in.readString();
        serialNumber = in.readString();
        deviceID = (java.util.UUID) in.readValue(UUID.class.getClassLoader());
        securityMode = in.readByte();
        featureSetVersion = (Short) in.readValue(short.class.getClassLoader());
        deviceSuperModel = (Short) in.readValue(short.class.getClassLoader());
        deviceSubModel = (Short) in.readValue(short.class.getClassLoader());
        stringHardwareVersion = in.readString();
        autoPowerOff = in.readInt();
        colorCollection = in.readParcelable(MappedColorCollection.class.getClassLoader());
        bornOnDate = (Long) in.readValue(Long.class.getClassLoader());
        setup = (Byte) in.readValue(Byte.class.getClassLoader());
        allocatedJobColor = in.readParcelable(RgbColor.class.getClassLoader());
        numberOfHosts = (Integer) in.readValue(Integer.class.getClassLoader());
        batteryLevel = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable parcelables and boxed values go through writeParcelable and writeValue, which
        // record null markers; primitives go through writeInt and writeByte.
        dest.writeParcelable(userColor, flags);
        dest.writeInt(sleepTimer);
        dest.writeInt((pausePrinting) ? 1 : 0);
        dest.writeInt(systemFlags);
        dest.writeInt(this.printStatus);
        dest.writeInt(printProgress);
        dest.writeInt(currentJob);
        dest.writeString(softwareVersion);
        dest.writeValue(protocolVersion);
        dest.writeString(immutableName);
        dest.writeString(customName);
        dest.writeString(serialNumber);
        dest.writeValue(deviceID);
        dest.writeByte(securityMode);
        dest.writeValue(featureSetVersion);
        dest.writeValue(deviceSuperModel);
        dest.writeValue(deviceSubModel);
        dest.writeString(stringHardwareVersion);
        dest.writeInt(autoPowerOff);
        dest.writeParcelable(colorCollection, flags);
        dest.writeValue(bornOnDate);
        dest.writeValue(setup);
        dest.writeParcelable(allocatedJobColor, flags);
        dest.writeValue(numberOfHosts);
        dest.writeValue(batteryLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unrecognised stored values come back as After1hour, so the map never shows a raw number.
     */
    private EnumeratedTimeValue getAutoOffValue() {
        return HPLPPConfigurations.getAutoOffEnumeration(autoPowerOff);
    }

    /**
     * Unrecognised stored values come back as After3min.
     */
    private EnumeratedTimeValue getSleepValue() {
        return HPLPPConfigurations.getSleepEnumeration(sleepTimer);
    }

    /**
     * Fills the cache from the current fields. USER_COLOR, BATTERY_LEVEL, SETUP_VERSION,
     * SERIAL_NUMBER, JOB_COLOR and NUMBER_OF_CONNECTIONS are added only when non-null; the
     * remaining keys are always present, possibly holding null, which HashMap allows.
     */
    private synchronized void createMap() {
        mKeys = new HashMap<>();
        mKeys.put(SprocketAccessoryKey.AUTO_OFF, getAutoOffValue());
        mKeys.put(SprocketAccessoryKey.AUTO_SLEEP, getSleepValue());
        if (userColor != null)
            mKeys.put(SprocketAccessoryKey.USER_COLOR, userColor);
        mKeys.put(SprocketAccessoryKey.COLOR_MAPS, colorCollection);
        mKeys.put(SprocketAccessoryKey.PAUSE_PRINTING, pausePrinting);
        mKeys.put(SprocketAccessoryKey.FIRMWARE_VERSION, softwareVersion);
        mKeys.put(SprocketAccessoryKey.HARDWARE_VERSION, stringHardwareVersion);
        if (getBatteryLevel() != null)
            mKeys.put(SprocketAccessoryKey.BATTERY_LEVEL, batteryLevel);
        mKeys.put(SprocketAccessoryKey.BATTERY_STATUS, getBatteryState());
        mKeys.put(SprocketAccessoryKey.IMMUTABLE_NAME, immutableName);
        mKeys.put(SprocketAccessoryKey.CUSTOM_NAME, customName);
        mKeys.put(SprocketAccessoryKey.BORN_ON_DATE, bornOnDate);
        if (setup != null)
            mKeys.put(SprocketAccessoryKey.SETUP_VERSION, (int) setup);
        // Always 32, the fixed limit from HPLPPConfigurations.
        mKeys.put(SprocketAccessoryKey.CUSTOM_NAME_MAX_LENGTH, HPLPPConfigurations.getMaxCustomNameSizeBytes());
        if (serialNumber != null) {
            mKeys.put(SprocketAccessoryKey.SERIAL_NUMBER, serialNumber);
        }
        if (allocatedJobColor != null) {
            mKeys.put(SprocketAccessoryKey.JOB_COLOR, allocatedJobColor);
        }
        if (numberOfHosts != null) {
            mKeys.put(SprocketAccessoryKey.NUMBER_OF_CONNECTIONS, numberOfHosts);
        }
    }

    @Override
    protected Map<SprocketAccessoryKey.Key<?>, Object> getKeys() {
        // Built once: because mKeys stays set, load calls made after the first getKeys are not
        // reflected in the returned map.
        if (mKeys == null)
            createMap();
        return mKeys;
    }

    @Override
    protected List<?> getEnumeration(SprocketAccessoryKey.Key<?> key) {
        if (key.equals(SprocketAccessoryKey.AUTO_OFF))
            return HPLPPConfigurations.getAutoOffOptions();
        else if (key.equals(SprocketAccessoryKey.AUTO_SLEEP)) {
            return HPLPPConfigurations.getSleepOptions();
        } else {
            return null;
        }
    }

    @Override
    public SprocketDeviceOptionsRequest createOptionsRequest() {
        return new HPLPPDeviceOptionsRequest();
    }

    public UUID getDeviceID() {
        return deviceID;
    }

    public Long getBornOnDate() {
        return bornOnDate;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public int getSystemFlags() {
        return systemFlags;
    }

    /**
     * Converted on each call from the raw byte; the result is null when the byte matches none of
     * the four mapped states.
     */
    public SprocketAccessoryKey.BatteryStatus getBatteryState() {
        return HPLPPConfigurations.getBatteryStatusEnum(batteryState);
    }

    /**
     * Reports an analytics event with firmware, trimmed model name and address, then fetches the
     * things known to the service. Only the first fetched thing is compared with the address: a
     * match leads to an update, anything else, including an empty list or a match further down the
     * list, leads to the association check. A fetch error ends the flow.
     */
    private void setThingId(final String address, final String fw_version, final String modalName, final int batteryPercentage, final String fw_modalname) {

        Copilot.getInstance().Report.logEvent(new ThingInfoAnalyticsEvent(fw_version,modalName,address));

        Copilot.getInstance().Manage.CopilotConnect.Thing.fetchThings()
                .build()
                .execute(new RequestListener<List<ThingModel>, FetchThingsError>() {
                    @Override
                    public void success(List<ThingModel> result) {
                        // Update the thing if the first one is this printer, otherwise try to associate it
                        if (!AppUtil.isCollectionEmpty(result) && result.get(0).getThingInfo().getPhysicalId().equals(address)) {
                                Log.e("alex_id11", "updateid   367  id :-  " + address + "   response :- id   " + result.get(0).getThingInfo().getPhysicalId());
                            updateThingId(result.get(0).getThingInfo().getPhysicalId(), fw_version, fw_modalname, batteryPercentage);

                        } else {
                                Log.e("alex_id11", "success:  checkforassociate   370");
                            checkIfCanAssociate(address, fw_version, fw_modalname);
                        }
                    }

                    @Override
                    public void error(FetchThingsError error) {
                        error.ordinal();
                    }
                });

    }


    /**
     * Sends the name, firmware and a status holding one battery_status reading, the percentage as
     * a string stamped with the current time. A ThingIsNotAssociated error falls back to
     * associating the thing; success and every other error end the flow.
     */
    private void updateThingId(final String physicalId, final String fw_version, final String fw_modalname, final int batteryPercentage) {
        ArrayList<ThingReportedStatusModel> thingReportedStatusModelArrayList = new ArrayList<>();
        ThingReportedStatusModel thingReportedStatusModel = new ThingReportedStatusModel(new Date(System.currentTimeMillis()), "battery_status", String.valueOf(batteryPercentage));
        thingReportedStatusModelArrayList.add(thingReportedStatusModel);

        Log.e("alex_id1", "updateThingId: mac id :-  " + physicalId);
        Copilot.getInstance().Manage.CopilotConnect.Thing.updateThing(physicalId)
                .withName(fw_modalname)
                .withFirmware(fw_version)
                .withStatus(new ThingStatusModel(new Date(System.currentTimeMillis()), thingReportedStatusModelArrayList))
                .build()
                .execute(new RequestListener<ThingModel, UpdateThingError>() {
                    @Override
                    public void success(ThingModel result) {
                        Log.e("SAM", "SAM Register setAssociateThing: updateThing");

                    }

                    @Override
                    public void error(UpdateThingError error) {
                        Log.e("SAM", "SAM Register setAssociateThing: updateThing error " + error.name());
                        switch (error) {
                            case ThingIsNotAssociated:
                                setAssociateThing(physicalId, fw_version, fw_modalname);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * When the service approves association, the thing is updated using the current batteryLevel
     * field; otherwise it is associated directly. An error ends the flow.
     */
    private void checkIfCanAssociate(final String physicalId, final String fw_version, final String fw_modalname) {
        Copilot.getInstance().Manage.CopilotConnect.Thing.checkIfCanAssociate(physicalId)
                .build()
                .execute(new RequestListener<CanAssociateModel, CanAssociateThingError>() {
                    @Override
                    public void success(CanAssociateModel result) {
                        Log.e("alex_id1", "success:  register   441  mac :- " + physicalId);
                        if (result.isAssociationApproved()) {
                            updateThingId(physicalId, fw_version, fw_modalname, batteryLevel);
                        } else {
                            setAssociateThing(physicalId, fw_version, fw_modalname);
                        }
                    }

                    @Override
                    public void error(CanAssociateThingError error) {
                        Log.e("alex_id1", "success:  error   448  mac :- " + physicalId);
                        error.ordinal();
                    }
                });
    }


    /**
     * Last step on every path that reaches it: associates the address with the given firmware and
     * name, and neither outcome triggers further calls.
     */
    private void setAssociateThing(final String physicalId, final String fw_version, final String fw_modalname) {
        Log.e("alex_id1", "setAssociateThing:  462   physicalid  :- " + physicalId);
        Copilot.getInstance().Manage.CopilotConnect.Thing.associateThing(physicalId, fw_version, fw_modalname)
                .build()
                .execute(new RequestListener<ThingModel, AssociateThingError>() {
                    @Override
                    public void success(ThingModel result) {
                        Log.e("SAM", "SAM Register setAssociateThing:Done  472");
                    }

                    @Override
                    public void error(AssociateThingError error) {
                        Log.e("SAM", "SAM Register setAssociateThing:" + error.name());
                        error.ordinal();

                    }
                });
    }
}
