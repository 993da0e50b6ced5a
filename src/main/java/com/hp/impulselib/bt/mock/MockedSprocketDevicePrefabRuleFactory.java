/*
 * Builds preset rule sets for mocked devices. createRuleSet starts from the field defaults, sets
 * the device type and a prefilled accessory info, then applies the chosen preset's overrides. The
 * accessory info is filled per group of device-type ordinals, and each group takes its auto-off
 * and sleep option lists from a different configuration class. Ordinals with no case get an empty
 * info, so every option request against them is ignored.
 */
package com.hp.impulselib.bt.mock;

import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.bt.hplpp.HPLPPConfigurations;
import com.hp.impulselib.bt.impulse.ImpulseConfigurations;
import com.hp.impulselib.bt.maui.MauiConfigurations;
import com.hp.impulselib.device.GrandBahamaDevice;
import com.hp.impulselib.device.HP200Device;
import com.hp.impulselib.device.HP400Device;
import com.hp.impulselib.device.IbizaDevice;
import com.hp.impulselib.device.LuzonDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.util.SprocketError;

public class MockedSprocketDevicePrefabRuleFactory {

    public enum Set {
        DEFAULT,
        OUT_OF_PAPER
    }

    /**
     * DEFAULT has no case and keeps every field default apart from the device type and accessory
     * info.
     */
    public static MockedSprocketDeviceRules createRuleSet(Set set, SprocketDeviceType deviceType) {
        final MockedSprocketDeviceRules rules = new MockedSprocketDeviceRules();
        rules.deviceType = deviceType;
        // Replaces the empty MockedAccessoryInfo that the rules start with.
        rules.mockedAccessoryInfo = createBaseMockedAccessoryInfoWithDeviceType(deviceType);

        switch (set) {
            case OUT_OF_PAPER:
                // OUT_OF_PAPER starts the printer out of paper and makes every print fail with a
                // paper feed error.
                rules.initialPrinterStatus = SprocketDeviceState.PrinterStatus.OUT_OF_PAPER;
                rules.failPrintingWithError = new ErrorState(SprocketError.ErrorPaperFeed, true);
                break;
        }

        return rules;
    }

    public static MockedAccessoryInfo createBaseMockedAccessoryInfoWithDeviceType(SprocketDeviceType type) {
        final MockedAccessoryInfo info = new MockedAccessoryInfo();

        // Case labels are SprocketDeviceType ordinals
        switch (type.ordinal()) {
            // Ordinals 4, 5, 6 and 9 share one block, and it is the only one that sets AUTO_SLEEP,
            // color, pause and custom name keys.
            case 4:
                // Fall through

            case 5:
                // Fall through

            case 6:
                // Fall through

            case 9: {
                info.set(SprocketAccessoryKey.AUTO_SLEEP, SprocketAccessoryKey.EnumeratedTimeValue.After10min);
                info.set(SprocketAccessoryKey.AUTO_OFF, SprocketAccessoryKey.EnumeratedTimeValue.After1hour);
                info.set(SprocketAccessoryKey.SERIAL_NUMBER, "mock-1234567");
                info.set(SprocketAccessoryKey.FIRMWARE_VERSION, "1.0.0");
                info.set(SprocketAccessoryKey.HARDWARE_VERSION, "5");
                info.set(SprocketAccessoryKey.BATTERY_LEVEL, 95);

                // Colors are looked up only for the five types checked below. Any other type in
                // this group gets no COLOR_MAPS or USER_COLOR key.
                MappedColorCollection colors = null;

                if (type == SprocketDeviceType.IBIZA) {
                    colors = IbizaDevice.getDefaultColorCollection();
                } else if (type == SprocketDeviceType.LUZON) {
                    colors = LuzonDevice.getDefaultColorCollection();
                } else if (type == SprocketDeviceType.GRAND_BAHAMA) {
                    colors = GrandBahamaDevice.getDefaultColorCollection();
                } else if (type == SprocketDeviceType.HP200) {
					colors = HP200Device.getDefaultColorCollection();
				} else if (type == SprocketDeviceType.HP400) {
					colors = HP400Device.getDefaultColorCollection();
				}

                if (colors != null) {
                    info.set(SprocketAccessoryKey.COLOR_MAPS, colors);
                    // The user color is the firmware value of the collection's fallback color.
                    info.set(SprocketAccessoryKey.USER_COLOR, colors.getFallbackColor().getFirmwareColor());
                }

                info.set(SprocketAccessoryKey.PAUSE_PRINTING, false);
                info.set(SprocketAccessoryKey.CUSTOM_NAME, "mocked-" + type);

                // These lists give the choices offered for AUTO_OFF and AUTO_SLEEP in this group.
                info.setEnumeration(SprocketAccessoryKey.AUTO_OFF, HPLPPConfigurations.getAutoOffOptions());
                info.setEnumeration(SprocketAccessoryKey.AUTO_SLEEP, HPLPPConfigurations.getSleepOptions());

                break;
            }

            // Ordinals 1 and 3 get only the basic keys, with auto-off options from
            // ImpulseConfigurations.
            case 1:
				// Fall through

			case 3: {
                info.set(SprocketAccessoryKey.AUTO_OFF, SprocketAccessoryKey.EnumeratedTimeValue.After10min);
                info.set(SprocketAccessoryKey.SERIAL_NUMBER, "mock-1234567");
                info.set(SprocketAccessoryKey.FIRMWARE_VERSION, "1.0.0");
                info.set(SprocketAccessoryKey.HARDWARE_VERSION, "5");
                info.set(SprocketAccessoryKey.BATTERY_LEVEL, 95);

                info.setEnumeration(SprocketAccessoryKey.AUTO_OFF, ImpulseConfigurations.getAutoOffOptions());

                break;
            }

			// Ordinal 2 matches the previous block except that its auto-off options come from
			// MauiConfigurations.
			case 2: {
                info.set(SprocketAccessoryKey.AUTO_OFF, SprocketAccessoryKey.EnumeratedTimeValue.After10min);
                info.set(SprocketAccessoryKey.SERIAL_NUMBER, "mock-1234567");
                info.set(SprocketAccessoryKey.FIRMWARE_VERSION, "1.0.0");
                info.set(SprocketAccessoryKey.HARDWARE_VERSION, "5");
                info.set(SprocketAccessoryKey.BATTERY_LEVEL, 95);

                info.setEnumeration(SprocketAccessoryKey.AUTO_OFF, MauiConfigurations.getAutoOffOptions());

                break;
            }
        }

        // Unlisted ordinals, such as 0, reach here with no keys set.
        return info;
    }
}
