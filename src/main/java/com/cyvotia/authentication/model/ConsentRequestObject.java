/*
 * Models a consents payload for Gson: the list goes under the JSON name "consents", and each entry
 * becomes an object with "key" and "value" fields.
 */
package com.cyvotia.authentication.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConsentRequestObject {

    public static class ConsentBean {

        @SerializedName("key")
        private String mKey;

        @SerializedName("value")
        private boolean mValue;

        /**
         * Example: ConsentBean("news", true) serializes as {"key":"news","value":true}.
         */
        public ConsentBean(String key, boolean value) {
            mKey = key;
            mValue = value;
        }

        /**
         * @return Consent key
         */
        public String getKey() {
            return mKey;
        }

        /**
         * @return Consent value
         */
        public boolean getValue() {
            return mValue;
        }
    }

    @SerializedName("consents")
    private ArrayList<ConsentBean> mConsents;

    public ConsentRequestObject(ArrayList<ConsentBean> consents) {
        // Keeps the caller's list reference, so later edits to that list change what gets
        // serialized.
        mConsents = consents;
    }

    public ArrayList<ConsentBean> getConsents() {
        return mConsents;
    }
}
