/*
 * Gson deserializer for ThingResponse that maps the ordinary fields by reflection and then copies
 * the raw "customSettings" object by hand, because that field is transient and plain mapping skips
 * it.
 */
package com.cyvotia.thing.communication.networkLayer.rest;

import com.cyvotia.thing.communication.responses.ThingResponse;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class ThingResponseDeserializer implements JsonDeserializer<ThingResponse> {

    @Override
    public ThingResponse deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        // A fresh Gson with no adapters is used instead of the context, which would dispatch back
        // into this deserializer for ThingResponse and recurse.
        ThingResponse thingResponse = new Gson().fromJson(jsonElement, ThingResponse.class);
        // getAsJsonObject throws if the payload is not a JSON object, so a top-level array or
        // primitive fails here.
        final JsonObject jsonObject = jsonElement.getAsJsonObject();

        if (jsonObject != null && !jsonObject.isJsonNull() && jsonObject.has("customSettings"))
        {
            final JsonElement customSettings = jsonObject.get("customSettings");
            // An explicit JSON null leaves custom settings null, and a non-object value such as a
            // string makes getAsJsonObject throw.
            if (customSettings != null && !customSettings.isJsonNull()) {
                thingResponse.setCustomSettings(customSettings.getAsJsonObject());
            }
        }

        return thingResponse;
    }
}
