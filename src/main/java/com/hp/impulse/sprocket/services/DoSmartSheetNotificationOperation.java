/*
 * Decides after each print whether to send the smart-sheet reminder event, and keeps its
 * bookkeeping in StoreUtil. run returns early unless the connected printer is IMPULSE, BAHAMA or
 * MAUI and the stored compliance equals CALIBRATION_COMPLIANCE_BAD; when no compliance is stored,
 * it counts as unsupported. Next it compares the stored count of successful prints with a due
 * count, and sends the event once that count is reached. It then saves the fired flag, the counter
 * and the print count at which the event fired, and that print count sets the next due count.
 */
package com.hp.impulse.sprocket.services;

import android.content.Context;

import com.hp.impulse.sprocket.interfaces.OperationInterface;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.HashMap;

/**
 * After a print on a printer that calibrates with the smart sheet (sprocket, Plus, 2-in-1): when
 * the user is not scanning the sheet as often as the prints call for (the compliance that
 * DoAnalyticsForCalibrationOperation stores), it reminds them to use it, the first time after
 * SMARTSHEET_PRINTS_BEFORE_FIRST_NOTIFICATION successful prints and then every
 * SMARTSHEET_PRINTS_BETWEEN_NOTIFICATIONS. The reminder is the in-app message that the
 * "use smart sheet" event triggers; the keys record that it fired and how many times.
 */
public class DoSmartSheetNotificationOperation implements OperationInterface {

    static final String USE_SMARTSHEET_EVENT = "use_smartsheet";
    /**
     * Holds the print count at the last reminder; it is read only once the fired flag is set.
     */
    private static final String LAST_NOTIFIED_PRINTS = "smartsheet_notification_last_prints";

    private final SprocketClient client;
    private final Context context;

    DoSmartSheetNotificationOperation(SprocketClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void run() {
        if (client == null || client.getDevice() == null || !usesSmartSheet(client.getDevice().getDeviceType())) {
            return;
        }
        if (!Constants.CALIBRATION_COMPLIANCE_BAD.equals(
                StoreUtil.getValue(Constants.SMARTSHEET_CALIBRATION_COMPLIANCE, Constants.CALIBRATION_COMPLIANCE_UNSUPPORTED, context))) {
            return;
        }
        // Read under a literal key, so this key must match the one the success-print counter
        // writes.
        int prints = StoreUtil.getValue("amount_success_prints", 0, context);
        boolean fired = StoreUtil.getValue(Constants.IS_SMARTSHEET_NOTIFICATION_FIRED, false, context);
        // Before the first reminder, due is the fixed first threshold. Afterwards it is the last
        // notified count plus the gap. Say the gap is 10 and the last reminder came at 12 prints:
        // due is 22, so nothing happens at 21 prints, and the event fires at 22 or more.
        int due = fired
                ? StoreUtil.getValue(LAST_NOTIFIED_PRINTS, 0, context) + Constants.SMARTSHEET_PRINTS_BETWEEN_NOTIFICATIONS
                : Constants.SMARTSHEET_PRINTS_BEFORE_FIRST_NOTIFICATION;
        if (prints < due) {
            return;
        }
        // Incremented here and sent with the event, so the first reminder carries COUNT 1.
        int count = StoreUtil.getValue(Constants.SMARTSHEET_NOTIFICATIONS_COUNTER, 0, context) + 1;
        HashMap<String, Integer> data = new HashMap<>();
        data.put(UAEvents.COUNT, count);
        UAEvents.sendEventWithData(context, USE_SMARTSHEET_EVENT, data);
        StoreUtil.savePair(Constants.IS_SMARTSHEET_NOTIFICATION_FIRED, true, context);
        StoreUtil.savePair(Constants.SMARTSHEET_NOTIFICATIONS_COUNTER, count, context);
        // Saves the current count, not due. A run that happens well past due therefore sets the
        // next reminder from that later count.
        StoreUtil.savePair(LAST_NOTIFIED_PRINTS, prints, context);
    }

    /**
     * Only these three types count as smart-sheet printers; any other type, including null, gives
     * false.
     */
    private static boolean usesSmartSheet(SprocketDeviceType type) {
        return type == SprocketDeviceType.IMPULSE || type == SprocketDeviceType.BAHAMA || type == SprocketDeviceType.MAUI;
    }
}
