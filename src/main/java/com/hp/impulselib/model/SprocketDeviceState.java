/*
 * Snapshot of a printer's status and accessory info, with the time it was built, made through
 * Builder and passable as an Android Parcel. Builder keeps a private prototype that its setters
 * edit. build stamps the current time on it and returns a separate copy, so later builder calls
 * leave states already returned unchanged. The Parcel form carries the update time, the status as
 * its enum ordinal or -1, and the info as a nested Parcelable.
 */
package com.hp.impulselib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Date;

public class SprocketDeviceState implements Parcelable{
    private PrinterStatus mPrinterStatus;
    private PrinterStatus mPreviousPrinterStatus;

    /**
     * Milliseconds since the epoch, set by Builder.build from Date.getTime.
     */
    public long mUpdated = 0;

    private SprocketAccessoryInfo mInfo = null;

    private SprocketDeviceState()
    {
    }

    /**
     * Copies field by field; mInfo is shared by reference, not duplicated.
     */
    private SprocketDeviceState(SprocketDeviceState copy)
    {
        this.mUpdated = copy.mUpdated;
        this.mInfo = copy.mInfo;
        this.mPrinterStatus = copy.mPrinterStatus;
        this.mPreviousPrinterStatus = copy.mPreviousPrinterStatus;
    }

    protected SprocketDeviceState(Parcel in) {
        mUpdated = in.readLong();
        // -1 stands for a null status; any other int indexes PrinterStatus.values(), so it decodes
        // correctly only against the same enum order that wrote it.
        int readPrinterStatus = in.readInt();
        mPrinterStatus = readPrinterStatus != -1 ? PrinterStatus.values()[readPrinterStatus] : null;
        ClassLoader classLoader = SprocketAccessoryInfo.class.getClassLoader();
        // mPreviousPrinterStatus is not part of the Parcel form, so it is null after this
        // constructor.
        mInfo = in.readParcelable(classLoader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mUpdated);
        dest.writeInt(mPrinterStatus == null? -1 : mPrinterStatus.ordinal());
        dest.writeParcelable(mInfo, flags);
    }

    public static final Creator<SprocketDeviceState> CREATOR = new Creator<SprocketDeviceState>() {
        @Override
        public SprocketDeviceState createFromParcel(Parcel in) {
            return new SprocketDeviceState(in);
        }

        @Override
        public SprocketDeviceState[] newArray(int size) {
            return new SprocketDeviceState[size];
        }
    };

    public SprocketAccessoryInfo getInfo() {
        return mInfo;
    }

    public long getUpdated() {
        return mUpdated;
    }

    public PrinterStatus getPrinterStatus() {

        Log.e("jdoe","getPrinterStatus:  SprocketDeviceState:--  "+mPrinterStatus);
        return mPrinterStatus;
    }

    public PrinterStatus getPreviousPrinterStatus() {
        return mPreviousPrinterStatus;
    }

    /**
     * Order matters: writeToParcel sends ordinal(), so inserting or reordering constants changes
     * what a stored number means; for example, 0 is READY and 1 is PRINTING.
     */
    public enum PrinterStatus {
        READY,
        PRINTING,
        PAPER_JAM,
        OUT_OF_PAPER,
        PAPER_MISMATCH,
        DATA_ERROR,
        SYSTEM_ERROR,
        BATTERY_LOW,
        BATTERY_FAULT,
        HIGH_TEMP,
        LOW_TEMP,
        COOLING,
        PAPER_FEED_FAILED,
        PRINT_BUFFER_FULL,
        COVER_OPEN,
        BUSY,
        FEED_PATH_OBSTRUCTED,
        OUT_OF_SUPPLIES,
        NO_SUPPLIES,
        NO_TRAY,
        TRAY_MISALIGNED,
        LOW_SUPPLIES,
        UNRECOVERABLE_ERROR,
        UNKNOWN;
    }

    public static class Builder
    {
        SprocketDeviceState mPrototype;

        public Builder()
        {
            this(null);
        }

        public Builder(SprocketDeviceState origin)
        {
            if (origin != null)
            {
                mPrototype = new SprocketDeviceState(origin);
            }
            else
            {
                // A new state starts with both statuses UNKNOWN instead of null.
                mPrototype = new SprocketDeviceState();
                mPrototype.mPrinterStatus = PrinterStatus.UNKNOWN;
                mPrototype.mPreviousPrinterStatus = PrinterStatus.UNKNOWN;
            }
        }

        /**
         * Edits only the prototype; nothing reaches a returned state until build copies it.
         */
        public Builder setPrinterStatus(PrinterStatus status)
        {
            mPrototype.mPrinterStatus = status;
            return this;
        }

        public Builder setAccessoryInfo(SprocketAccessoryInfo info)
        {
            mPrototype.mInfo = info;
            return this;
        }

        public SprocketDeviceState build()
        {
            long now = new Date().getTime();
            // build can be called repeatedly; each call restamps the prototype and returns a new,
            // separate copy carrying that time.
            mPrototype.mUpdated = now;
            return new SprocketDeviceState(mPrototype);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder
                .append("Printing Status = ")
                .append(mPrinterStatus.toString())
                .append("\n");

        if (mInfo == null)
        {
            builder.append("No Info");
        }
        else
        {
            builder.append(mInfo);
        }

        return builder.toString();
    }
}
