package com.hp.impulse.sprocket.interfaces;

import com.hp.impulse.sprocket.services.QueueService;

/**
 * Interface for a component that depends on the QueueService
 */
public interface QueueConnectedComponent {

    /**
     * Callback for when QueueService is connecting
     */
    default void onQueueServiceConnecting() {}

    /**
     * Callback for when QueueService is connected
     *
     * @param queueService Connected service
     */
    default void onQueueServiceConnected(QueueService queueService) {}

    /**
     * Callback for when QueueService is disconnecting
     *
     * @param queueService Disconnecting service
     */
    default void onQueueServiceDisconnecting(QueueService queueService) {}

    /**
     * Callback for when QueueService is disconnected
     */
    default void onQueueServiceDisconnected() {}

}
