package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.bt.client.SprocketClient;

/**
 * Listener for {@link com.hp.impulselib.actions.SelectActiveClientAction}
 *
 */
public interface SelectActiveClientListener extends BaseActionListener {

  /**
   * Invoked when the client has been successfully selected and initialized
   *
   * @param client the newly open {@link com.hp.impulselib.bt.client.SprocketClient}
   */
  void onClientSelected(SprocketClient client);
}
