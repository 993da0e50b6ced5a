// Stand-in for the social networks' sign-in screens (Instagram's web sign-in, Facebook Login),
// which this build does not rebuild. It is the image source's LoginFragment: once attached, its
// request completes with no data, the answer of a sign-in that did not happen; no token is made.
package com.hp.impulse.sprocket.imagesource.standin;

import android.content.Context;

import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.imagesource.Request;

public class SignInStandIn extends LoginFragment {
    private final Request<String> request = new Request<>();

    @Override
    public Request<String> getRequest() {
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!request.isDone()) {
            request.setNoData();
        }
    }
}
