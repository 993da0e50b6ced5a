// Stand-in behind the JNI methods of ReaderTalbemex (the ImageWatermark native library, which no
// registry serves): a plain detector that starts and stops and finds no watermark in any frame.
package com.talbemex.dms.standin;

import com.talbemex.dms.internal.readers.imagereader.ReaderTalbemex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(ReaderTalbemex.class)
public class ShadowReaderTalbemex {
    @Implementation
    protected long nativeInitialize(int symbologies, int strictnessType, String optionString, byte[] keyBlob) {
        // The same handle, 1, for every reader, since none of these methods keeps state per
        // handle.
        return 1;
    }

    @Implementation
    protected String nativeReadImage(long pathID, int format, ByteBuffer panel0, int colorWidth, int colorHeight,
                                     int colorRowStep, int frameTimeStamp) {
        // Like the planar and raw reads below, it answers null for every frame, so no watermark is
        // ever reported.
        return null;
    }

    @Implementation
    protected String nativeReadImagePlanar(long pathId, int format, ByteBuffer panel0, ByteBuffer panel1,
                                           ByteBuffer panel2, int colorWidth, int colorHeight, int col0RowPitch,
                                           int col0ColPitch, int col1RowPitch, int col1ColPitch, int col2RowPitch,
                                           int col2ColPitch, int frameTimeStamp) {
        return null;
    }

    @Implementation
    protected String nativeReadImageRaw(long instance, ByteBuffer panel0, int colorWidth, int colorHeight,
                                        int colorRowStep, int frameTimeStamp, float[] colorTransform,
                                        float[] neutralGains) {
        return null;
    }

    @Implementation
    protected String nativeGetVersion() {
        // The version string reported for this reader.
        return "stand-in";
    }

    @Implementation
    protected void nativeUninitialize(long instance) {
    }

    @Implementation
    protected boolean nativeSetImageRegion(long instance, float x0, float y0, float x1, float y1) {
        // Any region is accepted and none is kept, so nativeGetImageRegion has only null to give.
        return true;
    }

    @Implementation
    protected String nativeGetImageRegion(long instance) {
        return null;
    }
}
