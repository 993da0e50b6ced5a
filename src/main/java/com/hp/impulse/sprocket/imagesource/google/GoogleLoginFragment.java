/*
 * Ends a photo library sign-in as soon as the fragment is attached. The request it exposes is
 * completed with no data, then the host activity, if it implements GoogleLoginListener, is told
 * the sign-in failed.
 */
package com.hp.impulse.sprocket.imagesource.google;

import android.content.Context;

import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.imagesource.Request;

/**
 * Signs in to the photo library service. Google sign-in is not part of this build: the request
 * completes with no data (not signed in) and the screen is told the sign-in failed.
 */
public class GoogleLoginFragment extends LoginFragment {

    /** The screen that opened the sign-in. */
    public interface GoogleLoginListener {
        void callOnGoogleActivityResume();

        void callOnGoogleLoginFail();
    }

    private final Request<String> request = new Request<>();

    @Override
    public Request<String> getRequest() {
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a request that is not yet done gets no data, so a later attach leaves the first
        // result in place.
        if (!request.isDone()) {
            request.setNoData();
        }
        if (context instanceof GoogleLoginListener) {
            ((GoogleLoginListener) context).callOnGoogleLoginFail();
        }
    }
}
