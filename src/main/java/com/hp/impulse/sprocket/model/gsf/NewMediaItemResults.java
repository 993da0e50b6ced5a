/*
 * Gson wrapper for a batch media-creation response, holding one NewMediaItemResult per item under
 * the newMediaItemResults key.
 */
package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewMediaItemResults {

    @Expose
    @SerializedName("newMediaItemResults")
    private List<NewMediaItemResult> newMediaItemResults;

    public List<NewMediaItemResult> getNewMediaItemResults() {
        return newMediaItemResults;
    }
}
