/*
 * Implements AuthenticationAPI with no backend and no state. Each request method hands the
 * GeneralError constant of its listener's error enum, together with that listener, to
 * IllegalManageAccessHelper.postIllegalInvocationCallback, and ignores its other arguments.
 * canSilentLogin answers false, and both getAuthChangedListenerRegistry and
 * getSessionLifeTimeProvider return null. Code that may receive this object from
 * AuthenticationAPIFactory.createNullApi must null-check those two getters before registering
 * listeners.
 */
package com.cyvotia.authentication.managers;

import com.cyvotia.authentication.communication.responses.GetPartnerTicketResponse;
import com.cyvotia.authentication.interfaces.AuthChangedListenersRegistery;
import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.interfaces.SessionLifeTimeProvider;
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
import com.cyvotia.core.facade.impl.manage.utils.IllegalManageAccessHelper;
import com.cyvotia.core.network.interfaces.RequestListener;

import java.util.List;
import java.util.Map;

class OAuthAuthenticationManagerNull implements AuthenticationAPI {
    @Override
    public void silentLogin(RequestListener<Void, LoginSilentlyError> loginSilentlyRequestListener) {
        // The error constant comes from the listener's declared error type, so each call reports
        // failure through the same callback a real failed request would use.
        IllegalManageAccessHelper.postIllegalInvocationCallback(LoginSilentlyError.GeneralError, loginSilentlyRequestListener);
    }

    @Override
    public void signUp(SignupDetailsModel signupDetails, RequestListener<Void, SignupError> onSignupRequestListener) {
        IllegalManageAccessHelper.postIllegalInvocationCallback(SignupError.GeneralError, onSignupRequestListener);
    }

    @Override
    public void signupAnonymous(Map<String, Boolean> consents, RequestListener<Void, SignupAnonymouslyError> onSignupAnonymouslyRequestListener) {
        // The consents map is not read; only the listener receives
        // SignupAnonymouslyError.GeneralError.
        IllegalManageAccessHelper.postIllegalInvocationCallback(SignupAnonymouslyError.GeneralError, onSignupAnonymouslyRequestListener);
    }

    @Override
    public void elevateAnonymous(ElevateAnonymousUserModel elevatingUserDetails, RequestListener<Void, ElevateAnonymousUserError> onUserElevateRequestListener) {
        // elevatingUserDetails is ignored, and the anonymous user is not elevated.
        IllegalManageAccessHelper.postIllegalInvocationCallback(ElevateAnonymousUserError.GeneralError, onUserElevateRequestListener);
    }

    @Override
    public void logout(RequestListener<Void, LogoutError> onLogoutRequestListener) {
        IllegalManageAccessHelper.postIllegalInvocationCallback(LogoutError.GeneralError, onLogoutRequestListener);
    }

    @Override
    public void login(LoginDetailsModel loginDetails, RequestListener<Void, LoginError> onLoginRequestListener) {
        // loginDetails are ignored, so the outcome is the same for every input:
        // LoginError.GeneralError.
        IllegalManageAccessHelper.postIllegalInvocationCallback(LoginError.GeneralError, onLoginRequestListener);
    }

    @Override
    public void resetPassword(ResetPasswordModel resetPasswordModel, RequestListener<Void, ResetPasswordError> onResetPasswordRequestListener) {
        IllegalManageAccessHelper.postIllegalInvocationCallback(ResetPasswordError.GeneralError, onResetPasswordRequestListener);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, RequestListener<Void, ChangePasswordError> onChangePasswordRequestListener) {
        // Neither oldPassword nor newPassword is checked or used here.
        IllegalManageAccessHelper.postIllegalInvocationCallback(ChangePasswordError.GeneralError, onChangePasswordRequestListener);
    }

    @Override
    public void approveTermOfUse(ApproveTermOfUseModel termOfUseId, RequestListener<Void, ApproveTermsOfUseError> onTermOfUseRequestListener) {
        IllegalManageAccessHelper.postIllegalInvocationCallback(ApproveTermsOfUseError.GeneralError, onTermOfUseRequestListener);
    }

    @Override
    public void setConsent(Map<String, Boolean> map, RequestListener<Void, UpdateUserConsentError> onSetConsentRequestListener) {
        // The consent map is ignored, and no consent state is stored anywhere in this class.
        IllegalManageAccessHelper.postIllegalInvocationCallback(UpdateUserConsentError.GeneralError, onSetConsentRequestListener);
    }

    @Override
    public void refuseConsent(RequestListener<Void, ConsentRefusedError> onConsentRefuseRequestListener) {
        IllegalManageAccessHelper.postIllegalInvocationCallback(ConsentRefusedError.GeneralError, onConsentRefuseRequestListener);
    }

    @Override
    public void getPasswordRulesPolicy(RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError> requestListener) {
        // No password rules are ever delivered, so validation code waiting for this list gets only
        // FetchPasswordRulesPolicyError.GeneralError.
        IllegalManageAccessHelper.postIllegalInvocationCallback(FetchPasswordRulesPolicyError.GeneralError, requestListener);
    }

    @Override
    public void sendVerificationEmail(RequestListener<Void, SendVerificationEmailError> onSendVerificatioEmailListener) {
        IllegalManageAccessHelper.postIllegalInvocationCallback(SendVerificationEmailError.GeneralError, onSendVerificatioEmailListener);
    }

    @Override
    public void getPartnerTicket(String partnerId, RequestListener<GetPartnerTicketResponse, GetPartnerTicketError> getPartnerTicketRequestListener) {
        // partnerId is ignored, and no GetPartnerTicketResponse is produced.
        IllegalManageAccessHelper.postIllegalInvocationCallback(GetPartnerTicketError.GeneralError, getPartnerTicketRequestListener);
    }

    @Override
    public void performLogout() {
        // performLogout has no callback parameter, so the helper is given null as the listener,
        // along with the same LogoutError enum that logout uses.
        IllegalManageAccessHelper.postIllegalInvocationCallback(LogoutError.GeneralError,null);
    }

    @Override
    public boolean canSilentLogin() {
        // Answering false tells callers not to try silentLogin, which here would only report
        // LoginSilentlyError.GeneralError.
        return false;
    }

    @Override
    public AuthChangedListenersRegistery getAuthChangedListenerRegistry() {
        // This is null rather than an empty registry, so calling registerListener or
        // notifyAuthUserChanged on the result throws a NullPointerException.
        return null;
    }

    @Override
    public SessionLifeTimeProvider getSessionLifeTimeProvider() {
        // This is null as well, so addListener and the notify calls cannot be used with this
        // implementation.
        return null;
    }
}
