package com.hp.impulse.sprocket.interfaces;

import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketActiveDeviceLock;

/**
 * A inteface to allow component to be aware of SprocketService and CP4Service status
 */
public interface BaseConnectedLifecycle {

    /**
     * Gets sprocketService if connected
     *
     * @return SprocketService instance if connected; otherwise null
     */
    SprocketService getSprocketService();

    /**
     * Callback for when sprocket service is connecting
     */
    default void onSprocketServiceConnecting() {}

    /**
     * Callback for when sprocket service is connected
     *
     * @param sprocketService Connected service
     */
    default void onSprocketServiceConnected(SprocketService sprocketService) {}

    /**
     * Callback for when sprocket service is disconnecting
     *
     * @param sprocketService Disconnecting service
     */
    default void onSprocketServiceDisconnecting(SprocketService sprocketService) {}

    /**
     * Callback for when sprocket service is disconnected
     */
    default void onSprocketServiceDisconnected() {}

    /**
     * Callback for when Bluetooth state changes
     *
     * @param state Current state of the bluetooth interface
     */
    default void onSprocketServiceBluetoothStateChanged(int state) {}

    /**
     * Callback for when Bluetooth stack error is experienced
     */
    default void onSprocketServiceBluetoothStackError() {}

    /**
     * Callback for when device lock changes
     *
     * @param sprocketActiveDeviceLock Current lock state
     */
    default void onSprocketServiceDeviceLockChanged(SprocketActiveDeviceLock sprocketActiveDeviceLock) {}

    /**
     * Callback for when device connection is full
     */
    default void onSprocketServiceDeviceConnectionFull() {}

    /**
     * Callback for when active device is changed
     *
     * @param oldDevice Previous active device
     * @param newDevice New active device
     */
    default void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) { }

    /**
     * Callback for when CP4Service is connected
     *
     * @param cp4Service Connected service
     */
    default void onCP4ServiceConnected(CP4ServiceClass cp4Service) {}

    /**
     * Callback for when CP4Service is disconnected
     */
    default void onCP4ServiceDisconnected() {}

}
