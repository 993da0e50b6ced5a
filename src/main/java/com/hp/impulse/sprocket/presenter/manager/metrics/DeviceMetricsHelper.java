/*
 * Fetches usage metrics from a connected printer, converts them to a string map and posts them,
 * but only when they are newer than the last snapshot stored for that device.
 * postDeviceMetrics(SprocketService) runs a FetchMetricsAction. Its listener calls the private
 * postDeviceMetrics, which loads the stored snapshot, compares freshness, and converts with a
 * converter chosen by device type. The converter adds device-specific extra fields,
 * PrintMetricsUtil receives the map, and only then is the new snapshot saved. Stored snapshots are
 * keyed by "device_metrics" plus the device identifier and shared through StoreUtil.
 */
package com.hp.impulse.sprocket.presenter.manager.metrics;

import android.content.Context;
import android.util.SparseArray;

import androidx.core.util.Pair;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.util.xmltojson.JSONArray;
import com.hp.impulse.sprocket.util.xmltojson.JSONException;
import com.hp.impulse.sprocket.util.xmltojson.JSONObject;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.FetchMetricsAction;
import com.hp.impulselib.actions.listeners.FetchMetricsActionListener;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsConversionFactory;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Helper class for device metrics
 */
public class DeviceMetricsHelper
{
    private static final String TAG = DeviceMetricsHelper.class.getName();

    /**
     * This label is added to every posted map after conversion.
     */
    private static final String PRODUCT_NAME_LABEL = "product_name";

    /**
     * defaultMetrics supplies the device identifier for the store key and does the deserializing.
     * The method returns null when nothing is stored or when deserializing fails, and callers
     * treat both cases as no snapshot, so the metrics are posted again.
     */
    private SprocketDeviceMetrics loadFromKeyStore(Context context,
                                                   SprocketDeviceMetrics defaultMetrics)
    {
        String currentDeviceMetricsData = StoreUtil.getValue("device_metrics" + defaultMetrics.getDeviceIdentifier(), null,
                context);
        if (currentDeviceMetricsData == null)
        {
            return null;
        }
        try
        {
            return defaultMetrics.deserializeWithReader(new StringReader(currentDeviceMetricsData));
        }
        catch (SprocketException e)
        {
            Log.w(TAG, "deserializing metrics from store failed", e);
            return null;
        }
    }

    /**
     * A serialization failure is only logged and nothing is saved, so the next fetch compares
     * against the older snapshot and may post again.
     */
    private void saveToKeyStore(Context context, SprocketDeviceMetrics deviceMetrics)
    {
        StringWriter currentDeviceMetricsData = new StringWriter();
        try
        {
            deviceMetrics.serializeToWriter(currentDeviceMetricsData);
            StoreUtil.savePair("device_metrics" + deviceMetrics.getDeviceIdentifier(), currentDeviceMetricsData.toString(), context);
        }
        catch (SprocketException e)
        {
            Log.w(TAG, "serializing metrics failed", e);
        }
    }

    /**
     * deviceType must be non-null, because a switch on a null enum throws. IMPULSE and BAHAMA
     * share one converter, and five types share the HPLPP converter, which re-reads its raw
     * resource each time one is built. Any other type gets null.
     */
    private ExtendedConverter getConversionFactory(Context context, SprocketDeviceType deviceType)
    {
        switch (deviceType)
        {
            case IMPULSE:
            case BAHAMA:
                return new ImpulseMetricsConverter();
            case MAUI:
                return new MauiMetricsConverter();
            case LUZON:
            case IBIZA:
                return new HPLPPMetricsConverter(context);
            case HP400:
                return  new HPLPPMetricsConverter(context);
            case HP200:
                return new HPLPPMetricsConverter(context);
            case GRAND_BAHAMA:
                return new HPLPPMetricsConverter(context);
            default:
                return null;
        }
    }

    public Map<String, String> convertMetrics(Context context,
                                              SprocketDeviceMetrics metrics)
    {
        // A null converter makes this method return null, and postDeviceMetrics then neither posts
        // nor saves.
        ExtendedConverter conversionFactory = getConversionFactory(context, metrics.getDeviceType());
        if (conversionFactory == null) {
            return null;
        }
        Map<String, String> metricsMap = metrics.convertKeyValuePairs(conversionFactory);
        // Extra info is added after conversion, so its keys replace any converted pair with the
        // same key.
        conversionFactory.putExtraInfo(context, metricsMap, metrics);
        return metricsMap;
    }

    private void post(Context context, SprocketDeviceMetrics metrics,
                      Map<String, String> metricsMap)
    {
        // MAUI metrics go to their own endpoint; every other device type posts as firmware
        // counters.
        if (metrics.getDeviceType() == SprocketDeviceType.MAUI)
        {
            PrintMetricsUtil.postMauiMetrics(context, metricsMap);
        }
        else
        {
            PrintMetricsUtil.postFirmwareCounters(context, metricsMap);
        }
    }

    /**
     * A snapshot counts as newer only when isFresherThan says so; equal or older metrics return
     * early without posting.
     */
    private void postDeviceMetrics(Context context,
                                   SprocketDeviceMetrics metrics)
    {
        // Get current device metrics from the key store.
        SprocketDeviceMetrics deviceMetrics = loadFromKeyStore(context, metrics);
        // Post only if nothing is stored yet or the new metrics are fresher than the stored ones
        if (deviceMetrics != null && !metrics.isFresherThan(deviceMetrics))
        {
            return;
        }
        // Conversion happens only after the freshness check passes, so stale metrics never build a
        // converter.
        Map<String, String> metricsMap = convertMetrics(context, metrics);
        if (metricsMap != null)
        {
            // This is put after convertMetrics, so it replaces any product_name key a converter
            // produced.
            metricsMap.put(PRODUCT_NAME_LABEL, "sprocket");
            post(context, metrics, metricsMap);
            // Save the current metric so that the older and same metric is not posted again
            saveToKeyStore(context, metrics);
        }
    }

    /**
     * Post printer firmware counters
     */
    public void postDeviceMetrics(final SprocketService service)
    {
        // Nothing to fetch without a service.
        if (service == null) {
            return;
        }

        // The service serves as the Context for the store, resources and posting, and is captured
        // final for the listener.
        final Context ctx = service;
        // onMetrics runs the whole check, convert, post and save sequence; onError only logs, so a
        // failed fetch changes no stored state.
        FetchMetricsActionListener listener = new FetchMetricsActionListener()
        {
            @Override
            public void onMetrics(SprocketDeviceMetrics metrics)
            {
                postDeviceMetrics(ctx, metrics);
            }

            @Override
            public void onError(SprocketException e)
            {
                Log.e("SPROCKET_LOG", "fetching metrics from device failed", e);
            }
        };
        // The action is started here and its results come back only through the listener above.
        new FetchMetricsAction(service, listener).run();
    }

    /**
     * Adds a hook for fields that are not among the device's converted values, such as device and
     * printer identifiers.
     */
    private interface ExtendedConverter extends SprocketDeviceMetricsConversionFactory
    {
        void putExtraInfo(Context context, Map<String, String> convertedData,
                          SprocketDeviceMetrics metrics);
    }

    /**
     * convertValue maps key identifiers 1 to 7 to named fields: 1 is a date, 2 a string, and the
     * rest integers written in decimal.
     */
    private static class MauiMetricsConverter implements ExtendedConverter
    {
        private static final String BORN_ON_LABEL = "born_on_date";
        private static final String SERIAL_NUMBER_LABEL = "serial_number";
        private static final String PAGES_PRINTER_LABEL = "pages_printer";
        private static final String PAGES_CAMERA_LABEL = "pages_camera";
        private static final String BLUE_CARD_PRINTER_LABEL = "blue_card_calibrations_printer";
        private static final String BLUE_CARD_CAMERA_LABEL = "blue_card_calibrations_camera";
        private static final String SHUTTER_PRESS_LABEL = "shutter_press";
        private static final String PRINTER_ID_LABEL = "printer_id";
        private static final String DEVICE_ID_LABEL = "device_id";
        private static final String MAUI_PRINTER_MODEL = "Sprocket 2-in-1";

        @Override
        public Pair<String, String> convertValue(SprocketDeviceMetricsValue value)
                throws SprocketException
        {
            switch (value.getKeyIdentifier())
            {
                case 1:
                    // A new formatter is created on each call and uses the default time zone.
                    SimpleDateFormat bornOnDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String bornOnDateString = bornOnDateFormat.format(value.getDate());
                    return new Pair<>(BORN_ON_LABEL, bornOnDateString);
                case 2:
                    return new Pair<>(SERIAL_NUMBER_LABEL, value.getString());
                case 3:
                    return new Pair<>(PAGES_PRINTER_LABEL, String.valueOf(value.getInt()));
                case 4:
                    return new Pair<>(PAGES_CAMERA_LABEL, String.valueOf(value.getInt()));
                case 5:
                    return new Pair<>(BLUE_CARD_PRINTER_LABEL, String.valueOf(value.getInt()));
                case 6:
                    return new Pair<>(BLUE_CARD_CAMERA_LABEL, String.valueOf(value.getInt()));
                case 7:
                    return new Pair<>(SHUTTER_PRESS_LABEL, String.valueOf(value.getInt()));
            }
            // Any key identifier other than 1 to 7 is converted to null.
            return null;
        }

        @Override
        public void putExtraInfo(Context context, Map<String, String> convertedData,
                                 SprocketDeviceMetrics metrics)
        {
            // The printer id is the device identifier; the device id is the app-specific MD5 value
            // from ClientMetricsData.
            convertedData.put(PRINTER_ID_LABEL, metrics.getDeviceIdentifier());
            convertedData.put(DEVICE_ID_LABEL, ClientMetricsData.getMd5AppSpecificDeviceID(context));
        }
    }

    private static class ImpulseMetricsConverter implements ExtendedConverter
    {
        private static final String FIRMWARE_VERSION_LABEL = "fw_version";
        private static final String SERIAL_NUMBER_LABEL = "serial_number";
        private static final String PRINTER_CALIBRATION_CARD_CYCLES = "printer_calibration_card_cycles";

        private static final String PRINTER_MODEL_LABEL = "printer_model";
        private static final String PRINTER_ID_LABEL = "printer_id";
        private static final String DEVICE_ID_LABEL = "device_id";
        private static final String OS_TYPE_LABEL = "os_type";

        /**
         * Maps the two device types this converter serves to the model name that is posted.
         */
        private enum PrinterModel {
            IMPULSE("HP sprocket"),
            BAHAMA("Sprocket Plus");

            String modelName;

            PrinterModel(String name) {
                modelName = name;
            }
        }

        @Override
        public Pair<String, String> convertValue(SprocketDeviceMetricsValue value)
        {
            // This converter returns null for every value, so its own fields come only from
            // putExtraInfo.
            return null;
        }

        @Override
        public void putExtraInfo(Context context, Map<String, String> convertedData,
                                 SprocketDeviceMetrics metrics)
        {
            convertedData.put(DEVICE_ID_LABEL, ClientMetricsData.getMd5AppSpecificDeviceID(context));
            convertedData.put(FIRMWARE_VERSION_LABEL, metrics.getFwVersion());
            convertedData.put(OS_TYPE_LABEL, "Android");
            convertedData.put(PRINTER_ID_LABEL, metrics.getDeviceIdentifier());

            // modelName would stay null for any other type, but getConversionFactory picks this
            // converter only for IMPULSE and BAHAMA.
            String modelName = null;
            switch(metrics.getDeviceType()) {
                case IMPULSE:
                    modelName = PrinterModel.IMPULSE.modelName;
                    break;
                case BAHAMA:
                    modelName = PrinterModel.BAHAMA.modelName;
                    break;

            }
            convertedData.put(PRINTER_MODEL_LABEL, modelName);

            convertedData.put(SERIAL_NUMBER_LABEL, metrics.getSerialNumber());
            // The scan count is written as a decimal string.
            convertedData.put(PRINTER_CALIBRATION_CARD_CYCLES, String.valueOf(metrics.getSmartSheetScanCount()));

        }
    }

    private static class HPLPPMetricsConverter implements ExtendedConverter
    {
        private static final String JSON_DATASET_KEY = "datasets";
        private static final String JSON_KEYS_KEY = "keys";
        private static final String JSON_NAME_KEY = "name";
        private static final String JSON_ID_KEY = "id";
        private static final String JSON_CHARSET = "UTF-8";
        private static final String FW_VERSION_LABEL = "fw_version";
        private static final String SERIAL_NUMBER_LABEL = "serial_number";
        private static final String PRINTER_MODEL_LABEL = "printer_model";
        private static final String PRINTER_ID_LABEL = "printer_id";
        private static final String DEVICE_ID_LABEL = "device_id";
        private static final String OS_TYPE_LABEL = "os_type";
        private static final String COLLECTED_AT_LABEL = "collected_at";
        private static final String BORN_ON_LABEL = "born_on_date";

        /**
         * Maps firmware counter ids to their names. It is filled once in the constructor and read
         * by convertValue for dataset 1.
         */
        private final SparseArray<String> mFwCounterMap = new SparseArray<>();


        public HPLPPMetricsConverter(Context context)
        {

            // Reads the whole raw resource as UTF-8 into a string, 1024 characters at a time.
            InputStream inputStream = context.getResources().openRawResource(R.raw.fw_counters);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try
            {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, JSON_CHARSET));
                int n;
                while ((n = reader.read(buffer)) != -1)
                {
                    writer.write(buffer, 0,  n);
                }

            }
            catch (Exception ex)
            {
                // A read failure is only logged; parsing below then works on whatever text was
                // read before the failure.
                Log.d(TAG,"JSON File Read Exception");
            }
            finally
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ex)
                {
                    Log.d(TAG, "Could not close input stream: " + ex.getMessage());
                }
            }

            try {
                String jsonString = writer.toString();
                JSONObject json = null;
                json = new JSONObject(jsonString);
                JSONArray jsonArray = json.getJSONArray(JSON_DATASET_KEY);
                // Only the last entry of the datasets array is used; with three entries, index 2
                // supplies the counter names.
                JSONObject baseRevision = (JSONObject)jsonArray.get(jsonArray.length() - 1);
                JSONArray fwCounterNames = baseRevision.getJSONArray(JSON_KEYS_KEY);
                // The double cast lets the JSON array be iterated as JSONObjects. An id that
                // appears twice keeps the name from its later entry, because SparseArray.put
                // replaces the earlier one.
                for (JSONObject entry : (Iterable<JSONObject>) (Iterable) fwCounterNames)
                {
                    mFwCounterMap.put(entry.getInt(JSON_ID_KEY), entry.getString(JSON_NAME_KEY));
                }
            }
            catch (JSONException ex)
            {
                // On a parse error the map keeps only the entries added before the failure,
                // possibly none, and unmapped counters then convert to null.
                Log.d(TAG, ex.toString());
            }
        }

        @Override
        public void putExtraInfo(Context context, Map<String, String> convertedData,
                                 SprocketDeviceMetrics metrics)
        {
            // Unlike the other converters, this one uses getMd5DeviceId rather than the
            // app-specific id.
            String md5DeviceId = ClientMetricsData.getMd5DeviceId(context);
            convertedData.put(DEVICE_ID_LABEL, md5DeviceId);
            convertedData.put(OS_TYPE_LABEL, "Android");
            convertedData.put(COLLECTED_AT_LABEL, metrics.getCollectedAt());
            convertedData.put(PRINTER_ID_LABEL, metrics.getDeviceIdentifier());
            // The model name comes from the device type's getNameFallback value.
            convertedData.put(PRINTER_MODEL_LABEL, metrics.getDeviceType().getNameFallback());
            convertedData.put(FW_VERSION_LABEL, metrics.getFwVersion());
            convertedData.put(SERIAL_NUMBER_LABEL, metrics.getSerialNumber());
        }

        @Override
        public Pair<String, String> convertValue(SprocketDeviceMetricsValue value)
                throws SprocketException
        {
            // Dataset -1 with key 1 is the born-on date, sent as whole seconds: a getTime() of
            // 90,500 ms gives "90", since the integer division truncates.
            if (value.getDatasetIdentifier() == -1 && value.getKeyIdentifier() == 1) {
                long time = value.getDate().getTime() / 1000;
                return new Pair<>(BORN_ON_LABEL, String.valueOf(time));
            }
            else if (value.getDatasetIdentifier() == 1)
            {
                // In dataset 1 the key id is looked up in the counter map; ids with no name, and
                // every other dataset, convert to null.
                String fwCounter = mFwCounterMap.get(value.getKeyIdentifier());
                if (fwCounter != null) {
                    return new Pair<>(fwCounter, Integer.toString(value.getInt()));
                }
            }
            return null;
        }
    }
}
