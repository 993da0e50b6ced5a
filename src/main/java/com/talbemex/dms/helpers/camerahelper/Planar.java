/*
 * Copies the luma plane, then interleaves V and U samples into the same output buffer, reading
 * chroma by row and pixel stride.
 */
package com.talbemex.dms.helpers.camerahelper;

import java.nio.ByteBuffer;

/**
 * Packs the three planes of a camera2 YUV_420_888 image into one NV21 (Y then interleaved V/U) buffer.
 */
class Planar {
    static void packYvuInterleaved(ByteBuffer out, ByteBuffer yPlane, ByteBuffer uPlane, ByteBuffer vPlane,
                                   int width, int height, int widthS, int heightS, int pixelStride, int rowStride) {
        out.clear();
        ByteBuffer y = yPlane.duplicate();
        y.rewind();
        // Copies at most width*height luma bytes, or fewer if the plane holds less.
        int ySize = Math.min(width * height, y.remaining());
        for (int i = 0; i < ySize; i++) {
            out.put(y.get());
        }
        ByteBuffer u = uPlane.duplicate();
        ByteBuffer v = vPlane.duplicate();
        int chromaWidth = width / 2;
        int chromaHeight = Math.min(height / 2, heightS);
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth && col < widthS; col++) {
                // Chroma byte position in both planes. Row 2, column 3 with rowStride 640 and
                // pixelStride 2 gives 1286.
                int idx = row * rowStride + col * pixelStride;
                // Stops quietly at the first index past either plane, or when the output has fewer
                // than two bytes left; the rest of the output stays unwritten.
                if (idx >= v.capacity() || idx >= u.capacity() || out.remaining() < 2) {
                    return;
                }
                out.put(v.get(idx));
                out.put(u.get(idx));
            }
        }
    }
}
