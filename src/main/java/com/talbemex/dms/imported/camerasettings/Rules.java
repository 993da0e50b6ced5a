/*
 * Holds one rule's filters, bounds and actions, and decides in matches whether the rule applies.
 * Every filter and bound that is set must pass, and unset ones are skipped, so a rule with nothing
 * set matches every device. Versions are compared field by field as integers.
 */
package com.talbemex.dms.imported.camerasettings;

import android.os.Build;

import java.util.List;

/**
 * A knowledge-base rule: device filters, SDK and OS version bounds, and the actions to apply on a
 * device that matches.
 */
public class Rules {
    private List<Actions> mActions;
    private ModelName mModelName;
    private Brand mBrand;
    private Hardware mHardware;
    private Manufacturer mManufacturer;
    private String mMaxDMSDKVersion;
    private String mMinDMSDKVersion;
    private String mMaxOSVersion;
    private String mMinOSVersion;
    private String mRuleName;

    public void setActions(List<Actions> actions) { mActions = actions; }
    public void setModelName(ModelName modelName) { mModelName = modelName; }
    public void setBrand(Brand brand) { mBrand = brand; }
    public void setHardware(Hardware hardware) { mHardware = hardware; }
    public void setManufacturer(Manufacturer manufacturer) { mManufacturer = manufacturer; }
    public void setMaxDMSDKVersion(String v) { mMaxDMSDKVersion = v; }
    public void setMinDMSDKVersion(String v) { mMinDMSDKVersion = v; }
    public void setMaxOSVersion(String v) { mMaxOSVersion = v; }
    public void setMinOSVersion(String v) { mMinOSVersion = v; }
    public void setRuleName(String ruleName) { mRuleName = ruleName; }

    public List<Actions> getActions() { return mActions; }
    public String getRuleName() { return mRuleName; }

    /** True when this device and SDK version pass every filter and bound of the rule. */
    public boolean matches(String sdkVersion) {
        if (mModelName != null && !mModelName.isMatch()) return false;
        if (mBrand != null && !mBrand.isMatch()) return false;
        if (mHardware != null && !mHardware.isMatch()) return false;
        if (mManufacturer != null && !mManufacturer.isMatch()) return false;
        // Bounds are inclusive: an SDK version equal to the minimum or the maximum passes.
        if (mMinDMSDKVersion != null && compareVersions(sdkVersion, mMinDMSDKVersion) < 0) return false;
        if (mMaxDMSDKVersion != null && compareVersions(sdkVersion, mMaxDMSDKVersion) > 0) return false;
        // The OS bounds are compared with the API level as a one-field version, so a bound of "26"
        // works as expected and "8.0" is read as 8.
        String os = Integer.toString(Build.VERSION.SDK_INT);
        if (mMinOSVersion != null && compareVersions(os, mMinOSVersion) < 0) return false;
        if (mMaxOSVersion != null && compareVersions(os, mMaxOSVersion) > 0) return false;
        return true;
    }

    static int compareVersions(String a, String b) {
        // Missing fields count as 0, so "2.12" equals "2.12.0". Fields compare as numbers, so
        // "2.12.2" is greater than "2.9".
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parse(pa[i]) : 0;
            int y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // Non-numeric or empty fields, such as "1-beta", count as 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
