/*
 * Read-only model for the dynamic info's content object. Gson builds the element list from the
 * dynamicElements array.
 */
package com.cyvotia.raf.communication.responses;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The content of the dynamic info: a title and its elements.
 */
public class DynamicInfoContentResponse {

    @SerializedName("title")
    private String mTitle;

    /**
     * Null, not empty, when dynamicElements is missing from the JSON.
     */
    @SerializedName("dynamicElements")
    private List<DynamicElementResponse> mDynamicElements;

    public String getTitle() {
        return mTitle;
    }

    public List<DynamicElementResponse> getDynamicElements() {
        return mDynamicElements;
    }
}
