/*
 * An immutable record of one printer connection event: timestamps, error code, RSSI, event type,
 * transport mode and the number of Bluetooth devices discovered. It can be built from explicit
 * values, copied from a ConnectionEventInfo, or rebuilt from a Parcel. writeToParcel and the
 * Parcel constructor must keep the same seven-field order after the superclass data. toMap turns
 * the fields that are set into string pairs under fixed labels and leaves out any field that is
 * null.
 */
package com.hp.impulse.sprocket.presenter.manager.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.model.metrics.MetricsData;
import com.hp.impulselib.HPLPP.TransportInterface;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
* Class for printer connection metrics
*/

public class ConnectionMetricsData extends MetricsData
                                   implements Parcelable
{
    /**
     * These labels are the keys that toMap produces.
     */
    private final static String CONNECTION_TIMESTAMP_LABEL = "connection_timestamp";
    private final static String ERROR_TIMESTAMP_LABEL = "error_timestamp";
    private final static String ERROR_CODE_LABEL = "error_code";
    private final static String RSSI_LABEL = "connection_rssi";
    private final static String EVENT_TYPE_LABEL = "event_type";
    private final static String TRANSPORT_MODE_LABEL = "bluetooth_mode";
    private final static String NUM_DISCOVERED_BLUETOOTH_DEVICES_LABEL = "num_discovered_bluetooth_devices";

    /**
     * Every field may be null; toMap skips null fields rather than writing an empty value.
     */
    private final Date mConnectionTimestamp;
    private final Date mErrorTimestamp;
    private final Integer mErrorCode;
    private final Integer mRssi;
    private final ConnectionEventInfo.EventType mEventType;
    private final TransportInterface.Mode mTransportMode;
    private final Integer mNumDiscoveredBluetoothDevices;

    /**
     * No argument is checked, so any of them may be null.
     */
    public ConnectionMetricsData(Date connectionTimestamp,
                                 Date errorTimestamp,
                                 Integer errorCode,
                                 Integer rssi,
                                 ConnectionEventInfo.EventType eventType,
                                 TransportInterface.Mode transportMode,
                                 Integer numDiscoveredBluetoothDevices)
    {
        // Both non-Parcel constructors pass the class key to MetricsData, while the Parcel
        // constructor passes the uuid it was given.
        super(CONNECTION_METRICS_DATA_CLASS_KEY);
        mConnectionTimestamp = connectionTimestamp;
        mErrorTimestamp = errorTimestamp;
        mErrorCode = errorCode;
        mRssi = rssi;
        mEventType = eventType;
        mTransportMode = transportMode;
        mNumDiscoveredBluetoothDevices = numDiscoveredBluetoothDevices;
    }

    /**
     * connectionEventInfo must be non-null. The transport mode is taken from its getBluetoothMode
     * value.
     */
    public ConnectionMetricsData(ConnectionEventInfo connectionEventInfo)
    {
        super(CONNECTION_METRICS_DATA_CLASS_KEY);
        mConnectionTimestamp = connectionEventInfo.getConnectionTimestamp();
        mErrorTimestamp = connectionEventInfo.getErrorTimestamp();
        mErrorCode = connectionEventInfo.getErrorCode();
        mRssi = connectionEventInfo.getRssi();
        mEventType = connectionEventInfo.getEventType();
        mTransportMode = connectionEventInfo.getBluetoothMode();
        mNumDiscoveredBluetoothDevices = connectionEventInfo.getNumDiscoveredBluetoothDevices();
    }

    /**
     * Field order must match writeToParcel exactly: seven serializables. The uuid is read by the
     * caller before this constructor runs.
     */
    public ConnectionMetricsData(String uuid, Parcel in)
    {
        // The uuid the caller read from the parcel goes to the superclass in place of the class
        // key.
        super(uuid);
        // Every field goes through readSerializable, so one written as null comes back as null.
        mConnectionTimestamp = (Date)in.readSerializable();
        mErrorTimestamp = (Date)in.readSerializable();
        mErrorCode = (Integer)in.readSerializable();
        mRssi = (Integer)in.readSerializable();
        mEventType = (ConnectionEventInfo.EventType)in.readSerializable();
        mTransportMode = (TransportInterface.Mode)in.readSerializable();
        mNumDiscoveredBluetoothDevices = (Integer)in.readSerializable();
    }

    /**
     * Each field is written as a serializable, so a null timestamp, error code, RSSI or device
     * count is kept, as toMap expects.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The superclass data is written first, so a reader has to consume it before the seven
        // fields below, which follow in the order the Parcel constructor reads them.
        super.writeToParcel(out, flags);
        out.writeSerializable(mConnectionTimestamp);
        out.writeSerializable(mErrorTimestamp);
        out.writeSerializable(mErrorCode);
        out.writeSerializable(mRssi);
        out.writeSerializable(mEventType);
        out.writeSerializable(mTransportMode);
        out.writeSerializable(mNumDiscoveredBluetoothDevices);
    }

    /**
     * Get a map of the connection data with key-value pairs
     * @return a map with the connection data
     */
    public Map<String, String> toMap()
    {
            // A HashMap is used, so iterating the result does not follow the order of the puts
            // below.
            Map<String, String> out = new HashMap<>();

            if (mConnectionTimestamp != null)
            {
                // Date.toString formats in the default time zone, so the same instant can give
                // different strings on different devices.
                out.put(CONNECTION_TIMESTAMP_LABEL, mConnectionTimestamp.toString());
            }

            if (mErrorTimestamp != null)
            {
                out.put(ERROR_TIMESTAMP_LABEL, mErrorTimestamp.toString());
            }

            if (mErrorCode != null)
            {
                out.put(ERROR_CODE_LABEL, mErrorCode.toString());
            }

            if (mRssi != null)
            {
                out.put(RSSI_LABEL, mRssi.toString());
            }


            // Each pair is added only when its field is set: with error code 3 and a null RSSI,
            // the map has error_code "3" and no connection_rssi key.
            if (mNumDiscoveredBluetoothDevices != null)
            {
                out.put(NUM_DISCOVERED_BLUETOOTH_DEVICES_LABEL, mNumDiscoveredBluetoothDevices.toString());
            }

            if (mEventType != null)
            {
                // Enum values are written using their toString text.
                out.put(EVENT_TYPE_LABEL, mEventType.toString());
            }

            if (mTransportMode != null)
            {
                out.put(TRANSPORT_MODE_LABEL, mTransportMode.toString());
            }

            return out;
    }
}
