/*
 * Runs the request and response exchanges of a print protocol on top of a Controller, which owns
 * the connection and a queue of requests whose answers come back through RequestListener
 * callbacks. Steps are chained: each listener enqueues the next request from its onResponse.
 * print() sends a start request with the total length, then writes the data in chunks. Chunk size
 * comes from the packet size the Controller reports, and each chunk resumes from the byte count
 * the device says it has received. requestStatus() runs three reads one after another and combines
 * their answers into a device state for the SprocketListener.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.hp.impulselib.HPLPP.messages.FileWriteRequestMessage;
import com.hp.impulselib.HPLPP.messages.FileWriteResponseMessage;
import com.hp.impulselib.HPLPP.messages.PrintStartRequestMessage;
import com.hp.impulselib.HPLPP.messages.PrintStartResponseMessage;
import com.hp.impulselib.HPLPP.messages.ReadStatusRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadStatusResponseMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemAttributeRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemAttributeResponseMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemConfigRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemConfigResponseMessage;
import com.hp.impulselib.HPLPP.messages.RequestListener;
import com.hp.impulselib.bt.SprocketClient;
import com.hp.impulselib.device.SprocketDeviceState;
import com.hp.impulselib.listener.SendListenerSPP;

public class HPLPPClient {

    private Context context;
    /**
     * Largest outgoing packet, set only by onPacketSizeChanged; it holds 0 until the Controller
     * reports a size, and print() needs it reported before building the first chunk.
     */
    private int packetSize;
    /**
     * Bytes of the current print job; calling print() again replaces the array that the pending
     * chunk callbacks read from.
     */
    private byte[] data;
    public SprocketClient.SprocketListener listener;
    public Controller controller;


    /**
     * HPLPPClient constructor
     *
     * @param device The bluetooth device to connect to
     */
    public HPLPPClient(Context context, BluetoothDevice device, SprocketClient.SprocketListener clientListener) {
        this.context = context;
        this.listener = clientListener;

        // Bridges Controller events to this client: errors go to the SprocketListener when one is
        // set, and packet-size changes update the chunk size print() uses.
        Controller.ConnectionListener listener = new Controller.ConnectionListener() {
            @Override
            public void onError(Exception e) {
                if (HPLPPClient.this.listener != null) {
                    HPLPPClient.this.listener.onError(e);
                }
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onPacketSizeChanged(int packetSize) {
                //Use the packet size reported by the connection for outgoing data
                HPLPPClient.this.packetSize = packetSize;
            }
        };
        this.controller = new Controller(this.context, device, listener);


    }


    /**
     * Only the start request is queued here; the first chunk is sent from its response, and later
     * chunks come from fileWriteListener.
     */
    public void print(byte[] data, SendListenerSPP listener) {
        this.data = data;
        PrintStartRequestMessage message = new PrintStartRequestMessage();
        message.setDataLength(this.data.length);
        MessageQueueItem queueItem = message.toQueueItem(new RequestListener<PrintStartResponseMessage>() {

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // Failures are passed on with code 0, both here and in the file-write listener.
                listener.onFailure(0);
            }

            @Override
            public void onResponse(PrintStartResponseMessage printStartResponse) {
                RequestListener<FileWriteResponseMessage> listener2 = fileWriteListener(listener);
                FileWriteRequestMessage message = new FileWriteRequestMessage();
                // The file handle from the start response names the transfer in every following
                // write.
                message.setFileHandle(printStartResponse.getFileHandle());
                // First chunk starts at offset 0 and fills one packet minus the write header; for
                // example, a packet size of 100 with a 10-byte header sends bytes 0 to 89.
                message.setData(HPLPPClient.this.data, 0, HPLPPClient.this.packetSize - message.getHeaderSize());
                HPLPPClient.this.controller.enqueue(message.toQueueItem(listener2));
            }
        });
        this.controller.enqueue(queueItem);
    }

    /**
     * Builds one listener that is reused for every chunk of a job. On status 0x1 it reports
     * progress and enqueues the next write with itself as the listener. On 0x02 it reports
     * completion, 0x3 leads to no action, and any other status is a failure.
     */
    private RequestListener<FileWriteResponseMessage> fileWriteListener(SendListenerSPP listener) {
        RequestListener<FileWriteResponseMessage> listener2 = new RequestListener<FileWriteResponseMessage>() {

            @Override
            public void onError(Exception e) {
                super.onError(e);
                listener.onFailure(0);
            }

            @Override
            public void onResponse(FileWriteResponseMessage response) {
                FileWriteRequestMessage message = new FileWriteRequestMessage();
                message.setFileHandle(response.getFileHandle());
                if (response.getStatus() == 0x1) {
                    Log.d("HPLPPClient", "STATUS: " + (int) response.getStatus() + " RECEIVED: " + response.getBytesReceived() + " TOTAL: " + response.getTotalBytes());
                    listener.onProgress(response.getTotalBytes(), response.getBytesReceived(), false);
                    // Next chunk starts where the device says it stopped, not where the last write
                    // ended, and is cut at the end of data. With 200 bytes, a packet of 100 and a
                    // 10-byte header: at 100 received, 200 < 190 is false, so 90 bytes go; at 180
                    // received, 200 < 270, so the last 20 bytes from offset 180 go.
                    if (data.length < response.getBytesReceived() + (packetSize - message.getHeaderSize())) {
                        message.setData(data, response.getBytesReceived(), data.length - response.getBytesReceived());
                    } else {
                        message.setData(data, response.getBytesReceived(), packetSize - message.getHeaderSize());
                    }
                    controller.enqueue(message.toQueueItem(this));
                } else if (response.getStatus() == 0x02) {
                    // Final progress call is flagged as done before onComplete is sent.
                    listener.onProgress(response.getTotalBytes(), response.getBytesReceived(), true);
                    listener.onComplete();
                    //SUCCESS
                } else if (response.getStatus() == 0x3) {
                    //ignored
                } else {
                    //ERROR
                    listener.onFailure(0);
                }
            }
        };
        return listener2;
    }

    /**
     * Sends the status read, queues the attribute read from its response, then the system config
     * read from that; each nested listener keeps the earlier responses so the last one can build
     * the state. Only onResponse is overridden, so errors are left to RequestListener's own
     * handling.
     */
    public void requestStatus() {
        final ReadStatusRequestMessage request = buildStatusRequest();
        RequestListener<ReadStatusResponseMessage> listener = new RequestListener<ReadStatusResponseMessage>() {
            @Override
            public void onResponse(final ReadStatusResponseMessage statusResponse) {
                final ReadSystemAttributeRequestMessage attributeRequest = buildSystemAttributeRequest();
                RequestListener<ReadSystemAttributeResponseMessage> listener2 = new RequestListener<ReadSystemAttributeResponseMessage>() {
                    @Override
                    public void onResponse(final ReadSystemAttributeResponseMessage attributeResponse) {
                        final ReadSystemConfigRequestMessage request = buildSystemConfigRequest();
                        RequestListener<ReadSystemConfigResponseMessage> listener3 = new RequestListener<ReadSystemConfigResponseMessage>() {
                            @Override
                            public void onResponse(ReadSystemConfigResponseMessage configResponse) {  // aggregate responses to deliver device state
                                deliverDeviceState(statusResponse, configResponse, attributeResponse);
                            }
                        };
                        controller.enqueue(request.toQueueItem(listener3));
                    }
                };
                controller.enqueue(attributeRequest.toQueueItem(listener2));
            }
        };
        // Only the first read is queued here; the other two are queued as each answer arrives, so
        // the three never overlap.
        this.controller.enqueue(request.toQueueItem(listener));
    }

    /**
     * Asks for exactly the ten attributes that HPLPPAccessoryInfoFactory copies from this
     * response, so a new field there needs its attribute added here.
     */
    private ReadSystemAttributeRequestMessage buildSystemAttributeRequest() {
        ReadSystemAttributeRequestMessage request = new ReadSystemAttributeRequestMessage();
        request.addAttribute(ReadSystemAttributeRequestMessage.Attribute.CUSTOM_NAME);
        request.addAttribute(ReadSystemAttributeRequestMessage.Attribute.DEVICE_ID);
        request.addAttribute(ReadSystemAttributeRequestMessage.Attribute.IMMUTABLE_NAME);
        request.addAttribute(ReadSystemAttributeRequestMessage.Attribute.SOFTWARE_VERSION);
        request.addAttribute(ReadSystemAttributeRequestMessage.Attribute.PROTOCOL_VERSION);
        request.addAttribute(ReadSystemAttributeRequestMessage.Attribute.SERIAL_NUMBER);
        request.addAttribute(ReadSystemAttributeRequestMessage.Attribute.SECURITY_MODE);
        request.addAttribute(ReadSystemAttributeRequestMessage.Attribute.FEATURE_SET_VERSION);
        request.addAttribute(ReadSystemAttributeRequestMessage.Attribute.DEVICE_SUPER_MODEL);
        request.addAttribute(ReadSystemAttributeRequestMessage.Attribute.DEVICE_SUB_MODEL);
        return request;
    }

    /**
     * Six status attributes, each read back by the factory.
     */
    private ReadStatusRequestMessage buildStatusRequest() {
        ReadStatusRequestMessage request = new ReadStatusRequestMessage();
        request.addAttribute(ReadStatusRequestMessage.Attribute.SYSTEM_FLAGS);
        request.addAttribute(ReadStatusRequestMessage.Attribute.PRINT_STATUS);
        request.addAttribute(ReadStatusRequestMessage.Attribute.BATTERY_LEVEL);
        request.addAttribute(ReadStatusRequestMessage.Attribute.PRINT_PROGRESS);
        request.addAttribute(ReadStatusRequestMessage.Attribute.CURRENT_JOB);
        request.addAttribute(ReadStatusRequestMessage.Attribute.BATTERY_STATUS);
        return request;
    }

    /**
     * Four config attributes, matching the four config fields the factory reads.
     */
    private ReadSystemConfigRequestMessage buildSystemConfigRequest() {
        ReadSystemConfigRequestMessage request = new ReadSystemConfigRequestMessage();
        request.addAttribute(ReadSystemConfigRequestMessage.Attribute.SLEEP_TIMER);
        request.addAttribute(ReadSystemConfigRequestMessage.Attribute.OFF_TIMER);
        request.addAttribute(ReadSystemConfigRequestMessage.Attribute.USER_COLOR);
        request.addAttribute(ReadSystemConfigRequestMessage.Attribute.PAUSE_PRINTING);
        Log.d("******", "Queue read system config");
        return request;
    }


    private void deliverDeviceState(ReadStatusResponseMessage statusResponse, ReadSystemConfigResponseMessage configResponse, ReadSystemAttributeResponseMessage attributeResponse) {
        SprocketDeviceState.Builder stateBuilder = new SprocketDeviceState.Builder();
        // Hands the three responses and a new factory to the builder, then sends the built state
        // to the listener.
        stateBuilder.setResponses(statusResponse, configResponse, attributeResponse, new HPLPPAccessoryInfoFactory());
        this.listener.onDeviceState(stateBuilder.build());
    }


    /**
     * Fills an IbizaAccessoryInfo from the three read responses.
     */
    public static class HPLPPAccessoryInfoFactory {

        public SprocketDeviceState.AccessoryInfo create(ReadStatusResponseMessage statusResponse, ReadSystemConfigResponseMessage configResponse, ReadSystemAttributeResponseMessage attributeResponse){
            SprocketDeviceState.IbizaAccessoryInfo accessoryInfo = new SprocketDeviceState.IbizaAccessoryInfo();
            // Numeric values are narrowed with byteValue or shortValue, which for an integer keep
            // only the low 8 or 16 bits; a battery level of 300 would become 44.
            accessoryInfo.batteryLevel = statusResponse.getBatteryLevel().byteValue();
            accessoryInfo.batteryStatus = statusResponse.getBatteryStatus();
            accessoryInfo.currentJob = statusResponse.getCurrentJob().shortValue();
            accessoryInfo.printProgress = statusResponse.getPrintProgress().byteValue();
            accessoryInfo.systemFlags = statusResponse.getSystemFlags();
            accessoryInfo.printStatus = statusResponse.getPrintStatus().byteValue();
            accessoryInfo.offTimer = configResponse.getOffTimer().shortValue();
            accessoryInfo.pausePrinting = configResponse.getPausePrinting().byteValue();
            accessoryInfo.sleepTimer = configResponse.getSleepTimer().shortValue();
            accessoryInfo.userColor = configResponse.getUserColor();
            accessoryInfo.featureSetVersion = attributeResponse.getFeatureSetVersion();
            accessoryInfo.deviceSubModel = attributeResponse.getDeviceSubModel();
            accessoryInfo.customName = attributeResponse.getCustomName();
            accessoryInfo.deviceId = attributeResponse.getDeviceId();
            accessoryInfo.immutableName = attributeResponse.getImmutableName();
            accessoryInfo.securityMode = attributeResponse.getSecurityMode();
            accessoryInfo.serialNumber = attributeResponse.getSerialNumber();
            accessoryInfo.softwareVersion = attributeResponse.getSoftwareVersion();
            accessoryInfo.deviceSuperModel = attributeResponse.getDeviceSuperModel();
            accessoryInfo.protocolVersion = attributeResponse.getProtocolVersion();
            return accessoryInfo;
        }
    }

}
