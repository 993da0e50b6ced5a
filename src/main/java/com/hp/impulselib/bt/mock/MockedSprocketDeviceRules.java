/*
 * Holds mutable public settings that the mocked device, its client and the prefab factory read at
 * the moment each action runs. Delays are in milliseconds, and presets change these defaults.
 */
package com.hp.impulselib.bt.mock;

import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.util.SprocketError;

public class MockedSprocketDeviceRules {
    public SprocketDeviceType deviceType = SprocketDeviceType.IMPULSE;

    public long connectDelayMs = 1000;
    public boolean failConnection = false;
    /**
     * Zero keeps the connection up; any other value disconnects that many milliseconds after
     * connecting.
     */
    public long disconnectAfterConnectMs = 0;

    /**
     * Delay before any simulated failure or a fetch-information disconnect.
     */
    public long globalFailureDelayMs = 1000;

    public boolean disconnectOnFetchInfo = false;
    public MockedAccessoryInfo mockedAccessoryInfo = new MockedAccessoryInfo();
    public SprocketDeviceState.PrinterStatus initialPrinterStatus = SprocketDeviceState.PrinterStatus.READY;
    /**
     * ErrorNone lets every print succeed.
     */
    public ErrorState failPrintingWithError = new ErrorState(SprocketError.ErrorNone, false);

    public long fetchInformationDelayMs = 0;
    public long setOptionsDelayMs = 0;
    public long printFileTransferTimeMs = 2000;
    public long printFakePrintingTimeMs = 3000;
    public SprocketError failUpdateWithError = SprocketError.ErrorNone;
    public long updateFileTransferTimeMs = 2000;
    public long updateDisconnectAfterFileTransferDelayMs = 1000;
	/**
	 * True makes the resolver report SERVER_GREATER for every server version.
	 */
	public boolean alwaysFirmwareUpdate = true;
}
