package com.cyvotia.authentication.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * POJO that is used as a response object for password policy response
 * <p>
 * "rules": {
 * ....
 * }
 */
public class PasswordPolicyResponse {

    /**
     * Null when the response has no "rules" object.
     */
    @SerializedName("rules")
    private RulesResponse rules;

    public RulesResponse getRules() {
        return rules;
    }

}
