/*
 * Splits a dotted path into six fields once, in the constructor, and answers every type question
 * by comparing those cached fields, so the object never changes after construction. Text with
 * fewer than six fields is kept whole as the value, with the other fields empty and the subtype
 * -1. build and getObscuredCpmPath go the other way and join fields back into a path; the latter
 * hex-encodes the value as UTF-8.
 */
package com.talbemex.dms.imported;

/**
 * A CPM path: the text form of a decoded payload, from which every representation is derived.
 * Its fields are dot-separated: {@code GRID.PROTOCOL.TYPE.VERSION.SUBTYPE.VALUE}, for example
 * {@code CPM.QR.QRCODE.v1.x.https://example.com} for a QR code, {@code CPM.UPCA.BAR1D.v1.x.012345678905}
 * for a barcode or {@code CPM.KE.WOM1.v9.2.00A1B2} for an image watermark. SUBTYPE is a number or
 * {@code x} for none; VALUE is the rest of the path, so it may hold dots itself. An obscured path
 * (smart label) has the grid {@code OBS} and its value hex-encoded.
 */
public class CpmBase {
    public static final String GRID_PLAIN = "CPM";
    public static final String GRID_OBSCURED = "OBS";
    public static final String TYPE_QRCODE = "QRCODE";
    public static final String TYPE_BARCODE_1D = "BAR1D";
    public static final String TYPE_IMAGE_WATERMARK = "WOM1";
    public static final String TYPE_IMAGE_RECOGNITION = "IMGR";
    public static final String TYPE_AUDIO = "AUD1";

    private final String mCpmPath;
    private String mGrid = "";
    private String mProtocol = "";
    private String mType = "";
    private String mVersion = "";
    /**
     * -1 stands for the x subtype and also for any subtype that is not an integer.
     */
    private int mSubType = -1;
    private String mValue = "";

    public CpmBase(String cpmPath) {
        mCpmPath = cpmPath == null ? "" : cpmPath;
        // The limit of 6 keeps any further dots inside the last field, so "CPM.QR.QRCODE.v1.x.a.b"
        // gives the value "a.b".
        String[] parts = mCpmPath.split("\\.", 6);
        if (parts.length == 6) {
            mGrid = parts[0];
            mProtocol = parts[1];
            mType = parts[2];
            mVersion = parts[3];
            try {
                // A subtype of "3" becomes 3, while "x" and a non-number such as "q" both become
                // -1, so the two cannot be told apart afterwards.
                mSubType = "x".equals(parts[4]) ? -1 : Integer.parseInt(parts[4]);
            } catch (NumberFormatException e) {
                mSubType = -1;
            }
            mValue = parts[5];
        } else {
            // Not a CPM path: the whole text is the value.
            mValue = mCpmPath;
        }
    }

    /** Builds a plain CPM path from its fields. */
    public static String build(String protocol, String type, String version, int subType, String value) {
        // The inverse of the parser for plain paths, with negative subtypes written as x.
        // build("UPCA", "BAR1D", "v1", -1, "1") yields CPM.UPCA.BAR1D.v1.x.1, and a null argument
        // appears as the text null.
        return GRID_PLAIN + "." + protocol + "." + type + "." + version + "." + (subType < 0 ? "x" : Integer.toString(subType)) + "." + value;
    }

    public String getCpmPath() { return mCpmPath; }
    public String getGrid() { return mGrid; }
    public String getProtocol() { return mProtocol; }
    public String getTypeString() { return mType; }
    public String getVersion() { return mVersion; }
    public int getSubType() { return mSubType; }
    public String getValue() { return mValue; }

    public String getValueForVersionAndSubtype(int version, int subtype) {
        // The version is matched case-insensitively against v plus the number, so version 1
        // matches "v1" or "V1", and subtype -1 matches x. Any mismatch gives null.
        return mVersion.equalsIgnoreCase("v" + version) && mSubType == subtype ? mValue : null;
    }

    /** The same payload with its value hidden, as smart labels are sent to the resolver. */
    public String getObscuredCpmPath(boolean upperCase) {
        // An already obscured path is returned unchanged rather than encoded a second time.
        if (isObscured()) {
            return mCpmPath;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : mValue.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            // Each UTF-8 byte becomes two hex digits: the value "J" gives "4A" or "4a", and a
            // two-byte character gives four digits.
            hex.append(String.format(upperCase ? "%02X" : "%02x", b));
        }
        // The grid becomes OBS and the other fields keep their text. A subtype of -1 is written
        // back as x, so a non-numeric subtype in the input also comes out as x.
        return GRID_OBSCURED + "." + mProtocol + "." + mType + "." + mVersion + "." + (mSubType < 0 ? "x" : Integer.toString(mSubType)) + "." + hex;
    }

    public boolean isObscured() { return GRID_OBSCURED.equals(mGrid); }
    public boolean isQRCode() { return TYPE_QRCODE.equals(mType); }
    public boolean is1DBarCode() { return TYPE_BARCODE_1D.equals(mType); }
    /**
     * These tests find the name anywhere in the protocol field. The ITF test below needs it at the
     * start, and the GTIN-14 test needs an exact match.
     */
    public boolean isCode39() { return is1DBarCode() && mProtocol.contains("CODE39"); }
    public boolean isCode128() { return is1DBarCode() && mProtocol.contains("CODE128"); }
    public boolean isDataBar() { return is1DBarCode() && mProtocol.contains("DATABAR"); }
    public boolean isCodeITF() { return is1DBarCode() && mProtocol.startsWith("ITF"); }
    public boolean isCodeITF_GTIN() { return is1DBarCode() && mProtocol.equals("ITF_GTIN14"); }
    public boolean isAudio() { return TYPE_AUDIO.equals(mType); }
    public boolean isImageWatermark() { return TYPE_IMAGE_WATERMARK.equals(mType); }
    public boolean isImageRecognition() { return TYPE_IMAGE_RECOGNITION.equals(mType); }
    public boolean isImage() { return isImageWatermark() || isImageRecognition(); }
    public boolean isMobileWatermark() { return isImageWatermark() && "MW".equals(mProtocol); }
    public boolean isGiai() { return "GIAI".equals(mProtocol); }
    /**
     * The two GTIN watermark tests differ only in whether the value must be all digits.
     */
    public boolean isWatermarkWithGtin() { return isImageWatermark() && "GTIN".equals(mProtocol) && isDigits(mValue); }
    public boolean isProductWatermark() { return isImageWatermark() && "GTIN".equals(mProtocol); }
    public boolean isImageRecognitionWithGtin() { return isImageRecognition() && isDigits(mValue); }
    /**
     * Needs a six-character value of any characters, whereas isValidUPCE needs digits and allows
     * up to eight of them.
     */
    public boolean isEncodedUPCE() { return is1DBarCode() && mProtocol.contains("UPCE") && mValue.length() == 6; }

    public boolean isValidUPCA() { return is1DBarCode() && mProtocol.contains("UPCA") && isDigits(mValue) && mValue.length() == 12; }
    public boolean isValidUPCE() { return is1DBarCode() && mProtocol.contains("UPCE") && isDigits(mValue) && mValue.length() <= 8; }
    public boolean isValidEAN13() { return is1DBarCode() && mProtocol.contains("EAN13") && isDigits(mValue) && mValue.length() == 13; }
    public boolean isValidEAN8() {
        // && binds tighter than ||, so this reads as (EAN8 barcode or digit-only GTIN watermark),
        // and then needs exactly eight digits. A GTIN watermark with value 12345670 passes.
        return (is1DBarCode() && mProtocol.contains("EAN8") || isWatermarkWithGtin()) && isDigits(mValue) && mValue.length() == 8;
    }

    /** The numeric code carried by a barcode or a product watermark; empty when there is none. */
    public String getBarcodeValue() {
        // Only barcodes, digit-only GTIN watermarks and digit-only recognition results give a
        // value; a QR code gives the empty string.
        if (is1DBarCode() || isWatermarkWithGtin() || isImageRecognitionWithGtin()) {
            return mValue;
        }
        return "";
    }

    private static boolean isDigits(String s) {
        // Null and empty count as not numeric, so an empty value never passes the digit checks.
        // Character.isDigit also accepts non-ASCII decimal digits.
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
