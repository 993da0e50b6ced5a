package com.hp.impulse.sprocket.interfaces;

import com.hp.impulse.sprocket.services.QueueService;

/**
 * An Activity that depends on the QueueService
 */
public interface QueueConnectedActivity {

    /**
     * Gets queueService if connected
     *
     * @return QueueService instance if connected; otherwise null
     */
    QueueService getQueueService();

}
