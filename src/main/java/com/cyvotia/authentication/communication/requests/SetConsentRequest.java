/*
 * Turns a map of string keys to consent flags into a list of consent beans via ObjectMapperUtil.
 * The list is sent as a bare array under consents, while signup bodies wrap their consents in an
 * object.
 */
package com.cyvotia.authentication.communication.requests;

import com.cyvotia.authentication.communication.networkLayer.ObjectMapperUtil;
import com.cyvotia.authentication.model.ConsentRequestObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class SetConsentRequest {
    @SerializedName("consents")
    private ArrayList<ConsentRequestObject.ConsentBean> mConcents;

    public SetConsentRequest(Map<String, Boolean> consents) {
        mConcents = ObjectMapperUtil.transformConsentMap(consents);
    }

    /**
     * Relies on the list's own toString to give readable output.
     */
    @Override
    public String toString() {
        return "{" + "mConsentModel=" + mConcents + '}';
    }
}
