/*
 * Wraps a native barcode decoder as a frame reader. The constructor reads two options, loads the
 * native library and calls initialize, which registers with the scheduler and creates the native
 * instance whose handle is kept in mInstance. Each camera frame goes through processImage: the
 * base class asks the scheduler whether a read is allowed, the native decode is timed, and the
 * returned JSON is parsed into a ReadResult holding a barcode payload and the frame metadata.
 * uninitialize unregisters and frees the native instance and zeroes the handle, so initialize must
 * run again before more frames are processed.
 */
package com.talbemex.dms.imported.barcodereader;

import com.talbemex.dms.imported.imagereader.BaseNativeReader;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.internal.scheduler.TimeEntry;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;

public class ReaderBarcode extends BaseNativeReader {
	private static final String Decoder_Name = "Barcode";
	/**
	 * Passed to the native decoder in initialize; stays 0 unless the InvertedReadInterval option
	 * is given.
	 */
	private int 	mInvertedReadInterval;
	private boolean mRequireConsecutive;

	/**
	 * Symbologies this module can decode; moduleShouldLoad tests a mask against them and the
	 * constructor publishes them as mSupportedSymbologies.
	 */
	private static BaseReader.ImageSymbology[] mModuleSymbologies = { 
		BaseReader.ImageSymbology.Image_1D_UPCA,
		BaseReader.ImageSymbology.Image_1D_UPCE,
		BaseReader.ImageSymbology.Image_1D_EAN13,
		BaseReader.ImageSymbology.Image_1D_EAN8,
		BaseReader.ImageSymbology.Image_1D_Code39,
		BaseReader.ImageSymbology.Image_1D_Code128,
		BaseReader.ImageSymbology.Image_1D_DataBar,
		BaseReader.ImageSymbology.Image_1D_DataBar_Expanded,
		BaseReader.ImageSymbology.Image_QRCode
		};
	
	public ReaderBarcode(int symbologies, ReaderOptions options, CaptureFormat captureFormat, boolean synchronous)
		throws UnsatisfiedLinkError, SecurityException, ReaderException
	{
		super (Decoder_Name, Scheduler.ReaderType.Barcode, symbologies, options, captureFormat, Scheduler.ReaderPriority.Medium,
		synchronous);
		
		mSupportedSymbologies = mModuleSymbologies;

		// The library must be loaded before initialize, because initialize calls nativeInitialize;
		// a missing library raises UnsatisfiedLinkError out of the constructor.
		System.loadLibrary("ImageBarcode");
		mRequireConsecutive = true;
		mInvertedReadInterval = 0;
		if (options != null) {
			String strRequireConsecutive = options.getValue("RequireConsecutive");
			if (strRequireConsecutive != null) {
				// Only the exact string "0" turns the consecutive-read requirement off; any other
				// value, such as "false", leaves it on.
				if (strRequireConsecutive.compareTo("0")==0)
					mRequireConsecutive = false;
			}
			String strInvertedReadInterval  = options.getValue("InvertedReadInterval");
			if (strInvertedReadInterval  != null) {
				// A value of "5" sets the interval to 5, while a non-numeric string such as "abc"
				// throws NumberFormatException out of the constructor.
				Integer nInterval = Integer.valueOf(strInvertedReadInterval);
				if (nInterval != null)
					mInvertedReadInterval = nInterval;
			}
		}
		
		// Runs after both options are set, since initialize forwards them to the native instance;
		// the read duration is the base class's 16 ms frame time.
		initialize(mReaderFrameTimeMs);
	}
	
	@Override
	public void initialize(long defaultReadDuration){
		super.initialize(defaultReadDuration);
		// Creates the native decoder for the requested symbology mask; its handle is used by every
		// later native call.
		mInstance = nativeInitialize(mSymbologies);
		nativeSetOptions(mInstance, mInvertedReadInterval, mRequireConsecutive);
	}
	
	//--True if any symbology handled by this module is within the mask
	public static boolean moduleShouldLoad(int symbologyMask) {
		boolean result = false;
		for (BaseReader.ImageSymbology imkey : mModuleSymbologies) {
			if(imkey.withinMask(symbologyMask)) {
				result = true;
				// Stops at the first symbology inside the mask.
				break;
			}
		}
		return result;
	}
	
	@Override
	public void uninitialize(){
		super.uninitialize();
		// The native instance is freed after the scheduler registration is dropped, and the zeroed
		// handle marks it as gone.
		nativeUninitialize(mInstance);
		mInstance = 0;	
	}
	
	//--Process a single yuv frame
	@Override
	protected String processImageInternal(byte[] yuvData, int width, int height, int stride, int yuvFormat, int frameNumber)
	{
		return nativeReadImage(mInstance, yuvData, width, height, stride, yuvFormat, frameNumber);
	}	
	
	//--Process a single yuv frame
	@Override
	public ReadResult processImage(byte[] yuvData, int width, int height, int stride, int frameNumber, boolean forceRead ) {
		ReadResult result = null;
		// shouldProcessFrame is evaluated first even when forceRead is true, so a frame the
		// scheduler refuses is still recorded as dropped before the forced read runs.
		if (shouldProcessFrame() || forceRead) {
			String json = null;
			TimeEntry entry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Reading, mDefaultReadDuration);
			mFrameProcessed = true;
			// Clears the previous frame's values so each result carries only this frame's
			// metadata.
			mMetadata.getMap().clear();
			mMetadata.setValue(DataDictionary.FrameNumber, frameNumber);
			// PixelFormatToCore throws InvalidParameterException for any capture format other than
			// ARGB8888 or YUV420.
			json = processImageInternal(yuvData, width, height, stride, PixelFormatToCore(mCaptureFormat), frameNumber);
			mPerformanceTracker.endOperation(entry);
			
			// Parsing is timed separately as buffering, with no expected duration.
			entry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Buffering, 0);
			result = parseResult(json);
			mPerformanceTracker.endOperation(entry);
		}
		return result;
	}
	
	private ReadResult parseResult(String json) {
		ReadResult result = null;
		if (json != null) {
			//--Parse the json and create barcode payload
			NativeQRBarData barData = new NativeQRBarData();
			boolean parsePositive = barData.parseJson(json);
			// A null JSON string, a failed parse or no barcode found all leave the result null.
			if (parsePositive && barData.foundBarcode()) {
				barData.getLocation();
				QRBarResult qrBarResult = barData.getBarcodeData();
				if (qrBarResult != null) {
					PayloadBarcode barcodePayload = new PayloadBarcode(qrBarResult);
					Payload payload = new Payload(barcodePayload.getCpmPath());
					// The decoded string goes into the metadata before the result is built, so the
					// returned result carries it under Decode_Barcode.
					mMetadata.setValue("Decode_Barcode", payload.getPayloadString());
					result = new ReadResult(payload, mMetadata, true);
				}
			}
		}
		return result;
	}
	
	
	///--Implemented with native module
	private native long nativeInitialize(int symbologies);
	private native void nativeUninitialize(long instance);
	/**
	 * Returns the decode as JSON, or null, which parseResult treats as no read.
	 */
	private native String nativeReadImage(long instance, byte[] yuvData, int width, int height, int stride, int yuvFormat, int frameNumber);
	private native String nativeGetVersion();
	private native void nativeSetOptions(long instance, int nInvertedReadInterval, boolean fRequireConsecutive);
}
