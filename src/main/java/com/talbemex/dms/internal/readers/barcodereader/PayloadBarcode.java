/*
 * Builds a CPM path once, at construction, from a QRBarResult. A QR code gets the QR protocol and
 * the QR-code type. Every other symbology gets the 1D barcode type and a protocol name looked up
 * from its symbology. The decoded text always goes into the path unchanged.
 */
package com.talbemex.dms.internal.readers.barcodereader;

import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.readers.BaseReader;

/**
 * Turns a decoded barcode into the CPM path of its payload (see {@link CpmBase} for the form).
 */
public class PayloadBarcode {
    private final String mCpmPath;

    public PayloadBarcode(QRBarResult result) {
        BaseReader.Symbology symbology = result.getBarcodeSymbology();
        String code = result.getCode();
        if (symbology == BaseReader.ImageSymbology.Image_QRCode) {
            // Version "v1" and -1 are passed the same way for both kinds; only the protocol and
            // the type differ.
            mCpmPath = CpmBase.build("QR", CpmBase.TYPE_QRCODE, "v1", -1, code);
        } else {
            mCpmPath = CpmBase.build(protocolOf(symbology), CpmBase.TYPE_BARCODE_1D, "v1", -1, code);
        }
    }

    public String getCpmPath() {
        return mCpmPath;
    }

    /**
     * Compares by reference against the ImageSymbology constants. Both DataBar kinds share
     * "DATABAR", and any symbology not listed, a null one included, becomes "UNKNOWN", so a path
     * is always built.
     */
    private static String protocolOf(BaseReader.Symbology symbology) {
        if (symbology == BaseReader.ImageSymbology.Image_1D_UPCA) return "UPCA";
        if (symbology == BaseReader.ImageSymbology.Image_1D_UPCE) return "UPCE";
        if (symbology == BaseReader.ImageSymbology.Image_1D_EAN13) return "EAN13";
        if (symbology == BaseReader.ImageSymbology.Image_1D_EAN8) return "EAN8";
        if (symbology == BaseReader.ImageSymbology.Image_1D_Code39) return "CODE39";
        if (symbology == BaseReader.ImageSymbology.Image_1D_Code128) return "CODE128";
        if (symbology == BaseReader.ImageSymbology.Image_1D_DataBar
                || symbology == BaseReader.ImageSymbology.Image_1D_DataBar_Expanded) return "DATABAR";
        // The fixed-length GTIN-14 form of ITF gets its own name, apart from variable-length ITF.
        if (symbology == BaseReader.ImageSymbology.Image_1D_ITF_GTIN_14) return "ITF_GTIN14";
        if (symbology == BaseReader.ImageSymbology.Image_1D_ITF_Variable) return "ITF";
        return "UNKNOWN";
    }
}
