/*
 * Holds process-wide override switches for the sprocket service: a set of boolean flags plus the
 * settings for a mocked device. One lazily created instance is shared, so a value set through it
 * is seen by every reader. The setters store values without checking them. A mocked device counts
 * as enabled only when the mock flag, the device type and the prefab rules are all set, and
 * createMockedDevice builds a new device from those rules or returns null.
 */
package com.hp.impulselib;

import com.hp.impulselib.bt.mock.MockedSprocketDevice;
import com.hp.impulselib.bt.mock.MockedSprocketDevicePrefabRuleFactory;
import com.hp.impulselib.bt.mock.MockedSprocketDeviceRules;
import com.hp.impulselib.device.SprocketDeviceType;

public class SprocketServiceOverrideOptions {

    /**
     * Stays null until the first getInstance call, which creates the shared instance.
     */
    private static SprocketServiceOverrideOptions INSTANCE = null;

    /**
     * Like every boolean field here, it starts as false until its setter is called.
     */
    private boolean mForgetAllDevices;
    private boolean mHplppForceFullCompliance;
    private boolean mPreventAutoReconnect;
    private boolean mDisableTimeouts;
    private boolean mPreventUseLastActiveClient;
    private boolean mHPLPPForceReverseConnect;
    private boolean mHPLPPForceStayOnBLE;
    private boolean mShowBandwidthToast;
    private boolean mMockDevice;

    /**
     * Null until setMockOptions supplies a value, and treated as "not mocked" by isMockedDevice.
     */
    private SprocketDeviceType mMockedDeviceType;
    private MockedSprocketDevicePrefabRuleFactory.Set mMockedPrefabRules;

    /**
     * Kept private so that instances are obtained only through getInstance.
     */
    private SprocketServiceOverrideOptions(){}

    public static SprocketServiceOverrideOptions getInstance(){
        if (INSTANCE == null){
            INSTANCE = new SprocketServiceOverrideOptions();
        }
        return INSTANCE;
    }

    public boolean isHplppForceFullCompliance() {
        return mHplppForceFullCompliance;
    }

    public boolean isDisableTimeouts() {
        return mDisableTimeouts;
    }

    public boolean isPreventAutoReconnect() {
        return mPreventAutoReconnect;
    }

    public boolean isForgetAllDevices() {
        return mForgetAllDevices;
    }

    public void setForgetAllDevices(final boolean forgetAllDevices) {
        mForgetAllDevices = forgetAllDevices;
    }

    public void setHplppForceFullCompliance(final boolean fullCompliance) {
        mHplppForceFullCompliance = fullCompliance;
    }

    public void setPreventAutoReconnect(final boolean preventAutoReconnect) {
        mPreventAutoReconnect = preventAutoReconnect;
    }

    public void setDisableTimeouts(final boolean disableTimeouts) {
        mDisableTimeouts = disableTimeouts;
    }

    public void setPreventUseLastActiveClient(final boolean preventUseLastActiveClient) {
        mPreventUseLastActiveClient = preventUseLastActiveClient;
    }

    public boolean isPreventUseLastActiveClient() {
        return mPreventUseLastActiveClient;
    }

    public boolean isHPLPPForceReverseConnect() {
        return mHPLPPForceReverseConnect;
    }

    public void setHPLPPForceReverseConnect(final boolean HPLPPForceReverseConnect) {
        mHPLPPForceReverseConnect = HPLPPForceReverseConnect;
    }

    public boolean isHPLPPForceStayOnBLE() {
        return mHPLPPForceStayOnBLE;
    }

    public void setHPLPPForceStayOnBLE(final boolean HPLPPForceStayOnBLE) {
        mHPLPPForceStayOnBLE = HPLPPForceStayOnBLE;
    }

    public boolean isShowBandwidthToast() {
        return mShowBandwidthToast;
    }

    public void setShowBandwidthToast(final boolean showBandwidthToast) {
        this.mShowBandwidthToast = showBandwidthToast;
    }


    public boolean isMockedDevice() {
        // For example, setMockOptions(true, type, null) makes this false, and createMockedDevice
        // then returns null.
        return mMockDevice && mMockedDeviceType != null && mMockedPrefabRules != null;
    }

    public SprocketDeviceType getMockedDeviceType() {
        return mMockedDeviceType;
    }

    public MockedSprocketDevicePrefabRuleFactory.Set getMockedPrefabRules() {
        return mMockedPrefabRules;
    }

    /**
     * Sets all three values together. Passing false for mockDevice turns mocking off but still
     * stores the given type and rules.
     */
    public void setMockOptions(final boolean mockDevice,
                               final SprocketDeviceType mockedDeviceType,
                               final MockedSprocketDevicePrefabRuleFactory.Set mockedPrefabRules) {
        mMockDevice = mockDevice;
        mMockedDeviceType = mockedDeviceType;
        mMockedPrefabRules = mockedPrefabRules;
    }

    /**
     * Returns null while isMockedDevice is false. Otherwise each call builds a new rule set and a
     * new device.
     */
    public MockedSprocketDevice createMockedDevice() {
        MockedSprocketDevice device = null;
        if (isMockedDevice()) {
            MockedSprocketDeviceRules rules =
                    MockedSprocketDevicePrefabRuleFactory.createRuleSet(getMockedPrefabRules(),
                            getMockedDeviceType());
            device = new MockedSprocketDevice(rules);
        }
        return device;
    }
}
