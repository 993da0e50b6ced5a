/*
 * Receives a firmware check's result: WebFirmwareInfo for each update type on success, or the
 * raised exception.
 */
package com.hp.impulse.sprocket.interfaces;

import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.util.Map;

public interface CheckLatestFirmwareCallback {

    void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfos);

    void onError(Exception e);
}
