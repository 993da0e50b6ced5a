/*
 * Read-only model of the programMetadata object. Gson fills each field from the key named in its
 * annotation.
 */
package com.cyvotia.raf.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The referral program: its banner, product, reward and share text.
 */
public class ProgramMetadataResponse {

    @SerializedName("topBanner")
    private String mTopBanner;

    @SerializedName("mainProductName")
    private String mMainProductName;

    @SerializedName("shareText")
    private String mShareText;

    /**
     * A nested object that Gson parses into ProgramTermResponse.
     */
    @SerializedName("reward")
    private ProgramTermResponse mReward;

    public String getTopBanner() {
        return mTopBanner;
    }

    public String getMainProductName() {
        return mMainProductName;
    }

    public String getShareText() {
        return mShareText;
    }

    public ProgramTermResponse getReward() {
        return mReward;
    }
}
