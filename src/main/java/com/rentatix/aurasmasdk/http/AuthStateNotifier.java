package com.rentatix.aurasmasdk.http;

import com.rentatix.aurasmasdk.AuthState;
import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;

@KeepBasicSDK
public interface AuthStateNotifier {
  /**
   * Called each time the auth state changes.
   */
  @KeepBasicSDK
  void authStateChanged(AuthState authState);
}
