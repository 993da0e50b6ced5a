/*
 * Adds a client-switched callback to the base action listener's error reporting.
 */
package com.hp.impulselib.action.listener;

import com.hp.impulselib.actions.listeners.BaseActionListener;
import com.hp.impulselib.bt.client.SprocketClient;

/** Told when the service's active printer has been switched, or why it could not be. */
public interface SwitchClientListener extends BaseActionListener {
    void onClientSwitched(SprocketClient client);
}
