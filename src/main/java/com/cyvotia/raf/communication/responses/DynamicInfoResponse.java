/*
 * Pairs a template id, kept as a string, with the content it lays out. Both fields come from Gson
 * and stay null when absent.
 */
package com.cyvotia.raf.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Dynamic info and the template it is laid out with (only template "1" is shown).
 */
public class DynamicInfoResponse {

    @SerializedName("templateId")
    private String mTemplateId;

    @SerializedName("content")
    private DynamicInfoContentResponse mContent;

    public String getTemplateId() {
        return mTemplateId;
    }

    public DynamicInfoContentResponse getContent() {
        return mContent;
    }
}
