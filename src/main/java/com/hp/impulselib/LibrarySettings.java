/*
 * A singleton facade: each setter writes one switch through to SprocketServiceOverrideOptions,
 * fetching that singleton afresh on every call. getMockedDevice reads the stored mock switch, type
 * and prefab rule set back and builds a new mocked printer from them.
 */
package com.hp.impulselib;

import com.hp.impulselib.bt.mock.MockedDevice;
import com.hp.impulselib.bt.mock.MockedSprocketDevicePrefabRuleFactory;
import com.hp.impulselib.bt.mock.MockedSprocketDeviceRules;
import com.hp.impulselib.device.SprocketDeviceType;

/**
 * The library's switches as the app's admin menu names them. Each one is stored in
 * SprocketServiceOverrideOptions, which the service, clients and protocols read.
 */
public class LibrarySettings {
    /**
     * Created eagerly when the class loads; it has no state of its own.
     */
    private static final LibrarySettings INSTANCE = new LibrarySettings();

    private LibrarySettings() {
    }

    public static LibrarySettings getInstance() {
        return INSTANCE;
    }

    private static SprocketServiceOverrideOptions options() {
        return SprocketServiceOverrideOptions.getInstance();
    }

    public void setForgetAllDevices(boolean value) {
        options().setForgetAllDevices(value);
    }

    public void setHplppFullCompliance(boolean value) {
        options().setHplppForceFullCompliance(value);
    }

    public void setHplppForceReverseConnect(boolean value) {
        options().setHPLPPForceReverseConnect(value);
    }

    public void setHplppStayOnBle(boolean value) {
        options().setHPLPPForceStayOnBLE(value);
    }

    public void setShowBandwidthToast(boolean value) {
        options().setShowBandwidthToast(value);
    }

    public void setPreventAutoReconnect(boolean value) {
        options().setPreventAutoReconnect(value);
    }

    public void setPreventLastUsedClient(boolean value) {
        options().setPreventUseLastActiveClient(value);
    }

    public void setDisableProtocolTimeouts(boolean value) {
        options().setDisableTimeouts(value);
    }

    /**
     * The mock switch, device type and rule set are stored together in one call.
     */
    public void setMockSettings(boolean mockDevice, SprocketDeviceType type, MockedSprocketDevicePrefabRuleFactory.Set rules) {
        options().setMockOptions(mockDevice, type, rules);
    }

    /** A new mocked printer built from the mock settings, or null while mocking is off or incomplete. */
    public MockedDevice getMockedDevice() {
        if (!options().isMockedDevice()) {
            return null;
        }
        // Both the rule set and the type are read at call time, so the latest setMockSettings
        // applies, and every call builds a fresh device. The mock switch is the only check made
        // before building.
        MockedSprocketDeviceRules rules = MockedSprocketDevicePrefabRuleFactory.createRuleSet(
                options().getMockedPrefabRules(), options().getMockedDeviceType());
        return new MockedDevice(rules);
    }
}
