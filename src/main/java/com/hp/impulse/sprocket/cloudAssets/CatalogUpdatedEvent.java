package com.hp.impulse.sprocket.cloudAssets;

/**
 * Posted on the EventBus once a downloaded catalogue has become the current one.
 */
public class CatalogUpdatedEvent {
}
