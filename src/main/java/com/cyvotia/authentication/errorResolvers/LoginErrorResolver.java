/*
 * Maps server failures of a login request to LoginError values, supplying ErrorResolver with fixed
 * general, connectivity and relogin results plus an ordered chain of type-specific checks. The
 * first check that holds decides the result, and null comes back otherwise.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class LoginErrorResolver extends ErrorResolver<LoginError> {
  public LoginErrorResolver(SpecificError<ServerError> specificError) {
    super(specificError);
  }

  @Override
  protected LoginError getGeneralError() {
    return LoginError.GeneralError;
  }

  @Override
  protected LoginError getConnectivityError() {
    return LoginError.ConnectivityError;
  }

  @Override
  protected LoginError getRequiresReloginError() {
    // For login the relogin condition is reported as Unauthorized, since there is no
    // RequiresRelogin value used here.
    return LoginError.Unauthorized;
  }

  @Override
  protected LoginError getTypeSpecificError() {
    // Insufficient permissions have no dedicated LoginError and come back as GeneralError carrying
    // the composed debug message; this check runs before the deletion and suspension checks.
    if (isInvalidPermissions()) {
      return LoginError.GeneralError.setDebugMessage(composeDebugMessage());
    }
    if (isMarkedForDeletion()) {
      return LoginError.MarkedForDeletion;
    }
    if (isSuspended()) {
      return LoginError.AccountSuspended;
    }
    if (isInvalidParameters()) {
      return LoginError.InvalidParameters.setDebugMessage(composeDebugMessage());
    }
    return null;
  }

  /**
   * Local predicate built on isErrorMatching with status 403 and the account-suspended code,
   * because the base class offers no named check for it.
   */
  private boolean isSuspended() {
    return isErrorMatching(403, "auth.accountSuspended");
  }

}
