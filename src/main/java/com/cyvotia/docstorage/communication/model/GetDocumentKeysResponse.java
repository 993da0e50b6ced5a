/*
 * Gson fills keys from the JSON "documents" array, reading each element's "key" field into a
 * KeyObjectResponse; keys stays null when the array is absent.
 */
package com.cyvotia.docstorage.communication.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Class to represent a response listing document keys.
 */
public class GetDocumentKeysResponse {

    @SerializedName("documents")
    private List<KeyObjectResponse> keys;

    public List<KeyObjectResponse> getKeys() {
        return keys;
    }

    public class KeyObjectResponse {

        @SerializedName("key")
        private String mKey;

        public String getKey() {
            return mKey;
        }

    }

}
