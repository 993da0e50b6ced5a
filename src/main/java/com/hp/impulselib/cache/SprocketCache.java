/*
 * Keeps the library's persistent state in memory as one CacheContents object: known devices, HPLPP
 * keys, feature tables per family name, the last used device and a stored own MAC address. The
 * constructor loads it from a private app file holding JSON and falls back to an empty cache on
 * any failure. The add, remove, put and set methods change only memory, and nothing reaches the
 * file until save() rewrites it whole. Device lookups scan the set linearly by address.
 */
package com.hp.impulselib.cache;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.HPLPP.messages.model.FeatureTable;
import com.hp.impulselib.bt.SprocketBluetoothDevice;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Persistent storage for SprocketLib library configuration/statuses
 */
public class SprocketCache {
  private static final String TAG = SprocketCache.class.getName();
  private static final String CACHE_FILENAME = "sprocket-lib.cache";
  private final Context mContext;
  private CacheContents mContents;


  public SprocketCache(@NonNull Context context) {
    mContext = context;
    // Loading here leaves mContents set even when the file is missing or unreadable, which the
    // getters without null checks rely on.
    load();
  }

  @VisibleForTesting
  public void clear() {
    mContents = new CacheContents();
  }

  /**
   * Serializes the whole contents to JSON, encodes it as UTF-8 and overwrites the file in private
   * mode; an IOException is logged and the in-memory state stays as it was.
   */
  public void save() {
    if (mContents != null) {
      try {
        String json = new GsonBuilder().create().toJson(mContents);
        byte[] content = json.getBytes(StandardCharsets.UTF_8);
        OutputStream os = mContext.openFileOutput(CACHE_FILENAME, Context.MODE_PRIVATE);
        os.write(content);
        os.close();
      } catch (IOException ex) {
        Log.e(TAG, "can't save cache", ex);
      }
    }
  }

  private void load() {
    try {
      FileInputStream inputStream = mContext.openFileInput(CACHE_FILENAME);
      InputStreamReader isr = new InputStreamReader(inputStream);
      // Gson returns null for an empty file, so an empty cache is used instead.
      mContents = new GsonBuilder().create().fromJson(isr, CacheContents.class);
      if (mContents == null) {
        mContents = new CacheContents();
      }
    } catch (Exception ex) {
      Log.w(TAG, "can't load cache", ex);
      mContents = new CacheContents();
    }
  }

  public @NonNull
  Collection<CachedKnownDevice> getDevices() {
    // Returns the live set, so changes a caller makes to it bypass addDevice and removeDevice.
    return mContents.deviceSet;
  }

  public @Nullable
  CachedKnownDevice getDeviceWithBTCAddress(String address) {
    if ((address != null) && (mContents != null)) {
      for (CachedKnownDevice knownDevice : mContents.deviceSet) {
          if (address.equals(knownDevice.getBTCAddress())) {
            return knownDevice;
          }
      }
    }

    return null;
  }

  public @Nullable
  CachedKnownDevice getDeviceWithBLEAddress(String address) {
    if ((address != null) && (mContents != null)) {
      for (CachedKnownDevice knownDevice : mContents.deviceSet) {
        if (address.equals(knownDevice.getBLEAddress())) {
          return knownDevice;
        }
      }
    }

    return null;
  }

  public @Nullable
  CachedKnownDevice getCachedKnownDevice(SprocketBluetoothDevice bluetoothDevice) {
    if (bluetoothDevice == null) {
      return null;
    }

    CachedKnownDevice knownDevice = null;

    // The classic address is tried first; the low-energy address is consulted only when the device
    // has no classic side or no entry matched it.
    if (bluetoothDevice.getClassic() != null) {
      knownDevice = getDeviceWithBTCAddress(bluetoothDevice.getClassic().getDevice().getAddress());
    }

    if ((knownDevice == null) && (bluetoothDevice.getLowEnergy() != null)) {
      knownDevice = getDeviceWithBLEAddress(bluetoothDevice.getLowEnergy().getDevice().getAddress());
    }

    return knownDevice;
  }

  public void addDevice(CachedKnownDevice device) {
    // Removing first lets a new record replace an older one for the same printer, since removal
    // matches by type plus either address rather than by identity.
    removeDevice(device);

    try {
      if (mContents.deviceSet != null) {
        mContents.deviceSet.add(device);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void removeDevice(CachedKnownDevice knownDevice) {
    try {
      if (mContents.deviceSet != null && !mContents.deviceSet.isEmpty()) {
        synchronized (mContents.deviceSet) {
          // Iterates over a copy so removing from the live set inside the loop cannot disturb the
          // iteration; only the first equal entry is removed before returning.
          for (CachedKnownDevice cachedKnownDevice : new HashSet<>(mContents.deviceSet)) {
            if (cachedKnownDevice.equals(knownDevice)) {
              mContents.deviceSet.remove(cachedKnownDevice);
              return;
            }
          }
        }
      } else {
        Log.d("IMPULSE_LOG", "SprocketCache:removeDevice:138 mContents.deviceSet = null");
      }
    } catch (Exception e) {
      Log.d("IMPULSE_LOG", "SprocketCache:removeDevice:138 " + e.getMessage());
    }
  }

  public Collection<CachedHPLPPKey> getHPLPPKeys() {
    return mContents.hplppKeys;
  }

  public void addKey(CachedHPLPPKey keyData) {
    try {
      // Appends without checking for an existing key for the same device, so duplicates can
      // accumulate.
      mContents.hplppKeys.add(keyData);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setLastUsedDevice(String btMacAddress) {
    if (mContents != null) {
      mContents.lastUsedDevice = btMacAddress;
    }
  }

  public void putFeatureSet(String familyName, FeatureTable featureTable) {
    if(mContents != null) {
      mContents.featureSets.put(familyName, featureTable);
    }
  }

  public FeatureTable getFeatureSet(String familyName) {
    // Returns null for an unknown family name.
    return mContents.featureSets.containsKey(familyName) ? mContents.featureSets.get(familyName) : null;
  }

  public String getOwnMacAddress() {
    return mContents.ownMacAddress;
  }

  public void setOwnMacAddress(String macAddress) {
    mContents.ownMacAddress = macAddress;
  }

  public String getLastUsedDevice() {
    return mContents != null ? mContents.lastUsedDevice : null;
  }


  /**
   * Root object Gson writes to and reads from the cache file; the serialized names are the JSON
   * keys, so renaming them changes the file format.
   */
  private static class CacheContents {
    @SerializedName("deviceSet")
    final @NonNull
    Set<CachedKnownDevice> deviceSet = new HashSet<>();

    @SerializedName("feature-set")
    HashMap<String, FeatureTable> featureSets = new HashMap<>();

    @SerializedName("hplppKeys")
    List<CachedHPLPPKey> hplppKeys = new ArrayList<>();

    @SerializedName("lastUsedDevice")
    String lastUsedDevice = null;

    @SerializedName("ownMacAddress")
    String ownMacAddress = null;
  }

}
