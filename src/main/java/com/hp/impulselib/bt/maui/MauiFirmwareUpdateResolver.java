/*
 * Decides how a server firmware version compares with the device's, using versions held in
 * MauiAccessoryInfo. CONEXANT and TMD versions are compared as plain integers, and DEFAULT
 * versions as dotted strings. Every other update type is NOT_APPLICABLE.
 */
package com.hp.impulselib.bt.maui;

import java.math.BigInteger;

import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;

public class MauiFirmwareUpdateResolver implements SprocketFirmwareUpdateResolver {
    private final MauiAccessoryInfo mAccessoryInfo;

    public MauiFirmwareUpdateResolver(MauiAccessoryInfo info) {
        mAccessoryInfo = info;
    }

    /**
     * Callers pass the server version first, so a positive difference means the server is newer.
     */
    private static Result compareResultToResult(int comparisonResult) {
        if (comparisonResult == 0) {
            return Result.SAME;
        } else if (comparisonResult > 0) {
            return Result.SERVER_GREATER;
        } else {
            return Result.SERVER_LESSER;
        }
    }

    /**
     * Compares part by part. All-digit parts are compared as numbers through BigInteger, so long
     * digit runs can't overflow, and any other parts are compared as text. When all shared parts
     * are equal the longer string wins, so "2.0" against "2.0.1" gives -1.
     */
    private static int compareVersionStrings(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
            int c;
            if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
                c = new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]));
            } else {
                c = pa[i].compareTo(pb[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return pa.length - pb.length;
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

            // Both strings must be plain integers or parseInt throws NumberFormatException; server
            // 12 against device 10 gives 2, which is SERVER_GREATER.
            int serverVersion = Integer.parseInt(remoteVersionString);
            int deviceVersion = Integer.parseInt(localVersionString);

            return compareResultToResult(serverVersion - deviceVersion);
        } else if (updateType == SprocketUpdateParameters.UpdateType.DEFAULT) {
            // A three-part remote version like "1.2.3" loses its last dot and becomes "1.23" to
            // match the device format. The comparison that follows is numeric per dot-separated
            // part, so "1.10" sorts above "1.9".
            int numberOfDots = remoteVersionString.length() - remoteVersionString.replaceAll("\\.", "").length();
            if (numberOfDots == 2) {
                StringBuilder sb = new StringBuilder(remoteVersionString);
                remoteVersionString = sb.deleteCharAt(remoteVersionString.lastIndexOf(".")).toString();
            }

            int result = compareVersionStrings(remoteVersionString, mAccessoryInfo.getMauiFWVersionString());
            return compareResultToResult(result);
        } else {
            return Result.NOT_APPLICABLE;
        }
    }
}
