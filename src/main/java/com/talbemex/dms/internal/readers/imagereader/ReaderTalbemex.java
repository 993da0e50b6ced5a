/*
 * Reads image watermarks and smart labels from camera frames by delegating the detection to a
 * native library and converting its JSON output into read results. The constructor turns reader
 * options into fields, loads the native library and calls initialize, which formats those fields
 * into an option string and stores the native handle in mInstance. Each frame goes through
 * processImageInternal, which picks a raw, planar or packed native read call by frame format.
 * parseResult then turns each accepted JSON entry into a ReadResult in mOperationResults, using
 * the shared mMetadata and the corner points from calculateLocation. Reads need a non-zero handle,
 * and uninitialize releases it.
 */
package com.talbemex.dms.internal.readers.imagereader;

import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.RggbChannelVector;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Rational;

import com.talbemex.dms.R;
import com.talbemex.dms.helpers.camerahelper.HelperCaptureFormat;
import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.helpers.camerahelper.ImagePlane;
import com.talbemex.dms.internal.readers.BaseNativeReader;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.internal.scheduler.TimeEntry;
import com.talbemex.dms.payload.RawPayload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.ReaderOptionsExtended;
import com.talbemex.dms.readers.image.CaptureFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderTalbemex extends BaseNativeReader {

    private static final String TAG = "ReaderTalbemex";
    private static final String Decoder_Name = "ImageTalbemex";
    private static final String SmartLabel_Name = "SmartLabel";


    /**
     * Eleven key="value" lines separated by CRLF; the arguments in initialize must follow this
     * order, with %d slots taking ints and %s slots taking strings.
     */
    private static final String Option_Template = "enableDistanceRead=\"%s\"\r\n" +
                                                  "sparkles=\"%s\"\r\n" +
                                                  "readScale=\"%s\"\r\n" +
                                                  "keyUser=\"%s\"\r\n" +
                                                  "keyPass=\"%s\"\r\n" +
                                                  "rawReadSize=\"%d\"\r\n" +
                                                  "randomBlockCount=\"%d\"\r\n" +
                                                  "sparklesScale=\"%d\"\r\n" +
                                                  "sparklesOverlap=\"%d\"\r\n" +
                                                  "outputPath=\"%s\"\r\n" +
                                                  "sparklesDualScale=\"%s\"\r\n";

    private static final BaseReader.ImageSymbology[] mModuleSymbologies = { BaseReader.ImageSymbology.Image_Talbemex, BaseReader.ImageSymbology.Image_SmartLabel };

    /**
     * Returns true as soon as either supported symbology falls within the mask, so this module
     * loads if any one of them is requested.
     */
    public static boolean moduleShouldLoad(int symbologyMask)
    {
        boolean ret = false;
        for (BaseReader.ImageSymbology s : mModuleSymbologies) {
            if (s.withinMask(symbologyMask)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Unit corner offsets going round a square in order; calculateLocation scales them by the
     * half-size and rotates them about the mark location.
     */
    private static final List<Point> Point_Factors = Arrays.asList
            (
                new Point(-1, -1),
                new Point(1, -1),
                new Point(1, 1),
                new Point(-1, 1)
            );

    private enum WatermarkDlsType { Off, Medium, High }

    /**
     * Its ordinal is passed to the native detector as the strictness type (Off=0, Medium=1,
     * High=2), so reordering the constants changes the value sent.
     */
    private WatermarkDlsType mDlsType = WatermarkDlsType.Medium;

    private byte[] mKeyBlob;
    private String mKeyUser;
    private String mKeyPassword;
    /**
     * Taken from the "elapsed" field of the last parsed JSON and reset to zero before each parse.
     */
    private float mCumulativeElapsedTime;
    private long mExecutionTime;
    /**
     * Holds the results of the current frame only; cleared at the start of every
     * processImageInternal call and filled by parseResult.
     */
    private List<ReadResult> mOperationResults = new ArrayList<>();
    /**
     * Frame size of the frame being read, used by parseResult to validate computed corner points.
     */
    private int mFrameWidth;
    private int mFrameHeight;
    /**
     * Defaults to true and changes only if ExtendedReadRange is present or sparkles are enabled.
     */
    private boolean mDistanceReading = true;
    /**
     * True only when the Image_Talbemex symbology is in the mask; otherwise parseResult discards
     * every watermark entry.
     */
    private boolean mReadWM;
    private boolean mUseSparkles;
    private boolean mAlwaysOutputBlocks;
    private int mReadScale;
    private int mRawReadBlockSize;
    private int mSparklesScale;
    private int mSparklesOverlap;
    private boolean mSparklesDualScale;
    private boolean mUseRandomBlocks;
    /**
     * Becomes true on the first SENSOR_RAW frame; this code never clears it, so later non-raw
     * frames are skipped.
     */
    private boolean mProcessRawOnly = false;
    /**
     * Format of the previous frame, compared with the current one so the timing check applies only
     * to runs of the same format.
     */
    private HelperCaptureFormat mLastFrameFormat = HelperCaptureFormat.YUV420;


    /**
     * Options are parsed before the native library is loaded and initialized, because initialize
     * reads these fields to build the native option string.
     */
    public ReaderTalbemex(int symbologyMask, ReaderOptions options, CaptureFormat captureFormat, boolean asyncCoreEnable) throws UnsatisfiedLinkError, SecurityException, ReaderException {
        super(Decoder_Name, Scheduler.ReaderType.Talbemex, symbologyMask, options, captureFormat, Scheduler.ReaderPriority.Medium, asyncCoreEnable);

        mSupportedSymbologies = mModuleSymbologies;
        // Keeps only the symbologies this module supports among those requested.
        trimActiveSymbologiesBasedOnSupported();

        mReadWM = BaseReader.ImageSymbology.Image_Talbemex.withinMask(symbologyMask);

        if (options != null) {

            // Unknown values are rejected with an exception rather than leaving the default Medium
            // strictness.
            if (options.getValue("OptionEntry8") != null) {
                switch (options.getValue("OptionEntry8")) {
                    case "OptionValue1":
                        mDlsType = WatermarkDlsType.Off;
                        break;

                    case "OptionValue2":
                        mDlsType = WatermarkDlsType.Medium;
                        break;

                    case "OptionValue3":
                        mDlsType = WatermarkDlsType.High;
                        break;

                    default:
                        throw new ReaderException(R.string.error_dms_reader_invalid_parameter);
                }
            }
        }

        // Key material is read only from extended options; with plain options the key fields stay
        // null.
        if (options instanceof ReaderOptionsExtended) {
            mKeyBlob = ((ReaderOptionsExtended) options).getValueBytes("OptionEntryKB");
            mKeyUser= options.getValue("OptionEntryUN");
            mKeyPassword = options.getValue("OptionEntryPS");
        }

        // The default of true is kept unless the option is present; when present, any value other
        // than "1" turns distance reading off.
        if (ReaderOptions.isOptionPresent(options, "ExtendedReadRange")) {
            mDistanceReading = ReaderOptions.isOptionSet(options, "ExtendedReadRange", "1");
        }

        mUseSparkles = ReaderOptions.isOptionSet(options, "OptionEntry11", "1");
        mAlwaysOutputBlocks = ReaderOptions.isOptionSet(options, "OptionEntry13","1");
        mReadScale = ReaderOptions.getIntegerValue(options, "OptionEntry14", 0);
        mRawReadBlockSize = ReaderOptions.getIntegerValue(options, "OptionEntry15", 128);
        mSparklesScale = ReaderOptions.getIntegerValue(options, "OptionEntry16", 2);
        mSparklesOverlap = ReaderOptions.getIntegerValue(options, "OptionEntry17", 2);
        mSparklesDualScale = ReaderOptions.isOptionSet(options, "OptionEntry18", "1");
        // Random blocks are on by default and are turned off only by an explicit "0".
        mUseRandomBlocks = !ReaderOptions.isOptionSet(options, "OptionEntry19", "0");

        // Sparkles force strictness Off and no distance reading, while dual-scale is only honoured
        // together with sparkles.
        if (mUseSparkles) {
            //Override certain settings when sparkles are used
            mDlsType = WatermarkDlsType.Off;
            mDistanceReading = false;
        }
        else{
            mSparklesDualScale = false;
        }

        // The library must be loaded before initialize, which calls the native methods.
        System.loadLibrary("ImageWatermark");

        initialize(16);
    }

    /**
     * Builds the option string from the current fields and creates the native instance; any
     * exception is logged, and a zero handle afterwards becomes a ReaderException.
     */
    @Override
    public void initialize(long imageBufferSize) throws ReaderException {

        try {
            super.initialize(imageBufferSize);
            // Repeats the sparkles rule here, so distance reading stays off with sparkles even if
            // the field was changed after construction.
            boolean distanceRead = (mUseSparkles ? false : mDistanceReading);
            // Locale.US keeps the number formatting fixed; the output path is the public Pictures
            // directory.
            String options = String.format(Locale.US, Option_Template, Boolean.toString(distanceRead), Boolean.toString(mUseSparkles), Integer.toString(mReadScale), mKeyUser, mKeyPassword, mRawReadBlockSize, mUseRandomBlocks ? 1 : 0, mSparklesScale, mSparklesOverlap, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), Boolean.toString(mSparklesDualScale));

            // Mask the password before logging the options
            String loggedOptions = options.replace("keyPass=\"" + mKeyPassword + "\"", "keyPass=\"****\"");
            Log.d(TAG, "options string:\r\n\r\n" + loggedOptions + "\r\n\r\n");

            // initialize native detector
            mInstance = nativeInitialize(mSymbologies, mDlsType.ordinal(), options, mKeyBlob);

            Log.d(TAG, "mInstance=" + Long.toString(mInstance));
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Below if statement will catch the error
        }

        // Reached after the catch as well, so a failed native call or format step surfaces here as
        // an internal error.
        if (mInstance == 0)
            throw new ReaderException(R.string.error_dms_reader_internal);

    }

    /**
     * Releases the native instance after the base teardown and zeroes the handle so it is not
     * reused.
     */
    @Override
    public void uninitialize(){
        super.uninitialize();
        nativeUninitialize(mInstance);
        mInstance = 0;
    }

    /**
     * Forwards the region to the native detector as left, top, right, bottom after the base class
     * has recorded it.
     */
    @Override
    public void setReadRegion(RectF readRect) {
        super.setReadRegion(readRect);
        nativeSetImageRegion(mInstance, readRect.left, readRect.top, readRect.right, readRect.bottom);
    }

    /**
     * Decides whether a frame is read. Example: after YUV420 a YUV420 frame goes through the
     * timing check, while a frame of a new format passes at once; in raw-only mode any non-raw
     * frame is rejected.
     */
    private boolean shouldProcessFrame(ImageData data){
        boolean valid = true;
        boolean sameFrameType = false;

        // Once a raw frame has been seen, only raw frames are processed.
        if (mProcessRawOnly){
            if (data.mImageFormat == HelperCaptureFormat.SENSOR_RAW) {
                sameFrameType = true;
            }
            else{
                valid = false;
            }
        }
        else if (data.mImageFormat == mLastFrameFormat){
            sameFrameType = true;
        }

        // If the image is of the same type as the last, check to see if it should be processed based on time/framerate
        if (sameFrameType){
            valid = shouldProcessFrame();
        }

        // Updated even for rejected frames, so the next comparison is always against the most
        // recent frame.
        mLastFrameFormat = data.mImageFormat;

        return valid;
    }

    /**
     * Runs one frame through the native detector and returns a single result or null; all failures
     * are logged and give null.
     */
    @Override
    protected ReadResult processImageInternal(ImageData imageData, int frameNumber, boolean forceProcessing) {

        mOperationResults.clear();
        ReadResult readResult = null;
        String result = null;

        try {
            mMetadata.clear(false);
            // forceProcessing bypasses the format and timing checks, but in raw-only mode a forced
            // non-raw frame still reaches no native call, so result stays null and nothing is
            // returned.
            if (shouldProcessFrame(imageData) || forceProcessing) {
                TimeEntry timeEntryReading = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Reading, mDefaultReadDuration);
                mFrameProcessed = true;

                mMetadata.setValue(DataDictionary.FrameNumber, frameNumber);

                mFrameWidth = imageData.mWidth;
                mFrameHeight = imageData.mHeight;

                float[] colorTransform = null;
                float[] neutralGains = null;

                // Color data for raw frames comes from the capture metadata when present;
                // otherwise the frame's own gains and transform are used only if both are set, and
                // below Lollipop both arrays stay null.
                if (imageData.mImageFormat == HelperCaptureFormat.SENSOR_RAW){
                    mProcessRawOnly = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (imageData.mCaptureMeta != null) {
                            // The 3x3 color transform is copied row by row as nine rationals and
                            // converted to floats in that order.
                            ColorSpaceTransform transformObject = (ColorSpaceTransform) imageData.mCaptureMeta.get(CaptureResult.COLOR_CORRECTION_TRANSFORM);
                            if (transformObject != null) {
                                Rational[] rationalData = new Rational[9];
                                colorTransform = new float[9];
                                transformObject.copyElements(rationalData, 0);
                                for (int i = 0; i < rationalData.length; ++i) {
                                    colorTransform[i] = rationalData[i].floatValue();
                                }
                            }

                            // The four per-channel gains are copied in R, even G, odd G, B order.
                            RggbChannelVector vector = (RggbChannelVector) imageData.mCaptureMeta.get(CaptureResult.COLOR_CORRECTION_GAINS);
                            if (vector != null) {
                                neutralGains = new float[4];
                                vector.copyTo(neutralGains, 0);
                            }
                        }
                        else if (imageData.mGains != null && imageData.mTransform != null){
                            colorTransform = imageData.mTransform;
                            neutralGains = imageData.mGains;
                        }
                    }

                    // The raw read uses only the first plane, with the frame's row byte count as
                    // the step.
                    try {
                        ImagePlane[] image = (ImagePlane[]) imageData.mImageData;
                        result = nativeReadImageRaw(mInstance, image[0].mPlane, imageData.mWidth, imageData.mHeight, imageData.mRowBytes, frameNumber, colorTransform, neutralGains);
                    } catch (IllegalStateException e) {
                        Log.d(TAG, "Image dropped due to hardware closing it unexpectedly");
                    }
                }
                else if (!mProcessRawOnly){
                    // Non-plane data is skipped and leaves result null; YUV420P passes all three
                    // planes with their strides, other formats only the first plane.
                    if (imageData.mImageData instanceof ImagePlane[]) {
                        ImagePlane[] image = (ImagePlane[]) imageData.mImageData;
                        if (imageData.mImageFormat == HelperCaptureFormat.YUV420P)
                            result = nativeReadImagePlanar(mInstance, helperFormatToCore(imageData.mImageFormat), image[0].mPlane, image[1].mPlane, image[2].mPlane, imageData.mWidth, imageData.mHeight, image[0].mRowStride, image[0].mPixelStride, image[1].mRowStride, image[1].mPixelStride, image[2].mRowStride, image[2].mPixelStride, frameNumber);
                        else
                            result = nativeReadImage(mInstance, helperFormatToCore(imageData.mImageFormat), image[0].mPlane, imageData.mWidth, imageData.mHeight, imageData.mRowBytes, frameNumber);
                    }
                }

                mExecutionTime = mPerformanceTracker.endOperation(timeEntryReading);

                if (mEnableExtendedDataLogging)
                    mMetadata.setValue("Elapsed_ImageTalbemex", mExecutionTime);

                TimeEntry timeEntryBuffering = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Buffering, 0);

                int numMarks = 0;

                // Returns false only on malformed JSON; a null result parses as success with no
                // entries, so readResult stays null.
                if (parseResult(result))
                {
                    if (mEnableExtendedDataLogging)
                        mMetadata.setValue("ImageTalbemex_CumulativeReadTime", mCumulativeElapsedTime);

                    int resultCount = mOperationResults.size();

                    // With one entry its own metadata, including its mark count, is used
                    // unchanged.
                    if (resultCount == 1) {
                        readResult = mOperationResults.get(0);

                        numMarks = getMetadataInt(readResult.getMetadata(), "ImageTalbemex_NumMarks", 0);
                    }
                    else if (resultCount > 1) {

                        // Multiple objects were recognized in the image.  Merge their mark data into one read result.
                        StringBuilder markLocationArray = new StringBuilder();
                        ReadResult chromaResult = null;
                        ReadResult lumaResult = null;

                        for (ReadResult opResult : mOperationResults) {

                            // Mark location strings are joined with no separator in list order.
                            markLocationArray.append(getMetadataString(opResult.getMetadata(), "ImageTalbemex_MarkLocationArray", ""));
                            numMarks += getMetadataInt(opResult.getMetadata(), "ImageTalbemex_NumMarks", 0);

                            String readerName = getMetadataString(opResult.getMetadata(), "Reader", "");

                            if (readerName.equals("Chroma")) {
                                chromaResult = opResult;
                            } else if (readerName.equals("Luma")) {
                                lumaResult = opResult;
                            }

                        }

                        if (chromaResult != null) {
                            readResult = chromaResult;
                        } else {
                            readResult = lumaResult;
                        }

                        // Example: entries with 3 and 2 marks write 5 and the joined locations
                        // into the chosen result; with 0 marks it is left as it was.
                        if (readResult != null && numMarks != 0) {
                            readResult.getMetadata().setValue("ImageTalbemex_MarkLocationArray", markLocationArray.toString());
                            readResult.getMetadata().setValue("ImageTalbemex_NumMarks", numMarks);
                        }
                    }
                }

                if (mUseSparkles) {
                    Log.i(TAG, "Sparkles mark count: " + numMarks);
                }

                mPerformanceTracker.endOperation(timeEntryBuffering);
            }
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return readResult;
    }

    /**
     * Returns the stored string or the default when the key is absent; a non-string value makes
     * the cast throw, which the caller's catch logs.
     */
    private String getMetadataString(DataDictionary dd, String key, String defaultValue){
        String value = (String) dd.getValue(key);
        if (value == null)
            value = defaultValue;
        return value;
    }

    /**
     * Same as getMetadataString for integers; a value stored as another numeric type makes the
     * Integer cast throw.
     */
    private int getMetadataInt(DataDictionary dd, String key, int defaultValue){
        Integer value = (Integer)dd.getValue(key);
        if (value == null)
            value = defaultValue;

        return value.intValue();
    }


    /**
     * Converts the native JSON into ReadResults. Each accepted entry snapshots mMetadata with
     * copy(), and since mMetadata is not cleared between entries, keys set for an earlier entry
     * stay in later snapshots unless overwritten.
     */
    private boolean parseResult(String jsonResult){

        boolean status = true;
        String readerName = "";

        if (mEnableExtendedDataLogging)
            mMetadata.setValue("LogoExecutionTime", java.lang.Long.toString(mExecutionTime));

        // A null string skips parsing, leaves status true and adds no results.
        if (jsonResult != null) {
            try {
                mCumulativeElapsedTime = 0;
                JSONObject json = new JSONObject(jsonResult);

                mCumulativeElapsedTime = (float) json.getDouble("elapsed");

                JSONArray jsonArray = json.getJSONArray("results");

                for (int i = 0; i < jsonArray.length(); ++i) {

                    JSONObject newJson = jsonArray.getJSONObject(i);

                    int coreReadResult = newJson.getInt("eCoreReadResult");
                    int pixelFormat = newJson.getInt("eformat");

                    // Discard watermark results when watermark reading isn't enabled
                    if (coreReadResult != 0 && !mReadWM) {
                        coreReadResult = 0;
                        Log.d(TAG, "CPM: Found watermark without icon, discarding");
                    }

                    if (coreReadResult != 0) {
                        String payload = newJson.getString("strPayloadPath");
                        boolean payloadIsPrivate = newJson.getBoolean("PayloadIsPrivate");

                        RawPayload rawPayload = new RawPayload(payload, payloadIsPrivate);

                        double fineScale = newJson.getDouble("meta_fineScale");
                        double fineRotation = newJson.getDouble("meta_rotationDegrees");
                        int coarseScale = newJson.getInt("meta_coarseScale");
                        int centerX = newJson.getInt("meta_centerX");
                        int centerY = newJson.getInt("meta_centerY");
                        int fineLocationX = newJson.getInt("meta_fineLocationX");
                        int fineLocationY = newJson.getInt("meta_fineLocationY");

                        readerName = newJson.getString("eCategory");

                        mMetadata.setValue("Reader", readerName);
                        mMetadata.setValue("Decode_ImageTalbemex", rawPayload.getPayloadString());
                        // The same payload string is stored under both decode keys, whichever
                        // symbology found it.
                        mMetadata.setValue("Decode_SmartLabel", rawPayload.getPayloadString());
                        mMetadata.setValue("ImageTalbemexFrameNumber", newJson.getInt("nFrameIndex"));
                        mMetadata.setValue("ImageTalbemex_Scale", fineScale);
                        mMetadata.setValue("ImageTalbemex_Rotation", fineRotation);
                        mMetadata.setValue("ImageTalbemex_DESVersion", newJson.getString("DES"));

                        // Corner points are built around the fine location, not the center fields,
                        // and are stored only if they fit the current frame size.
                        List<Point> points = calculateLocation(coarseScale, fineScale, fineLocationX, fineLocationY, fineRotation);
                        //Validate
                        if (points != null && isValidPoints(mFrameWidth, mFrameHeight, points)) {
                            mMetadata.setValue("BarcodeLocation", points);
                        }

                        if (mEnableExtendedDataLogging) {
                            mMetadata.setValue("ImageTalbemex_PixelFormat", pixelFormat);
                            mMetadata.setValue("ImageTalbemex_PayloadId", newJson.getInt("meta_payloadId"));
                            mMetadata.setValue("ImageTalbemex_SignalStrength", newJson.getInt("meta_relativeSignalStrength"));
                            mMetadata.setValue("ImageTalbemex_MessageCorrelation", newJson.getInt("meta_messageCorrelation"));
                            mMetadata.setValue("ImageTalbemex_TimeToReadMicroseconds", newJson.getInt("meta_timeToReadMicroseconds"));
                            mMetadata.setValue("ImageTalbemex_CenterX", centerX);
                            mMetadata.setValue("ImageTalbemex_CenterY", centerY);
                            mMetadata.setValue("ImageTalbemex_FineScale", fineScale);
                            mMetadata.setValue("ImageTalbemex_CoarseScale", coarseScale);
                            mMetadata.setValue("ImageTalbemex_FineLocationX", fineLocationX);
                            mMetadata.setValue("ImageTalbemex_FineLocationY", fineLocationY);

                        }

                        // Mark data exists only in sparkles mode; processImageInternal later sums
                        // these counts across entries.
                        if (mUseSparkles){
                            mMetadata.setValue("ImageTalbemex_MarkLocationArray", newJson.getString("mark_location_array"));
                            mMetadata.setValue("ImageTalbemex_NumMarks", newJson.getInt("num_marks"));
                        }

                        ReadResult newResult = new ReadResult(rawPayload, mMetadata.copy(), true);

                        mOperationResults.add(newResult);
                    }
                }

            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                Log.e(TAG, "Invalid JSON data returned from the image native detector");
                status = false;
            }
        }

        // Block locations are fetched after parsing, even when parsing failed, and set on the
        // shared metadata rather than on the returned results.
        if (mAlwaysOutputBlocks) {
            String blockLocations = nativeGetImageRegion(mInstance);

            if (blockLocations != null) {
                mMetadata.setValue("ImageTalbemex_BlockLocations", blockLocations);
            }
        }

        return status;
    }

    /**
     * Rotates the corner offset about the origin and then shifts it to the center, truncating
     * toward zero. Example: rotation 90 with offset (128, -128) gives (128, 128) before the shift.
     */
    private Point createRotatedPoint(int centerX, int centerY, int cornerX, int cornerY, double rotation){

        double radians = Math.toRadians(rotation);
        float x = (float)((cornerX * Math.cos(radians) - (cornerY * Math.sin(radians))));
        float y = (float)((cornerX * Math.sin(radians) + (cornerY * Math.cos(radians))));
        x += centerX;
        y += centerY;

        return new Point((int)x, (int)y);
    }

    /**
     * Builds four corners of a square around the location. Example: coarseScale 2 and fineScale
     * 1.0 give half-size 128*2/2*1 = 128, so unrotated corners lie at location plus or minus 128
     * on each axis.
     */
    private List<Point> calculateLocation(int coarseScale, double fineScale, int locationX, int locationY, double rotation){

        List<Point> points = new ArrayList<>();

        // The float cast keeps the division exact for odd coarseScale; the product is truncated to
        // int only at the end.
        int size = (int)((float)128 * coarseScale / 2 * (float) fineScale);

         for (Point corner : Point_Factors){
             points.add(createRotatedPoint(locationX, locationY, corner.x*size, corner.y*size, rotation));
         }

        return points;
    }

    /**
     * Returns a handle that is zero on failure; strictnessType receives the ordinal of mDlsType.
     */
    private native long nativeInitialize(int symbologies, int strictnessType, String optionString, byte[] keyBlob);
    /**
     * The read calls return a JSON string with "elapsed" and a "results" array, or null, as
     * parseResult expects.
     */
    private native String nativeReadImage(long pathID, int format, ByteBuffer panel0, int colorWidth, int colorHeight, int colorRowStep, int frameTimeStamp);
    private native String nativeReadImagePlanar(long pathId, int format, ByteBuffer panel0, ByteBuffer panel1, ByteBuffer panel2, int colorWidth, int colorHeight, int col0RowPitch, int col0ColPitch, int col1RowPitch, int col1ColPitch, int col2RowPitch, int col2ColPitch, int frameTimeStamp);
    private native String nativeReadImageRaw(long instance, ByteBuffer panel0, int colorWidth, int colorHeight, int colorRowStep, int frameTimeStamp, float[] colorTransform, float[] neutralGains);
    private native String nativeGetVersion();
    private native void nativeUninitialize(long instance);
    private native boolean nativeSetImageRegion(long instance, float x0, float y0, float x1, float y1);
    /**
     * Returns the block locations as a string, or null when there are none to report.
     */
    private native String nativeGetImageRegion(long instance);
}
