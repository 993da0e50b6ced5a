/*
 * Gson target for the app version status body, holding the raw store URL and status strings; each
 * field stays null when the JSON omits it.
 */
package com.cyvotia.system.communication.responses;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("MemberMayBeFinal")
public class AppVersionResponse {
    @SerializedName("storeUrl")
    private String mStoreUrl;
    /**
     * Kept as text here; AppVersionStatusModel turns it into a VersionStatus.
     */
    @SerializedName("status")
    private String mStatus;

    public String getStoreUrl() {
        return mStoreUrl;
    }

    public String getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "AppVersionResponse{" +
                "storeUrl = '" + mStoreUrl + '\'' +
                ",status = '" + mStatus + '\'' +
                "}";
    }
}
