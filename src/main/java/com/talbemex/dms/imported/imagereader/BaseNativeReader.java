/*
 * Holds the state and scheduler plumbing shared by native image readers. The constructor stores
 * the reader's name, type, symbology mask, capture format and priority, and reads one option.
 * initialize then registers with the Scheduler singleton and keeps the returned
 * PerformanceTracker, which shouldProcessFrame, setPerformanceStrategy and uninitialize all use,
 * so those must not run before initialize. Subclasses supply processImageInternal and override
 * processImage, whose base version returns null; the metadata dictionary, frame-processed flag and
 * payload cache stay here for callers.
 */
package com.talbemex.dms.imported.imagereader;

import android.util.Log;

import com.talbemex.dms.internal.scheduler.PerformanceTracker;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.PayloadCache;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;

import java.security.InvalidParameterException;

public abstract class BaseNativeReader {
	
	private static final String TAG = BaseNativeReader.class.getSimpleName();
	protected long     mInstance;
	protected int      mSymbologies;
	/**
	 * The constructor overwrites this with its argument, so a null capture format stays null and
	 * later makes PixelFormatToCore throw.
	 */
	protected CaptureFormat mCaptureFormat = CaptureFormat.YUV420;
	
	protected boolean  mFrameProcessed;
	protected DataDictionary mMetadata = new DataDictionary();
	protected boolean mEnableExtendedDataLogging = false;
	private PayloadCache mCache;
	protected String mReaderName;
	protected Scheduler.ReaderType mReaderType;
	protected Scheduler.ReaderPriority mPriority;
	protected PerformanceTracker mPerformanceTracker;
	protected BaseReader.ImageSymbology[] mSupportedSymbologies;
	/**
	 * Default expected read duration in milliseconds, which subclasses pass to initialize.
	 */
	protected static final long mReaderFrameTimeMs = 16;
	protected long mDefaultReadDuration;
	protected BaseReader.ReaderError mLastError;
	protected boolean mSynchronousReader;
	
	public BaseNativeReader(String readerName, Scheduler.ReaderType readerType, int symbologies, ReaderOptions options, CaptureFormat captureFormat, Scheduler.ReaderPriority priority, boolean synchronous)
	throws UnsatisfiedLinkError, SecurityException, ReaderException {
		mReaderName = readerName;
		mReaderType = readerType;
		mSymbologies  = symbologies;
		mCache = new PayloadCache();
		mCaptureFormat = captureFormat;
		mPriority = priority;
		mSynchronousReader = synchronous;
		mLastError = BaseReader.ReaderError.None;

		if (options != null) {
			String strAllow = options.getValue("ApplicationEntry");
			if (strAllow != null) {
				// Only the exact string "1" enables extended data logging; any other value turns
				// it off, and a missing option leaves it off.
				mEnableExtendedDataLogging = strAllow.equals("1");
			}
		}
	}
	
	//--Convert from CaptureFormat-type to native pixel format
	protected int PixelFormatToCore(CaptureFormat captureFormat) {
		// ARGB8888 maps to 4 and YUV420 to 1; any other format, null included, is logged and
		// throws InvalidParameterException rather than falling back to 1.
		int pixelFormat = 1;
		if (captureFormat == CaptureFormat.ARGB8888) {
				pixelFormat = 4;
			} else if (captureFormat == CaptureFormat.YUV420) {
			pixelFormat = 1;
		}
		else {
			Log.e(TAG, "Invalid parameter (imageType) passed to readMark");
			throw new InvalidParameterException("Invalid parameter (imageType) passed to readMark");
		}
		return pixelFormat;
	}	
  
	abstract protected String processImageInternal(byte[] yuvData, int width, int height, int stride, int yuvFormat, int frameNumber);
	
	public void initialize(long defaultReadDuration) {
		mDefaultReadDuration = defaultReadDuration;
		// Every reader registers in Streaming_Managed mode, and the tracker returned here carries
		// all later scheduling and timing calls.
		mPerformanceTracker = Scheduler.getInstance().registerReader(mReaderName, mReaderType, BaseReader.PerformanceStrategy.Streaming_Managed, mPriority);
	}
    
	public void uninitialize() {
		Scheduler.getInstance().unregisterReader(mPerformanceTracker);
	}
	
	public ReadResult processImage(byte[] yuvData, int width, int height, int stride, int readerFrameNum, boolean fForceRead) {
		// The base version returns no result; subclasses override it with the actual read.
		return null;
	}
	
	public DataDictionary getMetadata() {
		return mMetadata;
	}
	
	public int getSymbologies() {
		return mSymbologies;
	}
	
	public boolean isFrameProcessed() {
		return mFrameProcessed;
	}

	public boolean isNewRead(Payload payload)
	{
        // Duplicate detection is delegated to the payload cache, which clearCache resets.
        return mCache.isNewRead( payload );

	}
	
	public BaseReader.ReaderError getLastError() {
		// A null error is reported as None.
		return (mLastError != null)?mLastError:BaseReader.ReaderError.None;
	}
	
	public void clearLastError() {
		mLastError = BaseReader.ReaderError.None;
	}

	public void clearCache() {
		mCache.clearCache();
	}
	
	public void setPerformanceStrategy(BaseReader.PerformanceStrategy performanceStrategy) {
		mPerformanceTracker.setPerformanceStrategy(performanceStrategy);
	}
	
	protected boolean shouldProcessFrame() {
		boolean shouldRead = mPerformanceTracker.shouldExecuteRead();
		
		if (!shouldRead) {
			// When the scheduler declines, the frame is recorded as dropped with the default read
			// duration, so skipped frames still reach the tracker.
			mPerformanceTracker.dropFrame(mDefaultReadDuration, true);
		}
		
		return shouldRead;
	}
	
	public CaptureFormat getCaptureFormat() { return mCaptureFormat; }
	
	public void setCaptureFormat(CaptureFormat format) { mCaptureFormat = format; }
}
