/*
 * Defines the operations the app performs on one printer connection: connecting, listener
 * registration, state queries, printing, firmware update, polling, metrics and job control.
 * SprocketClientAbstractImpl supplies listener handling and getDevice, and
 * SprocketServiceBoundClient forwards each call to another instance.
 */
package com.hp.impulselib.bt.client;

import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.TriggerAction;

public interface SprocketClient {

    void addListener(SprocketClientListener listener);

    void removeListener(SprocketClientListener listener);

    void connect();

    /**
     * SprocketServiceBoundClient implements this by unbinding SprocketService rather than
     * forwarding it.
     */
    void dispose();

    SprocketDevice getDevice();

    SprocketDeviceState getDeviceState();

    SprocketClientListener.ConnectedState getConnectedState();

    void fetchInformation();

    void setOptions(SprocketDeviceOptionsRequest opt);

    void update(SprocketUpdateParameters updateParameters);

    void print(SprocketPrintParameters printParameters);

    void startPolling();

    void stopPolling();

    void fetchMetrics();

    void deleteJob(int jobID);

    void setSetupLocked(boolean setupLockedState);

    void sendAction(TriggerAction action);

    void applyFirmware();

    SprocketClientListener.OnboardingState getOnboardingState();
}
