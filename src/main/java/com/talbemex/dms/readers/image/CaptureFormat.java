/*
 * Lists the image formats the readers accept and converts them to and from the camera helper's
 * format enum, mapping each constant to the helper constant of the same name.
 */
package com.talbemex.dms.readers.image;

import com.talbemex.dms.helpers.camerahelper.HelperCaptureFormat;

/**
 * Supported image capture formats for the image readers.
 */
public enum CaptureFormat
{
    /**
     * YUV 4:2:0 image data.
     */
    YUV420,
    /**
     * 32-bit ARGB image data, the format required for reading bitmaps.
     */
    ARGB8888,
    /**
     * Planar YUV 4:2:0 image data.
     */
    YUV420P;


    /**
     * Each of the three constants has a case of its own, so the YUV420 starting value is only a
     * fallback.
     */
    public static HelperCaptureFormat toHelperFormat(CaptureFormat format){
        HelperCaptureFormat retVal = HelperCaptureFormat.YUV420;

        switch(format){
            case YUV420:
                retVal = HelperCaptureFormat.YUV420;
                break;
            case ARGB8888:
                retVal = HelperCaptureFormat.ARGB8888;
                break;
            case YUV420P:
                retVal = HelperCaptureFormat.YUV420P;
                break;
        }

        return retVal;
    }

    public static CaptureFormat fromHelperFormat(HelperCaptureFormat format){
        // Any helper format without a case below keeps this YUV420 default.
        CaptureFormat retVal = CaptureFormat.YUV420;

        switch(format){
            case YUV420:
                retVal = CaptureFormat.YUV420;
                break;
            case ARGB8888:
                retVal = CaptureFormat.ARGB8888;
                break;
            case YUV420P:
                retVal = CaptureFormat.YUV420P;
                break;
            // SENSOR_RAW has no matching capture format, so it is reported as YUV420.
            case SENSOR_RAW:
                retVal  = CaptureFormat.YUV420;
                break;
        }

        return retVal;
    }


}
