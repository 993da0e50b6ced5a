/*
 * Callback a host implements to receive login and logout requests for an image source type id.
 */
package com.hp.impulse.sprocket.fragment;

public interface LoginRequestListener {

  void onLoginRequest(int imageSourceTypeId);

  void onLogoutRequest(int imageSourceTypeId);

  /**
   * Implementation that ignores both requests.
   */
  class EmptyLoginRequestListener implements LoginRequestListener {

    @Override
    public void onLoginRequest(int imageSourceTypeId) {
      // do nothing
    }

    @Override
    public void onLogoutRequest(int imageSourceTypeId) {
      // do nothing
    }
  }
}
