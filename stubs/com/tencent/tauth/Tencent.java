// Stand-in for Tencent QQ Connect's Tencent entry point (the QQ SDK is not served by any
// registry). QQ sign-in is not rebuilt: login() reports that QQ is not available, so no session is
// ever handed out; a session restored through setAccessToken/setOpenId is kept as given.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    public static final int ERROR_NOT_AVAILABLE = -6;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Returns at once without opening any screen; the QQ SDK's login starts QQ's or the web
     * sign-in flow and reports the outcome to the listener later.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available", scope));
        }
        return ERROR_NOT_AVAILABLE;
    }

    public void logout(Context context) {
        QQToken.clear(token);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }
}
