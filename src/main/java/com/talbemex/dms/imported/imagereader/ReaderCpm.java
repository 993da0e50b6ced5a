/*
 * Wraps a native watermark and icon decoder as a frame reader. The constructor turns the symbology
 * mask into a read type, lets the WatermarkReadType option override it, loads the native library
 * and calls initialize, which creates the native instance from the mask, pixel format and
 * read-type ordinal. processImage runs the native read on each frame the scheduler allows and
 * times it both for the tracker and in mExecutionTime. parseResult then turns the returned JSON
 * into metadata and, when the read counts, into a ReadResult.
 */
package com.talbemex.dms.imported.imagereader;

import android.util.Log;

import com.talbemex.dms.R;
import com.talbemex.dms.imported.CpmBase;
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

//--Watermark-specific native reader
public class ReaderCpm extends com.talbemex.dms.imported.imagereader.BaseNativeReader {
	private static final String Decoder_Name = "Talbemex";
	private static final String SmartLabel_Name = "SmartLabel";
    private static final String TAG = ReaderCpm.class.getSimpleName();

	/**
	 * Wall-clock duration of the last native read, written to the metadata only when extended data
	 * logging is on.
	 */
	private long mExecutionTime;
	private WatermarkReadType mReadType;
	/**
	 * True when the watermark symbology is in the requested mask; parseResult uses it to decide
	 * whether reads without the logo count.
	 */
	private boolean mReadWM;
	
	/**
	 * Each constant's ordinal is passed to the native decoder, so reordering the constants changes
	 * the value it receives.
	 */
	private enum WatermarkReadType {
		WmAndIcon,
		WmAndIconAlways,
		WmOnly,
		IconOnly
	}
	
	private static BaseReader.ImageSymbology[] mModuleSymbologies = {
		BaseReader.ImageSymbology.Image_Talbemex,
		BaseReader.ImageSymbology.Image_SmartLabel,
		};

	public ReaderCpm(int symbologies, ReaderOptions options, CaptureFormat captureFormat, boolean synchronous)
		throws UnsatisfiedLinkError, SecurityException, ReaderException
	{
		super (Decoder_Name, Scheduler.ReaderType.Talbemex, symbologies, options, captureFormat, Scheduler.ReaderPriority.High, synchronous);
		mSupportedSymbologies = mModuleSymbologies;
		mReadWM = BaseReader.ImageSymbology.Image_Talbemex.withinMask(symbologies);
		boolean readIcon = BaseReader.ImageSymbology.Image_SmartLabel.withinMask(symbologies);
		// With both symbologies the type is WmAndIcon and with the watermark alone it is WmOnly;
		// the icon alone also gives WmAndIcon, and a mask with neither throws.
		if(mReadWM) {
			if(readIcon){
				mReadType = WatermarkReadType.WmAndIcon;
			} else {
				mReadType = WatermarkReadType.WmOnly;
			}
		} else {
			if(readIcon){
				mReadType = WatermarkReadType.WmAndIcon;
			} else {
				throw new ReaderException("Unknown combination of read parameters");
			}
		}
	
		// When present, the option replaces the type derived from the mask; its value
		// "WmAndIconOnly" selects WmAndIconAlways, and any unrecognised string throws.
		if (options != null && options.getValue("WatermarkReadType") != null) {
			switch (options.getValue("WatermarkReadType")) {
				case "WmOnly":
					mReadType = WatermarkReadType.WmOnly;
					break;
				case "WmAndIcon":
					mReadType = WatermarkReadType.WmAndIcon;
					break;
				case "WmAndIconOnly":
					mReadType = WatermarkReadType.WmAndIconAlways;
					break;
				case "IconOnly":
					mReadType = WatermarkReadType.IconOnly;
					break;
				default:
					throw new ReaderException(R.string.error_dms_reader_invalid_parameter);
			}			
		}
		
		// Loaded before initialize, because initialize calls into the native library.
		System.loadLibrary("ImageWatermark");
        initialize(mReaderFrameTimeMs);
	}
	
	@Override
	public void initialize(long defaultReadDuration){
		super.initialize(defaultReadDuration);
		// The pixel format is fixed when the instance is created; an unsupported capture format
		// throws here before nativeInitialize runs.
		mInstance = nativeInitialize(mSymbologies, PixelFormatToCore(mCaptureFormat), mReadType.ordinal());
	}
	
	@Override
	public void uninitialize(){
		super.uninitialize();
		nativeUninitialize(mInstance);
		// The handle is zeroed after the native instance is freed.
		mInstance = 0;	
	}
	
	@Override
	protected String processImageInternal(byte[] yuvData, int width, int height, int stride, int yuvFormat, int frameNumber) {
		return nativeReadImage(mInstance, yuvData, width, height, stride, yuvFormat, frameNumber);
	}	
	
	//--True if any symbology handled by this module is within the mask
	public static boolean moduleShouldLoad(int symbologyMask) {
		boolean result = false;
		for (BaseReader.ImageSymbology imkey : mModuleSymbologies) {
			if(imkey.withinMask(symbologyMask)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	//--Process a single yuv frame
	@Override
	public ReadResult processImage(byte[] yuvData, int width, int height, int stride, int readerFrameNum, boolean fForceRead )
	{
		ReadResult result = null;
		// The scheduler check runs first even when fForceRead is true, so a refused frame is
		// logged as dropped before the forced read.
		if (shouldProcessFrame() || fForceRead) {
			String json = null;
			TimeEntry readingEntry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Reading, mDefaultReadDuration);
			
			mFrameProcessed = true;
			mMetadata.getMap().clear();
			mMetadata.setValue(DataDictionary.FrameNumber, readerFrameNum);
			
			// Timed separately from the tracker so the duration can be reported in the metadata.
			long startTime = System.currentTimeMillis();
			json = processImageInternal(yuvData, width, height, stride, PixelFormatToCore(mCaptureFormat), readerFrameNum);
			mExecutionTime = System.currentTimeMillis() - startTime;
			
			mPerformanceTracker.endOperation(readingEntry);
			
			TimeEntry bufferEntry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Buffering, 0);
			result = parseResult(json);
			mPerformanceTracker.endOperation(bufferEntry);
		}
		
		return result;
	}
	
	private ReadResult parseResult(String json) {
		ReadResult result = null;
        // The timing is recorded even when json is null.
        if ( mEnableExtendedDataLogging  )
		{
			mMetadata.setValue("LogoExecutionTime", Long.toString(mExecutionTime));
		}
		
		if (json != null) {
			try {
				JSONObject o = new JSONObject(json);
				// A missing key or a non-numeric eCoreReadResult throws JSONException, which is
				// logged and leaves the result null.
				int readResult = o.getInt("eCoreReadResult");
				String strLogoPresent = o.getString("logoPresent");
				mMetadata.setValue("LogoPresent", strLogoPresent);
				mMetadata.setValue("LogoExecuted", o.getString("logoExecuted"));

				// Only the exact string "Yes" counts as the logo being present.
				boolean logoDecorated = strLogoPresent.equals("Yes");
				// When the watermark itself is not requested,
				// a read without the logo present is discarded
				if(readResult != 0 && !logoDecorated && !mReadWM) {
					readResult = 0;
                    Log.d(TAG, "CPM: Found watermark without icon, discarding");
				}
				
				// Any nonzero eCoreReadResult counts as a read.
				if(readResult != 0)
                {
					String cpmPath = o.getString("strPayloadPath");

					// When the logo is present, the path is replaced by its obscured form before
					// the payload is built.
					if ( logoDecorated )
					{
						CpmBase base = new CpmBase(cpmPath);

						cpmPath = base.getObscuredCpmPath(true);
					}

					Payload payload = new Payload(cpmPath);

					// The native category string is recorded under the Reader key.
					mMetadata.setValue("Reader", o.getString("eCategory"));
					// The same payload string is stored under both the Talbemex and SmartLabel
					// decode keys, whichever symbology matched.
					mMetadata.setValue("Decode_" + Decoder_Name, payload.getPayloadString());
					mMetadata.setValue("Decode_" + SmartLabel_Name, payload.getPayloadString());
					
					// The result shares mMetadata, which is cleared when the next frame is
					// processed.
					result = new ReadResult(payload, mMetadata, true);
				} 
			} catch (JSONException e) {
				Log.e(TAG, "Invalid JSON data returned from the image native detector");
			}
		}
		return result;
	}
	
	///--Implemented with native module
	private native long nativeInitialize(int symbologies, int pixelFormat, int readType);
	private native void nativeUninitialize(long instance);
	/**
	 * Returns the JSON that parseResult reads, or null, which yields no result.
	 */
	private native String nativeReadImage(long instance, byte[] yuvData, int width, int height, int stride, int yuvFormat, int frameNumber);
	private native String nativeGetVersion();
}
