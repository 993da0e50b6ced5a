/*
 * Delivers a fetched FirmwarePackage on success, or the exception on failure.
 */
package com.hp.impulse.sprocket.interfaces;

import com.hp.impulse.sprocket.model.FirmwarePackage;

public interface RetrieveWebFirmwareInfoCallback {

    void onSuccess(FirmwarePackage firmwarePackage);

    void onError(Exception e);
}
