/*
 * Request body for the software update check: a reference block identifying the printer model and
 * a state block carrying its current firmware versions. build fills the reference with fixed
 * vendor, class and revision values plus a product name derived from the device type. It fills the
 * state from the accessory info held in the device state, adding the two extra version strings
 * only for MAUI devices. Gson serializes the nested objects under their field names, except
 * device_class.
 */
package com.hp.impulse.sprocket.network.softwareupdate;

import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.bt.impulse.ImpulseAccessoryInfo;
import com.hp.impulselib.bt.maui.MauiAccessoryInfo;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;

import java.util.Locale;

public class CheckVersionRequestData {

    /**
     * Both blocks are created eagerly so build can assign their fields directly.
     */
    private Reference reference = new Reference();
    private State state = new State();

    public static CheckVersionRequestData build(SprocketDevice device, SprocketDeviceState state) {
        CheckVersionRequestData requestData
                = new CheckVersionRequestData();

        requestData.reference.vendor = "hp";
        requestData.reference.deviceClass = "printer";
        requestData.reference.revision = "1";
        requestData.reference.product = getProductName(device);
        requestData.state.fw = getSoftwareVersion(state);
        // Assumes a MAUI device's state holds MauiAccessoryInfo; any other info type would make
        // these casts throw ClassCastException. For other device types tmd and cnx stay null, and
        // Gson's default settings leave null fields out of the JSON.
        if (device.getDeviceType() == SprocketDeviceType.MAUI) {
            requestData.state.tmd = ((MauiAccessoryInfo) state.getInfo()).getTMDVersion();
            requestData.state.cnx = ((MauiAccessoryInfo) state.getInfo()).getCNXVersion();
        }

        return requestData;
    }

    /**
     * Picks the firmware string by the runtime class of the accessory info, checking the three
     * info classes in turn; any other class, or null info, gives null.
     */
    private static String getSoftwareVersion(SprocketDeviceState state) {
        SprocketAccessoryInfo accessoryInfo = state.getInfo();
        if (accessoryInfo instanceof HPLPPAccessoryInfo) {
            return ((HPLPPAccessoryInfo) accessoryInfo).getSoftwareVersion();
        }
        if (accessoryInfo instanceof MauiAccessoryInfo) {
            return  ((MauiAccessoryInfo) accessoryInfo).getMauiFWVersionString();
        }
        if (accessoryInfo instanceof ImpulseAccessoryInfo) {
            return ((ImpulseAccessoryInfo) accessoryInfo).getFWVersionString();
        }
        return null;
    }

    /**
     * Lowercases the device type's toString with Locale.ROOT, so the result does not vary with the
     * phone's language, then drops underscores; for example, a type printing as ABC_DEF becomes
     * abcdef.
     */
    private static String getProductName(SprocketDevice device) {
        return device.getDeviceType().toString().toLowerCase(Locale.ROOT).replace("_", "");
    }

    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public static class Reference {

        private String vendor;
        @SerializedName("device_class")
        private String deviceClass;
        private String product;
        private String revision;

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getDeviceClass() {
            return deviceClass;
        }

        public void setDeviceClass(String deviceClass) {
            this.deviceClass = deviceClass;
        }

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getRevision() {
            return revision;
        }

        public void setRevision(String revision) {
            this.revision = revision;
        }

    }

    public static class State {

        private String fw;
        private String tmd;
        private String cnx;

        public String getFw() {
            return fw;
        }

        public void setFw(String fw) {
            this.fw = fw;
        }

        public String getTmd() {
            return tmd;
        }

        public void setTmd(String tmd) {
            this.tmd = tmd;
        }

        public String getCnx() {
            return cnx;
        }

        public void setCnx(String cnx) {
            this.cnx = cnx;
        }

    }

}
