/*
 * Keeps a mocked printer's accessory settings in memory. Key values and the option lists for each
 * key live in two hash maps: callers fill them through set and setEnumeration, and the base class
 * reads them through getKeys and getEnumeration. acceptOptionsRequest copies requested values over
 * keys that already exist. Nothing is written to a parcel, so an instance rebuilt from one starts
 * with both maps empty.
 */
package com.hp.impulselib.bt.mock;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MockedAccessoryInfo extends SprocketAccessoryInfo {

	private final Map<SprocketAccessoryKey.Key<?>, Object> mMap;
	private final Map<SprocketAccessoryKey.Key<?>, List<?>> mEnumerations;

	public MockedAccessoryInfo() {
		mMap = new HashMap<>();
		mEnumerations = new HashMap<>();
	}

	@Override
	protected Map<SprocketAccessoryKey.Key<?>, Object> getKeys() {
		return mMap;
	}

	public <T> void set(SprocketAccessoryKey.Key<T> key, T value) {
		mMap.put(key, value);
	}

	public <T> void setEnumeration(SprocketAccessoryKey.Key<T> key, List<T> value) {
		mEnumerations.put(key, value);
	}

	@Override
	protected List<?> getEnumeration(SprocketAccessoryKey.Key<?> key) {
		// A key that never got a list yields null.
		return mEnumerations.containsKey(key) ? mEnumerations.get(key) : null;
	}

	public void acceptOptionsRequest(SprocketDeviceOptionsRequest request) {
		// Only keys already present are updated. A request for AUTO_OFF on an info holding
		// AUTO_OFF replaces it, a requested key that was never set is ignored, and a null
		// requested value keeps the old one.
		for (SprocketAccessoryKey.Key<?> key : mMap.keySet()) {
			Object requestedVal = request.get(key);
			if (requestedVal != null) {
				mMap.put(key, requestedVal);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**
	 * Reads nothing from the parcel, which matches the empty writeToParcel, so the result has no
	 * keys.
	 */
	protected MockedAccessoryInfo(Parcel in) {
		this();
	}

	public static final Parcelable.Creator<MockedAccessoryInfo> CREATOR = new Parcelable.Creator<MockedAccessoryInfo>() {
		@Override
		public MockedAccessoryInfo createFromParcel(Parcel source) {
			return new MockedAccessoryInfo(source);
		}

		@Override
		public MockedAccessoryInfo[] newArray(int size) {
			return new MockedAccessoryInfo[size];
		}
	};
}
