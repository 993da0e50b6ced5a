/*
 * Captures one connection event for metrics (its kind, transport mode, timestamps, signal
 * strength, error code and discovered-device count) and carries it across process boundaries as a
 * Parcelable. A parcel is read back by position, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order. Android rebuilds instances through CREATOR. Most fields are
 * fixed at construction, but signal strength and device count can still be changed through
 * setters, and Builder assembles the seven-argument constructor call field by field.
 */
package com.hp.impulselib.bt.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.HPLPP.TransportInterface;

import java.util.Date;

public class ConnectionEventInfo implements Parcelable {
    private final Date connectionTimestamp;
    private final Date errorTimestamp;
    private final Integer errorCode;
    private final EventType type;

    public enum EventType {
        CONNECTION_SUCCESSFUL,
        ERROR,
        CONNECTION_TOO_MANY_TRIES,
        CONNECTION_TIMEOUT
    }

    public static final Parcelable.Creator<ConnectionEventInfo> CREATOR = new Parcelable.Creator<ConnectionEventInfo>() {

        public ConnectionEventInfo createFromParcel(Parcel in) {
            return new ConnectionEventInfo(in);
        }

        public ConnectionEventInfo[] newArray(int size) {
            return new ConnectionEventInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Dates and enums are written with writeSerializable and read back with readSerializable,
        // then cast to their types.
        out.writeSerializable(connectionTimestamp);
        out.writeSerializable(errorTimestamp);
        // The nullable Integer fields are written as values, so a null signal strength, error code or
        // device count is kept as null in the parcel.
        out.writeValue(signalStrength);
        out.writeValue(errorCode);
        out.writeSerializable(type);
        out.writeSerializable(bluetoothMode);
        out.writeValue(numDiscoveredBluetoothDevices);
    }
    /**
     * These two fields are not final because setRssi and setNumDiscoveredBluetoothDevices change
     * them after construction.
     */
    private Integer signalStrength;
    private final TransportInterface.Mode bluetoothMode;
    private Integer numDiscoveredBluetoothDevices;

    /**
     * Stores the arguments as given, with no checks; type and mode come first and signal strength
     * comes after the two timestamps, so positional arguments must follow this order.
     */
    public ConnectionEventInfo(EventType type, TransportInterface.Mode bluetoothMode, Date connectionTimestamp, Date errorTimestamp, Integer signalStrength, Integer errorCode, Integer numDiscoveredBluetoothDevices) {
        this.connectionTimestamp = connectionTimestamp;
        this.errorTimestamp = errorTimestamp;
        this.signalStrength = signalStrength;
        this.errorCode = errorCode;
        this.type = type;
        this.bluetoothMode = bluetoothMode;
        this.numDiscoveredBluetoothDevices = numDiscoveredBluetoothDevices;
    }

    /**
     * Reads fields in the same order they were written; the Integer fields come back null
     * after a round trip if they were null when written.
     */
    public ConnectionEventInfo(Parcel in) {
        connectionTimestamp = (Date) in.readSerializable();
        errorTimestamp = (Date) in.readSerializable();
        signalStrength = (Integer) in.readValue(Integer.class.getClassLoader());
        errorCode = (Integer) in.readValue(Integer.class.getClassLoader());
        type = (EventType) in.readSerializable();
        bluetoothMode = (TransportInterface.Mode) in.readSerializable();
        numDiscoveredBluetoothDevices = (Integer) in.readValue(Integer.class.getClassLoader());

    }

    public Date getConnectionTimestamp() {
        return connectionTimestamp;
    }

    public Date getErrorTimestamp() {
        return errorTimestamp;
    }

    /**
     * Returns the signalStrength field, which setRssi and the Builder's setRssi also write.
     */
    public Integer getRssi() {
        return signalStrength;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public EventType getEventType() {
        return type;
    }

    public TransportInterface.Mode getBluetoothMode() {
        return bluetoothMode;
    }

    public Integer getNumDiscoveredBluetoothDevices() { return numDiscoveredBluetoothDevices; }

    public void setNumDiscoveredBluetoothDevices(Integer numDiscoveredBluetoothDevices) {
        this.numDiscoveredBluetoothDevices = numDiscoveredBluetoothDevices;
    }

    public void setRssi(Integer rssi) {
        signalStrength = rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field not set stays null; build does no checks, and the null Integer fields are kept
     * as null by writeToParcel.
     */
    public static class Builder {
        private Integer signalStrength;
        private Date connectionTimestamp;
        private Date errorTimestamp;
        private Integer errorCode;
        private EventType type;
        private TransportInterface.Mode bluetoothMode;
        private Integer numDiscoveredBluetoothDevices;

        /**
         * Writes the signalStrength field that build hands on and that getRssi later returns.
         */
        public Builder setRssi(Integer rssi) {
            signalStrength = rssi;
            return this;
        }

        public Builder setConnectionTimestamp(Date connectionTimestamp) {
            this.connectionTimestamp = connectionTimestamp;
            return this;
        }

        public Builder setErrorTimestamp(Date errorTimestamp) {
            this.errorTimestamp = errorTimestamp;
            return this;
        }

        public Builder setErrorCode(Integer errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setEventType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setBluetoothMode(TransportInterface.Mode bluetoothMode) {
            this.bluetoothMode = bluetoothMode;
            return this;
        }

        public Builder setNumDiscoveredBluetoothDevices(Integer numDiscoveredBluetoothDevices) {
            this.numDiscoveredBluetoothDevices = numDiscoveredBluetoothDevices;
            return this;
        }

        public ConnectionEventInfo build() {
            // Passes the fields in the constructor's parameter order, whatever order the setters
            // were called in.
            return new ConnectionEventInfo(type, bluetoothMode, connectionTimestamp, errorTimestamp, signalStrength, errorCode, numDiscoveredBluetoothDevices);
        }
    }

}
