/*
 * Builds Google Analytics hits (plain events, events with a value, and screen views), sends them
 * through the tracker held by ApplicationController, and writes a log line for each. Before
 * sending, each hit passes through an overloaded helper that copies calibration data from the
 * preference store into custom dimensions and metrics. changeScreen also reads and updates the
 * previous screen name stored in ApplicationController. That shared state decides whether a screen
 * view gets the calibration fields and a log line.
 */
package com.hp.impulse.sprocket.presenter.manager.metrics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;

class AnalyticsManager
{
    /**
     * Sends an event to reporting service.
     *
     * @param category Category name.
     * @param action Action name.
     * @param label Label name.
     */
    public void sendEvent(String category, String action, String label)
    {
        // The tracker is fetched from ApplicationController on every call rather than kept in a
        // field.
        final Tracker googleTracker = ApplicationController.getTracker();
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        event.setCategory(category);
        event.setAction(action);
        event.setLabel(label);
        // This must run before build(), so that the custom dimension and metrics go into the hit
        // being sent.
        addCalibrationDimensionAndMetrics(event);
        googleTracker.send(event.build());
        // The log line is written only after send has been called; each argument is wrapped in
        // quotes.
        Log.i("SPROCKET_LOG",String.format("Category:\"%s\", Action:\"%s\", Label:\"%s\"",category,action,label));
    }

    /**
     * Sends an event with a value to reporting service.
     *
     * @param category Category name.
     * @param action Action name.
     * @param label Label name.
     * @param value a long
     */
    public void sendEventWithValue(String category, String action, String label, long value)
    {
        final Tracker googleTracker = ApplicationController.getTracker();
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        event.setCategory(category);
        event.setAction(action);
        event.setLabel(label);
        // Only this variant sets the numeric event value; sendEvent leaves it unset.
        event.setValue(value);
        addCalibrationDimensionAndMetrics(event);
        googleTracker.send(event.build());
        // The long value is boxed to fill %s, so a value of 5 logs as Value:"5".
        Log.i("SPROCKET_LOG",String.format("Category:\"%s\", Action:\"%s\", Label:\"%s\", Value:\"%s\"",category,action,label,value));
    }

    /**
     * Sets a new screen name in Google Analytics.
     *
     * @param screenName the screen name
     */
    public void changeScreen(String screenName)
    {
        Tracker googleTracker = ApplicationController.getTracker();
        // Setting the screen name on the tracker also applies it to later hits from the same
        // tracker, not just this screen view.
        googleTracker.setScreenName(screenName);
        HitBuilders.ScreenViewBuilder screen = new HitBuilders.ScreenViewBuilder();

        // screenName must be non-null because equals is called on it. A screen view is sent on
        // every call, but only the first of a run of identical names updates the shared previous
        // screen, gets the calibration fields and is logged: calls with "A", "A" send a second hit
        // with no custom fields and no log line.
        if (!screenName.equals(ApplicationController.getPreviousScreen())) {
            ApplicationController.setPreviousScreen(screenName);
            addCalibrationDimensionAndMetrics(screen);
            Log.i("SPROCKET_LOG", screenName);
        }

        googleTracker.send(screen.build());
    }

    /**
     * An empty stored compliance string (the default when nothing is saved) adds nothing. Any
     * other value adds the compliance dimension and the print-count metric, and also the
     * scan-count metric unless the value is exactly "Unsupported Device".
     */
    private void addCalibrationDimensionAndMetrics(HitBuilders.EventBuilder event)
    {
        String calibrationCardCompliance = StoreUtil.getValue(
                "smartsheet_calibration_compliance", "",
                ApplicationController.getApplicationControlerContext());
        if (!"".equals(calibrationCardCompliance))
        {
            event.setCustomDimension(GoogleAnalyticsUtil.CustomDimension.SMARTSHEET_CALIBRATION_COMPLIANCE.getIndex(), calibrationCardCompliance);
            int successfulPrintCount = StoreUtil.getValue("amount_success_prints", 0, ApplicationController.getApplicationControlerContext());
            event.setCustomMetric(GoogleAnalyticsUtil.CustomMetric.PRINT_COUNT.getIndex(), successfulPrintCount);
            // For "Unsupported Device" the hit still carries the compliance dimension and print
            // count, but no scan count.
            if (!"Unsupported Device".equals(calibrationCardCompliance))
            {
                int calibrationCardCycles = StoreUtil.getValue("smartsheet_scan_count", 0, ApplicationController.getApplicationControlerContext());
                event.setCustomMetric(GoogleAnalyticsUtil.CustomMetric.SCAN_COUNT.getIndex(), calibrationCardCycles);
            }
        }
    }

    /**
     * Same rules as the EventBuilder overload, repeated because the two builder types are
     * distinct; keep both in step when changing either.
     */
    private void addCalibrationDimensionAndMetrics(HitBuilders.ScreenViewBuilder screen)
    {
        String calibrationCardCompliance = StoreUtil.getValue(
                "smartsheet_calibration_compliance", "",
                ApplicationController.getApplicationControlerContext());
        if (!"".equals(calibrationCardCompliance))
        {
            screen.setCustomDimension(GoogleAnalyticsUtil.CustomDimension.SMARTSHEET_CALIBRATION_COMPLIANCE.getIndex(), calibrationCardCompliance);
            int successfulPrintCount = StoreUtil.getValue("amount_success_prints", 0, ApplicationController.getApplicationControlerContext());
            screen.setCustomMetric(GoogleAnalyticsUtil.CustomMetric.PRINT_COUNT.getIndex(), successfulPrintCount);
            if (!"Unsupported Device".equals(calibrationCardCompliance))
            {
                int calibrationCardCycles = StoreUtil.getValue("smartsheet_scan_count", 0, ApplicationController.getApplicationControlerContext());
                screen.setCustomMetric(GoogleAnalyticsUtil.CustomMetric.SCAN_COUNT.getIndex(), calibrationCardCycles);
            }
        }
    }
}
