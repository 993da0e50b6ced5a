/*
 * Each method returns its own builder class rather than a plain RequestBuilder. Those classes
 * decide the steps and result types of login, logout and signup.
 */
package com.cyvotia.core.facade.interfaces;

import com.cyvotia.core.facade.impl.auth.builders.login.LoginStepRequestBuilder;
import com.cyvotia.core.facade.impl.auth.builders.logout.LogoutRequestBuilder;
import com.cyvotia.core.facade.impl.auth.builders.signup.SignupConsentRequestStepBuilder;

/**
 * Authentication flows: login, logout and signup.
 */
public interface AuthAccess {

    LoginStepRequestBuilder login();

    LogoutRequestBuilder logout();

    SignupConsentRequestStepBuilder signup();
}
