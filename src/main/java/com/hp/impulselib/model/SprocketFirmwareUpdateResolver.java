package com.hp.impulselib.model;

public interface SprocketFirmwareUpdateResolver {

    /**
     * Result of comparing the printer firmware against the server version; NOT_APPLICABLE covers
     * cases with nothing to compare.
     */
    enum Result{
        NOT_APPLICABLE,
        SAME,
        SERVER_GREATER,
        SERVER_LESSER
    }

    /**
     * Compares the firmware version installed on the printer for the given update type.
     *
     * @param type The kind of firmware update.
     * @param versionInPrinter The currently installed version of firmware on the printer.
     * @return An enum indicating how the versions compare.
     */
    Result compareVersion(SprocketUpdateParameters.UpdateType type, String versionInPrinter);

}
