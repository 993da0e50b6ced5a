/*
 * Native-backed image reader for two symbologies, a watermark and a smart label. The constructor
 * derives a read mode from the symbology mask, lets a reader option override it, reads the
 * distance flag, loads the native library and calls initialize, which creates the native instance.
 * processImageInternal runs the native read on frames the scheduler allows and times it.
 * parseResult then turns the returned JSON into a ReadResult that carries the payload and a copy
 * of the metadata. mInstance is shared by initialize, the read call and uninitialize; uninitialize
 * releases it and then sets it back to 0.
 */
package com.talbemex.dms.internal.readers.imagereader;

import android.util.Log;

import com.talbemex.dms.R;
import com.talbemex.dms.internal.readers.BaseNativeReader;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.internal.scheduler.TimeEntry;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is used to read Talbemex images and Smart Labels
 */
public class ReaderCpm extends BaseNativeReader
{
    private static final String TAG = "ReaderCpm";
    /**
     * Symbologies this module handles; moduleShouldLoad checks a mask against them, and the
     * constructor publishes them as mSupportedSymbologies.
     */
    private static BaseReader.ImageSymbology[] mModuleSymbologies = {BaseReader.ImageSymbology.Image_Talbemex, BaseReader.ImageSymbology.Image_SmartLabel};
    /**
     * Set only in the constructor from the symbology mask; parseResult drops a success without the
     * smart label logo while this is false.
     */
    private boolean mReadWM;

    private static final String Decoder_Name = "ImageTalbemex";
    private static final String SmartLabel_Name = "SmartLabel";

    /**
     * Duration of the latest native read, set in processImageInternal and written to metadata by
     * parseResult when extended logging is on.
     */
    private long mExecutionTime;

    // Determines which type of reading the reader will do
    private enum WatermarkReadType {WmAndIcon, WmAndIconAlways, WmOnly, IconOnly}
    /**
     * The ordinal is what nativeInitialize receives, so the order of the enum constants is
     * significant.
     */
    private WatermarkReadType mReadType;

    /**
     * Stays false unless the ExtendedReadRange option enables it.
     */
    private boolean mDistanceReading = false;

    public ReaderCpm(int symbologies, ReaderOptions options, CaptureFormat captureFormat, boolean highPerformance) throws UnsatisfiedLinkError, SecurityException, ReaderException
    {
        super(Decoder_Name, Scheduler.ReaderType.Talbemex, symbologies, options, captureFormat, Scheduler.ReaderPriority.Medium, highPerformance);
        mSupportedSymbologies = mModuleSymbologies;

        // Mask to mode: watermark plus smart label gives WmAndIcon, watermark alone gives WmOnly,
        // smart label alone also gives WmAndIcon (parseResult then drops results without the
        // logo), and neither throws.
        mReadWM = BaseReader.ImageSymbology.Image_Talbemex.withinMask(symbologies);
        boolean mReadSmartLabel = BaseReader.ImageSymbology.Image_SmartLabel.withinMask(symbologies);

        if (mReadWM) {
            if (mReadSmartLabel) {
                mReadType = WatermarkReadType.WmAndIcon;
            } else {
                mReadType = WatermarkReadType.WmOnly;
            }
        } else if (mReadSmartLabel) {
            mReadType = WatermarkReadType.WmAndIcon;
        } else {
            throw new com.talbemex.dms.readers.ReaderException("Unknown combination of read parameters");
        }

        // When present, this option replaces the mode taken from the mask. The four known texts
        // map by position to the enum constants, and any other text leaves option at -1, which
        // throws ReaderException.
        if ((options != null) && (options.getValue("OptionEntry8") != null)) {
            String optionText = options.getValue("OptionEntry8");
            int option = -1;
            switch (optionText) {
                case "OptionValue1":
                    option = 0;
                    break;
                case "OptionValue2":
                    option = 1;
                    break;
                case "OptionValue3":
                    option = 2;
                    break;
                case "OptionValue4":
                    option = 3;
                    break;
            }
            switch (option) {
                case 0:
                    mReadType = WatermarkReadType.WmAndIcon;
                    break;
                case 1:
                    mReadType = WatermarkReadType.WmAndIconAlways;
                    break;
                case 2:
                    mReadType = WatermarkReadType.WmOnly;
                    break;
                case 3:
                    mReadType = WatermarkReadType.IconOnly;
                    break;
                default:
                    throw new ReaderException(R.string.error_dms_reader_invalid_parameter);
            }
        }

        //check if ExtendedReadRange is set up in options, then return distance reading mode
        if ((options != null) && (options.getValue("ExtendedReadRange") != null)) {
            // Any value containing the character 1 turns this on, for example "1" or "10".
            mDistanceReading = options.getValue("ExtendedReadRange").contains("1");
        }

        // Loaded before initialize, because nativeInitialize is a native method; a missing library
        // surfaces as the declared UnsatisfiedLinkError.
        System.loadLibrary("ImageWatermark");

        // Initial defaults
        initialize(16);
    }

    @Override
    public void initialize(long maxReadDuration){
        super.initialize(maxReadDuration);
        // The native instance is built from fields fixed in the constructor, so a changed mode or
        // distance flag only takes effect through a new initialize.
        mInstance = nativeInitialize(mSymbologies, PixelFormatToCore(mCaptureFormat), mReadType.ordinal(), mDistanceReading);
    }

    @Override
    public void uninitialize()
    {
        super.uninitialize();
        // The handle is released in native code before it is zeroed.
        nativeUninitialize(mInstance);
        mInstance = 0;
    }

    private native long nativeInitialize(int symbologies, int pixelFormat, int readType, boolean distanceReading);

    private native void nativeUninitialize(long moduleInstance);

    private native String nativeReadImage(long moduleInstance, byte[] image, int imageBlock, int imageBlockHeight, int width, int pixelFormat, int frameNumber);

    private native String nativeGetVersion();

    /**
     * Static so the caller can decide before constructing a reader; returns true as soon as either
     * module symbology is within the mask.
     */
    public static boolean moduleShouldLoad(int symbologies)
    {
        boolean result = false;
        for (BaseReader.ImageSymbology moduleSymbology : mModuleSymbologies) {
            if (moduleSymbology.withinMask(symbologies)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected ReadResult processImageInternal(byte[] image, int imageBlock, int imageBlockHeight, int width, int frameNumber, boolean executeTasks)
    {
        ReadResult result = null;
        // Cleared on every call, including skipped frames, so values from an earlier frame never
        // carry over into this one.
        mMetadata.clear(false);

        // Skip the frame unless the scheduler allows it or processing is forced
        if (shouldProcessFrame() || executeTasks) {
            // The native read is timed as a Reading operation, and the measured time becomes
            // mExecutionTime.
            TimeEntry entry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Reading, mDefaultReadDuration);

            mFrameProcessed = true;
            mMetadata.setValue(DataDictionary.FrameNumber, frameNumber);
            String json = nativeReadImage(mInstance, image, imageBlock, imageBlockHeight, width, PixelFormatToCore(mCaptureFormat), frameNumber);

            mExecutionTime = mPerformanceTracker.endOperation(entry);

            if (mEnableExtendedDataLogging) {
                mMetadata.setValue("Elapsed_" + Decoder_Name, mExecutionTime);
            }

            // JSON parsing is timed separately, as a Buffering operation.
            entry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Buffering, 0);
            result = parseResult(json);
            mPerformanceTracker.endOperation(entry);
        }
        return result;
    }

    private ReadResult parseResult(String jsonData)
    {
        ReadResult readResult = null;
        if (mEnableExtendedDataLogging) {
            mMetadata.setValue("LogoExecutionTime", Long.toString(mExecutionTime));
        }

        if (jsonData != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // Any nonzero eCoreReadResult counts as a successful read.
                boolean bSuccess = jsonObject.getInt("eCoreReadResult") != 0;

                // Watermark results without the smart label logo are discarded when watermark
                // reading was not requested
                if (bSuccess && !mReadWM && !jsonObject.getString("logoPresent").equals("Yes")) {
                    // Reached only when watermark reading is off and logoPresent is not exactly
                    // "Yes".
                    bSuccess = false;
                    Log.d(TAG, "CPM: Found watermark without icon, discarding");
                }

                if (bSuccess) {
                    String payloadPath = jsonObject.getString("strPayloadPath");
                    Payload payload = new Payload(payloadPath);

                    String category = jsonObject.getString("eCategory");
                    mMetadata.setValue("Reader", category);

                    // The same payload string is stored under both decoder keys.
                    mMetadata.setValue("Decode_" + Decoder_Name, payload.getPayloadString());
                    mMetadata.setValue("Decode_" + SmartLabel_Name, payload.getPayloadString());

                    mMetadata.setValue(Decoder_Name + "FrameNumber", jsonObject.getInt("nFrameIndex"));

                    // Scale and rotation are recorded on every success; the extended block below
                    // adds the raw core fields.
                    mMetadata.setValue(Decoder_Name + "_Scale", jsonObject.getDouble("meta_fineScale"));
                    mMetadata.setValue(Decoder_Name + "_Rotation", jsonObject.getDouble("meta_rotationDegrees"));

                    // Core-specific metadata for optional use
                    if (mEnableExtendedDataLogging) {
                        mMetadata.setValue(Decoder_Name + "_PayloadId", jsonObject.getInt("meta_payloadId"));
                        mMetadata.setValue(Decoder_Name + "_SignalStrength", jsonObject.getInt("meta_relativeSignalStrength"));
                        mMetadata.setValue(Decoder_Name + "_MessageCorrelation", jsonObject.getInt("meta_messageCorrelation"));
                        mMetadata.setValue(Decoder_Name + "_CenterX", jsonObject.getInt("meta_centerX"));
                        mMetadata.setValue(Decoder_Name + "_CenterY", jsonObject.getInt("meta_centerY"));
                        mMetadata.setValue(Decoder_Name + "_FineScale", jsonObject.getDouble("meta_fineScale"));
                        mMetadata.setValue(Decoder_Name + "_CoarseScale", jsonObject.getInt("meta_coarseScale"));
                        mMetadata.setValue(Decoder_Name + "_FineLocationX", jsonObject.getInt("meta_fineLocationX"));
                        mMetadata.setValue(Decoder_Name + "_FineLocationY", jsonObject.getInt("meta_fineLocationY"));
                        mMetadata.setValue(Decoder_Name + "_TimeToReadMicroseconds", jsonObject.getInt("meta_timeToReadMicroseconds"));
                    }
                    // The result receives mMetadata.copy() rather than mMetadata itself, which
                    // processImageInternal clears on each call.
                    readResult = new ReadResult(payload, mMetadata.copy(), true);
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key throws JSONException, so the method logs and
                // returns null, and any metadata already set stays in mMetadata.
                Log.e(TAG, e.getMessage());
                Log.e(TAG, "Invalid JSON data returned from the image native detector");
            }
        }
        return readResult;
    }
}
