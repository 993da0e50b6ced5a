/*
 * Entry step for elevating an anonymous user: supplying email, password and names yields a request
 * builder whose success carries no value.
 */
package com.cyvotia.core.facade.impl.user.builders.elevateAnonymous;

import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.core.facade.interfaces.RequestBuilder;

public interface ElevateAnonymousStepRequestBuilder
{
    RequestBuilder<Void, ElevateAnonymousUserError> withEmailPassword(String email, String password, String firstName, String lastName);
}
