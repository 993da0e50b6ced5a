package com.hp.impulse.sprocket.cloudAssets;

/**
 * Posted on the EventBus just before a downloaded catalogue replaces the current one.
 */
public class CatalogUpdatingEvent {
}
