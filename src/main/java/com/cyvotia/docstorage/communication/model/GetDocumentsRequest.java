/*
 * Request body whose key set Gson writes as a "keys" array; toString joins the keys in set order
 * with a trailing comma, e.g. a and b give "a,b,".
 */
package com.cyvotia.docstorage.communication.model;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class GetDocumentsRequest {

    @SerializedName("keys")
    private Set<String> mKeys;

    public GetDocumentsRequest(Set<String> keys) {
        mKeys = keys;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : mKeys) {
            sb.append(key).append(",");
        }
        return sb.toString();
    }

}
