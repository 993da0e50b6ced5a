/*
 * Subclasses run one source's sign-in, and whoever adds the fragment sees the outcome only through
 * the Request that getRequest returns.
 */
package com.hp.impulse.sprocket.imagesource;

import androidx.fragment.app.Fragment;

/**
 * The invisible fragment that signs in to an image source (Facebook, Qzone, the phone's photos
 * permission...). It is added to the screen to run the source's sign-in, and its request
 * completes with the access token, with no data when signed out, or with the error.
 */
public abstract class LoginFragment extends Fragment {

    public abstract Request<String> getRequest();
}
