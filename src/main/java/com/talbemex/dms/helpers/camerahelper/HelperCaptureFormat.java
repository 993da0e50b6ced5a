package com.talbemex.dms.helpers.camerahelper;

/**
 * Enumeration of all capture formats supported.
 */
public enum HelperCaptureFormat {
    // NV21. Full size Y plane, followed by subsamples U/V. 12 bits per pixel. Supported by all Androids pre-Camera2
    YUV420,

    // RGB bitmap. Full size. RGB stored in 8 bits each. 32 bits per pixel. Supported by Camera2
    ARGB8888,

    // YUV_420_888. 4:2:0 YUV. YUV is arranged (presumably) VU, UV, VU, UV, etc..
    // Supported by Camera2
    YUV420P,

    // Raw Sensor capture. Requires SDK 21+
    SENSOR_RAW
}
