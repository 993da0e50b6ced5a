// Stand-in for Tencent QQ Connect's IUiListener (the QQ SDK is not served by any registry):
// the callback that QQ sign-in and Open API calls answer through.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
