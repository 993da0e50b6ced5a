// Stand-in for Tencent QQ Connect's UserInfo (the QQ Open API user profile call). There is no QQ
// server to ask: a call with no valid session is refused as the SDK does, and any other is
// answered with a network error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public static final int ERROR_NO_SESSION = -1;
    public static final int ERROR_NETWORK = -2;

    protected final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        answer(listener, "get_user_info");
    }

    protected void answer(IUiListener listener, String call) {
        if (listener == null) {
            return;
        }
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(ERROR_NO_SESSION, "no valid QQ session", call));
        } else {
            listener.onError(new UiError(ERROR_NETWORK, "QQ Open API is not reachable", call));
        }
    }
}
