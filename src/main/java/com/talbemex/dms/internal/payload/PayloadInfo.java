package com.talbemex.dms.internal.payload;

import android.util.Log;

import com.talbemex.dms.imported.CpmBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed form of a decoded image payload; every field is fixed at construction and fields absent
 * from the payload are null, or -1 for the filter value.
 */
public class PayloadInfo {
    private static final String TAG = PayloadInfo.class.getName();

    private String mUpce;
    private String mGtin14;
    private String mSerialNumber;
    private String mCompanyPrefix;
    private String mItemReference;
    private String mIndicatorDigit;
    private String mExtraData;
    private String mExtraDataType;
    private int mFilterValue;
    private String mDatabar;
    private String mSellBy;
    private String mCount;
    private String mWeightInLbRange1;
    private String mWeightInLbRange2;
    private String mWeightInKgRange1;
    private String mWeightInKgRange2;
    private String mPrice;

    static {
        // Loads the native library behind getPayloadInfo and upceToGtin14 when the class is first
        // used; a missing library fails class initialization.
        System.loadLibrary("Utils");
    }

    /*
       Returns a 12 digit UPCE number as a string. If not found returns null.
     */
    public String getUpce() {
        return mUpce;
    }

    /*
       Returns a 14 digit GTIN number as a string. If not found returns null.
     */
    public String getGtin14() {
        return mGtin14;
    }

    /*
       Returns a SGTIN serial number if parsed. If not found returns null.
     */
    public String getSerialNumber() {
        return mSerialNumber;
    }

    /*
       Returns a SGTIN company prefix if parsed. If not found returns null.
     */
    public String getCompanyPrefix() {
        return mCompanyPrefix;
    }

    /*
       Returns a SGTIN item reference if parsed. If not found returns null.
     */
    public String getItemReference() {
        return mItemReference;
    }

    /*
       Returns a SGTIN indicator digit if parsed. If not found returns null.
     */
    public String getIndicatorDigit() {
        return mIndicatorDigit;
    }

    /*
       Returns the extra data if parsed. If not found returns null.
     */
    public String getExtraData() {
        return mExtraData;
    }

    /*
       Returns the extra data type if parsed. If not found returns null.
     */
    public String getExtraDataType() { return mExtraDataType; }

    /*
       Returns a SGTIN filter value if parsed. If not found returns -1.
     */
    public int getFilterValue() {
        return mFilterValue;
    }

    /*
        Returns a SGTIN filter value as a string if parsed. If not found returns null.
     */
    public String getFilterValueAsString() {
        // -1 is the sentinel for a payload without SGTIN data, so it maps to null rather than
        // "-1".
        return ((mFilterValue == -1) ? null : String.valueOf(mFilterValue));
    }

    /*
        Returns a SGTIN in string format composed like this: "<company prefix>.<indicator digit><item reference>.<serial number>"
        If not found returns null.
     */
    public String getSgtin() {
        String sgtin = null;
        // mItemReference is not checked; if only it were null the text "null" would appear in the
        // result.
        if (mCompanyPrefix != null && mIndicatorDigit != null && mSerialNumber != null)
            sgtin = String.format("%s.%s%s.%s", mCompanyPrefix, mIndicatorDigit, mItemReference, mSerialNumber);
        return sgtin;
    }

    /*
       Returns the databar value. If not found returns null.
     */
    public String getDatabar() {
        return mDatabar;
    }

    /**
     * @return the sell-by value, or null if not present
     */
    public String getSellBy() {
        return mSellBy;
    }

    public String getCount() {
        return mCount;
    }

    public String getWeightInLbRange1() {
        return mWeightInLbRange1;
    }

    public String getWeightInLbRange2() {
        return mWeightInLbRange2;
    }

    public String getWeightInKgRange1() {
        return mWeightInKgRange1;
    }

    public String getWeightInKgRange2() {
        return mWeightInKgRange2;
    }

    public String getPrice() {
        return mPrice;
    }

    /*
       Always returns an empty string.
     */
    public String getDescription() {
        return "";
    }

    /*
       Creates an instance of PayloadInfo from payload info string.
       @param payloadStr payload info string
       @return a PayloadInfo object or null to indicate a failure.
     */
    public static PayloadInfo createPayloadInfo(String payloadStr) {
        CpmBase cpmBase = new CpmBase(payloadStr);
        // Only image payloads with protocol "KE" and type "WOM1" are decoded; anything else yields
        // null before any native call.
        if (!cpmBase.isImage() || !cpmBase.getProtocol().equals("KE")
                || !cpmBase.getTypeString().equals("WOM1")) {
            return null;
        }

        // Payload info string format is: <version number>.<payload value>
        String dwp1Str = String.format("%s.%s", cpmBase.getVersion(), cpmBase.getValue());

        // Native decode returns JSON text, or null on failure, which is passed through as a null
        // result.
        String jsonData = getPayloadInfo(dwp1Str);
        if (jsonData == null)
            return null;

        return parseJson(jsonData);
    }

    static String convertUpceToGtin14(String upce) {
        return upceToGtin14(upce);
    }

    private static PayloadInfo parseJson(String jsonData) {
        try {
            JSONObject jObject = new JSONObject(jsonData);
            String upce = jObject.getString("upce");
            String gtin14 = jObject.getString("gtin14");
            String databar = jObject.getString("databar");
            String extraData = null;
            String extraDataType = null;

            // Optional sections are read only when their has_ flag equals 1; a missing flag key
            // throws JSONException, making the whole result null.
            if (jObject.getInt("has_extra_data") == 1) {
                JSONObject jObjectExtraData = jObject.getJSONObject("spid");
                extraData = jObjectExtraData.getString("extra_data");
                extraDataType = jObjectExtraData.getString("extra_data_type");
            }

            String sellBy = null;
            String count = null;
            String weightInLb1 = null;
            String weightInLb2 = null;
            String weightInKg1 = null;
            String weightInKg2 = null;
            String price = null;

            String serialNumber = null;
            String companyPrefix = null;
            String itemReference = null;
            String indicatorDigit = null;
            int filterValue = -1;

            if (jObject.getInt("has_expanded_fresh") == 1) {
                JSONObject jObjectIdInfo = jObject.getJSONObject("expanded_fresh");
                sellBy = jObjectIdInfo.getString("sell_by");
                count = jObjectIdInfo.getString("count");
                weightInLb1 = jObjectIdInfo.getString("weight_in_lb_range_1");
                weightInLb2 = jObjectIdInfo.getString("weight_in_lb_range_2");
                weightInKg1 = jObjectIdInfo.getString("weight_in_kg_range_1");
                weightInKg2 = jObjectIdInfo.getString("weight_in_kg_range_2");
                price = jObjectIdInfo.getString("price");
            }

            if (jObject.getInt("has_sgtin") == 1) {
                JSONObject jObjectSgtin = jObject.getJSONObject("sgtin");
                serialNumber = jObjectSgtin.getString("serial_number");
                companyPrefix = jObjectSgtin.getString("company_prefix");
                itemReference = jObjectSgtin.getString("item_reference");
                indicatorDigit = jObjectSgtin.getString("indicator_digit");
                filterValue = jObjectSgtin.getInt("filter_value");
            }

            // Empty upce, gtin14 and databar strings become null so getters report absence
            // uniformly; strings from the optional sections are kept as given.
            return new PayloadInfo(upce.isEmpty() ? null : upce,
                    gtin14.isEmpty() ? null : gtin14,
                    serialNumber, companyPrefix, itemReference, indicatorDigit, filterValue,
                    extraData, extraDataType, databar.isEmpty() ? null : databar, sellBy, count, weightInLb1, weightInLb2,
                    weightInKg1, weightInKg2, price);
        } catch (JSONException e) {
            // Any missing key or wrong type in the JSON discards the whole payload rather than
            // returning partial data.
            Log.d(TAG, "Invalid json format: " + jsonData);
        }

        return null;
    }

    @SuppressWarnings("checkstyle:parametername")
    private PayloadInfo(String upce,
                        String gtin14,
                        String serialNumber,
                        String companyPrefix,
                        String itemReference,
                        String indicatorDigit,
                        int filterValue,
                        String extraData,
                        String extraDataType,
                        String databar,
                        String sellBy,
                        String count,
                        String weightInLb1,
                        String weightInLb2,
                        String weightInKg1,
                        String weightInKg2,
                        String price) {
        mUpce = upce;
        mGtin14 = gtin14;
        mSerialNumber = serialNumber;
        mCompanyPrefix = companyPrefix;
        mItemReference = itemReference;
        mIndicatorDigit = indicatorDigit;
        mFilterValue = filterValue;
        mExtraData = extraData;
        mExtraDataType = extraDataType;
        mDatabar = databar;
        mSellBy = sellBy;
        mCount = count;
        mWeightInLbRange1 = weightInLb1;
        mWeightInLbRange2 = weightInLb2;
        mWeightInKgRange1 = weightInKg1;
        mWeightInKgRange2 = weightInKg2;
        mPrice = price;
    }

    private static native String getPayloadInfo(String payloadInfo);

    private static native String upceToGtin14(String upce);
}
