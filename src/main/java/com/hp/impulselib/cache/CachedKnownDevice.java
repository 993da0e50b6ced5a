/*
 * Records what the library remembers about one printer: its classic and low-energy addresses,
 * name, UUID, type, submodel, colour and connect and disconnect times. Instances are made only
 * through the nested Builder, which fills a private prototype that starts empty, is copied from an
 * existing record or is seeded from a live SprocketDevice, and then hands that prototype out from
 * build(). Two records count as the same printer when their types match and either address
 * matches, which is how the cache finds an entry to replace.
 */
package com.hp.impulselib.cache;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.Objects;
import java.util.UUID;

/**
 * Holds the SprocketDevice configuration data so that the saved state of the Sprocket device can be cached to be restored later.
 *
 */
public class CachedKnownDevice {
  @SerializedName("btcAddress")
  private String mBTCAddress;
  @SerializedName("bleAddress")
  private String mBLEAddress;
  @SerializedName("name")
  private String mName;
  @SerializedName("uuid")
  private UUID mUUID;
  @SerializedName("deviceType")
  private SprocketDeviceType mDeviceType;
  @SerializedName("lastConnected")
  private long mLastConnected;
  /**
   * Boxed so it can be null, while mLastConnected is a primitive that starts at 0.
   */
  @SerializedName("lastDisconnected")
  private Long mLastDisconnected;
  @SerializedName("submodel")
  private short mSubmodel;

  @SerializedName("color")
  private RgbColor mColor;

  private CachedKnownDevice() {
  }

  /**
   * Copies every field by reference, so the UUID and colour objects are shared with the source
   * record.
   */
  private CachedKnownDevice(CachedKnownDevice other) {
    mBTCAddress = other.mBTCAddress;
    mBLEAddress = other.mBLEAddress;
    mName = other.mName;
    mUUID = other.mUUID;
    mDeviceType = other.mDeviceType;
    mLastConnected = other.mLastConnected;
    mLastDisconnected = other.mLastDisconnected;
    mSubmodel = other.mSubmodel;
    mColor = other.mColor;
  }

  @Nullable
  public String getBTCAddress() {
    return mBTCAddress;
  }

  @Nullable
  public String getBLEAddress() {
    return mBLEAddress;
  }

  @Nullable
  public String getName() {
    return mName;
  }

  @Nullable
  public UUID getUUID() {
    return mUUID;
  }

  @Nullable
  public SprocketDeviceType getDeviceType() {
    return mDeviceType;
  }

  public long getLastConnected() {
    return mLastConnected;
  }

  public Long getLastDisconnected() {
    return mLastDisconnected;
  }

  @Nullable
  public RgbColor getColor() {
    return mColor;
  }

  public short getSubmodel() {
    return mSubmodel;
  }

  @Override
  public int hashCode() {
    return Objects.hash(mDeviceType, mBTCAddress, mBLEAddress);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof CachedKnownDevice) {
      CachedKnownDevice b = (CachedKnownDevice)o;

      // Different types never match; with the same type one matching non-null address is enough,
      // so two records sharing a classic address but holding different low-energy addresses still
      // compare equal.
      if (mDeviceType != b.mDeviceType) {
        return false;
      }

      if ((mBTCAddress != null) && mBTCAddress.equals(b.mBTCAddress)) {
        return true;
      }

      if ((mBLEAddress != null) && mBLEAddress.equals(b.mBLEAddress)) {
        return true;
      }

      return false;
    }

    // Anything that is not a CachedKnownDevice, null included, falls to identity comparison and so
    // is unequal.
    return super.equals(o);
  }

  /**
   * Builder pattern for CachedKnownDevice
   */
  public static class Builder {
    private final CachedKnownDevice mPrototype;

    public Builder() {
      mPrototype = new CachedKnownDevice();
    }

    /**
     * Works on a copy, so setters here leave the passed-in record untouched.
     */
    public Builder(CachedKnownDevice prototype) {
      mPrototype = new CachedKnownDevice(prototype);
    }

    /**
     * Only the addresses, the type and the name override come from the device; UUID, colour and
     * last-disconnected stay null, and last-connected and submodel stay 0.
     */
    public Builder(SprocketDevice device) {
      mPrototype = new CachedKnownDevice();
      mPrototype.mBTCAddress = device.getDevice().getClassicAddress();
      mPrototype.mBLEAddress = device.getDevice().getLowEnergyAddress();
      mPrototype.mDeviceType = device.getDeviceType();
      mPrototype.mName = device.getNameOverride();
    }

    public Builder setBTCAddress(String address) {
      mPrototype.mBTCAddress = address;
      return this;
    }

    public Builder setBLEAddress(String address) {
      mPrototype.mBLEAddress = address;
      return this;
    }

    public Builder setUUID(UUID uuid) {
      mPrototype.mUUID = uuid;
      return this;
    }

    public Builder setName(String name) {
      mPrototype.mName = name;
      return this;
    }

    public Builder setLastConnected(long value) {
      mPrototype.mLastConnected = value;
      return this;
    }

    public Builder setLastDisconnected(Long value) {
      mPrototype.mLastDisconnected = value;
      return this;
    }

    public Builder setColor(RgbColor value) {
      mPrototype.mColor = value;
      return this;
    }

    public Builder setDeviceType(SprocketDeviceType value) {
      mPrototype.mDeviceType = value;
      return this;
    }

    public Builder setSubmodel(short submodel) {
      mPrototype.mSubmodel = submodel;
      return this;
    }

    /**
     * Returns the prototype itself rather than a copy, so a setter called after build() changes
     * the record already returned, and a second build() returns the same object.
     */
    public CachedKnownDevice build() {
      return mPrototype;
    }
  }

}
