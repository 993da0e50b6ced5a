/*
 * Describes the HP200 printer on the HPLPP Zink path: a parcelable device whose own logic is
 * limited to reporting its type and building its firmware key.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.model.SprocketAccessoryInfo;

public class HP200Device extends HPLPPZinkDevice {
  public static final String HP200_HEADER_LABEL = "HP200-";

  public HP200Device(SprocketDevice.Options options) {
      super(options);
  }

  public static final Parcelable.Creator<HP200Device> CREATOR = new Parcelable.Creator<HP200Device>() {
    @Override
    public HP200Device createFromParcel(Parcel in) {
      return new HP200Device(in);
    }

    @Override
    public HP200Device[] newArray(int size) {
      return new HP200Device[size];
    }
  };

  /**
   * Used only by CREATOR to rebuild the device from a parcel.
   */
  private HP200Device(Parcel in) {
    super(in);
  }

  @Override
  public SprocketDeviceType getDeviceType() {
    return SprocketDeviceType.HP200;
  }

  @Nullable
  @Override
  public String resolveFirmwareKey(@Nullable SprocketAccessoryInfo sprocketAccessoryInfo) {
    if (sprocketAccessoryInfo instanceof HPLPPAccessoryInfo) {
      HPLPPAccessoryInfo info = (HPLPPAccessoryInfo)sprocketAccessoryInfo;
      // Label plus the first six characters of the software version, so 123456789 gives
      // HP200-123456; non-HPLPP or null info gives null.
      return HP200_HEADER_LABEL + info.getSoftwareVersion().substring(0, 6);
    } else {
      return null;
    }
  }
}
