package com.hp.impulselib;

import android.content.Context;

import com.hp.impulselib.cache.SprocketCache;
import com.hp.impulselib.device.SprocketDevice;

/**
 * Holds the data that represents the context of a service connection to a sprocket:
 * the owning service and the cache that belongs to it.
 */
public class SprocketContext {

    /**
     * The service instance that owns this context.
     */
    private final SprocketService mSprocketService;

    /**
     * The caching layer of this connection context.
     */
    private final SprocketCache mCache;

    /**
     * Sets up a new context for the given service.
     *
     * @param sprocketService - service instance
     */
    public SprocketContext(final SprocketService sprocketService) {
        mSprocketService = sprocketService;
        mCache = new SprocketCache(sprocketService);
    }

    public SprocketCache getCache() {
        return mCache;
    }

    public Context getContext() {
        return mSprocketService;
    }

    /**
     * Persists the device's reconnect identifier as the last used device, but only for the
     * currently active device.
     */
    public void notifyResolvedReconnectionId(final SprocketDevice device) {
        // Only act if the given device is the current active device
        if (device.equals(mSprocketService.getCurrentActiveDevice())) {
            final String reconnectId = device.getReconnectIdentifier();
            // A null identifier never replaces the stored one, and an unchanged identifier skips
            // the write to storage.
            if (reconnectId != null && !reconnectId.equals(mCache.getLastUsedDevice())) {
                // Only save if the identifier has changed.
                mCache.setLastUsedDevice(reconnectId);
                mCache.save();
            }
        }
    }
}
