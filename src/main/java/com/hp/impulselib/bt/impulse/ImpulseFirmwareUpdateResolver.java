/*
 * Decides whether an offered firmware version string is newer than, equal to or older than the
 * version the Impulse accessory reports, and only for the DEFAULT update type.
 */
package com.hp.impulselib.bt.impulse;

import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;

public class ImpulseFirmwareUpdateResolver implements SprocketFirmwareUpdateResolver {
    private final ImpulseAccessoryInfo mAccessoryInfo;

    public ImpulseFirmwareUpdateResolver(final ImpulseAccessoryInfo info) {
        mAccessoryInfo = info;
    }

    @Override
    public Result compareVersion(final SprocketUpdateParameters.UpdateType target, final String version) {
        // Any other update type gets NOT_APPLICABLE without looking at the version.
        if (target != SprocketUpdateParameters.UpdateType.DEFAULT) {
            return Result.NOT_APPLICABLE;
        }
        // A positive result means the offered version is newer than the device's, which is reported
        // as the server being greater.
        final int compareResult = compareVersions(version, mAccessoryInfo.getFWVersionString());
        if (compareResult == 0) {
            return SprocketFirmwareUpdateResolver.Result.SAME;
        } else if (compareResult > 0) {
            return SprocketFirmwareUpdateResolver.Result.SERVER_GREATER;
        } else {
            return SprocketFirmwareUpdateResolver.Result.SERVER_LESSER;
        }
    }

    /**
     * Compares dot-separated versions segment by segment. Segments that are all digits compare
     * numerically: length first, then text, after dropping leading zeros. So "1.10" beats "1.9",
     * and "1.02" equals "1.2", with no integer parsing that could overflow. Any other segment pair
     * compares as plain strings.
     */
    private static int compareVersions(final String a, final String b) {
        final String[] left = a.split("\\.");
        final String[] right = b.split("\\.");
        for (int i = 0; i < Math.min(left.length, right.length); i++) {
            int c;
            if (left[i].matches("\\d+") && right[i].matches("\\d+")) {
                // The lookahead keeps the last digit, so "000" becomes "0" rather than an empty
                // string.
                final String l = left[i].replaceFirst("^0+(?=\\d)", "");
                final String r = right[i].replaceFirst("^0+(?=\\d)", "");
                c = l.length() != r.length() ? l.length() - r.length() : l.compareTo(r);
            } else {
                c = left[i].compareTo(right[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        // When every shared segment matches, the version with more segments is greater: "1.2.0"
        // against "1.2" gives 1.
        return left.length - right.length;
    }
}
