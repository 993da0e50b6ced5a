/*
 * Gson reads and writes these constants as lowercase "fw", "tmd" and "cnx", while name() still
 * returns the uppercase constant.
 */
package com.hp.impulse.sprocket.network.softwareupdate;

import com.google.gson.annotations.SerializedName;

/**
 * The part of a printer that a firmware update is for (the "scope" of an update): the main
 * firmware and, on the 2-in-1, its TMD and CNX components (the same parts the version check sends).
 */
public enum FirmwareType {
    @SerializedName("fw") FW,
    @SerializedName("tmd") TMD,
    @SerializedName("cnx") CNX
}
