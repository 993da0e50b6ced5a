/*
 * Describes the Bahama printer reached over the Impulse transport: it reports the Bahama print
 * size and type, creates a BahamaClient bound to itself, and decides serial number support and the
 * firmware key.
 */
package com.hp.impulselib.device;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.impulse.BahamaClient;
import com.hp.impulselib.bt.impulse.ImpulseAccessoryInfo;
import com.hp.impulselib.model.SprocketAccessoryInfo;

/**
 * Sprocket with an Impulse transport
 */
public class BahamaDevice extends ImpulseDevice {
  public static final String BAHAMA_HEADER_LABEL = "BAHAMA";
  private static final int BAHAMA_SERIAL_NO_MIN_FW_VERSION = 65540;

  public BahamaDevice(SprocketDevice.Options options) {
      super(options);
  }

  @Override
  public Point getImageDimensions() {
    return SprocketDeviceType.BAHAMA.getPrintSize();
  }

  @Override
  public SprocketClient createClient(@NonNull SprocketContext sprocketContext) {
    return new BahamaClient(this);
  }

  @Override
  public SprocketDeviceType getDeviceType() {
    return SprocketDeviceType.BAHAMA;
  }

  @Override
  public boolean isSerialNumberAvailable(ImpulseAccessoryInfo accessoryInfo) {
    // Serial numbers are read only from firmware version 65540 upward, so 65540 gives true and
    // 65539 gives false.
    return accessoryInfo.getFirmwareVersion() >= BAHAMA_SERIAL_NO_MIN_FW_VERSION;
  }

  @Nullable
  @Override
  public String resolveFirmwareKey(@Nullable SprocketAccessoryInfo sprocketAccessoryInfo) {
    // The key is the same label whatever accessory info is passed, null included.
    return BAHAMA_HEADER_LABEL;
  }
}
