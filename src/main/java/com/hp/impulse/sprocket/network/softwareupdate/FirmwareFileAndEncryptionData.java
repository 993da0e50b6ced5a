/*
 * Immutable bundle that keeps one update entry from the version check response together with its
 * downloaded firmware file and the crypto data needed for it. The constructor stores all three as
 * given, and only getters are exposed.
 */
package com.hp.impulse.sprocket.network.softwareupdate;

import java.io.File;

public class FirmwareFileAndEncryptionData {
    private final CheckVersionResponse.Update update;

    private final File firmwareFile;

    private final EncryptionInfo.Crypto encryptionInfo;

    public FirmwareFileAndEncryptionData(CheckVersionResponse.Update update,
                                         File firmwareFile,
                                         EncryptionInfo.Crypto encryptionInfo) {
        this.update = update;
        this.firmwareFile = firmwareFile;
        this.encryptionInfo = encryptionInfo;
    }

    public File getFirmwareFile() {
        return firmwareFile;
    }

    public EncryptionInfo.Crypto getEncryptionInfo() {
        return encryptionInfo;
    }

    public CheckVersionResponse.Update getUpdate() {
        return update;
    }
}
