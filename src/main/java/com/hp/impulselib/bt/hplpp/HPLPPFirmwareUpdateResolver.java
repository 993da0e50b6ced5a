/*
 * Decides whether a firmware version string from a server is newer, older or the same as the
 * software version the accessory reports. compareVersion handles only the DEFAULT update type,
 * returns SAME on a case-insensitive exact match, and otherwise lets hplppCompare choose
 * SERVER_GREATER or SERVER_LESSER. hplppCompare checks both strings against a fixed
 * twelve-character format before comparing a segment at a fixed offset.
 */
package com.hp.impulselib.bt.hplpp;

import android.util.Log;

import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;

public class HPLPPFirmwareUpdateResolver implements SprocketFirmwareUpdateResolver {
    private static final String LOG_TAG = HPLPPFirmwareUpdateResolver.class.getSimpleName();

    private static final int HPLPP_VERSION_LENGTH = 4;
    private static final int HPLPP_VERSION_INDEX = 6; // Location of version in string
    private static final int HPLPP_FW_LENGTH = 12; // Total number of characters in valid FW strings

    private final HPLPPAccessoryInfo mAccessoryInfo;

    public HPLPPFirmwareUpdateResolver(HPLPPAccessoryInfo accessoryInfo) {
        mAccessoryInfo = accessoryInfo;
    }

    @Override
    public SprocketFirmwareUpdateResolver.Result compareVersion(SprocketUpdateParameters.UpdateType updateType, String serverVersion) {
        if (updateType != SprocketUpdateParameters.UpdateType.DEFAULT) {
            return SprocketFirmwareUpdateResolver.Result.NOT_APPLICABLE;
        }

        if (serverVersion.equalsIgnoreCase(mAccessoryInfo.getSoftwareVersion())) {
            return SprocketFirmwareUpdateResolver.Result.SAME;
        }

        if(hplppCompare(serverVersion, mAccessoryInfo.getSoftwareVersion())) {
            return SprocketFirmwareUpdateResolver.Result.SERVER_GREATER;
        } else {
            return SprocketFirmwareUpdateResolver.Result.SERVER_LESSER;
        }
    }

    public static boolean hplppCompare(String serverVersionString, String deviceSWVersion) {

        // The server string is checked first, so when both strings are invalid the result is
        // false; an invalid device string alone gives true, which compareVersion reports as
        // SERVER_GREATER.
        if (!isValidHplppFW(serverVersionString)) {
            Log.d(LOG_TAG, "INVALID REMOTE IBIZA FW STRING");
            return false;
        }

        if (!isValidHplppFW(deviceSWVersion)) {
            Log.d(LOG_TAG, "INVALID CURRENT IBIZA FW STRING");
            return true;
        }

        // The end index is 6 + 4 + 1 = 11, so the segment spans indexes 6 to 10, five characters,
        // one more than the validation parses; segments are then ordered by String.compareTo,
        // character by character.
        String serverVersion = serverVersionString.substring(HPLPP_VERSION_INDEX, HPLPP_VERSION_INDEX + HPLPP_VERSION_LENGTH + 1);
        String ibizaVersion = deviceSWVersion.substring(HPLPP_VERSION_INDEX, HPLPP_VERSION_INDEX + HPLPP_VERSION_LENGTH + 1);
        if (serverVersion.compareTo(ibizaVersion) < 0) {
            return false;
        } else if (serverVersion.compareTo(ibizaVersion) == 0) {
            // With equal segments only the last character, at index 11, decides, and true is
            // returned only when the server's character sorts below the device's.
            if (serverVersionString.charAt(11) < deviceSWVersion.charAt(11)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private static boolean isValidHplppFW(String ibizaVersionString) {
        if (ibizaVersionString == null || ibizaVersionString.length() != HPLPP_FW_LENGTH) {
            return false;
        } else {
            try {
                Integer.parseInt(ibizaVersionString.substring(HPLPP_VERSION_INDEX, HPLPP_VERSION_INDEX + HPLPP_VERSION_LENGTH));
                return true;
            } catch (NumberFormatException ex) {
                return false;
            }
        }
    }
}
