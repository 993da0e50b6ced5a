/*
 * Gson model of one item's creation status. Both fields carry @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation still binds them.
 */
package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Represents the result status of creating one media item (a code of 0 or none means success)
public class MediaItemStatus {

    @Expose
    @SerializedName("message")
    private String message; // Text describing the result, e.g. "Success" or the error.

    @Expose
    @SerializedName("code")
    private int code; // The error code; 0 when the item was created.
}
