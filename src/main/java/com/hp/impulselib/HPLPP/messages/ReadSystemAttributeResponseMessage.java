/*
 * Decodes a system-attribute reply, which is a sequence of tagged entries. Each
 * SystemAttributeFields byte is followed by a value read according to that tag: strings for names
 * and versions, shorts for the protocol, model and feature-set numbers, single bytes for security
 * mode and setup, a UUID, a MAC address string and a timestamp. Every field starts null and is set
 * only when its tag appears, so getters return null for anything the device omitted. A tag byte
 * that valueOf cannot map is rejected before the switch.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;
import com.hp.impulselib.HPLPP.messages.model.SystemAttributeFields;

import java.util.UUID;

public class ReadSystemAttributeResponseMessage extends BaseMessage {

    /**
     * All reference or boxed types, and null until the matching tag is parsed.
     */
    private String softwareVersion;
    private Short protocolVersion;
    private String immutableName;
    private String customName;
    private String serialNumber;
    private UUID deviceId;
    private String deviceBluetoothMacAddress;
    private String hardwareVersion;
    private Long bornOnDate;
    private Short deviceSuperModel;
    private Short deviceSubModel;
    private Byte securityMode;
    private Short featureSetVersion;
    private Byte setup;

    public ReadSystemAttributeResponseMessage() {
        super(CommandCode.RD_SYS_ATT_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) throws DeserializeParseException {

        // Consumes the buffer to its end, and a tag repeated in the reply overwrites the earlier
        // value.
        while (buffer.remaining() > 0) {
            byte b = buffer.readByte();
            SystemAttributeFields field = SystemAttributeFields.valueOf(b);
            // A switch on a null enum would throw NullPointerException, so an unmapped tag is
            // turned into the same DeserializeParseException used for unhandled tags.
            if(field == null) {
                throw new DeserializeParseException("Invalid Argument");
            }
            switch(field) {
                case SOFTWARE_VERSION:
                    softwareVersion = buffer.readString();
                    break;
                case PROTOCOL_VERSION:
                    protocolVersion = buffer.readShort();
                    break;
                case IMMUTABLE_NAME:
                    immutableName = buffer.readString();
                    break;
                case CUSTOM_NAME:
                    customName = buffer.readString();
                    break;
                case SERIAL_NUMBER:
                    serialNumber = buffer.readString();
                    break;
                case DEVICE_ID:
                    // readUUID produces a java.util.UUID directly, so no conversion is needed
                    // afterwards.
                    deviceId = buffer.readUUID();
                    break;
                case SECURITY_MODE:
                    securityMode = buffer.readByte();
                    break;
                case FEATURE_SET_VERSION:
                    featureSetVersion = buffer.readShort();
                    break;
                case DEVICE_SUPER_MODEL:
                    deviceSuperModel = buffer.readShort();
                    break;
                case DEVICE_SUB_MODEL:
                    deviceSubModel = buffer.readShort();
                    break;
                case BLUETOOTH_MAC_ADDRESS:
                    // readMacAddress gives the address as a String, not as raw bytes.
                    deviceBluetoothMacAddress = buffer.readMacAddress();
                    break;
                case HARDWARE_VERSION:
                    hardwareVersion = buffer.readString();
                    break;
                case BORN_ON_DATE:
                    // readJavaTimestamp yields a long, which is stored boxed so that absence stays
                    // visible as null.
                    bornOnDate = buffer.readJavaTimestamp();
                    break;
                case SETUP:
                    setup = buffer.readByte();
                    break;
                // Reached by a tag that SystemAttributeFields knows but that has no case here. Its
                // value width is unknown, so the rest of the buffer cannot be parsed.
                default:
                    throw new DeserializeParseException("Invalid Argument");
            }
        }

    }

    /**
     * Returns the value as parsed, or null when the tag was absent. The same holds for every
     * getter below.
     */
    public Short getDeviceSubModel() {
        return deviceSubModel;
    }

    public Short getDeviceSuperModel() {
        return deviceSuperModel;
    }

    public Short getFeatureSetVersion() {
        return featureSetVersion;
    }

    public Byte getSecurityMode() {
        return securityMode;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public Short getProtocolVersion() {
        return protocolVersion;
    }

    public String getImmutableName() {
        return immutableName;
    }

    public String getCustomName() {
        return customName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public UUID getDeviceId() {
        return deviceId;
    }

    public String getDeviceBluetoothMacAddress() {
        return deviceBluetoothMacAddress;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public Long getBornOnDate() {
        return bornOnDate;
    }

    public Byte getSetup() {
        return setup;
    }
}
