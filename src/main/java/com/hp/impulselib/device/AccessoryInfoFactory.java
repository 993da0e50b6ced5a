/*
 * Creates an AccessoryInfo from raw bytes supplied by the caller.
 */
package com.hp.impulselib.device;

public interface AccessoryInfoFactory
{
    SprocketDeviceState.AccessoryInfo create(byte[] bytes);
}
