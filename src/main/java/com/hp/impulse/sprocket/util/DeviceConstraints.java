/*
 * Chooses, once at class load, one shared set of device capability flags by matching
 * Build.MANUFACTURER, DEVICE and MODEL against regular-expression rules. Rules are made with the
 * private Builder, checked by add, and tried in list order; the first match wins. Otherwise a
 * default instance with camera two and AR both supported is used. get returns that choice.
 */
package com.hp.impulse.sprocket.util;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceConstraints
{
    /**
     * Assigned only in the static block, so every caller sees the same instance for the life of
     * the process.
     */
    private static DeviceConstraints DEVICE_CONSTRAINTS;

    static {
        final ArrayList<DeviceConstraints> rules = new ArrayList<>();

        // matches() tests whole strings, so "omegar?" accepts omega and omegar, "p1.+" needs at
        // least one character after p1, and "g2x" does not match "g2".
        add(rules, new DeviceConstraints.Builder()
            .manufacturer("LGE")
            .device("g2")
            .device("g3")
            .device("tiger[s6]")
            .device("p1.+")
            .device("h1")
            .device("alicee")
            .device("lucye")
            .device("omegar?")
            .cameraTwo(false)
            .build());

        //find matching configuration or use default
        DEVICE_CONSTRAINTS = new DeviceConstraints();
        // Only the first matching rule applies, so rule order decides between overlapping rules.
        for (final DeviceConstraints dc : rules) {
            if (dc.isMatch()) {
                DEVICE_CONSTRAINTS = dc;
                break;
            }
        }
    }

    public static DeviceConstraints get() {
        return DEVICE_CONSTRAINTS;
    }

    /**
     * A rule with no patterns would match every device, because isMatch starts from true, so it is
     * rejected.
     */
    private static void add(final ArrayList<DeviceConstraints> ar, final DeviceConstraints value) {
        if (value.isEmpty()) {
            throw new RuntimeException("Invalid configuration, please add a non-null rule");
        }
        ar.add(value);
    }

    //null pattern means ignore these values

    private Pattern mManufacturer = null;
    /**
     * Device and model lists are created on first use; patterns within a list are alternatives,
     * while the fields themselves must all match.
     */
    private List<Pattern> mDevice = null;
    private List<Pattern> mModel = null;

    /**
     * Kept unless a rule sets cameraTwo(false).
     */
    private boolean mSupportsCameraTwo = true;
    /**
     * The Builder has no setter for this, so every instance keeps true.
     */
    private boolean mSupportsAr = true;

    private void addDevice(Pattern pattern) {
        if (mDevice == null) {
            mDevice = new ArrayList<>();
        }
        mDevice.add(pattern);
    }

    private void addModel(Pattern pattern) {
        if (mModel == null) {
            mModel = new ArrayList<>();
        }
        mModel.add(pattern);
    }

    private DeviceConstraints() {
    }

    /**
     * True when any pattern matches the whole value.
     */
    private static boolean patternOr(final List<Pattern> ar, final String value) {
        for (final Pattern p : ar) {
            if (p.matcher(value).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * E.g. MANUFACTURER "LGE", DEVICE "h1", no model patterns: the manufacturer matches and the
     * device list matches, so the result is true. Matching is case-sensitive, so "lge" fails.
     */
    private boolean isMatch() {
        boolean ret = true;
        if (mManufacturer != null) {
            ret = mManufacturer.matcher(Build.MANUFACTURER).matches();
        }
        if (ret && mDevice != null) {
            ret = patternOr(mDevice, Build.DEVICE);
        }
        if (ret && mModel != null) {
            ret = patternOr(mModel, Build.MODEL);
        }
        return ret;
    }

    private boolean isEmpty() {
        return (mManufacturer == null && mDevice == null && mModel == null);
    }


    public boolean supportsCameraTwo() { return mSupportsCameraTwo; }

    /** The video AR reveal runs on every device that no rule excludes. */
    public boolean supportsAr() { return mSupportsAr; }

    /**
     * Each Builder wraps one fresh instance, and build returns that same object, so further calls
     * would change a rule already built.
     */
    private static class Builder
    {
        private final DeviceConstraints mDeviceConstraints;
        public Builder() {
            mDeviceConstraints = new DeviceConstraints();
        }

        /**
         * Only one manufacturer pattern is kept; a later call replaces it, while device and model
         * calls accumulate.
         */
        public Builder manufacturer(String pattern) {
            return manufacturer(Pattern.compile(pattern));
        }
        public Builder manufacturer(Pattern pattern) {
            mDeviceConstraints.mManufacturer = pattern;
            return this;
        }
        public Builder device(String pattern) {
            return device(Pattern.compile(pattern));
        }
        public Builder device(Pattern pattern) {
            mDeviceConstraints.addDevice(pattern);
            return this;
        }
        public Builder model(String pattern) {
            return model(Pattern.compile(pattern));
        }
        public Builder model(Pattern pattern) {
            mDeviceConstraints.addModel(pattern);
            return this;
        }

        public Builder cameraTwo(boolean value) {
            mDeviceConstraints.mSupportsCameraTwo = value;
            return this;
        }
        public DeviceConstraints build() { return mDeviceConstraints; }
    }
}
