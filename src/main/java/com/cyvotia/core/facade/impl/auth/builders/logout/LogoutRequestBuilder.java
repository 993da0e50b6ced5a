/*
 * Extends a plain logout builder with a branch: build() runs the logout alone, while
 * markForDeletionOnServer() returns a builder that refuses consent first and reports
 * ConsentRefusedError.
 */
package com.cyvotia.core.facade.impl.auth.builders.logout;

import com.cyvotia.authentication.model.enums.ConsentRefusedError;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;

public interface LogoutRequestBuilder extends RequestBuilder<Void, LogoutError> {

    /**
     * Mark for GDPR deletion on the server.
     */
    RequestBuilder<Void, ConsentRefusedError> markForDeletionOnServer();

    /**
     * Execute log out request.
     */
    @Override
    Executable<Void, LogoutError> build();

}
