package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.SprocketDevice;

import java.util.Arrays;
import java.util.UUID;

/**
 * Slim wrapper for the Android BLE api which is bound to ble devices pertaining to the HPLPP
 * service.
 */
public class BLEScanner {

    private static String TAG = BLEScanner.class.getSimpleName();
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private static final UUID hplppUuid = UUID.fromString("6822d239-7b61-4718-bdc1-189221946209");

    private BluetoothAdapter.LeScanCallback leScanCallback;

    public BLEScanner(BLEScanCallback bleScanCallback) {
        leScanCallback = (device, rssi, scanRecord) -> {
            handleScanResult(device, scanRecord, bleScanCallback);
        };
    }

    /**
     * Start or stop the passive scanning of BLE devices.  Any devices that match the HPLPP UUID will
     * be sent to the callback.
     *
     * @param shouldScan True: start scanning - False: stop scanning
     */
    public void setScanning(boolean shouldScan) {
        if (shouldScan) {
            Log.d(TAG, "start ble scan");
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            Log.d(TAG, "stop ble scan");
            bluetoothAdapter.stopLeScan(leScanCallback);

        }
    }

    /**
     * Parse the advertisement records of the BLE device and if it is an HPLPP device, create an HPLPP
     * object and pass it to the callback.
     *
     * @param device BLE Device found
     * @param scanRecord Raw processed byte advertisement record
     */
    private void handleScanResult(BluetoothDevice device, byte[] scanRecord, BLEScanCallback bleScanCallback) {

        HPLPPAdRecord adRecord = parseAdRecord(scanRecord);

        // Filter out all non-HPLPP devices.
        if (adRecord == null || !adRecord.uuid.equals(hplppUuid)) {
            return;
        }

        Log.d(TAG, "HPLPP Device found adding to list: " + device.getName() + " " + device.getAddress());

        HPLPPDevice hplppDevice = null;

        // Only these two product ids produce a device, IBIZA and LUZON. Any other id drops the
        // result before the callback.
        if (adRecord.productId == 0x4962) {
            hplppDevice = (HPLPPDevice) new SprocketDevice.Builder(device).setDeviceType(SprocketDevice.DeviceType.IBIZA).build();
        } else if (adRecord.productId == 0x4c75) {
            hplppDevice = (HPLPPDevice) new SprocketDevice.Builder(device).setDeviceType(SprocketDevice.DeviceType.LUZON).build();
        }

        if (hplppDevice != null) {
            // Status is optional in the advertisement. When it is absent, the device keeps
            // whatever status its builder gave it.
            if (adRecord.status != null) {
                hplppDevice.setStatus(adRecord.status);
            }

            hplppDevice.setProductId(adRecord.productId);
        } else {
            return;
        }

        bleScanCallback.onDeviceFound(hplppDevice);
    }

    /**
     * Parse the advertisement record and create an HPLPPAdRecord object with the result of the
     * raw returned data.
     *
     * @param adRecord Raw bytes, including the length of the advertisement field for scanning.
     * @return HPLPPAdRecord or null if no hplpp info in ad record.
     */
    private HPLPPAdRecord parseAdRecord(byte[] adRecord) {
        // The UUID from field 0x07 is preferred. The UUID inside field 0x21 is used only when 0x07
        // is absent.
        byte[] uuidField = findAdField(adRecord, 0x07);

        // It is ok for UUID to be null, some devices do not include it.
        UUID bluetoothUuid = null;
        if (uuidField != null) {
            SprocketByteBuffer byteBuffer = new SprocketByteBuffer(uuidField);
            bluetoothUuid = byteBuffer.readUuid();
        }

        byte[] hpadrecordfield = findAdField(adRecord, 0x21);

        // 20 bytes = 16 for the UUID + 2 for the product id + 2 for the version. A shorter or
        // missing 0x21 field makes the whole record null, even when a 0x07 UUID was found.
        if (hpadrecordfield != null && hpadrecordfield.length >= 20) {
            SprocketByteBuffer byteBuffer = new SprocketByteBuffer(hpadrecordfield);
            UUID hppUUID = byteBuffer.readUuid();
            if (bluetoothUuid == null) {
                bluetoothUuid = hppUUID;
            }
            short productId = byteBuffer.readShort();
            short version = byteBuffer.readShort();

            // Status needs 2 more bytes, so it is read only from fields of 22 bytes or more.
            if (byteBuffer.remaining() >= 2) {
                short status = byteBuffer.readShort();
                return new HPLPPAdRecord(bluetoothUuid, productId, version, status);
            }
            return new HPLPPAdRecord(bluetoothUuid, productId, version);
        }
        return null;
    }

    /**
     * Iterate through the advertisement field records and search if it the field we are looking
     * for.
     * @param advertisement byte array of the entire advertisement record from the ScanCallback.
     * @param adTypeField advertisement field we are searching in the record.
     * @return byte[] of the contents of the field or null if not found.
     */
    private byte[] findAdField(byte[] advertisement, int adTypeField) {
        // loop through the advertisement payload fields
        int offset = 0;

        while (offset < advertisement.length) {
            // Each field is [length][type][data...], and the length counts the type byte plus the
            // data. Example: bytes 03 07 AA BB give length 3, type 0x07 and data AA BB.
            int fieldLen = advertisement[offset++] & 0xFF;
            // Stops on a zero length or a length running past the array, so truncated or padded
            // records end the search without an exception.
            if (fieldLen == 0 || fieldLen > advertisement.length - offset) {
                break;
            }
            int fieldType = advertisement[offset];
            if (fieldType == 0) {
                break;
            }
            // Copies length - 1 bytes, which skips the type byte.
            byte[] field = Arrays.copyOfRange(advertisement, offset + 1, offset + fieldLen);

            if (fieldType == adTypeField) {
                return field;
            }

            // The length byte was already consumed by offset++, so adding fieldLen lands on the
            // next length byte.
            offset = offset + fieldLen;
        }
        return null;
    }

    /**
     * Interface callback for when a BLE device is found
     */
    public interface BLEScanCallback {
        void onDeviceFound(HPLPPDevice hplppDevice);
    }


    /**
     * Helper class used for parsing and storing HPLPP ad records.
     */
    public class HPLPPAdRecord {

        UUID uuid;
        Short productId;
        Short revision;
        Short status;

        public HPLPPAdRecord(UUID uuid, Short productId, Short revision, Short status) {
            this.uuid = uuid;
            this.productId = productId;
            this.status = status;
            this.revision = revision;
        }

        public HPLPPAdRecord(UUID uuid, Short productId, Short version) {
            this(uuid, productId, version, null);

        }
    }

}
