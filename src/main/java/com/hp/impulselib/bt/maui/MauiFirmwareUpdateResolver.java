package com.hp.impulselib.bt.maui;

import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;

public class MauiFirmwareUpdateResolver implements SprocketFirmwareUpdateResolver {
    private final MauiAccessoryInfo mAccessoryInfo;

    public MauiFirmwareUpdateResolver(MauiAccessoryInfo info) {
        mAccessoryInfo = info;
    }

    private static Result compareResultToResult(int comparisonResult) {
        if (comparisonResult == 0) {
            return Result.SAME;
        } else if (comparisonResult > 0) {
            return Result.SERVER_GREATER;
        } else {
            return Result.SERVER_LESSER;
        }
    }

    @Override
    public Result compareVersion(SprocketUpdateParameters.UpdateType updateType, String remoteVersionString) {
        if (updateType == SprocketUpdateParameters.UpdateType.CONEXANT ||
                updateType == SprocketUpdateParameters.UpdateType.TMD) {
            String localVersionString;
            if (updateType == SprocketUpdateParameters.UpdateType.CONEXANT) {
                localVersionString = mAccessoryInfo.getCNXVersion();
            } else {
                localVersionString = mAccessoryInfo.getTMDVersion();
            }

            // Both versions must be plain integers, otherwise parseInt throws
            // NumberFormatException.
            int serverVersion = Integer.parseInt(remoteVersionString);
            int deviceVersion = Integer.parseInt(localVersionString);

            return compareResultToResult(serverVersion - deviceVersion);
        } else if (updateType == SprocketUpdateParameters.UpdateType.DEFAULT) {
            // A three-part remote version like "1.2.3" loses its last dot and becomes "1.23" to
            // match the device format. The comparison that follows is lexicographic, so "1.10"
            // sorts below "1.9".
            int numberOfDots = remoteVersionString.length() - remoteVersionString.replaceAll("\\.", "").length();
            if (numberOfDots == 2) {
                StringBuilder sb = new StringBuilder(remoteVersionString);
                remoteVersionString = sb.deleteCharAt(remoteVersionString.lastIndexOf(".")).toString();
            }

            int result = remoteVersionString.compareTo(mAccessoryInfo.getMauiFWVersionString());
            return compareResultToResult(result);
        } else {
            return Result.NOT_APPLICABLE;
        }
    }
}
