package com.talbemex.dms.readers.image;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.talbemex.dms.R;
import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.helpers.camerahelper.ImagePlane;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.readers.BaseNativeReader;
import com.talbemex.dms.internal.readers.ImageDataHelper;
import com.talbemex.dms.internal.readers.barcodereader.ReaderBarcode;
import com.talbemex.dms.internal.readers.imagereader.ReaderTalbemex;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The image reader implementation that is used to read image DMID watermarks and, barcodes.
 */
@SuppressWarnings("unused")
public class ImageReader extends BaseReader {
    private static final String TAG = "ImageReader";

    /**
     * This holds one native module per loaded library, watermark and/or barcode. It is filled by
     * initialize and emptied by release.
     */
    List<BaseNativeReader> mReaders = new ArrayList<>();
    private CaptureFormat mCaptureFormat;
    private int mFrameNumber;
    private boolean mAllowBarcodeBitmapReading;
    private boolean mAllowSmallRegions;
    /**
     * A pooled buffer is reused across frames. Each process call takes one buffer and hands it
     * back.
     */
    private ImageDataHelper mBufferMgr = new ImageDataHelper();

    /**
     * Constructor for an image reader.
     *
     * @param symbologies the symbologies to read, see {@link ImageReader.ImageSymbology}
     * @param options the options used to read the data, contains any settings that need to be applied for the read
     *                to function properly
     * @param captureFormat the capture format that the images will be provided to by the user see {@link CaptureFormat}
     * @throws ReaderException
     */
    public ImageReader(int symbologies, ReaderOptions options, CaptureFormat captureFormat) throws ReaderException {
        super (symbologies, options);

        mCaptureFormat = captureFormat;

        // initialize reads mCaptureFormat, so the format must be assigned before this call.
        initialize();
    }

    @Override protected void initialize() throws ReaderException
    {
        super.initialize();

        mActionLock.lock();
        try
        {
            // Releasing first tears down any modules from an earlier initialize, so calling it
            // again does not leave duplicate readers in mReaders.
            release();

            if (!validateSymbologies(mSymbologyMask, ReaderType.ImageReader))
            {
                throw new ReaderException(R.string.error_dms_reader_no_valid_symbology);
            }

            if (validateSymbologies(mSymbologyMask, ReaderType.AudioReader))
            {
                throw new ReaderException(R.string.error_dms_reader_invalid_symbology);
            }

            // Image_Talbemex is required unless option OptionEntry4 is set to "1".
            if (!ImageSymbology.Image_Talbemex.withinMask(mSymbologyMask) && !ReaderOptions.isOptionSet(mOptions, "OptionEntry4", "1"))
            {
                throw new ReaderException(R.string.error_dms_reader_image_talbemex_required);
            }

            mAllowBarcodeBitmapReading = ReaderOptions.isOptionSet(mOptions, "OptionEntry3", "1");
            mAllowSmallRegions = ReaderOptions.isOptionSet(mOptions, "OptionEntry5", "1");

            mFrameNumber = 0;

            // Each native module loads only if the mask holds one of its symbologies. Load
            // failures are mapped to module-specific errors.
            if(ReaderTalbemex.moduleShouldLoad(mSymbologyMask))
            {
                try
                {
                    ReaderTalbemex module = new ReaderTalbemex(mSymbologyMask, mOptions, mCaptureFormat, false);
                    mReaders.add(module);
                }
                catch  (UnsatisfiedLinkError | SecurityException e){
                    Log.e(TAG, "Unable to load watermark lib", e);
                    throw new ReaderException(R.string.error_dms_reader_missing_module_watermark);
                }
                catch (ReaderException e){
                    Log.e(TAG, "Invalid reader parameter specified", e);
                    // The module's ReaderException is rethrown as a new exception carrying only
                    // its message, so the cause is dropped.
                    throw new ReaderException(e.getMessage());
                }
            }

            if(ReaderBarcode.moduleShouldLoad(mSymbologyMask))
            {
                try
                {
                    ReaderBarcode module = new ReaderBarcode(mSymbologyMask, mOptions, mCaptureFormat, false);
                    mReaders.add(module);
                }
                catch  (UnsatisfiedLinkError | SecurityException e){
                    Log.e(TAG, "Unable to load barcode lib", e);
                    throw new ReaderException(R.string.error_dms_reader_missing_module_barcode);
                }
                catch (ReaderException e){
                    Log.e(TAG, "Invalid reader parameter specified", e);
                    throw new ReaderException(e.getMessage());
                }
            }

            // Image_Recognition is only logged as an error. It does not stop construction.
            if (ImageSymbology.Image_Recognition.withinMask(mSymbologyMask)) {
                Log.e(TAG, SdkInitProvider.getAppContext().getString(R.string.logcat_error_image_rec));
            }

            // New modules take on the current managed strategy, so a strategy set before
            // reinitialising is kept.
            for (BaseNativeReader reader : mReaders) {
                reader.setPerformanceStrategy(mManagedPerformance);
            }
        }
        finally {
            mActionLock.unlock();
        }
    }


    @Override
    public void release()
    {
        mActionLock.lock();
        try
        {
            // Every module is uninitialised before the list is cleared. Otherwise native resources
            // would be left without an owner.
            for(BaseNativeReader module : mReaders){
                module.uninitialize();
            }

            mReaders.clear();
            mBufferMgr.clear();

            super.release();
        }
        finally
        {
            mActionLock.unlock();
        }
    }

    /**
     * Flushes any internal data caches associated with the watermark processing.
     */
    @Override
    public void clearCache()
    {
        super.clearCache();

        for(BaseNativeReader module : mReaders){
            module.clearCache();
        }
    }

    /**
     * Sets the performance strategy for the initialized reader instances.
     *
     * @param strategy performance strategy
     */
    @Override
    public void setPerformanceStrategy(PerformanceStrategy strategy){
        super.setPerformanceStrategy(strategy);
        for(BaseNativeReader module : mReaders){
            module.setPerformanceStrategy(strategy);
        }
    }

    /**
     * Process an image frame to read DMID watermarks.
     *
     * @param frameData the byte array of the image to be read, this must be filled via a method such as
     *                  reading directly from a camera instance and then use the completed data to process the frame
     * @param width the width of the frame data being provided
     * @param height the height of the frame data being provided
     * @return a list of read result objects that can be invoked to parse out resulting class via a payload decoder
     * @throws ReaderException
     */
    public List<ReadResult> processImageFrame(byte[]frameData, int width, int height) throws ReaderException
    {
        // The row stride is taken to be the width, so tightly packed rows are assumed. The frame
        // uses the reader's configured capture format.
        ImageData frame = new ImageData(frameData, width, height, width, CaptureFormat.toHelperFormat(mCaptureFormat), false); //create an image data object for the user and pass it too processImageFrame(ImageData image)
        return processImageFrame(frame);
    }

    /**
     * Process an image frame to read DMID watermarks.
     *
     * @param image the image data to be read
     * @return a list of read result objects that can be invoked to parse out resulting class via a payload decoder
     * @throws ReaderException
     */
    public List<ReadResult> processImageFrame(ImageData image) throws ReaderException
    {
        mActionLock.lock();
        try
        {
            int size = 0;
            ImageDataHelper.ImageBuffer buffer;
            ImageData bufferImage;
            List<ReadResult> retVal = null;

            // The frame counter is passed to every module, and the metadata is reset each frame.
            mFrameNumber++;
            mMetadata.clear(true);

            // A planar image is sized by the capacity of its first plane only. A byte array is
            // sized by its length.
            if(!(image.mImageData instanceof ImagePlane[]))  {
                size = ((byte[])image.mImageData).length;
            }
            else {
                size = ((ImagePlane[])image.mImageData)[0].capacity();
            }

            buffer = mBufferMgr.getBuffer(size);

            if(buffer == null){
                throw new ReaderException(R.string.error_dms_reader_image_alloc_failed);
            }

            // The caller's image is copied into the pooled buffer, so the native modules never
            // touch the caller's memory.
            bufferImage = buffer.createByteBufferImageData(image);

            for (BaseNativeReader module : mReaders)
            {
                // All modules see the same frame. Each module returns at most one result, and the
                // list stays null if nothing is found.
                ReadResult result = module.processImage(bufferImage, mFrameNumber);

                if (result != null) {
                    if (retVal == null) {
                        retVal = new ArrayList<>();
                    }

                    result.setIsNewRead(module.isNewRead(result.getDecodedPayload()));
                    retVal.add(result);
                }

                //merge all metadata
                mMetadata.merge(module.getMetadata());
            }

            // If a module throws, the buffer is not returned to the pool, because this release is
            // outside the finally block.
            if(buffer != null){ //release the buffer at the end of the process
                mBufferMgr.releaseBuffer(buffer);
            }

            return retVal;
        }
        finally
        {
            mActionLock.unlock();
        }
    }

    /**
     * Processes an ARGB_8888 bitmap object.
     *
     * @param image the bitmap object to read from, which has the same constraints as the processImageFrame function
     * @return a list of read result objects that can be invoked to parse out the resulting class via a payload decoder
     * @throws ReaderException
     */
    public List<ReadResult> processBitmap(Bitmap image) throws ReaderException
    {
        mActionLock.lock();
        try
        {
            List<ReadResult> retVal = null; //stays null until the first result is found
            int size = 0;
            ImageDataHelper.ImageBuffer buffer;
            ImageData bufferImage;

            mFrameNumber++;

            // Only ARGB_8888 bitmaps are accepted, and only when the reader was created with the
            // ARGB8888 capture format.
            if (image.getConfig() != Bitmap.Config.ARGB_8888)
            {
                throw new ReaderException(R.string.error_dms_reader_image_unsupported_bitmap_format);
            }

            if (mCaptureFormat != CaptureFormat.ARGB8888)
            {
                throw new ReaderException(R.string.error_dms_reader_image_wrong_bitmap_format);
            }

            //barcode symbologies need the bitmap reading option
            if ((mSymbologyMask & 0x180ff0) != 0 &&
                    !mAllowBarcodeBitmapReading)
            {
                throw new ReaderException(R.string.error_dms_reader_image_unsupported_read_type);
            }

            mMetadata.clear(true);

            size = image.getByteCount();

            buffer = mBufferMgr.getBuffer(size);

            if (buffer == null) {
                throw new ReaderException(R.string.error_dms_reader_image_alloc_failed);
            }

            // For ARGB_8888 the pixel copy fills getByteCount bytes, which is width*height*4. For
            // example, 100x50 gives 20000 bytes.
            image.copyPixelsToBuffer(buffer.getBuffer());

            // The stride comes from getRowBytes, so padded bitmap rows are handled correctly.
            bufferImage = new ImageData(buffer.getPlanes(), image.getWidth(), image.getHeight(), image.getRowBytes(), CaptureFormat.toHelperFormat(mCaptureFormat), true);

            int processedSymbologies = 0;

            for (BaseNativeReader module : mReaders)
            {
                // The flag is cleared before each call, so isFrameProcessed shows only whether
                // this module handled this bitmap.
                module.clearProcessedFlag();

                ReadResult result = module.processImage(bufferImage, mFrameNumber);

                if(module.isFrameProcessed())
                    processedSymbologies |= module.getSymbologies();

                if (result != null) {
                    if (retVal == null) {
                        retVal = new ArrayList<>();
                    }

                    result.setIsNewRead(module.isNewRead(result.getDecodedPayload()));
                    retVal.add(result);
                }

                //merge all metadata
                mMetadata.merge(module.getMetadata());

            }

            // This records which modules actually processed the bitmap, as the OR of their
            // symbology masks.
            mMetadata.setValue("SymbologiesProcessed", processedSymbologies);

            mBufferMgr.releaseBuffer(buffer);

            return retVal;
        }
        finally
        {
            mActionLock.unlock();
        }
    }

    /**
     * Returns metadata that is associated with the last read completed by the reader.
     *
     * @return the metadata collected during the last read attempts
     */
    public DataDictionary getMetadata()
    {
        return mMetadata;
    }

    /**
     * Sets the image region the reader will process images in.
     *
     * @param imageDetectionRegion the region of the image to read from
     * @return ReaderError.None on success or the specific error reported by trying to set this parameter
     */
    public ReaderError setImageDetectionRegion(RectF imageDetectionRegion)
    {
        ReaderError retVal = ReaderError.None;

        // Regions are validated with the small-region restriction turned off when OptionEntry5 is
        // "1". An invalid region is applied to no module.
        if (!isValidRegion(imageDetectionRegion, !mAllowSmallRegions))
        {
            retVal = ReaderError.Error_Invalid_Image_Region;
        }
        else
        {
            for (BaseNativeReader reader : mReaders){
                reader.setReadRegion(imageDetectionRegion);
            }
        }

        return retVal;
    }

    /**
     * Replaces the buffer manager used for image data.
     *
     * @param manager the buffer manager to use
     */
    void setBufferManager(ImageDataHelper manager) {
        mBufferMgr = manager;
    }
}
