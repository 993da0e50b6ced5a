/*
 * Drives a firmware upgrade of a MauiDevice over RFCOMM, sending up to three images (Firmware,
 * Conexant, TMD) taken from a map. After connecting it announces which combination is coming, then
 * reacts to device packets: transfer requests ask for an image's length header or its data, and
 * transfer status packets acknowledge an image so that the next header goes out or completion is
 * reported. Data is streamed in timed 1160-byte chunks, and the pacing slows on each retry after
 * device error code 14. The transferState field, shared by packet handling, chunk tasks and the
 * error callback, decides which errors are reported and halts pending chunks.
 */
package com.hp.impulselib.bt;

import android.os.Handler;
import android.util.Log;

import com.hp.impulselib.SprocketBinding;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.MauiDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.listener.BulkTransferListener;
import com.hp.impulselib.util.Bytes;
import com.hp.impulselib.util.Tasks;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

public class MauiBulkTransferClient extends MauiBaseClient {

    /**
     * Combination of images announced to the device as the single-byte payload of the upgrade-type
     * packet; determineUpgradeType picks the constant from the keys present in the firmware map.
     */
    public enum UpgradeType {
        Firmware(0),
        Conexant(1),
        TMD(2),
        FW_Conexant(3),
        FW_TMD(4),
        Conexant_TMD(5),
        FW_Conexant_TMD(6);

        private final int code;

        UpgradeType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }


    private Map<SprocketDevice.FWType, byte[]> firmwareMap;
    private BulkTransferListener listener;
    private SprocketBinding binding;
    /**
     * -1 means idle or stopped, so pending chunk tasks return without writing. 0 means the first
     * chunk of an image is scheduled, and 1 means later chunks are pending. 2 is set only while
     * listener.onComplete() runs. Transfer-error packets are acted on only in states 0 and 1.
     */
    private int transferState = -1;
    /**
     * Sum of all image lengths, computed once in the constructor. Progress is bytesSent over this
     * total, so the percentage spans every image together; for example, images of 3000 and 1000
     * bytes give 4000, and 1160 bytes sent report 29 percent.
     */
    private int totalBytes;
    private int bytesSent;
    /**
     * Extra milliseconds added to the 50 ms chunk interval. It is raised by 50 on each retry after
     * error code 14 while it is at most 300, so retries happen at values 0 through 300 (seven of
     * them) and the slowest interval is 400 ms.
     */
    private int rateStep = 0;

    public MauiBulkTransferClient(MauiDevice device, Map<SprocketDevice.FWType, byte[]> firmwares, BulkTransferListener listener, SprocketBinding binding) {
        super(device);

        this.firmwareMap = firmwares;
        this.listener = listener;
        this.binding = binding;

        // Summed before connecting so progress is correct from the first chunk on; every map value
        // must be non-null here.
        for (byte[] value : firmwareMap.values()) {
            totalBytes += value.length;
        }

        // The constructor itself starts the upgrade by opening the connection.
        connect();
    }

    /**
     * Also rerun by the retry path after an error-14 close. Each call registers a fresh listener,
     * and onConnected stores it and the new client so that sendPacket and close act on the current
     * link.
     */
    private void connect() {
        SingletonRfcommClient.connect(helper.getContext(), SERVICE_UUID, new SingletonRfcommClient.RfcommListener() {
            @Override
            public void onConnected(SingletonRfcommClient rfcommClient) {
                MauiBulkTransferClient.this.rfcommListener = this;
                MauiBulkTransferClient.this.rfcommClient = rfcommClient;

                // Without a bound service the flag is kept as a static pending flag on
                // SprocketService; close() clears whichever one was set, checked the same way.
                if (binding.getService() == null) {
                    SprocketService.setPendingUpgrade(true);
                } else {
                    binding.getService().setUpgradeInProgress(true);
                }

                // The upgrade-type packet opens the exchange; everything after it is driven by
                // device packets arriving in handlePacket.
                sendUpgradeType();
            }

            @Override
            public void onDataReceived(byte[] data) throws IOException {
                handlePacket(new SprocketPacket(data));
            }

            @Override
            public void onError(IOException e) {
                Log.d("MauiBulkTransferClient", "onError() " + e);

                if (transferState == 2) {
                    // An error right after the transfer completed is not reported.
                    transferState = -1;
                } else {
                    listener.onError(e);
                }

                // Closing also clears the upgrade flag, so a failed link does not leave the
                // service marked as upgrading.
                MauiBulkTransferClient.this.close();
            }
        });
    }

    /**
     * Dispatches on packet type and the first payload byte. Requests 0x01, 0x02 and 0x0c start
     * streaming the Conexant, Firmware and TMD images, and 0x0b asks for the header of the first
     * image present in Firmware, Conexant, TMD order. Status 0x02, 0x01 and 0x0c acknowledge those
     * images and move on to the next present image, so images go in that order and absent ones are
     * skipped. Unlisted payload values are ignored.
     */
    private void handlePacket(SprocketPacket packet) {
        Log.d("MauiBulkTransferClient", "RX " + Bytes.toHexString(packet.toBytes()));

        if (packet.getType() == TYPE_TRANSFER_REQUEST) {
            switch (packet.getPayload()[0]) {
                case (0x01):
                    sendChunk(firmwareMap.get(SprocketDevice.FWType.Conexant), listener, 50 + rateStep, 0, 1160);
                    transferState = 0;
                    break;
                case (0x02):
                    sendChunk(firmwareMap.get(SprocketDevice.FWType.Firmware), listener, 50 + rateStep, 0, 1160);
                    transferState = 0;
                    break;
                case (0x0b):
                    if (firmwareMap.containsKey(SprocketDevice.FWType.Firmware)) {
                        sendHeader(firmwareMap.get(SprocketDevice.FWType.Firmware), SprocketDevice.FWType.Firmware);
                    } else if (firmwareMap.containsKey(SprocketDevice.FWType.Conexant)) {
                        sendHeader(firmwareMap.get(SprocketDevice.FWType.Conexant), SprocketDevice.FWType.Conexant);
                    } else {
                        sendHeader(firmwareMap.get(SprocketDevice.FWType.TMD), SprocketDevice.FWType.TMD);
                    }
                    break;
                case (0x0c):
                    sendChunk(firmwareMap.get(SprocketDevice.FWType.TMD), listener, 50 + rateStep, 0, 1160);
                    transferState = 0;
                    break;
            }
        } else if (packet.getType() == TYPE_TRANSFER_STATUS) {
            switch (packet.getPayload()[0]) {
                case (0x01):
                    // After Conexant only TMD can follow; otherwise the upgrade is done. The state
                    // is 2 only for the onComplete call and then returns to -1, after which
                    // transfer-error packets are ignored.
                    if (firmwareMap.containsKey(SprocketDevice.FWType.TMD)) {
                        sendHeader(firmwareMap.get(SprocketDevice.FWType.TMD), SprocketDevice.FWType.TMD);
                    } else {
                        transferState = 2;
                        listener.onComplete();
                        transferState = -1;
                    }
                    break;
                case (0x02):
                    if (firmwareMap.containsKey(SprocketDevice.FWType.Conexant)) {
                        sendHeader(firmwareMap.get(SprocketDevice.FWType.Conexant), SprocketDevice.FWType.Conexant);
                    } else if (firmwareMap.containsKey(SprocketDevice.FWType.TMD)) {
                        sendHeader(firmwareMap.get(SprocketDevice.FWType.TMD), SprocketDevice.FWType.TMD);
                    } else {
                        transferState = 2;
                        listener.onComplete();
                        transferState = -1;
                    }
                    break;
                case (0x0c):
                    transferState = 2;
                    listener.onComplete();
                    transferState = -1;
                    break;
            }
        } else if (packet.getType() == TYPE_TRANSFER_ERROR) {
            // Setting -1 before anything else makes any chunk task that is already scheduled
            // return without writing.
            if (transferState == 0 || transferState == 1) {
                transferState = -1;
                // Error code 14 triggers a slower retry: the link is closed, the chunk interval
                // grows by 50 ms, and 5 seconds later connect() reruns the whole exchange from the
                // upgrade-type packet.
                if (packet.getErrorCode() == 14 && rateStep <= 300) {
                    rfcommClient.close();
                    rateStep += 50;
                    Log.d("MauiBulkTransferClient", "Retry transfer at slower rate: 50" + rateStep);

                    // Wait some time before retrying to connect
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connect();
                        }
                    }, 5000);
                } else {
                    // Any other code, or code 14 once rateStep has passed 300, is reported with
                    // the numeric code as the exception message.
                    listener.onError(new Exception(String.valueOf(packet.getErrorCode())));
                }
            }
        }
    }

    /**
     * Writes one slice after interval milliseconds, then schedules itself for the next slice, so
     * an image goes out one slice per interval. Example with a 3000-byte image and size 1160:
     * slices 0-1160 and 1160-2320 are sent; then length shrinks to 680 because 2320 + 1160 exceeds
     * 3000; slice 2320-3000 is sent and offset 3000 ends the chain.
     */
    private void sendChunk(final byte[] data, final BulkTransferListener listener, final long interval, final int start, final int size) {
        Tasks.schedule(interval, new Runnable() {
            int offset = start;
            int length = size;

            @Override
            public void run() {
                if (rfcommClient != null) {
                    // A stop caused by an error packet or by completion leaves -1 here, which ends
                    // the chain without writing.
                    if (transferState == -1) {
                        return;
                    }

                    final int end = offset + length;
                    final byte[] byteArray = Arrays.copyOfRange(data, offset, end);
                    bytesSent += end - offset;
                    Log.d("MauiBulkTransferClient", "PACKING BYTES: " + offset + " TO " + end + " OF " + data.length);

                    rfcommClient.write(byteArray);

                    // Length is shortened only when a full next chunk would run past the end, so
                    // every slice except the last is size bytes.
                    offset += length;
                    if (offset + length > data.length) {
                        length = data.length - offset;
                    }

                    if (data.length <= 0) {
                        listener.onError(new Exception());
                    } else {
                        // The percentage is cumulative over all images because it divides by
                        // totalBytes.
                        int percent = bytesSent * 100 / totalBytes;
                        listener.onProgress(percent);

                        if (offset < data.length) {
                            sendChunk(data, listener, interval, offset, length);
                            // State 1 marks that more chunks are pending, which keeps device error
                            // packets actionable.
                            transferState = 1;
                        } else {
                            Log.d("MauiBulkTransferClient", "DONE");
                        }
                    }
                }
            }
        });
    }

    /**
     * The packet type selects the image, and any type other than Conexant or Firmware gets the TMD
     * header. The payload carries the image length.
     */
    private void sendHeader(byte[] responseBuffer, SprocketDevice.FWType type) {

        if (rfcommClient != null) {

            SprocketPacket packet;
            if (type == SprocketDevice.FWType.Conexant) {
                packet = new SprocketPacket(HEADER_CONEXANT, helper.nextSequence());
            } else if (type == SprocketDevice.FWType.Firmware) {
                packet = new SprocketPacket(HEADER_FIRMWARE, helper.nextSequence());
            } else {
                packet = new SprocketPacket(HEADER_TMD, helper.nextSequence());
            }

            // The payload is a zero byte followed by the length as three big-endian bytes, so only
            // the low 24 bits are sent; a 74565-byte (0x012345) image gives 00 01 23 45.
            byte[] requestUpgradeData = new byte[4];
            requestUpgradeData[0] = 0;
            requestUpgradeData[1] = (byte) ((responseBuffer.length & 0xff0000) >> 16);
            requestUpgradeData[2] = (byte) ((responseBuffer.length & 0x00ff00) >> 8);
            requestUpgradeData[3] = (byte) ((responseBuffer.length & 0x0000ff));

            packet.setPayload(requestUpgradeData);

            Log.d("MauiBulkTransferClient", "TX " + Bytes.toHexString(packet.toBytes()));

            sendPacket(packet);
        }
    }

    /**
     * Sends the first packet of the exchange, and is skipped when no client is connected.
     */
    private void sendUpgradeType() {
        if (rfcommClient != null) {
            SprocketPacket packet = new SprocketPacket(TYPE_UPGRADE_TYPE, helper.nextSequence());
            byte upgradeTypeCode = (byte) (determineUpgradeType().getCode());
            packet.setPayload(new byte[]{upgradeTypeCode});

            Log.d("MauiBulkTransferClient", "TX " + Bytes.toHexString(packet.toBytes()));

            sendPacket(packet);
        }
    }

    /**
     * With neither Firmware nor Conexant present it returns TMD, and that includes an empty map.
     */
    private UpgradeType determineUpgradeType() {
        if (firmwareMap.containsKey(SprocketDevice.FWType.Firmware)) {
            if (firmwareMap.containsKey(SprocketDevice.FWType.Conexant)) {
                if (firmwareMap.containsKey(SprocketDevice.FWType.TMD)) {
                    return UpgradeType.FW_Conexant_TMD;
                } else {
                    return UpgradeType.FW_Conexant;
                }
            } else if (firmwareMap.containsKey(SprocketDevice.FWType.TMD)) {
                return UpgradeType.FW_TMD;
            } else {
                return UpgradeType.Firmware;
            }
        } else {
            if (firmwareMap.containsKey(SprocketDevice.FWType.Conexant)) {
                if (firmwareMap.containsKey(SprocketDevice.FWType.TMD)) {
                    return UpgradeType.Conexant_TMD;
                } else {
                    return UpgradeType.Conexant;
                }
            } else {
                return UpgradeType.TMD;
            }
        }
    }

    /**
     * Clears the flag that onConnected set. Whether the service is bound at close time decides
     * between the service flag and the static pending flag, and this happens before the base class
     * closes the link.
     */
    @Override
    public void close() {
        if (binding.getService() == null) {
            SprocketService.setPendingUpgrade(false);
        } else {
            binding.getService().setUpgradeInProgress(false);
        }

        super.close();
    }
}
