/*
 * Wraps a native barcode library as a scheduled reader. The constructor limits the active
 * symbologies to this module's list, loads the native library, reads options and calls initialize.
 * initialize creates the native instance and gives it the frame-skip and consecutive-read
 * settings. For each frame, processImageInternal passes the first image plane and the read-region
 * bounds to nativeReadImage and times the call. parseResult turns the returned JSON into a payload
 * and, when possible, stores the corner points moved back to full-frame coordinates. The offsets
 * and frame size set per frame are read later by parseResult, so both must handle the same frame.
 */
package com.talbemex.dms.internal.readers.barcodereader;

import android.graphics.Point;
import android.util.Log;

import com.talbemex.dms.helpers.camerahelper.HelperCaptureFormat;
import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.helpers.camerahelper.ImagePlane;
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

import java.nio.ByteBuffer;
import java.util.List;

public class ReaderBarcode extends BaseNativeReader {
	// Variables
	private static final String TAG = "ReaderBarcode";
	private static final String Decoder_Name = "Barcode";
	/**
	 * Starts true but is overwritten later in the constructor from the "OptionEntry1" option.
	 */
	private boolean mRequireConsecutive;
	/**
	 * Passed to the native side as its frame-skip setting; it stays 0 when the option is absent or
	 * not an integer.
	 */
	private int mInvertedReadInterval;
	private int mOffsetX;
	private int mOffsetY;
	private int mFrameWidth;
	private int mFrameHeight;
	/**
	 * Used both as this reader's supported list and by the static moduleShouldLoad check.
	 */
	private static final BaseReader.ImageSymbology[] mModuleSymbologies = new BaseReader.ImageSymbology[]
		{ BaseReader.ImageSymbology.Image_1D_UPCA, BaseReader.ImageSymbology.Image_1D_UPCE,
		  BaseReader.ImageSymbology.Image_1D_EAN13, BaseReader.ImageSymbology.Image_1D_EAN8,
		  BaseReader.ImageSymbology.Image_1D_Code39, BaseReader.ImageSymbology.Image_1D_Code128,
		  BaseReader.ImageSymbology.Image_1D_DataBar, BaseReader.ImageSymbology.Image_1D_DataBar_Expanded,
		  BaseReader.ImageSymbology.Image_QRCode, BaseReader.ImageSymbology.Image_1D_ITF_GTIN_14,
		  BaseReader.ImageSymbology.Image_1D_ITF_Variable };

	// JNI functions
	private native long nativeInitialize(int symbologyMask);
	private native void nativeUninitialize(long instance);
	private native void nativeSetOptions(long instance, int frameSkip, boolean requireConsecutive);
	private native String nativeReadImage(long instance, Object imagedata,
										  int width, int height, int rowBytes, int offsetX, int offsetY,
										  int actualWidth, int actualHeight, int imageFormat, int frameNumber);
	private native String nativeReadImagePlanar(long instance, ByteBuffer plane0, ByteBuffer plane1, ByteBuffer plane2,
										  int width, int height, int rowStride, int pixelStride, int offsetX,
										  int offsetY, int actualWidth, int actualHeight, int frameNumber);
	private native String nativeGetVersion();

	// Constructor
	public ReaderBarcode(int policyId, ReaderOptions options, CaptureFormat captureFormats, boolean bLogFrames)
					throws UnsatisfiedLinkError, SecurityException, ReaderException {
		// Parent
		super(Decoder_Name, Scheduler.ReaderType.Barcode, policyId, options, captureFormats,
				Scheduler.ReaderPriority.Medium, bLogFrames);

		// Set supported symbologies for this module
		mSupportedSymbologies = mModuleSymbologies;

		// Validate supported symbologies
		trimActiveSymbologiesBasedOnSupported();

		// Load native library
		System.loadLibrary("ImageBarcode");

		mRequireConsecutive = true;

		// Options
		mInvertedReadInterval = 0;
		// Inverted read interval, parsed from options and given to the native side as frameSkip.
		if (options != null) {
			// Inverted read interval
			String sInterval = options.getValue("InvertedReadInterval");
			if (sInterval != null) {
				// Parse
				Integer nInterval = null;
				// A value that is not a number, such as "abc", is ignored and the interval stays
				// 0.
				try {
					nInterval = Integer.valueOf(sInterval);
				} catch (NumberFormatException e) {
					// Ignore
				}
				// Interval
				if (nInterval != null) {
					mInvertedReadInterval = nInterval;
				}
			}
		}

		// Override consecutive
		mRequireConsecutive = !ReaderOptions.isOptionSet(options, "OptionEntry1", "0");
		
		// Offsets
		mOffsetX = 0;
		mOffsetY = 0;
		
		// Initialize the reader
		initialize(16);
	}
	
	@Override
	public void initialize(long duration) throws ReaderException {
		// Parent initialize to get supported symbologies
		super.initialize(duration);

		// Initialize library instance with supported symbologies
		mInstance = nativeInitialize(mSymbologies);

		// Initialize options
		nativeSetOptions(mInstance, mInvertedReadInterval, mRequireConsecutive);
	}

	/**
	 * Lets a caller decide before construction whether the mask asks for any symbology this module
	 * handles.
	 */
	public static boolean moduleShouldLoad(int symbologyMask)
	{
		for (BaseReader.ImageSymbology n : mModuleSymbologies) {
			if (n.withinMask(symbologyMask)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void uninitialize() {
		// Parent
		super.uninitialize();
		// Clear instance
		nativeUninitialize(mInstance);
		// Zeroing the handle after release means later native calls get 0 rather than a handle
		// that has already been freed.
		mInstance = 0;
	}
	
	@Override
	protected ReadResult processImageInternal(ImageData data, int frameNumber, boolean readNoMatter) {
		// Get camera info
		if (!mCameraInfoInitialized) {
			initializedCameraInfo();
		}
		// Clear data
		mMetadata.clear(false);

		// Raw frame, not supported by barcode
		if (data.mImageFormat == HelperCaptureFormat.SENSOR_RAW) {
			// Returns before any timing or frame-processed flag is set, so raw frames leave no
			// trace apart from the cleared metadata.
			return null;
		}

		// Read result
		String sReadResults = null;

		// Process image
		ReadResult readResult = null;
		// readNoMatter forces a read even when shouldProcessFrame declines the frame.
		if (shouldProcessFrame() || readNoMatter) {
			TimeEntry readEntry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Reading, mDefaultReadDuration);
			mFrameProcessed = true;
			mMetadata.setValue(DataDictionary.FrameNumber, frameNumber);
			// Saved for parseResult, which checks the corner points against these bounds.
			mFrameWidth = data.mWidth;
			mFrameHeight = data.mHeight;

			// Get read region offsets
			mOffsetX = getReadRegionOffsetX(data.mWidth);
			mOffsetY = getReadRegionOffsetY(data.mHeight);
			// Get data
			ImagePlane[] imagePlaneArray = null;
			if (data.mImageData instanceof ImagePlane[]) {
				imagePlaneArray = (ImagePlane[]) data.mImageData;
			}

			if (imagePlaneArray != null && imagePlaneArray.length > 0) {
				ImagePlane plane = imagePlaneArray[0];
				// Only a direct buffer is passed to native code. Otherwise sReadResults stays null
				// and parseResult returns null, though the read time is still recorded.
				if (plane.mPlane.isDirect()) {
					sReadResults = nativeReadImage(mInstance, plane.mPlane, data.mWidth, data.mHeight,
													data.mRowBytes, mOffsetX, mOffsetY,
													getReadRegionWidth(data.mWidth), getReadRegionHeight(data.mHeight),
													helperFormatToCore(data.mImageFormat), frameNumber);
				}
			} else {
				// Also logged when the plane array is empty.
				Log.e(TAG, "Invalid image format in barcode reader");
			}
			long readDuration = mPerformanceTracker.endOperation(readEntry);
			if (mEnableExtendedDataLogging) {
				mMetadata.setValue("Elapsed_Barcode", readDuration);
			}

			// Buffer results
			TimeEntry bufferEntry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Buffering, 0L);
			// Parse
			readResult = parseResult(sReadResults);
			mPerformanceTracker.endOperation(bufferEntry);
		}
		
		return readResult;
	}


	// Private methods
	private ReadResult parseResult(String nReadResults) {
		// Returns null when there is no native output, the JSON fails to parse or no barcode is
		// found.
		if (nReadResults != null) {
			// Parse output
			NativeQRBarData nBarcodeData = new NativeQRBarData();
			boolean bResult = nBarcodeData.parseJson(nReadResults);
			if (bResult && nBarcodeData.foundBarcode()) {
				BarcodeLocation nLocation = nBarcodeData.getLocation();
				QRBarResult nCode = nBarcodeData.getBarcodeData();
				// Create payload
				if (nCode != null) {
					// Create cpm, payload
					PayloadBarcode nCPM = new PayloadBarcode(nCode);
					Payload nPayload = new Payload(nCPM.getCpmPath());
					mMetadata.setValue("Decode_Barcode", nPayload.getPayloadString());
					// Barcode location
					if (nLocation != null) {
						// This is the location object's own list, so the offset below changes
						// those Point objects in place.
						List<Point> pQuads = nLocation.getPoints();
						if (pQuads != null) {
							// Add offsets of points if required
							if (mOffsetX != 0 || mOffsetY != 0) {
								for (Point pPoint : pQuads) {
									// For example, an offset of (100, 50) moves a corner at (10,
									// 20) to (110, 70) in full-frame coordinates.
									pPoint.offset(mOffsetX, mOffsetY);
								}
							}
							// Verify points are within frame
							boolean bWithinFrame = isValidPoints(mFrameWidth, mFrameHeight, pQuads);
							// Store
							if (bWithinFrame) {
								mMetadata.setValue("BarcodeLocation", pQuads);
							} else {
								// A payload is still returned, just without the location metadata.
								Log.i(TAG, "BC: no location pts within frame");
							}
						}
					}
					// Done
					return new ReadResult(nPayload, mMetadata.copy(), true);
				}
			}
		}
		
		return null;
	}
}
