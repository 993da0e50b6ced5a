/*
 * Read-only model of the generalMetadata object in the refer-a-friend data. Gson fills it by
 * reflection.
 */
package com.cyvotia.raf.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Texts and links shown on every refer-a-friend screen.
 */
public class GeneralMetadataResponse {

    @SerializedName("footerTitle")
    private String mFooterTitle;

    @SerializedName("storeName")
    private String mStoreName;

    @SerializedName("termsAndConditionsUrl")
    private String mTermsAndConditionsUrl;

    /**
     * Gson builds this through DynamicInfoResponse and DynamicInfoContentResponse. It is null when
     * the response has no dynamicInfo key.
     */
    @SerializedName("dynamicInfo")
    private DynamicInfoResponse mDynamicInfo;

    public String getFooterTitle() {
        return mFooterTitle;
    }

    public String getStoreName() {
        return mStoreName;
    }

    public String getTermsAndConditionsUrl() {
        return mTermsAndConditionsUrl;
    }

    public DynamicInfoResponse getDynamicInfo() {
        return mDynamicInfo;
    }
}
