/*
 * Read-only holder that Gson fills for one item of the dynamic info list. Each field takes the
 * JSON key named in its annotation.
 */
package com.cyvotia.raf.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * One element of the dynamic info: a product with an image and a link.
 */
public class DynamicElementResponse {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("imageUrl")
    private String mImageUrl;

    /**
     * Any of these strings stays null when its key is absent, so check before loading imageUrl or
     * opening actionUrl.
     */
    @SerializedName("actionUrl")
    private String mActionUrl;

    @SerializedName("auxiliaryText")
    private String mAuxiliaryText;

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public String getAuxiliaryText() {
        return mAuxiliaryText;
    }
}
