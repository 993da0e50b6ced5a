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
        if (target != SprocketUpdateParameters.UpdateType.DEFAULT) {
            return Result.NOT_APPLICABLE;
        }
        // A positive result means the offered version sorts after the device's, which is reported
        // as the server being greater.
        final int compareResult = version.compareTo(mAccessoryInfo.getFWVersionString());
        if (compareResult == 0) {
            return SprocketFirmwareUpdateResolver.Result.SAME;
        } else if (compareResult > 0) {
            return SprocketFirmwareUpdateResolver.Result.SERVER_GREATER;
        } else {
            return SprocketFirmwareUpdateResolver.Result.SERVER_LESSER;
        }
    }
}
