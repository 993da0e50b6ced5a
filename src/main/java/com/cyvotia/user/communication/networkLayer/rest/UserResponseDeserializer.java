/*
 * Deserializes UserResponse in two passes. First it maps the JSON with plain Gson, then it copies
 * userDetails.customSettings onto the response's top-level custom settings.
 */
package com.cyvotia.user.communication.networkLayer.rest;

import com.cyvotia.user.communication.responses.UserResponse;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class UserResponseDeserializer implements JsonDeserializer<UserResponse> {
    @Override
    public UserResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A new Gson without this adapter registered is used, so fromJson maps the fields directly
        // and does not call back into this deserializer.
        Gson gson = new Gson();

        UserResponse userResponse = gson.fromJson(json, UserResponse.class);

        JsonObject jsonObject = json.getAsJsonObject();

        // When userDetails or its customSettings is missing or JSON null, whatever the first pass
        // read from a top-level customSettings key stays in place.
        if (jsonObject.has("userDetails")) {
            JsonElement userDetailsElement = jsonObject.get("userDetails");
            if (userDetailsElement != null && !userDetailsElement.isJsonNull()) {
                // getAsJsonObject throws if userDetails is present but is not a JSON object.
                if (userDetailsElement.getAsJsonObject().has("customSettings")) {
                    JsonElement customSettingsElement = userDetailsElement.getAsJsonObject().get("customSettings");
                    if (customSettingsElement != null && !customSettingsElement.isJsonNull()) {
                        // Replaces any top-level customSettings value; this throws if the nested
                        // value is a primitive or an array.
                        userResponse.setCustomSettings(customSettingsElement.getAsJsonObject());
                    }
                }
            }
        }

        return userResponse;
    }
}
