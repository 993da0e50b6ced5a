/*
 * Implements the authentication API on top of access and refresh tokens, covering login, signup,
 * anonymous signup and elevation, silent login, logout, password, terms and consent calls, and
 * partner tickets. Each call sends a request through one of two server handlers and reports back
 * through a RequestListener. The access token is held in memory in mToken, while the refresh token
 * is encrypted and persisted in shared preferences for a later silent login; saveToken and
 * clearToken are the only places that write either. An anonymous TokenProvider, registered in the
 * TokenProviderContainer, exposes mToken and refreshes it from the stored refresh token, and that
 * container is what the authenticated handler is given. Token-returning calls save the token
 * first, then notify auth-changed listeners, and report success to the caller even when the
 * resulting user fetch fails.
 */
package com.cyvotia.authentication.managers;

import android.content.Context;
import android.text.TextUtils;

import com.cyvotia.analytics.predifined.AcceptTermsAnalyticsEvent;
import com.cyvotia.analytics.predifined.LoggedInAnalyticsEvent;
import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.analytics.predifined.SuccessfulElevateAnonymousAnalyticsEvent;
import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotGeneralErrorException;
import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotSessionException;
import com.cyvotia.authentication.communication.networkLayer.rest.AuthenticatedApiServerHandler;
import com.cyvotia.authentication.communication.networkLayer.rest.AuthenticationServerHandler;
import com.cyvotia.authentication.communication.requests.ApproveTermOfUseRequest;
import com.cyvotia.authentication.communication.requests.AuthenticationDetails;
import com.cyvotia.authentication.communication.requests.ChangePasswordRequest;
import com.cyvotia.authentication.communication.requests.DeviceDetailsRequestObject;
import com.cyvotia.authentication.communication.requests.ElevateAnonymousRequest;
import com.cyvotia.authentication.communication.requests.GetPartnerTicketRequest;
import com.cyvotia.authentication.communication.requests.LoginRequest;
import com.cyvotia.authentication.communication.requests.ResetPasswordRequest;
import com.cyvotia.authentication.communication.requests.SetConsentRequest;
import com.cyvotia.authentication.communication.requests.SignupAnonymousRequest;
import com.cyvotia.authentication.communication.requests.SignupRequest;
import com.cyvotia.authentication.communication.requests.TokenRequest;
import com.cyvotia.authentication.communication.requests.UserDetailsRequestObject;
import com.cyvotia.authentication.communication.responses.GetPartnerTicketResponse;
import com.cyvotia.authentication.communication.responses.PasswordPolicyResponse;
import com.cyvotia.authentication.communication.responses.RequestSendVerificationEmailResponse;
import com.cyvotia.authentication.communication.responses.TokenResponse;
import com.cyvotia.authentication.errorResolvers.ApproveTermsOfUseErrorResolver;
import com.cyvotia.authentication.errorResolvers.ChangePasswordErrorResolver;
import com.cyvotia.authentication.errorResolvers.ConsentRefusedErrorResolver;
import com.cyvotia.authentication.errorResolvers.FetchPasswordPolicyRulesErrorResolver;
import com.cyvotia.authentication.errorResolvers.GetPartnerTicketErrorResolver;
import com.cyvotia.authentication.errorResolvers.LoginErrorResolver;
import com.cyvotia.authentication.errorResolvers.LoginSilentlyErrorResolver;
import com.cyvotia.authentication.errorResolvers.ResetPasswordErrorResolver;
import com.cyvotia.authentication.errorResolvers.SendVerificationEmailErrorResolver;
import com.cyvotia.authentication.errorResolvers.SignupAnonymouslyErrorResolver;
import com.cyvotia.authentication.errorResolvers.SignupErrorResolver;
import com.cyvotia.authentication.errorResolvers.UpdateUserConsentErrorResolver;
import com.cyvotia.authentication.interfaces.AuthChangedListenersRegistery;
import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.interfaces.SessionLifeTimeProvider;
import com.cyvotia.authentication.interfaces.TokenProvider;
import com.cyvotia.authentication.model.ApproveTermOfUseModel;
import com.cyvotia.authentication.model.ElevateAnonymousUserModel;
import com.cyvotia.authentication.model.LoginDetailsModel;
import com.cyvotia.authentication.model.ResetPasswordModel;
import com.cyvotia.authentication.model.SignupDetailsModel;
import com.cyvotia.authentication.model.Token;
import com.cyvotia.authentication.model.enums.ApproveTermsOfUseError;
import com.cyvotia.authentication.model.enums.ChangePasswordError;
import com.cyvotia.authentication.model.enums.ConsentRefusedError;
import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.enums.GetPartnerTicketError;
import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.authentication.model.enums.LoginSilentlyError;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.authentication.model.enums.SendVerificationEmailError;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.authentication.model.enums.UpdateUserConsentError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.authentication.model.validation.PasswordRuleHelper;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.ManifestConfigurationProvider;
import com.cyvotia.core.facade.interfaces.ReportAccess;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.core.storage.LibSharedPref;
import com.cyvotia.user.errorResolvers.ElevateAnonymousUserErrorResolver;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.FetchMeError;
import com.moldedbits.r2d2.R2d2;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

class OAuthAuthenticationManager implements AuthenticationAPI {
    private final ReportAccess mReportAccess;
    private final AuthenticationServerHandler mAuthenticationServerHandler;
    private final AuthenticatedApiServerHandler mAuthenticatedApiServerHandler;
    private final SessionLifeTimeProvider mSessionLifeTimeProvider;
    private final AuthChangedListenersRegistery mAuthChangedListenersRegistery;
    private final R2d2 mR2D2;
    /**
     * Application id sent inside AuthenticationDetails for login, signup and elevation, and inside
     * the anonymous signup request.
     */
    private final String mApplicationID;
    private final Context mContext;
    /**
     * Current access token: null before any login and after clearToken, replaced by every non-null
     * TokenResponse passed to saveToken. Read through mTokenProvider.getToken().
     */
    private Token mToken;
    /**
     * Created as a field initializer, so it already exists when the constructor hands it to the
     * TokenProviderContainer; the authenticated handler gets that same container, so its tokens
     * come from here.
     */
    private final TokenProvider mTokenProvider = new TokenProvider() {
        @Override
        public Token getToken() {
            return mToken;
        }

        @Override
        public Token refreshToken() throws CopilotSessionException, CopilotGeneralErrorException, IOException {
            try {
                // TextUtils.isEmpty treats both null and "" as empty, and clearToken stores null,
                // so this branch is taken when nobody has logged in or after a logout.
                String encryptedToken = LibSharedPref.with(mContext).getRefreshToken();
                if (TextUtils.isEmpty(encryptedToken)) {
                    throw new CopilotSessionException("Unable to retrieve encrypted token. Make sure you are not executing authenticated API without being logged in");
                }

                // A value that is present but decrypts to nothing is treated the same as a missing
                // one: as a lost session, not a general error.
                String refreshToken = mR2D2.decryptData(encryptedToken);
                if (TextUtils.isEmpty(refreshToken)) {
                    throw new CopilotSessionException("Unable to retrieve encrypted token.");
                }
                // A direct call that returns the response or throws, unlike the callback-based
                // handler methods used elsewhere in this class.
                TokenResponse response = mAuthenticationServerHandler.refreshToken(new TokenRequest(refreshToken));
                // saveToken returns null only for a null response; in that case nothing is stored,
                // and the session exception below leads to the token being cleared.
                Token refreshedToken = saveToken(response);
                if (refreshedToken == null) {
                    throw new CopilotSessionException("Unable to save token");
                }
                // Marks the session as live again only once the new token is in memory and its
                // refresh token is stored.
                mSessionLifeTimeProvider.notifyLoggedIn();
                return refreshedToken;
            } catch (CopilotSessionException e) {
                Timber.d("Session expired, cleaning internal token");
                clearToken();
                throw e;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new CopilotGeneralErrorException("General error when refreshing token. Message = " + e.getMessage());
            }
        }

        @Override
        public boolean canLoginSilently() {
            // Only checks that an encrypted value is stored. It does not decrypt it or check it
            // with the server, so silentLogin or refreshToken can still fail afterwards.
            return !TextUtils.isEmpty(LibSharedPref.with(mContext).getRefreshToken());
        }
    };


    /**
     * The R2d2 helper is built on the application context rather than the given context. The token
     * provider is registered before AuthenticatedApiServerHandler is created with the same
     * container.
     */
    OAuthAuthenticationManager(String copipotServerUrl,
                               String appId,
                               Context context,
                               TokenProviderContainer tokenProviderContainer,
                               ReportAccess reportAccess) {
        mApplicationID = appId;
        mContext = context;
        mR2D2 = new R2d2(context.getApplicationContext());
        tokenProviderContainer.setTokenProvider(mTokenProvider);
        mReportAccess = reportAccess;
        mAuthenticationServerHandler = new AuthenticationServerHandler(copipotServerUrl);
        mAuthenticatedApiServerHandler = new AuthenticatedApiServerHandler(copipotServerUrl, tokenProviderContainer);
        mSessionLifeTimeProvider = new SessionLifeTimeProviderImpl();
        mAuthChangedListenersRegistery = new AuthChangedListenersRegisteryImpl();
    }

    @Override
    public SessionLifeTimeProvider getSessionLifeTimeProvider() {
        return mSessionLifeTimeProvider;
    }

    @Override
    public AuthChangedListenersRegistery getAuthChangedListenerRegistry() {
        return mAuthChangedListenersRegistery;
    }

    /**
     * Runs the local logout with no listener, so the caller gets no callback.
     */
    @Override
    public void performLogout() {
        logout(null);
    }

    @Override
    public void getPasswordRulesPolicy(final RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError> listener) {
        // The policy is fetched through the unauthenticated handler; on success
        // PasswordRuleHelper.extractRules turns the raw rules into PasswordRule objects.
        mAuthenticationServerHandler.getPasswordPolicy(new ApiCallback<PasswordPolicyResponse, ServerError>() {
            @Override
            public void onSuccess(PasswordPolicyResponse passwordPolicyResponse) {
                if (listener != null && passwordPolicyResponse != null) {
                    listener.success(PasswordRuleHelper.extractRules(passwordPolicyResponse.getRules()));
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    // The resolver maps the server-specific error onto a
                    // FetchPasswordRulesPolicyError value.
                    FetchPasswordPolicyRulesErrorResolver errorResolver = new FetchPasswordPolicyRulesErrorResolver(specificError);
                    listener.error(errorResolver.resolve());
                }
            }
        });
    }

    @Override
    public void sendVerificationEmail(final RequestListener<Void, SendVerificationEmailError> listener) {
        mAuthenticatedApiServerHandler.requestSendVerificationEmail(new ApiCallback<RequestSendVerificationEmailResponse, ServerError>() {
            @Override
            public void onSuccess(RequestSendVerificationEmailResponse requestSendVerificationEmailResponse) {
                // There are three outcomes: email sent gives success, a response saying it was not
                // sent gives RetryRequired carrying the server's wait, and a missing body gives
                // GeneralError. For example, a response with isEmailSent false and a retry value
                // of 60 is reported as RetryRequired with 60 seconds.
                if (listener != null) {
                    if (requestSendVerificationEmailResponse != null) {
                        if (requestSendVerificationEmailResponse.isEmailSent()) {
                            listener.success(null);
                        } else {
                            listener.error(SendVerificationEmailError.RetryRequired.setRetryAfterInSeconds(requestSendVerificationEmailResponse.getRetryAfterInSeconds()));
                        }
                    } else {
                        listener.error(SendVerificationEmailError.GeneralError.setDebugMessage("Missing response"));
                    }
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    // Transport and server errors go through the resolver, separately from the
                    // not-sent case handled in onSuccess.
                    listener.error(new SendVerificationEmailErrorResolver(specificError).resolve());
                }
            }
        });
    }

    @Override
    public void login(LoginDetailsModel loginDetailsModel, final RequestListener<Void, LoginError> listener) {
        // The request carries email, password and the application id, together with details of the
        // current device taken from the context.
        final LoginRequest loginRequest = new LoginRequest(new AuthenticationDetails(loginDetailsModel.getEmail(),
                loginDetailsModel.getPassword(),
                mApplicationID),
                new DeviceDetailsRequestObject(mContext));

        mAuthenticationServerHandler.login(loginRequest, new ApiCallback<TokenResponse, ServerError>() {
            @Override
            public void onSuccess(TokenResponse token) {
                // Saving before notifying puts the new token in mToken and the refresh token in
                // storage before the listeners run, so authenticated work they start uses the new
                // session.
                saveToken(token);
                mAuthChangedListenersRegistery.notifyAuthUserChanged(new RequestListener<UserMeModel, FetchMeError>() {
                    @Override
                    public void success(UserMeModel userMeModel) {
                        // On this path the session is marked live, then the LoggedIn analytics
                        // event is logged, then the caller is told.
                        mSessionLifeTimeProvider.notifyLoggedIn();
                        mReportAccess.logEvent(new LoggedInAnalyticsEvent());
                        if (listener != null) {
                            listener.success(null);
                        }
                    }

                    @Override
                    public void error(FetchMeError fetchMeError) {
                        // The session is still marked live and the caller still gets success. Only
                        // the LoggedIn analytics event is skipped, because login itself succeeded.
                        mSessionLifeTimeProvider.notifyLoggedIn();
                        //Ignore getMe failures
                        if (listener != null) {
                            listener.success(null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    // Login failures never touch the stored token; the resolver maps the server
                    // error to a LoginError.
                    LoginErrorResolver errorResolver = new LoginErrorResolver(specificError);
                    listener.error(errorResolver.resolve());
                }
            }
        });
    }

    @Override
    public void signUp(SignupDetailsModel signupDetailsModel, final RequestListener<Void, SignupError> listener) {
        // Unlike login, this adds first and last name and the user's consent map to the
        // credentials and device details.
        SignupRequest signupRequest = new SignupRequest(
                new AuthenticationDetails(
                        signupDetailsModel.getEmail(),
                        signupDetailsModel.getPassword(),
                        mApplicationID),
                new UserDetailsRequestObject(signupDetailsModel.getFirstName(), signupDetailsModel.getLastName()),
                new DeviceDetailsRequestObject(mContext),
                signupDetailsModel.getConsents());

        mAuthenticationServerHandler.signup(signupRequest, new ApiCallback<TokenResponse, ServerError>() {
            @Override
            public void onSuccess(TokenResponse token) {
                // Same order as login: save the token, notify listeners, then report. The
                // SignupAnalyticsEvent is logged only when the user fetch succeeds.
                saveToken(token);
                mAuthChangedListenersRegistery.notifyAuthUserChanged(new RequestListener<UserMeModel, FetchMeError>() {
                    @Override
                    public void success(UserMeModel userMeModel) {
                        mSessionLifeTimeProvider.notifyLoggedIn();
                        mReportAccess.logEvent(new SignupAnalyticsEvent());
                        if (listener != null) {
                            listener.success(null);
                        }
                    }

                    @Override
                    public void error(FetchMeError fetchMeError) {
                        // A failed user fetch still counts as a completed signup for the caller
                        // and for the session lifetime.
                        mSessionLifeTimeProvider.notifyLoggedIn();
                        //Ignore getMe failures
                        if (listener != null) {
                            listener.success(null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    SignupErrorResolver loginErrorResolver = new SignupErrorResolver(specificError);
                    listener.error(loginErrorResolver.resolve());
                }
            }
        });
    }

    @Override
    public void signupAnonymous(Map<String, Boolean> consent, final RequestListener<Void, SignupAnonymouslyError> listener) {
        // No email or password is sent, only the application id, the device details and the
        // consent map; the server returns a token for an anonymous user.
        SignupAnonymousRequest signupAnonymousRequest = new SignupAnonymousRequest(mApplicationID,
                new DeviceDetailsRequestObject(mContext),
                consent);

        mAuthenticationServerHandler.signupAnonymous(signupAnonymousRequest, new ApiCallback<TokenResponse, ServerError>() {
            @Override
            public void onSuccess(TokenResponse token) {
                saveToken(token);
                mAuthChangedListenersRegistery.notifyAuthUserChanged(new RequestListener<UserMeModel, FetchMeError>() {
                    @Override
                    public void success(UserMeModel userMeModel) {
                        mSessionLifeTimeProvider.notifyLoggedIn();
                        // Anonymous signup logs the same SignupAnalyticsEvent as a regular signup.
                        mReportAccess.logEvent(new SignupAnalyticsEvent());
                        if (listener != null) {
                            listener.success(null);
                        }
                    }

                    @Override
                    public void error(FetchMeError fetchMeError) {
                        mSessionLifeTimeProvider.notifyLoggedIn();
                        //Ignore getMe failures
                        if (listener != null) {
                            listener.success(null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    SignupAnonymouslyErrorResolver anonymouslyErrorResolver = new SignupAnonymouslyErrorResolver(specificError);
                    listener.error(anonymouslyErrorResolver.resolve());
                }
            }
        });
    }

    @Override
    public void elevateAnonymous(ElevateAnonymousUserModel elevateAnonymousModel, final RequestListener<Void, ElevateAnonymousUserError> listener) {
        // Sent through the authenticated handler, so it uses the anonymous user's current token.
        // The response token then replaces it, and no device details are included.
        final ElevateAnonymousRequest elevateAnonymousRequest = new ElevateAnonymousRequest(
                new AuthenticationDetails(elevateAnonymousModel.getEmail(),
                        elevateAnonymousModel.getPassword(),
                        mApplicationID),
                new UserDetailsRequestObject(elevateAnonymousModel.getFirstName(), elevateAnonymousModel.getLastName()));

        mAuthenticatedApiServerHandler.elevateAnonymous(elevateAnonymousRequest, new ApiCallback<TokenResponse, ServerError>() {
            @Override
            public void onSuccess(TokenResponse token) {
                saveToken(token);
                mAuthChangedListenersRegistery.notifyAuthUserChanged(new RequestListener<UserMeModel, FetchMeError>() {
                    @Override
                    public void success(UserMeModel userMeModel) {
                        mSessionLifeTimeProvider.notifyLoggedIn();
                        // This analytics event is logged only when the user fetch succeeds; the
                        // caller is told of success either way.
                        mReportAccess.logEvent(new SuccessfulElevateAnonymousAnalyticsEvent());
                        if (listener != null) {
                            listener.success(null);
                        }
                    }

                    @Override
                    public void error(FetchMeError fetchMeError) {
                        mSessionLifeTimeProvider.notifyLoggedIn();
                        //Ignore getMe failures
                        if (listener != null) {
                            listener.success(null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    // On failure the anonymous session and its stored token stay as they were.
                    ElevateAnonymousUserErrorResolver elevateAnonymousUserErrorResolver = new ElevateAnonymousUserErrorResolver(specificError);
                    listener.error(elevateAnonymousUserErrorResolver.resolve());
                }
            }
        });
    }

    @Override
    public boolean canSilentLogin() {
        // Uses the same stored-value check as the token provider, so both agree on whether a
        // refresh token exists.
        return mTokenProvider.canLoginSilently();
    }

    @Override
    public void silentLogin(final RequestListener<Void, LoginSilentlyError> listener) {
        // Reads and decrypts the stored refresh token like refreshToken, but reports a missing or
        // undecryptable value as RequiresRelogin through the listener instead of throwing. It also
        // leaves storage untouched on this path.
        String encryptedToken = LibSharedPref.with(mContext).getRefreshToken();
        if (TextUtils.isEmpty(encryptedToken)) {
            if (listener != null) listener.error(LoginSilentlyError.RequiresRelogin);
            return;
        }
        String refreshToken = mR2D2.decryptData(encryptedToken);
        if (TextUtils.isEmpty(refreshToken)) {
            if (listener != null) listener.error(LoginSilentlyError.RequiresRelogin);
            return;
        }
        // An asynchronous exchange of the refresh token for a fresh token pair. Unlike the other
        // login flows, no analytics event is logged on success.
        mAuthenticationServerHandler.loginWithRefreshToken(new TokenRequest(refreshToken), new ApiCallback<TokenResponse, ServerError>() {
            @Override
            public void onSuccess(TokenResponse token) {
                saveToken(token);
                mAuthChangedListenersRegistery.notifyAuthUserChanged(new RequestListener<UserMeModel, FetchMeError>() {
                    @Override
                    public void success(UserMeModel userMeModel) {
                        mSessionLifeTimeProvider.notifyLoggedIn();
                        if (listener != null) {
                            listener.success(null);
                        }
                    }

                    @Override
                    public void error(FetchMeError fetchMeError) {
                        mSessionLifeTimeProvider.notifyLoggedIn();
                        //Ignore getMe failures
                        if (listener != null) {
                            listener.success(null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    LoginSilentlyErrorResolver loginSilentlyErrorResolver = new LoginSilentlyErrorResolver(specificError);
                    listener.error(loginSilentlyErrorResolver.resolve());
                }
            }
        });
    }

    @Override
    public void logout(RequestListener<Void, LogoutError> listener) {
        // Logout is local only, with no server request. Clearing both the in-memory and the stored
        // token makes canSilentLogin return false afterwards, and the listener always gets
        // success.
        clearToken();
        mSessionLifeTimeProvider.notifyLoggedOut();
        if (listener != null) {
            listener.success(null);
        }
    }

    @Override
    public void resetPassword(final ResetPasswordModel resetPasswordModel, final RequestListener<Void, ResetPasswordError> listener) {
        // Goes through the unauthenticated handler with only the email, because the user is not
        // logged in when asking for a reset.
        mAuthenticationServerHandler.resetPassword(new ResetPasswordRequest(resetPasswordModel.getEmail()), new ApiCallback<Void, ServerError>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (listener != null) {
                    listener.success(null);
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    ResetPasswordErrorResolver errorResolver = new ResetPasswordErrorResolver(specificError);
                    listener.error(errorResolver.resolve());
                }
            }
        });
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, final RequestListener<Void, ChangePasswordError> listener) {
        // The server answers with a new token, which replaces the current one. Listeners are not
        // notified and the session lifetime is not touched, since the same user stays logged in.
        mAuthenticatedApiServerHandler.changePassword(new ChangePasswordRequest(oldPassword, newPassword), new ApiCallback<TokenResponse, ServerError>() {
                @Override
                public void onSuccess(TokenResponse token) {
                    // Once saved, later authenticated calls and silent logins use the token issued
                    // after the change.
                    saveToken(token);
                    if (listener != null) {
                        listener.success(null);
                    }
                }

                @Override
                public void onFailure(SpecificError<ServerError> specificError) {
                    if (listener != null) {
                        ChangePasswordErrorResolver errorResolver = new ChangePasswordErrorResolver(specificError);
                        listener.error(errorResolver.resolve());
                    }
                }
            });
    }

    @Override
    public void approveTermOfUse(final ApproveTermOfUseModel approveTermOfUseModel, final RequestListener<Void, ApproveTermsOfUseError> listener) {
        // Only the terms version from the model is sent; a new token comes back and is saved
        // before listeners are notified.
        mAuthenticatedApiServerHandler.approveTermOfUse(new ApproveTermOfUseRequest(approveTermOfUseModel.getTermsOfUseVersion()),
                new ApiCallback<TokenResponse, ServerError>() {
            @Override
            public void onSuccess(TokenResponse token) {
                saveToken(token);
                mAuthChangedListenersRegistery.notifyAuthUserChanged(new RequestListener<UserMeModel, FetchMeError>() {
                    @Override
                    public void success(UserMeModel userMeModel) {
                        // The accepted version is attached to the analytics event, which is logged
                        // only when the user fetch succeeds. Unlike the login flows,
                        // notifyLoggedIn is not called here.
                        mReportAccess.logEvent(new AcceptTermsAnalyticsEvent(approveTermOfUseModel.getTermsOfUseVersion()));
                        if (listener != null) {
                            listener.success(null);
                        }
                    }

                    @Override
                    public void error(FetchMeError fetchMeError) {
                        //Ignore getMe failures
                        if (listener != null) {
                            listener.success(null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    ApproveTermsOfUseErrorResolver approveTermsOfUseErrorResolver = new ApproveTermsOfUseErrorResolver(specificError);
                    listener.error(approveTermsOfUseErrorResolver.resolve());
                }
            }
        });
    }

    @Override
    public void setConsent(Map<String, Boolean> consent, final RequestListener<Void, UpdateUserConsentError> listener) {
        // Sends the consent map and saves the returned token; listeners are notified so they can
        // pick up the updated user, and no analytics event is logged.
        mAuthenticatedApiServerHandler.setConsent(new SetConsentRequest(consent), new ApiCallback<TokenResponse, ServerError>() {
            @Override
            public void onSuccess(TokenResponse token) {
                saveToken(token);
                mAuthChangedListenersRegistery.notifyAuthUserChanged(new RequestListener<UserMeModel, FetchMeError>() {
                    @Override
                    public void success(UserMeModel userMeModel) {
                        if (listener != null) {
                            listener.success(null);
                        }
                    }

                    @Override
                    public void error(FetchMeError fetchMeError) {
                        //Ignore getMe failures
                        if (listener != null) {
                            listener.success(null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    UpdateUserConsentErrorResolver updateUserConsentErrorResolver = new UpdateUserConsentErrorResolver(specificError);
                    listener.error(updateUserConsentErrorResolver.resolve());
                }
            }
        });
    }

    @Override
    public void refuseConsent(final RequestListener<Void, ConsentRefusedError> listener) {
        // No token is returned, so the in-memory and stored tokens stay as they are.
        mAuthenticatedApiServerHandler.refuseConsent(new ApiCallback<Void, ServerError>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (listener != null) {
                    listener.success(null);
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    ConsentRefusedErrorResolver consentRefusedErrorResolver = new ConsentRefusedErrorResolver(specificError);
                    listener.error(consentRefusedErrorResolver.resolve());
                }
            }
        });
    }

    @Override
    public void getPartnerTicket(String partnerName, final RequestListener<GetPartnerTicketResponse, GetPartnerTicketError> listener) {
        // The application id here is read from the manifest configuration rather than
        // mApplicationID, and it is read before the partner name is checked.
        String appId = new ManifestConfigurationProvider(mContext).getApplicationID();
        // An empty or null partner name fails at once with InvalidPartnerId and makes no network
        // call.
        if (TextUtils.isEmpty(partnerName)) {
            if (listener != null) {
                listener.error(GetPartnerTicketError.InvalidPartnerId);
            }
            return;
        }
        mAuthenticatedApiServerHandler.getPartnerTicket(partnerName, new GetPartnerTicketRequest(appId), new ApiCallback<GetPartnerTicketResponse, ServerError>() {
            @Override
            public void onSuccess(GetPartnerTicketResponse getPartnerTicketResponse) {
                if (listener != null) {
                    // The ticket response goes to the caller unchanged.
                    listener.success(getPartnerTicketResponse);
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    GetPartnerTicketErrorResolver getPartnerTicketErrorResolver = new GetPartnerTicketErrorResolver(specificError);
                    listener.error(getPartnerTicketErrorResolver.resolve());
                }
            }
        });
    }

    /**
     * A null response returns null and leaves both the in-memory token and the stored refresh
     * token unchanged. Otherwise both are replaced, and the new Token is returned, which
     * refreshToken uses to detect a failed save.
     */
    private Token saveToken(TokenResponse tokenResponse) {
        if (tokenResponse == null) return null;

        mToken = Token.createFromResponse(tokenResponse);

        //Save the encrypted refresh token in preferences for auto login
        String encryptedRefreshToken = mR2D2.encryptData(tokenResponse.getRefreshToken());
        // Overwrites any earlier value, so only the most recent refresh token is kept;
        // refreshToken and silentLogin decrypt it back.
        LibSharedPref.with(mContext).setRefreshToken(encryptedRefreshToken);

        return mToken;
    }


    /**
     * Called by logout and by refreshToken on a session failure. Storing null makes every later
     * TextUtils.isEmpty check on the stored value true, so silent login and token refresh both
     * stop until the next successful login.
     */
    private void clearToken() {
        mToken = null;
        LibSharedPref.with(mContext).setRefreshToken(null);
    }
}
