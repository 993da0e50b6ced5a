package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.SprocketService;

/**
 * Listener implemented by the clients of the {@link com.hp.impulselib.actions.SetupServiceAction} action
 */
public interface QuickServiceActionListener {
    /**
     * Receives the SprocketService once the service can be used.
     */
    public void onServiceAvailable(SprocketService service);
}
