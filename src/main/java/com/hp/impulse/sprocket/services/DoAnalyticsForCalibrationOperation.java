/*
 * Reads print and calibration counters from the connected printer and rates calibration compliance
 * against the locally stored count of successful prints. It then saves the scan count and the
 * compliance label to the app store. Impulse and Bahama devices read totals from
 * ImpulseAccessoryInfo, and Maui devices sum printer and camera counters from MauiAccessoryInfo.
 * Every other case, including a null client, stores a scan count of 0 and "Unsupported Device".
 */
package com.hp.impulse.sprocket.services;

import android.content.Context;

import com.hp.impulse.sprocket.interfaces.OperationInterface;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.impulse.ImpulseAccessoryInfo;
import com.hp.impulselib.bt.maui.MauiAccessoryInfo;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketDeviceState;

public class DoAnalyticsForCalibrationOperation implements OperationInterface {
    private final SprocketClient client;
    private final Context context;

    DoAnalyticsForCalibrationOperation(SprocketClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void run() {
        int pagesPrinted = 0;
        int scanCount = 0;
        // This label is also kept when a supported device reports no printed pages, since
        // compliance is only rated when pagesPrinted is above 0.
        String compliance = "Unsupported Device";
        if (client != null) {
            if (client.getDevice().getDeviceType() == SprocketDeviceType.IMPULSE ||
                    client.getDevice().getDeviceType() == SprocketDeviceType.BAHAMA) {
                try {
                    SprocketDeviceState deviceState = client.getDeviceState();
                    if (deviceState != null) {
                        ImpulseAccessoryInfo info = (ImpulseAccessoryInfo) deviceState.getInfo();
                        pagesPrinted = info.getTotalPrints();
                        if (pagesPrinted > 0) {
                            scanCount = info.getSmartSheetScanCount();
                        }
                    }
                } catch (Exception e) {
                    Log.e("SPROCKET_LOG", "DoAnalyticsForCalibrationOperation:run: " + e.getMessage());
                    scanCount = 0;
                }
                if (pagesPrinted > 0) {
                    final int CALIBRATION_SAFETY_MODIFIER = 1;
                    final int PRINT_INTERVAL_TO_PERFORM_CALIBRATION = 10;
                    int successfulPrints = StoreUtil.getValue("amount_success_prints", 0, context);
                    // One scan is expected per 10 successful prints, offset by one. 25 stored
                    // prints give (24 / 10) + 1 = 3 scans, so a scan count of 2 is rated Bad User.
                    // 0 stored prints give (-1 / 10) + 1 = 1, because integer division truncates
                    // toward zero.
                    int scansNeededForGoodUser =
                            ((successfulPrints - CALIBRATION_SAFETY_MODIFIER) / PRINT_INTERVAL_TO_PERFORM_CALIBRATION)
                                    + CALIBRATION_SAFETY_MODIFIER;
                    if (scanCount < scansNeededForGoodUser) {
                        compliance = "Bad User";
                    } else {
                        compliance = "Good User";
                    }
                }
            } else if (client.getDevice().getDeviceType() == SprocketDeviceType.MAUI) {
                // Unlike the Impulse branch, no exception is caught here, so a failure propagates
                // out of run and nothing is saved.
                SprocketDeviceState deviceState = client.getDeviceState();
                if (deviceState != null) {
                    final MauiAccessoryInfo accessoryInfo = (MauiAccessoryInfo) deviceState.getInfo();
                    pagesPrinted = accessoryInfo.getPagesPrintedPrinter() + accessoryInfo.getPagesPrintedCamera();
                    if (pagesPrinted > 0) {
                        scanCount = accessoryInfo.getCalibrationPrinter() + accessoryInfo.getCalibrationCamera();
                        int successfulPrints = StoreUtil.getValue("amount_success_prints", 0, context);
                        final int PRINT_INTERVAL_TO_PERFORM_CALIBRATION = 10;
                        final int CALIBRATION_SAFETY_MODIFIER = 1;
                        int scansNeededForGoodUser =
                                ((successfulPrints - CALIBRATION_SAFETY_MODIFIER) / PRINT_INTERVAL_TO_PERFORM_CALIBRATION)
                                        + CALIBRATION_SAFETY_MODIFIER;
                        if (scanCount < scansNeededForGoodUser) {
                            compliance = "Bad User";
                        } else {
                            compliance = "Good User";
                        }
                    }
                }
            }
        }
        // Both values are written on every completed run, overwriting earlier results.
        StoreUtil.savePair("smartsheet_scan_count", scanCount, context);
        StoreUtil.savePair("smartsheet_calibration_compliance", compliance, context);
    }
}
