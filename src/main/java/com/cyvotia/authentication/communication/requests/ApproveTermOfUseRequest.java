/*
 * Carries the accepted terms-of-use version, which Gson sends under the key termsOfUseVersion.
 */
package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Request object for approving terms of use
 */

public class ApproveTermOfUseRequest {
    @SerializedName("termsOfUseVersion")
    private String mTermsOfUseVersion;

    public ApproveTermOfUseRequest(String termsOfUseVersion) {
        mTermsOfUseVersion = termsOfUseVersion;
    }

    /**
     * Prints the version inside quotes, so a null version appears as 'null' in log output.
     */
    @Override
    public String toString() {
        return "{" +
                "termsOfUseVersion = '" + mTermsOfUseVersion + '\'' +
                '}';
    }
}
