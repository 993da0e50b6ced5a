/*
 * Exception carrying the owner and reason codes of an active device lock;
 * SprocketServiceDeviceLocker throws it when a device switch is refused.
 */
package com.hp.impulselib.exception;

public class SprocketDeviceLockedException extends SprocketException {

    private final int mOwner;
    private final int mReason;

    public SprocketDeviceLockedException(int owner, int reason) {
        super("Active Device Locked");
        mOwner = owner;
        mReason = reason;
    }

    public int getOwner() {
        return mOwner;
    }

    public int getReason() {
        return mReason;
    }

}
