// Stand-in behind the JNI methods of ReaderBarcode (the ImageBarcode native library, which no
// registry serves). On the Robolectric host it decodes QR codes and 1D barcodes for real with
// ZXing and answers in the library's JSON (see NativeQRBarData): the code as hex UTF-8, its
// symbology mask and the corner points.
package com.talbemex.dms.standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.talbemex.dms.internal.readers.barcodereader.ReaderBarcode;
import com.talbemex.dms.readers.BaseReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

@Implements(ReaderBarcode.class)
public class ShadowReaderBarcode {
    /**
     * Shared by every shadow instance, so each reader initialized gets its own handle: first 1,
     * then 2.
     */
    private static long sNextInstance = 1;

    @Implementation
    protected long nativeInitialize(int symbologyMask) {
        // The lock is the class, which guards the static counter, so two readers initialized at
        // once never share a handle.
        synchronized (ShadowReaderBarcode.class) {
            return sNextInstance++;
        }
    }

    @Implementation
    protected void nativeUninitialize(long instance) {
    }

    @Implementation
    protected void nativeSetOptions(long instance, int frameSkip, boolean requireConsecutive) {
    }

    @Implementation
    protected String nativeGetVersion() {
        return "zxing stand-in";
    }

    /** Reads the luminance (Y) plane of a frame; other formats carry Y first as well. */
    @Implementation
    protected String nativeReadImage(long instance, Object imagedata, int width, int height, int rowBytes,
                                     int offsetX, int offsetY, int actualWidth, int actualHeight,
                                     int imageFormat, int frameNumber) {
        // duplicate has its own position and limit, so rewinding and reading here leave the
        // caller's buffer position unchanged.
        ByteBuffer plane = ((ByteBuffer) imagedata).duplicate();
        plane.rewind();
        // A row stride of 0 or less falls back to the width.
        int stride = rowBytes > 0 ? rowBytes : width;
        // Only stride × height bytes, the Y plane, are copied: 129600 of the 194400 in a 360 × 360
        // NV21 frame. A shorter buffer is copied whole.
        byte[] y = new byte[Math.min(plane.remaining(), stride * height)];
        plane.get(y);
        // The crop is the actual size when given, else the full size, cut to what fits after the
        // offset: width 360, offset 0, actualWidth 0 gives 360.
        int w = Math.min(actualWidth > 0 ? actualWidth : width, width - offsetX);
        int h = Math.min(actualHeight > 0 ? actualHeight : height, height - offsetY);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Decoding is limited to the formats that symbology below maps; TRY_HARDER trades speed
        // for more reads.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(y, stride, height, offsetX, offsetY, w, h, false))), hints);
        } catch (NotFoundException | IllegalArgumentException e) {
            // A frame with no code, or a crop that doesn't fit, gives null instead of JSON.
            return null;
        }
        try {
            JSONObject root = new JSONObject();
            JSONArray locations = new JSONArray();
            ResultPoint[] p = result.getResultPoints();
            // With fewer than three result points no location is written, and locations stays an
            // empty array.
            if (p != null && p.length >= 3) {
                // corners in the library's order: top-left, top-right, bottom-left, bottom-right
                ResultPoint bl = p[0], tl = p[1], tr = p[2];
                float brx = tr.getX() + bl.getX() - tl.getX();
                float bry = tr.getY() + bl.getY() - tl.getY();
                JSONArray points = new JSONArray();
                points.put(point(tl.getX(), tl.getY())).put(point(tr.getX(), tr.getY()))
                        .put(point(bl.getX(), bl.getY())).put(point(brx, bry));
                locations.put(new JSONObject().put("points", points));
            }
            JSONObject code = new JSONObject();
            // The text goes out as hex of its UTF-8 bytes, so é becomes C3A9.
            code.put("code", hex(result.getText()));
            code.put("decoder", "zxing");
            code.put("type", symbology(result.getBarcodeFormat()).addSymbology(0));
            root.put("locations", locations);
            root.put("barcodes", new JSONArray().put(code));
            root.put("perfdata", new JSONArray());
            root.put("frame", frameNumber);
            return root.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONArray point(float x, float y) throws JSONException {
        // Coordinates are rounded to whole pixels: 10.5 becomes 11.
        return new JSONArray().put(Math.round(x)).put(Math.round(y));
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // %02X on a byte prints its unsigned value in two digits: -61 gives C3, 10 gives 0A.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static BaseReader.ImageSymbology symbology(BarcodeFormat format) {
        // Each listed 1D format maps to one symbology; QR_CODE, and any other format, falls to the
        // QR symbology.
        switch (format) {
            case UPC_A: return BaseReader.ImageSymbology.Image_1D_UPCA;
            case UPC_E: return BaseReader.ImageSymbology.Image_1D_UPCE;
            case EAN_13: return BaseReader.ImageSymbology.Image_1D_EAN13;
            case EAN_8: return BaseReader.ImageSymbology.Image_1D_EAN8;
            case CODE_39: return BaseReader.ImageSymbology.Image_1D_Code39;
            case CODE_128: return BaseReader.ImageSymbology.Image_1D_Code128;
            case ITF: return BaseReader.ImageSymbology.Image_1D_ITF_Variable;
            case RSS_14: return BaseReader.ImageSymbology.Image_1D_DataBar;
            case RSS_EXPANDED: return BaseReader.ImageSymbology.Image_1D_DataBar_Expanded;
            default: return BaseReader.ImageSymbology.Image_QRCode;
        }
    }
}
