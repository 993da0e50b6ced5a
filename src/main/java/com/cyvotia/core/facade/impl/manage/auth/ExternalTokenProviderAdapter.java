/*
 * Adapts a host CopilotTokenProvider to the TokenProvider interface. refreshToken asks the
 * provider for an auth key for the stored user id, Base64-decodes it, and parses the JSON with
 * Gson. It then caches a Token built from access_token and token_type. getToken only returns that
 * cached value, which is null before the first successful refresh and after clearData.
 * YourOwnAuthImpl sets and clears the user id, which alone decides canLoginSilently.
 */
package com.cyvotia.core.facade.impl.manage.auth;

import android.text.TextUtils;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotGeneralErrorException;
import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotSessionException;
import com.cyvotia.authentication.interfaces.TokenProvider;
import com.cyvotia.authentication.model.Token;
import com.cyvotia.core.utils.Base64Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import timber.log.Timber;

public class ExternalTokenProviderAdapter implements TokenProvider {
    private final CopilotTokenProvider mCopilotTokenProvider;
    private Token mToken = null;
    private String mUserId;

    ExternalTokenProviderAdapter(CopilotTokenProvider copilotTokenProvider) {
        mCopilotTokenProvider = copilotTokenProvider;
    }

    @Override
    public Token getToken() {
        return mToken;
    }

    @Override
    public Token refreshToken() throws CopilotSessionException, CopilotGeneralErrorException, IOException {
        // mUserId is passed as is, and may be null if no session has started.
        final String authKey = mCopilotTokenProvider.generateUserAuthKey(mUserId);

        CopilotExternalToken copilotExternalToken = CopilotExternalToken.fromAuthKey(authKey);
        // Any decode or validation failure yields null and raises this exception. mToken is
        // assigned only on success, so a failed refresh leaves the earlier token in place.
        if (copilotExternalToken == null) {
            throw new CopilotGeneralErrorException("Cannot generate token from response");
        }

        // Only the access token and the token type come from the key. The other two constructor
        // arguments are fixed.
        mToken = new Token(copilotExternalToken.getAccessToken(), null, 0, copilotExternalToken.getTokenType());
        return mToken;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public boolean canLoginSilently() {
        // A null or empty user id gives false.
        return !TextUtils.isEmpty(mUserId);
    }

    /**
     * Called through YourOwnAuthImpl.clearData when a session ends.
     */
    void clearData() {
        mToken = null;
        mUserId = null;
    }

    /**
     * Gson fills these fields from the JSON keys named in the annotations.
     */
    private static class CopilotExternalToken {
        @SerializedName("access_token")
        private String mAccessToken;

        @SerializedName("token_type")
        private String mTokenType;

        String getAccessToken() {
            return mAccessToken;
        }

        String getTokenType() {
            return mTokenType;
        }

        static CopilotExternalToken fromAuthKey(String authKey) {
            if (TextUtils.isEmpty(authKey)) {
                Timber.w("auth_key is empty");
                return null;
            }

            try {
                String decodedAuthKey = Base64Utils.decode(authKey);
                if (TextUtils.isEmpty(decodedAuthKey)) {
                    Timber.w("Decoded auth_key is empty");
                    return null;
                }

                // Gson maps only the access_token and token_type keys, so any other keys in the
                // decoded text are not read.
                CopilotExternalToken copilotExternalToken =
                        new Gson().fromJson(decodedAuthKey, CopilotExternalToken.class);

                // Both fields are required: a key with either one missing or empty is rejected.
                if (TextUtils.isEmpty(copilotExternalToken.getAccessToken()) ||
                        TextUtils.isEmpty(copilotExternalToken.getTokenType())) {
                    Timber.w("Essential keys are missing in auth_key");
                    return null;
                }

                return copilotExternalToken;
            } catch (IllegalArgumentException e) {
                Timber.w("Unable to decode auth_key with error " + e.getMessage());
                return null;
            } catch (JsonSyntaxException e) {
                Timber.w("Unable to parse json for auth_key with error " + e.getMessage());
                return null;
            }
        }
    }
}
