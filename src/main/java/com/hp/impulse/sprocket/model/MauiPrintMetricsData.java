/*
 * Holds one snapshot of printer and camera counters plus identifying strings, and flattens it into
 * a string map. Instances come only from Builder, which changes a private prototype and copies it
 * on each build, so later setter calls do not alter objects already built. toMap writes the
 * identifying strings only when they are non-null. It always writes the five counters, as "0" when
 * never set.
 */
package com.hp.impulse.sprocket.model;

import android.content.Context;

import com.hp.impulselib.bt.maui.MauiAccessoryInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MauiPrintMetricsData {
    /**
     * Each label is the map key toMap writes for the matching field.
     */
    private static final String PRINTER_ID_LABEL = "printer_id";
    private static final String DEVICE_ID_LABEL  = "device_id";
    private static final String BORN_ON_LABEL    = "born_on_date";

    private static final String SERIAL_NUMBER_LABEL = "serial_number";

    private static final String SHUTTER_PRESS_LABEL = "shutter_press";
    private static final String PAGES_CAMERA_LABEL  = "pages_camera";
    private static final String PAGES_PRINTER_LABEL = "pages_printer";

    private static final String BLUE_CARD_CAMERA_LABEL  = "blue_card_calibrations_camera";
    private static final String BLUE_CARD_PRINTER_LABEL = "blue_card_calibrations_printer";

    @SuppressWarnings("checkstyle:MemberName")
    private String printerId;
    @SuppressWarnings("checkstyle:MemberName")
    private String deviceId;
    @SuppressWarnings("checkstyle:MemberName")
    private String bornOn;

    @SuppressWarnings("checkstyle:MemberName")
    private String serialNumber;

    @SuppressWarnings("checkstyle:MemberName")
    private int pagesPrintedPrinter;
    @SuppressWarnings("checkstyle:MemberName")
    private int pagesPrintedCamera;

    @SuppressWarnings("checkstyle:MemberName")
    private int calibrationPrinter;
    @SuppressWarnings("checkstyle:MemberName")
    private int calibrationCamera;
    @SuppressWarnings("checkstyle:MemberName")
    private int shutterPress;


    /**
     * Private, so only Builder creates the prototype.
     */
    private MauiPrintMetricsData() {}

            /**
             * Field-by-field copy used by build; a field not listed here would come out at its
             * default in each built object.
             */
            private MauiPrintMetricsData(MauiPrintMetricsData other) {
                printerId = other.printerId;
                deviceId = other.deviceId;
                bornOn = other.bornOn;
                serialNumber = other.serialNumber;
                pagesPrintedPrinter = other.pagesPrintedPrinter;
                pagesPrintedCamera = other.pagesPrintedCamera;
                calibrationPrinter = other.calibrationPrinter;
                calibrationCamera = other.calibrationCamera;
                shutterPress = other.shutterPress;
            }

    public int  getPagesPrintedPrinter() { return pagesPrintedPrinter; }
    public int  getPagesPrintedCamera()  { return pagesPrintedCamera;  }

    public int  getCalibrationPrinter()  { return calibrationPrinter;  }
    public int  getCalibrationCamera()   { return calibrationCamera;   }

    public int  getShutterPress()        { return shutterPress;        }


    /**
     * Returns a new HashMap on each call. For example, a build with only setSerialNumber("X")
     * gives six entries: serial_number=X plus the five counters as "0".
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (null != printerId) {
            map.put(PRINTER_ID_LABEL, printerId);
        }
        if (null != deviceId) {
            map.put(DEVICE_ID_LABEL, deviceId);
        }
        if (null != bornOn) {
            map.put(BORN_ON_LABEL, bornOn);
        }
        if (null != serialNumber) {
            map.put(SERIAL_NUMBER_LABEL, serialNumber);
        }

            // The counters are primitives, so they are written unconditionally, and unset ones
            // appear as "0".
            map.put(SHUTTER_PRESS_LABEL, Integer.toString(shutterPress));
            map.put(PAGES_CAMERA_LABEL, Integer.toString(pagesPrintedCamera));
            map.put(PAGES_PRINTER_LABEL, Integer.toString(pagesPrintedPrinter));

            map.put(BLUE_CARD_CAMERA_LABEL, Integer.toString(calibrationCamera));
            map.put(BLUE_CARD_PRINTER_LABEL, Integer.toString(calibrationPrinter));
        return map;
    }

    public void saveMauiMetricsToKeyStore(Context context) {

    }
    public static MauiPrintMetricsData getMauiMetricsFromKeyStore(String originalSerialNumber, Context context) {
        return null;
    }

    public static boolean isMauiMetricsStale(MauiPrintMetricsData oldMetrics, MauiAccessoryInfo currentInfo) {
        return false;
    }

    public static class Builder {
        /**
         * One prototype per Builder, reused across build calls and changed in place by each
         * setter.
         */
        final MauiPrintMetricsData printMetricsDataPrototype;

        public Builder() {
            printMetricsDataPrototype = new MauiPrintMetricsData();
        }

        public Builder setPrinterId(String printer_id) {
            this.printMetricsDataPrototype.printerId = printer_id;
            return this;
        }
        public Builder setDeviceId(String device_id) {
            this.printMetricsDataPrototype.deviceId = device_id;
            return this;
        }
        /**
         * Formats at once as year-month-day and 24-hour time in the default time zone, so later
         * changes to the Date object do not reach the stored string.
         */
        public Builder setBornOn(Date born_on_date) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            this.printMetricsDataPrototype.bornOn = dateFormat.format(born_on_date);
            return this;
        }

        public Builder setSerialNumber(String serial_number) {
            this.printMetricsDataPrototype.serialNumber = serial_number;
            return this;
        }


        public Builder setPagesPrintedPrinter(int pages_printed_printer) {
            this.printMetricsDataPrototype.pagesPrintedPrinter = pages_printed_printer;
            return this;
        }
        public Builder setPagesPrintedCamera(int pages_printed_camera) {
            this.printMetricsDataPrototype.pagesPrintedCamera = pages_printed_camera;
            return this;
        }
        public Builder setCalibrationPrinter(int calibration_printer) {
            this.printMetricsDataPrototype.calibrationPrinter = calibration_printer;
            return this;
        }
        public Builder setCalibrationCamera(int calibration_camera) {
            this.printMetricsDataPrototype.calibrationCamera = calibration_camera;
            return this;
        }

        public Builder setShutterPress(int shutterPress) {
            this.printMetricsDataPrototype.shutterPress = shutterPress;
            return this;
        }

        /**
         * Returns a copy, so the same Builder can keep being changed and built again without
         * affecting earlier results.
         */
        public MauiPrintMetricsData build() {
            return new MauiPrintMetricsData(this.printMetricsDataPrototype);
        }
    }
}
