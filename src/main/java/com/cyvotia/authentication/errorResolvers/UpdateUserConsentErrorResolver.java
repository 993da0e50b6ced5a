/*
 * Maps server failures of a consent update to UpdateUserConsentError values, supplying
 * ErrorResolver with fixed general, connectivity and relogin results. Two ordered type-specific
 * checks follow, and null comes back when neither holds.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.UpdateUserConsentError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class UpdateUserConsentErrorResolver extends ErrorResolver<UpdateUserConsentError> {
  public UpdateUserConsentErrorResolver(SpecificError<ServerError> specificError) {
    super(specificError);
  }

  @Override
  protected UpdateUserConsentError getGeneralError() {
    return UpdateUserConsentError.GeneralError;
  }

  @Override
  protected UpdateUserConsentError getConnectivityError() {
    return UpdateUserConsentError.ConnectivityError;
  }

  @Override
  protected UpdateUserConsentError getRequiresReloginError() {
    return UpdateUserConsentError.RequiresRelogin;
  }

  @Override
  protected UpdateUserConsentError getTypeSpecificError() {
    if (isMarkedForDeletion()) {
      // Checked first and returns the same bare RequiresRelogin as getRequiresReloginError, so
      // deletion wins over invalid parameters.
      return UpdateUserConsentError.RequiresRelogin;
    }
    if (isInvalidParameters()) {
      // Only this branch carries the composed debug message.
      return UpdateUserConsentError.InvalidParameters.setDebugMessage(composeDebugMessage());
    }
    return null;
  }

}
