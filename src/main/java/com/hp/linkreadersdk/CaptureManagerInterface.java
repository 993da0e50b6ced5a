/*
 * Declares start and stop calls for scanning and for a session; startScanning takes the
 * DetectionCallback to report through.
 */
package com.hp.linkreadersdk;

import android.os.Bundle;

import com.hp.linkreadersdk.payoff.DetectionCallback;

public interface CaptureManagerInterface {
    void startScanning(DetectionCallback detectionCallback);

    void startSession();

    void stopScanning();

    void stopSession();

    void retrieveSate(Bundle bundle);
}
