/*
 * Describes the HP400 printer on the HPLPP Zink path: a parcelable device whose own logic is
 * limited to reporting its type and building its firmware key.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.model.SprocketAccessoryInfo;

public class HP400Device extends HPLPPZinkDevice {
  public static final String HP400_HEADER_LABEL = "HP400-";

  public HP400Device(SprocketDevice.Options options) {
      super(options);
  }

  public static final Parcelable.Creator<HP400Device> CREATOR = new Parcelable.Creator<HP400Device>() {
    @Override
    public HP400Device createFromParcel(Parcel in) {
      return new HP400Device(in);
    }

    @Override
    public HP400Device[] newArray(int size) {
      return new HP400Device[size];
    }
  };

  /**
   * Used only by CREATOR to rebuild the device from a parcel.
   */
  private HP400Device(Parcel in) {
    super(in);
  }

  @Override
  public SprocketDeviceType getDeviceType() {
    return SprocketDeviceType.HP400;
  }

  @Nullable
  @Override
  public String resolveFirmwareKey(@Nullable SprocketAccessoryInfo sprocketAccessoryInfo) {
    if (sprocketAccessoryInfo instanceof HPLPPAccessoryInfo) {
      HPLPPAccessoryInfo info = (HPLPPAccessoryInfo)sprocketAccessoryInfo;
      // Label plus the first six characters of the software version, so 123456789 gives
      // HP400-123456; non-HPLPP or null info gives null.
      return HP400_HEADER_LABEL + info.getSoftwareVersion().substring(0, 6);
    } else {
      return null;
    }
  }
}
