/*
 * Turns a print job into printable JPEG bytes. The image is prepared by base-class helpers and
 * compressed at a level taken from the target device's type.
 */
package com.hp.impulse.sprocket.services;

import android.content.Context;
import android.graphics.Bitmap;

import com.hp.impulse.sprocket.interfaces.PreprocessPrintServiceCallback;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulselib.device.SprocketDevice;

public class BasicPrintService extends PreprocessPrintService {


    public BasicPrintService(Context context, SprocketDevice targetDevice, PreprocessPrintServiceListener listener) {
        super(context, targetDevice, listener);
    }


    /**
     * The order is fixed: the place-name step runs on the job before the bitmap is built from it.
     */
    Bitmap preprocessAndGatherBitmap(PreprocessPrintServiceData job) throws PreprocessPrintServiceException {
        addImagePlaceName(job);
        return createPrintBitmap(job);
    }

    /**
     * Falls back to 0x5A when there is no target device or the device has no type.
     */
    int getCompression() {
        return getTargetDevice() != null && getTargetDevice().getDeviceType() != null
                ? getTargetDevice().getDeviceType().getPrintCompression()
                : 0x5A;
    }

    @Override
    protected PreprocessPrintServiceData processData(PreprocessPrintServiceData data, ProgressReporter reporter)
            throws PreprocessPrintServiceException {
        Bitmap bitmap = preprocessAndGatherBitmap(data);
        // The same data object is filled with the JPEG bytes and returned, rather than a copy.
        byte[] bytes = ImageUtil.compressBitmapsToJPEG(bitmap, getCompression());
        data.setPrintableBytes(bytes);
        Log.e("dev log","h*w "+bitmap.getHeight()+bitmap.getWidth()+getCompression());
        return data;
    }

    @Override
    protected void processAllData(PreprocessPrintServiceData[] data, ProgressReporter reporter, PreprocessPrintServiceCallback preprocessPrintServiceCallback)
            throws PreprocessPrintServiceException {
    }
}
