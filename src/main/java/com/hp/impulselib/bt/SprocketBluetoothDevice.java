/*
 * Represents one Sprocket printer as up to two BluetoothDevice objects, classic and BLE. Each is
 * wrapped in a Device that also keeps a last-seen timestamp. The name and address come from the
 * classic device when it is present, otherwise from the BLE one. Two instances are equal when
 * either their classic or their BLE devices match. The Parcelable code writes the classic wrapper
 * and then the BLE wrapper, and reads them back in the same order.
 */
package com.hp.impulselib.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class wraps one to two {@link BluetoothDevice} objects that represent the same Sprocket printer.
 * <p>
 * Used to describe a device to applications of the library.
 */
public class SprocketBluetoothDevice implements Parcelable {

  /**
   * Either field can be null, and the getters below handle each case.
   */
  private Device mClassicDevice;
  private Device mLEDevice;

  public static final Creator<SprocketBluetoothDevice> CREATOR = new Creator<SprocketBluetoothDevice>() {
    @Override
    public SprocketBluetoothDevice createFromParcel(Parcel in) {
      return new SprocketBluetoothDevice(in);
    }

    @Override
    public SprocketBluetoothDevice[] newArray(int size) {
      return new SprocketBluetoothDevice[size];
    }
  };

  public SprocketBluetoothDevice(BluetoothDevice classicDevice) {
    setClassic(classicDevice);
  }

  public SprocketBluetoothDevice() {
  }

  public SprocketBluetoothDevice(BluetoothDevice classicDevice, BluetoothDevice lowEnergyDevice) {
    setClassic(classicDevice);
    setLowEnergy(lowEnergyDevice);
  }

  protected SprocketBluetoothDevice(Parcel in) {
    // The read order must match writeToParcel: classic first, then BLE.
    mClassicDevice = in.readParcelable(Device.class.getClassLoader());
    mLEDevice = in.readParcelable(Device.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(mClassicDevice, flags);
    dest.writeParcelable(mLEDevice, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getName() {
    Device device = getSomeDevice();
    return device != null ? device.getDevice().getName() : null;
  }

  public String getAddress() {
    Device device = getSomeDevice();
    return device != null ? device.getDevice().getAddress() : null;
  }

  /**
   * Prefers the classic device. Returns null when neither device is set, and getName and
   * getAddress then return null.
   */
  private Device getSomeDevice() {
    return mClassicDevice != null ? mClassicDevice : mLEDevice;
  }

  public Device getClassic() {
    return mClassicDevice;
  }

  /**
   * @return returns the classic bluetooth address if it exists; otherwise null
   */
  public String getClassicAddress() {
    return mClassicDevice != null ? mClassicDevice.getDevice().getAddress() : null;
  }

  /**
   * @return returns the BLE bluetooth address if it exists; otherwise null
   */
  public String getLowEnergyAddress() {
    return mLEDevice != null ? mLEDevice.getDevice().getAddress() : null;
  }

  public Device getLowEnergy() {
    return mLEDevice;
  }

  public void setClassic(BluetoothDevice classicDevice) {
    // A non-null device always gets a fresh wrapper with lastSeen 0, so any earlier timestamp is
    // discarded. Passing null clears the classic side.
    if (classicDevice != null) {
      mClassicDevice = new Device(classicDevice);
    } else {
      mClassicDevice = null;
    }
  }

  public void setLowEnergy(BluetoothDevice leDevice, boolean updateLastSeen) {
    if (leDevice != null) {
      mLEDevice = new Device(leDevice);
      // The current time is stamped only when the caller asks for it. The one-argument overload
      // passes false, which leaves lastSeen at 0.
      if (updateLastSeen) {
        mLEDevice.setLastSeen();
      }
    } else {
      mLEDevice = null;
    }
  }

  public void setLowEnergy(BluetoothDevice leDevice) {
    setLowEnergy(leDevice, false);
  }

  /**
   * Two devices are equivalent if they have the same Classic or BLE device.
   */
  @Override
  public boolean equals(Object o) {

    // Null or any other type falls back to Object identity equality, which is false in these
    // cases.
    if (o == null || !(o instanceof SprocketBluetoothDevice)) {
      return super.equals(o);
    }

    // A match on either side is enough. For example, two objects that share only the same BLE
    // device are equal even if their classic devices differ.
    if (mClassicDevice != null && mClassicDevice.equals(((SprocketBluetoothDevice)o).mClassicDevice)) {
      return true;
    }

    if (mLEDevice != null && mLEDevice.equals(((SprocketBluetoothDevice)o).mLEDevice)) {
      return true;
    }


    return false;
  }

  public boolean equalsBTC(BluetoothDevice device) {
    // Compares the wrapped BluetoothDevice, not the Device wrapper, so the timestamps play no
    // part.
    return getClassic() != null && getClassic().getDevice().equals(device);
  }

  public boolean equalsBLE(BluetoothDevice device) {
    return getLowEnergy() != null && getLowEnergy().getDevice().equals(device);
  }

  public long getAnyLastSeen() {
    // Takes the newer of the two timestamps, counting a missing side as 0. For example, a classic
    // lastSeen of 5000 with no BLE device gives 5000. A device that was never stamped gives 0.
    return
        Math.max(
            getClassic() != null ? getClassic().getLastSeen() : 0,
            getLowEnergy() != null ? getLowEnergy().getLastSeen() : 0
        );
  }

  @Override
  public String toString() {

    // String.format prints "null" for a missing address, as in SprocketBluetoothDevice{null/<BLE
    // address>}.
    return String.format("SprocketBluetoothDevice{%s/%s}", getClassicAddress(), getLowEnergyAddress());
  }

  public static class Device implements Parcelable {

    private final BluetoothDevice mDevice;
    /**
     * Milliseconds since the epoch from System.currentTimeMillis(). It stays 0 until setLastSeen
     * is called.
     */
    private long mLastSeen;

    public static final Creator<Device> CREATOR = new Creator<Device>() {
      @Override
      public Device createFromParcel(Parcel in) {
        return new Device(in);
      }

      @Override
      public Device[] newArray(int size) {
        return new Device[size];
      }
    };

    Device(BluetoothDevice device) {
      mDevice = device;
    }

    protected Device(Parcel in) {
      mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
      // Must be read in the same order writeToParcel wrote it: the device, then the timestamp.
      mLastSeen = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeParcelable(mDevice, flags);
      dest.writeLong(mLastSeen);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public BluetoothDevice getDevice() {
      return mDevice;
    }

    public long getLastSeen() {
      return mLastSeen;
    }

    public long getTimeSinceLastSeen() {
      // If the device was never stamped, mLastSeen is 0 and this returns the whole current epoch
      // time in milliseconds.
      return System.currentTimeMillis() - mLastSeen;
    }

    public void setLastSeen() {
      setLastSeen(System.currentTimeMillis());
    }

    public void setLastSeen(long timestamp) {
      mLastSeen = timestamp;
    }

    @Override
    public boolean equals(Object o) {

      if (o == null || !(o instanceof Device)) {
        return super.equals(o);
      }

      // Wrapper equality depends only on the BluetoothDevice. Two wrappers with different
      // timestamps are still equal.
      return mDevice.equals(((Device)o).mDevice);
    }
  }
}
