/*
 * Asks to retry a firmware update after a printer error, passing the firmware file and the
 * WebFirmwareInfo for each update type.
 */
package com.hp.impulse.sprocket.interfaces;

import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.io.File;
import java.util.Map;

public interface HPSprocketFirmwareErrorPopUpListener {

    void onFirmwarePrinterErrorTryAgain(File firmwareFile, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> firmwareUpdateParametersMap);

}
