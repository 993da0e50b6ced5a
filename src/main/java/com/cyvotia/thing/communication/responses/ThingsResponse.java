/*
 * Response holding the list of things, each parsed through ThingResponseDeserializer.
 */
package com.cyvotia.thing.communication.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThingsResponse {

    @SerializedName("things")
    List<ThingResponse> mThings;

    public List<ThingResponse> getThings() {
        return mThings;
    }
}
