/*
 * Body for creating an anonymous user: application ID, device snapshot and consents. The consent
 * map is converted once, in the constructor, and wrapped in a ConsentRequestObject. The JSON
 * therefore holds an object under consent rather than a bare array.
 */
package com.cyvotia.authentication.communication.requests;

import com.cyvotia.authentication.communication.networkLayer.ObjectMapperUtil;
import com.cyvotia.authentication.model.ConsentRequestObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * POJO that is used as a request object
 */
public class SignupAnonymousRequest {

    @SerializedName("applicationId")
    private final String mApplicationId;

    @SerializedName("deviceDetails")
    private final DeviceDetailsRequestObject mDeviceDetailsRequestObject;

    @SerializedName("consent")
    private final ConsentRequestObject mConsentRequestObject;

    /**
     * All fields are final, so changing any value means building a new request.
     */
    public SignupAnonymousRequest(String applicationId, DeviceDetailsRequestObject deviceDetailsRequestObject, Map<String, Boolean> consentMap) {
        mApplicationId = applicationId;
        mDeviceDetailsRequestObject = deviceDetailsRequestObject;
        mConsentRequestObject = new ConsentRequestObject(ObjectMapperUtil.transformConsentMap(consentMap));
    }
}
