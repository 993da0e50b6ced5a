/*
 * Turns a BLE scan result into a device object when the result carries service data under a fixed
 * service UUID. The service data is parsed into a super model, flags and an optional sub model,
 * and these values plus the RSSI go into extended info. The super model then picks the device
 * class through HPLPPSuperModelDeviceFactory. The Bluetooth device wraps the scanned BLE device
 * together with a classic device when the cache knows its classic address.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.SprocketBluetoothDevice;
import com.hp.impulselib.cache.CachedKnownDevice;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.scan.BLEScannerDeviceFactory;
import com.hp.impulselib.scan.BLEScannerResult;

import java.util.UUID;

public class HPLPPBLEDeviceFactory implements BLEScannerDeviceFactory {
    private static final String LOG_TAG = HPLPPBLEDeviceFactory.class.getName();

    /**
     * Service data must hold at least the super model and the flags, two bytes each.
     */
    private static final int MIN_ATTRIBUTE_LENGTH = 4;
    private static final UUID HPLPP_UUID = UUID.fromString("6822d239-7b61-4718-bdc1-189221946209");

    private final SprocketContext mSprocketContext;

    public HPLPPBLEDeviceFactory(SprocketContext sprocketContext) {
        mSprocketContext = sprocketContext;
    }

    @Override
    public SprocketDevice createDeviceFromAdvertisementInfo(BLEScannerResult record) {
        HPLPPDevice ret = null;

        HPLPPAdRecord hplppAdRecord = parseAdvertisementData(record);

        if (hplppAdRecord != null) {
            // The advertised name becomes the display name override.
            String nameOverride = record.getAdvName();
            Log.d(
                    LOG_TAG,
                    String.format(
                            "HPLPP Device found: %s (%s) %s",
                            record.getDevice().getName(), nameOverride, record.getDevice().getAddress()));

            SprocketDeviceExtendedInfo info = new SprocketDeviceExtendedInfo();
            hplppAdRecord.insertExtendedInfo(info);
            info.set(SprocketDeviceExtendedInfo.RSSI, record.getRSSI());

            SprocketDevice.Options options =
                    new SprocketDevice.Options(createBLEFirstDevice(record.getDevice()))
                            .setFound(true)
                            .setNameOverride(nameOverride)
                            .setExtendedInfo(info)
                            .setLastRssi(record.getRSSI());

            HPLPPSuperModelDeviceFactory deviceFactory =
                    new HPLPPSuperModelDeviceFactory(hplppAdRecord.superModel);

            ret = deviceFactory.createDeviceWithOptions(options);
        }

        return ret;
    }

    /**
     * The cache lookup by BLE address supplies a classic address if one was recorded earlier;
     * without it, the classic side is null.
     */
    private SprocketBluetoothDevice createBLEFirstDevice(BluetoothDevice sourceDevice) {
        SprocketBluetoothDevice ret = null;

        CachedKnownDevice knownDevice =
                mSprocketContext.getCache().getDeviceWithBLEAddress(sourceDevice.getAddress());

        if ((knownDevice != null) && (knownDevice.getBTCAddress() != null)) {
            BluetoothDevice btcDevice =
                    BluetoothAdapter.getDefaultAdapter().getRemoteDevice(knownDevice.getBTCAddress());

            ret = new SprocketBluetoothDevice(btcDevice, sourceDevice);
        } else {
            ret = new SprocketBluetoothDevice(null, sourceDevice);
        }

        return ret;
    }

    /**
     * Reads the super model, then the flags, then a sub model from the bytes that remain. Six or
     * more bytes give a two-byte sub model, five give a one-byte one, and exactly four leave it 0.
     * Any bytes past the sub model are ignored.
     */
    private HPLPPAdRecord parseAdvertisementData(BLEScannerResult record) {
        HPLPPAdRecord ret = null;

        byte[] data = record.getGAPServiceData(HPLPP_UUID);
        if ((data != null) && (data.length >= MIN_ATTRIBUTE_LENGTH)) {
            SprocketByteBuffer buffer = new SprocketByteBuffer(data);

            short superModel = buffer.readShort();
            short flags = buffer.readShort();

            short subModel = 0;
            // The submodel identifier is either two bytes or a single byte
            if (buffer.remaining() >= 2) {
                subModel = buffer.readShort();
            } else if (buffer.remaining() >= 1) {
                subModel = buffer.readByte();
            }
            ret = new HPLPPAdRecord(superModel, flags, subModel);
        }

        return ret;
    }

    /**
     * Holds the decoded service data; the fields are boxed so a missing value can be skipped when
     * filling extended info.
     */
    static class HPLPPAdRecord {
        private static final short OWNED_MASK = 0x0001;
        private static final short PUBLICLY_AVAILABLE_MASK = 0x0002;
        private static final short ACCEPTING_CONNECTIONS_MASK = 0x0004;

        Short superModel;
        Short subModel;
        Short flags;

        /**
         * Leaves the sub model null so insertExtendedInfo skips it; the parser always passes one.
         */
        HPLPPAdRecord(Short superModel, Short flags) {
            this(superModel, flags, null);
        }

        HPLPPAdRecord(Short superModel, Short flags, Short subModel) {
            this.superModel = superModel;
            this.subModel = subModel;
            this.flags = flags;
        }

        /**
         * Sets each present value and splits the flags into three booleans; for example, flags
         * 0x0005 give owned true, publicly available false and accepting connections true.
         */
        public void insertExtendedInfo(SprocketDeviceExtendedInfo extendedInfo) {
            if (subModel != null) {
                extendedInfo.set(SprocketDeviceExtendedInfo.SUBMODEL, subModel);
            }
            if (superModel != null) {
                extendedInfo.set(SprocketDeviceExtendedInfo.SUPERMODEL, superModel);
            }
            if (flags != null) {
                insertFlag(extendedInfo, SprocketDeviceExtendedInfo.OWNED, OWNED_MASK);
                insertFlag(extendedInfo, SprocketDeviceExtendedInfo.PUBLICLY_AVAILABLE, PUBLICLY_AVAILABLE_MASK);
                insertFlag(extendedInfo, SprocketDeviceExtendedInfo.ACCEPTING_CONNECTIONS, ACCEPTING_CONNECTIONS_MASK);
            }
        }

        private void insertFlag(
                SprocketDeviceExtendedInfo extendedInfo, SprocketAccessoryKey.Key<Boolean> key, short mask) {
            // Bits outside the three masks are ignored.
            extendedInfo.set(key, (flags & mask) != 0);
        }
    }
}
