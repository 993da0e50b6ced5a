/*
 * Holds a printer's reported battery level, firmware and hardware versions, auto-off setting and
 * error value, and passes them between Android components as a Parcelable. The public constructor
 * reads a device-state AccessoryInfo, and only the Maui subtype supplies battery and version data.
 * Battery level is kept as text with a percent sign, which getBatteryStatus turns back into a
 * number. Parcel reads and writes must keep the same field order.
 */
package com.hp.impulse.sprocket.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.util.Log;
import com.hp.impulselib.device.SprocketDeviceState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.util.SprocketError;

public class PrinterState implements Parcelable {
    public static final Creator<PrinterState> CREATOR = new Creator<PrinterState>() {
        @Override
        public PrinterState createFromParcel(Parcel in) {
            return new PrinterState(in);
        }

        @Override
        public PrinterState[] newArray(int size) {
            return new PrinterState[size];
        }
    };

    private static final int FIVE_MINUTES = 8;
    private static final int THREE_MINUTES = 4;
    private static final int TEN_MINUTES = 12;
    private static final int ALWAYS_ON = 0;
    private String batteryStatus;
    private String firmwareVersion;
    private String hardwareVersion;
    private SprocketError errorMessage;
    private String autoOffValue;

    PrinterState(SprocketAccessoryInfo accessoryState, Context context) {
    }

    /** What a printer reported through the first library API: auto-off minutes, and a Maui's battery and versions. */
    public PrinterState(SprocketDeviceState.AccessoryInfo info, Context context) {
        // Runs for any AccessoryInfo passed in, so autoOffValue is the only field a non-Maui
        // report fills; the other fields stay null.
        autoOffValue = String.valueOf(info.autoPowerOff);
        if (info instanceof SprocketDeviceState.MauiAccessoryInfo) {
            SprocketDeviceState.MauiAccessoryInfo maui = (SprocketDeviceState.MauiAccessoryInfo) info;
            // The percent sign added here is the trailing character getBatteryStatus removes, so a
            // level of 75 is stored as "75%" and read back as 75.
            batteryStatus = maui.batteryLevel + "%";
            firmwareVersion = maui.firmwareVersion;
            hardwareVersion = maui.hardwareVersion;
        }
    }


    private String getAutoPowerOffValue(SprocketAccessoryInfo sprocketDeviceState, Context context) {
        String powerOffValue = null;

        return powerOffValue;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * A NumberFormatException is logged and leaves the result at 0, so a level whose text is not a
     * number reads as 0.
     */
    public int getBatteryStatus() {
        int iBatteryStatus = 0;
        try {
            // Drop the trailing unit character before parsing
            int len = batteryStatus.length();
            iBatteryStatus = Integer.parseInt(batteryStatus.substring(0, len - 1));
        } catch (NumberFormatException ne) {
            Log.d("SPROCKET_LOG", "PrinterState:getBatteryStatus:52 " + ne.getMessage());
        }
        return iBatteryStatus;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the error as a Serializable, then battery,
     * auto-off, firmware and hardware strings.
     */
    private PrinterState(Parcel in) {
        errorMessage = (SprocketError) in.readSerializable();
        batteryStatus = in.readString();
        autoOffValue = in.readString();
        firmwareVersion = in.readString();
        hardwareVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.errorMessage);
        dest.writeString(batteryStatus);
        dest.writeString(autoOffValue);
        dest.writeString(firmwareVersion);
        dest.writeString(hardwareVersion);
    }
}
