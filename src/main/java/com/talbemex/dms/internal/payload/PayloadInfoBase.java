package com.talbemex.dms.internal.payload;

import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.internal.StringUtils;
import com.talbemex.dms.internal.readers.barcodereader.PayloadBarcode;
import com.talbemex.dms.internal.readers.barcodereader.QRBarResult;
import com.talbemex.dms.payload.DataBarInfo;
import com.talbemex.dms.readers.BaseReader;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exposes the barcode and Data Bar values held by a detected payload.
 */
public class PayloadInfoBase {

    /**
     * Data Bar application identifier whose value is the 14-digit GTIN; also used as the prefix
     * when a GTIN is promoted to a Data Bar string.
     */
    private static final String AI_GTIN = "01";
    /**
     * A GIAI is the company prefix followed by the asset reference, so 8 + 9 = 17 digits.
     */
    private static final int GIAI_LENGTH = 17;
    private static final int GIAI_COMPANY_LENGTH = 8;
    private static final int GIAI_ASSET_LENGTH = 9;
    /**
     * A GTIN-14 starting with "002" is a zero-padded UPC-A whose number system digit is 2.
     */
    private static final String VMN_PREFIX_UPC_A = "002";
    /**
     * A GTIN-14 starting with "02" is a zero-padded EAN-13 whose first digit is 2; one more digit
     * follows before the measure value.
     */
    private static final String VMN_PREFIX_EAN_13 = "02";
    final CpmBase mCpm;
    List<DataBarInfo> mDataBarInfo;
    /**
     * Scratch set for getValueForApplicationIdentifier; it is cleared before that method returns,
     * so it never carries state between calls.
     */
    private final Set<String> mGtinAiTracker = new HashSet<>();

    PayloadInfoBase(CpmBase cpm) {
        this.mCpm = cpm;
    }

    /***
     * Extracts the upc-e from the payload. May need to decode to extract the information.
     * @return the upc-e value or null if not applicable.
     */
    public String getUpce() {
        if(mCpm.isObscured()){
            return null;
        }
        // Shorter barcode values are left-padded to the full 8 UPC-E digits.
        return mCpm.isValidUPCE() ? StringUtils.padToLength(mCpm.getBarcodeValue(), 8) : null;
    }

    /***
     * Extracts the ean-8 from the payload. May need to decode to extract the information.
     * @return the ean-8 value or null if not applicable.
     */
    public String getEan8() {
        if(mCpm.isObscured()){
            return null;
        }
        if(mCpm.isValidEAN8()){
            if(mCpm.isWatermarkWithGtin()){
                String gtinValue = StringUtils.padToLength(mCpm.getBarcodeValue(), 14);
                // For a watermark carrying a GTIN the barcode value is padded to the 14-digit form,
                // so dropping the first 6 characters leaves the 8 EAN-8 digits.
                return gtinValue.substring(6);
            }
            else {
                return StringUtils.padToLength(mCpm.getBarcodeValue(), 8);
            }
        }
        return null;
    }

    /***
     * Extracts the upc-a from the payload. May need to decode to extract the information.
     * @return the upc-a value or null if not applicable.
     */
    public String getUpca() {
        String gtinValue = getGtin14();
        // Strip the two leading zeros of the gtin14 to get the upc-a
        if(gtinValue != null){
            // Only a 14-digit GTIN with two leading zeros maps to a 12-digit UPC-A; any other GTIN
            // gives null.
            if(gtinValue.length() == 14 && gtinValue.substring(0, 2).equals("00")) {
                gtinValue = gtinValue.substring(2);
            }
            else {
                gtinValue = null;
            }
        }
        return gtinValue;
    }

    /***
     * Extracts the ean-13 value from the payload. May need to decode to extract the information.
     * @return the ean-13 value or null if not applicable.
     */
    public String getEan13() {
        String gtinValue = getGtin14();
        // Strip the leading zero of the gtin14 to get the ean-13
        if(gtinValue != null){
            // Only a 14-digit GTIN with one leading zero maps to a 13-digit EAN-13; any other GTIN
            // gives null.
            if(gtinValue.length() == 14 && gtinValue.substring(0, 1).equals("0")) {
                gtinValue = gtinValue.substring(1);
            }
            else {
                gtinValue = null;
            }
        }
        return gtinValue;
    }

    /***
     * Extracts the gtin14 value from the payload. May need to decode to extract the information.
     * @return the gtin14 value or null if not applicable.
     */
    public String getGtin14() {
        if(mCpm.isObscured()){
            return null;
        }
        String gtin14 = null;
        // Checks run in priority order: the first matching payload kind decides the GTIN, and Data
        // Bar is consulted only when no barcode or watermark form applies.
        if(mCpm.isWatermarkWithGtin() ||
                (mCpm.isValidUPCA() || mCpm.isValidEAN13()) ||
                mCpm.isImageRecognitionWithGtin()) {
            gtin14 = StringUtils.padToLength(mCpm.getBarcodeValue(), 14);
        }
        else if(mCpm.isValidUPCE()){
            // UPC-E is zero-suppressed, so it must be expanded rather than padded to reach 14
            // digits.
            gtin14 = PayloadInfo.convertUpceToGtin14(mCpm.getBarcodeValue());
        }
        else if(mCpm.isCodeITF_GTIN()){
            gtin14 = StringUtils.padToLength(mCpm.getBarcodeValue(), 14);
        }
        else if(createDataBar()){
            // May still return null when the Data Bar data has no AI 01 or holds more than one
            // distinct GTIN.
            gtin14 = getValueForApplicationIdentifier(AI_GTIN);
        }
        return gtin14;
    }

    /***
     * Extracts the code128 value from the payload.
     * @return the code128 value or null if not applicable.
     */
    public String getCode128() {
        return mCpm.isCode128() && !mCpm.isObscured() ? mCpm.getBarcodeValue() : null;
    }

    /***
     * Extracts the code39 value from the payload.
     * @return the code39 value or null if not applicable.
     */
    public String getCode39() {
        return mCpm.isCode39() && !mCpm.isObscured() ? mCpm.getBarcodeValue() : null;
    }

    /***
     * Extracts the qr code value from the payload.
     * @return the qr code value or null if not applicable.
     */
    public String getQRCode() {
        return mCpm.isQRCode() && !mCpm.isObscured() ? mCpm.getValue() : null;
    }

    /***
     * Gets every AI and Information pair from a Data Bar barcode if detected.
     * @return the AI and Information pairs or null if not applicable.
     */
    public String getDataBar() {
        if(mCpm.isObscured()){
            return null;
        }
        // Falls back to building Data Bar data from the GTIN, so a plain UPC or EAN payload still
        // yields a "01" + GTIN-14 string.
        if(createDataBar() || promoteGtinToDatabar()) {
            StringBuilder dataBarBuilder = new StringBuilder();
            for(DataBarInfo info : mDataBarInfo){
                dataBarBuilder.append(info.getAI());
                dataBarBuilder.append(info.getValue());
            }
            // An empty list yields null rather than an empty string.
            return dataBarBuilder.length() > 0 ? dataBarBuilder.toString() : null;
        }
        return null;
    }

    /***
     * Gets every AI and Information pair from a Data Bar barcode if detected, as a formatted list.
     * @return the AI and Information pairs or null if not applicable.
     */
    public String getDataBarFormattedList() {
        return getDataBar() != null ? DataBarInfo.getFormatted(mDataBarInfo) : null;
    }

    /**
     * Parses the Data Bar data once and caches it; a null result is retried on every call.
     */
    private boolean createDataBar(){
        if(mDataBarInfo == null){
            mDataBarInfo = DataBarInfo.getDataBarInfo(mCpm.getCpmPath());
        }
        return mDataBarInfo != null;
    }

    /**
     * Wraps a raw AI string as a Data Bar barcode so it can be parsed through the same CPM path as
     * a scanned one.
     */
    PayloadBarcode createPayloadBarcode(String datamatrixValue) {
        QRBarResult qrBarResult = new QRBarResult(BaseReader.ImageSymbology.Image_1D_DataBar.getBitmaskValue(), datamatrixValue);
        return new PayloadBarcode(qrBarResult);
    }

    /***
     * Searchs the data bar data for a given AI value and returns the value.
     * @param searchAI the application identifier to search for. Cannot be null.
     * @return the value for the given appication identifier. Returns null if the AI is not found or Data Bar
     * data is not present.
     */
    public String getValueForApplicationIdentifier(String searchAI) {
        if(mCpm.isObscured()){
            return null;
        }
        String result = null;
        if(createDataBar()) {
            for(DataBarInfo info : mDataBarInfo){
                // For AI 01 every match is collected instead of returning the first, so differing
                // GTINs in one barcode give null rather than an arbitrary pick.
                if(info.getAI().compareTo(searchAI) == 0){
                    // GTIN values are collected so that a single distinct GTIN can be returned.
                    if(searchAI.compareTo(AI_GTIN) == 0){
                        mGtinAiTracker.add(info.getValue());
                    }
                    else {
                        result = info.getValue();
                        break;
                    }
                }
            }
        }

        // Special GTIN case.
        if(mGtinAiTracker.size() == 1){
            result = mGtinAiTracker.iterator().next();
        }
        mGtinAiTracker.clear();
        return result;
    }

    /***
     * Parses and returns the GIAI Company Prefix value from a GIAI value. The current length of
     * this company prefix is eight digits.
     * @return the company prefix if a GIAI is present. Null if not possible.
     */
    public String getGIAICompanyPrefix() {
        String companyPrefix  = getGIAIValue();
        // Relies on getGIAIValue always returning exactly 17 characters, so the first 8 are the
        // company prefix.
        return companyPrefix != null ? companyPrefix.substring(0, GIAI_COMPANY_LENGTH) : null;
    }

    /***
     * Parses and returns the GIAI Asset Reference value from a GIAI value. The current length of the
     * Asset Reference value is nine digits.
     * @return the asset reference if a GIAI is present. Null if not possible.
     */
    public String getGIAIAssetId() {
        String giaValue = getGIAIValue();
        return giaValue != null ? giaValue.substring(GIAI_COMPANY_LENGTH) : null;
    }

    /***
     * Parses and returns the GIAI value. The current length of the GIAI value is 17 digits.
     * @return the GIAI value if present. Null if not possible.
     */
    public String getGIAIValue() {
        // The GIAI comes from the version 8, subtype 1 field as a hex string and is shown as
        // decimal.
        String cdc = mCpm.getValueForVersionAndSubtype(8, 1);
        String giaiValue = null;
        if(cdc != null){
            // Example: hex "FF" gives "255", padded to 17 digits. A decimal value longer than 17
            // digits gives null.
            BigInteger hexValue = new BigInteger(cdc, 16);
            String base10Value = hexValue.toString();
            giaiValue = (base10Value.length() > GIAI_LENGTH) ? null : StringUtils.padToLength(base10Value, GIAI_LENGTH);
        }

        return giaiValue;
    }

    /***
     * Extracts the Variable Measure value from the gtin14.
     * Our assumption here is that our GTIN value will be formatted to produce two possible prefix values.
     * <ul>
     *     <li>002</li>
     *     <li>02 followed by one more digit</li>
     * </ul>
     * If the leading numbers do not match, then the payload will be deemed to not be a vmn.
     * @return the vmn value or null if not possible.
     */
    public String getVariableMeasure() {
        // The obscured check below also keeps the result null when the GTIN is present.
        String gtinValue = getGtin14();
        String result = null;
        if(mCpm.isObscured()){
            return null;
        }
        if(gtinValue != null){
            if(gtinValue.startsWith(VMN_PREFIX_UPC_A)){
                result = gtinValue.substring(VMN_PREFIX_UPC_A.length());
            }
            else if(gtinValue.startsWith(VMN_PREFIX_EAN_13)){
                // Skips "02" plus the one digit that follows, so 14 - 3 = 11 characters remain,
                // the same as the UPC-A case.
                result = gtinValue.substring(VMN_PREFIX_EAN_13.length() + 1);
            }
        }
        return result;
    }

    /**
     * Runs only when no Data Bar data exists yet, so real Data Bar contents are never replaced by
     * the promoted GTIN.
     */
    private boolean promoteGtinToDatabar(){
        if(mDataBarInfo == null) {
            String gtin14 = getGtin14();
            if(gtin14 != null && gtin14.length() != 0) {
                PayloadBarcode promotedBarcode = createPayloadBarcode(AI_GTIN + gtin14);
                mDataBarInfo = DataBarInfo.getDataBarInfo(promotedBarcode.getCpmPath());
            }
        }
        return mDataBarInfo != null;
    }

    /***
     * @return null
     */
    public String getCompanyPrefix() {
        return null;
    }

    /***
     * @return null
     */
    public String getExtraData() {
        return null;
    }

    /***
     * @return null
     */
    public String getFilterValue() {
        return null;
    }

    /***
     * @return null
     */
    public String getIndicatorDigit() {
        return null;
    }

    /***
     * @return null
     */
    public String getItemReference() {
        return null;
    }

    /***
     * @return null
     */
    public String getSerialNumber() {
        return null;
    }

    /***
     * @return null
     */
    public String getSgtin() {
        return null;
    }
}
