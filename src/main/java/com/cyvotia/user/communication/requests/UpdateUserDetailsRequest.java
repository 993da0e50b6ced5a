/*
 * Request body for updating a user's settings. It carries a custom settings JSON object and an
 * optional first and last name, which Gson writes under their SerializedName keys.
 */
package com.cyvotia.user.communication.requests;

import com.cyvotia.user.model.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class UpdateUserDetailsRequest {

    @SerializedName("customSettings")
    private JsonObject mCustomSettings;
    @SerializedName("info")
    private Info mInfo;

    public UpdateUserDetailsRequest(JsonObject customSettings, UserInfo userInfo) {
        mCustomSettings = customSettings;
        // With a null userInfo, mInfo stays null; the Gson built in UserServerHandler does not
        // enable serializeNulls, so the info key is left out of the body.
        if (userInfo != null) {
            mInfo = new Info(userInfo.getFirstName(), userInfo.getLastName());
        }
    }

    public class Info {
        @SerializedName("firstName")
        private String mFirstName;

        @SerializedName("lastName")
        private String mLastName;

        Info(String firstName, String lastName) {
            mFirstName = firstName;
            mLastName = lastName;
        }
    }
}
