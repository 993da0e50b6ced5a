/*
 * Collects device metrics into one HPLPPMetrics through a chain of asynchronous requests.
 * fetchMetrics resets the result and the queue of dataset ids, and reads the device id and born-on
 * date first if they are missing. It then fills in basic device details. Datasets are read one at
 * a time, each in pages: a nonzero next iterator asks for another page of the same dataset, zero
 * moves on to the next dataset, and an empty queue delivers the result. Any failure reports
 * onMetricsError and stops the chain, and no result is delivered.
 */
package com.hp.impulselib.HPLPP.util;

import com.hp.impulselib.HPLPP.Controller;
import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.HPLPP.messages.ReadMetricsDatabaseRequest;
import com.hp.impulselib.HPLPP.messages.ReadMetricsDatabaseResponse;
import com.hp.impulselib.HPLPP.messages.ReadSystemAttributeRequestMessage;
import com.hp.impulselib.HPLPP.messages.ReadSystemAttributeResponseMessage;
import com.hp.impulselib.HPLPP.messages.RequestListener;
import com.hp.impulselib.HPLPP.messages.model.HPLPPMetrics;
import com.hp.impulselib.HPLPP.messages.model.SystemAttributeFields;
import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsValue;
import com.hp.impulselib.model.metrics.concrete.SprocketDeviceMetricsTimestampValue;
import com.hp.impulselib.model.metrics.concrete.SprocketDeviceMetricsValueBase;

import java.nio.BufferUnderflowException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Encapsulates machinery to read the metrics databases from the device.
 */
public class MetricsDatabaseReader {
    private final DeviceSupportHelper mDeviceSupportHelper;
    private final Controller mController;
    private final Listener mListener;

    /**
     * Can be supplied through setAccessoryInfo to skip the attribute read; fetchMetrics creates it
     * when absent, and it keeps the loaded attributes for later fetches.
     */
    private HPLPPAccessoryInfo mCachedAccessoryInfo;
    private HPLPPMetrics mMetrics;
    /**
     * Pending dataset ids, taken from the front by doReadRemoteMetrics and rebuilt on each
     * fetchMetrics.
     */
    private Queue<Byte> mDatasets;

    public MetricsDatabaseReader(DeviceSupportHelper deviceSupportHelper, Controller controller, Listener listener) {
        mDeviceSupportHelper = deviceSupportHelper;
        mController = controller;
        mListener = listener;
    }

    public void setAccessoryInfo(HPLPPAccessoryInfo accessoryInfo) {
        mCachedAccessoryInfo = accessoryInfo;
    }

    private SprocketDevice getDevice() {
        return mDeviceSupportHelper.getDevice();
    }

    // --- METHODS

    public void fetchMetrics() {
        mMetrics = new HPLPPMetrics();

        // -- get supported metrics to register in mDatasets

        mDatasets = new LinkedList<>();

        Collection<Byte> supportedDatasets = mDeviceSupportHelper.getSupportedDatasets();
        if (supportedDatasets != null) {
            mDatasets.addAll(supportedDatasets);
        }

        // The device id is fetched whenever it is unknown, but the born-on date only when the
        // device supports that attribute, so a device without it still reaches the dataset reads.
        if (needsToFetchDeviceId() || needsToFetchBornOnDate()) {
            if (mCachedAccessoryInfo == null) {
                mCachedAccessoryInfo = new HPLPPAccessoryInfo();
            }

            ReadSystemAttributeRequestMessage req = new ReadSystemAttributeRequestMessage();

            if (needsToFetchDeviceId()) {
                req.addAttribute(SystemAttributeFields.DEVICE_ID);
            }

            if (needsToFetchBornOnDate()) {
                req.addAttribute(SystemAttributeFields.BORN_ON_DATE);
            }

            mController.queueMessage(req.createQueueItem(new RequestListener<ReadSystemAttributeResponseMessage>() {

                @Override
                public void onResponse(ReadSystemAttributeResponseMessage message) {
                    mCachedAccessoryInfo.loadAttributeInformation(message);

                    loadBasicInfo();
                    doReadRemoteMetrics();
                }

                @Override
                public void onError(Exception ex) {
                    if (ex instanceof HPLPPException) {
                        mListener.onMetricsError((HPLPPException)ex);
                    } else {
                        mListener.onMetricsError(new HPLPPException(null, "Can't fetch attributes", ex));
                    }
                }
            }));
        } else {
            // Reaching this branch means the device id is known, so mCachedAccessoryInfo is
            // non-null, as loadBasicInfo requires.
            loadBasicInfo();
            doReadRemoteMetrics();
        }
    }

    private boolean needsToFetchDeviceId() {
        return mCachedAccessoryInfo == null || mCachedAccessoryInfo.getDeviceID() == null;
    }

    private boolean needsToFetchBornOnDate() {
        return (mCachedAccessoryInfo == null || mCachedAccessoryInfo.getBornOnDate() == null)
                && mDeviceSupportHelper.supportsSystemAttribute(SystemAttributeFields.BORN_ON_DATE);
    }

    /**
     * Takes the type and address from the device and the rest from the accessory info; the born-on
     * date becomes a metrics value only when it is known.
     */
    private void loadBasicInfo() {
        mMetrics.setDeviceType(getDevice().getDeviceType());
        mMetrics.setDeviceIdentifier(getDevice().getAddress());

        mMetrics.setFwVersion(mCachedAccessoryInfo.getSoftwareVersion());
        mMetrics.setSerialNumber(mCachedAccessoryInfo.getSerialNumber());

        if (mCachedAccessoryInfo.getBornOnDate() != null) {
            mMetrics.putValue(new SprocketDeviceMetricsTimestampValue(
                    -1, 1, mCachedAccessoryInfo.getBornOnDate()));
        }
    }

    /**
     * Each call takes one dataset and is called again only after the last page of that dataset is
     * parsed, so this reader keeps at most one metrics request in flight.
     */
    private void doReadRemoteMetrics() {
        if (mDatasets.isEmpty()) {
            mListener.onMetricsLoaded(mMetrics);
            return;
        }

        byte nextDataset = mDatasets.remove();
        // Paging starts at iterator 0 for every dataset.
        runMetricsRequest(nextDataset, (short)0);
    }

    private void runMetricsRequest(byte dataset, short iterator) {
        ReadMetricsDatabaseRequest msg = new ReadMetricsDatabaseRequest(dataset, iterator);
        mController.queueMessage(msg.createQueueItem(new RequestListener<ReadMetricsDatabaseResponse>() {
            @Override
            public void onResponse(ReadMetricsDatabaseResponse message) {
                try {
                    // Each page is parsed before the next one is requested, so a parse failure
                    // stops the chain without reading any further pages or datasets.
                    parseDataset(message.getDataset(), message.getKeyData());
                } catch (HPLPPException ex) {
                    mListener.onMetricsError(ex);
                    return;
                }

                // Example: a dataset whose pages return next iterators 5 and then 0 is requested
                // with 0, then with 5, and then the reader moves on to the next dataset.
                if (message.getNextIterator() != 0) {
                    runMetricsRequest(message.getDataset(), message.getNextIterator());
                } else {
                    doReadRemoteMetrics();
                }
            }

            @Override
            public void onError(Exception ex) {
                if (ex instanceof HPLPPException) {
                    mListener.onMetricsError((HPLPPException)ex);
                } else {
                    mListener.onMetricsError(new HPLPPException(null, "Can't fetch metrics dataset", ex));
                }
            }
        }));

    }

    /**
     * Other dataset ids are still requested and paged through, but their data is not stored.
     */
    private void parseDataset(byte dataset, byte[] _keyBuffer) throws HPLPPException {

        // Only dataset 1 is parsed
        if (dataset != 1) {
            return;
        }

        // Every entry is read as a short key followed by an int value, so the key data must hold a
        // whole number of such entries.
        KeyReader reader = MetricsDatabaseReader::readMetrics32;

        SprocketByteBuffer buffer = new SprocketByteBuffer(_keyBuffer);

        // An empty buffer exits at once; an entry cut short leaves the loop as a parse error, and
        // entries already stored in mMetrics stay there.
        while (buffer.remaining() != 0) {
            try {
                SprocketDeviceMetricsValue value = reader.readKey(dataset, buffer.readShort(), buffer);
                mMetrics.putValue(value);
            } catch (BufferUnderflowException ex) {
                // Key data ended in the middle of an entry
                throw new HPLPPException(null, "Parse error", ex);
            }
        }
    }

    private static SprocketDeviceMetricsValue readMetrics32(byte dataset, short key, SprocketByteBuffer buffer) {
        return new SprocketDeviceMetricsValueBase<Integer>(dataset, key, buffer.readInt());
    }

    public interface Listener {
        void onMetricsLoaded(HPLPPMetrics result);
        void onMetricsError(HPLPPException ex);
    }

    /**
     * Lets parseDataset choose how the value of an entry is read; readMetrics32 is the only reader
     * used.
     */
    private interface KeyReader {
        SprocketDeviceMetricsValue readKey(byte dataset, short key, SprocketByteBuffer buffer) throws BufferUnderflowException;
    }
}
