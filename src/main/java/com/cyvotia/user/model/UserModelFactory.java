/*
 * Converts a UserResponse into a UserMeModel. createUser copies the account-status and user-detail
 * sections, turning raw strings into enums through their fromString parsers and the consent list
 * into a key-to-status map. A missing section becomes a null part of the model instead of an
 * error.
 */
package com.cyvotia.user.model;

import com.cyvotia.user.communication.responses.UserResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserModelFactory
{
    public UserMeModel createUser(UserResponse userResponse)
    {
        // A null response returns null rather than an empty model, so callers must check the
        // result.
        if(userResponse != null)
        {
            AccountStatus accountStatus = null;
            User user = null;
            if(userResponse.getAccountStatus() != null)
            {
                Map<String, AccountStatus.ConsentStatus> consents = transformConsentArray(userResponse.getAccountStatus().getConsents());
                AccountStatus.CredentialsType credentialsType = AccountStatus.CredentialsType.fromString(userResponse.getAccountStatus().getCredentialsType());
                AccountStatus.EmailVerificationStatus emailVerificationStatus = AccountStatus.EmailVerificationStatus.fromString(userResponse.getAccountStatus().getEmailVerificationStatus());
                boolean isTermsOfUseApproved = userResponse.getAccountStatus().isTermsOfUseApproved();

                accountStatus = new AccountStatus(isTermsOfUseApproved, credentialsType, consents, emailVerificationStatus);
            }

            // Custom settings are only used when user details exist; without details they are
            // dropped along with the user.
            JsonObject customSettings = userResponse.getCustomSettings();
            if(userResponse.getUserDetails() != null)
            {
                UserInfo userInfo = null;
                // Without an info block the user gets a null UserInfo but still keeps its id,
                // email and settings.
                if(userResponse.getUserDetails().getInfo() != null) userInfo = new UserInfo(userResponse.getUserDetails().getInfo().getFirstName(), userResponse.getUserDetails().getInfo().getLastName());
                user = new User(userResponse.getUserDetails().getId(), userResponse.getUserDetails().getEmail(), userInfo, customSettings);
            }

            return new UserMeModel(accountStatus, user);
        }
        else return null;
    }

    /**
     * Always returns a non-null map: a null list gives an empty map. Duplicate keys keep the last
     * entry's status, since put overwrites.
     */
    private Map<String, AccountStatus.ConsentStatus> transformConsentArray(ArrayList<UserResponse.AccountStatus.ConsentAcceptanceBean> consents)
    {
        Map<String, AccountStatus.ConsentStatus> map = new HashMap<>();
        if(consents != null)
        {
            for(UserResponse.AccountStatus.ConsentAcceptanceBean consentAcceptanceBean : consents)
                map.put(consentAcceptanceBean.getKey(), AccountStatus.ConsentStatus.fromString(consentAcceptanceBean.getValue()));
        }

        return map;
    }
}
