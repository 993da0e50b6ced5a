/*
 * An adapter that displays nothing: it is ready at once and its callbacks do no work, so the
 * factory can return it for messages it handles elsewhere or not at all.
 */
package com.hp.impulse.sprocket.urbanAirship.adapter;

import android.content.Context;

import com.urbanairship.iam.DisplayHandler;
import com.urbanairship.iam.InAppMessageAdapter;
import com.urbanairship.iam.assets.Assets;

public class EmptyAdapter implements InAppMessageAdapter {

    private EmptyAdapter() {
    }

    public static InAppMessageAdapter newAdapter() {
        return new EmptyAdapter();
    }

    @Override
    public int onPrepare(Context context, Assets assets) {
        return 0;
    }

    @Override
    public boolean isReady(Context context) {
        // Always true, so this adapter never waits for a resumed activity.
        return true;
    }

    @Override
    public void onDisplay(Context context, DisplayHandler displayHandler) {
    }

    @Override
    public void onFinish(Context context) {
    }

}
