package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.model.SprocketPollingResult;

/**
 * Listener for the {@link com.hp.impulselib.actions.PollPrinterAction}
 *
 */

public interface PollPrinterListener extends BaseActionListener {
    /**
     * Method called when an update from the printer queue polling is available.
     *
     * @param result result from printer queue polling
     */
    public void onPollingResult(SprocketPollingResult result);
}
