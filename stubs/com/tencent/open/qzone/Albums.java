// Stand-in for Tencent QQ Connect's Qzone Albums API (album list, photo list). There is no Qzone
// server to ask: calls answer with an error, as UserInfo's do.
package com.tencent.open.qzone;

import android.content.Context;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class Albums extends UserInfo {

    public Albums(Context context, QQToken token) {
        super(context, token);
    }

    public void listAlbum(IUiListener listener) {
        answer(listener, "list_album");
    }

    public void listPhotos(String albumId, IUiListener listener) {
        answer(listener, "list_photo");
    }
}
