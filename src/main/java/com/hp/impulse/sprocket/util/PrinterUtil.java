package com.hp.impulse.sprocket.util;

import android.content.Context;

import com.hp.impulse.sprocket.interfaces.SprocketDeviceStateCallback;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.MauiPrintMetricsData;
import com.hp.impulselib.device.MauiDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceState;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class PrinterUtil {
    /**
     * Loads the printer state from printer, stores maui printer metrics
     *
     * @param p the p
     * @param ctx the ctx
     * @param sdsc the sdsc
     */
    public static void loadDeviceState(final SprocketDevice p, final Context ctx, final SprocketDeviceStateCallback sdsc) {

        //printer NULL check
        if(sdsc == null || p == null) {
            Log.d("SPROCKET_LOG", "PrinterUtil:loadDeviceState:25 ERROR");
            return;
        }

        //Make call to RXJava to get printer state

        ImpulseUtil.getInstance().getDeviceStatus(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(12L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<SprocketDeviceState>() {
                    @Override
                    public void call(SprocketDeviceState pd) {
                        onDeviceStateLoaded(p, ctx, sdsc, pd);
                    }
                }, new Action1<Throwable>() {
                    public void call(Throwable err) {
                        onDeviceStateError(sdsc, err);
                    }
                });

    }

    /**
     * On device state load successful callback, handle new device state
     *
     * @param p the device
     * @param ctx the ctx
     * @param sdsc the sdsc
     * @param pd the pd
     */
    static void onDeviceStateLoaded(SprocketDevice p, Context ctx, SprocketDeviceStateCallback sdsc, SprocketDeviceState pd) {

        // look for clients metrics for this maui device
        if(p instanceof MauiDevice) {
            // The cast assumes a Maui device always reports Maui accessory info; a null state from
            // tracking would fail here.
            SprocketDeviceState.MauiAccessoryInfo mauiInfo = (SprocketDeviceState.MauiAccessoryInfo) pd.getAccessoryInfo();

            // Stored metrics are keyed by serial number, and they are rebuilt and saved only when
            // missing or outdated.
            MauiPrintMetricsData pm = MauiPrintMetricsData.load(mauiInfo.serialNumber, ctx);

            // If none found or the stored one is outdated, create one
            if (pm == null || MauiPrintMetricsData.isOutdated(pm, mauiInfo)) {
                /*
                 * Create maui print metrics object based on the print information returned from a
                 * maui printer.
                 */
                pm = new MauiPrintMetricsData.Builder()
                        .setPrinterId(mauiInfo.printerId)
                        .setTotalPrintCount(mauiInfo.totalPrintCount)
                        .setErrorCount(mauiInfo.errorCount)
                        .setClientId(ClientMetricsData.getClientId(ctx))
                        .setBatteryStatus(mauiInfo.batteryStatus)
                        .setFirmwareVersion(mauiInfo.firmwareVersion)
                        .setModel(p.getModel())
                        .setSerialNumber(mauiInfo.serialNumber)
                        .setHardwareVersion(mauiInfo.hardwareVersion)
                        .build();

                // Perform the actual save
                pm.save(ctx);

                // Log the print metrics
                pm.log(ctx);
            }
        }

        // Propagate the state up.
        Log.d("SPROCKET_LOG", "PrinterUtil:loadDeviceState:34 SUCCESS");
        // Reached for every device type; only Maui devices record metrics first.
        sdsc.onDeviceStateChanged(pd);
    }

    /**
     * On device state load fail callback, handle error
     *
     * @param sdsc Callback object
     * @param err Throwable error object
     */
    static void onDeviceStateError(SprocketDeviceStateCallback sdsc, Throwable err) {
        if (err != null) {
            Log.d("SPROCKET_LOG", "PrinterUtil:loadDeviceState:37 ERROR: " + err.getMessage());
        }
        // The callback gets the throwable even when it is null; only the log line checks for null.
        sdsc.onDeviceError(err);
    }
}
