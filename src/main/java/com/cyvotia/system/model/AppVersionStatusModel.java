/*
 * Public result of the app version check, holding only the parsed VersionStatus; because the
 * constructor is private, instances come from fromResponse.
 */
package com.cyvotia.system.model;

import com.cyvotia.system.communication.responses.AppVersionResponse;
import com.cyvotia.system.model.enums.VersionStatus;

public class AppVersionStatusModel {

    private VersionStatus mVersionStatus;

    private AppVersionStatusModel(VersionStatus versionStatus) {
        this.mVersionStatus = versionStatus;
    }

    public static AppVersionStatusModel fromResponse(AppVersionResponse response) {
        // Only the status string is parsed; the store URL in the response is not carried over.
        return new AppVersionStatusModel(VersionStatus.fromString(response.getStatus()));

    }

    public VersionStatus getVersionStatus() {
        return mVersionStatus;
    }
}
