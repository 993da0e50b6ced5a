/*
 * Holds a terms-of-use version string, set by the constructor and returned unchanged by the
 * getter.
 */
package com.cyvotia.authentication.model;

public class ApproveTermOfUseModel {

    private String mTermsOfUseVersion;

    public ApproveTermOfUseModel(String termsOfUseVersion) {
        mTermsOfUseVersion = termsOfUseVersion;
    }

    public String getTermsOfUseVersion() {
        return mTermsOfUseVersion;
    }
}
