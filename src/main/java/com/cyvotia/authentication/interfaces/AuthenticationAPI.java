package com.cyvotia.authentication.interfaces;

import com.cyvotia.authentication.communication.responses.GetPartnerTicketResponse;
import com.cyvotia.authentication.model.ApproveTermOfUseModel;
import com.cyvotia.authentication.model.ElevateAnonymousUserModel;
import com.cyvotia.authentication.model.LoginDetailsModel;
import com.cyvotia.authentication.model.ResetPasswordModel;
import com.cyvotia.authentication.model.SignupDetailsModel;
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
import com.cyvotia.core.network.interfaces.RequestListener;

import java.util.List;
import java.util.Map;

/**
 * Redeclares the three SessionLifeTime members, so any SessionLifeTime caller can take an
 * AuthenticationAPI. Every request method is asynchronous and reports success or a typed error
 * only through its RequestListener. OAuthAuthenticationManagerNull answers each of them with a
 * GeneralError callback and returns null from both getters, so callers reached through
 * createNullApi must check those getters for null.
 */
public interface AuthenticationAPI  extends SessionLifeTime {
    /**
     * Login silently
     * @param loginSilentlyRequestListener callback that is triggered on completion
     */
    void silentLogin(RequestListener<Void, LoginSilentlyError> loginSilentlyRequestListener);

    /**
     * Register new user with the system
     * @param signupDetails sign up details of the new user
     * @param onSignupRequestListener callback that is triggered on completion
     */
    void signUp(SignupDetailsModel signupDetails, RequestListener<Void, SignupError> onSignupRequestListener);

    /**
     * Anonymously signup
     * @param consents flags if the user approve the automatic access to that consent
     * @param onSignupAnonymouslyRequestListener is a call back is called when the api is completed
     */
    void signupAnonymous(final Map<String, Boolean> consents ,RequestListener<Void, SignupAnonymouslyError> onSignupAnonymouslyRequestListener);

    /**
     * elevate user credentials
     * @param elevatingUserDetails credentials details of the elevated user
     * @param onUserElevateRequestListener callback that is triggered on completion
     */
    void elevateAnonymous(ElevateAnonymousUserModel elevatingUserDetails, RequestListener<Void, ElevateAnonymousUserError> onUserElevateRequestListener);

    /**
     * Logout from the system
     * @param onLogoutRequestListener callback that is triggered on completion
     */
    void logout(RequestListener<Void, LogoutError> onLogoutRequestListener);

    /**
     * Authenticate user with login details
     * @param loginDetails login details
     * @param onLoginRequestListener callback that is triggered on completion
     */
    void login(LoginDetailsModel loginDetails, RequestListener<Void, LoginError> onLoginRequestListener);

    /**
     * Reset your password in case you've forgotten it.
     * @param onResetPasswordRequestListener callback that is triggered on completion
     */
    void resetPassword(ResetPasswordModel resetPasswordModel, RequestListener<Void, ResetPasswordError> onResetPasswordRequestListener);

    /**
     * Update your password (must provide old password and new password)
     * @param onChangePasswordRequestListener callback that is triggered on completion
     */
    void changePassword(String oldPassword, String newPassword, RequestListener<Void, ChangePasswordError> onChangePasswordRequestListener);

    /**
     * mark Term Of Use as watched and approved
     * @param termOfUseId is the id of the term of use to set the approved flag for
     * @param onTermOfUseRequestListener is a call back is called when the api is completed
     */
    void approveTermOfUse(ApproveTermOfUseModel termOfUseId, RequestListener<Void, ApproveTermsOfUseError> onTermOfUseRequestListener);

    /**
     * sets the user's consents
     */
    void setConsent(Map<String, Boolean> map, RequestListener<Void, UpdateUserConsentError> onSetConsentRequestListener);

    /**
     * refuses the user's consent
     */
    void refuseConsent(RequestListener<Void, ConsentRefusedError> onConsentRefuseRequestListener);

    /**
     * get the password rules policy
     * */
    void getPasswordRulesPolicy(RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError> requestListener);

    /**
     * Sends email verification.
     * @param onSendVerificatioEmailListener is a call back is called when the api is completed
     */
    void sendVerificationEmail(RequestListener<Void, SendVerificationEmailError> onSendVerificatioEmailListener);

    /**
     * Executes a GetPartnerTicket request.
     * @param getPartnerTicketRequestListener called upon completion of request.
     */
    void getPartnerTicket(String partnerId,
                          RequestListener<GetPartnerTicketResponse, GetPartnerTicketError> getPartnerTicketRequestListener);

    /**
     * logout the auth module
     */
    void performLogout();

    /**
     * The null implementation returns null here, so check before registering a listener.
     */
    AuthChangedListenersRegistery getAuthChangedListenerRegistry();

    /**
     * The null implementation always returns false.
     */
    boolean canSilentLogin();

    /**
     * The null implementation returns null here, so check before adding session listeners.
     */
    SessionLifeTimeProvider getSessionLifeTimeProvider();
}
