/*
 * Gson fills these private fields by reflection from the altruisticProgramMetadata object. A
 * missing key leaves its field null.
 */
package com.cyvotia.raf.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The altruistic program part of the refer-a-friend data.
 */
public class AltruisticProgramMetadataResponse {

    @SerializedName("description")
    private String mDescription;

    @SerializedName("shareText")
    private String mShareText;

    public String getDescription() {
        return mDescription;
    }

    public String getShareText() {
        return mShareText;
    }
}
