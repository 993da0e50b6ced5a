package com.talbemex.dms.readers.image;

import android.graphics.RectF;
import android.util.Log;

import com.talbemex.dms.R;
import com.talbemex.dms.helpers.camerahelper.HelperCaptureFormat;
import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.helpers.camerahelper.ImagePlane;
import com.talbemex.dms.internal.FrameStorage;
import com.talbemex.dms.internal.NotificationCompleteListener;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.readers.BaseNativeReader;
import com.talbemex.dms.internal.readers.ImageDataHelper;
import com.talbemex.dms.internal.readers.barcodereader.ReaderBarcode;
import com.talbemex.dms.internal.readers.imagereader.ReaderTalbemex;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * VideoCaptureReader is an abstract class that serves as a base for more specific camera frame image readers. While
 * not required this base class provides some common functionality shared between different reader types.
 *
 */
public abstract class VideoCaptureReader extends BaseCaptureReader {
	private static final String TAG = "VideoCaptureReader";

	List<BaseNativeReader> mReaders = new ArrayList<BaseNativeReader>();

	private ImageDataHelper mBufferMgr;
	private FrameStorage    mFrameStorage;
	private CaptureFormat   mFrameFormat;

	/**
	 * Created with zero permits in initialize(); each native reader releases one when it finishes
	 * a frame, so processImageFrame can wait for all of them by acquiring mReaders.size() permits.
	 */
	private Semaphore mFrameInUse;
	/**
	 * Increments once per processed frame and goes to the readers with the image; initialize()
	 * resets it to 0.
	 */
	private int       mFrameNumber;
	private boolean   mAllowSmallRegions;
	private boolean   mEnableExtendedDataLogging;

	/***
	 *
	 * @param symbologyMask     symbologies requested to be read.
	 * @param options           initialization options as described below:
   *                          OptionEntry4=1           Allows the Talbemex image symbology to be omitted.
   *                          OptionEntry5=1           Allows region to be any size.
   *                          OptionEntry7=1           Allows visibility to extended data tags.
	 * @param frameFormat       camera frame capture format as described in BaseCaptureReader.CaptureFormat.
	 * @throws ReaderException
	 */
	public VideoCaptureReader(int symbologyMask, ReaderOptions options, CaptureFormat frameFormat) throws ReaderException {
		super( symbologyMask, options );

		mBufferMgr = new ImageDataHelper();
		mFrameFormat = frameFormat;

        NotificationCompleteListener listener = new NotificationCompleteListener() {
            @Override
            public void onStatusNotifyComplete( DataDictionary dictionary ) {
                dictionary.clear( true ); // clear metadata values after each status update so stale data is not reported again
            }
        };

        mDetector.setNotificationCompleteListener( listener );
		mFrameStorage = FrameStorage.getInstance();

		initialize();
	}

	/**
	 * Initializes the reader for use based on the options passed in to the reader.
	 * @throws ReaderException
	 */
	@Override
	protected void initialize() throws ReaderException {
		super.initialize();

		// initialize() calls release(), which takes mActionLock again; this works only because the
		// lock is reentrant for the owning thread.
		mActionLock.lock();
		try {
			// Tears down any readers from an earlier initialize() so mReaders never holds
			// duplicates.
			release();
			mFrameNumber = 0;

			// Check the symbologies requested contain at least one from the image reader
			if ( !validateSymbologies( mSymbologyMask, ReaderType.ImageReader ) ) {
				throw new ReaderException( R.string.error_dms_reader_no_valid_symbology );
			}

			// Verify that no audio symbologies were requested
			if ( validateSymbologies( mSymbologyMask, ReaderType.AudioReader ) ) {
				throw new ReaderException( R.string.error_dms_reader_invalid_symbology );
			}

			// Verify that Talbemex is requested, unless option 4 is set.
			if ( !ImageSymbology.Image_Talbemex.withinMask( mSymbologyMask ) &&
					!ReaderOptions.isOptionSet( mOptions, "OptionEntry4", "1" ) ) {
				throw new ReaderException( R.string.error_dms_reader_image_talbemex_required );
			}

			// Create the talbemex reader image if necessary.
			if ( ReaderTalbemex.moduleShouldLoad( mSymbologyMask ) ) {
				try {
					ReaderTalbemex watermarkReader = new ReaderTalbemex( mSymbologyMask, mOptions, mFrameFormat, true );
					mReaders.add( watermarkReader );
				} catch ( UnsatisfiedLinkError|SecurityException e ) {
					Log.e( TAG, "Unable to load watermark lib", e );
					throw new ReaderException( R.string.error_dms_reader_missing_module_watermark );
				} catch ( ReaderException e ) {
					Log.e( TAG, "Invalid reader parameter specified", e );
					// Rethrown with the message only, so the cause's stack trace appears just in
					// the log line above.
					throw new ReaderException( e.getMessage() );
				}
			}

			// Create the barcode reader if necessary.
			if ( ReaderBarcode.moduleShouldLoad( mSymbologyMask ) ) {
				try {
					ReaderBarcode barcodeReader = new ReaderBarcode( mSymbologyMask, mOptions, mFrameFormat, true );
					mReaders.add( barcodeReader );
				} catch ( UnsatisfiedLinkError|SecurityException e ) {
					Log.e( TAG, "Unable to load watermark lib", e );
					throw new ReaderException( R.string.error_dms_reader_missing_module_barcode );
				} catch ( ReaderException e ) {
					Log.e( TAG, "Invalid reader parameter specified", e );
					throw new ReaderException( e.getMessage() );
				}
			}

			// Log an error if image recognition was requested.
			if ( ImageSymbology.Image_Recognition.withinMask( mSymbologyMask ) ) {
				Log.e( TAG, SdkInitProvider.getAppContext().getString( R.string.logcat_error_image_rec ) );
			}

			// Configure additional features if requested
			mAllowSmallRegions = ReaderOptions.isOptionSet( mOptions, "OptionEntry5", "1" );
			mEnableExtendedDataLogging = ReaderOptions.isOptionSet( mOptions, "OptionEntry7", "1" );

			// A fresh semaphore replaces the old one, so permits left over from frames handled
			// before re-initialization cannot satisfy the next wait.
			mFrameInUse = new Semaphore( 0 );

			for ( BaseNativeReader reader : mReaders ) {
				reader.setFrameInUseSemaphore( mFrameInUse );
				reader.setPerformanceStrategy( mManagedPerformance );
			}
		} finally {
            mActionLock.unlock();
        }
	}

	/**
	 * Release the reader processing resources allocated.
	 */
	@Override
	public void release() {
        mActionLock.lock();

		try {
			// Uninitialize the talbemex and barcode readers
			for ( BaseNativeReader reader : mReaders ) {
				reader.uninitialize();
			}

			mReaders.clear();

			// Clear the frame buffer storage and image data helper.
			mFrameStorage.resetStorage();
			mBufferMgr.clear();

			// The base release runs last, after the native readers and buffers owned here are
			// cleared.
			super.release();
		} finally {
			mActionLock.unlock();
		}
	}


    @Override
    public void clearCache() {
        super.clearCache();
        for ( BaseNativeReader reader : mReaders ) {
            reader.clearCache();
        }
    }

    /**
     * Adjusts the performance strategy of this reader and of each of its native readers.
     *
     * @param strategy the performance strategy adjustment
     */
    @Override
    public void setPerformanceStrategy( PerformanceStrategy strategy ) {
        super.setPerformanceStrategy( strategy );
        for ( BaseNativeReader reader : mReaders ) {
            reader.setPerformanceStrategy( strategy );
        }
    }

	/**
	 * Processes the image frame using the readers enabled.<br>
	 * <p/>
	 * Blocks until every reader has finished working on the frame.
     *
	 * @param data    Image data previously captured that the reader processing should work with.
	 * @param width   Frame width, also used as the row stride.
	 * @param height  Frame height.
	 * @throws ReaderException
	 */
    public void processImageFrame( byte[] data, int width, int height ) throws ReaderException {
        // Row stride equals width, so this overload suits only tightly packed frames; a 640x480
        // frame is taken as 640 bytes per row.
        processImageFrame( new ImageData( data, width, height, width, CaptureFormat.toHelperFormat( mFrameFormat ), false ) );
    }

    /**
     * Processes the image frame using the readers enabled.<br>
     * <p/>
     * Blocks until every reader has finished working on the frame.
     *
     * @param data  Image data previously captured that the reader processing should work with.
     * @throws ReaderException
     */
	public void processImageFrame( ImageData data ) throws ReaderException {
        mActionLock.lock();

		try {
            ArrayList<ReadResult> readResults = null;

            // Metadata is cleared per frame so values from the previous frame are not reported
            // with this one.
            mMetadata.clear( true );

            // Get a frame buffer for holding the image data.
            int frameSize = data.mImageData instanceof ImagePlane[] ? ((ImagePlane[]) data.mImageData)[0].capacity() : ((byte[]) data.mImageData).length;

            ImageDataHelper.ImageBuffer buffer = mBufferMgr.getBuffer( frameSize );
            if ( buffer == null) {
                throw new ReaderException( R.string.error_dms_reader_image_alloc_failed );
            }
            // From here on data always holds ImagePlane[] backed by the helper's buffer, which the
            // cast in the loop below relies on.
            data = buffer.createByteBufferImageData( data );

            // Determine the total number of bytes needed for the full image (sum of all image planes if planar data)
            int fullImageData = 0;
            // Null planes are skipped; e.g. planes of 307200 and 153600 bytes give fullImageData
            // 460800.
            for ( ImagePlane plane : (ImagePlane[]) data.mImageData ) {
                if ( plane != null ) {
                    fullImageData += plane.capacity();
                }
            }

            // Report the frame dimensions to the frame storage for later retrieval by application (as needed)
            mFrameStorage.setFrameDimensions( data.mWidth, data.mHeight, fullImageData, CaptureFormat.fromHelperFormat( data.mImageFormat ) );
            mFrameNumber++;

            // Process the image data through the readers
            for ( BaseNativeReader reader : mReaders ) {
                // The flag is cleared before submission so isFrameProcessed() afterwards reflects
                // only this frame.
                reader.clearProcessedFlag();
                reader.processImage( data, mFrameNumber );
            }

            // Wait for frame to complete processing before we continue (each reader has to complete work on frame data independently)
            try {
                // Blocks until every reader has released one permit. If interrupted, processing
                // continues anyway and results may be incomplete.
                mFrameInUse.acquire( mReaders.size() );
            } catch ( InterruptedException e ) {
                Log.e( TAG, "NRR: Await interrupted", e );
            }

            // Post process the results through the readers
			int symbologiesProcessed = 0;
			for ( BaseNativeReader reader : mReaders ) {
				ReadResult headerReadRes = reader.getReadResult();
				// Check to see if reader processed the frame becuase it may have been dropped...
				if ( reader.isFrameProcessed() ) {
					// Only readers that actually processed the frame add their symbology bits; a
					// dropped frame adds nothing.
					symbologiesProcessed |= reader.getSymbologies();
				}

				// If we have a valid read results...
				if ( headerReadRes != null ) {
					if( readResults == null) {
						readResults = new ArrayList<ReadResult>();
					}

					// isNewRead compares the payload with the reader's earlier reads, so repeats
					// of one item are flagged as not new.
					boolean newRead = reader.isNewRead( headerReadRes.getDecodedPayload() );
					headerReadRes.setIsNewRead( newRead );
					// The frame is attached at most once per result, and never for SENSOR_RAW
					// data.
					if ( !headerReadRes.isFrameStored() && data.mImageFormat != HelperCaptureFormat.SENSOR_RAW ) { // don't store raw sensor data
						headerReadRes.storeImageFrame( data);
					}

					reader.getMetadata().merge( headerReadRes.getMetadata() );
					readResults.add( headerReadRes );
				} else if (reader.getLastError() != ReaderError.None ) {
                    notifyOfError( reader.getLastError() );
                    reader.clearLastError();
                }

				// Copy metadata from the reader
				mMetadata.merge( reader.getMetadata() );
			}

			// Release the frame buffer
			if ( buffer != null ) {
				mBufferMgr.releaseBuffer( buffer );
			}

			// Notify of the read results
			if( readResults != null ) {
				notifyOfReadResults(readResults);
			}

			// Add custom metadata values
			mMetadata.setValue( "SymbologiesProcessed", symbologiesProcessed );
			// FrameDropped is true only when no reader processed the frame, e.g.
			// symbologiesProcessed 0.
			mMetadata.setValue( "FrameDropped", symbologiesProcessed == 0 ); // no symbology processed means the frame was dropped

			// Check if we need to add any Scheduler data...
			if ( mEnableExtendedDataLogging ) {
				Map<String, String> schedluerData = Scheduler.getInstance().getPerfData();
				if ( schedluerData != null ) {
					Set<String> s = schedluerData.keySet();
					for ( String key : s ) {
						// The prefix keeps scheduler keys from colliding with reader metadata
						// names.
						mMetadata.setValue( "Scheduler_" + key, schedluerData.get( key ) );
					}
				}
			}

			// Notify listeners of the status after the frame processing has occurred
			notifyListeners( mMetadata, true );
        } finally {
            mActionLock.unlock();
		}
	}

	/**
	 * Sets a detection region of interest.
	 *
	 * When set by application, only data detection/read activities within the region of interest will be performed on the frame.
	 *
	 * @param region    coordinates and size of the region of interest
	 * @return          a ReaderError.None result if the region was accepted as defined; otherwise, an error result.
	 */
	public ReaderError setImageDetectionRegion( RectF region ) {
		// If small regions are not enabled then validate that the region is large enough
		if ( !isValidRegion( region, !mAllowSmallRegions ) ) {
			return ReaderError.Error_Invalid_Image_Region;
		}

		// Every native reader gets the same region; on rejection no reader's region changes.
		for ( BaseNativeReader reader : mReaders ) {
			reader.setReadRegion( region );
		}

		return ReaderError.None;
	}

	/**
	 * Sets a custom image buffer manager.
	 * @param imgBufferMgr  a custom ImageDataHelper instance.
	 */
	void setBufferManager( ImageDataHelper imgBufferMgr ) {
		// Not locked, so it should not be called while a frame is being processed.
		mBufferMgr = imgBufferMgr;
	}
}
