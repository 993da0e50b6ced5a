/*
 * Lets the mock printer be built from a rules object by passing it straight to
 * MockedSprocketDevice; it adds nothing of its own.
 */
package com.hp.impulselib.bt.mock;

/**
 * The mocked printer the admin menu switches to: a MockedSprocketDevice built from the configured
 * rule set.
 */
public class MockedDevice extends MockedSprocketDevice {
    public MockedDevice(MockedSprocketDeviceRules rules) {
        super(rules);
    }
}
