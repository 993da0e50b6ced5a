/*
 * Supplies analytics general parameters from a user model held in the instance. The user id comes
 * from the model's user, and a sign_up_method entry comes from the account status credentials
 * type. The model starts null and is replaced through setUserModel; until a model with those parts
 * is set, both values are null and are still put into the map.
 */
package com.cyvotia.user.analytics;

import com.cyvotia.user.model.UserMeModel;

import java.util.HashMap;
import java.util.Map;

public class CopilotUserGeneralParamsRepository extends UserGeneralParamsRepository {

    private UserMeModel mUser;

    public CopilotUserGeneralParamsRepository() { }

    @Override
    protected String getUserId() {
        // Each link is checked in turn, so a model without a user gives a null id instead of
        // throwing.
        return mUser != null && mUser.getUser() != null
                ? mUser.getUser().getID()
                : null;
    }

    @Override
    protected Map<String, String> getAdditionalProperties() {
        HashMap<String, String> map = new HashMap<>();
        map.put(Key.SIGN_UP_METHOD, getSignupMethod());
        return map;
    }

    private String getSignupMethod() {
        // Gives the credentials type's enum constant name, or null as soon as the model, its
        // account status or the credentials type is null.
        return mUser != null && mUser.getAccountStatus() != null && mUser.getAccountStatus().getCredentialsType() != null
                ? mUser.getAccountStatus().getCredentialsType().name()
                : null;
    }

    public void setUserModel(UserMeModel user) {
        mUser = user;
    }

    private static class Key {
        private static final String SIGN_UP_METHOD = "sign_up_method";
    }
}
