/*
 * Read-only user identity plus a JSON object of custom settings, whose values are parsed on each
 * call through CustomDataUtils instead of up front.
 */
package com.cyvotia.user.model;

import com.cyvotia.core.helpers.CustomDataUtils;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class User {
    private final String mID;
    private final String mEmail;
    private final UserInfo mUserInfo;
    private final JsonObject mUserSettings;

    /**
     * userInfo is null when the response had no info block; the settings object is stored as
     * given.
     */
    User(String ID, String email, UserInfo userInfo, JsonObject userSettings){
        mID = ID;
        mEmail = email;
        mUserInfo = userInfo;
        mUserSettings = userSettings;
    }

    public String getID() {
        return mID;
    }

    public String getEmail() {
        return mEmail;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Parsing and the handling of missing keys are left to CustomDataUtils.
     */
    public Serializable getCustomValueForKey(String key, Class clazz){
        return CustomDataUtils.parseCustomValueForKey(mUserSettings, key, clazz);
    }

    public <T extends Serializable> List<T> getCustomListValueForKey(String key, Class<T[]> clazz){
        return CustomDataUtils.parseCustomCollectionForKey(mUserSettings, key, clazz);
    }

    public String[] getCustomValuesKeys(){
        return CustomDataUtils.getAllKeys(mUserSettings);
    }
}
