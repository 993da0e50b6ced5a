package com.talbemex.dms.internal.payload;

import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.payload.DataBarInfo;

/**
 * Payload information that delegates to a {@link PayloadInfo} built from the payload.
 */
public class PayloadInfoExtended extends PayloadInfoBase {

    /**
     * Built lazily by createPayloadInfo; stays null when the payload cannot be parsed, and every
     * getter then returns null.
     */
    private PayloadInfo mPayloadInfo;

    PayloadInfoExtended(final CpmBase cpm) {
        super(cpm);
    }

    /***
     * Extracts the upc-e from the payload.
     * @return the upc-e value or null if not applicable.
     */
    @Override
    public String getUpce(){
        if(mCpm.isObscured()){
            return null;
        }
        String result = null;
        if(createPayloadInfo()) {
            result = mPayloadInfo.getUpce();
        }
        return result;
    }

    /***
     * Extracts the gtin14 from the payload.
     * @return the gtin14 value or null if not applicable.
     */
    @Override
    public String getGtin14(){
        if(mCpm.isObscured()){
            return null;
        }
        String result = null;
        if(createPayloadInfo()) {
            result = mPayloadInfo.getGtin14();
        }
        return result;
    }

    /***
     * Gets every AI and Information pair from a Data Bar barcode if detected.
     * @return the AI and Information pairs or null if not applicable.
     */
    @Override
    public String getDataBar() {
        if(mCpm.isObscured()){
            return null;
        }
        String result = null;
        if(createPayloadInfo()) {
            result = mPayloadInfo.getDatabar();
        }
        return result;
    }

    /***
     * Gets the extra data value that is appended to the main payload data.
     * @return a string that represents the extra data. Can return {@code null} on failure.
     */
    @Override
    public String getExtraData() {
        // Unlike the getters above, these do not check isObscured, so values are returned for
        // obscured payloads too.
        return createPayloadInfo() ? mPayloadInfo.getExtraData() : null;
    }

    /***
     * Gets the SGTIN value.
     * @return the SGTIN value or null if not valid.
     */
    @Override
    public String getSgtin() {
        return createPayloadInfo() ? mPayloadInfo.getSgtin() : null;
    }

    /***
     * Gets the serial number value from the SGTIN value.
     * @return the serial number or null on failure.
     */
    @Override
    public String getSerialNumber() {
        return createPayloadInfo() ? mPayloadInfo.getSerialNumber() : null;
    }

    /***
     * Gets the company prefix value from the SGTIN value.
     * @return the company prefix or null on failure.
     */
    @Override
    public String getCompanyPrefix() {
        return createPayloadInfo() ? mPayloadInfo.getCompanyPrefix() : null;
    }

    /***
     * Gets the item reference from the SGTIN value.
     * @return the item reference or null on failure.
     */
    @Override
    public String getItemReference() {
        return createPayloadInfo() ? mPayloadInfo.getItemReference() : null;
    }

    /***
     * Gets the indicator digit from the SGTIN value.
     * @return the indicator digit of the SGTIN value or null on failure.
     */
    @Override
    public String getIndicatorDigit() {
        return createPayloadInfo() ? mPayloadInfo.getIndicatorDigit() : null;
    }

    /***
     * Gets the sgtin filter value as a string.
     * @return the filter value or null on failure.
     */
    @Override
    public String getFilterValue() {
        return createPayloadInfo() ? mPayloadInfo.getFilterValueAsString() : null;
    }


    /**
     * Builds the payload info once. Any Data Bar string it holds is parsed into mDataBarInfo here,
     * so the inherited Data Bar lookups see the extended payload's data.
     */
    private boolean createPayloadInfo() {
        if(mPayloadInfo == null) {
            mPayloadInfo = PayloadInfo.createPayloadInfo(mCpm.getCpmPath());

            if(mPayloadInfo != null) {
                String dataBarValue = mPayloadInfo.getDatabar();

                if(dataBarValue != null && dataBarValue.length() != 0) {
                    mDataBarInfo = DataBarInfo.getDataBarInfo(createPayloadBarcode(dataBarValue).getCpmPath());
                }
            }
        }

        return mPayloadInfo != null;
    }

    /***
     * Searchs the data bar data for a given AI value and returns the value.
     * @param searchAI the application identifier to search for. Cannot be null.
     * @return the value for the given appication identifier. Returns null if the AI is not found or Data Bar
     * data is not present.
     */
    @Override
    public String getValueForApplicationIdentifier(String searchAI) {
        // createPayloadInfo must run first so mDataBarInfo is filled from the extended payload
        // before the base search reads it.
        return createPayloadInfo() ? super.getValueForApplicationIdentifier(searchAI) : null;
    }
}
