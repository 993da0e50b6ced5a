// Stand-in for Urban Airship's InAppMessageAdapter (com.urbanairship.iam, the push and in-app messaging
// SDK), which no registry serves: what an app plugs in to show one kind of in-app message.
package com.urbanairship.iam;

import android.content.Context;

import com.urbanairship.iam.assets.Assets;

public interface InAppMessageAdapter {

    int OK = 0;
    int RETRY = 1;
    int CANCEL = 2;

    interface Factory {
        InAppMessageAdapter createAdapter(InAppMessage message);
    }

    /** OK, RETRY or CANCEL. */
    int onPrepare(Context context, Assets assets);

    boolean isReady(Context context);

    void onDisplay(Context context, DisplayHandler displayHandler);

    void onFinish(Context context);
}
