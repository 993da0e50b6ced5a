/*
 * Stands in for a real printer. The base class gets fixed bonded and found options, while a second
 * device built by SprocketDeviceFactory for the rules' device type supplies the image dimensions,
 * tile scaling, features and type. The same rules object goes to each client made by createClient
 * and to the firmware resolver, and both read it at call time, so changing a rule later changes
 * their behaviour. Parcelling keeps only the device type.
 */
package com.hp.impulselib.bt.mock;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.SprocketBluetoothDevice;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceFactory;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketFeatures;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;

public class MockedSprocketDevice extends SprocketDevice {

    private MockedSprocketDeviceRules mRules;
    private SprocketDevice mMockedDevice;

    /**
     * With a default Bluetooth adapter, the options wrap a remote device at a fixed address.
     * Without one, they wrap a no-argument SprocketBluetoothDevice. Both forms are marked bonded
     * and found.
     */
    private static SprocketDevice.Options createOptions() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            return new SprocketDevice.Options(
                    new SprocketBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:55:66")))
                    .setBonded(true)
                    .setFound(true);
        } else {
            return new SprocketDevice.Options(new SprocketBluetoothDevice()).setBonded(true).setFound(true);
        }
    }

    public MockedSprocketDevice(MockedSprocketDeviceRules rules) {
        super(createOptions());

        mRules = rules;
        // The delegate gets its own fresh options, built the same way as those given to the base
        // class.
        mMockedDevice = new SprocketDeviceFactory(rules.deviceType).createDevice(createOptions());
    }

    @Override
    public String getDisplayName() {
        // Built from the type's toString, so the name differs per device type.
        return "Mocked " + mRules.deviceType.toString();
    }

    @Override
    public String getReconnectIdentifier() {
        return "Mocked Device";
    }

    /**
     * Image size, tile scale, features and device type all come from the delegate, so they match a
     * real device of the configured type.
     */
    @Override
    public Point getImageDimensions() {
        return mMockedDevice.getImageDimensions();
    }

    @Override
    public double getTileScaleFactorX() {
        return mMockedDevice.getTileScaleFactorX();
    }

    @Override
    public double getTileScaleFactorY() {
        return mMockedDevice.getTileScaleFactorY();
    }

    @Override
    public SprocketFeatures getFeatures() {
        return mMockedDevice.getFeatures();
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return mMockedDevice.getDeviceType();
    }

    @Override
    public SprocketClient createClient(SprocketContext ctx) {
        return new MockedSprocketDeviceClient(ctx.getContext(), this, mRules);
    }

	@Override
	public SprocketFirmwareUpdateResolver createUpdateResolver(SprocketAccessoryInfo accessoryInfo) {
		// Ignores the update type, the server version and the accessory info. Only
		// alwaysFirmwareUpdate decides the result, and it is read on each call.
		return new SprocketFirmwareUpdateResolver() {
			@Override
			public SprocketFirmwareUpdateResolver.Result compareVersion(SprocketUpdateParameters.UpdateType updateType,
										 String serverVersion) {
				if (mRules.alwaysFirmwareUpdate) {
					return SprocketFirmwareUpdateResolver.Result.SERVER_GREATER;
				} else {
					return SprocketFirmwareUpdateResolver.Result.SAME;
				}
			}
		};
	}

    public MockedSprocketDeviceRules getRules() {
        return mRules;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof MockedSprocketDevice) {
            final MockedSprocketDevice that = (MockedSprocketDevice) other;
            // Two mocked devices are equal only when they share the same rules instance and report
            // the same device type. Comparing with any other object falls back to the base class.
            return mRules == that.mRules && getDeviceType() == that.getDeviceType();
        } else {
            return super.equals(other);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, and the parcel constructor reads it after super(in), so
        // the two orders must stay matched.
        dest.writeInt(mRules.deviceType.ordinal());
    }

    /**
     * Only the rules' device type is written to the parcel: this constructor rebuilds the default
     * rule set of that type and the delegate from it, so the restored device has new rules.
     */
    protected MockedSprocketDevice(Parcel in) {
        super(in);
        mRules = MockedSprocketDevicePrefabRuleFactory.createRuleSet(MockedSprocketDevicePrefabRuleFactory.Set.DEFAULT,
                SprocketDeviceType.values()[in.readInt()]);
        mMockedDevice = new SprocketDeviceFactory(mRules.deviceType).createDevice(createOptions());
    }

    public static final Parcelable.Creator<MockedSprocketDevice> CREATOR = new Parcelable.Creator<MockedSprocketDevice>() {
        @Override
        public MockedSprocketDevice createFromParcel(Parcel source) {
            return new MockedSprocketDevice(source);
        }

        @Override
        public MockedSprocketDevice[] newArray(int size) {
            return new MockedSprocketDevice[size];
        }
    };

	@Override
	public String resolveFirmwareKey(SprocketAccessoryInfo sprocketAccessoryInfo) {
		// No firmware key is given for a mocked device.
		return null;
	}
}
