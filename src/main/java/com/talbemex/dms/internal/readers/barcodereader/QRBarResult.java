/*
 * Holds one decoded barcode: its text, the name of the decoder that read it, and a symbology
 * derived from an integer type mask. parseJson builds it from a native JSON entry in which the
 * code is hex-encoded. unHex turns that hex into UTF-8 text first. The type is then mapped to the
 * first ImageSymbology whose withinMask accepts it.
 */
package com.talbemex.dms.internal.readers.barcodereader;

import com.talbemex.dms.readers.BaseReader;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to represent 1D or 2D barcode content.
 */
public class QRBarResult {
    private final String mCode;
    /**
     * Stays null when the two-argument public constructor is used.
     */
    private String mReader; //decoder name
    private final BaseReader.Symbology mFormat;

    //Parser tags
    private static final String TAG_Code = "code";
    private static final String TAG_Decoder = "decoder";
    private static final String TAG_Type = "type";


    //Constructors
    public QRBarResult(int nType, String nCode) {
        mCode = nCode;
        mFormat = toBarcodeFormat(nType);
    }

    QRBarResult(int nType, String nCode, String nReader) {
        mCode = nCode;
        mFormat = toBarcodeFormat(nType);
        mReader = nReader;
    }

    public BaseReader.Symbology getBarcodeSymbology() {
        return mFormat;
    }

    public String getReader() {
        return mReader;
    }

    /**
     * Decodes a hex string into a utf8 string
     */
    private static String unHex(String nCode) {
        // Takes two hex digits per byte, high digit first; for example "7f" gives (7 << 4) + 15 =
        // 127. With an odd length the last digit is ignored, since the array holds len / 2 bytes.
        int len = nCode.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i + 1 < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(nCode.charAt(i), 16) << 4)
                    + Character.digit(nCode.charAt(i + 1), 16));
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the UTF-8 charset lookup throws.
        return "";
    }

    /**
     * Gets the barcode content
     *
     * @return the barcode content
     */
    public String getCode() {
        return mCode;
    }

    private BaseReader.Symbology toBarcodeFormat(int nType) {
        // Undefined is the fallback when no image symbology matches the type.
        BaseReader.Symbology nFormat = BaseReader.UndefinedSymbology.Undefined;
        BaseReader.ImageSymbology[] Formats = BaseReader.ImageSymbology.values();
        // Stops at the first match, so when several symbologies accept the same type, their
        // declaration order decides the result.
        for (BaseReader.Symbology n : Formats) {
            if (n.withinMask(nType)) {
                nFormat = n;
                break;
            }
        }
        return nFormat;
    }

    public static QRBarResult parseJson(JSONObject nRoot) {
        QRBarResult nNode = null;
        try {
            // A missing "code", "decoder" or "type" key throws JSONException, so the method
            // returns null and the caller skips the entry.
            String sCode = unHex(nRoot.getString(TAG_Code));
            String sReader = nRoot.getString(TAG_Decoder);
            nNode = new QRBarResult(nRoot.getInt(TAG_Type), sCode, sReader);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nNode;
    }
}
